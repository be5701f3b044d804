/*
 * Shows messages through one shared Toast, so a new message replaces the text of the toast on
 * screen instead of queuing another. The first call, whichever method makes it, creates the toast
 * with its Context. Later calls reuse it and set placement, duration and text before calling
 * show().
 */
package com.lornerex.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    /**
     * It is never reset to null, so the context passed to any later call goes unused.
     */
    private static Toast currentToast = null;

    public static void showAtBottom(Context context, String msg) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // Each method sets its own placement, also on the shared toast that another method
            // placed before.
            currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 130);
        } else {
            currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 130);
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.setText(msg);
        }
        currentToast.show();
    }

    /**
     * duration is passed straight to the toast, which takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showAtBottomWithDuration(Context context, String msg, int duration) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, duration);
            // Unlike showAtBottom, this uses Gravity.BOTTOM without horizontal centering, with the
            // same 130-pixel offset up from the bottom edge.
            currentToast.setGravity(Gravity.BOTTOM, 0, 130);
        } else {
            currentToast.setGravity(Gravity.BOTTOM, 0, 130);
            currentToast.setDuration(duration);
            currentToast.setText(msg);
        }
        currentToast.show();
    }

    public static void showCentered(Context context, String msg) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // Zero offsets place the toast exactly at the screen center.
            currentToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.setText(msg);
        }
        currentToast.show();
    }
}
