/*
 * Shows the device admin tips and keeps the user here until OK is tapped, which closes the screen
 * and stores isAccept as true through SharedPreferenceHelper.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.facebook.android.gms.ads.m;

public class DeviceAdminNoticeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(R.layout.activity_device_admin_tips);

        findViewById(R.id.btOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the preference write on the next line still
                // runs.
                DeviceAdminNoticeActivity.this.finish();
                SharedPreferenceHelper.getInstance(DeviceAdminNoticeActivity.this).putBoolean("isAccept", true);
            }
        });
    }

    /**
     * Left empty so the back key does nothing and OK is the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
