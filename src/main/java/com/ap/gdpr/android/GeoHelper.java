package com.ap.gdpr.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the user is in the EU or the EEA, from the country of the mobile network, else of
 * the SIM, else of the device's locale.
 */
public final class GeoHelper {
    /**
     * Lower-case ISO country codes of the 27 EU members plus Iceland, Liechtenstein and Norway.
     * Lookups lower-case the detected code first.
     */
    private static final Set<String> EU_AND_EEA = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no"));

    public interface ICountryDetect {
        void locationDetected(boolean eu);
    }

    /**
     * Calls back at once with the result; not at all while the country is unknown.
     */
    public static void fetchLocation(Context context, ICountryDetect countryDetect) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getSimCountryIso();
            }
        }
        // Reached when there is no telephony service, or when both the network and SIM countries
        // are empty. If the locale country is also empty, no callback happens at all.
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        if (!country.isEmpty()) {
            countryDetect.locationDetected(EU_AND_EEA.contains(country.toLowerCase(Locale.US)));
        }
    }
}
