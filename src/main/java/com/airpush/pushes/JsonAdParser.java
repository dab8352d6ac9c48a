/*
 * Accepts JSON ads whose adtype is W, A, CM or CC and turns each into a RemoteBannerAd styled by
 * StyledParser.
 */
package com.airpush.pushes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.Ad;

import org.json.JSONObject;

public class JsonAdParser extends StyledParser {
    @Nullable
    public Ad parseAd(@NonNull JSONObject data) {
        RemoteBannerAd msg = new RemoteBannerAd();
        parseStyle(msg, data);
        return msg;
    }

    @Override
    public boolean accepts(@NonNull Object data) {
        // The cast is unchecked, so non-JSONObject input throws ClassCastException. hasNextCheck
        // must pass before adtype is examined, and a missing adtype defaults to "", which is
        // rejected.
        final JSONObject json = (JSONObject) data;
        if (!hasNextCheck(json))
            return false;

        switch (json.optString("adtype", "")) {
            case "W":
            case "A":
            case "CM":
            case "CC":
                return true;
        }

        return false;
    }

    @Nullable
    @Override
    public Ad createAd(@NonNull Object data) {
        return parseAd((JSONObject) data);
    }
}
