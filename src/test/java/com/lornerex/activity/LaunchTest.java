/*
 * Covers the path from the launcher to the floating button, the main switch and the language
 * choice. It also holds the static helpers that the other activity tests import. Every test starts
 * from setUpHost, so overlays are allowed unless a test revokes them, and Build.BRAND is restored
 * after each test. The shadow application queues started activities and services, and next() and
 * service() consume them one at a time. Tests therefore drain those queues before asserting on
 * what comes after.
 */
package com.lornerex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.actions.AppConstants;
import com.lornerex.dialog.PermissionRemindDialog;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

/** Launch, main switch, language; and the host steps the other classes share. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The action expected on every service start intent. The stop and language-update actions
     * checked below share its prefix.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private final String brand = Build.BRAND;

    /** AsyncTasks run on the caller (results still come through the looper); overlays allowed. */
    static void setUpHost() throws Exception {
        TestHost.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Runs posted work; the paused frame clock gives a frame (lifting the layout barrier) per step. */
    static void settle() {
        // Five steps of 100 ms advance the clock 500 ms in all. Delays up to 0.5 s are covered by
        // one call, and longer ones need an explicit idleFor.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The newest activity the app started. */
    static Intent next() {
        // Each call removes the intent it returns, so looping until null empties the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts MainActivity as SplashActivity does, runs its callbacks, forgets what it started. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Draining here keeps intents from MainActivity's own start-up out of the caller's
        // assertions.
        while (next() != null) { }
        return main;
    }

    /**
     * Throws NullPointerException if the id is not in the activity's current layout.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        setUpHost();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    /**
     * Consumes the activity queue, so a second call straight after returns an empty list.
     */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = next()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    private static Intent service() {
        // Also consumes its queue, so each call yields the next service intent not yet checked.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void launcherOpensSplashThenMainWhichPutsUpTheFloatingButton() {
        // Only FirstActivity is built directly. Each following activity is built from the intent
        // the previous one started, following the real chain.
        Robolectric.buildActivity(FirstActivity.class).setup();
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        settle();

        assertTrue(((SwitchCompat) main.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        Intent start = service();
        assertEquals(LorneRexService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());
        // Robolectric records startService without running the service, so it is created and
        // started by hand with MainActivity's intent.
        Robolectric.buildService(LorneRexService.class, start).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) main.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The button counts as shown if any view added to the application's window manager is a
        // FloatingView.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().anyMatch(v -> v instanceof FloatingView));
    }

    @Test
    public void withoutOverlayPermissionMainAsksForItAndStartsTheServiceOnceGranted() {
        // The permission is revoked before MainActivity is built, so its start-up takes the
        // request path.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        SwitchCompat sw = main.findViewById(R.id.main_switch_sw_onoff);
        assertFalse(sw.isChecked());
        assertNull(service());
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // package: followed by the app's own package name points the permission screen at this
        // app.
        assertEquals("package:" + main.getPackageName(), ask.getDataString());

        // Back without allowing: a reminder, still no service.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRemindDialog);
        assertNull(service());
        // Allowed: the switch turns on and the service starts.
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is still RESULT_CANCELED. The test expects MainActivity to check the
        // permission itself rather than rely on the code.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(sw.isChecked());
        assertEquals(START, service().getAction());
    }

    @Test
    public void onARestrictedBrandALaterLaunchStartsTheServiceWithoutTheSplash() {
        // On this brand the first launch still goes through the splash and starts no service. The
        // second launch skips the splash and starts the service straight from FirstActivity.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "xiaomi");
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals(List.of(SplashActivity.class.getName()), started());
        assertNull(service());
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(started().isEmpty());
        assertEquals(START, service().getAction());
        // Without the overlay permission: the splash again.
        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay permission, even a later launch is sent back through the splash.
        Robolectric.buildActivity(FirstActivity.class).setup();
        assertEquals(List.of(SplashActivity.class.getName()), started());
        assertNull(service());
    }

    @Test
    public void mainSwitchStopsAndStartsTheFloatingService() {
        MainActivity main = startMain();
        ServiceController<LorneRexService> running =
                Robolectric.buildService(LorneRexService.class, service()).create().startCommand(0, 1);
        SwitchCompat sw = main.findViewById(R.id.main_switch_sw_onoff);
        View container = main.findViewById(R.id.main_switch_container);

        // The click goes to the container, which is expected to toggle the switch and send the
        // matching service intent.
        container.performClick();
        assertFalse(sw.isChecked());
        Intent stop = service();
        assertEquals(LorneRexService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.stopforeground", stop.getAction());
        // Delivering the stop intent to the running service as a second start command is expected
        // to make it stop itself.
        running.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(running.get()).isStoppedBySelf());

        container.performClick();
        assertTrue(sw.isChecked());
        assertEquals(START, service().getAction());

    }

    /** Activities and service share one configuration here: put the old locale back. */
    private static void forgetLocale() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = Locale.US;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    private static void chooseLanguage(MainActivity main, String key) {
        main.findViewById(R.id.main_language_container).performClick();
        // The index is the key's position in the key order of languageNames, so the test relies on
        // the dialog listing languages in that same order.
        int index = new ArrayList<>(AppConstants.languageNames.keySet()).indexOf(key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(index);
    }

    @Test
    public void chosenLanguageIsSavedAndAppliedAfterRestartAndByTheService() {
        MainActivity main = startMain();
        ServiceController<LorneRexService> running =
                Robolectric.buildService(LorneRexService.class, service()).create().startCommand(0, 1);

        chooseLanguage(main, "vi");
        assertEquals("vi", TrayPreferences.getInstance(main).getString("key_language", ""));
        // Choosing a language finishes MainActivity and starts FirstActivity, restarting the app's
        // screens.
        assertTrue(main.isFinishing());
        assertEquals(List.of(FirstActivity.class.getName()), started());
        Intent update = service();
        assertEquals("com.truiton.foregroundservice.action.updatelanguage", update.getAction());
        // The shared configuration is reset first, so a vi locale after the update command can
        // only come from the service applying it.
        forgetLocale();
        running.withIntent(update).startCommand(0, 2);
        assertEquals("vi", running.get().getResources().getConfiguration().locale.getLanguage());

        // Reset again, so the new MainActivity must read the saved choice to come up in vi.
        forgetLocale();
        MainActivity again = startMain();
        assertEquals("vi", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Ti\u1ebfng Vi\u1ec7t", text(again, R.id.main_language_tv));

        // Back to "Auto": saved as "", the default locale again, one update and one restart.
        while (service() != null) { }
        chooseLanguage(again, "");
        assertEquals("", TrayPreferences.getInstance(main).getString("key_language", "x"));
        assertEquals("", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(List.of(FirstActivity.class.getName()), started());
        // One intent present and then none proves exactly one update was sent.
        assertNotNull(service());
        assertNull(service());
    }
}
