/*
 * Singleton wrapper around an a_2 instance: reads go to its a overloads and writes to its b
 * overloads. Fixed keys cover the lock-screen, lock-delay and premium flags. putBooleanAsync does
 * its write on an AsyncTask background thread, so the value may not be stored yet when the method
 * returns.
 */
package com.lornerex.prefs;

import android.content.Context;
import android.os.AsyncTask;

import net.grandcentrix.tray.a_2;

public class TrayPreferences {
    private static TrayPreferences instance;
    private a_2 trayPrefs;

    private TrayPreferences(Context context){
        trayPrefs = new a_2(context);
    }

    public static TrayPreferences getInstance(Context context){
        if (instance == null){
            instance = new TrayPreferences(context);
        }
        return instance;
    }

    public int getInt(String key, int defaultValue){
        return trayPrefs.a(key, defaultValue);
    }

    public String getString(String key, String defaultValue){
        return trayPrefs.a(key, defaultValue);
    }

    public void setLockScreen(boolean isLockscreen){
        trayPrefs.b("is_lock_screen", isLockscreen);
    }

    /**
     * Returns the default true when the read succeeds, but false if the read throws a
     * RuntimeException.
     */
    public boolean isLockScreen(){
        try {
            return trayPrefs.a("is_lock_screen", true);
        }
        catch (RuntimeException ex){
            return false;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return trayPrefs.a(key, defaultValue);
    }

    public void putInt(String key, int value){
        trayPrefs.b(key, value);
    }

    public void putString(String key, String value){
        trayPrefs.b(key, value);
    }

    public void putBooleanAsync(String key, boolean value){
        SaveBooleanTask task = new SaveBooleanTask(key, value);
        task.execute();
    }

    public void setLockDelayKey(boolean isLockDelayKey){
        trayPrefs.b("is_lock_delay_key", isLockDelayKey);
    }

    /**
     * Returns false both by default and when the read throws.
     */
    public boolean isPremium(){
        try {
            return trayPrefs.a("is_premium", false);
        }
        catch (RuntimeException ex){
            return false;
        }
    }

    /**
     * Unlike isLockScreen and isPremium, this method has no catch, so any exception from the read
     * reaches the caller.
     */
    public boolean isLockDelayKey(){
        return trayPrefs.a("is_lock_delay_key", true);
    }

    /**
     * An inner, non-static class, so each task holds the enclosing instance and reaches trayPrefs
     * through it.
     */
    class SaveBooleanTask extends AsyncTask<Void, Void, Void> {
        private String key;
        private Boolean value;
        public SaveBooleanTask(String key, boolean value){
            this.key = key;
            this.value = value;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            trayPrefs.b(key, value.booleanValue());
            return null;
        }
    }

}
