/*
 * Shows the menu list. On a tap it starts Konten with the index the adapter passes, stored in the
 * posisi extra. After building the list it initialises the consent framework, registers the
 * agreement and shows the consent box, in that order.
 */
package com.brivalio.pspemulatorandroid.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ap.gdpr.AirpushGdpr;
import com.ap.gdpr.ApAgreement;
import com.ap.gdpr.android.ConsentBox;
import com.brivalio.pspemulatorandroid.AppaActivity;
import com.brivalio.pspemulatorandroid.MenuAdapter;
import com.brivalio.pspemulatorandroid.R;

/**
 * The menu: one row per entry of AppaActivity's menulist; a tap opens that entry in Konten.
 */
public class Beranda extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beranda);
        RecyclerView menu = (RecyclerView) findViewById(R.id.rvMenu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        // menulist comes from the Application instance, whose onCreate fills it before any
        // activity is created.
        menu.setAdapter(new MenuAdapter(AppaActivity.getInstance().menulist, this, new MenuAdapter.ActionListener() {
            @Override
            public void playClick(View view, int i) {
                Intent intent = new Intent(Beranda.this, Konten.class);
                intent.putExtra("posisi", i);
                startActivity(intent);
            }
        }));

        // These calls run on every creation of this activity, including recreation after a
        // rotation, so the box is shown again each time.
        AirpushGdpr.init(getApplicationContext());
        AirpushGdpr.registerAgreement(ApAgreement.getAgreement(getApplicationContext()));
        new ConsentBox(this).show();
    }
}
