/*
 * An immutable pairing of one consent type with its status code; the constructor stores both
 * unchecked, so any int passed in comes back from getStatus.
 */
package com.ap.gdpr.internal;

public final class ConsentTypeStatus implements IConsentTypeStatus {
    private final IAgreementConsentType consentType;
    private final int status;

    public ConsentTypeStatus(IAgreementConsentType consentType, int status) {
        this.consentType = consentType;
        this.status = status;
    }

    @Override
    public IAgreementConsentType getConsentType() {
        return consentType;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
