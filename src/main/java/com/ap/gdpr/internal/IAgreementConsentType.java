package com.ap.gdpr.internal;

/**
 * One thing a user is asked to consent to, with the page that explains it.
 */
public interface IAgreementConsentType {
    /**
     * An id string. AgreementConsentType returns it exactly as it was constructed.
     */
    String getConsentTypeId();

    String getUrl();
}
