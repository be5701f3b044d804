/*
 * Tests the charge screen end to end. Creating LorneRexService registers receivers for
 * power-connected and screen-on; those receivers start ChargeScreenDialog as a new-task activity,
 * and the dialog shows the battery extras and can turn the lock-screen preference off. Tests push
 * battery state as ACTION_BATTERY_CHANGED broadcasts, advance the main looper by fixed durations,
 * and count charge screens by draining the application's started-activity queue. Setup grants
 * overlay permission and runs AsyncTask background work on the calling thread, so only looper time
 * decides when results appear.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.ChargeScreenDialog;
import com.lornerex.activity.MainActivity;
import com.lornerex.prefs.TrayPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The charge screen: LorneRexService registers the power-connected and screen-on receivers
 * (Android 8+), which open ChargeScreenDialog when the lock screen setting is on; the dialog
 * shows the battery state and can turn the setting off.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        com.lornerex.testing.TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The receivers' checks run in an AsyncTask; here the background step runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Intent battery(int plugged, int level, int status) {
        // Carries the three extras the receivers and the dialog read; when sent sticky it stays
        // available as the current battery state after delivery.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Drains the started activities; returns how many were the charge screen. */
    private int chargeScreensStarted() {
        int count = 0;
        Intent started;
        // Any started activity that is not the charge screen, or that lacks
        // FLAG_ACTIVITY_NEW_TASK, fails the test instead of being skipped. Because the loop
        // empties the queue, a later call counts only new starts.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(ChargeScreenDialog.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            count++;
        }
        return count;
    }

    @Test
    public void screenOnWhileChargingOpensTheChargeScreen() {
        Robolectric.buildService(LorneRexService.class).create();
        // Plug value 0 with a discharging status: a screen-on must then open nothing, even after a
        // full second.
        app.sendStickyBroadcast(battery(0, 60, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, chargeScreensStarted());

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_USB, 60, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The charge screen must appear exactly 200 ms after screen-on: none at 199 ms and one
        // after the next 1 ms, so changing that delay breaks this pair of checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(0, chargeScreensStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, chargeScreensStarted());
    }

    @Test
    public void powerConnectedOpensTheChargeScreenUntilTheUserDisablesIt() {
        ServiceController<LorneRexService> service = Robolectric.buildService(LorneRexService.class).create();
        // Creating the service must register the very singleton instance
        // PlugInControlReceiver.getInstance returns.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED))
                .contains(PlugInControlReceiver.getInstance()));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        assertTrue(chargeScreensStarted() >= 1);

        // The user opens the charge screen's menu and chooses DISABLE.
        ChargeScreenDialog dialog = Robolectric.buildActivity(ChargeScreenDialog.class,
                new Intent(app, ChargeScreenDialog.class)).setup().get();
        // Tapping the menu container must make tv_menu visible; clicking tv_menu opens an
        // AlertDialog whose negative button is the DISABLE choice.
        dialog.findViewById(R.id.iv_menu_container).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_menu).getVisibility());
        dialog.findViewById(R.id.tv_menu).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // Choosing DISABLE must both clear the lock-screen preference and finish the dialog.
        assertFalse(TrayPreferences.getInstance(app).isLockScreen());
        assertTrue(dialog.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        // With the preference off, a power-connected event must start no activity of any kind.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The main screen's charge-screen switch shows it off; turning it on brings the screen back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat chargeSwitch = main.findViewById(R.id.lockscreen_switch_sw_onoff);
        assertFalse(chargeSwitch.isChecked());
        // Clicking the switch must write the preference at once, before any looper time passes.
        chargeSwitch.performClick();
        assertTrue(TrayPreferences.getInstance(app).isLockScreen());
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the main screen started
        // The loop above discarded what MainActivity started, so chargeScreensStarted sees only
        // new starts and its class check cannot trip on them.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        settle(); // the main screen's window takes a frame first
        assertTrue(chargeScreensStarted() >= 1);

        // The service gives its runtime receivers back when it is destroyed.
        service.destroy();
        // After destroy, the screen-on singleton must no longer be registered.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON))
                .contains(ScreenOnOffReceiver.getInstance()));
    }

    @Test
    public void chargeScreenShowsTheBatteryState() {
        // Built without extras, the dialog gets all of its content from the battery broadcasts
        // sent below.
        ChargeScreenDialog dialog = Robolectric.buildActivity(ChargeScreenDialog.class).setup().get();
        TextView stage1 = dialog.findViewById(R.id.tv_state_1);
        TextView stage2 = dialog.findViewById(R.id.tv_state_2);
        int green = app.getColor(R.color.text_green);
        // A dark screen, so that the white and half-white stage texts read on it.
        View root = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // A luminance below 0.1 means near black. The root background must be a ColorDrawable, or
        // the cast throws.
        assertTrue(Color.luminance(((ColorDrawable) root.getBackground()).getColor()) < 0.1f);

        // Temperature is given in tenths of a degree and voltage in millivolts, so 315 must read
        // as 31°C (31.5 shown without the fraction) and 4123 as 4.12V.
        app.sendBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC, 87, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        settle();
        assertEquals("87", text(dialog, R.id.fragment_lockscreen_tvBattery));
        assertEquals(87, ((ProgressBar) dialog.findViewById(R.id.progress_battery)).getProgress());
        assertEquals("Charging", text(dialog, R.id.fragment_lockscreen_tv_status));
        assertEquals("Good", text(dialog, R.id.fragment_lockscreen_tvHealth));
        assertEquals("31\u00B0C", text(dialog, R.id.tvTemp));
        assertEquals("4.12V", text(dialog, R.id.tvVol));
        // 80..94 is stage 2.
        assertEquals(green, stage2.getCurrentTextColor());
        assertTrue(stage1.getCurrentTextColor() != green);
        assertEquals(1f, stage1.getAlpha(), 0f);

        // Unplugged with no health, temperature or voltage extras: defaults, dimmed stages.
        app.sendBroadcast(battery(0, 50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        settle();
        assertEquals("Discharging", text(dialog, R.id.fragment_lockscreen_tv_status));
        // No voltage extra was sent, so 5.00V is the dialog's default. Discharging also takes the
        // green off stage 2 and dims stage 1 to alpha 0.7.
        assertEquals("5.00V", text(dialog, R.id.tvVol));
        assertTrue(stage2.getCurrentTextColor() != green);
        assertEquals(0.7f, stage1.getAlpha(), 0f);
    }

    /**
     * Lets a frame pass too: with frames paused, a laid-out window's pending traversal holds back
     * the looper's other messages until the clock moves.
     */
    private static void settle() {
        // Every test waits in 100 ms steps; the step must be long enough to let the pending frame
        // run, or messages queued behind it stay unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(ChargeScreenDialog dialog, int id) {
        // A view at that id that is not a TextView throws ClassCastException here.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
