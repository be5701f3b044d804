/*
 * Follows a colour chosen in MainActivity's picker dialog to the popup panel's background.
 * openMain builds the activity and runs 500 ms of looper time. openPicker clicks the colour row,
 * requires the newest dialog to be a showing IconPickerDialog and returns its grid. The choice is
 * stored under "background" in TrayPreferences. With overlay permission, MainActivity then starts
 * the service, whose popup uses the colour. Without it, MainActivity asks for the permission and
 * starts no service, and marked() shows which cell carries the check mark.
 */
package com.lornerex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.dialog.IconPickerDialog;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The popup's background colour, picked on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundColorTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void colourPickedOnTheMainScreenIsThePopupBackground() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openMain();
        // Services started while the activity opened are cleared, so the next started service is
        // the one the pick caused.
        shadowOf(app).clearStartedServices();

        GridView colours = openPicker(main);
        // Cell 4 holds 0xFF1976D2; picking it closes the picker at once.
        ThemeTest.clickItem(colours, 4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0xFF1976D2, TrayPreferences.getInstance(app).getInt("background", 0));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.truiton.foregroundservice.action.startforeground", start.getAction());
        // Runs the service with that exact intent and taps the returned button to open the popup.
        ThemeTest.runService(app, start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        GradientDrawable panel = (GradientDrawable) popup.findViewById(R.id.main_popup_gv_background).getBackground();
        // The same alpha drop as the stored colour shows: 0xFF1976D2 - 0x0B000000 = 0xF41976D2.
        assertEquals(0xF41976D2, panel.getColor().getDefaultColor());
    }

    @Test
    public void pickerMarksTheSavedColourAndWithoutOverlayPermissionMainAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = openMain();
        // The empty loop drains every for-result start made while the activity opened, so the one
        // read after the pick is the permission request it caused.
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }
        shadowOf(app).clearStartedServices();

        GridView colours = openPicker(main);
        // Before any pick, cell 0 carries the mark.
        assertTrue(marked(colours, 0));
        // Cell 11 holds 0xFFC62828, which is saved even without permission.
        ThemeTest.clickItem(colours, 11);
        assertEquals(0xFFC62828, TrayPreferences.getInstance(app).getInt("background", 0));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Without permission no service is started; the permission request is made instead.
        assertNull(shadowOf(app).getNextStartedService());

        // A reopened picker reads the saved colour back, so the mark moves from 0 to 11.
        colours = openPicker(main);
        assertTrue(marked(colours, 11));
        assertFalse(marked(colours, 0));
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    private static GridView openPicker(MainActivity main) {
        main.findViewById(R.id.main_color_setting_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IconPickerDialog);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return dialog.findViewById(R.id.theme_activity_gv_icon);
    }

    private static View colourCell(GridView colours, int position) {
        // Children are indexed from the first visible position. A cell scrolled out of view
        // returns null and is built fresh by the adapter, which binds the same checked state.
        View cell = colours.getChildAt(position - colours.getFirstVisiblePosition());
        return cell != null ? cell : colours.getAdapter().getView(position, null, colours);
    }

    private static boolean marked(GridView colours, int position) {
        return colourCell(colours, position).findViewById(R.id.color_item_layout_checked).getVisibility() == View.VISIBLE;
    }
}
