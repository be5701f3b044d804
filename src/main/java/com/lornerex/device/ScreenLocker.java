/*
 * Turns the screen off in one of two ways, chosen by the lock-delay preference. With it set,
 * ScreenOffActivity is started, after first sending the user to grant write-settings access if it
 * is missing. Otherwise the device-policy lockNow call is used when this app's admin receiver is
 * active. When it is not active, DeviceAdminActivity is started.
 */
package com.lornerex.device;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lornerex.ads.AppUtils;
import com.lornerex.activity.DeviceAdminActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexDeviceAdminReceiver;

public class ScreenLocker {
    private Context context;
    private ComponentName adminComponent;
    private DevicePolicyManager devicePolicyManager;

    public ScreenLocker(Context context) {
        this.context = context;
    }

    public void lockScreen() {
        Intent intent;
        if (TrayPreferences.getInstance(context).isLockDelayKey()) {
            // Returns after opening the permission screen; lockScreen has to be called again once
            // access is granted.
            if (!AppUtils.canWriteSettings(context)) {
                AppUtils.openWriteSettings(context);
                return;
            }
            intent = new Intent(context, ScreenOffActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(context, LorneRexDeviceAdminReceiver.class);

            if (devicePolicyManager.isAdminActive(adminComponent)) {
                try {
                    // Success and SecurityException both return here, so the admin activity is
                    // shown only when admin is inactive.
                    devicePolicyManager.lockNow();
                    return;
                } catch (SecurityException exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            intent = new Intent(context, DeviceAdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Reached only by the two activity branches; the lockNow paths have already returned.
        context.startActivity(intent);
    }
}
