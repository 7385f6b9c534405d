// Stand-in for the WelvaRex OCR SDK's recognition result (com.welvarex.ocr.idcard.IDCard), which the
// vendor's native engine fills and no package registry serves: the side read, the text of each field
// and where the name and the number sit on the card image.
package com.welvarex.ocr.idcard;

import android.graphics.Rect;

import com.welvarex.idcard.IDCardRecognizer;

public class IDCard {
    public IDCardRecognizer.Mode side;
    public String name, sex, nation, year, month, day, address, number, authority, validity;
    public Rect nameRect, numberRect;
}
