/*
 * Verifies the floating button that LorneRexService attaches through the window manager, and the
 * foreground notification that goes with it. The command helper creates the service once and hands
 * every later intent to the same instance, then advances the looper 100 ms. buttons reads the
 * shadow window manager's view list and keeps only attached FloatingViews, while the notification
 * helpers read and click the last foreground notification. Application settings such as theme
 * index, icon size, alpha and icon purchases are written before a start, so that start uses them.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.HideIconActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.ShowIconActivity;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The service puts the floating button on screen with its notification; hide and show. */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    private LorneRexApplication app;
    /**
     * Null until the first command, then reused, so later intents reach the same instance and
     * destroy can end it.
     */
    private ServiceController<LorneRexService> service;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Intent startIntent() {
        return new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground");
    }

    /** Android creates the service once and hands every later start intent to the same instance. */
    private void command(Intent intent) {
        // create runs only on the first call; startCommand runs on every call, with flags 0 and
        // start id 1.
        if (service == null) service = Robolectric.buildService(LorneRexService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The buttons on screen. The shadow lists a view before the real addView can refuse it, so
     *  only distinct views that the window really attached count. */
    private List<FloatingView> buttons() {
        Set<FloatingView> found = new LinkedHashSet<>();
        // The shadow's list may hold a view twice, or one the real addView turned away; the set
        // and the attachment check remove both.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatingView && view.isAttachedToWindow()) found.add((FloatingView) view);
        }
        return new ArrayList<>(found);
    }

    private int iconRes() {
        ImageView icon = buttons().get(0).findViewById(R.id.floatingview_icon);
        // Gives the resource id the icon drawable was created from; the tests compare these ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String title() {
        // Throws NullPointerException if no foreground notification was posted or it has no title.
        return shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Taps an area of the foreground notification's own layout and returns the activity it opens. */
    private Intent tapNotification(int id) {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews layout detached from any window and clicks the
        // view with that id; the activity the click starts is then read from the started-activity
        // queue.
        notification.contentView.apply(app, null).findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startAttachesTheButtonAsSetWithItsNotification() {
        // Icon size 20 must give 70 percent of chathead_size, and the next test shows size 0
        // giving 50 percent. Alpha 90 gives 0.9, and theme 1 gives theme_blue.
        app.setThemeIndex(1);
        app.setIconSize(20);
        app.setAlpha(90);

        command(startIntent());

        assertEquals(1, buttons().size());
        FloatingView button = buttons().get(0);
        int size = (int) (app.getResources().getDimension(R.dimen.chathead_size) * (70 / 100f));
        assertEquals(size, ((WindowManager.LayoutParams) button.getLayoutParams()).width);
        assertEquals(size, ((WindowManager.LayoutParams) button.getLayoutParams()).height);
        assertEquals(0.9f, button.getAlpha(), 0.001f);
        assertEquals(R.drawable.theme_blue, iconRes());
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(title().endsWith(" is running"));
        assertEquals(MainActivity.class.getName(),
                tapNotification(R.id.notification_layout_main_container).getComponent().getClassName());
    }

    @Test
    public void lockedThemeShowsTheClassicIconUntilUnlockedAndARestartKeepsOneButton() {
        app.setThemeIndex(5);
        command(startIntent());
        // Theme 5 is not yet unlocked, so the button must show theme_classic.
        assertEquals(R.drawable.theme_classic, iconRes());

        // ThemeActivity unlocks an icon for some days, saves it and sends the start intent again.
        app.getIconMap().get(5).setExpire_millis(Calendar.getInstance().getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        app.saveIconPurchases();
        app.setIconSize(0);
        // A second start on the same instance must leave one button, not two, now showing
        // ic_touch_02 at 50 percent size for icon size 0.
        command(startIntent());

        assertEquals(1, buttons().size());
        assertEquals(R.drawable.ic_touch_02, iconRes());
        assertEquals((int) (app.getResources().getDimension(R.dimen.chathead_size) * (50 / 100f)),
                buttons().get(0).getLayoutParams().width);
    }

    @Test
    public void notificationHidesAndShowsTheButton() {
        command(startIntent());

        // The boost area opens HideIconActivity, which starts the service with an intent that is
        // then handed to command.
        Intent hide = tapNotification(R.id.notification_layout_boost_container);
        assertEquals(HideIconActivity.class.getName(), hide.getComponent().getClassName());
        Robolectric.buildActivity(HideIconActivity.class, hide).setup();
        command(shadowOf(app).getNextStartedService());
        assertTrue(buttons().isEmpty());
        // While hidden, the notification title must end with " in here"; showing the button again
        // brings back " is running".
        assertTrue(title().endsWith(" in here"));

        // While the button is hidden, the main area opens ShowIconActivity rather than
        // MainActivity.
        Intent show = tapNotification(R.id.notification_layout_main_container);
        assertEquals(ShowIconActivity.class.getName(), show.getComponent().getClassName());
        Robolectric.buildActivity(ShowIconActivity.class, show).setup();
        command(shadowOf(app).getNextStartedService());
        assertEquals(1, buttons().size());
        assertTrue(title().endsWith(" is running"));
    }

    @Test
    public void withoutOverlayPermissionNoButtonIsAttached() {
        ShadowSettings.setCanDrawOverlays(false);
        command(startIntent());

        assertTrue(buttons().isEmpty());
        // Without overlay permission the service must leave the foreground and stop itself instead
        // of attaching a button.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // ShowIconActivity and HideIconActivity do not even ask the service.
        Robolectric.buildActivity(ShowIconActivity.class).setup();
        Robolectric.buildActivity(HideIconActivity.class).setup();
        // Neither activity may start the service when the permission is missing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopActionEndsTheServiceAndDestroyRemovesTheButton() {
        command(startIntent());
        // The stop action makes the service stop itself, yet the button must only be gone after
        // onDestroy runs.
        command(new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.stopforeground"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
        assertTrue(buttons().isEmpty());
    }
}
