/*
 * Robolectric tests of the popup's brightness and volume pages, which read system settings and
 * audio streams when they open and write them back as their controls change. PopupHost starts the
 * service with a main grid whose first two tiles open these pages; host.open shows the popup and
 * host.tap taps a grid cell. PopupHost.drag moves a SeekBar to a value, and its last argument
 * chooses whether the finger is lifted, which is when the timeout setting is written.
 */
package com.lornerex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessVolumeTest {
    /**
     * Id of the popup's main grid, the one whose cells open the pages tested here.
     */
    private static final int MAIN = R.id.main_popup_gv_main;
    /**
     * Holds the app, the popup and the service started by PopupHost; replaced in setUp before
     * every test.
     */
    private PopupHost host;
    private ContentResolver resolver;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Main grid: brightness page, volumes page.
        host = PopupHost.start(1017, 1024, 0, 0, 0, 0, 0, 0, 0);
        resolver = host.app.getContentResolver();
        audio = host.app.getSystemService(AudioManager.class);
    }

    /**
     * Looks a SeekBar up by id in the popup's view tree.
     */
    private SeekBar bar(int id) {
        return host.popup.findViewById(id);
    }

    /**
     * Reads an int system setting, giving -1 when it is not set.
     */
    private int system(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    @Test
    public void brightnessPageSetsAutoModeLevelAndTimeout() {
        // Settings are seeded before host.open, because the page reads them when it is shown.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        host.open();
        host.tap(MAIN, 0);
        assertEquals(View.VISIBLE, host.popup.findViewById(R.id.main_popup_bright_control).getVisibility());
        SeekBar level = bar(R.id.main_popup_bright_control_sblevel);
        SeekBar timeout = bar(R.id.main_popup_bright_control_sbtimeout);
        TextView label = host.popup.findViewById(R.id.main_popup_bright_control_tv_timeout);
        CheckBox auto = host.popup.findViewById(R.id.main_popup_bright_control_cbauto);
        // Brightness level 100 is shown as is, and the level bar stays disabled while auto mode is
        // checked.
        assertEquals(100, level.getProgress());
        assertTrue(auto.isChecked());
        assertFalse(level.isEnabled());
        // A 120000 ms timeout lands on step 3, labelled 2 min.
        assertEquals(3, timeout.getProgress());
        assertEquals("2 min", label.getText().toString());

        auto.performClick();
        // Unchecking auto writes manual mode and enables the level bar.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(level.isEnabled());
        PopupHost.drag(level, 200, true);
        // The level is written as soon as the bar moves: 200 appears in SCREEN_BRIGHTNESS.
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
        auto.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));

        // The timeout label follows the finger; the setting is written when it lifts.
        PopupHost.drag(timeout, 5, false);
        assertEquals("10 min", label.getText().toString());
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        PopupHost.drag(timeout, 5, true);
        // Step 5 is 10 min, so 600000 ms is written once the finger lifts.
        assertEquals(600000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void timeoutOnTheSlidersFirstStepStillShowsItsLabel() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        host.open();
        host.tap(MAIN, 0);
        // 15000 ms maps to step 0, the bar's starting value, so the label is checked even though
        // the progress does not change.
        assertEquals(0, bar(R.id.main_popup_bright_control_sbtimeout).getProgress());
        assertEquals("15 sec", ((TextView) host.popup.findViewById(R.id.main_popup_bright_control_tv_timeout)).getText().toString());
    }

    @Test
    public void volumesPageShowsAndSetsEachStream() {
        // Granting notification policy access allows the ring stream to be changed, which the loop
        // below needs.
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL};
        int[] bars = {R.id.main_popup_sound_sb_ring, R.id.main_popup_sound_sb_media, R.id.main_popup_sound_sb_alarm, R.id.main_popup_sound_sb_call};
        // Seeds ring, media, alarm and call at volumes 2, 3, 4 and 5, with flags 0.
        for (int i = 0; i < 4; i++) audio.setStreamVolume(streams[i], 2 + i, 0);
        host.open();
        host.tap(MAIN, 1);
        assertEquals(View.VISIBLE, host.popup.findViewById(R.id.main_popup_sound_control).getVisibility());
        for (int i = 0; i < 4; i++) {
            // Each bar's range comes from the maximum volume of its stream.
            assertEquals(audio.getStreamMaxVolume(streams[i]), bar(bars[i]).getMax());
            assertEquals(2 + i, bar(bars[i]).getProgress());
        }
        for (int i = 0; i < 4; i++) {
            // Drags the bars to 6, 5, 4 and 3 and lifts; each stream then holds the value of its
            // own bar.
            PopupHost.drag(bar(bars[i]), 6 - i, true);
            assertEquals(6 - i, audio.getStreamVolume(streams[i]));
        }
    }
}
