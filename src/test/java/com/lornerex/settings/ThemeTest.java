/*
 * Covers icon themes bought with the coin "balance" kept by SharedPreferenceHelper through
 * UnlockIconDialog, the purchase records stored under "list_icon_buy", premium use and the
 * missing-permission path. It also provides the static helpers clickItem, runService and
 * floatingButton used by the other settings tests. Choosing an unlocked icon starts the service.
 * floatingIconRes runs the service with an intent and reads which drawable resource its floating
 * icon was loaded from, which is how a choice is checked on screen.
 */
package com.lornerex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.google.gson.Gson;
import com.android.billingclient.api.d_2;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.ThemeActivity;
import com.lornerex.activity.WalletActivity;
import com.lornerex.datamodel.IconItemToSave;
import com.lornerex.dialog.UnlockIconDialog;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.service.LorneRexService;
import com.lornerex.testing.TestHost;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import java.time.Duration;

/** Icon themes bought with coins and shown on the floating button. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void iconBoughtWithCoinsIsShownOnTheFloatingButton() {
        // 1200 coins are enough for the second option on icon 5 and show in the counter.
        SharedPreferenceHelper.getInstance(app).putInt("balance", 1200);
        ThemeActivity activity = openThemes();
        assertEquals("1200", ((TextView) activity.findViewById(R.id.tv_coin)).getText().toString());

        clickIcon(activity, 5);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof UnlockIconDialog);
        // The second option on icon 5 costs 1000, and buying it leaves 1200 - 1000 = 200.
        sheet.findViewById(R.id.buy_2_container).performClick();
        TextView buy = sheet.findViewById(R.id.bt_buy);
        assertEquals("Unlock with 1000 stars", buy.getText().toString());
        buy.performClick();
        assertFalse(sheet.isShowing());
        assertEquals(200, SharedPreferenceHelper.getInstance(app).getInt("balance", -1));

        // Once icon 5 is unlocked, clicking it selects it instead of opening the sheet, and starts
        // the service showing ic_touch_02.
        clickIcon(activity, 5);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", start.getAction());
        assertEquals(R.drawable.ic_touch_02, floatingIconRes(start));
    }

    @Test
    public void shortBalanceSendsToTheWalletAndKeepsTheIconLocked() {
        SharedPreferenceHelper.getInstance(app).putInt("balance", 500);
        ThemeActivity activity = openThemes();
        // Icon 8's first option costs 300, within 500. The second option costs more than 500, so
        // the button turns into "Get more stars".
        clickIcon(activity, 8);
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView buy = sheet.findViewById(R.id.bt_buy);
        assertEquals("Unlock with 300 stars", buy.getText().toString());
        sheet.findViewById(R.id.buy_2_container).performClick();
        assertEquals("Get more stars", buy.getText().toString());
        buy.performClick();

        assertFalse(sheet.isShowing());
        Intent wallet = shadowOf(app).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet is opened with the boolean extra "extra" set to true.
        assertTrue(wallet.getBooleanExtra("extra", false));
        assertEquals(500, SharedPreferenceHelper.getInstance(app).getInt("balance", -1));
        // The icon stays locked with its price shown, and clicking it starts no service.
        assertEquals("300", cellStatus(activity, 8));
        clickIcon(activity, 8);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void foreverIconSurvivesReloadButAnExpiredOneLocksAgain() {
        SharedPreferenceHelper.getInstance(app).putInt("balance", 2500);
        ThemeActivity activity = openThemes();
        clickIcon(activity, 5);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The third option costs all 2500 coins, 2500 - 2500 = 0. Its stored record contains "-1",
        // checked below.
        sheet.findViewById(R.id.buy_3_container).performClick();
        sheet.findViewById(R.id.bt_buy).performClick();
        assertEquals(0, SharedPreferenceHelper.getInstance(app).getInt("balance", -1));
        // The up arrow finishes the screen.
        activity.findViewById(R.id.iv_up).performClick();
        assertTrue(activity.isFinishing());

        // A one-day unlock of icon 6, bought two days ago and chosen then.
        String stored = TrayPreferences.getInstance(app).getString("list_icon_buy", null);
        // The stored string is the failure message, so a failing check prints it.
        assertTrue(stored, stored.contains("-1"));
        // A second record, IconItemToSave(6, now - 86400000 ms) as JSON, is spliced in before the
        // closing bracket. Index 6 is also set as the chosen theme.
        TrayPreferences.getInstance(app).putString("list_icon_buy", stored.replace("]",
                "," + new Gson().toJson(new IconItemToSave(6, System.currentTimeMillis() - 86400000L)) + "]"));
        ((LorneRexApplication) app).setThemeIndex(6);

        ThemeActivity again = openThemes();
        // Icon 5 stays usable while icon 6 shows its price again, and the service falls back to
        // theme_classic although index 6 is still chosen.
        assertEquals("Use", cellStatus(again, 5));
        assertEquals("300", cellStatus(again, 6));
        Intent start = new Intent(app, LorneRexService.class).setAction("com.truiton.foregroundservice.action.startforeground");
        assertEquals(R.drawable.theme_classic, floatingIconRes(start));
    }

    @Test
    public void premiumUserUsesLockedIconsWithoutCoins() {
        // Runs AsyncTask work inline, so it finishes before the assertions below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With "vip_year" recorded before MainActivity starts, MainActivity.isPremium is expected
        // to be true after 500 ms of looper time.
        d_2.recordPurchaseForTest("vip_year");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MainActivity.isPremium);
        // Services started by MainActivity are cleared, so the next one comes from the icon click.
        shadowOf(app).clearStartedServices();

        ThemeActivity activity = openThemes();
        // For a premium user the notice is hidden, locked icon 7 already shows "Use", and clicking
        // it opens no unlock sheet.
        assertEquals(View.GONE, activity.findViewById(R.id.icon_notice).getVisibility());
        assertEquals("Use", cellStatus(activity, 7));
        clickIcon(activity, 7);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UnlockIconDialog);
        assertEquals(R.drawable.ic_touch_04, floatingIconRes(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void withoutOverlayPermissionTheChoiceIsKeptAndMainAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities started while MainActivity opened are cleared before the theme row is
        // clicked.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.main_floating_icon_setting_theme_container).performClick();
        // The theme screen is opened for a result, which MainActivity handles below.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, open).setup().get();
        clickIcon(activity, 2);
        assertTrue(activity.isFinishing());
        // Without permission the screen finishes with result code 100, starts no service and still
        // saves index 2.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, ((LorneRexApplication) app).getThemeIndex());

        // Handing result 100 back to MainActivity makes it ask for overlay permission.
        shadowOf(main).receiveResult(open, 100, null);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
    }

    private ThemeActivity openThemes() {
        return Robolectric.buildActivity(ThemeActivity.class, new Intent(app, ThemeActivity.class)).setup().get();
    }

    private static void clickIcon(ThemeActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.theme_activity_gv_icon);
        clickItem(grid, position);
    }

    private static String cellStatus(ThemeActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.theme_activity_gv_icon);
        // Same lookup as clickItem: index relative to the first visible child, with an
        // adapter-built view for a cell off screen.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell == null) cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_status)).getText().toString();
    }

    static void clickItem(AdapterView<?> grid, int position) {
        // For position 10 with the first visible at 4 this takes child 6. A null child means the
        // cell is off screen, so the adapter builds one for the listener.
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (child == null) child = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(child, position, grid.getAdapter().getItemId(position));
        // Idles afterwards so dialogs, saves and service starts posted by the listener have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service as Android does for {@code start}; returns the floating button it shows. */
    static FloatingView runService(Application app, Intent start) {
        // Builds a fresh service each time, creates it, delivers one start command with startId 1,
        // and returns the button it shows.
        Robolectric.buildService(LorneRexService.class, start).create().startCommand(0, 1);
        return floatingButton(app);
    }

    /** The floating button on the screen, or null. */
    static FloatingView floatingButton(Application app) {
        // Idles first so views added by posted work are attached before the window manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatingView) return (FloatingView) view;
        }
        return null;
    }

    private int floatingIconRes(Intent start) {
        ImageView icon = runService(app, start).findViewById(R.id.floatingview_icon);
        // getCreatedFromResId gives the resource the icon's drawable was loaded from, which the
        // tests compare with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
