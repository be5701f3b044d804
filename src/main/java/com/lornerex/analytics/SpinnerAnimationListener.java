/*
 * Drives a loading spinner from another animation's lifecycle. On start it resets the icon's
 * rotation, starts its frames and hides the label. On end it dismisses the dialog and leaves the
 * icon tilted with frames stopped. All three fields must be set before the animation starts, and
 * the icon must hold an AnimationDrawable, or the casts throw.
 */
package com.lornerex.analytics;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAnimationListener implements Animation.AnimationListener {
    ImageView icon;
    TextView label;
    Dialog dialog;

    @Override
    public void onAnimationStart(Animation animation) {
        icon.setRotation(0);
        ((AnimationDrawable) icon.getDrawable()).start();
        label.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.dismiss();
        icon.setRotation(-45);
        ((AnimationDrawable) icon.getDrawable()).stop();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
