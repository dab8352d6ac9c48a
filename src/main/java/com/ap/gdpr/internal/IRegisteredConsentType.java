package com.ap.gdpr.internal;

/**
 * A consent type of a registered agreement, as listed for the consent box.
 */
public interface IRegisteredConsentType {
    /**
     * The consent type that this listed entry stands for.
     */
    IAgreementConsentType getConsentType();
}
