/*
 * Builds SimpleBannerAd objects, including style fields, from JSON responses that have
 * nextmessagecheck and an adtype that is one of the four BP codes without N.
 */
package com.airpush.pushes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.Ad;

import org.json.JSONObject;

public class SimpleBannerParser extends StyledParser {
    @Nullable
    public Ad parseAd(@NonNull JSONObject json) {
        SimpleBannerAd simpleBanner = new SimpleBannerAd();
        parseStyle(simpleBanner, json);
        return simpleBanner;
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        boolean accepted = false;
        JSONObject json = (JSONObject) obj;
        if (hasNextCheck(json)) {
            String adType = json.optString("adtype", "");
            if (adType.equals("BPW") || adType.equals("BPA") || adType.equals("BPCM") || adType.equals("BPCC")) {
                accepted = true;
            }
        }
        return accepted;
    }

    @Override
    @Nullable
    public Ad createAd(@NonNull Object obj) {
        return parseAd((JSONObject) obj);
    }
}
