/*
 * Starts LorneRexService as a foreground service whenever this receiver gets any broadcast, but
 * only when AppUtils.canDrawOverlays returns true; the intent's action is never checked.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.lornerex.ads.AppUtils;

public class AutoStart extends BroadcastReceiver {

    public AutoStart() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, LorneRexService.class);
        // The same action string is set wherever LorneRexService is started in these files.
        serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
        if (AppUtils.canDrawOverlays(context))
            ContextCompat.startForegroundService(context, serviceIntent);
    }
}
