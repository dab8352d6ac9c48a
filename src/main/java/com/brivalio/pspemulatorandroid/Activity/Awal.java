/*
 * Activity that only inflates the activity_awal layout when created, with no listeners, navigation
 * or other setup of its own.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivalio.pspemulatorandroid.R;

public class Awal extends AppCompatActivity
{
    private PreferenceManager prefManager;
    Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awal);
    }
}
