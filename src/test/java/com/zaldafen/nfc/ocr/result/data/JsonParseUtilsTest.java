/*
 * Builds an OCR reply as JSON by hand and feeds it to JsonParseUtils.getIdCardResultFromJsonStr.
 * It checks that the top-level scalars, the corner list and the ten info fields land in the
 * LFIdCardResult. It also checks how empty and non-JSON input come back.
 */
package com.zaldafen.nfc.ocr.result.data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilsTest {
    @Test
    public void ocrReplyBecomesAnIdCardResult() throws Exception {
        JSONObject info = new JSONObject();
        String[] keys = {"name", "sex", "nation", "year", "month", "day", "address", "idNum", "authority", "validity"};
        for (int i = 0; i < keys.length; i++) {
            // Each field's box is scaled by its key index i (left i, top 2i, right 3i, bottom 4i),
            // so a parsed coordinate shows which key it came from.
            JSONObject box = new JSONObject().put("left", i).put("top", 2 * i).put("right", 3 * i).put("bottom", 4 * i);
            info.put(keys[i], new JSONObject().put("valid", 1).put("text", keys[i] + "!").put("keyword_region", box).put("text_region", box));
        }
        String reply = new JSONObject().put("status", "OK").put("request_id", "r1").put("version", "5.5")
                .put("code", 1000).put("quality_score", 0.75).put("corners", new org.json.JSONArray()
                        .put(new JSONObject().put("x", 1.5).put("y", 2)).put(new JSONObject().put("x", 3).put("y", 4)))
                .put("side", 1).put("valid", 1).put("type", 2).put("orient", 90).put("info", info).toString();
        LFIdCardResult r = JsonParseUtils.getIdCardResultFromJsonStr(reply);
        assertEquals("OK r1 5.5 1000 0.75 1 1 2 90", r.status + " " + r.requestId + " " + r.version + " " + r.code
                + " " + r.qualityScore + " " + r.side + " " + r.valid + " " + r.type + " " + r.orient);
        assertEquals(2, r.corners.size());
        // Corner x is sent as 1.5 and the second y as the integer 4, and both are expected back as
        // floats.
        assertEquals(1.5f, r.corners.get(0).x, 0);
        assertEquals(4f, r.corners.get(1).y, 0);
        assertEquals("name!", r.info.name.text);
        assertEquals("validity!", r.info.validity.text);
        // validity is key 9, so its bottom is 4 * 9 = 36; idNum is key 7, so its left is 7.
        assertEquals(36, r.info.validity.textRegion.bottom);
        assertEquals(7, r.info.idNum.keywordRegion.left);
        assertNull(JsonParseUtils.getIdCardResultFromJsonStr(""));
        // Unlike empty input, text that is not JSON must still give a result object, with only its
        // status left null; a null result would throw here.
        assertNull(JsonParseUtils.getIdCardResultFromJsonStr("not json").status);
    }
}
