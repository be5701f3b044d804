/*
 * Reads and writes the system auto-rotate setting (accelerometer rotation) as an int, 1 for on and
 * 0 for off.
 */
package com.lornerex.device;

import android.content.Context;
import android.provider.Settings;

public class RotationController {
    private Context context;

    public RotationController(Context context) {
        this.context = context;
    }

    public int getAutoRotate() {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException ex) {
            ex.printStackTrace();
            // A missing setting is treated as off.
            return 0;
        }
    }

    public void setAutoRotate(int enabled) {
        // Writing a system setting needs the write-settings permission; without it this call
        // throws SecurityException.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled);
    }
}
