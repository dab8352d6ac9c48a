/*
 * Stores GDPR consent statuses and the user's EU/non-EU country state in the private "gdpr_cache"
 * SharedPreferences. Each status is an int keyed by "<sdk identifier>-<consent type id>", and the
 * country state is kept under "c_code". While no country is stored, construction starts a location
 * lookup whose callback records EU or non-EU. Only an EU result makes shouldShowConsentBox return
 * true.
 */
package com.ap.gdpr.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ap.gdpr.internal.ConsentTypeStatus;
import com.ap.gdpr.internal.GdprInternal;
import com.ap.gdpr.internal.IAgreementConsentType;
import com.ap.gdpr.internal.IConsentTypeStatus;
import com.ap.gdpr.internal.IConsentTypeStatusCache;
import com.ap.gdpr.internal.ISdkAgreement;

public class SharedPreferencesCache implements IConsentTypeStatusCache {

    private final SharedPreferences sharedPreferences;
    private final String COUNTRY_CODE_KEY = "c_code";

    public SharedPreferencesCache(Context context) {
        sharedPreferences = context.getSharedPreferences("gdpr_cache", Context.MODE_PRIVATE);

        int currentCountryState = sharedPreferences.getInt(COUNTRY_CODE_KEY, GdprInternal.COUNTRY_UNDEFINED);
        // The lookup starts on every construction until a country value has been stored, so a
        // lookup that has not yet called back is started again next time.
        if (GdprInternal.COUNTRY_UNDEFINED == currentCountryState) {
            GeoHelper.fetchLocation(context, new GeoHelper.ICountryDetect() {
                @Override
                public void locationDetected(boolean eu) {
                    if (eu) {
                        setShouldShowConsentBox(GdprInternal.COUNTRY_EU);
                    } else {
                        setShouldShowConsentBox(GdprInternal.COUNTRY_NON_EU);
                    }
                }
            });
        }
    }

    @Override
    public void putConsentTypeStatus(ISdkAgreement agreement, IConsentTypeStatus typeStatus) {
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new value
        // immediately.
        sharedPreferences.edit().putInt(getIdentifier(agreement, typeStatus.getConsentType()), typeStatus.getStatus()).apply();
    }

    @Override
    public IConsentTypeStatus getConsentTypeStatus(ISdkAgreement agreement, IAgreementConsentType consentType) {
        // A pair that was never cached yields a status of STATUS_UNDEFINED rather than null.
        int status = sharedPreferences.getInt(getIdentifier(agreement, consentType), GdprInternal.STATUS_UNDEFINED);
        return new ConsentTypeStatus(consentType, status);
    }

    @Override
    public boolean shouldShowConsentBox() {
        int currentCountryState = sharedPreferences.getInt(COUNTRY_CODE_KEY, GdprInternal.COUNTRY_UNDEFINED);
        // Both undefined and non-EU give false, so the box stays hidden until detection reports
        // EU.
        return GdprInternal.COUNTRY_EU == currentCountryState;
    }

    @Override
    public void setShouldShowConsentBox(int countryState) {
        sharedPreferences.edit().putInt(COUNTRY_CODE_KEY, countryState).apply();
    }

    private String getIdentifier(ISdkAgreement agreement, IAgreementConsentType consentType) {
        // For example, sdk identifier "sdkA" and consent id "ads" give the key "sdkA-ads".
        return agreement.getSdkIdentifier() + "-" + consentType.getConsentTypeId();
    }

}
