/*
 * Starts other installed apps, either through a package's launch intent or, for one package
 * family, at an explicit activity class. Both methods return true when the start call went
 * through. They show a short "Not found" toast when the system throws ActivityNotFoundException.
 */
package com.lornerex.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.lornerex.ads.ToastHelper;

public class AppLauncher {
    Context context;
    /**
     * Fetched once in the constructor and reused for every launch-intent lookup.
     */
    PackageManager packageManager;

    public AppLauncher(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    public boolean launchApp(String packageName) {
        // A null intent means the package is not installed or has no launcher entry. That case
        // returns false with no toast.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null)
            return false;
        try {
            context.startActivity(launchIntent);
            return true;
        } catch (ActivityNotFoundException exception) {
            ToastHelper.showAtBottomWithDuration(context, "Not found", Toast.LENGTH_SHORT);
            return false;
        }
    }

    public boolean launchActivity(String packageName, String className) {
        // Logs both names before the branch, so className is logged even where it is then ignored.
        Log.d("TEST", "LAUNCH APP " + packageName + " " + className);
        try {
            // Any package name containing this text is started at the exact class. All other
            // packages go through their launch intent and className is ignored. The launch-intent
            // path returns what launchApp reports.
            if (packageName.contains("com.android.contacts")) {
                Intent intent = new Intent();
                intent.setClassName(packageName, className);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                return launchApp(packageName);
            }
        } catch (ActivityNotFoundException exception) {
            ToastHelper.showAtBottomWithDuration(context, "Not found", Toast.LENGTH_SHORT);
            return false;
        }
    }
}
