/*
 * Reads the host app's display name and launcher icon resource id from the given context's
 * application info.
 */
package com.app;

import android.content.Context;

public final class AppInfo {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }
}
