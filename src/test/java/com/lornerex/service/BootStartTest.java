/*
 * Checks the two ways the floating-button service starts again without the user: a boot-completed
 * broadcast, and a notification posted to NotificationListener. Each test sets the overlay
 * permission through ShadowSettings, fires the event, then reads Robolectric's queue of started
 * services. getNextStartedService removes one intent at a time and returns null when the queue is
 * empty, so a null read proves nothing was started. TestHost.reset runs first so that state left
 * by another test cannot leak in.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/**
 * The floating-button service comes back by itself: AutoStart on boot, and the notification
 * listener whenever a notification is posted while the service is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {
    /**
     * Every start intent checked here must carry exactly this action string.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private Application app;

    @Before
    public void setUp() throws Exception {
        com.lornerex.testing.TestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void assertServiceStarted() {
        // Takes the next started-service intent off the queue; if the queue is empty, the
        // getComponent call throws a NullPointerException rather than failing an assertion.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), started.getComponent().getClassName());
        assertEquals(START, started.getAction());
    }

    @Test
    public void bootCompletedStartsTheServiceWhenOverlaysAreAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receiver only when the main looper runs its queued work, so
        // idle must come before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertServiceStarted();
    }

    @Test
    public void bootCompletedStartsNothingWithoutOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void postedNotificationRestartsTheServiceOnlyWhenItIsNotRunning() {
        ShadowSettings.setCanDrawOverlays(true);
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                1000, 0, 0, new Notification(), Process.myUserHandle(), System.currentTimeMillis());

        // The notification is handed to the listener directly. The shadow ActivityManager lists no
        // running services yet, so a start is expected.
        listener.onNotificationPosted(sbn, null);
        assertServiceStarted();

        // Registers LorneRexService as running in the shadow ActivityManager, so the same
        // notification posted again must start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LorneRexService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        listener.onNotificationPosted(sbn, null);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
