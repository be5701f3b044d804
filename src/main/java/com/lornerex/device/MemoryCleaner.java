/*
 * Kills background processes of non-system packages other than this app and measures how much
 * memory became available. clean starts a MemoryCleanTask. Its background step records available
 * memory and picks candidate package names by platform version. It passes each name to killProcess
 * and reads available memory again. The gain, in whole megabytes, is stored in the static
 * freedMemory when onPostExecute runs.
 */
package com.lornerex.device;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

public class MemoryCleaner {
    private Context context;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private PackageManager packageManager;
    /**
     * Written on the main thread after each completed clean; it stays 0 until the first run
     * finishes.
     */
    public static long freedMemory;
    private List<ActivityManager.RunningAppProcessInfo> runningProcesses;

    /**
     * Available bytes at the start of the current clean, read again at the end of releaseMemory to
     * compute the gain.
     */
    private long startAvailMem;

    public MemoryCleaner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = this.context.getPackageManager();
    }

    public void clean(Context context) {
        // THREAD_POOL_EXECUTOR runs the clean alongside other AsyncTasks instead of queuing it
        // behind them on the serial executor.
        new MemoryCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void killProcess(String processName) {
        if (processName == null) {
            return;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for names that are not installed
            // package names. Such names are skipped by setting processName to null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
            // A FLAG_SYSTEM package is a system app and returns early without being killed.
            boolean isSystemPackage = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystemPackage) {
                return;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            processName = null;
        }

        if (processName != null) {
            // The app's own package is excluded so the cleaner never kills itself; the comparison
            // ignores case.
            if (!(context.getPackageName().equalsIgnoreCase(processName))) {
                try {
                    activityManager.killBackgroundProcesses(processName);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        Log.d("TEST", "kill " + processName);
    }

    class MemoryCleanTask extends AsyncTask {

        protected Float releaseMemory(Void... params) {
            memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            startAvailMem = Long.valueOf(memoryInfo.availMem);

            // From O on, packages with daily usage stats over the past month are the candidates. A
            // package can appear once per daily bucket, so killProcess may run more than once for
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);
                List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), System.currentTimeMillis());
                for (UsageStats usageStats : stats) {
                    String packageName = usageStats.getPackageName();
                    killProcess(packageName);
                }
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                runningProcesses = activityManager.getRunningAppProcesses();
                for (int i = 0; i < runningProcesses.size(); i++) {
                    String processName = runningProcesses.get(i).processName;
                    killProcess(processName);
                }
            } else {
                List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                    String packageName = serviceInfo.service.getPackageName();
                    killProcess(packageName);
                }
            }
            activityManager.getMemoryInfo(memoryInfo);
            // The long difference is divided by 1048576 in integer arithmetic before the float
            // cast, so the result is truncated to whole MiB. For example, a gain of 3,500,000
            // bytes gives 3, and a drop in available memory gives a negative value.
            return (float) ((Long.valueOf(memoryInfo.availMem) - startAvailMem) / 1048576L);
        }

        protected void reportResult(Float result) {
            super.onPostExecute(result);
            // The float already holds a whole number, so converting to long loses nothing.
            freedMemory = result.longValue();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return releaseMemory((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            reportResult((Float) result);
        }
    }
}
