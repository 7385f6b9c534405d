package com.zaldafen.nfc.ocr.result.data;

/** A corner point of the card in the image. */
public class LFPoint {
    /**
     * An unset coordinate stays 0, the same as a point on the image's edge at the origin.
     */
    float x, y;

    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
}
