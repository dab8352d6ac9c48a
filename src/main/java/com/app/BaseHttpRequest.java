/*
 * Builds and sends one push-server POST. send starts from the credential map and lets the subclass
 * add its own entries. It then form-encodes the map, posts it through HttpPayload to the
 * subclass's URL and decodes the answer as UTF-8. A subclass supplies only getUrl and addParams.
 */
package com.app;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A form-encoded POST of the SDK credentials and the subclass's own parameters.
 */
public abstract class BaseHttpRequest implements HttpRequest {
    protected final Context context;
    private final String apiKey;
    private final String appId;

    public BaseHttpRequest(Context context, String apiKey, String appId) {
        this.context = context;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public abstract URL getUrl() throws MalformedURLException;

    protected abstract void addParams(HashMap<String, String> params);

    @Override
    public String send() throws IOException {
        // A fresh copy, so addParams can add to or overwrite entries without touching the map
        // SdkCredentials returned. A null key or id throws IllegalStateException before any
        // network work.
        HashMap<String, String> params = new HashMap<>(SdkCredentials.getCredentialParams(context, apiKey, appId));
        addParams(params);
        HttpPayload post = HttpPayload.create(getUrl().toString(), formEncode(params).getBytes(StandardCharsets.UTF_8));
        return new String(post.send(), StandardCharsets.UTF_8);
    }

    private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs come out in HashMap order, which is not fixed, and a null value is sent as the
            // text null. Example: {appId=7, a b=x&y} encodes to appId=7&a+b=x%26y, in either
            // order.
            form.append(form.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }
}
