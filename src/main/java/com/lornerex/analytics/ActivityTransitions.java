/*
 * Wraps overridePendingTransition so activities apply matching pairs of enter and exit animations;
 * each method must be called right after startActivity or finish to take effect. The exit variants
 * pass 0 as the incoming animation, so the activity shown underneath appears without one.
 */
package com.lornerex.analytics;

import android.app.Activity;

import com.astofr.touchmaster.assistive.touch.R;

public class ActivityTransitions {
    public static void applySlideInTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }

    public static void applySlideOutTransition(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out);
    }

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_activity_in, R.anim.exit_activity);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(0, R.anim.enter_activity_out);
    }
}
