/*
 * Binds actions to the floating button's tap, double tap and long press through the action list
 * dialog opened from a gesture row. It then checks the row text, the number stored in
 * TrayPreferences and what the service's button does when touched. pick() requires the newest
 * dialog to be a showing ActionListDialog, clicks the given position and expects the dialog to
 * close. In that list, position 2 is "Hide button", 3 is "Home" and 8 is "Camera". With overlay
 * permission each pick starts the service; without it the pick is saved and no service is started.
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
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.GestureSettingActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.dialog.ActionListDialog;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.testing.TestHost;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The actions bound to tap, double tap and long press of the floating button. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingTest {
    /**
     * The service's start action, compared with the action of the intent each pick starts.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void tapChosenOnTheMainScreenIsWhatTheFloatingButtonDoes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Services started while MainActivity opened are cleared, so the next one is caused by the
        // pick.
        shadowOf(app).clearStartedServices();

        main.findViewById(R.id.gesture_click_container).performClick();
        pick(2);
        assertEquals("Hide button", ((TextView) main.findViewById(R.id.gesture_click_tv_second)).getText().toString());
        // The pick is stored as a number under "one_click", while the row shows the action's name.
        assertEquals(1027, TrayPreferences.getInstance(app).getInt("one_click", 0));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(START, start.getAction());
        FloatingView button = ThemeTest.runService(app, start);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the button has left the window manager, so floatingButton finds nothing.
        assertNull(ThemeTest.floatingButton(app));
    }

    @Test
    public void gestureScreenShowsSavedActionsAndDoubleTapRunsThePickedOne() {
        GestureSettingActivity activity = openGestures();
        // With nothing saved, tap opens the panel, double tap does nothing and long press hides
        // the button.
        assertEquals("Open panel", rowText(activity, R.id.gesture_click_tv_second));
        assertEquals("None", rowText(activity, R.id.gesture_double_click_tv_second));
        assertEquals("Hide button", rowText(activity, R.id.gesture_long_click_tv_second));

        activity.findViewById(R.id.gesture_double_click_container).performClick();
        pick(8);
        assertEquals("Camera", rowText(activity, R.id.gesture_double_click_tv_second));
        // A freshly built screen reads the saved double tap back.
        assertEquals("Camera", rowText(openGestures(), R.id.gesture_double_click_tv_second));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(START, start.getAction());
        FloatingView button = ThemeTest.runService(app, start);
        // Earlier activity starts are cleared, so the next one comes from the gesture.
        shadowOf(app).clearNextStartedActivities();
        // Two clicks with no looper time between them count as a double tap; the camera intent is
        // the first activity started afterwards.
        button.performClick();
        button.performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutOverlayPermissionThePickIsSavedButTheServiceIsLeftAlone() {
        ShadowSettings.setCanDrawOverlays(false);
        GestureSettingActivity activity = openGestures();
        activity.findViewById(R.id.gesture_long_click_container).performClick();
        pick(3);
        assertEquals("Home", rowText(activity, R.id.gesture_long_click_tv_second));
        // The long press is stored under "long_press" even without permission.
        assertEquals(1000, TrayPreferences.getInstance(app).getInt("long_press", 0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Taps the action at {@code position} in the shown action list, which then closes. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionListDialog);
        assertTrue(dialog.isShowing());
        // The position indexes the dialog's action list, so the three tests depend on its order.
        ThemeTest.clickItem((GridView) dialog.findViewById(R.id.select_action_gv_icon), position);
        assertFalse(dialog.isShowing());
    }

    private GestureSettingActivity openGestures() {
        return Robolectric.buildActivity(GestureSettingActivity.class,
                new Intent(app, GestureSettingActivity.class)).setup().get();
    }

    private static String rowText(GestureSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
