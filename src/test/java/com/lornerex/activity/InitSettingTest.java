/*
 * Drives the start-up settings screen under Robolectric with Build.BRAND overwritten per test and
 * restored afterwards. The tests check which rows each brand shows, which intents those rows start
 * and the guide that follows some of them. They also check the reset dialog MainActivity shows on
 * early launches. Started activities are read one at a time with next(), so each helper drains
 * that queue first and later assertions see only intents caused by the test's own clicks.
 */
package com.lornerex.activity;

import static com.lornerex.activity.LaunchTest.next;
import static com.lornerex.activity.LaunchTest.settle;
import static com.lornerex.activity.LaunchTest.shown;
import static com.lornerex.activity.LaunchTest.startMain;
import static com.lornerex.activity.LaunchTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.dialog.ResetInitSettingDialog;
import com.lornerex.prefs.SharedPreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The OEM start-up settings. */
@RunWith(RobolectricTestRunner.class)
public class InitSettingTest {
    /**
     * Captured when the test instance is made, before any test changes BRAND, so tearDown can put
     * it back for later tests in the same runtime.
     */
    private final String brand = Build.BRAND;

    @Before
    public void setUp() throws Exception {
        LaunchTest.setUpHost();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    private static void brand(String name) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", name);
    }

    /**
     * Builds and resumes the screen, runs its posted work, then discards whatever it started, so
     * the following next() calls see only intents from clicks.
     */
    private static InitSettingActivity initSetting(Intent intent) {
        InitSettingActivity screen = Robolectric.buildActivity(InitSettingActivity.class, intent).setup().get();
        settle();
        while (next() != null) { }
        return screen;
    }

    @Test
    public void onXiaomiTheStartupSettingsOpenAutostartAndItsGuide() {
        brand("Xiaomi");
        MainActivity main = startMain();
        assertTrue(shown(main, R.id.main_init_setting_container));
        main.findViewById(R.id.main_init_setting_container).performClick();
        // The main screen's row is expected to open the settings screen, and that same intent is
        // used to build it.
        Intent open = next();
        assertEquals(InitSettingActivity.class.getName(), open.getComponent().getClassName());
        InitSettingActivity screen = initSetting(open);

        screen.findViewById(R.id.auto_start_container).performClick();
        // The autostart row opens the security centre app by package first. Its guide is posted
        // with a delay.
        assertEquals("com.miui.securitycenter", next().getComponent().getPackageName());
        assertNull(next()); // the guide comes 0.5 s later
        // settle advances the clock 5 × 100 ms = 500 ms, exactly the guide's 0.5 s delay.
        settle();
        Intent guide = next();
        assertEquals(GuildActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(screen.getString(R.string.message_autostart_miui_v6), guide.getStringExtra("message_extra"));

        // The guide is built from the real intent, so its text comes from the message_extra string
        // passed along.
        GuildActivity guild = Robolectric.buildActivity(GuildActivity.class, guide).setup().get();
        assertEquals("Find Assistive Touch in the list and turn on Autostart.", text(guild, R.id.guild_text));
        guild.findViewById(R.id.guild_button).performClick();
        assertTrue(guild.isFinishing());
        // After the guide's button, lauch_time reads 3, the same value the reset-dialog test ends
        // on after four launches.
        assertEquals(3, SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getInt("lauch_time", 0));
        // Opened with no message, the guide closes.
        assertTrue(Robolectric.buildActivity(GuildActivity.class).setup().get().isFinishing());

        // The more-setting rows open the brand's guide page through a view intent whose data is
        // the page address.
        screen.findViewById(R.id.more_setting_1_container).performClick();
        assertEquals("https://setup-guide.example/xiaomi-device", next().getDataString());
    }

    @Test
    public void eachBrandGetsItsOwnRowsAndGuides() {
        // This brand shows the clean-background and second guide rows. Its battery row opens by
        // action rather than by package, and its guide again follows after settle.
        brand("OPPO");
        InitSettingActivity oppo = initSetting(null);
        assertTrue(shown(oppo, R.id.clean_background_container));
        assertTrue(shown(oppo, R.id.more_setting_2_container));
        oppo.findViewById(R.id.clean_background_container).performClick();
        assertEquals("com.coloros.action.powermanager", next().getAction());
        settle();
        assertEquals(oppo.getString(R.string.message_battery_oppo), next().getStringExtra("message_extra"));
        oppo.findViewById(R.id.more_setting_2_container).performClick();
        assertEquals("https://setup-guide.example/oppo-coloros-2-0", next().getDataString());
        // Neither security centre is installed: no guide either.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        oppo.findViewById(R.id.auto_start_container).performClick();
        settle();
        assertNull(next());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        brand("HUAWEI");
        InitSettingActivity huawei = initSetting(null);
        // This brand has no clean-background row but keeps the second guide row with its own page.
        assertFalse(shown(huawei, R.id.clean_background_container));
        huawei.findViewById(R.id.more_setting_2_container).performClick();
        assertEquals("https://setup-guide.example/huawei-emui-3", next().getDataString());

        // Any other brand: no guide rows, and the rows that are there open nothing.
        brand("samsung");
        // A brand with no special settings still gets the screen, but clicks on its rows are
        // expected to start nothing.
        InitSettingActivity other = initSetting(null);
        assertFalse(shown(other, R.id.more_setting_1_container));
        other.findViewById(R.id.auto_start_container).performClick();
        other.findViewById(R.id.more_setting_1_container).performClick();
        settle();
        assertNull(next());
        // MainActivity is also expected to hide its start-up settings row for such a brand.
        assertFalse(shown(startMain(), R.id.main_init_setting_container));
    }

    @Test
    public void resetDialogOnlyOnTheSecondAndThirdLaunch() {
        brand("Huawei");
        // The first launch in a fresh host shows no reset dialog.
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        startMain();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof ResetInitSettingDialog);
        assertTrue(reset.isShowing());
        // Back is expected to be ignored, so only the buttons close the dialog.
        reset.onBackPressed();
        assertTrue(reset.isShowing());
        // OK closes the dialog and opens the settings screen.
        reset.findViewById(R.id.btOK).performClick();
        assertFalse(reset.isShowing());
        assertEquals(InitSettingActivity.class.getName(), next().getComponent().getClassName());

        startMain();
        Dialog third = ShadowDialog.getLatestDialog();
        // A different instance shows the third launch built its own dialog instead of reusing the
        // second one.
        assertTrue(third != reset && third instanceof ResetInitSettingDialog);
        third.findViewById(R.id.btCancel).performClick();
        assertFalse(third.isShowing());
        assertNull(next());

        startMain();
        // The same instance as before means the fourth launch made no dialog, and the counter
        // stopping at 3 matches that.
        assertTrue(ShadowDialog.getLatestDialog() == third);
        assertEquals(3, SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getInt("lauch_time", 0));
    }
}
