/*
 * Reports whether the GPS location provider is enabled, as 1 or 0, and opens the system
 * location-source settings screen.
 */
package com.lornerex.device;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationController {
    private Context context;
    private LocationManager locationManager;

    public LocationController(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public int isGpsEnabled() {
        // Only the GPS provider is checked, so a device with only network location enabled returns
        // 0.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    public void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
