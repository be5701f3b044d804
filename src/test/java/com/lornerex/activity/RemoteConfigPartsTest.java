/*
 * Robolectric tests of what MainActivity takes from a remote config properties file: the big ad
 * card, the new-version dialog, the more-apps links and the house ad shown on exit. Each test
 * writes its config to a temp file through config, which points the remoteconfig.file property at
 * it. On the first launch only the ad card appears; the dialog and house ad come from the
 * following startMain. LaunchTest's helpers start MainActivity (startMain), take the next started
 * intent (next) and run the main looper (settle), so assertions on intents follow the order in
 * which activities were started.
 */
package com.lornerex.activity;

import static com.lornerex.activity.LaunchTest.next;
import static com.lornerex.activity.LaunchTest.settle;
import static com.lornerex.activity.LaunchTest.startMain;
import static com.lornerex.activity.LaunchTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.HouseAdManager;
import com.lornerex.dialog.NewVersionDialog;
import com.lornerex.testing.TestHost;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

/** What the remote config drives: the big ad card, the new-version dialog, the house ad. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigPartsTest {
    /**
     * Prefix of every store intent's data string expected here; the package name from the config
     * is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        // Shares LaunchTest's host setup, so startMain, next and settle behave here as they do in
        // LaunchTest.
        LaunchTest.setUpHost();
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so without this the config file would still be
        // named when other test classes run.
        System.clearProperty("remoteconfig.file");
    }

    /**
     * Writes the text to a new temp file and points remoteconfig.file at it; a later call only
     * moves the pointer to a new file, which the loop in the second test relies on.
     */
    private static void config(String text) throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), text);
        System.setProperty("remoteconfig.file", file.getPath());
    }

    @Test
    public void configShowsTheBigAdThenTheNewVersionDialogAndTheHouseAdOnExit() throws Exception {
        config("ad_native_json=[{\"enable\":true,\"name\":\"Booster\",\"detail\":\"Cleans up\",\"package\":\"com.example.booster\"},"
                + "{\"name\":\"Second\",\"package\":\"com.example.second\"}]\n"
                + "new_package_name=com.example.newtouch\n"
                + "more_app_new_version=com.example.moreapp\n"
                + "ad_full_json={\"title\":\"House\"}\n");
        // First launch: onCreate reads the config before it is active; the ad card comes later.
        MainActivity first = startMain();
        // No config value is active at the first launch, so neither the new-version dialog nor a
        // loaded house ad is expected yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        assertFalse(HouseAdManager.isHouseAdLoaded());
        View card = first.findViewById(R.id.card_view_big_ads);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Title and content come from the first ad_native_json entry; the second entry is not
        // shown on the card.
        assertEquals("Booster", text(first, R.id.main_big_ads_title));
        assertEquals("Cleans up", text(first, R.id.main_big_ads_content));
        card.performClick();
        // The card's click opens the store page of the first entry's package, com.example.booster.
        assertEquals(STORE + "com.example.booster", next().getDataString());

        // Next launch reads the active config at once.
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewVersionDialog && dialog.isShowing());
        dialog.findViewById(R.id.btOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(STORE + "com.example.newtouch", next().getDataString());
        // By the second launch the ad_full_json house ad has loaded, which the exit step below
        // depends on.
        assertTrue(HouseAdManager.isHouseAdLoaded());

        // More apps: the store search, then the config's page (newest first here).
        main.findViewById(R.id.main_more_detail_container).performClick();
        assertEquals(STORE + "com.example.moreapp", next().getDataString());
        assertTrue(next().getDataString().startsWith("https://play.google.com/store/search"));

        // Exit: the house ad shows first; GoodbyeActivity follows when it is closed.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming exit does not finish the activity at once, and no activity has been started
        // yet, because the house ad is shown first.
        assertFalse(main.isFinishing());
        assertNull(next());
        settle();
        // Running the looper closes the ad, and only then does the activity finish and start
        // GoodbyeActivity.
        assertTrue(main.isFinishing());
        assertEquals(GoodbyeActivity.class.getName(), next().getComponent().getClassName());

        // The shown ad is used up; the next launch loads another.
        assertFalse(HouseAdManager.isHouseAdLoaded());
        startMain();
        // The ad was used up on exit, so a fresh launch loading another is what makes this true
        // again.
        assertTrue(HouseAdManager.isHouseAdLoaded());
    }

    @Test
    public void newVersionCancelOnlyClosesAndBadAdConfigsShowNoAd() throws Exception {
        // ad_full_json={} gives a house ad with nothing in it, which the assert below shows is
        // never loaded.
        config("new_package_name=com.example.newtouch\nad_full_json={}\n");
        startMain();
        // Two launches: the first takes in the config, the second shows the new-version dialog.
        MainActivity launched = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog: no store intent is started.
        assertNull(next());

        // A house ad that failed to load is not shown: exit goes straight on.
        assertFalse(HouseAdManager.isHouseAdLoaded());
        launched.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no loaded ad, one run of the looper after confirming exit is enough to finish.
        assertTrue(launched.isFinishing());

        // Values that must leave the card hidden: unparsable text, an empty list, an entry with no
        // package and an entry with enable set to false.
        String[] natives = {"not json", "[]", "[{\"name\":\"No package\"}]",
                "[{\"enable\":false,\"package\":\"com.example.booster\"}]"};
        for (String nativeJson : natives) {
            // Resetting the host between rounds keeps each launch from seeing the previous round's
            // state, so each round checks only its own value.
            TestHost.reset();
            config("ad_native_json=" + nativeJson + "\n");
            MainActivity main = startMain();
            // The value is the assertion message, so a failure names the config that showed the
            // card.
            assertEquals(nativeJson, View.GONE, main.findViewById(R.id.card_view_big_ads).getVisibility());
        }
    }
}
