/*
 * Pops views in and out by scaling them about their center, staggering the timing by an index so a
 * group of views animates in sequence.
 */
package com.lornerex.analytics;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleAnimations {

    /**
     * Base timings in milliseconds; each unit of index takes 70 off the show duration and 80 off
     * each value derived from the offset.
     */
    private static int baseDuration = 330;
    private static int baseOffset = 290;

    /**
     * Both pivot helpers ignore their argument and return 0.5, so every scale is about the view's
     * center.
     */
    private static float pivotX(int which) {
	return 0.5f;
    }

    private static float pivotY(int which) {
	return 0.5f;
    }

    public static void showWithScale(final View button, int index, int pivotPos) {
	button.setVisibility(View.VISIBLE);
	ScaleAnimation si = new ScaleAnimation(0, 1f, 0, 1f,
		Animation.RELATIVE_TO_SELF, pivotX(pivotPos),
		Animation.RELATIVE_TO_SELF, pivotY(pivotPos));
	// Example: index 0 grows over 330 ms after a 290 ms delay, index 1 over 260 ms after 210 ms,
	// index 3 over 120 ms after 50 ms. Higher indexes therefore start sooner and finish faster.
	si.setDuration(ScaleAnimations.baseDuration - index * 70);
	si.setStartOffset(ScaleAnimations.baseOffset - index * 80);
	// Fill-after holds full size until the end listener clears the animation, which leaves the
	// view at its normal layout size.
	si.setFillAfter(true);
	si.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationEnd(Animation animation) {
		button.clearAnimation();
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	});
	button.startAnimation(si);
	button.setFocusable(true);
	button.setClickable(true);
    }

    /**
     * Shrinks with no start delay; the duration is 290 ms at index 0 and 130 ms at index 2. The
     * view is set GONE and made non-interactive in the same call that starts the shrink.
     */
    public static void hideWithScale(final View view, int index, int pivotPos) {
	ScaleAnimation so = new ScaleAnimation(1, 0, 1, 0,
		Animation.RELATIVE_TO_SELF, pivotX(pivotPos),
		Animation.RELATIVE_TO_SELF, pivotY(pivotPos));
	so.setDuration(ScaleAnimations.baseOffset - index * 80);
	so.setFillAfter(true);

	so.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	});
	view.startAnimation(so);
	view.setVisibility(View.GONE);
	view.setFocusable(false);
	view.setClickable(false);
    }
}
