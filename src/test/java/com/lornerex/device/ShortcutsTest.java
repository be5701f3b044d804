/*
 * Checks the main-grid tiles that leave the popup. Some open system screens through new-task
 * intents. Others send global actions through NavigationService once the user has enabled it and
 * the system has connected it. Each test picks its own main tiles through PopupHost.start. The
 * started helper taps or long-presses a tile, checks that the popup has closed, and returns the
 * launched intent. When accessibility is off or the service is disconnected, a tile opens the
 * accessibility settings with a toast and performs no action.
 */
package com.lornerex.device;

import static android.accessibilityservice.AccessibilityService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.NavigationService;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Tiles that leave the popup: system screens, and global actions through NavigationService. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    private static final int MAIN = R.id.main_popup_gv_main;
    /**
     * Nine slots stored as list_main; the array index is the grid position that tap and started
     * use, and trailing zeros are empty slots.
     */
    private static final int[] SCREENS = {1000, 1001, 1004, 1006, 1025, 1005, 1007, 0, 0};
    private static final int[] GLOBAL = {1022, 1019, 1018, 1023, 1002, 1021, 1000, 0, 0};
    /**
     * Expected component class for the screen that position 4 of SCREENS opens.
     */
    private static final String DATA_USAGE = "com.android.settings.Settings$DataUsageSummaryActivity";
    /**
     * Assigned inside each test, not in setUp, because each test chooses its own main tiles.
     */
    private PopupHost host;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /** Taps (or long-presses) a main tile; the popup closes and the returned screen opens. */
    private Intent started(int tile, boolean longPress) {
        // The popup is reopened on every call because a tile closes it.
        host.open();
        if (longPress) host.longPress(MAIN, tile);
        else host.tap(MAIN, tile);
        assertFalse(host.popup.isShowing());
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        // Activities started from the service context need FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void homeTileShowsTheHomeScreen() {
        host = PopupHost.start(SCREENS);
        Intent home = started(0, false);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void tilesOpenTheirSystemScreens() {
        host = PopupHost.start(SCREENS);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(2, false).getAction());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started(3, false).getAction());
        assertEquals(DATA_USAGE, started(4, false).getComponent().getClassName());
        // Long presses open the settings behind a tile.
        assertEquals(Settings.ACTION_SETTINGS, started(1, true).getAction());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(5, true).getAction());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started(6, true).getAction());
    }

    @Test
    public void cameraGestureOpensTheCamera() {
        // Written before start so the service reads it; a button click then runs this action
        // instead of opening the popup.
        TrayPreferences.getInstance(RuntimeEnvironment.getApplication()).putInt("one_click", 1028);
        host = PopupHost.start();
        host.button.performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(host.app).getNextStartedActivity().getAction());
    }

    private ContentResolver settings() {
        return host.app.getContentResolver();
    }

    private String ours() {
        // Flattened component form, the same form as the entries in
        // ENABLED_ACCESSIBILITY_SERVICES.
        return host.app.getPackageName() + "/com.lornerex.service.NavigationService";
    }

    /** The user turns the service on in the accessibility settings; the system connects it. */
    private ServiceController<NavigationService> connect(String enabledServices) throws Exception {
        Settings.Secure.putInt(settings(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(settings(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledServices);
        // create does not call onServiceConnected, which is protected on AccessibilityService, so
        // the method is invoked by reflection, as the system would after binding.
        var controller = Robolectric.buildService(NavigationService.class).create();
        Method connected = NavigationService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(controller.get());
        return controller;
    }

    /**
     * The shadow records global actions in the order they were performed, so the comparisons below
     * also check order.
     */
    private List<Integer> performed(ServiceController<NavigationService> nav) {
        return shadowOf(nav.get()).getGlobalActionsPerformed();
    }

    @Test
    public void tilesPerformGlobalActions() throws Exception {
        host = PopupHost.start(GLOBAL);
        // Another service comes first; the match ignores case.
        var nav = connect("com.other/.Reader:" + ours().toUpperCase());
        // Taps positions 0 to 4; the long press on 6 then adds a sixth action, which gives the six
        // expected entries in order.
        for (int tile = 0; tile < 5; tile++) {
            host.open();
            host.tap(MAIN, tile);
            assertFalse(host.popup.isShowing());
        }
        host.open();
        host.longPress(MAIN, 6);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_NOTIFICATIONS,
                GLOBAL_ACTION_POWER_DIALOG, GLOBAL_ACTION_LOCK_SCREEN, GLOBAL_ACTION_RECENTS), performed(nav));
    }

    @Test
    public void screenshotTileCapturesAfterThePopupHasGone() throws Exception {
        host = PopupHost.start(GLOBAL);
        var nav = connect(ours());
        host.open();
        host.tap(MAIN, 5);
        assertFalse(host.popup.isShowing());
        // Nothing has run yet, because the screenshot is delayed until the popup has gone.
        assertTrue(performed(nav).isEmpty());
        // Within 600 ms the screenshot runs once, and the floating button stays attached through
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList(GLOBAL_ACTION_TAKE_SCREENSHOT), performed(nav));
        assertTrue(host.button.isAttachedToWindow());
    }

    @Test
    public void withoutTheAccessibilityServiceItsSettingsOpen() throws Exception {
        host = PopupHost.start(GLOBAL);
        var nav = connect(ours());
        // With accessibility turned off, a tile opens the accessibility settings and shows the
        // toast, whatever the service state.
        Settings.Secure.putInt(settings(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(0, false).getAction());
        assertEquals("Turn on accessibility for Assistive Touch  to use this function", ShadowToast.getTextOfLatestToast());
        // Turned on again, but disconnected by the system.
        Settings.Secure.putInt(settings(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Unbinding disconnects the service, so the enabled flag alone is not enough: position 5
        // opens settings and performs nothing.
        nav.unbind();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(5, false).getAction());
        assertTrue(performed(nav).isEmpty());
    }
}
