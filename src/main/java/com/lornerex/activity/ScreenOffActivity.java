package com.lornerex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Turns the screen off without locking it (the "lock delay" option), so the device locks after
 * its own delay and fingerprint or smart lock keep working. The screen-off timeout is set to the
 * shortest value while a black screen is shown; the system clamps it to its own minimum. The old
 * timeout is put back as soon as the screen goes off or this screen is left. Needs the
 * write-settings permission, which the caller has checked.
 */
public class ScreenOffActivity extends Activity {
    private int savedTimeout;
    private boolean timeoutRestored = false;

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restoreTimeout();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View blackView = new View(this);
        blackView.setBackgroundColor(Color.BLACK);
        setContentView(blackView);

        savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreTimeout();
        finish();
    }

    @Override
    protected void onDestroy() {
        restoreTimeout();
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    private void restoreTimeout() {
        if (timeoutRestored) return;
        timeoutRestored = true;
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout);
    }
}
