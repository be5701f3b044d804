/*
 * Tests the floating button's touch handling: tap, double tap, long press and drag, each made of
 * MotionEvents dispatched straight to the attached FloatingView. start builds the service as the
 * app does, runs one start command, lets 100 ms pass and picks the FloatingView out of the shadow
 * window manager. Tests then read the window LayoutParams for position, and the started-activity
 * queue for each gesture's effect. Time moves in 10 ms steps so that timers, animations and the
 * work they post run in order.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lornerex.LorneRexApplication;
import com.lornerex.activity.AllAppActivity;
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
import java.util.Collections;

/** Tap, double tap and long press of the floating button run the actions saved for them. */
@RunWith(RobolectricTestRunner.class)
public class GestureActionTest {
    private LorneRexApplication app;
    private LorneRexService service;
    /**
     * Set by start and null before it, so every test must call start before sending any touch.
     */
    private FloatingView button;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Starts the service as the app does and lets the first frame place the button. */
    private void start() {
        Intent intent = new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground");
        ServiceController<LorneRexService> controller = Robolectric.buildService(LorneRexService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        idle(100);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // The last FloatingView in the list wins; whether it is attached is not checked here.
            if (view instanceof FloatingView) button = (FloatingView) view;
        }
    }

    /** Lets time pass in frame-sized steps, so animations and the work they post keep running. */
    private static void idle(long millis) {
        // Moving 10 ms at a time rather than in one jump lets each posted frame schedule the next
        // before the clock passes it; 300 ms means 30 steps.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) button.getLayoutParams();
    }

    /** A finger on the screen at (rawX, rawY); the view sees it 30 px inside its top-left corner. */
    private void touch(int action, long downTime, float rawX, float rawY) {
        // The raw coordinates give the screen position used for dragging, and setLocation puts the
        // view-local point at (30, 30), so the touch lands inside the button wherever the button
        // is.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(30, 30);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap() {
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point, with the same down time and no wait between them, make a
        // tap with no movement.
        float x = window().x + 30, y = window().y + 30;
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        touch(MotionEvent.ACTION_UP, down, x, y);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapRunsTheSavedOneClickAction() {
        // Each gesture's action code is saved under its key before start.
        app.saveInt("one_click", 1020);
        start();

        tap();
        Intent intent = nextActivity();
        assertEquals(AllAppActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("lauch_app", false));
    }

    @Test
    public void withADoubleTapBoundATapWaitsForASecondOne() {
        app.saveInt("one_click", 1020);
        app.saveInt("double_click", 1028);
        start();

        tap();
        // With double_click saved, a single tap stays pending: nothing after 100 ms, then the
        // one-click activity by 250 ms, so the waiting window ends between those times.
        idle(100);
        assertNull(nextActivity());
        idle(150);
        assertEquals(AllAppActivity.class.getName(), nextActivity().getComponent().getClassName());

        // A second tap 50 ms later falls inside that window: the double-tap action fires at once,
        // and the pending single-tap action must not follow in the next 300 ms.
        tap();
        idle(50);
        tap();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextActivity().getAction());
        idle(300);
        assertNull(nextActivity());
    }

    @Test
    public void longPressRunsItsActionAndNoTap() {
        // long_press is left unsaved: it hides the button by default.
        app.saveInt("one_click", 1020);
        start();

        long down = SystemClock.uptimeMillis();
        float x = window().x + 30, y = window().y + 30;
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        // Holding down for 1000 ms must fire the long press, which detaches the button and changes
        // the notification title to end with " in here".
        idle(1000);
        assertFalse(button.isAttachedToWindow());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(" in here"));

        // Lifting the finger after a long press must not count as a tap as well.
        touch(MotionEvent.ACTION_UP, down, x, y);
        idle(300);
        assertNull(nextActivity());
    }

    @Test
    public void aTapThatHidesTheButtonLeavesTheNextTapWorkingOnceItIsBack() {
        // Here the tap hides the button. A new start command on the same instance must reattach
        // it, and the next tap must hide it again, so the tap state must not stay stuck after
        // hiding.
        app.saveInt("one_click", 1027);
        start();
        tap();
        idle(300);
        assertFalse(button.isAttachedToWindow());

        service.onStartCommand(new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground"), 0, 2);
        idle(100);
        assertTrue(button.isAttachedToWindow());
        tap();
        idle(300);
        assertFalse(button.isAttachedToWindow());
    }

    @Test
    public void dragMovesTheButtonToTheNearestSideWithoutATap() {
        app.saveInt("one_click", 1020);
        start();
        int startX = window().x;
        // The button starts away from the left edge, so the x of 0 checked later can only come
        // from the drag release.
        assertTrue(startX > 0);

        long down = SystemClock.uptimeMillis();
        float y = window().y + 30;
        touch(MotionEvent.ACTION_DOWN, down, startX + 30, y);
        touch(MotionEvent.ACTION_MOVE, down, 100, y + 10);
        // The window x follows the finger less the 30 px grab offset: raw 100 minus 30 gives 70.
        assertEquals(70, window().x);
        touch(MotionEvent.ACTION_UP, down, 100, y + 10);
        idle(300);

        // On release the button moves to the nearer side, here the left edge at 0, and no tap
        // action runs.
        assertEquals(0, window().x);
        assertNull(nextActivity());
    }

    @Test
    public void systemGesturesNeedTheAccessibilityService() {
        app.saveInt("one_click", 1022);
        start();

        tap();
        // While the accessibility service is not enabled, the action opens accessibility settings
        // instead.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services value is colon-separated and lists this app's NavigationService
        // beside another entry; onServiceConnected is then called directly, as the system would
        // after binding.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + app.getPackageName() + "/com.lornerex.service.NavigationService");
        NavigationService navigation = Robolectric.buildService(NavigationService.class).create().get();
        navigation.onServiceConnected();

        tap();
        assertNull(nextActivity());
        // The tap must now perform GLOBAL_ACTION_BACK through NavigationService and start no
        // activity.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(navigation).getGlobalActionsPerformed());
    }
}
