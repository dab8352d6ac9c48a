/*
 * Turns one JSON response object into the BaseAd fields that every ad kind shares, and reads a
 * bare delay from responses that carry no ad. Subclass parsers call parseBase from their parseAd
 * and choose, through accepts, which adtype codes they take. parseDelay covers the other case: a
 * response with no adtype that only says when to check again.
 */
package com.airpush.pushes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.AdParser;
import com.app.CallAction;
import com.app.ClickData;
import com.app.DelayResult;
import com.app.HttpPayload;
import com.app.SmsAction;
import com.app.UrlAction;

import org.json.JSONObject;

public abstract class BaseParser extends AdParser {
    /**
     * Fallback for nextmessagecheck in parseBase; PushDisplayHandler.handleError also uses it as
     * the retry delay.
     */
    static final long DEFAULT_CHECK_INTERVAL = 3600000;
    protected final String adTypeA;
    protected final String adTypeBPA;
    protected final String adTypeBPCC;
    protected final String adTypeBPCM;
    protected final String adTypeBPNA;
    protected final String adTypeBPNCC;
    protected final String adTypeBPNCM;
    protected final String adTypeBPNW;
    protected final String adTypeBPW;
    protected final String adTypeCC;
    protected final String adTypeCM;
    protected final String adTypeW;

    public BaseParser() {
        this.adTypeW = "W";
        this.adTypeA = "A";
        this.adTypeCM = "CM";
        this.adTypeCC = "CC";
        this.adTypeBPW = "BPW";
        this.adTypeBPA = "BPA";
        this.adTypeBPCM = "BPCM";
        this.adTypeBPCC = "BPCC";
        this.adTypeBPNW = "BPNW";
        this.adTypeBPNA = "BPNA";
        this.adTypeBPNCC = "BPNCC";
        this.adTypeBPNCM = "BPNCM";
    }

    /**
     * Each base code and its BP and BPN variants share one action. W and A both open the url, CM
     * builds an SMS with the number defaulting to "0", CC builds a call, and any other code gives
     * null.
     */
    private ClickData createAction(JSONObject json) {
        String adType = json.optString("adtype", "");
        if (adType.equals("W") || adType.equals("BPW") || adType.equals("BPNW")) {
            return new UrlAction(json.optString("url", ""));
        }
        if (adType.equals("A") || adType.equals("BPA") || adType.equals("BPNA")) {
            return new UrlAction(json.optString("url", ""));
        }
        if (adType.equals("CM") || adType.equals("BPCM") || adType.equals("BPNCM")) {
            return new SmsAction(json.optString("number", "0"), json.optString("sms", ""));
        }
        if (adType.equals("CC") || adType.equals("BPCC") || adType.equals("BPNCC")) {
            return new CallAction(json.optString("number", "0"));
        }
        return null;
    }

    /**
     * Every key has a fallback, so absent keys never throw. nextmessagecheck is read as seconds
     * and turned into milliseconds, e.g. 1800 becomes 1,800,000. A missing key gives 3600000 ×
     * 1000 = 3,600,000,000. expirytime is stored unconverted, with a fallback of 86400000.
     */
    protected void parseBase(BaseAd baseAd, JSONObject json) {
        super.parseBase(baseAd, json);
        baseAd.setNotificationTitle(json.optString("title", "New message"));
        baseAd.setNotificationText(json.optString("text", "Click here for details!"));
        baseAd.setCampaignId(json.optString("campaignid", ""));
        baseAd.setCreativeId(json.optString("creativeid", ""));
        baseAd.setHeader(json.optString("header", "Advertisement"));
        baseAd.setAction(createAction(json));
        baseAd.setExpiryTime(json.optLong("expirytime", 86400000));
        baseAd.setBannerImageUrl(json.optString("adimage", ""));
        baseAd.setOnShowEvent(HttpPayload.fromBeacon(json.optString("beacon")));
        baseAd.setAdOptOut(json.optBoolean("daa_optout", false));
        baseAd.setDelayMills(json.optLong("nextmessagecheck", DEFAULT_CHECK_INTERVAL) * 1000);
    }

    @Override
    @Nullable
    public DelayResult parseDelay(@NonNull Object obj) {
        DelayResult delayResult = null;
        JSONObject json = (JSONObject) obj;
        // Gives a delay only for a response whose adtype is missing or empty and whose
        // nextmessagecheck is positive, e.g. 600 gives 600000 ms; all other responses give null.
        // The cast throws if obj is not a JSONObject.
        if (json.optString("adtype").isEmpty() && json.optLong("nextmessagecheck") > 0) {
            delayResult = new DelayResult(json.optLong("nextmessagecheck") * 1000);
        }
        return delayResult;
    }

    /**
     * False when the key is absent or JSON null. Every accepts method requires it, so a response
     * without a check interval is never turned into an ad.
     */
    protected boolean hasNextCheck(JSONObject json) {
        return !json.isNull("nextmessagecheck");
    }
}
