/*
 * Builds the apikey, appId and packageName parameters that every push request starts from.
 */
package com.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that identify the app and its key in every request.
 */
public final class SdkCredentials {
    public static Map<String, String> getCredentialParams(Context context, String apiKey, String appId) {
        // A null key or id means ApSdk.init has not stored them yet. Failing here stops a request
        // from going out without them.
        if (apiKey == null || appId == null) {
            throw new IllegalStateException("The SDK is not initialised: call ApSdk.init first");
        }
        Map<String, String> params = new HashMap<>();
        params.put("apikey", apiKey);
        params.put("appId", appId);
        params.put("packageName", context.getPackageName());
        return params;
    }
}
