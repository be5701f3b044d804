/*
 * Provides API-level checks, a dp-to-pixel conversion and lazily loaded typefaces from the app's
 * font assets. Each typeface getter stores its Typeface in a static field after the first
 * successful load and returns that field on later calls, so each asset is read once per process. A
 * failed load returns Typeface.DEFAULT without storing it, so the field stays null and the next
 * call tries the asset again.
 */
package com.lornerex.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

public class FontHelper {
    /**
     * A null field means the font has not been loaded yet, or its last load attempt failed.
     */
    private static Typeface robotoThin = null;
    private static Typeface robotoMedium = null;
    private static Typeface robotoRegular = null;
    private static Typeface robotoLight = null;
    private static Typeface robotoCondensedLight = null;
    private static Typeface chalkBoardLight = null;
    private static Typeface sansRegular = null;
    private static Typeface sansBold = null;


    public static boolean isOreoOrLater() {
        return isApiLevelAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isPieOrLater() {
        return isApiLevelAtLeast(Build.VERSION_CODES.P);
    }

    public static boolean isMarshmallowOrLater() {
        return isApiLevelAtLeast(Build.VERSION_CODES.M);
    }

    /**
     * Compares the running SDK_INT with the given level; on API 28, for example, isOreoOrLater
     * (26) and isPieOrLater (28) are true.
     */
    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the display density and truncates toward zero: 10 dp at density 2.75 gives
        // 27.5, returned as 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static Typeface getRobotoThin(Context context) {
        // Once a font is cached the context is no longer used; only the first, loading call needs
        // a context whose assets hold the font.
        if (robotoThin != null) {
            return robotoThin;
        }
        try {
            // createFromAsset throws when the asset is missing or unreadable; the catch returns
            // the default without caching it, so later calls retry the load.
            robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            return robotoThin != null ? robotoThin : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public static Typeface getRobotoMedium(Context context) {
        if (robotoMedium != null) {
            return robotoMedium;
        }
        try {
            robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            return robotoMedium != null ? robotoMedium : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public static Typeface getRobotoRegular(Context context) {
        if (robotoRegular != null) {
            return robotoRegular;
        }
        try {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            return robotoRegular != null ? robotoRegular : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public static Typeface getRobotoLight(Context context) {
        if (robotoLight != null) {
            return robotoLight;
        }
        try {
            robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            return robotoLight != null ? robotoLight : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getRobotoCondensedLight(Context context) {
        // The same caching is written here with a single return: a failed load leaves the field
        // null, and the shared return then supplies the default.
        if (robotoCondensedLight == null) {
            try {
                robotoCondensedLight = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            } catch (Exception e) {
                // fall back to the default typeface below
            }
        }
        return robotoCondensedLight != null ? robotoCondensedLight : Typeface.DEFAULT;
    }


    public static Typeface getChalkBoardLight(Context context) {
        if (chalkBoardLight != null) {
            return chalkBoardLight;
        }
        try {
            // Asset paths are relative to the app's assets folder, so the font must sit under
            // assets/fonts with exactly this file name.
            chalkBoardLight = Typeface.createFromAsset(context.getAssets(), "fonts/chalk_board_se_light.ttf");
            return chalkBoardLight != null ? chalkBoardLight : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getSansRegular(Context context) {
        if (sansRegular != null) {
            return sansRegular;
        }
        try {
            sansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/sans_regular.ttf");
            return sansRegular != null ? sansRegular : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public static Typeface getSansBold(Context context) {
        if (sansBold != null) {
            return sansBold;
        }

        try {
            sansBold = Typeface.createFromAsset(context.getAssets(), "fonts/sans_bold.ttf");
            return sansBold != null ? sansBold : Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }
}
