/*
 * Keeps an in-memory registry of consent types per SDK agreement, each paired with its current
 * status and backed by an IConsentTypeStatusCache. Registering loads statuses from the cache. User
 * choices and remote fetches update both the cache and the registry entry. getListForConsentBox
 * returns the entries still undefined, but only when the cache says the box should show. Statuses
 * are 0 undefined, 1 accepted and 2 declined, and country states use 4 to 6.
 */
package com.ap.gdpr.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class GdprInternal {

    /**
     * Register, list and update calls all use this cache. The no-argument constructor leaves it
     * null until setConsentTypeStatusCache supplies one.
     */
    private IConsentTypeStatusCache consentTypeStatusCache;

    /**
     * Holds one entry per pair of sdk identifier and consent type id; registerSdkAgreement keeps
     * the pairs unique.
     */
    private List<RegisteredConsentType> registeredAgreements = new ArrayList<>();

    public GdprInternal(IConsentTypeStatusCache cache) {
        consentTypeStatusCache = cache;
    }

    @Deprecated
    public GdprInternal () {

    }

    @Deprecated
    public void setConsentTypeStatusCache(IConsentTypeStatusCache cache) {
        // The cache is set only once; later calls are ignored while one is present.
        if (null == consentTypeStatusCache) {
            consentTypeStatusCache = cache;
        }
    }

    /**
     * Registers the consent types of the agreement that are not registered yet.
     * @param agreement instance of registered agreement
     * @return array of the <b>previously</b> cached statuses of the newly registered consent types
     */
    public IConsentTypeStatus[] registerSdkAgreement(ISdkAgreement agreement) {
        IAgreementConsentType [] consentTypes = agreement.getConsentTypes();
        List<IConsentTypeStatus> statuses = new ArrayList<>();

        for (IAgreementConsentType consentType : consentTypes) {
            // Already registered pairs are skipped, so re-registering returns only new types. For
            // example, registering types {a, b} after {a} returns just b's cached status.
            if (!checkExistsOfConsentType(agreement, consentType)) {
                IConsentTypeStatus typeStatus = consentTypeStatusCache.getConsentTypeStatus(agreement, consentType);
                registeredAgreements.add(new RegisteredConsentType(agreement, consentType, typeStatus));
                statuses.add(typeStatus);
            }
        }
        return statuses.toArray(new IConsentTypeStatus[0]);
    }

    public void unregisterSdkAgreement(ISdkAgreement agreement) {
        // The loop steps i back after each removal so that the element shifted into slot i is also
        // checked, which removes every entry with a matching sdk identifier.
        for(int i = 0; i < registeredAgreements.size(); i++) {
            if (registeredAgreements.get(i).getAgreement().getSdkIdentifier().equals(agreement.getSdkIdentifier())) {
                registeredAgreements.remove(i);

                // Check next element
                i--;
            }
        }
    }

    public List<IRegisteredConsentType> getListForConsentBox() {
        List<IRegisteredConsentType> iRegisteredConsentTypeList;

        // Both branches build a fresh list, which is empty when the box should not show.
        if (! consentTypeStatusCache.shouldShowConsentBox()) {
            iRegisteredConsentTypeList = new ArrayList<>();
        } else {
            iRegisteredConsentTypeList = new ArrayList<>();
            for (RegisteredConsentType consentType : registeredAgreements) {
                // Only entries still undefined are offered, so types that were answered or
                // resolved remotely do not reappear.
                if (consentType.getConsentTypeStatus().getStatus() == STATUS_UNDEFINED) {
                    iRegisteredConsentTypeList.add(consentType);
                }
            }
        }
        return iRegisteredConsentTypeList;
    }

    /**
     * Returns null when no registered entry matches both ids.
     */
    public IConsentTypeStatus getStatusForConsent(String agreementId, String consentId) {
        IConsentTypeStatus consentTypeStatus = null;
        for (RegisteredConsentType consentType : registeredAgreements) {
            if (consentType.getAgreement().getSdkIdentifier().equals(agreementId) &&
                consentType.getConsentType().getConsentTypeId().equals(consentId)) {
                consentTypeStatus = consentType.getConsentTypeStatus();
                break;
            }
        }
        return consentTypeStatus;
    }

    public void setUserConsent(IRegisteredConsentType consentType, long timestamp, boolean isAccepted) {

        // Only entries handed out by this class can be updated, because the agreement is held by
        // the concrete type.
        if (!(consentType instanceof RegisteredConsentType)) { // This check should always fail!
            throw new IllegalArgumentException();
        }

        RegisteredConsentType registeredConsentType = (RegisteredConsentType) consentType;
        IConsentTypeStatus status =
                new ConsentTypeStatus(consentType.getConsentType(), isAccepted ? STATUS_ACCEPTED : STATUS_DECLINED);

        // Update cache
        consentTypeStatusCache.putConsentTypeStatus(registeredConsentType.getAgreement(), status);

        // Update internal list
        registeredConsentType.updateConsentTypeStatus(status);

        // After the cache and registry are updated, the agreement itself is told the choice along
        // with the caller's timestamp.
        registeredConsentType.getAgreement().setUserConsent(consentType.getConsentType(), timestamp, isAccepted);
    }

    public void fetchRemoteStatuses(long timeout, TimeUnit unit) throws TimeoutException {
        // Copies the registry into a new list, so registrations made during the wait do not change
        // which entries are fetched.
        fetchRemoteStatuses(new ArrayList<IRegisteredConsentType>(registeredAgreements), timeout, unit);
    }

    public void fetchRemoteStatuses(List<IRegisteredConsentType> togglesForUpdate,
                                    long timeout,
                                    TimeUnit unit) throws TimeoutException {
        // The latch gets one count per entry, so an empty list makes await return true at once.
        final CountDownLatch countDownLatch = new CountDownLatch(togglesForUpdate.size());

        for (IRegisteredConsentType consentType : togglesForUpdate) {
            RegisteredConsentType registeredConsentType = (RegisteredConsentType) consentType;
            registeredConsentType.getAgreement().fetchRemoteStatus(registeredConsentType.getConsentType(), new IOnRemoteStatusListener() {
                @Override
                public void onStatusUpdated(int remoteStatus) {
                    // Each status is applied before countDown, so when await returns true every
                    // fetched status is already in place.
                    updateStatusFor(registeredConsentType, remoteStatus);
                    countDownLatch.countDown();
                }
            });
        }

        try {
            // If any listener has not reported before the timeout, a TimeoutException is thrown.
            // Statuses already received stay applied, and later callbacks still update their
            // entries.
            if (!countDownLatch.await(timeout, unit)) {
                throw new TimeoutException();
            }
        } catch (InterruptedException ex) {
            // An interrupted wait is wrapped in an unchecked exception, so the method declares
            // only TimeoutException.
            throw new RuntimeException(ex);
        }
    }

    private void updateStatusFor(IRegisteredConsentType consentType, int newStatus) {
        RegisteredConsentType registeredConsentType = (RegisteredConsentType) consentType;
        // Any remote value other than 1 or 2 is stored as undefined; for example, 7 becomes 0,
        // which puts the type back on the consent box list.
        newStatus = (newStatus == STATUS_ACCEPTED ||
                newStatus == STATUS_DECLINED) ? newStatus : STATUS_UNDEFINED;
        IConsentTypeStatus status =
                new ConsentTypeStatus(consentType.getConsentType(), newStatus);

        // Update cache
        consentTypeStatusCache.putConsentTypeStatus(registeredConsentType.getAgreement(), status);

        // Update internal list
        registeredConsentType.updateConsentTypeStatus(status);

    }

    /**
     * Compares sdk identifier strings and consent type ids rather than object identity, so a new
     * agreement instance with the same identifier counts as already registered.
     */
    private boolean checkExistsOfConsentType(ISdkAgreement agreement, IAgreementConsentType consentType) {
        for (RegisteredConsentType iteratorType : registeredAgreements) {
            if (iteratorType.getAgreement().getSdkIdentifier().equals(agreement.getSdkIdentifier()) &&
                    iteratorType.getConsentType().getConsentTypeId().equals(consentType.getConsentTypeId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registry entry linking an agreement, one of its consent types and the latest known status;
     * only the status changes after creation.
     */
    static final class RegisteredConsentType implements IRegisteredConsentType {

        private ISdkAgreement agreement;
        private IAgreementConsentType consentType;
        private IConsentTypeStatus consentTypeStatus;

        private RegisteredConsentType(ISdkAgreement iAgreement, IAgreementConsentType iConsentType, IConsentTypeStatus iTypeStatus) {
            agreement = iAgreement;
            consentType = iConsentType;
            consentTypeStatus = iTypeStatus;
        }

        ISdkAgreement getAgreement() {
            return agreement;
        }

        @Override
        public IAgreementConsentType getConsentType() {
            return consentType;
        }

        private IConsentTypeStatus getConsentTypeStatus() {
            return consentTypeStatus;
        }

        private void updateConsentTypeStatus(IConsentTypeStatus status) {
            consentTypeStatus = status;
        }
    }

    /**
     * Status values stored in the cache and compared in getListForConsentBox.
     */
    public final static int STATUS_UNDEFINED = 0;
    public final static int STATUS_ACCEPTED = 1;
    public final static int STATUS_DECLINED = 2;

    /**
     * Country states that SharedPreferencesCache keeps under its country key; there, only
     * COUNTRY_EU turns the consent box on.
     */
    public final static int COUNTRY_UNDEFINED = 4;
    public final static int COUNTRY_EU = 5;
    public final static int COUNTRY_NON_EU = 6;

}
