/*
 * Robolectric tests of the popup's favourites grid and of the app list it opens. Tapping an empty
 * favourite slot hides the popup and starts AllAppActivity; the chosen app comes back to
 * LorneRexService as a started-service intent, which is stored in the list_favor tray preference
 * and then shown in the grid. A test notes app with a launcher activity is installed so that the
 * list can offer it and the grid can launch it. AllAppActivity is built from the exact intent the
 * service started, and its background load is run inline so the grid is filled before it is
 * searched.
 */
package com.lornerex.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.datamodel.AppInfo;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** AllAppActivity is never destroyed here: without MainActivity running it ends the process. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Main grid; its cell 3 opens the favourites grid in openFavourites.
     */
    private static final int MAIN = R.id.main_popup_gv_main;
    private static final int FAVOR = R.id.main_popup_gv_favor;
    /**
     * Launcher activity of the notes app that is installed in start.
     */
    private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.NotesActivity");
    /**
     * Created in start, not setUp, because each test passes its own main-grid ids.
     */
    private PopupHost host;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Starts the host with the given main-grid ids, then installs the notes package and gives its
     * activity a MAIN/LAUNCHER filter so queries for launchable apps find it.
     */
    private void start(int... mainIds) {
        host = PopupHost.start(mainIds);
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES.getPackageName();
        shadowOf(host.app.getPackageManager()).installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(NOTES);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(NOTES, filter);
    }

    /**
     * Opens the app list the service asked for and taps the notes app in it. The list's background
     * task runs to its end before the UI thread handles any of its updates.
     */
    private void pickNotes() {
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AllAppActivity.class.getName(), intent.getComponent().getClassName());
        // Runs AsyncTask work on the calling thread, so the load ends during setup, as the method
        // comment requires.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AllAppActivity list = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.app_app_gv_icon);
        // The grid's list changes only on the UI thread, together with the grid's notification.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // Runs the posted UI updates so the grid holds the loaded apps before it is searched.
        PopupHost.idle();
        // Clicks every cell whose app is the notes package; the list finishes after a choice.
        for (int i = 0; i < grid.getCount(); i++) {
            if (NOTES.getPackageName().equals(((AppInfo) grid.getItemAtPosition(i)).getPackageName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        assertTrue(list.isFinishing());
    }

    /** The system hands the list's choice to the running service. */
    private void deliverChoice() {
        Intent added = shadowOf(host.app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), added.getComponent().getClassName());
        // Delivers the choice to the service that is already created, with start id 2, then lets
        // its updates run.
        host.controller.withIntent(added).startCommand(0, 2);
        PopupHost.idle();
    }

    private void openFavourites() {
        host.open();
        host.tap(MAIN, 3);
    }

    private String favourites() {
        // Stored favourites as one string, empty when none have been saved.
        return TrayPreferences.getInstance(host.app).getString("list_favor", "");
    }

    private void assertLaunchesNotes() {
        // Pops the next started activity, which must target the notes launcher activity.
        assertEquals(NOTES, shadowOf(host.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void addLaunchAndRemoveAFavourite() {
        start();
        openFavourites();
        // Slot 2 is empty, so the tap hides the popup and asks for the app list.
        host.tap(FAVOR, 2);
        assertFalse(host.popup.isShowing());
        pickNotes();
        deliverChoice();
        assertTrue(host.popup.isShowing());
        assertEquals(View.VISIBLE, host.grid(FAVOR).getVisibility());
        // The choice is stored, and the popup comes back with the favourites grid shown.
        assertTrue(favourites().contains(NOTES.getClassName()));
        host.tap(FAVOR, 2);
        // The filled slot now launches the app.
        assertLaunchesNotes();

        openFavourites();
        host.longPress(FAVOR, 2);
        // A long press removes the entry from the stored list.
        assertFalse(favourites().contains(NOTES.getPackageName()));
        host.tap(FAVOR, 2);
        // The emptied slot again opens the list, with its index passed as pos.
        assertEquals(2, shadowOf(host.app).getNextStartedActivity().getIntExtra("pos", -1));
    }

    @Test
    public void appsTileLaunchesAnApp() {
        // Only the first main-grid entry is non-zero, so cell 0 is the tile under test.
        start(1020, 0, 0, 0, 0, 0, 0, 0, 0);
        host.open();
        host.tap(MAIN, 0);
        pickNotes();
        assertLaunchesNotes();
        // This path launches the chosen app directly and never sends the choice to the service.
        assertNull(shadowOf(host.app).getNextStartedService());
    }
}
