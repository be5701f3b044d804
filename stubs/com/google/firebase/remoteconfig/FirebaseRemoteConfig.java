/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig: the "server" is a local .properties
 * file (UTF-8, key=value lines) whose path is the system property "remoteconfig.file". fetch reads
 * that file; activateFetched makes the fetched values current; getString and getBoolean (true only
 * for "true" in any case) read the current values. A key with no current value reads as "" or
 * false, which is what every key reads without the property or the file, and before the first
 * activation.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    /** Values of the last fetch that are not active yet, or null. */
    private Properties fetched;
    private Properties current = new Properties();

    private FirebaseRemoteConfig() { }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads the file now and returns a completed task. Without the property nothing is fetched; an
     * unreadable file fails the fetch, which leaves nothing new.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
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
        // The task always succeeds, even when the file could not be read, whereas the library's
        // task fails when a fetch fails.
        return Tasks.forResult(null);
    }

    /** True when fetched values became current. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        current = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return current.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true" counts here, whereas the library also reads values such as "1", "yes" and
        // "on" as true.
        return Boolean.parseBoolean(current.getProperty(key));
    }
}
