/*
 * Reacts to the power-connected broadcast by deciding off the main thread whether to open
 * ChargeScreenDialog, then launching it on the main thread. onReceive starts a ChargeCheckTask.
 * Its doInBackground reads TrayPreferences and checks for another installed package, and its
 * onPostExecute acts on the result.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.lornerex.activity.ChargeScreenDialog;
import com.lornerex.ads.AppUtils;
import com.lornerex.prefs.TrayPreferences;

public class PlugInControlReceiver extends BroadcastReceiver {

    public static PlugInControlReceiver instance;

    public static PlugInControlReceiver getInstance() {
        // Lazily creates one shared receiver; every later call returns that same object.
        if (instance == null) instance = new PlugInControlReceiver();
        return instance;
    }

    public PlugInControlReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PlugInControlReceiver", "onReceive");
        if(intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")){
            new ChargeCheckTask(context).execute();
        }
    }


    class ChargeCheckTask extends AsyncTask<Void, Void, Boolean> {

        Context context;

        public ChargeCheckTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean magicWallInstalled = AppUtils.isPackageInstalled(context, "com.att.assistivetouch2");
           // True only when the user is not premium, the lock-screen option is on and the other
           // package is absent; any one failing suppresses the dialog.
           return !TrayPreferences.getInstance(context).isPremium() && TrayPreferences.getInstance(context).isLockScreen() && ! magicWallInstalled;
        }

        @Override
        protected void onPostExecute(Boolean shouldShowChargeScreen) {
            super.onPostExecute(shouldShowChargeScreen);
            if (shouldShowChargeScreen) {
                Intent dialogIntent = new Intent(context, ChargeScreenDialog.class);
                // NEW_TASK is needed because the context comes from a receiver, not an activity; a
                // refused launch is caught and printed rather than thrown.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                try {
                    context.startActivity(dialogIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
