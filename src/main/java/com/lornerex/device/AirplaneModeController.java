/*
 * Opens the system airplane-mode settings screen and reads whether airplane mode is on from the
 * system setting airplane_mode_on.
 */
package com.lornerex.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.lornerex.ads.ToastHelper;

public class AirplaneModeController {
    private Context context;

    public AirplaneModeController(Context context) {
        this.context = context;
    }

    public void openSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // A device without this settings screen gets a short toast instead of a crash.
            ToastHelper.showAtBottomWithDuration(context, "This device is not supported!", Toast.LENGTH_SHORT);
        }
    }

    public boolean isAirplaneModeOn() {
        // A missing setting defaults to 0 and so reads as off; any nonzero value counts as on.
        return Settings.System.getInt(this.context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }
}
