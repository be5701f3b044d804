package com.lornerex.ads;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Process-wide holder for the config instance. getRemoteConfig returns null until init has run.
 */
public class RemoteConfigManager {

    private com.google.firebase.remoteconfig.a_2 remoteConfig;
    private static RemoteConfigManager instance;

    private RemoteConfigManager() { }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void setRemoteConfig(com.google.firebase.remoteconfig.a_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public com.google.firebase.remoteconfig.a_2 getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Must run before any caller reads getRemoteConfig, since init is what stores the instance.
     */
    public static void init(Context context) {
        FirebaseApp.a(context);
        com.google.firebase.remoteconfig.a_2 config = com.google.firebase.remoteconfig.a_2.a();
        RemoteConfigManager.getInstance().setRemoteConfig(config);

        com.google.firebase.remoteconfig.k configSettings = new com.google.firebase.remoteconfig.k.a_2()
                .a(0L)
                .a();
        config.a(configSettings);

        // The completion listener runs whether the fetch succeeded or failed, and calls b() on the
        // stored instance.
        config.a(0L).a(new com.google.android.gms.c.c_2<Void>() {
            @Override
            public void a(com.google.android.gms.c.h<Void> task) {
                RemoteConfigManager.getInstance().getRemoteConfig().b();
            }
        });
    }
}
