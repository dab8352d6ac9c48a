package com.app;

import org.json.JSONObject;

/**
 * Turns one answer of the push server into an ad, or into the delay before the next request.
 */
public abstract class AdParser {
    /**
     * Decides for this kind alone. BasePushSdk.parse tries each response type in turn.
     */
    public abstract boolean accepts(Object obj);

    public abstract Ad createAd(Object obj);

    public abstract DelayResult parseDelay(Object obj);

    /**
     * Fields common to every ad kind; subclasses read their own on top of it.
     */
    protected void parseBase(Ad ad, JSONObject json) {
    }
}
