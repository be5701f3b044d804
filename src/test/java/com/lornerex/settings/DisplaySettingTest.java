/*
 * Sets icon size, transparency and animation speed on DisplaySettingActivity through its radio
 * rows and real touches on its seek bars, and reads the results back from the application object.
 * open() builds the screen and runs one second of looper time; opening it and each change start
 * the service when overlay permission is held. lastStartedService drains the started-service queue
 * and keeps the last intent. runService then shows how the service applies the values to the
 * floating button and to the popup's page animation. Without permission, values are still saved
 * but no service is started.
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
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.DisplaySettingActivity;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;
import com.lornerex.view.ExtendCheckBox;
import com.lornerex.view.ExtendRadioButton;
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

/** Icon size, transparency and animation speed, and how the service applies them. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingTest {
    private Application app;
    /**
     * The same application object, cast so the display getters and setters can be used.
     */
    private LorneRexApplication settings;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        settings = (LorneRexApplication) app;
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void chosenSizeTransparencyAndSpeedAreAppliedByTheService() {
        DisplaySettingActivity activity = open();
        // The 20x row stores animation 3 and labels the speed "Quick"; the other rows become
        // unchecked.
        activity.findViewById(R.id.display_setting_anim_20x_container).performClick();
        assertEquals("Quick", text(activity, R.id.display_setting_layout_tv_anim_second));
        assertTrue(checked(activity, R.id.display_setting_anim_20x));
        assertFalse(checked(activity, R.id.display_setting_anim_10x));
        // The size bar is pushed to its end, giving 100, and the alpha bar to its start, giving 0.
        drag(activity.findViewById(R.id.display_setting_seekbar_size), true);
        drag(activity.findViewById(R.id.display_setting_seekbar_alpha), false);
        assertEquals(3, settings.getAnimation());
        assertEquals(100, settings.getIconSize());
        assertEquals(0, settings.getAlpha());

        // Several changes may each start the service; the last intent is taken as the one that
        // follows all three changes.
        Intent start = lastStartedService();
        assertEquals("com.truiton.foregroundservice.action.startforeground", start.getAction());
        FloatingView button = ThemeTest.runService(app, start);
        // 50 + 100 % of chathead_size, and 0.9 * (0 + 10) / 100.
        assertEquals((int) (app.getResources().getDimension(R.dimen.chathead_size) * 1.5f), button.getLayoutParams().width);
        // 0.001 of tolerance absorbs float rounding in 0.9 * 10 / 100.
        assertEquals(0.09f, button.getAlpha(), 0.001f);

        // The popup's page change runs at the chosen speed: 330 - 3 * 70 ms.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Position 5 of the main grid switches to the settings page, whose entry animation carries
        // the duration.
        ThemeTest.clickItem((GridView) popup.findViewById(R.id.main_popup_gv_main), 5);
        View settingsPage = popup.findViewById(R.id.main_popup_gv_setting);
        // getAnimation returns the animation last set on the page view, the one the switch
        // started.
        assertEquals(120, settingsPage.getAnimation().getDuration());
    }

    @Test
    public void openingTheScreenShowsStoredValuesAndRestartsTheService() {
        // Values are stored before the screen opens: 1 reads back as "Smooth" with the 5x row
        // checked, and 20 and 80 become the bar positions.
        settings.setAnimation(1);
        settings.setIconSize(20);
        settings.setAlpha(80);
        DisplaySettingActivity activity = open();
        assertEquals("Smooth", text(activity, R.id.display_setting_layout_tv_anim_second));
        assertTrue(checked(activity, R.id.display_setting_anim_5x));
        assertEquals(20, ((SeekBar) activity.findViewById(R.id.display_setting_seekbar_size)).getProgress());
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.display_setting_seekbar_alpha)).getProgress());
        // Opening the screen alone starts the service again.
        assertEquals(LorneRexService.class.getName(), lastStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionChangesAreSavedButTheServiceIsLeftAlone() {
        ShadowSettings.setCanDrawOverlays(false);
        DisplaySettingActivity activity = open();
        activity.findViewById(R.id.display_setting_anim_5x_container).performClick();
        drag(activity.findViewById(R.id.display_setting_seekbar_size), false);
        // The 5x row stores animation 1 and the size bar at its start stores 0, even with no
        // service started.
        assertEquals(1, settings.getAnimation());
        assertEquals(0, settings.getIconSize());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void radioButtonsAndCheckBoxesKeepTheCheckedStateALayoutDeclares() {
        // Attributes as a layout would give them with android:checked="true"; both custom views
        // have to honour them in their constructors.
        AttributeSet checked = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build();
        assertTrue(new ExtendRadioButton(app, checked).isChecked());
        assertTrue(new ExtendCheckBox(app, checked).isChecked());
    }

    private DisplaySettingActivity open() {
        DisplaySettingActivity activity = Robolectric.buildActivity(DisplaySettingActivity.class,
                new Intent(app, DisplaySettingActivity.class)).setup().get();
        // One second of looper time lets the screen's posted setup work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A finger put down at one end of the bar and lifted there. */
    private static void drag(SeekBar bar, boolean toEnd) {
        // A touch at x = width or x = 0 maps to the bar's highest or lowest progress. This relies
        // on setup() having given the bar a width.
        float x = toEnd ? bar.getWidth() : 0;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time t and the same point, 100 ms later, so the bar sees one press released
        // where it began.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Pulls intents until the queue is empty and returns null if none was started.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) last = next;
        return last;
    }


    private static String text(DisplaySettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(DisplaySettingActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }
}
