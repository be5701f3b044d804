/*
 * Builds and holds the app's catalogue of actions as static ActionItem instances, each with a
 * fixed integer id, a label from string resources and an icon drawable. initActions must run
 * first: it stores the context that loadIcon needs and fills every static field. Until then,
 * getActionsById, getDefaultActions and getQuickActions hand back nulls. getActionsById maps ids
 * back to the shared items, while the two list methods give ordered selections of those same
 * instances. Lists and map hold references to the one set of objects, so a change to an item is
 * seen through all of them.
 */
package com.lornerex.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class ActionRegistry {

    /**
     * Set only by initActions; loadIcon reads it, so no icon can be loaded before initialisation
     * has stored a context.
     */
    private static Context appContext;

    /**
     * Resolves a drawable resource id against the context saved by initActions, through
     * ContextCompat so the call works on every supported API level.
     */
    public static Drawable loadIcon(int resId) {
        return ContextCompat.getDrawable(appContext, resId);
    }

    /**
     * Builds a new map on each call from action id to the shared item, so a stored id can be
     * turned back into its action. The ids cover 1000 to 1030 with no gaps, 31 entries in all.
     * Values are read from the static fields at call time, so calling this before initActions
     * yields a map of nulls.
     */
    public static SparseArray<ActionItem> getActionsById(){
        SparseArray<ActionItem> actionItemSparseArray = new SparseArray<>();
        actionItemSparseArray.put(1013, add);
        actionItemSparseArray.put(1000, home);
        actionItemSparseArray.put(1001, setting);
        actionItemSparseArray.put(1002, lock);
        actionItemSparseArray.put(1003, favorite);
        actionItemSparseArray.put(1004, location);
        actionItemSparseArray.put(1005, wifi);
        actionItemSparseArray.put(1006, airplane);
        actionItemSparseArray.put(1007, bluetooth);
        actionItemSparseArray.put(1008, rotation);
        actionItemSparseArray.put(1009, clean);
        actionItemSparseArray.put(1010, flashlight);
        actionItemSparseArray.put(1025, data);
        actionItemSparseArray.put(1012, soundMode);
        actionItemSparseArray.put(1015, volumeUp);
        actionItemSparseArray.put(1016, volumeDown);
        actionItemSparseArray.put(1017, brightness);
        actionItemSparseArray.put(1014, backTagged);
        actionItemSparseArray.put(1011, backButton);
        actionItemSparseArray.put(1018, notification);
        actionItemSparseArray.put(1019, recent);
        actionItemSparseArray.put(1020, apps);
        actionItemSparseArray.put(1021, screenshot);
        actionItemSparseArray.put(1022, back);
        actionItemSparseArray.put(1023, power);
        actionItemSparseArray.put(1024, volumes);
        actionItemSparseArray.put(1026, openPanel);
        actionItemSparseArray.put(1027, hideButton);
        actionItemSparseArray.put(1029, none);
        actionItemSparseArray.put(1028, camera);
        actionItemSparseArray.put(1030, screenRecording);
        
        return actionItemSparseArray;
    }

    /**
     * Shared action instances, null until initActions creates them; each carries the same id it is
     * registered under in getActionsById.
     */
    public static ActionItem add;
    public static ActionItem home;
    public static ActionItem setting;
    public static ActionItem lock;
    public static ActionItem favorite;
    public static ActionItem location;
    public static ActionItem wifi;
    public static ActionItem airplane;
    public static ActionItem bluetooth;
    public static ActionItem rotation;
    public static ActionItem clean;
    public static ActionItem flashlight;
    public static ActionItem data;
    public static ActionItem soundMode;
    public static ActionItem volumeUp;
    public static ActionItem volumeDown;
    public static ActionItem brightness;
    public static ActionItem backTagged;
    public static ActionItem backButton;
    public static ActionItem notification;
    public static ActionItem recent;
    public static ActionItem apps;
    public static ActionItem screenshot;
    public static ActionItem back;
    public static ActionItem power;
    public static ActionItem volumes;
    public static ActionItem openPanel;
    public static ActionItem hideButton;
    public static ActionItem camera;
    public static ActionItem none;
    public static ActionItem screenRecording;

    /**
     * Must run before any other member is used. It saves the context first because every loadIcon
     * call below depends on it, then creates each item with its id, localized label and icon.
     * Calling it again replaces all instances, so lists or maps built earlier keep the old
     * objects.
     */
    public static void initActions(Context appContext, Resources appRes) {
        ActionRegistry.appContext = appContext;
        // add, backButton and backTagged take no string resource; their label is passed as a
        // literal instead.
        add = new ActionItem(1013, "", loadIcon(R.drawable.action_add));
        home = new ActionItem(1000, appRes.getString(R.string.str_action_home), loadIcon(R.drawable.ic_home_vector));
        setting = new ActionItem(1001, appRes.getString(R.string.str_action_setting), loadIcon(R.drawable.ic_settings_vector));
        lock = new ActionItem(1002, appRes.getString(R.string.str_action_lock), loadIcon(R.drawable.ic_lock_vector));
        favorite = new ActionItem(1003, appRes.getString(R.string.str_action_favor), loadIcon(R.drawable.ic_star_vector));
        // location through rotation pass an extra int argument of 1, unlike home through favorite,
        // which use the three-argument constructor.
        location = new ActionItem(1004, appRes.getString(R.string.str_action_location), loadIcon(R.drawable.ic_near_me_vector), 1);
        wifi = new ActionItem(1005, appRes.getString(R.string.str_action_wifi), loadIcon(R.drawable.ic_wifi_vector), 1);
        airplane = new ActionItem(1006, appRes.getString(R.string.str_action_airplane), loadIcon(R.drawable.ic_airplanemode_active_vector), 1);
        bluetooth = new ActionItem(1007, appRes.getString(R.string.str_action_bluetooth), loadIcon(R.drawable.ic_bluetooth_vector), 1);
        rotation = new ActionItem(1008, appRes.getString(R.string.str_action_rote), loadIcon(R.drawable.rote_list), 1);
        clean = new ActionItem(1009, appRes.getString(R.string.str_action_clean), loadIcon(R.drawable.ic_boost_large_1));
        flashlight = new ActionItem(1010, appRes.getString(R.string.str_action_flashlight), loadIcon(R.drawable.ic_highlight_vector), 0);
        backButton = new ActionItem(1011, "", loadIcon(R.drawable.ic_back_new));
        soundMode = new ActionItem(1012, appRes.getString(R.string.str_action_sound_mode), loadIcon(R.drawable.sound_mode_list), 2);
        // backTagged reuses backButton's icon and also passes 1 and its own id as text.
        backTagged = new ActionItem(1014, "", loadIcon(R.drawable.ic_back_new), 1, "1014");

        volumeUp = new ActionItem(1015, appRes.getString(R.string.str_action_volume_up), loadIcon(R.drawable.ic_volume_up_white_36dp_new));
        volumeDown = new ActionItem(1016, appRes.getString(R.string.str_action_volume_down), loadIcon(R.drawable.ic_volume_down_white_36dp));
        brightness = new ActionItem(1017, appRes.getString(R.string.str_action_brightness), loadIcon(R.drawable.ic_brightness_vector));
        notification = new ActionItem(1018, appRes.getString(R.string.str_action_notification), loadIcon(R.drawable.ic_toc_vector));
        recent = new ActionItem(1019, appRes.getString(R.string.str_action_recent), loadIcon(R.drawable.ic_recent_vector));
        apps = new ActionItem(1020, appRes.getString(R.string.str_action_apps), loadIcon(R.drawable.ic_apps_vector));
        screenshot = new ActionItem(1021, appRes.getString(R.string.str_action_screenshot), loadIcon(R.drawable.ic_screenshot_vector));
        back = new ActionItem(1022, appRes.getString(R.string.str_action_back), loadIcon(R.drawable.ic_details_black_vector));
        power = new ActionItem(1023, appRes.getString(R.string.str_action_power), loadIcon(R.drawable.ic_power_vector));
        volumes = new ActionItem(1024, appRes.getString(R.string.str_action_volumes), loadIcon(R.drawable.ic_volume_up_vector));
        data = new ActionItem(1025, appRes.getString(R.string.str_action_data), loadIcon(R.drawable.ic_swap_vert_vector));

        openPanel = new ActionItem(1026, appRes.getString(R.string.str_action_open_panel), loadIcon(R.drawable.ic_open_in_new_white_36dp));
        hideButton = new ActionItem(1027, appRes.getString(R.string.str_action_hide_button), loadIcon(R.drawable.ic_filter_center_focus_white_36dp));
        camera = new ActionItem(1028, appRes.getString(R.string.str_action_camera), loadIcon(R.drawable.ic_camera_vector));
        none = new ActionItem(1029, appRes.getString(R.string.str_action_none), loadIcon(R.drawable.ic_close_white_36dp));
        screenRecording = new ActionItem(1030, appRes.getString(R.string.str_action_screen_recording), loadIcon(R.drawable.ic_recorder_48dp_white), 0);
    }

    /**
     * Returns a fresh list whose index 0 is a null slot, followed by the actions in a fixed order.
     * Callers walking it must handle that null, and each action's position is one more than its
     * place among the actions. add, backButton, backTagged, openPanel, hideButton, camera and none
     * are left out.
     */
    public static ArrayList<ActionItem> getDefaultActions() {
        ArrayList<ActionItem> items = new ArrayList<>();
        items.add(null);
        items.add(home);
        items.add(recent);
        items.add(back);
        items.add(screenRecording);
        items.add(screenshot);
        items.add(power);
        items.add(notification);
        items.add(lock);
        items.add(setting);
        items.add(favorite);
        items.add(location);
        items.add(wifi);
        items.add(airplane);
        items.add(bluetooth);
        items.add(rotation);
        items.add(clean);
        items.add(flashlight);
        items.add(data);
        items.add(volumes);
        items.add(soundMode);
        items.add(volumeUp);
        items.add(volumeDown);
        items.add(brightness);
        items.add(apps);
        return items;
    }
    
    /**
     * Returns a fresh list that starts with none, then openPanel and hideButton, then navigation
     * and utility actions. screenshot and power are appended only on API 21 and above, so the list
     * holds 12 items on older devices and 14 otherwise.
     */
    public static ArrayList<ActionItem> getQuickActions() {
        ArrayList<ActionItem> items = new ArrayList<>();
        items.add(none);
        items.add(openPanel);
        items.add(hideButton);
        items.add(home);
        items.add(recent);
        items.add(back);
        items.add(notification);
        items.add(lock);
        items.add(camera);
        items.add(clean);
        items.add(flashlight);
        items.add(apps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            items.add(screenshot);
            items.add(power);
        }
        return items;
    }
}
