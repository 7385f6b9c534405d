/*
 * Groups the recognised regions of one card, one LFIdCardRegionInfo per field, filled through
 * setters by the JSON parser. A field the reply does not contain stays null. The fields are
 * package-private with no getters, so only classes in this package read them directly.
 */
package com.zaldafen.nfc.ocr.result.data;

/** The fields recognised on an ID card, front (name to idNum) and back (authority, validity). */
public class LFIdCardInfo {
    /**
     * One region object per card field. A front-side result leaves authority and validity null,
     * and a back-side result leaves the front fields null.
     */
    LFIdCardRegionInfo name, sex, nation, year, month, day, address, idNum, authority, validity;

    /**
     * Each setter stores the region it is given as-is.
     */
    public void setName(LFIdCardRegionInfo name) { this.name = name; }
    public void setSex(LFIdCardRegionInfo sex) { this.sex = sex; }
    public void setNation(LFIdCardRegionInfo nation) { this.nation = nation; }
    public void setYear(LFIdCardRegionInfo year) { this.year = year; }
    public void setMonth(LFIdCardRegionInfo month) { this.month = month; }
    public void setDay(LFIdCardRegionInfo day) { this.day = day; }
    public void setAddress(LFIdCardRegionInfo address) { this.address = address; }
    public void setIdNum(LFIdCardRegionInfo idNum) { this.idNum = idNum; }
    public void setAuthority(LFIdCardRegionInfo authority) { this.authority = authority; }
    public void setValidity(LFIdCardRegionInfo validity) { this.validity = validity; }
}
