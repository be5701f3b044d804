/*
 * Checks the toggles on the popup's settings page: wifi, Bluetooth, auto-rotate, flashlight, sound
 * mode and volume. Also holds PopupHost, the helper that the device tests share. PopupHost.start
 * runs LorneRexService the way MainActivity starts it and finds the floating button among the
 * window manager's views. open clicks the button and takes the latest dialog as the popup; tap and
 * longPress act on that popup's grids and then idle the looper. The ActionRegistry state a tile
 * reports is checked through isChecked, which returns an int (0 off, 1 on, or the ringer mode for
 * sound).
 */
package com.lornerex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.activity.RequestPermissionActivity;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;

/** The toggles on the popup's default settings page. */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
    /**
     * Grid on the settings page; positions in the tests index this grid.
     */
    private static final int SETTING = R.id.main_popup_gv_setting;
    private PopupHost host;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        host = PopupHost.start();
        audio = host.app.getSystemService(AudioManager.class);
    }

    /**
     * On the default layout, main position 5 switches the popup to the settings page.
     */
    private void openSettingsPage() {
        host.open();
        host.tap(R.id.main_popup_gv_main, 5);
    }

    @Test
    public void wifiTileSwitchesWifiFromItsCurrentState() {
        WifiManager wifi = host.app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        openSettingsPage();
        assertEquals(0, ActionRegistry.wifi.isChecked());
        host.tap(SETTING, 0);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, ActionRegistry.wifi.isChecked());
        host.tap(SETTING, 0);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bluetoothTileSwitchesTheAdapter() {
        // The shadow adapter's starting state is not fixed here, so both assertions are relative
        // to before.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean before = adapter.isEnabled();
        openSettingsPage();
        host.tap(SETTING, 1);
        assertEquals(!before, adapter.isEnabled());
        assertEquals(before ? 0 : 1, ActionRegistry.bluetooth.isChecked());
    }

    @Test
    public void rotationTileWritesAutoRotate() {
        ContentResolver resolver = host.app.getContentResolver();
        openSettingsPage();
        host.tap(SETTING, 2);
        // The -1 default tells an unwritten value apart from 0.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        host.tap(SETTING, 2);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void flashlightTileAsksForTheCameraThenSwitchesTheTorch() {
        openSettingsPage();
        // Without CAMERA, the tap starts RequestPermissionActivity and hides both the popup and
        // the floating button.
        host.tap(SETTING, 7);
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Manifest.permission.CAMERA, request.getStringExtra("permission_extra"));
        assertFalse(host.popup.isShowing());
        assertFalse(host.button.isAttachedToWindow());

        CameraManager camera = host.app.getSystemService(CameraManager.class);
        // A camera with id "0" must exist before the torch can be switched.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        openSettingsPage();
        host.tap(SETTING, 7);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertEquals(1, ActionRegistry.flashlight.isChecked());
        host.tap(SETTING, 7);
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertEquals(0, ActionRegistry.flashlight.isChecked());
    }

    @Test
    public void soundModeTileStepsNormalVibrateSilentOnceAllowed() {
        openSettingsPage();
        // Without Do Not Disturb access, the tap opens the policy-access screen and leaves the
        // ringer mode unchanged.
        host.tap(SETTING, 6);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        assertFalse(host.popup.isShowing());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The user allows "Do not disturb" access.
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        openSettingsPage();
        // Starting from NORMAL, each tap steps vibrate, then silent, then back to normal, and
        // isChecked returns the same ringer-mode constant.
        for (int mode : new int[]{AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL}) {
            host.tap(SETTING, 6);
            assertEquals(mode, audio.getRingerMode());
            assertEquals(mode, ActionRegistry.soundMode.isChecked());
        }
    }

    @Test
    public void volumeTilesActOnTheStreamInUse() {
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        openSettingsPage();
        // Levels differ per stream, so the stream a tile acted on shows in the result.
        setVolumes(3, 6, 4);
        host.tap(SETTING, 5);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        host.tap(SETTING, 8);
        host.tap(SETTING, 8);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Long presses: up to the maximum, down to silence.
        host.longPress(SETTING, 5);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        host.longPress(SETTING, 8);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));

        // With music playing, the raise acts on music (6 to 7). In a call, the lower acts on the
        // voice-call stream (4 to 3), even though music is still marked active.
        shadowOf(audio).setIsMusicActive(true);
        setVolumes(2, 6, 4);
        host.tap(SETTING, 5);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setMode(AudioManager.MODE_IN_CALL);
        setVolumes(2, 6, 4);
        host.tap(SETTING, 8);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    /**
     * Flags 0 set the levels without any volume UI.
     */
    private void setVolumes(int ring, int music, int call) {
        audio.setStreamVolume(AudioManager.STREAM_RING, ring, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, call, 0);
    }
}

/** Starts the floating-button service as MainActivity does and drives its popup as a user. */
final class PopupHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that later tests can send the service further start commands.
     */
    ServiceController<LorneRexService> controller;
    LorneRexService service;
    /**
     * The last FloatingView found in the window manager, or null if none was added.
     */
    FloatingView button;
    /**
     * Set by open to the latest shown dialog; tap and longPress read it.
     */
    Dialog popup;

    /** mainIds, when given, are the main grid's tiles. */
    static PopupHost start(int... mainIds) {
        // The overlay permission must be granted before the service tries to add its floating
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTasks run in place; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PopupHost host = new PopupHost();
        // Without ids, the stored layout is left as it is. With ids, the default actions are
        // registered first and then the layout is saved; for example, {1, 2} is stored as "[1,
        // 2]".
        if (mainIds.length > 0) {
            ((LorneRexApplication) host.app).initDefaultActions();
            TrayPreferences.getInstance(host.app).putString("list_main", Arrays.toString(mainIds));
        }
        // Same action as MainActivity uses; startCommand(0, 1) means no flags and start id 1.
        host.controller = Robolectric.buildService(LorneRexService.class, new Intent(host.app, LorneRexService.class)
                .setAction("com.truiton.foregroundservice.action.startforeground")).create().startCommand(0, 1);
        host.service = host.controller.get();
        // Idling first lets the service attach its windows before they are scanned.
        idle();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatingView) host.button = (FloatingView) view;
        }
        return host;
    }

    static void idle() {
        // 50 ms is enough here for the posted UI work after a click to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A tap on the floating button opens the popup (its default one-tap action). */
    void open() {
        button.performClick();
        idle();
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
    }

    GridView grid(int id) {
        return popup.findViewById(id);
    }

    void tap(int gridId, int position) {
        GridView grid = grid(gridId);
        // The child view at the position is passed along with the position itself as the item id,
        // as a real touch would.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    void longPress(int gridId, int position) {
        // The long click goes to the child view itself, because GridView's item click helper has
        // no long-press form.
        grid(gridId).getChildAt(position).performLongClick();
        idle();
    }

    /** Drags a seek bar's thumb to progress as a finger would; lift ends the touch. */
    static void drag(SeekBar bar, int progress, boolean lift) {
        // x is the fraction of the track given by progress. For example, with padding 10 on each
        // side, width 220 and max 100, progress 50 gives 10 + 200 * 50 / 100 = 110.
        int left = bar.getPaddingLeft();
        float x = left + (bar.getWidth() - left - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With lift false the finger stays down, so a caller can check the bar while it is still
        // being dragged.
        if (lift) bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
