package com.astofr.touchmaster.assistive.touch.brett;

import android.content.Context;

/**
 * Called first on every launch. Its one caller needs no work from it.
 */
public class StartupHelper {
    public static void init(Context context) {
    }
}
