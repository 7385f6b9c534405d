package com.zaldafen.nfc.ocr.result.data;

import java.util.List;

/**
 * An ID-card OCR reply as JsonParseUtils reads it: status, request id, version, code, quality
 * score, the card's corner points, side, valid, type, orient and the recognised fields.
 */
public class LFIdCardResult {
    String status, requestId, version;
    /**
     * Numbers default to 0 when the reply omits them, so a 0 cannot be told apart from a missing
     * value.
     */
    int code, side, valid, type, orient;
    float qualityScore;
    /**
     * Corners and info stay null if the reply lacks them.
     */
    List<LFPoint> corners;
    LFIdCardInfo info;

    public void setStatus(String status) { this.status = status; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setVersion(String version) { this.version = version; }
    public void setCode(int code) { this.code = code; }
    public void setQualityScore(float qualityScore) { this.qualityScore = qualityScore; }
    public void setCorners(List<LFPoint> corners) { this.corners = corners; }
    public void setSide(int side) { this.side = side; }
    public void setValid(int valid) { this.valid = valid; }
    public void setType(int type) { this.type = type; }
    public void setOrient(int orient) { this.orient = orient; }
    public void setInfo(LFIdCardInfo info) { this.info = info; }
}
