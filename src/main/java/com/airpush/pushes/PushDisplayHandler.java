/*
 * Receives the outcomes of an ad request for PushLoader and acts on them. scheduleNext, showAd and
 * handleError store the next check time in the loader's requestTimer. showAd also builds and posts
 * a tray notification for whichever of the three ad kinds it receives. Each kind posts with id
 * 999, so a new ad replaces the one already in the tray, and then queues the ad's show beacon and
 * a "trayDelivered" tracking request. Failures while building a remote or simple banner are caught
 * inside showAd, so the timer update made at its start stays in place.
 */
package com.airpush.pushes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.app.Ad;
import com.app.AppInfo;
import com.app.Base64Codec;
import com.app.DelayResult;
import com.app.DisplayException;
import com.app.PushException;
import com.app.PushListener;
import com.app.RequestQueue;
import com.app.RetryException;

final class PushDisplayHandler implements PushListener {
    final PushLoader owner;

    PushDisplayHandler(PushLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void scheduleNext(DelayResult delayResult) {
        // delayMills is already in milliseconds, because parseDelay multiplies by 1000; e.g.
        // 600000 sets a time ten minutes ahead.
        owner.requestTimer.setNotificationDelay(System.currentTimeMillis() + delayResult.delayMills);
    }

    @Override
    public final void showAd(Ad ad) {
        // Set before any display work, so the next check time holds even when the notification
        // fails. The cast requires every ad passed here to be a BaseAd.
        owner.requestTimer.setNotificationDelay(System.currentTimeMillis() + ((BaseAd) ad).getDelayMills());
        owner.scheduleRetry();
        PushSdk pushSdk = this.owner.pushSdk;

        try {
            // The three instanceof checks are separate ifs. None of the three shown classes
            // extends another, so at most one branch runs.
            if (ad instanceof BigPictureAd) {
                // BigPictureStyle needs API 16
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    throw new PushException("Device not support this type of notification. It must be shoved only on 16+ API version");
                }
                BigPictureContext bigPictureContext = new BigPictureContext(pushSdk.context);
                BigPictureAd bigPicture = (BigPictureAd) ad;

                try {
                    Notification.Builder builder = new Notification.Builder(bigPictureContext.context);
                    builder.setSmallIcon(AppInfo.getAppIcon(bigPictureContext.context));
                    // May be null when the icon failed to load in prepare.
                    builder.setLargeIcon(bigPicture.getIconBitmap());
                    builder.setTicker(bigPicture.getNotificationText());
                    builder.setContentTitle(bigPicture.getNotificationTitle());
                    // Parsed ads always have a non-null value here, so the content text is set,
                    // possibly to an empty string.
                    if (bigPicture.getOptOutText() != null) {
                        builder.setContentText(bigPicture.getOptOutText());
                    }
                    builder.setSubText("Please expand to view it");
                    builder.setWhen(System.currentTimeMillis());
                    builder.setAutoCancel(true);

                    // Without a click intent the notification is not posted; the PushException is
                    // caught below and replaced by a new one.
                    PendingIntent clickIntent = ClickIntentFactory.createClickIntent(bigPictureContext.context, bigPicture);
                    if (clickIntent == null) {
                        throw new PushException();
                    }
                    builder.setContentIntent(clickIntent);
                    // Landscape banners are scaled to 512×256 and all others to 256×512, without
                    // keeping the aspect ratio. For example, 1024×300 becomes 512×256, and a
                    // square 400×400 becomes 256×512.
                    Bitmap picture = bigPicture.getBannerBitmap().getWidth() > bigPicture.getBannerBitmap().getHeight()
                            ? Bitmap.createScaledBitmap(bigPicture.getBannerBitmap(), 512, 256, true)
                            : Bitmap.createScaledBitmap(bigPicture.getBannerBitmap(), 256, 512, true);
                    Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
                    style.bigLargeIcon(bigPicture.getIconBitmap());
                    style.bigPicture(picture);
                    style.setBigContentTitle(bigPicture.getNotificationTitle());
                    style.setSummaryText(bigPicture.getNotificationText());
                    NotificationManager notificationManager = (NotificationManager) bigPictureContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notifications need a channel from API 26 on; it is made once and set on the builder below
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (notificationManager != null
                            ? notificationManager.getNotificationChannel("ap_chanell") : null) == null) {
                        NotificationChannel channel = new NotificationChannel("ap_chanell", "ApChannel", NotificationManager.IMPORTANCE_HIGH);
                        channel.setLightColor(Color.GREEN);
                        channel.enableVibration(true);
                        notificationManager.createNotificationChannel(channel);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId("ap_chanell");
                    }
                    // All three ad kinds share id 999, so only the latest ad stays in the tray.
                    notificationManager.notify(999, style.build());
                    // The beacon and tracking requests are queued only after notify returns.
                    RequestQueue.getInstance().add(bigPicture.getOnShowEvent());
                    RequestQueue.getInstance().add(new EventTracker(bigPicture).buildTrackingRequest(bigPictureContext.context, "trayDelivered"));
                } catch (Exception e) {
                    throw new PushException();
                }
            }

            // Fills the shared banner layout with a title, text and side image, and hides the
            // simple-banner views of the same layout.
            if (ad instanceof RemoteBannerAd) {
                RemoteBannerContext remoteBannerContext = new RemoteBannerContext(pushSdk.context);
                RemoteBannerAd remoteBanner = (RemoteBannerAd) ad;

                try {
                    PackageManager packageManager = remoteBannerContext.context.getPackageManager();
                    // The app icon from the manifest is used; 0 means the app declares none, so
                    // the system star icon is used instead.
                    int icon = packageManager.getPackageInfo(remoteBannerContext.context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
                    if (icon == 0) {
                        icon = android.R.drawable.star_on;
                    }
                    Notification notification = new Notification();
                    Context context = remoteBannerContext.context;
                    // View ids are looked up by name in the host app's R class
                    Class<?> cls = Class.forName(context.getPackageName() + ".R$id");
                    // getField throws if the host app's R class lacks any of these ids; the empty
                    // catch below then drops the notification without a trace.
                    int titleId = cls.getField("airpush_t").getInt(cls);
                    int textId = cls.getField("airpush_tv1").getInt(cls);
                    int imageId = cls.getField("airpush_iv1").getInt(cls);
                    int bannerImageId = cls.getField("airpush_iv").getInt(cls);
                    int bannerTextId = cls.getField("airpush_tv").getInt(cls);
                    int rootId = cls.getField("airpush_n").getInt(cls);
                    // Zero means no layout id was found, which is treated as failure.
                    int layoutId = Base64Codec.getLayoutId(context);
                    if (layoutId == 0) {
                        throw new Exception("Banner layout not exists");
                    }
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
                    remoteViews.setViewVisibility(bannerTextId, View.GONE);
                    remoteViews.setViewVisibility(bannerImageId, View.GONE);
                    remoteViews.setViewVisibility(textId, View.VISIBLE);
                    remoteViews.setViewVisibility(titleId, View.VISIBLE);
                    remoteViews.setViewVisibility(imageId, View.VISIBLE);
                    // Color.parseColor accepts #RRGGBB and #AARRGGBB, e.g. "#FFFFFF", but throws
                    // for "#FFF". That exception also ends in the empty catch.
                    remoteViews.setInt(rootId, "setBackgroundColor", Color.parseColor(remoteBanner.getBackgroundColor()));
                    // Sizes are in sp as set by StyledParser, 12 when the response gives none.
                    remoteViews.setFloat(titleId, "setTextSize", remoteBanner.getTitleFontSize());
                    remoteViews.setFloat(textId, "setTextSize", remoteBanner.getTextFontSize());
                    // The side image is optional in this layout and is left unset when there is no
                    // banner bitmap.
                    if (remoteBanner.getBannerBitmap() != null) {
                        remoteViews.setImageViewBitmap(imageId, remoteBanner.getBannerBitmap());
                    }
                    remoteViews.setTextColor(titleId, Color.parseColor(remoteBanner.getTextColor()));
                    remoteViews.setTextColor(textId, Color.parseColor(remoteBanner.getTextColor()));
                    remoteViews.setTextViewText(titleId, remoteBanner.getNotificationTitle());
                    remoteViews.setTextViewText(textId, remoteBanner.getNotificationText());
                    notification.contentView = remoteViews;
                    notification.icon = icon;
                    notification.tickerText = remoteBanner.getNotificationText();
                    notification.when = System.currentTimeMillis();
                    // Red LED blinking 300 ms on and 300 ms off.
                    notification.ledARGB = Color.RED;
                    notification.ledOffMS = 300;
                    notification.ledOnMS = 300;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    PendingIntent clickIntent = ClickIntentFactory.createClickIntent(remoteBannerContext.context, remoteBanner);
                    // Beacon and tracking are queued only when a click intent exists. Otherwise
                    // the PushException below is swallowed by the empty catch, and nothing is
                    // shown.
                    if (clickIntent != null) {
                        notification.contentIntent = clickIntent;
                        NotificationManager notificationManager = (NotificationManager) remoteBannerContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(999, notification);
                        RequestQueue.getInstance().add(remoteBanner.getOnShowEvent());
                        RequestQueue.getInstance().add(new EventTracker(remoteBanner).buildTrackingRequest(remoteBannerContext.context, "trayDelivered"));
                    } else {
                        throw new PushException();
                    }
                } catch (Exception e) {
                }
            }

            // Uses the same layout as the remote banner, but shows only the banner image and
            // banner text and hides the title, text and side image.
            if (ad instanceof SimpleBannerAd) {
                SimpleBannerContext simpleBannerContext = new SimpleBannerContext(pushSdk.context);
                SimpleBannerAd simpleBanner = (SimpleBannerAd) ad;

                try {
                    Notification notification = new Notification();
                    Context context = simpleBannerContext.context;
                    // Here the layout is checked before the ids are looked up, the reverse of the
                    // remote-banner order; a failure in either step ends in the empty catch.
                    int layoutId = Base64Codec.getLayoutId(context);
                    if (layoutId == 0) {
                        throw new Exception("Banner layout not exists");
                    }
                    Class<?> cls = Class.forName(context.getPackageName() + ".R$id");
                    int titleId = cls.getField("airpush_t").getInt(cls);
                    int textId = cls.getField("airpush_tv1").getInt(cls);
                    int imageId = cls.getField("airpush_iv1").getInt(cls);
                    int bannerImageId = cls.getField("airpush_iv").getInt(cls);
                    int bannerTextId = cls.getField("airpush_tv").getInt(cls);
                    int rootId = cls.getField("airpush_n").getInt(cls);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
                    // Uses the banner bitmap loaded in prepare, which succeeds only when that
                    // bitmap exists.
                    remoteViews.setImageViewBitmap(bannerImageId, simpleBanner.getBannerBitmap());
                    remoteViews.setInt(rootId, "setBackgroundColor", Color.parseColor(simpleBanner.getBackgroundColor()));
                    remoteViews.setFloat(bannerTextId, "setTextSize", simpleBanner.getTextFontSize());
                    remoteViews.setTextColor(bannerTextId, Color.parseColor(simpleBanner.getTextColor()));
                    remoteViews.setTextViewText(bannerTextId, simpleBanner.getNotificationText());
                    remoteViews.setViewVisibility(titleId, View.GONE);
                    remoteViews.setViewVisibility(textId, View.GONE);
                    remoteViews.setViewVisibility(imageId, View.GONE);
                    remoteViews.setViewVisibility(bannerImageId, View.VISIBLE);
                    remoteViews.setViewVisibility(bannerTextId, View.VISIBLE);
                    notification.contentView = remoteViews;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_LIGHTS;
                    notification.tickerText = simpleBanner.getNotificationText();
                    // Falls back to the system star icon when AppInfo gives 0.
                    notification.icon = AppInfo.getAppIcon(simpleBannerContext.context);
                    if (notification.icon == 0) {
                        notification.icon = android.R.drawable.star_on;
                    }
                    PendingIntent clickIntent = ClickIntentFactory.createClickIntent(simpleBannerContext.context, simpleBanner);
                    if (clickIntent != null) {
                        notification.contentIntent = clickIntent;
                        ((NotificationManager) simpleBannerContext.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(999, notification);
                        RequestQueue.getInstance().add(simpleBanner.getOnShowEvent());
                        RequestQueue.getInstance().add(new EventTracker(simpleBanner).buildTrackingRequest(simpleBannerContext.context, "trayDelivered"));
                    } else {
                        throw new PushException();
                    }
                } catch (Exception e) {
                }
            }
        } catch (DisplayException e) {
        }
    }

    /**
     * Only a RetryException reschedules; any other error leaves the timer and the retry schedule
     * as they were.
     */
    @Override
    public final void handleError(Exception error) {
        if (error instanceof RetryException) {
            // Sets the next check to one hour after now, i.e. now plus 3,600,000 ms.
            owner.requestTimer.setNotificationDelay(System.currentTimeMillis() + BaseParser.DEFAULT_CHECK_INTERVAL);
            this.owner.scheduleRetry();
        }
    }
}
