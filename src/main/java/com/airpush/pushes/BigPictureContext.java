/*
 * Wraps the Context that PushDisplayHandler uses to build big-picture notifications.
 */
package com.airpush.pushes;

import android.content.Context;

public final class BigPictureContext {
        Context context;

    public BigPictureContext(Context context) {
        this.context = context;
    }
}
