package com.lornerex.screenrecording.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.FontHelper;
import com.lornerex.device.ProjectionHolder;
import com.lornerex.screenrecording.RecordingStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen to an MP4 in the Movies folder. The service runs exactly while a recording
 * runs: others decide "is recording" by whether this service is running, so every way a recording
 * ends (stop action, failure, projection revoked) also stops the service. The start and stop
 * actions are broadcast back so the floating panel can flip its recording tile.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecorderService extends Service {
    private static final String ACTION_START = "com.assistivetouch.screenrecorder.services.action.startrecording";
    private static final String ACTION_STOP = "com.assistivetouch.screenrecorder.services.action.stoprecording";
    private static final int NOTIFICATION_ID = 102;

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private File outputFile;
    private RecordingStatus.State state = RecordingStatus.State.STOPPED;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the start action starts a recording; anything else (the stop action) ends it. A start
     * while already recording is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            if (state == RecordingStatus.State.STOPPED) {
                startRecording(intent);
            }
        } else {
            stopRecording();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (state == RecordingStatus.State.RECORDING) {
            stopRecording();
        }
        super.onDestroy();
    }

    /**
     * The service goes to the foreground before the projection is taken, as Android 10+ requires.
     * Any failure (no grant, encoder refused, no storage) ends the service without a recording.
     */
    private void startRecording(Intent intent) {
        startForeground(NOTIFICATION_ID, buildNotification());
        try {
            int resultCode = intent.getIntExtra("recorder_intent_result", 0);
            Intent data = intent.getParcelableExtra("recorder_intent_data");
            // RESULT_OK (-1) is also what the request activity passes for a reused grant, which
            // ProjectionHolder keeps.
            if (data == null && resultCode == Activity.RESULT_OK) {
                data = ProjectionHolder.getInstance(this).getResultIntent();
            }
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // The user (or the system) can revoke the capture while recording.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    if (state == RecordingStatus.State.RECORDING) {
                        stopRecording();
                    }
                }
            }, null);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            outputFile = new File(dir, "ScreenRecord_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(6000000);
            mediaRecorder.prepare();

            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            state = RecordingStatus.State.RECORDING;
            sendBroadcast(new Intent(ACTION_START).setPackage(getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    /**
     * Frees everything that was set up, announces the stop and ends the service. A recording that
     * never got a frame cannot be finalised (MediaRecorder.stop throws), so its file is deleted.
     */
    private void stopRecording() {
        boolean wasRecording = state == RecordingStatus.State.RECORDING;
        state = RecordingStatus.State.STOPPED;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            try {
                if (wasRecording) {
                    mediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                wasRecording = false;
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaProjection != null) {
            MediaProjection projection = mediaProjection;
            mediaProjection = null;
            projection.stop();
        }
        if (outputFile != null) {
            if (wasRecording) {
                // Makes the video show up in the gallery.
                MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, null, null);
            } else {
                outputFile.delete();
            }
            outputFile = null;
        }
        sendBroadcast(new Intent(ACTION_STOP).setPackage(getPackageName()));
        stopForeground(true);
        stopSelf();
    }

    /**
     * Uses the app's notification channel, created on Android O and later as LorneRexService does.
     */
    private Notification buildNotification() {
        String channelId = "";
        if (FontHelper.isOreoOrLater()) {
            AppUtils.createNotificationChannel(this);
            channelId = "at1_channel_01";
        }
        return new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.recording_notification_title))
                .setContentText(getString(R.string.recording_notification_text))
                .setSmallIcon(R.drawable.ic_recorder_48dp_white)
                .setOngoing(true)
                .build();
    }
}
