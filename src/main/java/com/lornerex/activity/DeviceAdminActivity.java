/*
 * Shows LockNoticeDialog and starts LorneRexService with the start action once the user has
 * answered. Confirming opens the system device-admin request for LorneRexDeviceAdminReceiver with
 * request code 1000, and onActivityResult starts the service for that code whatever the result
 * code, so it runs whether or not admin was granted. Cancelling starts the service at once. Any
 * dismissal of the dialog also finishes this activity.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.dialog.LockNoticeDialog;
import com.lornerex.service.LorneRexDeviceAdminReceiver;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

public class DeviceAdminActivity extends Activity {

    /**
     * Shared by onActivityResult and the cancel path so both routes start the service the same
     * way.
     */
    public void startLorneRexService() {
        Intent intent = new Intent(this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            startLorneRexService();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        LockNoticeDialog deviceAdminDialog = new LockNoticeDialog(this, new LockNoticeDialog.LockNoticeCallback() {
            @Override
            public void onConfirm() {
                // Opens the system screen for adding LorneRexDeviceAdminReceiver as device admin,
                // with lock_notice_4 as the explanation.
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(DeviceAdminActivity.this, LorneRexDeviceAdminReceiver.class));
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.lock_notice_4));
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onCancel() {
                startLorneRexService();
                finish();
            }
        });

        deviceAdminDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        deviceAdminDialog.show();
    }
}
