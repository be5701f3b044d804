package com.lornerex.ads;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    /**
     * One toast is shared, so a new message replaces the visible one instead of queueing.
     */
    private static Toast currentToast = null;

    public static void showAtBottom(Context context, String msg) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, 0);
            // Gravity and offset are fixed when the toast is first created; later calls from any
            // method keep that placement.
            currentToast.setGravity(81, 0, 130);
        } else {
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.setText(msg);
        }
        currentToast.show();
    }

    public static void showAtBottomWithDuration(Context context, String msg, int duration) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, duration);
            currentToast.setGravity(80, 0, 130);
        } else {
            // On reuse, the duration given here is not applied, so the earlier duration remains.
            currentToast.setText(msg);
        }
        currentToast.show();
    }

    public static void showCentered(Context context, String msg) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, msg, 0);
            currentToast.setGravity(17, 0, 0);
        } else {
            currentToast.setDuration(Toast.LENGTH_SHORT);
            currentToast.setText(msg);
        }
        currentToast.show();
    }
}
