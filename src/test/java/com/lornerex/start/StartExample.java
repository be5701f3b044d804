/*
 * Boots the app in Robolectric and walks its launch chain by hand. Each activity is built from the
 * Intent that the previous one recorded with the shadow application, so the steps must run in
 * launch order. MainActivity's window is then advanced on the paused frame clock, and its visible
 * texts are printed. The service it asked for is created by the test itself. The window manager
 * shadow's view list shows whether a FloatingView was added. On x86-64 hosts the laid-out decor
 * view is also saved as a PNG.
 */
package com.lornerex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornerex.activity.FirstActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SplashActivity;
import com.lornerex.service.LorneRexService;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the host. Does what the device and the user would do, and no more:
 * allows the overlay, launches FirstActivity, follows the activities it starts, then prints the
 * main screen and whether the floating button is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records each activity and service start instead of performing it, and later
        // hands the recorded Intents back one at a time.
        ShadowApplication host = shadowOf(app);
        // The user allows "display over other apps" in the system settings.
        ShadowSettings.setCanDrawOverlays(true);
        // Frames are drawn only as the clock moves, so the main screen's endless animations let
        // the looper go idle.
        ShadowChoreographer.setPaused(true);

        // The launcher starts FirstActivity; the host starts each activity it asks for.
        Robolectric.buildActivity(FirstActivity.class).setup();
        // Pops the oldest recorded start, so each activity's Intent is read right after the
        // activity that started it has been set up.
        Intent splash = host.getNextStartedActivity();
        System.out.println("FirstActivity started " + splash.getComponent().getShortClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = host.getNextStartedActivity();
        System.out.println("SplashActivity started " + main.getComponent().getShortClassName());
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached to a window before the looper is idled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // A second passes, so the screen is laid out and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        printTexts(root);

        // Android runs the service that MainActivity started.
        Intent service = host.getNextStartedService();
        // The service is null when no service was started; the class name is compared so that some
        // other service started first counts as not started.
        boolean started = service != null && LorneRexService.class.getName().equals(service.getComponent().getClassName());
        System.out.println("Floating-button service started: " + started);
        if (started) {
            // The test creates the service and delivers one start with flags 0 and start id 1;
            // idling then runs any work posted to the main looper meanwhile.
            Robolectric.buildService(LorneRexService.class, service).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean attached = false;
        // The window-manager shadow lists the views added through addView; the |= keeps the flag
        // true once any of them is a FloatingView.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            attached |= view instanceof FloatingView;
        }
        System.out.println("Floating button attached to the window manager: " + attached);

        String arch = System.getProperty("os.arch");
        // A screenshot is written only when the JVM reports an x86-64 architecture; on any other
        // architecture this step is skipped.
        if ("amd64".equals(arch) || "x86_64".equals(arch)) {
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            // The bitmap takes the decor view's laid-out size; a zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, "main.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    /**
     * Walks depth-first, printing a parent before its children. isShown is false when this view or
     * any ancestor is not visible, so a hidden subtree is skipped whole. Empty texts are left out,
     * and any TextView subclass, such as a Button, prints too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
