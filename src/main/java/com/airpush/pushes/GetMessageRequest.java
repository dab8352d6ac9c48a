/*
 * HTTP request that asks the ad server for a push message. BaseHttpRequest supplies the shared
 * parts, while this class provides the URL and the model/action pair. It also adds an isXMLFound
 * flag telling the server whether this app can render push layouts.
 */
package com.airpush.pushes;

import android.content.Context;
import android.support.annotation.NonNull;

import com.app.Base64Codec;
import com.app.BaseHttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

final class GetMessageRequest extends BaseHttpRequest {

    final PushSdk owner;

    GetMessageRequest(PushSdk pushSdk, Context c, String apiKey, String appId) {
        super(c, apiKey, appId);
        owner = pushSdk;
    }

    @NonNull
    @Override
    public final URL getUrl() throws MalformedURLException {
        return new URL(Base64Codec.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/v2/api.php");
    }

    @Override
    protected final void addParams(HashMap<String, String> params) {
        params.put("model", "message");
        params.put("action", "getmessage");

        PushStatusChecker statusChecker = new PushStatusChecker(owner.context);

        // The flag is "1" only when the Base64Codec state for the context is non-zero and the push
        // layout ids are present; failing either check gives "0".
        if (((Base64Codec.getState(statusChecker.context) != 0) &&
                PushStatusChecker.hasPushLayoutIds(statusChecker.context))) {
            params.put("isXMLFound", "1");
        } else {
            params.put("isXMLFound", "0");
        }
    }
}
