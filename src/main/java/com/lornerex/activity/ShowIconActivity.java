package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.actions.AppConstants;
import com.lornerex.ads.AppUtils;
import com.lornerex.service.LorneRexService;

/**
 * Activity with no layout that brings the floating icon back and closes; the mirror of
 * HideIconActivity.
 */
public class ShowIconActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.canDrawOverlays(this)) {
            Intent serviceIntent = new Intent(this, LorneRexService.class);
            serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            serviceIntent.putExtra(AppConstants.showIconKey, true);
            startService(serviceIntent);
        }
        finish();
    }
}
