package com.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request kept as data, so that it can travel in an intent and be sent later.
 */
public final class HttpPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serializable so that a pending request can survive the trip through an intent.
     */
    public final String url;
    /** The form-encoded body of a POST; null for a GET. */
    public final byte[] body;

    private HttpPayload(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    public static HttpPayload create(String url, byte[] body) {
        return new HttpPayload(url, body);
    }

    /**
     * A GET of the beacon URL, or null when the ad has no beacon.
     */
    public static HttpPayload fromBeacon(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new HttpPayload(url, null);
    }

    /**
     * Sends the request and returns the body of the answer; a status other than 2xx is an error.
     */
    byte[] send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 30 seconds each for connecting and for reading, so a stalled server cannot block the
        // queue thread forever.
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        try {
            // A null body means GET, which is the HttpURLConnection default. setDoOutput has to
            // come before the output stream is opened.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Integer division: every code from 200 to 299 passes, while 404 gives 4 and fails.
            if (code / 100 != 2) {
                throw new IOException("Response code is " + code);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    answer.write(chunk, 0, n);
                }
            }
            return answer.toByteArray();
        } finally {
            // Runs on success and on failure alike, releasing the connection either way.
            connection.disconnect();
        }
    }
}
