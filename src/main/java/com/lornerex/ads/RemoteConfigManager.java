/*
 * Holds one FirebaseRemoteConfig in a singleton created on first getInstance call. init
 * initializes Firebase, stores the instance, sets a zero minimum fetch interval and fetches with
 * zero expiry, so each init requests fresh values. getRemoteConfig returns null until init has
 * run.
 */
package com.lornerex.ads;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigManager instance;

    private RemoteConfigManager() { }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        RemoteConfigManager.getInstance().setRemoteConfig(config);

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .build();
        config.setConfigSettings(configSettings);

        // The completion listener runs whether the fetch succeeded or failed, and activates the
        // fetched values on the stored instance.
        config.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Uses the instance stored by init above, so reads made after this see the fetched
                // values.
                RemoteConfigManager.getInstance().getRemoteConfig().activateFetched();
            }
        });
    }
}
