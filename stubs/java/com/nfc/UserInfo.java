// Part of the NFCardReaderByRx stand-in (see NFCardReaderByRx): the person read from the card.
package com.nfc;

public class UserInfo {
    public String name, sex, nation, brithday, address, id, issue, exper, exper2;
}
