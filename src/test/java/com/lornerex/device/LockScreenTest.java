/*
 * Checks ScreenLocker's lock path against the running floating-button service. A first lock with
 * no active device admin opens DeviceAdminActivity, whose OK button leads to the system add-admin
 * screen. Once the admin is active, the result restarts LorneRexService, and the next lock starts
 * no activity and locks the keyguard directly. With the lock-delay preference on, the lock first
 * asks for write-settings access, then goes through ScreenOffActivity, which lowers the screen-off
 * timeout and restores it once the screen turns off. Every test resets TestHost before starting a
 * fresh PopupHost.
 */
package com.lornerex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.DeviceAdminActivity;
import com.lornerex.activity.DeviceAdminNoticeActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexDeviceAdminReceiver;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Below Android 9 the lock tile calls ScreenLocker with the service, as here. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Rebuilt for each test in setUp, so service state never carries over between tests.
     */
    private PopupHost host;

    @Before
    public void setUp() throws Exception {
        // The reset runs before start so that the service created by start sees the reset state.
        TestHost.reset();
        host = PopupHost.start();
        // Off unless the user picks it (MainActivity turns it off on Android 9 and later).
        TrayPreferences.getInstance(host.app).setLockDelayKey(false);
    }

    /**
     * Runs one lock and returns the activity it started, or null when it started none; the null
     * case is how the test detects a direct lock.
     */
    private Intent lock() {
        new ScreenLocker(host.service).lockScreen();
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void firstLockActivatesDeviceAdminThenLocks() {
        Intent intent = lock();
        assertEquals(DeviceAdminActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a real activity so that its dialog, and the OK
        // button inside it, exist.
        DeviceAdminActivity activity = Robolectric.buildActivity(DeviceAdminActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        // The extra must name this receiver exactly; the same component is then marked active
        // below.
        ComponentName admin = new ComponentName(host.app, LorneRexDeviceAdminReceiver.class);
        assertEquals(admin, add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The user activates the admin in the system screen.
        shadowOf(host.app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // The admin is already active when the OK result arrives, so the activity restarts the
        // service and finishes instead of asking again.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(LorneRexService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With the admin active, a lock starts nothing at all and the keyguard reports locked.
        assertNull(lock());
        assertTrue(host.app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void adminNoticeClosesOnlyByOkAndIsRemembered() {
        DeviceAdminNoticeActivity notice = Robolectric.buildActivity(DeviceAdminNoticeActivity.class).setup().get();
        // Back is ignored, so the notice can only be left through its OK button.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btOK).performClick();
        assertTrue(notice.isFinishing());
        // OK stores "isAccept" as true in the shared preferences.
        assertTrue(SharedPreferenceHelper.getInstance(notice).getBoolean("isAccept", false));
    }

    @Test
    public void lockDelayTurnsTheScreenOffWithTheShortestTimeout() {
        // Overrides the false written in setUp.
        TrayPreferences.getInstance(host.app).setLockDelayKey(true);
        AppOpsManager ops = host.app.getSystemService(AppOpsManager.class);
        String pkg = host.app.getPackageName();
        // MODE_ERRORED denies write-settings access, so the first lock opens only the grant screen
        // for this package and starts nothing after it.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        Intent write = lock();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertEquals("package:" + pkg, write.getDataString());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // The user allows "modify system settings".
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        Intent off = lock();
        assertEquals(ScreenOffActivity.class.getName(), off.getComponent().getClassName());
        ContentResolver resolver = host.app.getContentResolver();
        // The timeout is set to 60000 before the activity is built, so the restore can be told
        // apart from the value 1 that the activity writes.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ScreenOffActivity activity = Robolectric.buildActivity(ScreenOffActivity.class, off).setup().get();
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling lets the screen-off receiver run on the main looper; it puts back 60000 and
        // finishes the activity.
        PopupHost.idle();
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(activity.isFinishing());
    }
}
