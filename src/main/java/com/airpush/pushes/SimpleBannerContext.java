/*
 * Wraps the Context that PushDisplayHandler uses to build simple-banner notifications.
 */
package com.airpush.pushes;

import android.content.Context;

public final class SimpleBannerContext {
        Context context;

    public SimpleBannerContext(Context context) {
        this.context = context;
    }
}
