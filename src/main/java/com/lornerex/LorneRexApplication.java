/*
 * Keeps the app's shared state for its action panels, icon catalog and display settings, and
 * stores it between runs. Three nine-slot lists (main, setting, favorite) are saved as JSON in
 * TrayPreferences: loadActionLists or initDefaultActions fills the raw id and package lists, and
 * rebuildActionLists turns them into ActionItem objects. The icon map is rebuilt by initIconMap,
 * and loadIconPurchases then applies the saved expiry times, which saveIconPurchases writes back.
 * onCreate must run first, because it sets the SharedPreferences, the editor and the
 * PackageManager that the launch counter, theme unlocks and favorite rebuilding read.
 */
package com.lornerex;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.multidex.MultiDexApplication;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.ActionItemLogger;
import com.lornerex.ads.AppUtils;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.datamodel.ActionItemSimple;
import com.lornerex.datamodel.IconItem;
import com.lornerex.datamodel.IconItemToSave;
import com.lornerex.prefs.TrayPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The display-setting fields only mirror the last read or write: each getter reads storage again
 * and overwrites its field, and each setter writes through to TrayPreferences at once.
 */
public class LorneRexApplication extends MultiDexApplication {
    private int theme;
    private int background;
    private int alpha;
    private int iconSize;
    private int animation;
    /**
     * Main-panel action ids in slot order, where 0 marks an empty slot; rebuildActionLists keeps
     * such slots as null entries so positions stay aligned.
     */
    private ArrayList<Integer> mainActionIds;
    /**
     * Package and activity pairs for the favorite slots. A null entry or a null package is an
     * empty slot, and the package string "1014" selects ActionRegistry.backTagged.
     */
    private ArrayList<ActionItemSimple> favorItems;
    /**
     * Starts empty so loadIconPurchases can loop over it when nothing has been stored.
     */
    private ArrayList<IconItemToSave> savedIcons = new ArrayList<>();
    private ArrayList<Integer> settingActionIds;
    /**
     * Keys equal the position in initIconMap's resource list, and the insertion order is kept, so
     * saveIconPurchases writes entries in that same order.
     */
    private LinkedHashMap<Integer, IconItem> iconMap = new LinkedHashMap();
    /**
     * The getters return these instances directly, and the rebuild methods clear and refill the
     * same objects, so references that callers hold see the new contents.
     */
    private ArrayList<ActionItem> mainActions = new ArrayList(9);
    private ArrayList<ActionItem> settingActions = new ArrayList(9);
    private ArrayList<ActionItem> favorActions = new ArrayList(9);
    private PackageManager packageManager;
    /**
     * Assigned in onCreate; getLaunchCount, incrementLaunchCount, setAdsClicked and
     * loadThemeUnlockList dereference them.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private int launchCount;
    ArrayList<Integer> unlockedThemes = new ArrayList();

    /**
     * Builds 44 entries: four theme drawables at keys 0 to 3, then forty touch icons at keys 4 to
     * 43. The map is cleared first, so expiry values applied earlier are dropped on each call.
     */
    private void initIconMap() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(R.drawable.theme_classic));
        arrayList.add(Integer.valueOf(R.drawable.theme_blue));
        arrayList.add(Integer.valueOf(R.drawable.theme_white));
        arrayList.add(Integer.valueOf(R.drawable.theme_blue_ocean));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_01));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_02));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_03));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_04));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_05));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_06));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_07));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_08));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_09));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_10));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_11));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_12));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_13));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_14));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_15));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_16));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_17));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_18));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_19));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_20));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_21));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_22));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_23));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_24));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_25));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_26));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_27));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_28));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_29));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_30));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_31));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_32));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_33));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_34));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_35));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_36));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_37));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_38));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_39));
        arrayList.add(Integer.valueOf(R.drawable.ic_touch_40));
        this.iconMap.clear();
        // The first three icons start with -1, all others with 0
        for (int i = 0; i < 3; i++) {
            this.iconMap.put(Integer.valueOf(i), new IconItem(i, (Integer) arrayList.get(i), -1L));
        }
        // Index 3, the fourth theme drawable, starts at 0 like the touch icons, not at -1 like the
        // first three.
        for(int i = 3; i < arrayList.size(); i++){
            this.iconMap.put(Integer.valueOf(i), new IconItem(i, (Integer) arrayList.get(i), 0L));
        }
    }

    public ArrayList<ActionItem> getMainActions() {
        return mainActions;
    }

    public ArrayList<ActionItem> getSettingActions() {
        return settingActions;
    }

    public ArrayList<ActionItem> getFavorActions() {
        return favorActions;
    }

    /**
     * Each of the three known gesture keys reads its stored action id with its own default. Any
     * other string returns 1029 without touching storage, and a null gesture throws
     * NullPointerException at the first equals call.
     */
    public int getActionForGesture(String gesture) {

        if (gesture.equals("one_click")) {
            return TrayPreferences.getInstance(this).getInt(gesture, 1026);
        } else if (gesture.equals("double_click")) {
            return TrayPreferences.getInstance(this).getInt(gesture, 1029);
        } else if (gesture.equals("long_press")) {
            return TrayPreferences.getInstance(this).getInt(gesture, 1027);
        } else {
            return 1029;
        }
    }

    /**
     * Returns the live map, which stays empty until initIconMap has run through loadIconPurchases.
     */
    public LinkedHashMap<Integer, IconItem> getIconMap() {
        Log.i("TEST", "getMapIcon " + iconMap.size());
        return iconMap;
    }

    /**
     * Only the absence of list_main decides whether defaults are built. If list_main exists but
     * list_favor is missing, Gson returns null for the null string, rebuildActionLists sees the
     * null favorItems, and all three lists are reset and stored again as defaults.
     */
    public void loadActionLists() {

        favorActions.clear();
        mainActions.clear();

        // The anonymous TypeToken subclass captures the full generic type, so Gson builds lists of
        // Integer and ActionItemSimple and not untyped maps.
        Type idListType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        Type favorListType = new TypeToken<ArrayList<ActionItemSimple>>() {
        }.getType();

        String listMainString = TrayPreferences.getInstance(this).getString("list_main", null);
        String listSettingString = TrayPreferences.getInstance(this).getString("list_setting", null);
        String listFavorString = TrayPreferences.getInstance(this).getString("list_favor", null);
        if (listMainString == null) {
            Log.d("TEST", "INIT List Action");
            initDefaultActions();
        } else {
            Log.d("TEST", "GET List Action");
            mainActionIds = new Gson().fromJson(listMainString, idListType);
            settingActionIds = new Gson().fromJson(listSettingString, idListType);
            favorItems = new Gson().fromJson(listFavorString, favorListType);
        }
        rebuildActionLists();
    }

    /**
     * Always clears all three lists before refilling them, so repeated calls never duplicate
     * items. Each favorite entry yields exactly one item, which keeps the nine slots aligned with
     * the stored list.
     */
    public void rebuildActionLists() {
        mainActions.clear();
        settingActions.clear();
        favorActions.clear();

        if (mainActionIds == null || settingActionIds == null || favorItems == null) {
            initDefaultActions();
        }

        Drawable drawable;
        for (ActionItemSimple actionItemSimple : favorItems) {
            ActionItem item;
            if (actionItemSimple == null || actionItemSimple.getPackageName() == null) {
                item = ActionRegistry.add;
            } else if (actionItemSimple.getPackageName().equals("1014")) {
                item = ActionRegistry.backTagged;
            } else {
                String packageName = actionItemSimple.getPackageName();
                String activityLaunch = actionItemSimple.getActivityLaunch();
                // A favorite becomes a real launch item only when AppUtils finds a matching
                // activity; otherwise its slot shows the ActionRegistry.add placeholder.
                ResolveInfo resolveInfo = AppUtils.resolveActivity(this, packageName, activityLaunch);
                if (resolveInfo == null) {
                    try {
                        drawable = this.packageManager.getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException name_not_found) {
                        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_launcher, null);
                    }
                } else {
                    drawable = resolveInfo.loadIcon(this.packageManager);
                }
                if (resolveInfo != null) {
                    // A resolved app gets action 2000 together with its own label and icon.
                    // continue skips the shared add below, so the item is added once.
                    this.favorActions.add(new ActionItem(2000, resolveInfo.loadLabel(this.packageManager).toString(), drawable, 1, packageName, activityLaunch));
                    continue;
                } else {
                    item = ActionRegistry.add;
                }
            }
            this.favorActions.add(item);
        }
        // A stored 0 becomes a null entry, so empty slots keep their position. Any other id is
        // looked up in the registry built by ActionRegistry.initActions in onCreate.
        for (int action : mainActionIds) {
            if (action == 0) {
                mainActions.add(null);
            } else {
                mainActions.add(ActionRegistry.getActionsById().get(action));
            }
        }
        for (int settingAction : settingActionIds) {
            if (settingAction == 0) {
                settingActions.add(null);
            } else {
                settingActions.add(ActionRegistry.getActionsById().get(settingAction));
            }
        }
    }

    /**
     * Works in reverse to rebuildActionLists: main and setting items are stored as action ids,
     * with null written as 0, and favorites as package and activity pairs. The JSON replaces the
     * stored value under the same key.
     */
    public void saveActionList(String listId, ArrayList<ActionItem> appItems) {
        ActionItemLogger.logActionItems("SAVELIST", appItems);
        ArrayList arrayList = new ArrayList();
        if (listId == "list_main" || listId == "list_setting") {
            for (ActionItem actionItem : appItems) {
                arrayList.add(actionItem == null ? Integer.valueOf(0) : Integer.valueOf(actionItem.getAction()));
            }
            TrayPreferences.getInstance(this).putString(listId, new Gson().toJson(arrayList));
        } else if (listId == "list_favor") {
            for (ActionItem actionItem : appItems) {
                arrayList.add(new ActionItemSimple(actionItem.getPackageName(), actionItem.getActivityLaunch()));
            }
            // get(4) is read for this log line, so a favorite list with fewer than five entries
            // throws IndexOutOfBoundsException before anything is saved.
            Log.d("TEST", "Save 4: " + arrayList.get(4));
            TrayPreferences.getInstance(this).putString(listId, new Gson().toJson(arrayList));
        }
    }


    /**
     * Order matters: the action registry must exist before any list is rebuilt, and prefs must be
     * assigned before getLaunchCount and loadThemeUnlockList read it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ActionRegistry.initActions(this, getResources());
        this.prefs = getSharedPreferences("share_pre", 0);
        this.prefsEditor = this.prefs.edit();
        this.packageManager = getPackageManager();
        this.launchCount = getLaunchCount();
        loadThemeUnlockList();
    }

    /**
     * Always reads the stored counter, so the field is refreshed on every call; the default is 0.
     */
    public int getLaunchCount() {
        this.launchCount = this.prefs.getInt("share_pre_launch3", 0);
        return this.launchCount;
    }

    /**
     * Increments the stored value and not the field, so a stored 4 becomes 5 even if the field was
     * stale. commit writes synchronously.
     */
    public void incrementLaunchCount() {
        this.launchCount = getLaunchCount() + 1;
        this.prefsEditor.putInt("share_pre_launch3", this.launchCount);
        this.prefsEditor.commit();
    }

    public void setAdsClicked() {
        this.prefsEditor.putBoolean("click_ads2", true);
        this.prefsEditor.commit();
    }

    /**
     * Builds all three lists with exactly nine slots and writes them to TrayPreferences at once,
     * replacing anything stored. Main slots 0, 2, 6 and 8 stay empty, and every favorite is empty
     * except slot 4, which holds the "1014" entry.
     */
    public void initDefaultActions() {
        this.mainActionIds = new ArrayList(9);
        this.favorItems = new ArrayList(9);
        this.settingActionIds = new ArrayList(9);
        this.mainActionIds.add(0, Integer.valueOf(0));
        this.mainActionIds.add(1, Integer.valueOf(1002));
        this.mainActionIds.add(2, Integer.valueOf(0));
        this.mainActionIds.add(3, Integer.valueOf(1003));
        this.mainActionIds.add(4, Integer.valueOf(1009));
        this.mainActionIds.add(5, Integer.valueOf(1001));
        this.mainActionIds.add(6, Integer.valueOf(0));
        this.mainActionIds.add(7, Integer.valueOf(1000));
        this.mainActionIds.add(8, Integer.valueOf(0));
        this.settingActionIds.add(0, Integer.valueOf(1005));
        this.settingActionIds.add(1, Integer.valueOf(1007));
        this.settingActionIds.add(2, Integer.valueOf(1008));
        this.settingActionIds.add(3, Integer.valueOf(1004));
        this.settingActionIds.add(4, Integer.valueOf(1011));
        this.settingActionIds.add(5, Integer.valueOf(1015));
        this.settingActionIds.add(6, Integer.valueOf(1012));
        this.settingActionIds.add(7, Integer.valueOf(1010));
        this.settingActionIds.add(8, Integer.valueOf(1016));
        this.favorItems.add(0, null);
        this.favorItems.add(1, null);
        this.favorItems.add(2, null);
        this.favorItems.add(3, null);
        this.favorItems.add(4, new ActionItemSimple("1014", ""));
        this.favorItems.add(5, null);
        this.favorItems.add(6, null);
        this.favorItems.add(7, null);
        this.favorItems.add(8, null);
        TrayPreferences.getInstance(this).putString("list_main", new Gson().toJson(this.mainActionIds));
        TrayPreferences.getInstance(this).putString("list_setting", new Gson().toJson(this.settingActionIds));
        TrayPreferences.getInstance(this).putString("list_favor", new Gson().toJson(this.favorItems));
    }

    public void setThemeIndex(int theme) {
        this.theme = theme;
        TrayPreferences.getInstance(this).putInt("theme", this.theme);
    }

    /**
     * A stored index above the icon map size falls back to 0. With 44 entries loaded, a stored 50
     * becomes 0. Before the map is filled its size is 0, so any stored index above 0 reads as 0.
     */
    public int getThemeIndex() {
        this.theme = TrayPreferences.getInstance(this).getInt("theme", 0);
        if (this.theme > getIconMap().size()) {
            this.theme = 0;
        }
        Log.d("TEST", "GET THEME = " + this.theme);
        return this.theme;
    }

    public void setBackground(int background) {
        this.background = background;
        TrayPreferences.getInstance(this).putInt("background", this.background);
    }

    /**
     * Falls back to 1381653 when no background is stored, and the result replaces the field.
     */
    public int getBackground() {
        this.background = TrayPreferences.getInstance(this).getInt("background", 1381653);
        return this.background;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        TrayPreferences.getInstance(this).putInt("alpha", this.alpha);
    }

    /**
     * Default 35; like the size and animation getters, it reads storage again on every call.
     */
    public int getAlpha() {
        this.alpha = TrayPreferences.getInstance(this).getInt("alpha", 35);
        Log.d("TEST", "GET ALPHA = " + this.alpha);
        return this.alpha;
    }

    public void setIconSize(int iconSize) {
        Log.d("TEST", "SET SIZE = " + iconSize);
        this.iconSize = iconSize;
        TrayPreferences.getInstance(this).putInt("size", this.iconSize);
    }

    public int getIconSize() {
        this.iconSize = TrayPreferences.getInstance(this).getInt("size", 50);
        Log.d("TEST", "GET SIZE = " + this.iconSize);
        return this.iconSize;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
        TrayPreferences.getInstance(this).putInt("anim", this.animation);
    }

    public int getAnimation() {
        this.animation = TrayPreferences.getInstance(this).getInt("anim", 2);
        Log.d("TEST", "GET ANIM = " + this.animation);
        return this.animation;
    }


    /**
     * Writes any key to the same store, so it can also replace values that the getters above read,
     * such as "theme".
     */
    public void saveInt(String id, int value) {
        TrayPreferences.getInstance(this).putInt(id, value);
    }

    /**
     * Resets the map to its defaults, then applies the saved expiry of each entry whose id is
     * still a key. Ids not in the map are skipped.
     */
    public void loadIconPurchases() {
        initIconMap();
        Type listType = new TypeToken<ArrayList<IconItemToSave>>() {
        }.getType();
        String listIconString = TrayPreferences.getInstance(this).getString("list_icon_buy", null);
        // When nothing is stored, savedIcons keeps its current contents, which is the empty list
        // on the first run.
        if (listIconString != null) {
            this.savedIcons = new Gson().fromJson(listIconString, listType);
        }
        Log.d("TEST", "Load icon size " + this.savedIcons.size());
        for (IconItemToSave savedIcon : this.savedIcons) {
            if (this.iconMap.containsKey(savedIcon.getId())) {
                IconItem iconItem = this.iconMap.get(savedIcon.getId());
                // -1 is copied as it is. Any other value is compared with the current time: with
                // now at 1000, a saved 900 gives 100 > 0, so the entry is reset to 0; a saved 1500
                // gives -500 and is copied.
                if (savedIcon.getExpire_millis() != -1L) {
                    // Expired entries are reset and keep no expiry time
                    if (Calendar.getInstance().getTimeInMillis() - savedIcon.getExpire_millis() > 0L) {
                        iconItem.setExpire_millis(0L);
                        continue;
                    }
                }
                Log.d("TEST", "Load icon " + iconItem.getId() + " " + iconItem.getExpire_millis());
                iconItem.setExpire_millis(savedIcon.getExpire_millis());
            }
        }
    }

    /**
     * Saves only entries whose expiry is not 0, so the three -1 defaults are saved too, while
     * entries reset to 0 drop out. The stored JSON is fully replaced.
     */
    public void saveIconPurchases() {
        ArrayList list = new ArrayList();
        Iterator it = this.iconMap.keySet().iterator();
        while (it.hasNext()) {
            IconItem iconItem = this.iconMap.get((Integer) it.next());
            if (iconItem.getExpire_millis() != 0L) {
                list.add(new IconItemToSave(iconItem.getId(), iconItem.getExpire_millis()));
                Log.d("TEST", "Save icon " + iconItem.getId() + " " + iconItem.getExpire_millis());
            }
        }
        TrayPreferences.getInstance(this).putString("list_icon_buy", new Gson().toJson(list));
    }

    /**
     * Unlocks theme indices 0 to 3. The result is not saved here.
     */
    public void resetThemeUnlocks() {
        this.unlockedThemes.clear();
        for (int i = 0; i < 4; i++) {
            this.unlockedThemes.add(Integer.valueOf(i));
        }
    }

    /**
     * Reads from the "share_pre" SharedPreferences and not from TrayPreferences. When the key is
     * missing, the default comes back and the four starting themes are set. Otherwise the parsed
     * JSON list replaces the list object.
     */
    public void loadThemeUnlockList() {
        String saved = this.prefs.getString("theme_list", "");
        if (saved == "") {
            resetThemeUnlocks();
        } else {
            this.unlockedThemes = new Gson().fromJson(saved, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        Log.d("TEST", "loadThemeUnlockList " + this.unlockedThemes.size());
    }

    /**
     * Copies the resource array into boxed Integers in the same order.
     */
    public Integer[] getBackgroundList() {
        int index = 0;
        // An empty resource array gives an empty result array.
        int[] colors = getResources().getIntArray(R.array.backgoundlist);
        Integer[] result = new Integer[colors.length];
        for (int i : colors) {
            result[index] = i;
            index++;
        }
        return result;
    }
}
