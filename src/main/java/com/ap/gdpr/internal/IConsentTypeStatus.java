package com.ap.gdpr.internal;

/**
 * The status of one consent type: one of GdprInternal's STATUS_ codes.
 */
public interface IConsentTypeStatus {
    IAgreementConsentType getConsentType();

    /**
     * A raw int. ConsentTypeStatus returns it as constructed, without validating it.
     */
    int getStatus();
}
