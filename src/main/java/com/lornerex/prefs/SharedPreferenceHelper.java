/*
 * Process-wide singleton over the private preferences file named by prefsName. It exposes its key
 * names as public static strings and offers boolean and int reads and writes; each write is
 * committed at once.
 */
package com.lornerex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    public static String prefsName = "SharedPreferenceUtils";
    public static String startTimeKey = "start_time";
    public static String stopTimeKey = "stop_time";
    public static String modeInTimeKey = "mode_in_time";
    public static String modeOutTimeKey = "mode_out_time";
    public static String scheduleOnOffKey = "schedule_onoff";
    public static String selectedIndexKey = "selected_index";
    public static String isRateKey = "is_rate";
    public static String whitelistItemsKey = "whitelistItems";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The first getInstance call fixes the context used; contexts passed to later calls are
     * ignored.
     */
    private static SharedPreferenceHelper instance;

    private SharedPreferenceHelper(Context context)
    {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // One editor is created here and reused for every write for the life of the instance.
        editor = preferences.edit();
    }

    public static SharedPreferenceHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SharedPreferenceHelper(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the caller until the value is stored, unlike
        // apply.
        editor.commit();
    }

    public void putInt(String key, int value)
    {
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        return preferences.getInt(key, defaultValue);
    }
}
