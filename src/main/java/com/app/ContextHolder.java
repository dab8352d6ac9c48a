package com.app;

import android.content.Context;

/**
 * Base for the SDK parts that work on behalf of one context.
 */
public class ContextHolder {
    /**
     * Public and mutable. Subclasses read it from worker threads, as BasePushSdk does.
     */
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
