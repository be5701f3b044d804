package com.lornerex.device;

import android.content.Context;
import android.content.Intent;

/**
 * Serves the Home tile: shows the home screen.
 */
public class MobileDataController {
    private final Context context;

    public MobileDataController(Context context) {
        this.context = context;
    }

    public void openSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
