/*
 * Covers screen recording end to end under Robolectric. The setup screen's button either starts
 * ScreenRecordRequestActivity or sends STOP to RecorderService, depending on whether the
 * ActivityManager lists the recorder as running. The request activity asks for capture, or reuses
 * a grant kept in ProjectionHolder. It then counts down 3-2-1 about a second apart, starts
 * RecorderService with the grant as extras, and finishes. RecorderService announces START and STOP
 * through package-limited broadcasts, which the setup label and the panel tile follow. settle
 * advances the main looper in 10 ms steps so that chained timers fire at each step.
 */
package com.lornerex.screenrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.actions.AppConstants;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.device.ProjectionHolder;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.screenrecording.activity.ScreenRecordRequestActivity;
import com.lornerex.screenrecording.activity.ScreenRecordingSetupActivity;
import com.lornerex.screenrecording.service.RecorderService;
import com.lornerex.service.LorneRexService;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Screen recording: the setup screen's button, the capture request and its 3-2-1 countdown,
 * RecorderService's start and stop, and the panel's recording tile. Robolectric has no
 * screen-capture service behind a grant, so a started recording always ends at once in
 * RecorderService's failure path (stop broadcast, service stops): that is what is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingTest {
    /**
     * Used both as service actions and as broadcast actions, so one string serves commands and
     * state updates.
     */
    private static final String START = "com.assistivetouch.screenrecorder.services.action.startrecording";
    private static final String STOP = "com.assistivetouch.screenrecorder.services.action.stoprecording";
    private Application app;

    @Before
    public void setUp() throws Exception {
        com.lornerex.testing.TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Lets time pass in 10 ms steps: with frames paused, a window's pending traversal holds back
     * the looper's messages until the next frame, so one long jump would run a timer chain once.
     */
    private static void settle(long millis) {
        // Worked example: settle(25) idles for 10, 10 and then 5 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
        }
    }

    private void recorderRunning() {
        // Makes the ActivityManager report RecorderService as running, which is how the code below
        // decides between start and stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    /** Runs RecorderService as Android does for the intent; checks it ends with the stop broadcast. */
    private void runRecorderAndExpectStop(Intent intent) {
        // Cleared so that the last broadcast checked below comes from this run only.
        shadowOf(app).clearBroadcastIntents();
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
        settle(100);
        // The service must stop itself rather than be stopped from outside.
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(STOP, last.getAction());
        // The stop broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), last.getPackage());
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setupButtonAsksForCaptureCountsDownAndStartsTheRecorder() {
        ScreenRecordingSetupActivity setup = Robolectric.buildActivity(ScreenRecordingSetupActivity.class).setup().get();
        assertEquals(app.getString(R.string.recording_state_off), text(setup, R.id.recording_state_tv));
        setup.findViewById(R.id.recording_toggle_bt).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecordRequestActivity.class.getName(), request.getComponent().getClassName());

        ScreenRecordRequestActivity activity = Robolectric.buildActivity(ScreenRecordRequestActivity.class, request).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        // The capture prompt is started for a result with request code 1003.
        assertEquals(1003, prompt.requestCode);
        Intent grant = new Intent();
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, grant);
        // The grant is kept in ProjectionHolder for later reuse.
        assertEquals(grant, ProjectionHolder.getInstance(app).getResultIntent());

        // 3, 2, 1 a second apart (give or take a frame), then the recorder starts and the screen closes.
        ImageView count = activity.findViewById(R.id.tv_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The first 50 ms let the first digit draw. Each later second must show a different
        // drawable object, and the service must not start before the third second ends.
        settle(50);
        Drawable three = count.getDrawable();
        assertNotNull(three);
        settle(1000);
        Drawable two = count.getDrawable();
        assertNotSame(three, two);
        settle(1000);
        assertNotSame(two, count.getDrawable());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());
        settle(1000);
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(activity.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());
        // The result code and the grant travel to RecorderService as extras.
        assertEquals(Activity.RESULT_OK, start.getIntExtra("recorder_intent_result", 0));
        assertNotNull(start.getParcelableExtra("recorder_intent_data"));

        // The recorder goes to the foreground first; the capture then fails here, and it must
        // not crash but tell the stop and end.
        runRecorderAndExpectStop(start);
        // The STOP broadcast turns the setup label back to off.
        settle(100);
        assertEquals(app.getString(R.string.recording_state_off), text(setup, R.id.recording_state_tv));
    }

    @Test
    public void setupButtonStopsTheRunningRecording() {
        // Registered before the activity is built, so the button shows stop from the start.
        recorderRunning();
        ScreenRecordingSetupActivity setup = Robolectric.buildActivity(ScreenRecordingSetupActivity.class).setup().get();
        assertEquals(app.getString(R.string.recording_stop), text(setup, R.id.recording_toggle_bt));

        setup.findViewById(R.id.recording_toggle_bt).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getAction());
        runRecorderAndExpectStop(stop);
        settle(100);
        assertEquals(app.getString(R.string.recording_start), text(setup, R.id.recording_toggle_bt));
    }

    @Test
    public void requestEndsOnRefusalReusesAKeptGrantAndRefusesASecondRecording() {
        ScreenRecordRequestActivity refused = Robolectric.buildActivity(ScreenRecordRequestActivity.class).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(refused).getNextStartedActivityForResult();
        // A refused prompt shows the denied toast and finishes without starting anything.
        shadowOf(refused).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.screen_recording_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        Intent kept = new Intent();
        // With a grant already kept, no prompt is started; after the 3-second countdown the
        // service receives the kept intent.
        ProjectionHolder.getInstance(app).setResult(Activity.RESULT_OK, kept);
        shadowOf(app).clearNextStartedActivities();
        ScreenRecordRequestActivity reuse = Robolectric.buildActivity(ScreenRecordRequestActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        settle(3100);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(kept, start.getParcelableExtra("recorder_intent_data"));
        assertTrue(reuse.isFinishing());

        // While a recording runs, the request toasts and finishes at once, and no service starts
        // even after the countdown time has passed.
        recorderRunning();
        ScreenRecordRequestActivity busy = Robolectric.buildActivity(ScreenRecordRequestActivity.class).setup().get();
        assertEquals("Screen already recording", ShadowToast.getTextOfLatestToast());
        assertTrue(busy.isFinishing());
        settle(3100);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void panelTileAsksForStorageStartsOrStopsAndShowsTheRecordingState() {
        // The user has put the recording tile on the panel.
        TrayPreferences.getInstance(app).putString("list_main", "[0,1030,0,0,0,0,0,0,0]");
        TrayPreferences.getInstance(app).putString("list_setting", "[0,0,0,0,0,0,0,0,0]");
        TrayPreferences.getInstance(app).putString("list_favor", "[]");
        ServiceController<LorneRexService> service = Robolectric.buildService(LorneRexService.class).create().startCommand(0, 1);
        settle(100);

        tapRecordingTile();
        // Without storage permission, the tile asks for it first instead of starting the capture
        // request.
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lornerex.activity.RequestPermissionActivity", permission.getComponent().getClassName());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission.getStringExtra("permission_extra"));

        // The user grants it; ShowIconActivity then brings the floating button back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same service instance gets a second command, start id 2, carrying showIconKey, so
        // the floating button shows again.
        service.withIntent(new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground")
                .putExtra(AppConstants.showIconKey, true)).startCommand(0, 2);
        settle(100);
        tapRecordingTile();
        assertEquals(ScreenRecordRequestActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // While the recorder is running, the tile sends STOP instead of starting a new request.
        recorderRunning();
        tapRecordingTile();
        assertEquals(STOP, shadowOf(app).getNextStartedService().getAction());

        // RecorderService's broadcasts flip the tile.
        app.sendBroadcast(new Intent(START).setPackage(app.getPackageName()));
        settle(100);
        assertEquals(1, ActionRegistry.screenRecording.isChecked());
        app.sendBroadcast(new Intent(STOP).setPackage(app.getPackageName()));
        settle(100);
        assertEquals(0, ActionRegistry.screenRecording.isChecked());
    }

    /** Opens the panel from the floating button and taps the recording tile. */
    private void tapRecordingTile() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Every floating view is clicked, because the test does not know which window holds the
        // button.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatingView) view.performClick();
        }
        settle(100);
        GridView grid = null;
        // Only a visible main grid counts, so a hidden popup left from an earlier open is skipped.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View found = root.findViewById(R.id.main_popup_gv_main);
            if (found != null && found.isShown()) grid = (GridView) found;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ActionItem item = (ActionItem) grid.getAdapter().getItem(i);
            if (item != null && item.getAction() == 1030) {
                // The tile is found by its ActionItem id rather than its position, and the click
                // is sent with a null view.
                grid.performItemClick(null, i, i);
                settle(100);
                return;
            }
        }
        throw new AssertionError("no recording tile on the panel");
    }
}
