// Stand-in for the bank-card OCR SDK's result (com.welvarex.ocr.bankcard.BankCard), which its native
// library fills and no package registry serves. No caller reads a member, and the stand-in library
// never recognises a card.
package com.welvarex.ocr.bankcard;

public class BankCard {
}
