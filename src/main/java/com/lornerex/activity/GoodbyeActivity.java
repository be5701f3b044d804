/*
 * Farewell screen that animates its text container and closes itself after 2000 ms. Because
 * onDestroy calls System.exit(0), closing it ends the whole process. Pressing back removes the
 * pending finish callback so it does not run again on an activity that is already finishing.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.astofr.touchmaster.assistive.touch.R;
import com.facebook.android.gms.ads.m;

public class GoodbyeActivity extends Activity {

    /**
     * handler and finishRunnable are kept as fields so onBackPressed can cancel the delayed
     * finish; both are null until onCreate sets them, hence the check there.
     */
    private Handler handler;
    private Runnable finishRunnable;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (handler != null && finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m.loadAds(this);
        setContentView(R.layout.activity_goodbye);

        final View container = findViewById(R.id.text_container);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.goodbye_activity);
        container.startAnimation(anim);

        handler = new Handler();
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        handler.postDelayed(finishRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the process ends however the activity was closed, by
        // timer or by back.
        System.exit(0);
    }

}
