package com.ap.gdpr.internal;

/**
 * The agreement of one SDK: its consent types, and where the user's answers are sent and read.
 */
public interface ISdkAgreement {
    IAgreementConsentType[] getConsentTypes();

    /**
     * state is the user's answer, and timestamp marks when it was given.
     */
    void setUserConsent(IAgreementConsentType type, long timestamp, boolean state);

    String getSdkIdentifier();

    void fetchRemoteStatus(IAgreementConsentType consentType, IOnRemoteStatusListener listener);
}
