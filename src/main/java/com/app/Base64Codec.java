package com.app;

import android.content.Context;

/**
 * Holds the push request's base address, which the code keeps hidden, and finds the push banner
 * layout.
 */
public final class Base64Codec {
    private static final String BANNER_LAYOUT = "push_banner";

    /**
     * The hidden address is not decoded in this build, so this always fails and the push request
     * never reaches a server: the loader then takes its retry path.
     */
    public static String decode(String encoded) {
        throw new UnsupportedOperationException("The push server's address is not available in this build");
    }

    /**
     * The id of the push banner layout in the host app, or 0 when it has none.
     */
    public static int getLayoutId(Context context) {
        // getIdentifier returns 0 when the resource is missing, which is why getState tests for 0.
        return context.getResources().getIdentifier(BANNER_LAYOUT, "layout", context.getPackageName());
    }

    public static int getState(Context context) {
        // Returns 1 when the host app ships the push_banner layout, and 0 otherwise.
        return getLayoutId(context) != 0 ? 1 : 0;
    }
}
