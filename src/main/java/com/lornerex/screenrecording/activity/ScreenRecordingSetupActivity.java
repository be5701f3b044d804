package com.lornerex.screenrecording.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.AppUtils;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.screenrecording.service.RecorderService;

/**
 * The recording screen: one button that starts a recording (through ScreenRecordRequestActivity)
 * or stops the running one, and a line telling which state the recorder is in.
 */
public class ScreenRecordingSetupActivity extends Activity {
    private static final String ACTION_START = "com.assistivetouch.screenrecorder.services.action.startrecording";
    private static final String ACTION_STOP = "com.assistivetouch.screenrecorder.services.action.stoprecording";

    private TextView stateText;
    private Button toggleButton;

    /**
     * RecorderService broadcasts its start and stop. The stop broadcast comes while the service is
     * still running, so the state is taken from the action rather than from the running services.
     */
    private BroadcastReceiver recordingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(ACTION_START.equals(intent.getAction()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_recording_setup);
        stateText = findViewById(R.id.recording_state_tv);
        toggleButton = findViewById(R.id.recording_toggle_bt);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording()) {
                    Intent intent = new Intent(ScreenRecordingSetupActivity.this, RecorderService.class);
                    intent.setAction(ACTION_STOP);
                    startService(intent);
                } else {
                    startActivity(new Intent(ScreenRecordingSetupActivity.this, ScreenRecordRequestActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START);
        filter.addAction(ACTION_STOP);
        registerReceiver(recordingReceiver, filter);
        showState(isRecording());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(recordingReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applySlideOutTransition(this);
    }

    private boolean isRecording() {
        return AppUtils.isServiceRunning(this, RecorderService.class);
    }

    private void showState(boolean recording) {
        if (recording) {
            stateText.setText(R.string.recording_state_on);
            toggleButton.setText(R.string.recording_stop);
        } else {
            stateText.setText(R.string.recording_state_off);
            toggleButton.setText(R.string.recording_start);
        }
    }
}
