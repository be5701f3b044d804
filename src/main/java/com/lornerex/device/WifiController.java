/*
 * Wraps the system WifiManager to report Wi-Fi as an int (1 enabled, 0 disabled), to turn it on or
 * off from such an int, and to open the system Wi-Fi settings screen.
 */
package com.lornerex.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiController {
    private Context context;
    private WifiManager wifiManager;

    public WifiController(Context context)
    {
        this.context = context;
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public int getWifiState()
    {
        if (wifiManager.isWifiEnabled())
            return 1;
        else
            return 0;
    }

    /**
     * Only 0 disables; any other value, such as 2 or -1, enables.
     */
    public void setWifiState(int state)
    {
        if (state == 0)
        {
            wifiManager.setWifiEnabled(false);
        }
        else
        {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void openWifiSettings() {
        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK is needed when the stored context is not an Activity, which is the case for a
        // service or application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
