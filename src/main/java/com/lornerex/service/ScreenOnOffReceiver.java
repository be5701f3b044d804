/*
 * Opens ChargeScreenDialog on any broadcast this receiver gets, provided the device is charging
 * and the same preference and package conditions as the power-connected path hold. onReceive hands
 * off to ChargeCheckTask. Its background step combines TrayPreferences, isCharging and a package
 * check, and its main-thread step posts the launch 200 ms later.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;

import com.lornerex.activity.ChargeScreenDialog;
import com.lornerex.ads.AppUtils;
import com.lornerex.prefs.TrayPreferences;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    public static ScreenOnOffReceiver instance;

    public static ScreenOnOffReceiver getInstance() {
        if (instance == null) instance = new ScreenOnOffReceiver();
        return instance;
    }

    public static boolean isCharging(Context context) {
        // Passing a null receiver registers nothing and just returns the last sticky
        // battery-status broadcast.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 covers a missing extra and 0 means running on battery; both fall outside the three
        // plugged types below and read as not charging.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    public ScreenOnOffReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so every broadcast this receiver is registered for
        // triggers the check.
        new ChargeCheckTask(context).execute();
    }


    class ChargeCheckTask extends AsyncTask<Void, Void, Boolean> {

        Context context;

        public ChargeCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean magicWallInstalled = AppUtils.isPackageInstalled(context, "com.att.assistivetouch2");
            return !TrayPreferences.getInstance(context).isPremium() && TrayPreferences.getInstance(context).isLockScreen() && isCharging(context) && ! magicWallInstalled;
        }

        @Override
        protected void onPostExecute(Boolean shouldShowChargeScreen) {
            super.onPostExecute(shouldShowChargeScreen);
            if (shouldShowChargeScreen) {
                // The no-argument Handler binds to the calling thread's looper, which is the main
                // thread because onPostExecute runs there.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent dialogIntent = new Intent(context, ChargeScreenDialog.class);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        try {
                            context.startActivity(dialogIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);

            }
        }
    }
}
