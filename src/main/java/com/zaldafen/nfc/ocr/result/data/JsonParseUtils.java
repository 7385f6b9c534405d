/*
 * Turns ID-card recognition JSON into an LFIdCardResult: top-level status fields, a list of corner
 * points, and an info object whose ten named entries each carry a valid flag, text and two
 * rectangular regions. getIdCardResultFromJsonStr parses the text and hands the object to
 * getIdCardResult. That method reads fields in a fixed order and delegates each info entry to
 * getChildInfo and each region to getReginFromJson. Parse errors are printed and swallowed at
 * every level, so callers get a partly filled object rather than an exception.
 */
package com.zaldafen.nfc.ocr.result.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

    /**
     * Returns null only for a null or empty string. Malformed JSON leaves the object null;
     * getIdCardResult then fails on its first read and returns an unfilled result.
     */
    public static LFIdCardResult getIdCardResultFromJsonStr(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject idCardJsonObjct = null;
            try {
                idCardJsonObjct = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getIdCardResult(idCardJsonObjct);
        }
        return null;
    }

    /**
     * Fields are read in order, and the first missing or mistyped key ends the try. Everything set
     * before that key is kept, and everything after it keeps the result's defaults.
     */
    public static LFIdCardResult getIdCardResult(JSONObject json) {
        LFIdCardResult idCardResult = new LFIdCardResult();
        try {
            idCardResult.setStatus(json.getString("status"));
            idCardResult.setRequestId(json.getString("request_id"));
            idCardResult.setVersion(json.getString("version"));
            idCardResult.setCode(json.getInt("code"));
            idCardResult.setQualityScore((float) json.getDouble("quality_score"));
            List<LFPoint> corners = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("corners");
            // One bad corner entry aborts the loop before setCorners runs, so the result gets
            // either the full corner list or none set at all.
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    LFPoint point = new LFPoint();
                    point.setX((float) jsonObject.getDouble("x"));
                    point.setY((float) jsonObject.getDouble("y"));
                    corners.add(point);
                }
            }
            idCardResult.setCorners(corners);
            idCardResult.setSide(json.getInt("side"));
            idCardResult.setValid(json.getInt("valid"));
            idCardResult.setType(json.getInt("type"));
            idCardResult.setOrient(json.getInt("orient"));
            LFIdCardInfo lfIdCardInfo = new LFIdCardInfo();
            // A missing info object or a missing info entry jumps to the outer catch, so setInfo
            // is never called. Errors inside an entry's own fields are handled by getChildInfo
            // instead.
            JSONObject jsonInfo = json.getJSONObject("info");
            lfIdCardInfo.setName(getChildInfo(jsonInfo.getJSONObject("name")));
            lfIdCardInfo.setSex(getChildInfo(jsonInfo.getJSONObject("sex")));
            lfIdCardInfo.setNation(getChildInfo(jsonInfo.getJSONObject("nation")));
            lfIdCardInfo.setYear(getChildInfo(jsonInfo.getJSONObject("year")));
            lfIdCardInfo.setMonth(getChildInfo(jsonInfo.getJSONObject("month")));
            lfIdCardInfo.setDay(getChildInfo(jsonInfo.getJSONObject("day")));
            lfIdCardInfo.setAddress(getChildInfo(jsonInfo.getJSONObject("address")));
            lfIdCardInfo.setIdNum(getChildInfo(jsonInfo.getJSONObject("idNum")));
            lfIdCardInfo.setAuthority(getChildInfo(jsonInfo.getJSONObject("authority")));
            lfIdCardInfo.setValidity(getChildInfo(jsonInfo.getJSONObject("validity")));
            idCardResult.setInfo(lfIdCardInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return idCardResult;
    }

    /**
     * Catches only JSONException. A missing keyword_region stops before text_region is read, which
     * leaves that region unset.
     */
    private static LFIdCardRegionInfo getChildInfo(JSONObject json) {
        LFIdCardRegionInfo lfIdCardRegionInfo = new LFIdCardRegionInfo();
        try {
            lfIdCardRegionInfo.setValid(json.getInt("valid"));
            lfIdCardRegionInfo.setText(json.getString("text"));
            lfIdCardRegionInfo.setKeywordRegion(getReginFromJson(json.getJSONObject("keyword_region")));
            lfIdCardRegionInfo.setTextRegion(getReginFromJson(json.getJSONObject("text_region")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lfIdCardRegionInfo;
    }

    /**
     * Sides are set in order until the first missing key, so a partly filled region keeps default
     * values for the later sides.
     */
    private static LFRegion getReginFromJson(JSONObject json) {
        LFRegion lfRegion = new LFRegion();
        try {
            lfRegion.setLeft(json.getInt("left"));
            lfRegion.setTop(json.getInt("top"));
            lfRegion.setRight(json.getInt("right"));
            lfRegion.setBottom(json.getInt("bottom"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lfRegion;
    }
}
