/*
 * Immutable snapshot of one recognised card side, copied field by field from an IDCard when the
 * object is built. It adds one derived value, the zero-padded birth date. The screens read it only
 * through getters.
 */
package com.zaldafen.nfc.ocr.viewmodel;

import android.graphics.Rect;

import com.welvarex.ocr.idcard.IDCard;

/**
 * The text of one scanned card side as the result screens show it, and where the name and the
 * number sit on the card image. strDate is the birth date as yyyyMMdd.
 */
public class IDCardViewData {
    /**
     * All fields are final and assigned once in the constructor, so a view data object cannot
     * change after it is built.
     */
    private final String strName, strSex, strNation, strYear, strMonth, strDay, strDate, strAddress, strID,
            strAuthority, strValidity;
    /**
     * These fields hold the card's own Rect objects, not copies. A change to either rectangle
     * elsewhere shows through here.
     */
    private final Rect imgName, imgID;

    /**
     * card must not be null, because every field is read from it. LFCardResultPresenter checks
     * this before calling.
     */
    public IDCardViewData(IDCard card) {
        strName = card.name;
        strSex = card.sex;
        strNation = card.nation;
        strYear = card.year;
        strMonth = card.month;
        strDay = card.day;
        // %2s pads month and day to two characters with leading spaces, and replace turns those
        // spaces into zeros. Example: year "1990", month "5", day "3" gives "1990 5 3" and then
        // "19900503". A null year makes strDate null.
        strDate = card.year == null ? null : String.format("%s%2s%2s", card.year, card.month, card.day).replace(' ', '0');
        strAddress = card.address;
        strID = card.number;
        strAuthority = card.authority;
        strValidity = card.validity;
        imgName = card.nameRect;
        imgID = card.numberRect;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrSex() {
        return strSex;
    }

    public String getStrNation() {
        return strNation;
    }

    public String getStrYear() {
        return strYear;
    }

    public String getStrMonth() {
        return strMonth;
    }

    public String getStrDay() {
        return strDay;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrAuthority() {
        return strAuthority;
    }

    public String getStrValidity() {
        return strValidity;
    }

    public Rect getImgName() {
        return imgName;
    }

    public Rect getImgID() {
        return imgID;
    }

    @Override
    public String toString() {
        // Shows the birth date as the combined strDate, not as the separate year, month and day
        // fields.
        return "IDCardViewData{name=" + strName + ", sex=" + strSex + ", nation=" + strNation + ", birth=" + strDate
                + ", address=" + strAddress + ", id=" + strID + ", authority=" + strAuthority + ", validity="
                + strValidity + "}";
    }
}
