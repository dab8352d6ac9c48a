package com.ap.gdpr.internal;

/**
 * Persists consent statuses and the country state that decides whether the consent box is shown.
 */
public interface IConsentTypeStatusCache {

    /**
     * Cache consent type with its status.
     * @param iAgreement SDK agreement instance. Used as identifier.
     * @param consentTypeStatus status of the consent type to cache
     */
    void putConsentTypeStatus(ISdkAgreement iAgreement, IConsentTypeStatus consentTypeStatus);

    /**
     * Get consent type status from cache
     * @param iAgreement SDK agreement instance. Used as identifier.
     * @param consentType consent type to look up
     * @return cached IConsentTypeStatus instance
     */
    IConsentTypeStatus getConsentTypeStatus(ISdkAgreement iAgreement, IAgreementConsentType consentType);

    /**
     *
     * @return true, if we should show consent box.
     */
    boolean shouldShowConsentBox();

    /**
     * Cache country code as:
     * {@link GdprInternal#COUNTRY_EU} or {@link GdprInternal#COUNTRY_NON_EU}
     * @param countryState code which identify user's country
     */
    void setShouldShowConsentBox(int countryState);

}
