/*
 * Earns coins for the user by showing ads. A rewarded video pays 200 to 400 coins per reward, and
 * an interstitial pays 50 to 150 coins up to five times a day. The balance lives in the "balance"
 * preference, which ThemeActivity reads again on resume. Each payout animates the counter, shows a
 * bonus label and writes the new total. The daily interstitial count is kept in "count" and reset
 * by loadDailyWatchCount when the day of the year changes. The two hint labels read "loading"
 * until the matching ad reports that it has loaded.
 */
package com.lornerex.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.ads.AdManager;
import com.lornerex.ads.PrimaryAdManager;
import com.lornerex.ads.RewardedAdManager;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.facebook.android.gms.ads.m;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WalletActivity extends Activity {
    /**
     * True when the screen was opened with the "extra" flag, as ThemeActivity does. The
     * select-icon button then only closes this screen instead of opening another ThemeActivity.
     */
    boolean fromThemeActivity = false;

    private TextView coinText;
    private TextView bonusText;
    /**
     * In-memory copy of the "balance" preference, written back after every payout.
     */
    private int coins;
    /**
     * Interstitials watched today; the click listener compares it with 5.
     */
    private int watchCount;
    private TextView price2Text;
    private ViewGroup rootView;
    private TextView price1Text;

    /**
     * Shows "+value" in the bonus label and starts the anim_bonus animation on it.
     */
    private void showBonus(int value) {
        bonusText.setText("+" + value);
        bonusText.setVisibility(View.VISIBLE);
        bonusText.setAnimation(AnimationUtils.loadAnimation(WalletActivity.this, R.anim.anim_bonus));
    }

    /**
     * The same counter pulse as the balance animation in ThemeActivity, but counting up. From 1000
     * with value 300, it shows 1000 → 1300 over 1.5 s and is largest (1.3x) at 0.75 s.
     */
    private void animateCoins(int from, int value) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, from + value);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                coinText.setText(animation.getAnimatedValue().toString());
                float fraction = animation.getAnimatedFraction();
                fraction = (0.5f - Math.abs(fraction - 0.5f)) * 2;
                coinText.setScaleX(1 + fraction * 0.3f);
                coinText.setScaleY(1 + fraction * 0.3f);
            }
        });
        valueAnimator.start();
    }

    /**
     * The ranges in both hints match what randomImageReward and randomVideoReward can return.
     */
    private String getImageRewardHint()
    {
        return "+50~150 " + getString(R.string.str_star);
    }

    private String getVideoRewardHint()
    {
        return "+200~400 " + getString(R.string.str_star);
    }

    private int randomImageReward()
    {
        // nextInt(3) gives 0, 1 or 2, so the reward is 50, 100 or 150 with equal chance.
        return (new Random().nextInt(3) - 1) * 50 + 100;
    }

    private int randomVideoReward()
    {
        // nextInt(5) gives 0 to 4, so the reward is 200, 250, 300, 350 or 400.
        return (new Random().nextInt(5) - 2) * 50 + 300;
    }

    /**
     * Tries PrimaryAdManager first and falls back to AdManager. If neither shows an ad, the user
     * only gets a loading toast, and neither the coins nor the count change.
     */
    private void watchImageAd()
    {
        AdManager.InterstitialCallback callback = new AdManager.InterstitialCallback() {
            @Override
            public void onInterstitialDismissed() {
                // The coins are granted when the ad is dismissed. The label reads "loading" until
                // the next ad has loaded and onInterstitialLoaded restores the hint.
                int reward = randomImageReward();
                Toasty.custom(WalletActivity.this, getString(R.string.str_congratulation) + " " + reward + " " + getString(R.string.str_star),
                        getResources().getDrawable(R.drawable.ic_star_coin), getResources().getColor(R.color.warningColor), getResources().getColor(R.color.white), Toast.LENGTH_SHORT, true, true).show();
                showBonus(reward);
                animateCoins(coins, reward);
                // coins is raised after animateCoins so the animation starts from the old total.
                coins += reward;
                price2Text.setText(getString(R.string.str_loading));
                // Only interstitial views count toward the daily limit; rewarded videos are not
                // counted.
                watchCount++;
                SharedPreferenceHelper.getInstance(WalletActivity.this).putInt("balance", coins);
                SharedPreferenceHelper.getInstance(WalletActivity.this).putInt("count", watchCount);
            }

            @Override
            public void onInterstitialLoaded() {
                price2Text.setText(getImageRewardHint());
            }
        };
        if (!PrimaryAdManager.showInterstitial(callback)) {
            if (!AdManager.showInterstitial(callback)) {
                Toasty.info(WalletActivity.this, getString(R.string.str_loading) + "...", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * If no rewarded ad can be shown, the user only gets a toast. The listener's close handler is
     * what requests the next ad.
     */
    private void watchVideoAd()
    {
        if (!RewardedAdManager.showRewardedAd(rewardListener)) {
            Toasty.info(WalletActivity.this, getString(R.string.str_loading) + "...", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Returns today's stored count of interstitial views, first zeroing it when the stored day of
     * the year differs from today or was never set. last_check is overwritten with today's day on
     * every call. For example, with stored day 45 and count 3, a call on day 46 sets count to 0
     * and last_check to 46.
     */
    public int loadDailyWatchCount(){
        long lastCheck = SharedPreferenceHelper.getInstance(WalletActivity.this).getInt("last_check", 0);
        int watches = SharedPreferenceHelper.getInstance(WalletActivity.this).getInt("count", 0);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Reset the count whenever the day has changed, including across a year boundary
        boolean resetState = lastCheck == 0 || day != lastCheck;
        SharedPreferenceHelper.getInstance(WalletActivity.this).putInt("last_check", day);
        if(resetState) {
            SharedPreferenceHelper.getInstance(WalletActivity.this).putInt("count", 0);
            watches = 0;
        }
        return watches;
    }
    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applySlideOutTransition(this);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.select_icon_container:
                    if(!fromThemeActivity) {
                        startActivity(new Intent(WalletActivity.this, ThemeActivity.class));
                        ActivityTransitions.applySlideInTransition(WalletActivity.this);
                    }
                    // falls through: the wallet is closed in both cases
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.watch_video_container:
                    watchVideoAd();
                    break;
                case R.id.watch_image_container:
                    // Allows five views per day, checked against the count loaded in onCreate,
                    // which each dismissal then raises.
                    if(watchCount >= 5) {
                        Toasty.info(WalletActivity.this, getString(R.string.str_out_of_turn), Toast.LENGTH_SHORT, true).show();
                    }
                    else
                    {
                        watchImageAd();
                    }
                    break;
            }
        }
    };

    /**
     * Set by onRewarded and cleared once paid, so onRewardedVideoAdClosed grants coins at most once
     * per onRewarded call.
     */
    private boolean rewardPending = false;
    /**
     * Coins are paid on close rather than in onRewarded, so the payout shows once the video is
     * gone. A close without onRewarded pays nothing but still loads the next ad.
     */
    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdClosed() {
            if (rewardPending) {
                int reward = randomVideoReward();
                Toasty.custom(WalletActivity.this, getString(R.string.str_congratulation) + " " + reward + " " + getString(R.string.str_star),
                        getResources().getDrawable(R.drawable.ic_star_coin), getResources().getColor(R.color.warningColor), getResources().getColor(R.color.white), Toast.LENGTH_SHORT, true, true).show();
                showBonus(reward);
                animateCoins(coins, reward);
                coins += reward;
                SharedPreferenceHelper.getInstance(WalletActivity.this).putInt("balance", coins);
                rewardPending = false;
            }
            // Every close, paid or not, requests the next ad with this same listener, so the cycle
            // continues while the screen is open.
            price1Text.setText(getString(R.string.str_loading));
            RewardedAdManager.loadRewardedAd(WalletActivity.this, rewardListener);
        }
        @Override public void onRewardedVideoAdLoaded() { price1Text.setText(getVideoRewardHint()); }
        @Override public void onRewarded(RewardItem rewardItem) { rewardPending = true; }
        @Override public void onRewardedVideoCompleted() { }
        @Override public void onRewardedVideoAdLeftApplication() { }
        @Override public void onRewardedVideoAdOpened() { }
        @Override public void onRewardedVideoStarted() { }
        @Override public void onRewardedVideoAdFailedToLoad(int errorCode) { }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        if (getIntent() != null) {
            // A missing extra leaves the flag false, so the select-icon button opens
            // ThemeActivity.
            fromThemeActivity = getIntent().getBooleanExtra("extra", false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(Color.WHITE);
        }
        // Runs before the layout is set, so the daily limit is settled before any click can
        // arrive.
        watchCount = loadDailyWatchCount();
        setContentView(R.layout.activity_wallet);
        // Requests an interstitial on open, so that the image button has an ad to show.
        AdManager.requestInterstitial(this);
        // The coins come from the same preference that ThemeActivity reduces when an icon is
        // bought.
        coins = SharedPreferenceHelper.getInstance(WalletActivity.this).getInt("balance",0);
        rootView = findViewById(R.id.root);
        coinText = findViewById(R.id.tv_coin);
        bonusText = findViewById(R.id.tv_coin_bonus);
        price2Text = findViewById(R.id.tv_price_2);
        price1Text = findViewById(R.id.tv_price_1);

        coinText.setText(String.valueOf(coins));
        bonusText.setVisibility(View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.watch_video_container).setOnClickListener(clickListener);
        findViewById(R.id.watch_image_container).setOnClickListener(clickListener);
        findViewById(R.id.select_icon_container).setOnClickListener(clickListener);
        price2Text.setText(getImageRewardHint());
        // Reuse an ad that is already loaded. Otherwise request one and show "loading" until
        // onRewardedVideoAdLoaded replaces the hint.
        if (RewardedAdManager.isRewardedAdLoaded()) {
            price1Text.setText(getVideoRewardHint());
        } else {
            RewardedAdManager.loadRewardedAd(this, rewardListener);
            price1Text.setText(getString(R.string.str_loading));
        }
    }
}
