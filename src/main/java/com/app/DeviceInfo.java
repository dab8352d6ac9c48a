package com.app;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo {
    /**
     * The click actions this device can carry out: every device opens URLs, only a phone sends
     * SMS and dials.
     */
    public static List<String> getSupports(Context context) {
        List<String> supports = new ArrayList<>();
        supports.add("url");
        // Devices without telephony never advertise sms or call, so they are never sent those
        // actions.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            supports.add("sms");
            supports.add("call");
        }
        return supports;
    }
}
