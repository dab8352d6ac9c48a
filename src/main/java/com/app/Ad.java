package com.app;

import android.content.Context;

/**
 * A message parsed from the push server's answer, ready to be shown once prepared.
 */
public abstract class Ad {
    public abstract boolean containsOptOut();

    /**
     * Loads what the ad needs before it is shown; called on a worker thread.
     */
    public abstract boolean prepare(Context context);

    public abstract int getAdTypeId();

    /**
     * The parser class needs a no-argument constructor, because BasePushSdk.parse instantiates it
     * reflectively.
     */
    public abstract Class<? extends AdParser> getParser();
}
