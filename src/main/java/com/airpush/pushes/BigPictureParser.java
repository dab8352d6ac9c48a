/*
 * Builds BigPictureAd objects from JSON responses that have a nextmessagecheck value and an adtype
 * that is one of the four BPN codes.
 */
package com.airpush.pushes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.Ad;

import org.json.JSONObject;

public class BigPictureParser extends BaseParser {
    @Nullable
    public Ad parseAd(@NonNull JSONObject json) {
        BigPictureAd bigPicture = new BigPictureAd();
        parseBase(bigPicture, json);
        bigPicture.setIconUrl(json.optString("icon", ""));
        bigPicture.setOptOutText(json.optString("optout", ""));
        return bigPicture;
    }

    @Override
    public boolean accepts(@NonNull Object obj) {
        boolean accepted = false;
        JSONObject json = (JSONObject) obj;
        if (hasNextCheck(json)) {
            String adType = json.optString("adtype", "");
            if (adType.equals("BPNW") || adType.equals("BPNA") || adType.equals("BPNCC") || adType.equals("BPNCM")) {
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
