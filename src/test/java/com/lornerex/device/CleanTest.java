/*
 * Robolectric tests of the popup's boost tile and of the CleanDoneDialog result screen. With usage
 * access granted, the tile hands the recently used packages to MemoryCleaner, whose killProcess
 * calls the activity manager, and then starts CleanDoneDialog. Without usage access, a reminder
 * dialog sends the user to the usage-access settings. The package manager and usage stats are
 * filled through Robolectric shadows in setUp and in each test.
 */
package com.lornerex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.dialog.CleanDoneDialog;
import com.lornerex.dialog.PermissionRemindDialog;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {
    /**
     * Popup and service host, created again in setUp for every test.
     */
    private PopupHost host;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        host = PopupHost.start();
        // One ordinary app and one app flagged as a system app, so both cases reach the cleaner.
        install("com.example.game", 0);
        install("com.example.phone", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Installs a package in the shadow package manager with the given ApplicationInfo flags.
     */
    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    /** Opens the popup and taps the boost tile. */
    private void tapClean(int usageAccess) {
        shadowOf(host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), host.app.getPackageName(), usageAccess);
        host.open();
        host.tap(R.id.main_popup_gv_main, 4);
    }

    /**
     * Last package handed to killBackgroundProcesses as recorded by the shadow, or null when none
     * was.
     */
    private String killed() {
        return shadowOf(host.app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void cleanTileShowsTheResultAndStopsUsedApps() {
        long now = System.currentTimeMillis();
        // A daily record showing the game used within the last minute, so it counts as recently
        // used.
        shadowOf(host.app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.game").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
        tapClean(AppOpsManager.MODE_ALLOWED);
        // The popup closes when the boost starts.
        assertFalse(host.popup.isShowing());
        Intent done = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CleanDoneDialog.class.getName(), done.getComponent().getClassName());
        // Only the game is killed; the system-flagged package is skipped.
        assertEquals("com.example.game", killed());
        // The chosen action keeps the rate dialog away.
        assertEquals(host.popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void killSkipsSystemOwnAndUnknownPackages() {
        // Calls the cleaner directly with the game first, so the last package recorded should
        // still be the game.
        MemoryCleaner cleaner = new MemoryCleaner(host.service);
        cleaner.killProcess("com.example.game");
        // A system app, this app itself, a package that is not installed and null: none of them
        // may reach the activity manager.
        for (String name : new String[]{"com.example.phone", host.app.getPackageName(), "com.example.gone", null}) {
            cleaner.killProcess(name);
        }
        assertEquals("com.example.game", killed());
    }

    @Test
    public void withoutUsageAccessTheReminderAsksForIt() {
        // MODE_DEFAULT is not a grant, so the reminder shows instead of the boost.
        tapClean(AppOpsManager.MODE_DEFAULT);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind instanceof PermissionRemindDialog);
        remind.onBackPressed();
        // Back does not close the reminder; only its OK button does.
        assertTrue(remind.isShowing());
        remind.findViewById(R.id.btOK).performClick();
        assertFalse(remind.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        assertEquals(host.app.getString(R.string.str_permission_remind), ShadowToast.getTextOfLatestToast());
        // Nothing was killed, because the boost never ran.
        assertNull(killed());
    }

    @Test
    public void resultScreenPlaysTheRocketThenShowsTheResult() throws Exception {
        // The result screen is built on its own, without going through the boost.
        CleanDoneDialog screen = Robolectric.buildActivity(CleanDoneDialog.class).setup().get();
        LottieAnimationView rocket = screen.findViewById(R.id.lottie_rocket);
        View result = screen.findViewById(R.id.result_container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ads_container).getVisibility());
        // The animation is read off the main thread.
        for (int i = 0; i < 100 && !rocket.isAnimating(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        screen.onBackPressed();
        // Back is ignored while the rocket plays.
        assertFalse(screen.isFinishing());
        // Moves the clock on in 100 ms steps until the animation ends, at most 10 s of looper
        // time.
        for (int i = 0; i < 100 && rocket.isAnimating(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        screen.findViewById(R.id.iv_close_container).performClick();
        // The close button is what ends the screen once the result is shown.
        assertTrue(screen.isFinishing());
    }
}
