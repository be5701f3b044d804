/*
 * Robolectric tests of the VIP upgrade and the coin wallet while billing never reports a paid
 * purchase. The tests set the state MainActivity reads at launch, either a recorded purchase or a
 * billing.catalogue file of product details, then check which views are shown and what
 * VipUpgradeActivity and WalletActivity do. MainActivity.isPremium is static and is set during
 * startMain, and the wallet's balance and its daily count of image ads live in
 * SharedPreferenceHelper, which each test seeds before launch.
 */
package com.lornerex.activity;

import static com.lornerex.activity.LaunchTest.next;
import static com.lornerex.activity.LaunchTest.settle;
import static com.lornerex.activity.LaunchTest.shown;
import static com.lornerex.activity.LaunchTest.startMain;
import static com.lornerex.activity.LaunchTest.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.d_2;
import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.prefs.SharedPreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** VIP (billing answers unpaid) and the coin wallet. */
@RunWith(RobolectricTestRunner.class)
public class VipWalletTest {
    /**
     * Preference store shared by MainActivity, VipUpgradeActivity and WalletActivity; seeding it
     * before startMain sets what the screens show.
     */
    private SharedPreferenceHelper prefs;

    @Before
    public void setUp() throws Exception {
        LaunchTest.setUpHost();
        prefs = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The catalogue property lasts for the whole JVM, so it is cleared after each test; only
        // the third test sets it.
        System.clearProperty("billing.catalogue");
    }

    @Test
    public void billingAnswersUnpaidSoTheVipOfferAndCoinsStay() {
        MainActivity main = startMain();
        // With billing reporting nothing owned, the static flag stays false, so the VIP row and
        // the coin button are shown and the VIP badge is hidden.
        assertFalse(MainActivity.isPremium);
        assertTrue(shown(main, R.id.main_other_vip_container));
        assertTrue(shown(main, R.id.iv_coin_container));
        assertFalse(shown(main, R.id.ic_vip_user));
        // No product details: the VIP row opens nothing; the screen, if opened, closes.
        main.findViewById(R.id.main_other_vip_container).performClick();
        // With no product details, tapping the VIP row starts no activity.
        assertNull(next());
        // Opened directly, VipUpgradeActivity finishes itself during setup when there is nothing
        // to list.
        assertTrue(Robolectric.buildActivity(VipUpgradeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void anOwnedSubscriptionHidesTheOffers() {
        // Recorded before the launch, so the purchase query made during startMain finds vip_month.
        d_2.recordPurchaseForTest("vip_month");
        MainActivity main = startMain();
        assertTrue(MainActivity.isPremium);
        assertFalse(shown(main, R.id.main_other_vip_container));
        assertFalse(shown(main, R.id.iv_coin_container));
        assertTrue(shown(main, R.id.ic_vip_user));
    }

    @Test
    public void vipUpgradeShowsThePlansAndItsPurchaseEndsUnpaid() throws Exception {
        File catalogue = File.createTempFile("catalogue", ".properties");
        catalogue.deleteOnExit();
        // Each line maps a product id to an amount, a formatted price and a currency, separated by
        // pipes.
        Files.writeString(catalogue.toPath(), "vip_month=9990000|$9.99|USD\nvip_year=59990000|$59.99|USD\n");
        System.setProperty("billing.catalogue", catalogue.getPath());
        MainActivity main = startMain();

        main.findViewById(R.id.main_other_vip_container).performClick();
        Intent intent = next();
        assertEquals(VipUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        VipUpgradeActivity vip = Robolectric.buildActivity(VipUpgradeActivity.class, intent).setup().get();
        assertEquals("$9.99", text(vip, R.id.tv_price_1));
        // Both figures follow from the catalogue: 59.99 / 12 = 4.999..., shown as $5.00, and 5.00
        // is about half of 9.99, shown as 50% after a leading space.
        assertEquals("$5.00", text(vip, R.id.tv_price_12));
        assertEquals(" 50%", text(vip, R.id.tv_save_percent));
        // The yearly plan is checked by default; tapping the monthly row moves the check there and
        // hides the yearly one.
        assertTrue(shown(vip, R.id.one_year_check));
        vip.findViewById(R.id.one_month_container).performClick();
        assertTrue(shown(vip, R.id.one_month_check));
        assertEquals(View.GONE, vip.findViewById(R.id.one_year_check).getVisibility());

        vip.findViewById(R.id.tv_upgrade).performClick();
        settle();
        assertFalse(MainActivity.isPremium);
        // The read uses true as its default, so false proves that false was actually stored.
        assertFalse(prefs.getBoolean("is_premium", true));
        // The launched MainActivity still shows the VIP offer once the purchase flow ends.
        assertTrue(shown(main, R.id.main_other_vip_container));
        vip.findViewById(R.id.iv_up).performClick();
        assertTrue(vip.isFinishing());
    }

    /**
     * Taps the coin button, checks that it starts WalletActivity, builds the wallet from that
     * intent and runs the looper so its posted setup work is done.
     */
    private static WalletActivity openWallet(MainActivity main) {
        main.findViewById(R.id.iv_coin_container).performClick();
        Intent intent = next();
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        settle();
        return wallet;
    }

    @Test
    public void walletShowsTheBalanceAndWithoutAnAdEarnsNothing() {
        // Seeded before launch, so both MainActivity and the wallet show 320.
        prefs.putInt("balance", 320);
        MainActivity main = startMain();
        assertEquals("320", text(main, R.id.tv_coin));
        WalletActivity wallet = openWallet(main);
        assertEquals("320", text(wallet, R.id.tv_coin));
        assertEquals("+50~150 stars", text(wallet, R.id.tv_price_2));
        assertEquals("Loading", text(wallet, R.id.tv_price_1)); // the video ad never loads

        wallet.findViewById(R.id.watch_image_container).performClick();
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means the next assertion can only pass on a toast from the
        // video row itself.
        ShadowToast.reset();
        wallet.findViewById(R.id.watch_video_container).performClick();
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("320", text(wallet, R.id.tv_coin));
        assertEquals(320, prefs.getInt("balance", 0));
        // The count reads 0 rather than the default -1, so the wallet has stored it, and no coins
        // were added.
        assertEquals(0, prefs.getInt("count", -1));
    }

    @Test
    public void imageAdsAreCappedAtFiveADayAndTheCountStartsAgainNextDay() {
        // Day of year, in the same units as last_check, which the wallet compares with today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        prefs.putInt("last_check", today);
        // Five image ads already counted today: the cap is reached.
        prefs.putInt("count", 5);
        MainActivity main = startMain();
        openWallet(main).findViewById(R.id.watch_image_container).performClick();
        assertEquals(main.getString(R.string.str_out_of_turn), ShadowToast.getTextOfLatestToast());

        // Any day but today; on day 1 it uses 2 instead of going down to 0.
        prefs.putInt("last_check", today == 1 ? 2 : today - 1);
        WalletActivity wallet = openWallet(main);
        assertEquals(0, prefs.getInt("count", -1));
        // A new day resets the count to 0 and stores today, after which the image row loads again
        // instead of showing the cap message.
        assertEquals(today, prefs.getInt("last_check", 0));
        wallet.findViewById(R.id.watch_image_container).performClick();
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
    }
}
