package com.airpush.pushes;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public abstract class StyledParser extends BaseParser {
    protected void parseStyle(StyledAd styledAd, JSONObject json) {
        super.parseBase(styledAd, json);
        styledAd.setTextColor(json.optString("textColor", "#000000"));
        styledAd.setBackgroundColor(json.optString("bgColor", "#FFFFFF"));
        styledAd.setTitleFontSize(Float.valueOf(json.optString("titleFontSize", "12")).floatValue());
        styledAd.setTextFontSize(Float.valueOf(json.optString("textFontSize", "12")).floatValue());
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
