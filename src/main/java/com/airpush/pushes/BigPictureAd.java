/*
 * Big-picture notification ad that adds an icon image and opt-out text to BaseAd, names
 * BigPictureParser as its parser and also loads the icon during prepare.
 */
package com.airpush.pushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.app.ImageLoader;

public class BigPictureAd extends BaseAd {
    private static final int TYPE_ID = 8;
    Bitmap iconBitmap;
    private String iconUrl;
    String optOutText;

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    String getOptOutText() {
        return this.optOutText;
    }

    @Override
    public Class<? extends BigPictureParser> getParser() {
        return BigPictureParser.class;
    }

    /**
     * Returns false whenever the base step fails, e.g. with no banner. The icon is optional: a
     * missing URL or a failed load leaves iconBitmap null and still returns true.
     */
    @Override
    @WorkerThread
    public boolean prepare(@NonNull Context context) {
        if (!super.prepare(context)) {
            return false;
        }
        if (!(iconUrl == null || iconUrl.isEmpty())) {
            iconBitmap = new ImageLoader().load(iconUrl);
        }
        return true;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setOptOutText(String optOutText) {
        this.optOutText = optOutText;
    }
}
