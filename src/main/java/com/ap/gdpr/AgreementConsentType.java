/*
 * An immutable consent type that pairs the id of one thing a user consents to with the URL of the
 * page that explains it.
 */
package com.ap.gdpr;

import com.ap.gdpr.internal.IAgreementConsentType;

public final class AgreementConsentType implements IAgreementConsentType {
    private final String consentTypeId;
    private final String url;

    public AgreementConsentType(String consentTypeId, String url) {
        this.consentTypeId = consentTypeId;
        this.url = url;
    }

    @Override
    public String getConsentTypeId() {
        return consentTypeId;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
