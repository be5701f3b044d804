/*
 * Robolectric tests of the screenshot paths: a floating-button tap that goes through
 * NavigationService's global action or, without accessibility, to accessibility settings, and the
 * storage-permission and capture-prompt path driven directly through RequestPermissionActivity and
 * ScreenShotActivity. The main looper is paused, so each step is followed by settle to move the
 * clock far enough for posted work to run. Started activities and services are read from the
 * application shadow's queues, most recent first, and the capture tests end by checking that
 * LorneRexService is restarted.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexService;
import com.lornerex.service.NavigationService;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Screenshots. Only SDK 35 runs here, so the floating button's screenshot goes through
 * NavigationService's global action (Android 9+). The path below Android 9 (storage permission
 * through RequestPermissionActivity, then ScreenShotActivity) is driven from the activities, with
 * the intents the service and RequestPermissionActivity send.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    /**
     * The storage permission that RequestPermissionActivity is asked for; only this one leads on
     * to ScreenShotActivity.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Application of the current test, reset in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears host state from earlier tests, since services and preferences here are reached
        // through singletons.
        com.lornerex.testing.TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        // Grants the overlay permission so LorneRexService can add its floating view to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Moves the paused main looper's clock forward by millis, running every task and frame due in
     * that time; nothing posted runs without it.
     */
    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the service with the one-click gesture set to "screenshot"; returns its button. */
    private FloatingView startServiceWithScreenshotGesture() {
        // The preference is written before the service is created so the service reads this action
        // when it builds the button; startCommand passes flags 0 and start id 1.
        TrayPreferences.getInstance(app).putInt("one_click", 1021);
        Robolectric.buildService(LorneRexService.class).create().startCommand(0, 1);
        // Gives the service 100 ms of looper time to add its floating view.
        settle(100);
        return floatingView();
    }

    /**
     * Walks the views held by Robolectric's window manager and returns the first FloatingView, or
     * null when the service added none.
     */
    private FloatingView floatingView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatingView) return (FloatingView) view;
        }
        return null;
    }

    /**
     * Checks that the next started service is LorneRexService with the foreground-start action,
     * which is how the tests see the icon being brought back after a capture ends.
     */
    private void assertIconBroughtBack() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", service.getAction());
    }

    @Test
    public void floatingButtonTakesScreenshotThroughNavigationService() throws Exception {
        // Marks NavigationService as an enabled accessibility service in secure settings, where
        // the app looks for it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.lornerex.service.NavigationService");
        // Robolectric creates the service but does not connect it.
        NavigationService navigation = Robolectric.buildService(NavigationService.class).create().get();
        // The system connects the enabled accessibility service.
        Method connected = NavigationService.class.getDeclaredMethod("onServiceConnected");
        // onServiceConnected is not public, so reflection calls it the way the system would after
        // binding the service.
        connected.setAccessible(true);
        connected.invoke(navigation);

        startServiceWithScreenshotGesture().performClick();
        // 600 ms later (give or take a frame: frames run only as the clock moves here).
        settle(550);
        // After 550 ms no global action has been performed yet; with 100 ms more, the first action
        // is the screenshot, which places the delay between 550 and 650 ms.
        assertTrue(shadowOf(navigation).getGlobalActionsPerformed().isEmpty());
        settle(100);
        assertEquals(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT,
                (int) shadowOf(navigation).getGlobalActionsPerformed().get(0));
    }

    @Test
    public void withoutAccessibilityTheScreenshotOpensAccessibilitySettings() {
        startServiceWithScreenshotGesture().performClick();
        settle(1000);
        // With no connected accessibility service, the same tap leads to the accessibility
        // settings screen within a second.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void grantedStoragePermissionLeadsToTheCapture() {
        // RequestPermissionActivity reads the permission to ask for from the permission_extra
        // extra.
        Intent request = new Intent(app, RequestPermissionActivity.class).putExtra("permission_extra", WRITE);
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        // 15 is the request code the activity asks with; the results fed in below use the same
        // code.
        assertEquals(15, asked.requestCode);
        assertEquals(WRITE, asked.requestedPermissions[0]);
        shadowOf(app).clearNextStartedActivities(); // the system's permission prompt

        // Granting before the callback means any check the activity makes after the result also
        // sees the permission as held.
        shadowOf(app).grantPermissions(WRITE);
        // Calls the callback directly with the answer the system would deliver for a granted
        // prompt.
        permission.onRequestPermissionsResult(15, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Most recent first: ShowIconActivity (from finish), then ScreenShotActivity.
        assertEquals(ShowIconActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), capture.getComponent().getClassName());
        // The permission screen finishes itself once it has started the capture.
        assertTrue(permission.isFinishing());

        // No grant kept yet: the system capture prompt is asked for; the user accepts.
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class, capture).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(shot).getNextStartedActivityForResult();
        // 1004 is the request code of the system capture prompt; the result is fed back through
        // the activity shadow with the same intent.
        assertEquals(1004, prompt.requestCode);
        // RESULT_OK with an empty data intent counts as the user accepting.
        shadowOf(shot).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        // Robolectric has no screen-capture service behind the grant, so the capture fails: the
        // failure is told, the icon comes back and the screen closes.
        settle(300);
        assertEquals("Screenshot failed", ShadowToast.getTextOfLatestToast());
        assertIconBroughtBack();
        assertTrue(shot.isFinishing());

        // The kept grant is reused without asking again.
        shadowOf(app).clearNextStartedActivities();
        // Same capture intent again: no prompt is started, because the grant from the first run is
        // kept.
        ScreenShotActivity again = Robolectric.buildActivity(ScreenShotActivity.class, capture).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        settle(300);
        // The capture fails again here, so after 300 ms the screen has closed.
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedPermissionsEndWithoutCapture() {
        Intent request = new Intent(app, RequestPermissionActivity.class).putExtra("permission_extra", WRITE);
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the system's permission prompt
        // A denied result shows the denial toast, and only ShowIconActivity is started.
        permission.onRequestPermissionsResult(15, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission request was denied", ShadowToast.getTextOfLatestToast());
        assertEquals(ShowIconActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Nothing else is queued: no ScreenShotActivity follows a denial.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another granted permission (the flashlight's camera) does not lead to a capture.
        request.putExtra("permission_extra", Manifest.permission.CAMERA);
        // The same request intent, now carrying the camera permission, builds a second
        // RequestPermissionActivity.
        permission = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        shadowOf(app).clearNextStartedActivities();
        permission.onRequestPermissionsResult(15, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ShowIconActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A granted permission other than the storage one only brings the icon back.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The user refuses the system capture prompt.
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent(app, ScreenShotActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(shot).getNextStartedActivityForResult();
        // RESULT_CANCELED with null data counts as the user refusing the prompt.
        shadowOf(shot).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screenshot permission was denied", ShadowToast.getTextOfLatestToast());
        assertIconBroughtBack();
        // A refusal also restarts the service and closes the screen, just as a failed capture
        // does.
        assertTrue(shot.isFinishing());
    }
}
