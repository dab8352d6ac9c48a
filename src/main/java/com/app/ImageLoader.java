/*
 * Downloads an image URL and decodes it into a Bitmap, returning null when the fetch fails.
 */
package com.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an ad's image; called on a worker thread.
 */
public final class ImageLoader {
    public Bitmap load(String url) {
        // A malformed URL also ends in the catch, because MalformedURLException is an IOException.
        // decodeStream itself returns null for undecodable data.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("AP-SDK-X", "Image " + url + " not loaded", e);
            return null;
        }
    }
}
