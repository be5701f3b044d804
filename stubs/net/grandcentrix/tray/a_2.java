/*
 * Stand-in for Tray's AppPreferences (obfuscated net.grandcentrix.tray.a_2): the typed getters
 * with defaults and the putters, all kept in one SharedPreferences file, "tray". A putter writes
 * before it returns, as Tray's put does.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    private final SharedPreferences preferences;

    public a_2(Context context) {
        // Unlike Tray, which stores through its ContentProvider so that several processes see the
        // same values, this is one plain SharedPreferences file.
        preferences = context.getSharedPreferences("tray", Context.MODE_PRIVATE);
    }

    /** getInt(String, int) */
    public int a(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /** getString(String, String) */
    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** getBoolean(String, boolean) */
    public boolean a(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** put(String, boolean) */
    public boolean b(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    /** put(String, int) */
    public boolean b(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    /** put(String, String) */
    public boolean b(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
