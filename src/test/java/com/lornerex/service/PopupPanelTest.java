/*
 * Drives the overlay service under Robolectric and checks the popup panel that a tap on its
 * floating button opens. start() sends the service's start action, reusing one service controller
 * so a later call delivers a new command to the same instance. It then picks the floating button
 * out of the views the shadow window manager holds. tapButton() needs start() first, because it
 * reads the button's window position, and it stores the newest dialog in popup. The grid, label
 * and tapItem helpers read that dialog, and assertPage requires exactly one of its five pages to
 * be VISIBLE while the other four are GONE.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.activity.MainActivity;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.testing.TestHost;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

/** The popup panel behind the button, its grids and pages, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class PopupPanelTest {
    private LorneRexApplication app;
    /**
     * Built and created only on the first start(); every later start() reuses it, so
     * aNewStartShowsTheNewlySavedItemsAndColour reaches the same service twice.
     */
    private ServiceController<LorneRexService> service;
    /**
     * Null until start() finds a FloatingView among the window manager's views.
     */
    private FloatingView button;
    /**
     * Holds the newest dialog after a tap; it stays null when the tap creates no dialog, which the
     * permission test asserts.
     */
    private Dialog popup;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        // Overlay permission is granted by default; the permission test takes it away only after
        // start(), so the button still exists.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Sends the app's start intent to the service (created on the first one), then lets frames run. */
    private void start() {
        Intent intent = new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground");
        // The intent is set both here and by withIntent below, so the first call creates the
        // service and every call runs onStartCommand with startId 1.
        if (service == null) service = Robolectric.buildService(LorneRexService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        idle();
        // If several FloatingViews are attached, the last one listed wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatingView) button = (FloatingView) view;
        }
    }

    private static void idle() {
        // Advances the paused main looper in twenty 10 ms steps, 200 ms in all, so that delayed
        // posts and animation frames run in time order rather than in one jump.
        for (int t = 0; t < 20; t++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Taps the floating button (its default tap opens the panel). */
    private void tapButton() {
        // The raw coordinates are the button's window position plus 30, so a window at (100, 200)
        // gives (130, 230). setLocation then rewrites the local coordinates to (30, 30), so the
        // touch lands inside the view in both frames.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) button.getLayoutParams();
        long down = SystemClock.uptimeMillis();
        // Both events share the down time, so the view sees them as one short gesture and treats
        // it as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, window.x + 30, window.y + 30, 0);
            event.setLocation(30, 30);
            button.dispatchTouchEvent(event);
        }
        idle();
        // Returns whatever dialog was created most recently, so popup is only the panel when this
        // tap opened one.
        popup = ShadowDialog.getLatestDialog();
    }

    private GridView grid(int id) {
        return popup.findViewById(id);
    }

    private void tapItem(int gridId, int position) {
        GridView grid = grid(gridId);
        // Calls the grid's item click listener directly. getChildAt takes an index among the
        // laid-out children, which matches the position only while the grid is scrolled to its
        // top.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        idle();
    }

    private TextView label(int gridId, int position) {
        // The cell's text view; an empty slot is still a child, so positions count empty slots
        // too.
        return grid(gridId).getChildAt(position).findViewById(R.id.custom_button_layout_text);
    }

    /** Exactly one of the panel's five pages is shown. */
    private void assertPage(int shownId) {
        // The failure message is the resource entry name, so a broken assertion names the page
        // that is wrong.
        int[] pages = {R.id.main_popup_gv_main, R.id.main_popup_gv_setting, R.id.main_popup_gv_favor,
                R.id.main_popup_bright_control, R.id.main_popup_sound_control};
        for (int id : pages) {
            assertEquals(app.getResources().getResourceEntryName(id),
                    id == shownId ? View.VISIBLE : View.GONE, popup.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tapOpensThePanelThatPagesToSettingsAndFavouritesAndBack() {
        start();
        tapButton();
        assertTrue(popup.isShowing());
        // The button leaves its window while the panel is up and comes back when the panel closes
        // (checked in the closing test).
        assertFalse(button.isAttachedToWindow());

        // Default main grid: lock, favourites, clean, settings, home, the other slots empty.
        assertPage(R.id.main_popup_gv_main);
        // All nine slots are laid out, including the empty ones.
        assertEquals(9, grid(R.id.main_popup_gv_main).getChildCount());
        // Slot 0 has no action, so its view is GONE rather than removed.
        assertEquals(View.GONE, grid(R.id.main_popup_gv_main).getChildAt(0).getVisibility());
        assertEquals(app.getString(R.string.str_action_lock), label(R.id.main_popup_gv_main, 1).getText().toString());
        // An empty slot keeps its height, so the second row starts below the first row's items.
        assertTrue(grid(R.id.main_popup_gv_main).getChildAt(3).getTop() >= grid(R.id.main_popup_gv_main).getChildAt(1).getBottom());

        // Position 5 switches to the settings page, and position 4 there switches back to the main
        // grid.
        tapItem(R.id.main_popup_gv_main, 5);
        assertPage(R.id.main_popup_gv_setting);
        assertEquals(app.getString(R.string.str_action_wifi), label(R.id.main_popup_gv_setting, 0).getText().toString());
        tapItem(R.id.main_popup_gv_setting, 4);
        assertPage(R.id.main_popup_gv_main);

        // Position 3 opens the favourites page.
        tapItem(R.id.main_popup_gv_main, 3);
        assertPage(R.id.main_popup_gv_favor);
        // Favourites slot 4 shows no label, yet tapping it still returns to the main grid without
        // closing the panel.
        assertEquals(View.GONE, label(R.id.main_popup_gv_favor, 4).getVisibility());
        tapItem(R.id.main_popup_gv_favor, 4);
        assertPage(R.id.main_popup_gv_main);
        assertTrue(popup.isShowing());
    }

    @Test
    public void brightnessAndSoundPagesGoBackToTheGridThatOpenedThem() {
        // As the panel settings save them: brightness first in the main grid, volumes in settings.
        app.loadActionLists();
        // The lists are loaded first, then slot 0 of each is replaced and saved under the same
        // keys the panel settings use, all before start(), so the panel built afterwards holds
        // these items.
        app.getMainActions().set(0, ActionRegistry.brightness);
        app.saveActionList("list_main", app.getMainActions());
        app.getSettingActions().set(0, ActionRegistry.volumes);
        app.saveActionList("list_setting", app.getSettingActions());
        start();
        tapButton();

        // Slot 0 of the main grid now holds brightness, so tapping it swaps in the brightness page
        // instead of running an action.
        tapItem(R.id.main_popup_gv_main, 0);
        assertPage(R.id.main_popup_bright_control);
        popup.findViewById(R.id.main_popup_bright_control_back).performClick();
        idle();
        assertPage(R.id.main_popup_gv_main);

        // Reaching the sound page goes through the settings grid. Its back button must return to
        // that grid, not to the main one.
        tapItem(R.id.main_popup_gv_main, 5);
        tapItem(R.id.main_popup_gv_setting, 0);
        assertPage(R.id.main_popup_sound_control);
        popup.findViewById(R.id.main_popup_sound_control_back).performClick();
        idle();
        assertPage(R.id.main_popup_gv_setting);
        // The settings grid's items answer again: its back item leads to the main grid.
        tapItem(R.id.main_popup_gv_setting, 4);
        assertPage(R.id.main_popup_gv_main);
    }

    @Test
    public void closingBringsTheButtonBackAndTheNextOpeningStartsOnTheMainGrid() {
        start();
        tapButton();
        tapItem(R.id.main_popup_gv_main, 5);

        // The dismiss area closes the dialog and reattaches the same button object.
        popup.findViewById(R.id.main_popup_background_dismiss).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(button.isAttachedToWindow());

        // A second tap on the same button opens the panel again. It starts on the main grid even
        // though the settings page was showing when it closed.
        tapButton();
        assertTrue(popup.isShowing());
        assertPage(R.id.main_popup_gv_main);

        // The box under the panel closes it and opens the app.
        popup.findViewById(R.id.main_popup_ads_box_container).performClick();
        idle();
        assertFalse(popup.isShowing());
        // The app starts MainActivity as it closes the panel.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewStartShowsTheNewlySavedItemsAndColour() {
        // The first start loads the default lists, so getMainActions() is filled when it is copied
        // below.
        start();
        // The panel settings save an edited copy of the main list and a panel colour.
        ArrayList<ActionItem> edited = new ArrayList<>(app.getMainActions());
        edited.set(0, ActionRegistry.brightness);
        app.saveActionList("list_main", edited);
        app.setBackground(0xFF0D47A1);
        // The second start goes to the existing service, which has to reread the saved list and
        // colour for the next panel to show them.
        start();

        tapButton();
        assertEquals(app.getString(R.string.str_action_brightness), label(R.id.main_popup_gv_main, 0).getText().toString());
        GradientDrawable panel = (GradientDrawable) grid(R.id.main_popup_gv_background).getBackground();
        // The panel keeps the red, green and blue of the saved colour with a lower alpha:
        // 0xFF0D47A1 - 0x0B000000 = 0xF40D47A1, so alpha drops from 0xFF to 0xF4.
        assertEquals(0xFF0D47A1 - 0x0B000000, panel.getColor().getDefaultColor());
    }

    @Test
    public void withoutOverlayPermissionTheTapAsksForItInsteadOfOpeningThePanel() {
        start();
        // Permission is revoked after the button is shown, so the tap meets a missing permission.
        ShadowSettings.setCanDrawOverlays(false);

        tapButton();
        // No dialog was created in this test, so the latest dialog is still null.
        assertNull(popup);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The settings screen is aimed at this app through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
