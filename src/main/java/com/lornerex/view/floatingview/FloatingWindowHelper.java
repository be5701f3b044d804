/*
 * Holds the one FloatingView it last attached and turns popup shown and dismissed into hide and
 * show on it. Every method other than attach does nothing until attach has run. attach clears the
 * view's position, sets it to move to the nearest edge and applies the scale. It then hands the
 * view to the window manager with the view's own layout params.
 */
package com.lornerex.view.floatingview;

import android.content.Context;
import android.view.WindowManager;

/**
 * Puts the FloatingView into the window manager and takes it out again. The button is hidden while
 * the popup shows and comes back when the popup is dismissed.
 */
public class FloatingWindowHelper {
    private final WindowManager windowManager;
    private FloatingView floatingView;

    public FloatingWindowHelper(Context context, FloatingViewCallback callback) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Throws if the view is already attached; the callers then detach and attach again.
     */
    public void attach(FloatingView view, FloatingWindowParams params) {
        // The field is set before addView. So if addView throws for an attached view, detach still
        // targets this view, which is what the detach-then-attach recovery needs.
        floatingView = view;
        // No saved position: the view starts on the edge nearest to it.
        view.setSavedPosition(Integer.MIN_VALUE, Integer.MIN_VALUE);
        view.setMoveDirection(FloatingView.MOVE_DIRECTION_NEAREST_EDGE);
        view.setScale(params.scale);
        windowManager.addView(view, view.getWindowLayoutParams());
    }

    public void detach() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
    }

    public void onPopupShown() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    public void onPopupDismissed() {
        if (floatingView != null) {
            floatingView.show();
        }
    }

    public static class FloatingWindowParams {
        public float scale = 1f;
    }
}
