/*
 * Wraps one private SharedPreferences file holding a single first-launch flag, which GDPR reads to
 * choose between showing the consent dialog and going straight to Splash.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager
{
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "androidhive-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so the flag is saved before the caller moves on.
        editor.commit();
    }
    public boolean isFirstTimeLaunch() {
        // When nothing has been stored yet, the default of true marks this as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
