/*
 * Starts MainActivity in every test through the shared LaunchTest helpers and drives its drawer
 * menu, rate dialog, uninstall flow and back button. Results are read from started intents,
 * dialogs, preferences and toasts. Dialog buttons are pressed through click, which settles the
 * looper afterwards, so posted work and delayed starts are queued before the assertions. The
 * premium case records a purchase and then starts a second MainActivity in the same test, so the
 * new one sees it at start-up.
 */
package com.lornerex.activity;

import static com.lornerex.activity.LaunchTest.next;
import static com.lornerex.activity.LaunchTest.settle;
import static com.lornerex.activity.LaunchTest.startMain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.d_2;
import com.astofr.touchmaster.assistive.touch.R;
import com.google.android.material.navigation.NavigationView;
import com.lornerex.dialog.*;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexDeviceAdminReceiver;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

/** The drawer and its menu (share, rate, privacy, uninstall), and the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Rebuilt in setUp after the host reset, so no test sees another's activity or dialogs.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LaunchTest.setUpHost();
        main = startMain();
    }

    /** The drawer slides as the screen is drawn: draw it while time passes. */
    private void slide() {
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 steps of 20 ms cover 800 ms, with a draw after each, so the drawer's animation
        // advances frame by frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    private void pick(int menuId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        settle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    private Dialog openRate() {
        main.findViewById(R.id.main_other_rate_container).performClick();
        // Returns the newest dialog, taken to be the one the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private boolean rated() {
        // Rating is stored under is_rated, and an absent value counts as not rated.
        return TrayPreferences.getInstance(main).getBoolean("is_rated", false);
    }

    @Test
    public void drawerMenuSharesRatesOpensPrivacyAndOffersUninstall() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // iv_up starts opening the drawer, and it counts as open only after slide lets the
        // animation run.
        main.findViewById(R.id.iv_up).performClick();
        slide();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        pick(R.id.nav_share);
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store details path for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        pick(R.id.nav_privacy);
        assertEquals("https://privacy.example/privacy-policy", next().getDataString());
        pick(R.id.nav_rate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog && ShadowDialog.getLatestDialog().isShowing());
        pick(R.id.nav_uninstall);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeactivateDialog);
        // After uninstall is picked the drawer is expected to close, which again needs slide.
        slide();
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void uninstallRemovesDeviceAdminThenAsksTheSystemToUninstall() {
        DevicePolicyManager dpm = (DevicePolicyManager) main.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(main, LorneRexDeviceAdminReceiver.class);
        // The admin is marked active first, so the cancel case can show that cancelling leaves it
        // active.
        shadowOf(dpm).setActiveAdmin(admin);
        main.findViewById(R.id.main_other_uninstall_container).performClick();
        Dialog deactivate = ShadowDialog.getLatestDialog();
        click(deactivate, R.id.btCancel);
        assertFalse(deactivate.isShowing());
        assertTrue(dpm.isAdminActive(admin));

        main.findViewById(R.id.main_other_uninstall_container).performClick();
        deactivate = ShadowDialog.getLatestDialog();
        assertTrue(deactivate instanceof DeactivateDialog);
        // OK removes the admin and only then shows the uninstall dialog, so the system uninstall
        // always comes after the admin is gone.
        click(deactivate, R.id.btOK);
        assertFalse(dpm.isAdminActive(admin));
        Dialog uninstall = ShadowDialog.getLatestDialog();
        assertTrue(uninstall instanceof UninstallDialog && uninstall.isShowing());
        click(uninstall, R.id.btOK);
        Intent delete = next();
        // ACTION_DELETE with a package: URI for the app's own package asks the system to uninstall
        // this app.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + main.getPackageName(), delete.getDataString());
    }

    @Test
    public void rateDialogStarsDecideBetweenStoreAndFeedback() {
        Dialog dialog = openRate();
        click(dialog, R.id.btRate); // no star yet: only a nudge
        assertTrue(dialog.isShowing());
        assertNull(next());

        click(dialog, R.id.iv_star_3);
        int[] stars = {R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5};
        for (int i = 0; i < 5; i++) {
            // Stars at index 0 to 2 must use the yellow drawable and the rest the blurred one,
            // checked by the resource each drawable was created from.
            assertEquals(i < 3 ? R.drawable.ic_star_yellow : R.drawable.ic_star_blur,
                    shadowOf(((ImageView) dialog.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
        }
        // At three stars the button turns into the feedback button.
        assertEquals(main.getString(R.string.rta_dialog_feedback_title), ((TextView) dialog.findViewById(R.id.btRate)).getText().toString());
        click(dialog, R.id.btRate);
        // Three stars send feedback to a messaging app by package, mark the app rated and close
        // the dialog.
        assertEquals("com.facebook.orca", next().getPackage());
        assertTrue(rated());
        assertFalse(dialog.isShowing());

        dialog = openRate();
        click(dialog, R.id.iv_star_4);
        // Four stars put the OK label back, and the button then opens the store page for this
        // package.
        assertEquals(main.getString(R.string.rta_dialog_ok), ((TextView) dialog.findViewById(R.id.btRate)).getText().toString());
        click(dialog, R.id.btRate);
        Intent store = next();
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        // NEW_TASK is expected on the store intent.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateDialogLaterNeverAndNoFeedbackApp() {
        Dialog dialog = openRate();
        // Exit closes the dialog without recording a rating, so the dialog can be offered again.
        click(dialog, R.id.btExit);
        assertFalse(dialog.isShowing());
        assertFalse(rated());

        shadowOf(main.getApplication()).checkActivities(true); // no Messenger, no e-mail app
        dialog = openRate();
        click(dialog, R.id.iv_star_1);
        click(dialog, R.id.btRate);
        // With no app to take the feedback, a toast reports it and the app still counts as rated.
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(rated());

        // is_rated is cleared so that the Never button's effect can be seen on its own.
        TrayPreferences.getInstance(main).putBooleanAsync("is_rated", false);
        dialog = openRate();
        // Never closes the dialog and records is_rated just as a real rating does.
        click(dialog, R.id.btNever);
        assertFalse(dialog.isShowing());
        assertTrue(rated());
    }

    @Test
    public void backAsksForConfirmationThenSaysGoodbye() {
        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(confirm).getMessage().toString());
        // The negative button only closes the dialog: the activity keeps running and nothing is
        // started.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        assertNull(next());

        main.onBackPressed();
        // The positive button finishes MainActivity and starts the goodbye screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
        Intent goodbye = next();
        assertEquals(GoodbyeActivity.class.getName(), goodbye.getComponent().getClassName());
        // It closes itself after 2 s (not destroyed here: its onDestroy ends the process).
        GoodbyeActivity bye = Robolectric.buildActivity(GoodbyeActivity.class, goodbye).setup().get();
        // 1.9 s is just short of the delay and 0.2 s more passes it, so the close must fall
        // between 1.9 s and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(bye.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(bye.isFinishing());
    }

    @Test
    public void aPremiumUserLeavesWithASecondBackInsteadOfTheDialog() {
        // The purchase is recorded before startMain, so the new MainActivity starts up as premium.
        d_2.recordPurchaseForTest("vip_year");
        MainActivity premium = startMain();
        assertTrue(MainActivity.isPremium);
        // The newest alert dialog is captured before back, so the test can show that back opened
        // no new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The first back neither finishes the activity nor shows the exit dialog; the second back
        // finishes it.
        premium.onBackPressed();
        assertFalse(premium.isFinishing());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        premium.onBackPressed();
        assertTrue(premium.isFinishing());
    }
}
