package com.zaldafen.nfc.ocr.result.data;

/** One recognised field: whether it is valid, its text, and where its keyword and text lie. */
public class LFIdCardRegionInfo {
    /**
     * An unread field keeps valid at 0, the same as a reply that sends 0.
     */
    int valid;
    String text;
    LFRegion keywordRegion, textRegion;

    public void setValid(int valid) { this.valid = valid; }
    public void setText(String text) { this.text = text; }
    public void setKeywordRegion(LFRegion keywordRegion) { this.keywordRegion = keywordRegion; }
    public void setTextRegion(LFRegion textRegion) { this.textRegion = textRegion; }
}
