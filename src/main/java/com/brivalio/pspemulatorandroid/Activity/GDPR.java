/*
 * First-launch consent screen. When PreferenceManager says the app has been launched before, it
 * hands straight off to Splash. Otherwise it shows a dialog with two policy links and an accept
 * button. Accepting clears the first-launch flag before opening Splash, so the next start takes
 * the skip path. Both paths finish this activity, so Back does not return to it.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivalio.pspemulatorandroid.R;

public class GDPR extends AppCompatActivity
{
    private PreferenceManager prefManager;
    Dialog myDialog;
    public String linkpriv = "https://appmaker.example/p/blog-page.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PreferenceManager(this);
        // The return stops the layout and dialog setup below from running on an activity that is
        // already finishing.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
            return;
        }
        setContentView(R.layout.activity_gdpr);

        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.isigdpr);
        TextView privkita = (TextView) myDialog.findViewById(R.id.privKita);
        privkita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(linkpriv));
                startActivity(browserIntent);
            }
        });
        final TextView privadmob = (TextView) myDialog.findViewById(R.id.privadmob);

        Button btnFollow = (Button) myDialog.findViewById(R.id.btnfollow);//untuk mendapatkan id dari button di dialogmu


        // The flag is written with a synchronous commit before Splash starts, and the dialog is
        // dismissed before this activity finishes.
        btnFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    prefManager.setFirstTimeLaunch(false);
                    myDialog.dismiss();
                    startActivity(new Intent(GDPR.this, Splash.class));
                    finish();
            }
        });

        privadmob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://policies.google.com/technologies/partner-sites"));
                startActivity(browserIntent);
            }
        });

        // A transparent window background lets the isigdpr layout draw its own shape instead of
        // sitting on the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Writes the flag as false again, although it is only reached when the flag already reads
     * false.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(GDPR.this, Splash.class));
        finish();
    }
}
