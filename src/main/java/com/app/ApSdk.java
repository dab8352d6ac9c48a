package com.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.airpush.pushes.PushLoader;
import com.airpush.pushes.PushSdk;

/**
 * Entry point of the push SDK: keeps the app's credentials and starts the first push request.
 */
public final class ApSdk {
    private static Context context;
    private static String appId;
    private static String apiKey;

    public static void init(Context context, String appId, String apiKey) {
        // Keeping the application context means this static field never holds an activity.
        ApSdk.context = context.getApplicationContext();
        ApSdk.appId = appId;
        ApSdk.apiKey = apiKey;
        // Must run before the loader, because the stores need the database and getInstance throws
        // until initialize has run.
        DatabaseManager.initialize(ApSdk.context);
        new PushLoader(ApSdk.context, new PushSdk(ApSdk.context)).loadIfDue();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * A debuggable build is in test mode: its clicks are not reported.
     */
    public static boolean isTestModeEnabled() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
