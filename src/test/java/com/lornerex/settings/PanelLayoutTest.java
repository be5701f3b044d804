/*
 * Edits the popup's slots on PanelSettingActivity's pages, which are PageFragments told their page
 * by a "page" argument (0 for the main grid, 1 for settings). tapSlotAndPick taps a slot and picks
 * from the ActionSelectDialog that opens. The test then checks the bracketed comma list stored
 * under "list_main" or "list_setting" in TrayPreferences, the rebuilt page and, with overlay
 * permission, the popup the service shows. page() runs one second of looper time before each
 * lookup, because a save replaces the page fragment.
 */
package com.lornerex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.PanelSettingActivity;
import com.lornerex.activity.pager.PageFragment;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.dialog.ActionSelectDialog;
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

/** The panel layout pages change the actions in the popup's slots. */
@RunWith(RobolectricTestRunner.class)
public class PanelLayoutTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void actionPutInAMainPanelSlotAppearsInTheFloatingPopup() {
        PanelSettingActivity activity = open();
        PageFragment page = page(activity, 0);
        // Main slot 0 starts empty, with a blank label.
        assertEquals("", slotText(page, 0));
        tapSlotAndPick(page, 0, 1);

        // Slot 0 now holds the picked value, and the second number, also seen in the other test,
        // is unchanged.
        assertTrue(TrayPreferences.getInstance(app).getString("list_main", "").startsWith("[1000,1002,"));
        PageFragment refreshed = page(activity, 0);
        // The save builds a new fragment, so a reference taken before it would still show the old
        // slot.
        assertNotSame(page, refreshed);
        assertEquals("Home", slotText(refreshed, 0));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.truiton.foregroundservice.action.startforeground", start.getAction());
        ThemeTest.runService(app, start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        GridView mainGrid = popup.findViewById(R.id.main_popup_gv_main);
        // The popup reads the saved list: the adapter's item 0 is the picked action.
        assertEquals("Home", ((ActionItem) mainGrid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void settingsPageSlotEmptiedByNoneIsSavedEvenWithoutOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        PanelSettingActivity activity = open();
        PageFragment page = page(activity, 1);
        assertEquals("Wi-Fi", slotText(page, 0));
        // Index 0 in the dialog empties the slot, which is stored as 0.
        tapSlotAndPick(page, 0, 0);

        assertTrue(TrayPreferences.getInstance(app).getString("list_setting", "").startsWith("[0,1007,"));
        // The main list also begins with 0 because its slot 0 is empty by default; only the
        // settings list changed.
        assertTrue(TrayPreferences.getInstance(app).getString("list_main", "").startsWith("[0,1002,"));
        assertEquals("", slotText(page(activity, 1), 0));
        // Saved without permission, but no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private PanelSettingActivity open() {
        PanelSettingActivity activity = Robolectric.buildActivity(PanelSettingActivity.class,
                new Intent(app, PanelSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static PageFragment page(PanelSettingActivity activity, int number) {
        // Idles first so fragment replacement after a save completes before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a live view counts; one whose view is not created or already
            // destroyed is skipped even when its page number matches.
            if (fragment instanceof PageFragment && fragment.requireArguments().getInt("page") == number
                    && fragment.getView() != null) {
                return (PageFragment) fragment;
            }
        }
        // Fails the test when no attached page with that number exists.
        throw new AssertionError("no page " + number);
    }

    private static GridView grid(PageFragment page) {
        return page.requireView().findViewById(R.id.page_grid);
    }

    private static String slotText(PageFragment page, int slot) {
        GridView grid = grid(page);
        // Unlike the other cell helpers, there is no adapter fallback, so the slot must be laid
        // out on screen.
        View cell = grid.getChildAt(slot - grid.getFirstVisiblePosition());
        return ((TextView) cell.findViewById(R.id.custom_button_layout_text)).getText().toString();
    }

    /** Taps a slot, then the action at {@code index} in the dialog that opens. */
    private static void tapSlotAndPick(PageFragment page, int slot, int index) {
        ThemeTest.clickItem(grid(page), slot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionSelectDialog);
        ThemeTest.clickItem((GridView) dialog.findViewById(R.id.select_action_gv_icon), index);
        assertFalse(dialog.isShowing());
    }
}
