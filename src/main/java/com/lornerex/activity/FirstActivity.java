/*
 * Entry activity that either starts LorneRexService directly and closes, or hands off to
 * SplashActivity. On each launch it writes the constant 3074 under "last_version_code". So the
 * direct-start path is taken only when the stored value had already reached that number, the
 * AppUtils brand check passes, the service is not running yet and overlay permission is granted.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.astofr.touchmaster.assistive.touch.brett.StartupHelper;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.lornerex.ads.AppUtils;
import com.lornerex.service.LorneRexService;

public class FirstActivity extends Activity {
    /**
     * Compares serviceClass's name with the component class name of each running service. Returns
     * false when none match, which includes an empty list.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartupHelper.init(getApplicationContext());

        // is_increase is true when the stored value is below 3074, for example 0 on first run, and
        // that forces the splash path. It must be read before the next line overwrites the stored
        // value.
        boolean is_increase = 3074 > SharedPreferenceHelper.getInstance(FirstActivity.this).getInt("last_version_code", 0);
        SharedPreferenceHelper.getInstance(FirstActivity.this).putInt("last_version_code", 3074);
        // Same version as last launch: start the service directly instead of showing the splash
        if (AppUtils.isOemBrandRestricted()
                && !is_increase
                && !isServiceRunning(LorneRexService.class)
                && AppUtils.canDrawOverlays(this)
        ) {
            Intent serviceIntent = new Intent(FirstActivity.this, LorneRexService.class);
            serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            ContextCompat.startForegroundService(this, serviceIntent);

            finish();
        } else {
            // NEW_TASK lets the splash start as its own task even though this activity has already
            // called finish().
            finish();
            startActivity(new Intent(FirstActivity.this, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
