/*
 * Sends LorneRexService a start intent carrying false under AppConstants.showIconKey and then
 * closes at once; without overlay permission it only finishes.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.actions.AppConstants;
import com.lornerex.ads.AppUtils;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

public class HideIconActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m.loadAds(this);
        Intent serviceIntent = new Intent(this, LorneRexService.class);
        serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        serviceIntent.putExtra(AppConstants.showIconKey, false);
        // The permission check comes after the intent is built but before it is sent, so nothing
        // reaches the service without overlay permission.
        if(!AppUtils.canDrawOverlays(this)) {
            finish();
            return;
        }
        startService(serviceIntent);

        finish();
    }
}
