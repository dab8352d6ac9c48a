package com.ap.gdpr;

import android.content.Context;

import com.ap.gdpr.android.SharedPreferencesCache;
import com.ap.gdpr.internal.GdprInternal;
import com.ap.gdpr.internal.IConsentTypeStatus;
import com.ap.gdpr.internal.IRegisteredConsentType;
import com.ap.gdpr.internal.ISdkAgreement;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Facade for GDPR module
 */
@SuppressWarnings("unused")
public final class AirpushGdpr {
    /**
     * Created once by init and kept for the life of the process; every public method goes through
     * getGdprInternalInstance, so calling anything before init throws.
     */
    private static GdprInternal gdprInternal;

    /**
     * Static initializer, important call this method before using any other interaction with library.
     * <pre>
     *     AirpushGdpr.init(applicationContext);
     * </pre>
     *
     * @param context any context instance, application context didn't required
     */
    public static void init(Context context) {
        // Later init calls are ignored, so the cache stays bound to the context passed first. The
        // check is not synchronized, so two threads calling init at once may each build an
        // instance.
        if (gdprInternal == null) {
            gdprInternal = makeGdprInstance(context);
        }
    }

    /**
     * Created for get list of consents, and next show them in consent window (look at ConsentBox class in android package)
     * @return list with consent info data
     */
    public static List<IRegisteredConsentType> getListOfConsentsForShowing() {
        return getGdprInternalInstance().getListForConsentBox();
    }

    /**
     * Allows to set type of sdk user agreement for specified registered consent
     *
     * @param registeredConsentType registered consent object, look result of {@link #getListOfConsentsForShowing()}
     * @param timestamp timestamp for agreement
     * @param agree user agreement
     */
    public static void setUserConsent(IRegisteredConsentType registeredConsentType, long timestamp, boolean agree) {
        getGdprInternalInstance().setUserConsent(registeredConsentType, timestamp, agree);
    }

    /**
     * This method registers user agreement
     * @param client client object
     * @return statuses of agreement consent types
     */
    public static IConsentTypeStatus[] registerAgreement(ISdkAgreement client) {
        return getGdprInternalInstance().registerSdkAgreement(client);
    }

    /**
     * This method unregisters user agreement
     * @param client client object, look {@link #registerAgreement(ISdkAgreement)}
     */
    public static void unregisterAgreement(ISdkAgreement client) {
        getGdprInternalInstance().unregisterSdkAgreement(client);
    }

    /**
     * This method invokes updating statuses for all registered sdk agreements
     */
    public static void fetchRemoteStatuses() {
        try {
            // Blocks the caller for up to 5 seconds while statuses are fetched; avoid calling this
            // on the UI thread.
            getGdprInternalInstance().fetchRemoteStatuses(5, TimeUnit.SECONDS);
        } catch (TimeoutException ignored) { }
    }

    /**
     * Returns saved status for specified consent type
     * @param sdkIdentifier identifier of sdk agreement, see {@link ISdkAgreement#getSdkIdentifier()}
     * @param consentTypeId identifier of consent type, see {@link com.ap.gdpr.internal.IAgreementConsentType#getConsentTypeId()}
     * @return saved status object for specified consent
     */
    public static IConsentTypeStatus getStatusForConsent(String sdkIdentifier, String consentTypeId) {
        return getGdprInternalInstance().getStatusForConsent(sdkIdentifier, consentTypeId);
    }

    /**
     * Throws NullPointerException with a hint rather than returning null, so a missing init fails
     * at the call site instead of later.
     */
    private static GdprInternal getGdprInternalInstance() {
        if (gdprInternal == null) {
            throw new NullPointerException(
                    "Adnet GDPR class hasn't initialized yet. Call " +
                            AirpushGdpr.class.getCanonicalName() + ".init(context) method first");
        }

        return gdprInternal;
    }

    private static GdprInternal makeGdprInstance(Context context) {
        return new GdprInternal(new SharedPreferencesCache(context));
    }
}
