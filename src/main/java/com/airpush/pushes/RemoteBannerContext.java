/*
 * Wraps the Context that PushDisplayHandler uses to build remote-banner notifications.
 */
package com.airpush.pushes;

import android.content.Context;

public final class RemoteBannerContext {
        Context context;

    public RemoteBannerContext(Context context) {
        this.context = context;
    }
}
