/*
 * Obtains screen-capture consent, runs a countdown, then starts RecorderService with the grant and
 * finishes. onCreate takes one of three paths: reuse a grant stored in ProjectionHolder, ask for a
 * new one through the system capture dialog (request 1003), or report that recording is already
 * running. onActivityResult stores a returned grant and starts the countdown. When the countdown
 * finishes, its callback hides the countdown view, sends the start intent to the service and
 * closes the activity. Results for request 1002 go to permissionListener as an overlay-permission
 * outcome.
 */
package com.lornerex.screenrecording.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.device.ProjectionHolder;
import com.lornerex.screenrecording.PermissionResultListener;
import com.lornerex.screenrecording.service.RecorderService;
import com.lornerex.screenrecording.view.CountdownView;
import com.facebook.android.gms.ads.m;

/**
 * Activity to request permission to use Screen Recording
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordRequestActivity extends Activity {

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    private PermissionResultListener permissionListener;

    private ImageView countView;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        // Settings.canDrawOverlays exists only from API 23; below that the overlay permission
        // comes with installation, so it is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(ScreenRecordRequestActivity.this)) {
                permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_DENIED});
            }
            return;
        }
        permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private void showCountdownThenStart(final int resultCode, final Intent data) {
        // The countdown draws into countView, which onCreate hides and which is visible only while
        // the countdown runs.
        final CountdownView countdown = new CountdownView(countView, 3);
        countdown.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void onCountdownFinished(CountdownView countdownView) {
                // The service is started before finish() so the grant is handed off before the
                // activity closes.
                countView.setVisibility(View.GONE);
                startRecorderService(resultCode, data);
                finish();
            }
        });
        countView.setVisibility(View.VISIBLE);
        countdown.start();
    }

    /**
     * Back presses are swallowed without calling super, so Back does not close the activity during
     * the request or the countdown.
     */
    @Override
    public void onBackPressed() {
    }


    private boolean isServiceRunning(Class<?> cls) {
        // Matches each running service's fully qualified class name against cls, so renaming or
        // moving RecorderService still matches.
        for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startRecorderService(int resultCode, Intent resultData) {
        Intent serviceIntent = new Intent(ScreenRecordRequestActivity.this, RecorderService.class);
        serviceIntent.setAction("com.assistivetouch.screenrecorder.services.action.startrecording");
        // The grant's Intent and its result code travel to the service as extras under these two
        // keys.
        serviceIntent.putExtra("recorder_intent_data", resultData);
        serviceIntent.putExtra("recorder_intent_result", resultCode);
        startService(serviceIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled screen-capture request (RESULT_CANCELED for 1003) shows the denial
        // toast. Every other result is stored and used to start recording.
        if (requestCode == 1002) {
            requestOverlayPermission();
        } else if (resultCode != RESULT_CANCELED || requestCode != 1003) {
            // For example, request 1003 with RESULT_OK stores the grant here, and a later launch
            // with no recording running takes the reuse path in onCreate without showing the
            // system dialog again.
            ProjectionHolder.getInstance(this).setResult(resultCode, data);
            showCountdownThenStart(resultCode, data);
        } else {
            Toast.makeText(this, getString(R.string.screen_recording_permission_denied), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        m.loadAds(this);
        setContentView(R.layout.activity_start_recording);
        // The countdown view stays hidden until a countdown begins.
        countView = findViewById(R.id.tv_count);
        countView.setVisibility(View.GONE);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The running check is taken once for the first two branches, while the third branch
        // queries the service list again.
        boolean isRecording = isServiceRunning(RecorderService.class);
        Log.e("XXXXXX", (mediaProjection == null) + " " + isServiceRunning(RecorderService.class));
        // A stored grant is reused with RESULT_OK, without asking the user again.
        if (ProjectionHolder.getInstance(ScreenRecordRequestActivity.this).getResultIntent() != null && !isRecording) {
            showCountdownThenStart(RESULT_OK, ProjectionHolder.getInstance(this).getResultIntent());
        } else if (ProjectionHolder.getInstance(ScreenRecordRequestActivity.this).getResultIntent() == null && !isRecording) {
            // The system consent dialog's answer comes back through onActivityResult with request
            // code 1003.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1003);
        } else if (isServiceRunning(RecorderService.class)) {
            Toast.makeText(this, "Screen already recording", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If no listener has been set, the results are dropped after the superclass call.
        if (permissionListener != null) {
            permissionListener.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
