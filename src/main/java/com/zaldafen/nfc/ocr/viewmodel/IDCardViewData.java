package com.zaldafen.nfc.ocr.viewmodel;

import android.graphics.Rect;

/**
 * What the OCR result screens show of one card side: the recognised texts, and where the name and
 * the ID number lie in the cropped card image.
 */
public class IDCardViewData {
    private String strName, strSex, strNation, strYear, strMonth, strDay, strDate, strAddress, strID,
            strAuthority, strValidity;
    private Rect imgName, imgID;

    public String getStrName() { return strName; }
    public void setStrName(String strName) { this.strName = strName; }
    public String getStrSex() { return strSex; }
    public void setStrSex(String strSex) { this.strSex = strSex; }
    public String getStrNation() { return strNation; }
    public void setStrNation(String strNation) { this.strNation = strNation; }
    public String getStrYear() { return strYear; }
    public void setStrYear(String strYear) { this.strYear = strYear; }
    public String getStrMonth() { return strMonth; }
    public void setStrMonth(String strMonth) { this.strMonth = strMonth; }
    public String getStrDay() { return strDay; }
    public void setStrDay(String strDay) { this.strDay = strDay; }
    public String getStrDate() { return strDate; }
    public void setStrDate(String strDate) { this.strDate = strDate; }
    public String getStrAddress() { return strAddress; }
    public void setStrAddress(String strAddress) { this.strAddress = strAddress; }
    public String getStrID() { return strID; }
    public void setStrID(String strID) { this.strID = strID; }
    public String getStrAuthority() { return strAuthority; }
    public void setStrAuthority(String strAuthority) { this.strAuthority = strAuthority; }
    public String getStrValidity() { return strValidity; }
    public void setStrValidity(String strValidity) { this.strValidity = strValidity; }
    public Rect getImgName() { return imgName; }
    public void setImgName(Rect imgName) { this.imgName = imgName; }
    public Rect getImgID() { return imgID; }
    public void setImgID(Rect imgID) { this.imgID = imgID; }
}
