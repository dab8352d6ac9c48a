package com.ap.gdpr.internal;

/**
 * Receives the answer of ISdkAgreement.fetchRemoteStatus for one consent type.
 */
public interface IOnRemoteStatusListener {
    /**
     * @param status the status the server keeps, one of GdprInternal's STATUS_ codes
     */
    void onStatusUpdated(int status);
}
