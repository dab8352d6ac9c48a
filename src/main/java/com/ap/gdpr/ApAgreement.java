/*
 * Supplies one lazily created ISdkAgreement that declares a single consent type, keeps the user's
 * latest choice in private SharedPreferences and reports it to a consent server over HTTPS.
 * setUserConsent writes the choice with a not-delivered flag and then sends it on a background
 * thread. That thread sets the flag only after the request succeeds and the stored choice is still
 * the one it sent. The constructor resends the stored choice while the flag is false, so a failed
 * send is repeated the next time the object is built, which with the singleton is once per
 * process. fetchRemoteStatus queries the server on the caller's thread and maps the answer to a
 * numeric status for the listener.
 */
package com.ap.gdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.app.ApSdk;
import com.ap.gdpr.internal.IAgreementConsentType;
import com.ap.gdpr.internal.IOnRemoteStatusListener;
import com.ap.gdpr.internal.ISdkAgreement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Main holder of user agreement information
 */
public class ApAgreement {
    /**
     * Volatile so that the reference written inside the synchronized getAgreement is seen by other
     * threads; only getAgreement assigns it.
     */
    private static volatile ISdkAgreement agreement;

    /**
     * Creates singleton instance of this SDK user agreement
     * @param context android application context
     * @return agreement instance
     */
    public static synchronized ISdkAgreement getAgreement(Context context) {
        // The first call builds the instance with the context it is given; every later call
        // returns that instance and ignores its own context argument.
        if (agreement == null) {
            agreement = new AirpushSdkAgreement(context);
        }

        return agreement;
    }

    private static class AirpushSdkAgreement implements ISdkAgreement {
        private final Context context;
        /**
         * Holds exactly one consent type, built in the constructor; getConsentTypes returns this
         * same array, not a copy.
         */
        private final IAgreementConsentType[] consentTypes;
        /**
         * Lowercase hex MD5 of the device's ANDROID_ID, sent as userId in both the status check
         * and the status change URLs.
         */
        private final String deviceId;
        private final SharedPreferences agreementStore;

        private static final String CONSENT_TYPE_ID         = "1fc54da2d68b7ff052bbb7667f4899e6";
        /**
         * Keys in the agreements store. The server-state flag is false from setUserConsent until a
         * send of that same timestamp and choice succeeds.
         */
        private static final String KEY_AGREEMENT_CONSENT_TYPE      = "agreement_type";
        private static final String KEY_AGREEMENT_TIMESTAMP         = "agreement_timestamp";
        private static final String KEY_AGREEMENT_STATE             = "agreement_state";
        private static final String KEY_AGREEMENT_SERVER_STATE      = "agreement_server_state";

        public AirpushSdkAgreement(Context context) {
            this.context = context;
            this.deviceId = md5(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
            // This store keeps the last consent and whether the server has acknowledged it.
            this.agreementStore = context.getSharedPreferences("agreements", Context.MODE_PRIVATE);
            // The consent type's URL is built from the host, the app id from ApSdk and the consent
            // id.
            this.consentTypes = new IAgreementConsentType[] {
                    new AgreementConsentType(CONSENT_TYPE_ID, String.format("https://%s/consent/agreement?appId=%s&consentId=%s", getHost(), ApSdk.getAppId(), CONSENT_TYPE_ID))
            };

            // With a default of true, an empty store triggers no send. Only a false flag left by
            // setUserConsent replays the last choice, with its original timestamp and consent id.
            if (!agreementStore.getBoolean(KEY_AGREEMENT_SERVER_STATE, true)) {
                sendAgreementStateToServer(
                        agreementStore.getString(KEY_AGREEMENT_CONSENT_TYPE, "nothing"),
                        agreementStore.getLong(KEY_AGREEMENT_TIMESTAMP, System.currentTimeMillis()),
                        agreementStore.getBoolean(KEY_AGREEMENT_STATE, false));
            }
        }

        /**
         * Performs a blocking GET with 30-second connect and read timeouts and returns the whole
         * body. A status other than 200 becomes an IOException, and the stream is closed on every
         * path once it has been opened.
         */
        private static byte[] request(String url) throws IOException {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Connection", "close");
            InputStream inputStream = connection.getInputStream();
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("Response code is " + connection.getResponseCode());
                }

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int nr;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ( (nr = inputStream.read(buf, 0, buf.length)) != -1) {
                    buffer.write(buf, 0, nr);
                }
                buffer.flush();
                return buffer.toByteArray();
            } finally {
                inputStream.close();
            }
        }

        @Override
        public IAgreementConsentType[] getConsentTypes() {
            return this.consentTypes;
        }

        @Override
        public synchronized void setUserConsent(IAgreementConsentType type, long timestamp, boolean state) {
            agreementStore.edit()
                    .putString(KEY_AGREEMENT_CONSENT_TYPE, type.getConsentTypeId())
                    .putBoolean(KEY_AGREEMENT_STATE, state)
                    .putLong(KEY_AGREEMENT_TIMESTAMP, timestamp)
                    .putBoolean(KEY_AGREEMENT_SERVER_STATE, false)
                    .apply();
            sendAgreementStateToServer(type.getConsentTypeId(), timestamp, state);
        }

        @Override
        public String getSdkIdentifier() {
            return "9d967bdd1579b37dbaa9fa95d39028e0";
        }

        @Override
        public void fetchRemoteStatus(IAgreementConsentType consentType, IOnRemoteStatusListener listener) {
            String url = String.format(Locale.US,
                    "https://%s/consent/status/check?userId=%s&appId=%s&consentId=%s",
                    getHost(),
                    deviceId,
                    ApSdk.getAppId(),
                    consentType.getConsentTypeId()
            );
            try {
                byte[] data = request(url);
                // new String(data) decodes the body with the platform default charset.
                String agree = new JSONObject(new String(data)).optString("agree");
                int status = 0;
                if ("true".equalsIgnoreCase(agree)) {
                    status = 1;
                } else if ("false".equalsIgnoreCase(agree)) {
                    status = 2;
                }

                listener.onStatusUpdated(status);
            } catch (Throwable ignored) { }
        }

        /**
         * Starts a new thread for each call, so several sends can overlap and finish in any order;
         * the store check below depends on this.
         */
        private void sendAgreementStateToServer(final String agreementType, final long timestamp, final boolean agree) {
            new Thread() {
                @Override
                public void run() {
                    String url = String.format(Locale.US,
                            "https://%s/consent/status/change?userId=%s&appId=%s&consentId=%s&timestamp=%d&flag=%b",
                            getHost(),
                            deviceId,
                            ApSdk.getAppId(),
                            agreementType,
                            timestamp,
                            agree
                    );
                    try {
                        request(url);
                        // Marks the state as delivered only after request returns without
                        // throwing, and only while it is still the stored state. The response
                        // body is ignored.
                        synchronized (AirpushSdkAgreement.this) {
                            // For example, if a send of (1000, true) finishes after setUserConsent
                            // has stored (2000, false), the check fails and the flag stays false
                            // for the newer choice.
                            if (timestamp == agreementStore.getLong(KEY_AGREEMENT_TIMESTAMP, 0)
                                    && agree == agreementStore.getBoolean(KEY_AGREEMENT_STATE, false)) {
                                agreementStore.edit().putBoolean(KEY_AGREEMENT_SERVER_STATE, true).apply();
                            }
                        }
                    } catch (IOException ignored) { }
                }
            }.start();
        }

        private String getHost() {
            return "gdpr.adnet.example";
        }

        /**
         * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
         * charset. If MD5 is unavailable, defaultValue is returned unchanged.
         */
        private String md5(final String s, String defaultValue) {
            final String MD5 = "MD5";
            try {
                MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
                digest.update(s.getBytes());
                byte[] messageDigest = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    String h = Integer.toHexString(0xFF & b);
                    // Pads bytes below 0x10 to two digits, so 0x0a gives "0a" and not "a", which
                    // keeps the output length fixed.
                    while (h.length() < 2) {
                        h = "0" + h;
                    }
                    hexString.append(h);
                }
                defaultValue = hexString.toString();
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }
}
