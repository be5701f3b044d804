/*
 * Owns one instance of each device controller, all built on the same LorneRexService, and hands
 * them out through getters. The toggle methods and refreshVolume each start a ToggleTask instead
 * of touching hardware. Off the main thread, the task updates the matching ActionRegistry entry's
 * checked value, applies it to the device for Wi-Fi, Bluetooth and rotation, and calls
 * service.updateChecked. It then calls service.notifyAdapters on the main thread. setToggleState
 * updates the screen-recording entry synchronously instead.
 */
package com.lornerex.device;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.lornerex.actions.ActionRegistry;
import com.lornerex.service.LorneRexService;

public class DeviceControls {
    /**
     * Serves as the Context for every controller and for starting activities, and receives the
     * updateChecked and notifyAdapters callbacks.
     */
    private LorneRexService service;

    private VolumeController volume;
    private WifiController wifi;
    private BluetoothController bluetooth;
    private LocationController location;
    private AirplaneModeController airplane;
    private MemoryCleaner memory;
    private RotationController rotation;
    private TorchManager flashlight;
    private AppLauncher launcher;
    private MobileDataController mobileData;
    private ExtraController extraController;
    private ContextHolder contextHolder;

    public DeviceControls(LorneRexService service) {
        this.service = service;
        volume = new VolumeController(service);
        wifi = new WifiController(service);
        bluetooth = new BluetoothController(service);
        location = new LocationController(service);
        airplane = new AirplaneModeController(service);
        rotation = new RotationController(service);
        memory = new MemoryCleaner(service);
        flashlight = new TorchManager(service);
        launcher = new AppLauncher(service);
        mobileData = new MobileDataController(service);
        extraController = new ExtraController(service);
        contextHolder = new ContextHolder(service);
    }

    public void refreshVolume() {
        // The one-argument ToggleTask leaves queryOnly false, but RINGER_MODE_KEY ignores the flag
        // and always reads the ringer mode.
        new ToggleTask(ToggleTask.RINGER_MODE_KEY).execute(new Void[0]);
    }

    public void setWifiEnabled(boolean enabled) {
        // The argument becomes ToggleTask's queryOnly flag. True re-reads the Wi-Fi state from the
        // system. False flips the stored checked value and applies it to the radio.
        new ToggleTask(ToggleTask.WIFI_KEY, enabled).execute(new Void[0]);
    }

    public VolumeController getVolume() {
        return volume;
    }

    public void setBluetoothEnabled(boolean enabled) {
        // Same flag meaning as setWifiEnabled: true reads the adapter state, false flips the
        // stored value and applies it.
        new ToggleTask(ToggleTask.BLUETOOTH_KEY, enabled).execute(new Void[0]);
    }

    public WifiController getWifi() {
        return wifi;
    }

    public void setRotationEnabled(boolean enabled) {
        // True reads the system auto-rotate setting; false flips the stored value and writes it to
        // that setting.
        new ToggleTask(ToggleTask.AUTO_ROTATE_KEY, enabled).execute(new Void[0]);
    }

    public BluetoothController getBluetooth() {
        return bluetooth;
    }

    public void setLocationEnabled(boolean enabled) {
        // True reads whether the GPS provider is enabled. False only flips the stored checked
        // value without touching the device.
        new ToggleTask(ToggleTask.LOCATION_SOURCE_KEY, enabled).execute(new Void[0]);
    }

    public LocationController getLocation() {
        return location;
    }

    public void setLocationToggle(boolean enabled) {
        // Same effect as setLocationEnabled: both start a LOCATION_SOURCE_KEY task with the same
        // flag.
        new ToggleTask(ToggleTask.LOCATION_SOURCE_KEY, enabled).execute(new Void[0]);
    }

    public AirplaneModeController getAirplane() {
        return airplane;
    }

    public void setFlashlightEnabled(boolean enabled) {
        // True reads TorchManager's recorded state. False flips only the stored checked value; the
        // torch itself is not switched.
        new ToggleTask(ToggleTask.FLASHLIGHT_KEY, enabled).execute(new Void[0]);
    }

    public RotationController getRotation() {
        return rotation;
    }

    public void setToggleState(boolean checked) {
        // Runs on the caller's thread, unlike the toggles above, and maps true/false to 1/0 before
        // notifying the service.
        ActionRegistry.screenRecording.setChecked(checked ? 1 : 0);
        service.updateChecked(ActionRegistry.screenRecording);
    }

    public MemoryCleaner getMemory() {
        return memory;
    }

    public TorchManager getFlashlight() {
        return flashlight;
    }

    public AppLauncher getLauncher() {
        return launcher;
    }

    public MobileDataController getMobileData() {
        return mobileData;
    }

    public void openSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(settingsIntent);
    }

    public void openDataUsage() {
        Intent intent = new Intent();
        // Targets an explicit activity in the system Settings package. Where that activity is
        // absent, the exception is caught and only logged.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            service.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast their values to Void and delegate to
     * runToggle and finishToggle. Each key constant selects which ActionRegistry entry is
     * refreshed.
     */
    class ToggleTask extends AsyncTask {
        public static final int LOCATION_SOURCE_KEY = 1004;
        public static final int WIFI_KEY = 1005;
        public static final int AIRPLANE_KEY = 1006;
        public static final int BLUETOOTH_KEY = 1007;
        public static final int AUTO_ROTATE_KEY = 1008;
        public static final int FLASHLIGHT_KEY = 1010;
        public static final int RINGER_MODE_KEY = 1012;

        /**
         * One of the key constants. An unknown id makes runToggle do nothing and finishToggle skip
         * notifyAdapters.
         */
        private int toggleId;
        // true: read the current state from the system; false: flip the stored state
        private boolean queryOnly = false;

        public ToggleTask(int toggleId) {
            this.toggleId = toggleId;
        }

        public ToggleTask(int toggleId, boolean queryOnly) {
            this.toggleId = toggleId;
            this.queryOnly = queryOnly;
        }

        protected Void runToggle(Void... params) {
            switch (toggleId) {

                case LOCATION_SOURCE_KEY:
                    if (queryOnly) {
                        ActionRegistry.location.setChecked(location.isGpsEnabled());
                    } else {
                        // (checked + 1) % 2 swaps 0 and 1; for example, 1 becomes 2 % 2 = 0, and 0
                        // becomes 1.
                        ActionRegistry.location.setChecked((ActionRegistry.location.isChecked() + 1) % 2);
                    }
                    service.updateChecked(ActionRegistry.location);
                    break;
                case WIFI_KEY:
                    if (queryOnly) {
                        ActionRegistry.wifi.setChecked(wifi.getWifiState());
                    } else {
                        ActionRegistry.wifi.setChecked((ActionRegistry.wifi.isChecked() + 1) % 2);
                        // Applies the just-flipped stored value, so the radio follows the entry
                        // rather than the state read from the system.
                        getWifi().setWifiState(ActionRegistry.wifi.isChecked());
                    }
                    service.updateChecked(ActionRegistry.wifi);
                    break;
                case AIRPLANE_KEY:
                    if (queryOnly) {
                        // Converts the boolean to the 1/0 form that every entry uses.
                        ActionRegistry.airplane.setChecked(airplane.isAirplaneModeOn() ? 1 : 0);
                    } else {
                        // Airplane mode is flipped only in the stored entry; no device setting is
                        // written.
                        ActionRegistry.airplane.setChecked((ActionRegistry.airplane.isChecked() + 1) % 2);
                    }
                    service.updateChecked(ActionRegistry.airplane);
                    break;
                case BLUETOOTH_KEY: {
                    Log.d("RefreshDataTask", "BLUETOOTH_KEY " + queryOnly + " " + ((ActionRegistry.bluetooth.isChecked() + 1) % 2));
                    if (queryOnly) {
                        ActionRegistry.bluetooth.setChecked(bluetooth.getState());
                    } else {
                        ActionRegistry.bluetooth.setChecked(((ActionRegistry.bluetooth.isChecked() + 1)) % 2);
                        // Passes 0 or 1; BluetoothController.setEnabled disables on 0 and enables
                        // otherwise.
                        getBluetooth().setEnabled(ActionRegistry.bluetooth.isChecked());
                    }
                    service.updateChecked(ActionRegistry.bluetooth);
                }
                break;
                case AUTO_ROTATE_KEY:
                    if (queryOnly) {
                        // getAutoRotate returns the raw setting: 1 for on, and 0 for off or when
                        // the setting is missing.
                        ActionRegistry.rotation.setChecked(rotation.getAutoRotate());
                    } else {
                        ActionRegistry.rotation.setChecked((ActionRegistry.rotation.isChecked() + 1) % 2);
                        getRotation().setAutoRotate(ActionRegistry.rotation.isChecked());
                    }
                    service.updateChecked(ActionRegistry.rotation);
                    break;
                case FLASHLIGHT_KEY:
                    if (queryOnly) {
                        ActionRegistry.flashlight.setChecked(flashlight.isTorchOn() ? 1 : 0);
                    } else {
                        ActionRegistry.flashlight.setChecked((ActionRegistry.flashlight.isChecked() + 1) % 2);
                    }
                    service.updateChecked(ActionRegistry.flashlight);
                    break;
                case RINGER_MODE_KEY:
                    // Stores the raw AudioManager ringer mode (silent, vibrate or normal) rather
                    // than a 0/1 flag.
                    ActionRegistry.soundMode.setChecked(volume.getRingerMode());
                    service.updateChecked(ActionRegistry.soundMode);
                    break;
            }
            return null;
        }

        protected void finishToggle(Void aVoid) {
            super.onPostExecute(aVoid);
            // runToggle called updateChecked on the background thread. Here every known key then
            // triggers notifyAdapters on the main thread.
            switch (toggleId) {
                case WIFI_KEY:
                case BLUETOOTH_KEY:
                case AIRPLANE_KEY:
                case AUTO_ROTATE_KEY:
                case RINGER_MODE_KEY:
                case LOCATION_SOURCE_KEY:
                case FLASHLIGHT_KEY:
                    service.notifyAdapters();
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new Void[0]) hands over a Void[] as the varargs array, so this cast
            // succeeds.
            return runToggle((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishToggle((Void) result);
        }
    }
}
