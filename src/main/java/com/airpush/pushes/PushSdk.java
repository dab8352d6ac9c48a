/*
 * Supplies BasePushSdk with a push type id, a GetMessageRequest built with the SDK's API key and
 * app id, and the three ad classes a response may hold.
 */
package com.airpush.pushes;

import android.content.Context;

import com.app.ApSdk;
import com.app.Ad;
import com.app.BasePushSdk;
import com.app.HttpRequest;

public final class PushSdk extends BasePushSdk {

    /**
     * The field is public and non-final, so changing it alters what getPushTypeId returns for
     * every instance.
     */
    public static int pushTypeId = 9;

    public PushSdk(Context context) {
        super(context);
    }

    @Override
    protected final int getPushTypeId() {
        return pushTypeId;
    }

    @Override
    protected final HttpRequest createRequest() {
        return new GetMessageRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
    }

    @Override
    protected final Class<? extends Ad>[] getResponseTypes() {
        //noinspection unchecked
        return (Class<? extends Ad>[]) new Class[]{
                SimpleBannerAd.class,
                RemoteBannerAd.class,
                BigPictureAd.class
        };
    }
}
