/*
 * Holds the fields of one push-notification ad and readies it for display. BaseParser fills the
 * fields through the package-private setters. prepare must then run before the ad is shown: it
 * puts the host app's name and package name in place of placeholders in the title and text, and it
 * downloads the banner image. PushDisplayHandler reads the resulting values through the getters,
 * and subclasses extend prepare and add their own fields.
 */
package com.airpush.pushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.app.Ad;
import com.app.AppInfo;
import com.app.ClickData;
import com.app.HttpPayload;
import com.app.ImageLoader;

public abstract class BaseAd extends Ad {
    /**
     * Built by the parser from the adtype code; it is null when the code matches none of the known
     * families.
     */
    protected ClickData action;
    protected boolean adOptOut = false;
    protected Bitmap bannerBitmap;
    protected String bannerImageUrl;
    protected String campaignId;
    protected String creativeId;
    /**
     * Already in milliseconds, because the parser multiplies the server's seconds by 1000;
     * PushDisplayHandler adds it to the current time to set the next check.
     */
    protected long delayMills;
    protected long expiryTime;
    protected String header;
    protected String notificationText;
    protected String notificationTitle;
    protected HttpPayload onShowEvent;

    @Override
    public boolean containsOptOut() {
        return this.adOptOut;
    }

    public ClickData getAction() {
        return this.action;
    }

    public Bitmap getBannerBitmap() {
        return this.bannerBitmap;
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    public long getDelayMills() {
        return this.delayMills;
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public String getHeader() {
        return this.header;
    }

    public String getNotificationText() {
        return this.notificationText;
    }

    public String getNotificationTitle() {
        return this.notificationTitle;
    }

    public HttpPayload getOnShowEvent() {
        return this.onShowEvent;
    }

    @Override
    public boolean prepare(@NonNull Context context) {
        // Needs a non-null title and text, which parseBase always sets through fallbacks. Each
        // placeholder is replaced at every occurrence, e.g. "Hi from #APPNAME" in an app named
        // Notes becomes "Hi from Notes".
        if (this.notificationTitle.contains("#APPNAME")) {
            this.notificationTitle = this.notificationTitle.replace("#APPNAME", AppInfo.getAppName(context));
        }
        if (this.notificationTitle.contains("#PACKAGENAME")) {
            this.notificationTitle = this.notificationTitle.replace("#PACKAGENAME", context.getPackageName());
        }
        if (this.notificationText.contains("#APPNAME")) {
            this.notificationText = this.notificationText.replace("#APPNAME", AppInfo.getAppName(context));
        }
        if (this.notificationText.contains("#PACKAGENAME")) {
            this.notificationText = this.notificationText.replace("#PACKAGENAME", context.getPackageName());
        }
        // The text substitution above happens whatever the outcome here. The ad counts as ready
        // only when a banner URL is present and ImageLoader returns a bitmap; an empty URL or a
        // failed load gives false.
        if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
            bannerBitmap = new ImageLoader().load(bannerImageUrl);
            if (bannerBitmap != null) {
                return true;
            }
        }
        return false;
    }

    public void setAction(ClickData clickData) {
        this.action = clickData;
    }

    void setAdOptOut(boolean adOptOut) {
        this.adOptOut = adOptOut;
    }

    void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    void setDelayMills(long delayMills) {
        this.delayMills = delayMills;
    }

    void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    void setOnShowEvent(HttpPayload httpPayload) {
        this.onShowEvent = httpPayload;
    }
}
