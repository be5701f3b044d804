/*
 * Static helpers about the device and the app's own settings. They cover icon lookup for another
 * app's activity, Base64 decoding used by the ad loaders' package check, link opening, and brand
 * and API-level tests. Other helpers check overlay, write-settings, fingerprint and usage-stats
 * access, open the screens that grant them, and create the notification channel. No state is kept
 * between calls; each method takes the Context or Activity it needs.
 */
package com.lornerex.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.analytics.ActivityTransitions;

import java.io.UnsupportedEncodingException;

public class AppUtils {

    /**
     * Resolves the explicit component first. If that fails, the whole app's icon is used, and if
     * the package itself is missing, this app's ic_launcher drawable is returned.
     */
    public static Drawable getAppIcon(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));

        ResolveInfo info = pm.resolveActivity(intent, 0);

        if (info == null) {
            try {
                return pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher, null);
            }
        } else {
            return info.loadIcon(pm);
        }

    }

    /**
     * UTF-8 is supported on every Java platform, so the catch does not run in practice; if it did,
     * the result would be an empty string. Base64.DEFAULT accepts line breaks and padding.
     * Malformed input throws IllegalArgumentException from Base64.decode, and null input throws at
     * getBytes. The decoded bytes become a String in the platform charset. Example: "YWJj" decodes
     * to "abc".
     */
    public static String decodeBase64(String base64EncodedString) {
        byte[] decodedBytes = new byte[0];
        try {
            decodedBytes = Base64.decode(base64EncodedString.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) { }

        // The decoded text is written to the debug log on every call.
        Log.d("Base64", new String(decodedBytes));

        return new String(decodedBytes);
    }

    /**
     * Tries a Custom Tab with the action_bar toolbar color. If no handler exists for it, a plain
     * ACTION_VIEW intent is tried, and if that also fails, the error is only printed.
     */
    public static void openCustomTab(Activity activity, String link) {
        try {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(activity.getResources().getColor(R.color.action_bar));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(activity, Uri.parse(link));

            // The slide-in transition runs only when the custom tab launched without throwing.
            ActivityTransitions.applySlideInTransition(activity);

        }  catch (ActivityNotFoundException e) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Matches only API 27 (O_MR1, Android 8.1) on the Vivo brand, compared case-insensitively;
     * Vivo on API 26 returns false.
     */
    public static boolean isVivoAndroid8() {
        return (Build.BRAND.equalsIgnoreCase("Vivo") && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1);
    }

    /**
     * Below API 23 overlays need no runtime grant, so the result is true. From API 23 on, Settings
     * answers first. Only API 26 and 27 go past a false answer to the app-op check and then to a
     * test window; other versions return Settings' answer.
     */
    @SuppressLint("NewApi")
    public static boolean canDrawOverlays(Context context) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("XXXXXXX", "Check 1");
            return true;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            Log.d("XXXXXXX", "Check 1");
            return true;
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            Log.d("XXXXXXX", "Check 6");
            return Settings.canDrawOverlays(context);
        }

        // Android 8.0/8.1 may report the overlay permission wrongly, so check the app op
        // and fall back to adding a test overlay view
        boolean result = true;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager != null) {
            try {
                // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, gives false; if
                // checkOp throws, control falls through to the test window below.
                int mode = manager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    result = false;
                }

                Log.d("XXXXXXX", "Check 7");
                return result;
            } catch (Exception e) { }

        }

        try {
            WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            if (windowManager == null) {
                return false;
            }
            View viewToAdd = new View(context);
            // A 0×0 overlay that takes neither focus nor touches; TYPE_APPLICATION_OVERLAY exists
            // from API 26, the only range that reaches this point.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0,
                    0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT
            );

            viewToAdd.setLayoutParams(params);
            windowManager.addView(viewToAdd, params);
            // addView succeeds only when this app may draw overlays; the view is removed at once
            // so nothing stays on screen.
            windowManager.removeView(viewToAdd);
            Log.d("XXXXXXX", "Check 3");
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("XXXXXXX", "Check 4 " + e.toString());
        }

        Log.d("XXXXXXX", "Check 5");
        return false;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so a service with the same simple name in another
        // package does not match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            // GET_ACTIVITIES only adds detail; the result depends solely on whether
            // NameNotFoundException is thrown.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static ResolveInfo resolveActivity(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        // Returns null when the component cannot be resolved.
        return pm.resolveActivity(intent, 0);
    }

    public static void openWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens this app's own entry in the write-settings screen; NEW_TASK lets
        // a context that is not an activity start it.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void requestPopupPermission(Context context) {
        // Same pattern for the overlay permission screen; if the screen is missing, only the stack
        // trace is printed.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive match of Build.BRAND against seven brand names; any other brand gives
     * false.
     */
    public static boolean isOemBrandRestricted() {

        if(Build.BRAND.equalsIgnoreCase("Vivo")
                || Build.BRAND.equalsIgnoreCase("Oppo")
                || Build.BRAND.equalsIgnoreCase("Xiaomi")
                || Build.BRAND.equalsIgnoreCase("Honor")
                || Build.BRAND.equalsIgnoreCase("Pantech")
                || Build.BRAND.equalsIgnoreCase("Meizu")
                || Build.BRAND.equalsIgnoreCase("Huawei")) {

            return true;
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canWriteSettings(Context context) {
        // Below API 23 write access needs no grant, so the result is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (Settings.System.canWrite(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both isHardwareDetected() and hasEnrolledFingerprints() must be true. Any exception thrown
     * while checking counts as no access.
     */
    public static boolean isFingerprintAvailable(Context ctx) {
        try {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(ctx);
            if(!fingerprintManager.isHardwareDetected())return false;
            if( !fingerprintManager.hasEnrolledFingerprints())return false;
        } catch(Exception nex) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = context.getString(R.string.app_name);
        String description = context.getString(R.string.app_name);
        // Low importance, with sound, lights and vibration off, keeps the channel silent; the
        // light color has no effect while lights are disabled.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel("at1_channel_01", name, importance);
        mChannel.setDescription(description);
        mChannel.setSound(null, null);
        mChannel.enableLights(false);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(false);
        notificationManager.createNotificationChannel(mChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Checks this process's own uid; MODE_DEFAULT and every other mode except MODE_ALLOWED
        // count as no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing catches here, so a device without this settings screen throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }
}
