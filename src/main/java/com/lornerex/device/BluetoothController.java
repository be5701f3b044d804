/*
 * Reports and changes the default Bluetooth adapter's on/off state as 1 or 0, and opens the
 * Bluetooth settings screen. The adapter is fetched in the constructor, and setEnabled fetches it
 * again if it is still null.
 */
package com.lornerex.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class BluetoothController {
    private Context context;
    private BluetoothAdapter adapter;

    public BluetoothController(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public int getState() {
        try {
            // With no Bluetooth hardware the adapter is null; the resulting NullPointerException
            // is reported as 0, off.
            return adapter.isEnabled() ? 1 : 0;
        } catch (NullPointerException exception) {
            return 0;
        }
    }

    public void setEnabled(int enabled) {
        if (adapter == null)
            adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // 0 disables; any other value, such as the 1 that ToggleTask passes, enables.
            if (enabled == 0)
                adapter.disable();
            else adapter.enable();
        } catch (NullPointerException exceptions) {
            exceptions.printStackTrace();
        }
    }

    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
