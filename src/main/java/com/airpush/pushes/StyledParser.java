/*
 * Base parser for styled ads. parseStyle runs the shared base parsing and then reads colours and
 * font sizes. accepts takes W, A, CM and CC, each with or without the BP prefix, whenever
 * nextmessagecheck is present.
 */
package com.airpush.pushes;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public abstract class StyledParser extends BaseParser {
    protected void parseStyle(StyledAd styledAd, JSONObject json) {
        super.parseBase(styledAd, json);
        styledAd.setTextColor(json.optString("textColor", "#000000"));
        styledAd.setBackgroundColor(json.optString("bgColor", "#FFFFFF"));
        // Sizes are read as strings, and optString also turns a JSON number into one. For example,
        // 14 gives 14.0f and a missing key gives 12.0f, while a non-numeric value makes
        // Float.parseFloat throw NumberFormatException out of parseStyle.
        styledAd.setTitleFontSize(Float.parseFloat(json.optString("titleFontSize", "12")));
        styledAd.setTextFontSize(Float.parseFloat(json.optString("textFontSize", "12")));
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        boolean accepted = false;
        JSONObject json = (JSONObject) obj;
        if (hasNextCheck(json)) {
            String adType = json.optString("adtype", "");
            if (adType.equals("W") || adType.equals("A") || adType.equals("CM") || adType.equals("CC") || adType.equals("BPW") || adType.equals("BPA") || adType.equals("BPCM") || adType.equals("BPCC")) {
                accepted = true;
            }
        }
        return accepted;
    }
}
