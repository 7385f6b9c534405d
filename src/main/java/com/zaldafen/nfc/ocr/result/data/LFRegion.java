package com.zaldafen.nfc.ocr.result.data;

/** A rectangle in the image; edges not read stay 0. */
public class LFRegion {
    /**
     * The edges are set independently; nothing here orders left before right or top before bottom.
     */
    int left, top, right, bottom;

    public void setLeft(int left) { this.left = left; }
    public void setTop(int top) { this.top = top; }
    public void setRight(int right) { this.right = right; }
    public void setBottom(int bottom) { this.bottom = bottom; }
}
