/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (obfuscated a_2): the "server" is a
 * local .properties file (UTF-8, key=value lines) whose path is the system property
 * "remoteconfig.file". a(long) (fetch) reads that file; b() (activateFetched) makes the fetched
 * values current; a(String) (getString) and b(String) (getBoolean, true only for "true" in any
 * case) read the current values. A key with no current value reads as "" or false, which is what
 * every key reads without the property or the file, and before the first activation.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.c.h;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class a_2 {
    private static a_2 instance;

    private k settings;
    /** Values of the last fetch that are not active yet, or null. */
    private Properties fetched;
    private Properties current = new Properties();

    private a_2() { }

    /** getInstance() */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** setConfigSettings(FirebaseRemoteConfigSettings) */
    public void a(k settings) {
        this.settings = settings;
    }

    /**
     * fetch(long cacheExpirationSeconds): reads the file now and returns a completed task. Without
     * the property nothing is fetched; an unreadable file fails the fetch, which leaves nothing new.
     */
    public h<Void> a(long cacheExpirationSeconds) {
        String path = System.getProperty("remoteconfig.file");
        if (path != null) {
            Properties values = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                values.load(in);
                fetched = values;
            } catch (IOException e) {
                Log.w("RemoteConfig", "fetch failed: cannot read " + path, e);
            }
        }
        return new h<>();
    }

    /** activateFetched(): true when fetched values became current. */
    public boolean b() {
        if (fetched == null) {
            return false;
        }
        current = fetched;
        fetched = null;
        return true;
    }

    /** getString(String) */
    public String a(String key) {
        return current.getProperty(key, "");
    }

    /** getBoolean(String) */
    public boolean b(String key) {
        return Boolean.parseBoolean(current.getProperty(key));
    }
}
