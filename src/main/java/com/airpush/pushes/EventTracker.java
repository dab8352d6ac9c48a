/*
 * Assembles a tracking POST for an ad event. It gathers device support info, SDK credentials, and
 * the ad's campaign and creative ids into a map, URL-encodes them as a form body, and wraps the
 * body in an HttpPayload for a fixed endpoint. The request is only built here; ClickIntentFactory,
 * for example, serializes it into the click intent.
 */
package com.airpush.pushes;

import android.content.Context;

import com.app.ApSdk;
import com.app.DeviceInfo;
import com.app.HttpPayload;
import com.app.SdkCredentials;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class EventTracker {

    private final String modelKey = "model";
    private final String actionKey = "action";
    private final String campIdKey = "campId";
    private final String creativeIdKey = "creativeId";
    private final String trayClickedEvent = "TrayClicked";
    private final String eventKey = "event";
    private final String trayDeliveredEvent = "trayDelivered";
    private final String setTextTrackingAction = "settexttracking";
    private final String logModel = "log";

    /**
     * The ad whose campaign and creative ids are reported; it is set once, at construction.
     */
    private BaseAd pushMessage;

    public EventTracker(BaseAd pushMessage) {
        this.pushMessage = pushMessage;
    }

    final HttpPayload buildTrackingRequest(Context context, String trackingEvent) {
        HashMap<String, String> params = new HashMap<>();

        // SDK info
        params.put("supports", DeviceInfo.getSupports(context).toString());
        // If the credential lookup fails, only the stack trace is printed, and the request is
        // still built without those params.
        try {
            params.putAll(SdkCredentials.getCredentialParams(context, ApSdk.getApiKey(), ApSdk.getAppId()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //request info
        params.put(modelKey, logModel);
        params.put(actionKey, setTextTrackingAction);
        params.put(eventKey, trackingEvent);
        params.put(campIdKey, pushMessage.getCampaignId());
        params.put(creativeIdKey, pushMessage.getCreativeId());


        // Generate url
        StringBuilder urlBuilder = new StringBuilder();

        // Pairs are joined in HashMap iteration order, which is unspecified. For example,
        // {event=TrayClicked, model=log} may come out as "model=log&event=TrayClicked".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                if (urlBuilder.length() != 0) {
                    urlBuilder.append('&');
                }
                urlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                urlBuilder.append('=');
                // String.valueOf turns a null id into the text "null", so encode never receives
                // null.
                urlBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            catch (Exception ignored) {}
        }

        //request post create
        return HttpPayload.create(
                "https://api.adnetwork.example/v2/api.php",
                urlBuilder.toString().getBytes());
    }

}
