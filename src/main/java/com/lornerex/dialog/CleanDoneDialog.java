/*
 * Runs as an activity that plays a rocket animation, then swaps it for a result panel with a done
 * animation. While the rocket plays, back presses are ignored. Premium users get no close button,
 * and the screen finishes itself 1750 ms after the rocket ends. Other users see an ads container
 * filled from several ad loaders and leave through the close button or back.
 */
package com.lornerex.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.NativeAds;
import com.lornerex.prefs.TrayPreferences;
import com.facebook.android.gms.ads.m;

public class CleanDoneDialog extends Activity implements View.OnClickListener {
    private Activity activity;
    private LottieAnimationView rocketAnimation;
    private LottieAnimationView doneIcon;
    private ViewGroup resultContainer;
    private ViewGroup closeContainer;
    private ViewGroup adsContainer;

    private boolean isAnimating;
    private boolean isPro;

    /**
     * The activity keeps itself in a field so the listeners and ad loaders below receive it as
     * their context.
     */
    public CleanDoneDialog() {
        this.activity = this;
    }

    private void initViews() {
        // Read once here and used later by the animation listener to choose between auto-closing
        // and showing the close button.
        this.isPro = TrayPreferences.getInstance(this.activity).isPremium();
        this.rocketAnimation = findViewById(R.id.lottie_rocket);
        this.doneIcon = findViewById(R.id.iv_done);
        this.resultContainer = findViewById(R.id.result_container);
        this.adsContainer = findViewById(R.id.ads_container);
        // Hidden until the rocket animation ends, so only one of the two panels shows at a time.
        this.resultContainer.setVisibility(View.GONE);

        closeContainer = findViewById(R.id.iv_close_container);
        closeContainer.setOnClickListener(this);

        rocketAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                rocketAnimation.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                doneIcon.playAnimation();

                if (isPro) {
                    closeContainer.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1750);
                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Reads the premium flag again rather than using isPro; both come from the same
        // preference.
        if (!TrayPreferences.getInstance(activity).isPremium()) {
            adsContainer.setVisibility(View.VISIBLE);

            NativeAds.initialize(activity);
            NativeAds.loadLockNativeAd(activity, true);
            AdManager2.loadNativeAd(activity, false, "YOUR_PLACEMENT_ID");
            AppLovinBannerManager.loadAppLovinAd(activity);
        } else {
            adsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The close button and the premium timer both call this, so each close gets the exit
        // transition.
        super.finish();
        ActivityTransitions.applyExitTransition(this);
    }

    @Override
    public void onBackPressed() {
        if (isAnimating) {
            return;
        }
        super.onBackPressed();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_container:
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.dialog_clean);
        initViews();
    }
}
