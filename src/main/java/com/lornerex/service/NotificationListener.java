/*
 * Runs as the system notification listener and uses incoming notifications to restart
 * LorneRexService when it has stopped. Nearly every callback defers to the framework and only logs
 * under AppConstants.testTag. The one with real behavior is the two-argument onNotificationPosted,
 * which asks isServiceRunning and then starts the service in the foreground, gated by
 * AppUtils.canDrawOverlays. No state is kept between callbacks.
 */
package com.lornerex.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lornerex.actions.AppConstants;
import com.lornerex.ads.AppUtils;

@SuppressLint("NewApi")
public class NotificationListener extends NotificationListenerService {

    /**
     * Compares class names of running services. On newer Android the list holds only the caller's
     * own services, which is enough because LorneRexService belongs to this app.
     */
    private boolean isServiceRunning(final Class<?> service) {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical cap on the returned list, so a match is not lost to
        // truncation; the loop returns on the first class-name match, and an empty list yields
        // false.
        for (final ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * These plain pass-through overrides change no behavior; the class would act the same without
     * them.
     */
    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public StatusBarNotification[] getActiveNotifications(String[] keys) {
        return super.getActiveNotifications(keys);
    }

    @Override
    public RankingMap getCurrentRanking() {
        return super.getCurrentRanking();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Delegating to super is required, because the framework's binder is what lets the system
        // connect and deliver the callbacks below.
        Log.d(AppConstants.testTag, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(AppConstants.testTag, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(AppConstants.testTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        super.onInterruptionFilterChanged(interruptionFilter);
        Log.d(AppConstants.testTag, "onInterruptionFilterChanged");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.d(AppConstants.testTag, "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.d(AppConstants.testTag, "onListenerDisconnected");
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
        Log.d(AppConstants.testTag, "onListenerHintsChanged");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Log.d(AppConstants.testTag, "onNotificationPosted");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        // By default the framework's two-argument callback forwards to the one-argument one, so
        // this super call also logs "onNotificationPosted" before the restart check runs.
        super.onNotificationPosted(sbn, rankingMap);
        Log.d(AppConstants.testTag, "onNotificationPosted 2");

        // Every posted notification restarts LorneRexService if it is not running, so incoming
        // notifications bring the service back.
        if (!isServiceRunning(LorneRexService.class)) {
            Intent serviceIntent = new Intent(this, LorneRexService.class);
            serviceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            // Without overlay permission as reported by AppUtils.canDrawOverlays, nothing is
            // started, and the next posted notification repeats the whole check.
            if (AppUtils.canDrawOverlays(this)) ContextCompat.startForegroundService(this, serviceIntent);
        }
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
        Log.d(AppConstants.testTag, "onNotificationRankingUpdate");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Log.d(AppConstants.testTag, "onNotificationRemoved");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        // As with posting, the framework's two-argument removal callback forwards to the
        // one-argument one, so each removal logs twice.
        super.onNotificationRemoved(sbn, rankingMap);
        Log.d(AppConstants.testTag, "onNotificationRemoved 2");
    }
}
