package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.ads.InterstitialHelper;

/**
 * Loads the interstitial that MainActivity shows, then opens MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialHelper.loadInterstitial(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
