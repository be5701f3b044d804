/*
 * Shows the already-boosted screen and, when TrayPreferences does not mark the user premium, loads
 * a secondary native ad through AdManager2 and the main native ad through NativeAds.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.facebook.android.gms.ads.m;

public class AlreadyBoostActivity extends Activity implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(R.layout.activity_already_boost);

        if (!TrayPreferences.getInstance(this).isPremium()) {
            AdManager2.loadNativeAdSecondary(this);
            NativeAds.loadMainNativeAd(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only setting_bt_up is handled; it closes the screen, and clicks on any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.setting_bt_up:
                finish();
                break;
        }
    }
}
