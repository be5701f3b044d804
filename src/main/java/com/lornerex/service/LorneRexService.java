/*
 * Runs a long-lived foreground service that keeps a draggable floating button over other apps and
 * opens a fullscreen overlay popup of action grids from it. onStartCommand loads the saved action
 * lists, gesture codes, icon, size, alpha and colours from the application object, attaches the
 * button through FloatingWindowHelper and builds the popup with createPopup. showPopup refreshes
 * device state and shows the main grid. Grid taps, long presses and button gestures dispatch on
 * numeric action codes to DeviceControls, system settings screens, helper activities or
 * accessibility global actions. The item lists, page fields and the skipDismiss, actionClicked and
 * skipRate flags are shared by these callbacks, and switchPage keeps currentItems in step with
 * whichever grid is visible.
 */
package com.lornerex.service;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.activity.HideIconActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.RequestPermissionActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.ShowIconActivity;
import com.lornerex.adapter.ActionItemAdapter;
import com.lornerex.analytics.ScaleAnimations;
import com.lornerex.analytics.SpinnerAnimationListener;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.actions.AppConstants;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.datamodel.AppInfo;
import com.lornerex.datamodel.GestureListener;
import com.lornerex.device.DeviceControls;
import com.lornerex.device.ScreenLocker;
import com.lornerex.dialog.CleanDoneDialog;
import com.lornerex.dialog.PermissionRemindDialog;
import com.lornerex.dialog.RateDialog;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.screenrecording.RecordingStatus;
import com.lornerex.screenrecording.activity.ScreenRecordRequestActivity;
import com.lornerex.screenrecording.service.RecorderService;
import com.lornerex.ads.ActionItemLogger;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.FontHelper;
import com.lornerex.ads.ToastHelper;
import com.lornerex.view.floatingview.FloatingView;
import com.lornerex.view.floatingview.FloatingViewCallback;
import com.lornerex.view.floatingview.FloatingWindowHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements FloatingViewCallback; the overridden methods below are its entry points, and this
 * instance is handed to FloatingWindowHelper and GestureListener in onCreate.
 */
public class LorneRexService extends Service implements FloatingViewCallback {

    // popup pages
    private static final int PAGE_MAIN = 1;
    /**
     * switchPage compares against these page codes to pick which grid or panel to show and which
     * scale animation to run; the brightness and sound pages are panels rather than grids, so
     * switching to them never replaces currentItems.
     */
    private static final int PAGE_SETTING = 2;
    private static final int PAGE_FAVOR = 3;
    private static final int PAGE_BRIGHTNESS = 4;
    private static final int PAGE_SOUND = 5;

    public static String floatingTag = "floating";
    /**
     * The one popup window, created by the first createPopup call and reused afterwards; most
     * action handlers call dismiss on it, so it has to exist before any grid, gesture or
     * permission path runs.
     */
    private Dialog dialog;
    View brightnessView;
    GridView backgroundGrid;
    GridView mainGrid;
    GridView settingGrid;
    GridView favorGrid;
    private ActionItemAdapter adapterMain;
    private ActionItemAdapter adapterSetting;
    private ActionItemAdapter adapterFavor;
    private SeekBar sbBrightness;
    private SeekBar sbTimeout;
    private CheckBox checkBoxAuto;
    private TextView tvTimeout;
    /**
     * Cached from Settings.System by loadSystemSettings; mTimeout is in milliseconds, and when the
     * brightness read throws, the timeout read is skipped and the previous value stays.
     */
    private int mBrightness;
    private int mTimeout;
    private int mAutoBrightness;
    private View soundControlView;
    private SeekBar sbRing;
    private SeekBar sbMedia;
    private SeekBar sbAlarm;
    private SeekBar sbCall;
    private FrameLayout adsBoxContainer;
    private ImageView adsBox;
    private FrameLayout dismissAds;
    /**
     * Set by initBrightnessControl; when false, loadSystemSettings hides the auto-brightness
     * checkbox instead of loading its state.
     */
    private boolean brightnessAvailable;
    /**
     * notiFirst is posted while the floating button is on screen and notiSecond while it is
     * hidden; both use id 101, so each startForeground call replaces whichever was shown.
     */
    private Notification notiFirst;
    private Notification notiSecond;
    private FloatingView floatingView;
    private FrameLayout floatingLayout;
    private ImageView floatingIcon;
    private FloatingWindowHelper windowHelper;
    /**
     * The same params object goes to every attach call, in onStartCommand and after a screenshot,
     * with scale set to 1 in onCreate.
     */
    private FloatingWindowHelper.FloatingWindowParams touchParams;
    private ScreenRecordReceiver screenRecordReceiver;
    /**
     * Read from "is_premium" on each start; when false, a theme icon whose expire_millis is 0 is
     * swapped for the icon at index 0.
     */
    private boolean isPaid;
    /**
     * Animation kind from app.getAnimation, passed unchanged to every ScaleAnimations call in
     * switchPage.
     */
    int gridAnim;
    float floatingAlpha;
    int floatingSize;
    int backgroundColor;
    Animation rocketAnim;
    SpinnerAnimationListener animationListener;
    LorneRexApplication app;
    /**
     * Grid position of the item that opened each page; ScaleAnimations uses it as the origin for
     * both the show and the hide animation of that page, so it must be stored before switchPage
     * runs.
     */
    private int soundPos;
    private int brightnessPos;
    private int favorPos;
    private int settingPos;
    private DeviceControls controller;
    private WindowManager windowManager;
    private DisplayMetrics metrics;
    /**
     * Set just before the service itself dismisses the popup to leave for a permission screen or
     * screenshot; the dismiss listener then skips onPopupDismissed and the rate prompt once and
     * resets the flag.
     */
    private boolean skipDismiss = false;
    /**
     * Set by actions that move to another screen; it suppresses the rate prompt on the next
     * dismiss and is cleared on every dismiss.
     */
    private boolean actionClicked = false;
    private ViewGroup overlayContainer = null;
    /**
     * previousPage takes currentPage at the start of each switchPage call, so the back buttons on
     * the brightness and sound panels return to the page they were opened from.
     */
    private int currentPage = PAGE_MAIN;
    private int previousPage = PAGE_MAIN;
    /**
     * Copy of the visible grid's list; the click and long-click listeners index it by position, so
     * a mismatch with the shown grid would run the wrong action. The 9 is only an initial
     * capacity.
     */
    private ArrayList<ActionItem> currentItems = new ArrayList<>(9);
    private ArrayList<ActionItem> mainItems = new ArrayList<>(9);
    private ArrayList<ActionItem> settingItems = new ArrayList<>(9);
    private ArrayList<ActionItem> favorItems = new ArrayList<>(9);
    /**
     * When true, the next ordinary dismiss skips the rate prompt once and resets it to false.
     */
    private boolean skipRate = false;
    private View.OnClickListener adsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the ad box and the background dismiss area, dispatching on view id.
            switch (v.getId()) {
                // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK; the ad
                // box is hidden and the popup closed before MainActivity opens.
                case R.id.main_popup_ads_box_container:
                    adsBoxContainer.setVisibility(View.GONE);
                    dialog.dismiss();
                    Intent intent = new Intent(LorneRexService.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // Alpha is reset to 0 here so the show listener's fade-in starts from transparent
                // the next time the popup opens.
                case R.id.main_popup_background_dismiss:
                    Log.d("TEST", "CLICK DISMISS");
                    adsBoxContainer.setAlpha(0);
                    adsBoxContainer.setVisibility(View.GONE);
                    dialog.dismiss();
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        // Dispatches a grid tap on the tapped item's action code. Codes that open another page
        // store the position as the animation origin and call switchPage; codes that leave the
        // popup dismiss it first so the overlay is gone before the next screen or global action. A
        // null slot is ignored, and an unknown code does nothing.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActionItem item = currentItems.get(position);
            if (item == null) return;
            Intent intent;
            switch (item.getAction()) {
                // Screen recording toggle: with storage permission it stops RecorderService when
                // that service is running and otherwise starts the capture request; without
                // permission requestPermission closes the popup and opens the request screen.
                case 1030:
                    if (AppUtils.hasPermission(LorneRexService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        dialog.dismiss();
                        if (AppUtils.isServiceRunning(LorneRexService.this, RecorderService.class))
                            stopScreenRecording();
                        else startScreenRecording();
                    } else
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case 2000:
                    // launch a favourite app
                    dialog.dismiss();
                    // Launches the package and activity stored in a favourite slot filled by
                    // checkAddedApp.
                    controller.getLauncher().launchActivity(item.getPackageName(), item.getActivityLaunch());
                    break;
                case 1000:
                    dialog.dismiss();
                    controller.getMobileData().openSettings();
                    break;
                case 1001:
                    // Opening a sub-page records the tapped position first, because switchPage
                    // reads settingPos, favorPos, brightnessPos or soundPos as the scale origin.
                    settingPos = position;
                    switchPage(PAGE_SETTING, false, position);
                    break;
                case 1002:
                    dialog.dismiss();
                    // From Android 9 locking goes through the accessibility global action; on
                    // older versions ScreenLocker locks the device.
                    if (FontHelper.isPieOrLater())
                        performAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    else
                        new ScreenLocker(LorneRexService.this).lockScreen();
                    break;
                case 1003:
                    favorPos = position;
                    switchPage(PAGE_FAVOR, false, position);
                    break;
                case 1004:
                    dialog.dismiss();
                    controller.getLocation().openSettings();
                    break;
                case 1005:
                    // These toggles leave the popup open so the tile state can be seen right away.
                    controller.setWifiEnabled(false);
                    break;
                case 1006:
                    dialog.dismiss();
                    controller.getAirplane().openSettings();
                    break;
                case 1007:
                    controller.setBluetoothEnabled(false);
                    break;
                case 1008:
                    controller.setRotationEnabled(false);
                    break;
                case 1009:
                    // actionClicked suppresses the rate prompt on the dismiss that follows. On
                    // Android 8 and later without usage-stats access, a reminder dialog opens
                    // instead and no cleaning runs; otherwise the result screen starts before
                    // clean is called.
                    actionClicked = true;
                    if (FontHelper.isOreoOrLater() && !AppUtils.hasUsageStatsAccess(LorneRexService.this)) {
                        dialog.dismiss();
                        new PermissionRemindDialog(LorneRexService.this, true);
                        break;
                    }
                    dialog.dismiss();
                    startActivity(new Intent(LorneRexService.this, CleanDoneDialog.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    controller.getMemory().clean(LorneRexService.this);
                    break;
                case 1010:
                    // Flips the torch based on its current state; without the CAMERA permission
                    // the request flow runs instead.
                    if (AppUtils.hasPermission(LorneRexService.this, Manifest.permission.CAMERA)) {
                        if (!controller.getFlashlight().isTorchOn()) {
                            controller.getFlashlight().setTorch(true);
                        } else controller.getFlashlight().setTorch(false);
                        controller.setFlashlightEnabled(false);
                    } else
                        requestPermission(Manifest.permission.CAMERA);
                    break;
                case 1011:
                // Both codes go back to the main grid with animation, using the tapped position as
                // origin.
                case 1014:
                    switchPage(PAGE_MAIN, false, position);
                    break;
                case 1012:
                    // Volume and ringer codes first check do-not-disturb policy access; when it is
                    // lacking, checkNotificationPolicy opens the access screen and the change is
                    // skipped. refreshVolume updates the tiles after a change.
                    if (checkNotificationPolicy()) {
                        controller.getVolume().toggleRingerMode();
                        controller.refreshVolume();
                    }
                    break;
                case 1013:
                    actionClicked = true;
                    dialog.dismiss();
                    intent = new Intent(LorneRexService.this, AllAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the tapped favourite slot as "pos"; checkAddedApp later reads the
                    // same "pos" key together with "add_app_key" to fill that slot.
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    break;
                case 1015:
                    if (checkNotificationPolicy()) {
                        controller.getVolume().raiseVolume();
                        controller.refreshVolume();
                    }
                    break;
                case 1016:
                    if (checkNotificationPolicy()) {
                        controller.getVolume().lowerVolume();
                        controller.refreshVolume();
                    }
                    break;
                case 1017:
                    brightnessPos = position;
                    switchPage(PAGE_BRIGHTNESS, false, position);
                    break;
                case 1018:
                    dialog.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case 1019:
                    dialog.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                    break;
                case 1020:
                    dialog.dismiss();
                    intent = new Intent(LorneRexService.this, AllAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the same app list with "lauch_app" set instead of a slot, for plain
                    // app launching.
                    intent.putExtra("lauch_app", true);
                    startActivity(intent);
                    break;
                case 1021:
                    // No dismiss here because takeScreenshot needs to know whether the popup was
                    // still showing before it closes it.
                    takeScreenshot();
                    break;
                case 1022:
                    dialog.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    break;
                case 1023:
                    dialog.dismiss();
                    performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case 1024:
                    soundPos = position;
                    switchPage(PAGE_SOUND, false, position);
                    break;
                case 1025:
                    dialog.dismiss();
                    controller.openDataUsage();
                    break;
            }
        }
    };
    /**
     * Long presses on settings-type tiles dismiss the popup and open the related system screen;
     * 1015 and 1016 jump the volume to maximum or silence and then break to refreshVolume; 2000
     * empties a favourite slot. Every path returns false.
     */
    AdapterView.OnItemLongClickListener itemLonglistener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            ActionItem item = currentItems.get(position);
            if (item != null) {
                switch (item.getAction()) {
                    case 1000:
                        dialog.dismiss();
                        performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        return false;
                    case 1001:
                        dialog.dismiss();
                        controller.openSettings();
                        return false;
                    case 1004:
                        dialog.dismiss();
                        controller.getLocation().openSettings();
                        return false;
                    case 1005:
                        dialog.dismiss();
                        controller.getWifi().openWifiSettings();
                        return false;
                    case 1006:
                        dialog.dismiss();
                        controller.getAirplane().openSettings();
                        return false;
                    case 1007:
                        dialog.dismiss();
                        controller.getBluetooth().openSettings();
                        return false;
                    case 1015:
                        if (checkNotificationPolicy())
                            controller.getVolume().setVolumeToMax();
                        else
                            return false;
                        break;
                    case 1016:
                        if (checkNotificationPolicy())
                            controller.getVolume().silence();
                        else
                            return false;
                        break;
                    case 1025:
                        dialog.dismiss();
                        controller.openDataUsage();
                        return false;
                    case 2000:
                        // Replaces the favourite with the ActionRegistry.add placeholder at the
                        // same index, then switchPage without animation recopies favorItems into
                        // currentItems so positions stay aligned, and the list is saved under
                        // "list_favor".
                        favorItems.remove(position);
                        favorItems.add(position, ActionRegistry.add);
                        adapterFavor.notifyDataSetChanged();
                        switchPage(PAGE_FAVOR, true, -1);
                        app.saveActionList("list_favor", favorItems);
                        return false;
                    default:
                        return false;
                }
                // Reached only through the break of 1015 or 1016 after the volume change.
                controller.refreshVolume();
            }
            return false;
        }

    };
    /**
     * One listener serves the brightness and timeout bars and the four volume bars, dispatching on
     * the view id.
     */
    SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                // Brightness is written on every change, including changes from setProgress in
                // loadSystemSettings, which writes back the value just read.
                case R.id.main_popup_bright_control_sblevel:
                    setBrightness(progress);
                    break;
                // While dragging only the label follows the bar; the timeout is written once, when
                // tracking stops.
                case R.id.main_popup_bright_control_sbtimeout:
                    applyTimeout(seekBar.getProgress(), false);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sbtimeout:
                    applyTimeout(seekBar.getProgress(), true);
                    break;
                // Volumes are written only when the drag ends; the ring stream additionally needs
                // notification policy access.
                case R.id.main_popup_sound_sb_ring:
                    if (checkNotificationPolicy())
                        controller.getVolume().setVolume(AudioManager.STREAM_RING, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_media:
                    controller.getVolume().setVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_alarm:
                    controller.getVolume().setVolume(AudioManager.STREAM_ALARM, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_call:
                    controller.getVolume().setVolume(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress());
                    break;
            }
        }
    };
    /**
     * Recording state kept by ScreenRecordReceiver from the start and stop broadcasts.
     */
    private RecordingStatus.State state = RecordingStatus.State.STOPPED;

    /**
     * With open true the titles say the app is running and the main area opens MainActivity with
     * CLEAR_TASK; with open false the titles say the app is here and the main area opens
     * ShowIconActivity to bring the button back. Both variants wire the boost container to
     * HideIconActivity and the show-icon container to ShowIconActivity, and the custom RemoteViews
     * replaces contentView after build.
     */
    private Notification buildNotification(boolean open) {
        //Set intent for notification
        Intent launcherIntent = new Intent(this, MainActivity.class);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pLauncherIntent = PendingIntent.getActivity(this, 0,
                launcherIntent, 0);

        Intent showIconIntent = new Intent(this, ShowIconActivity.class);
        showIconIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pShowIconIntent = PendingIntent.getActivity(this, 0,
                showIconIntent, 0);
        Intent hideIconIntent = new Intent(this, HideIconActivity.class);
        hideIconIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pHideIconIntent = PendingIntent.getActivity(this, 0,
                hideIconIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        String CHANNEL_ONE_ID = "";
        // From Android 8 a notification must name a channel, so the channel is created before its
        // id is used.
        if (FontHelper.isOreoOrLater()) {
            AppUtils.createNotificationChannel(this);
            CHANNEL_ONE_ID = "at1_channel_01";
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                        .setContentTitle(getResources().getString(R.string.app_name) + " is running")
                        .setTicker(getResources().getString(R.string.app_name) + " is running")
                        .setContentText("Notification keeps app always run properly")
                        .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, (int) getResources().getDimension(R.dimen.chathead_size), (int) getResources().getDimension(R.dimen.chathead_size), false))
                        .setOngoing(true);
        if (!open) {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " in here").
                    setContentText("Click here back to screen").setTicker(getResources().getString(R.string.app_name) + " in here");
        }

        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.custom_notification);

        mRemoteViews.
                setOnClickPendingIntent(R.id.notification_layout_boost_container, pHideIconIntent);
        mRemoteViews.
                setOnClickPendingIntent(R.id.notification_layout_show_icon_container, pShowIconIntent);

        String txtSecond;
        if (open) {
            mRemoteViews.
                    setOnClickPendingIntent(R.id.notification_layout_main_container, pLauncherIntent);
            String txtFirst = getResources().getString(R.string.app_name);
            mRemoteViews.setTextViewText(R.id.notification_layout_tv_first, txtFirst);
            txtSecond = "Touch to open";
        } else {
            mRemoteViews.
                    setOnClickPendingIntent(R.id.notification_layout_main_container, pShowIconIntent);
            String txtFirst = getResources().getString(R.string.app_name) + " in here";
            mRemoteViews.setTextViewText(R.id.notification_layout_tv_first, txtFirst);
            txtSecond = "Tap here back to screen";
        }
        mRemoteViews.setTextViewText(R.id.notification_layout_tv_second, txtSecond);

        Notification notification = builder.build();
        notification.contentView = mRemoteViews;

        return notification;
    }

    private void setBrightnessMode(int brightnessMode) {
        // Automatic mode disables the manual slider before the mode is written to Settings.System.
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            sbBrightness.setEnabled(false);
        else sbBrightness.setEnabled(true);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
    }

    /**
     * Maps the slider index to a label and a timeout in milliseconds; index 3 gives "2 min" and
     * 2*60*1000 = 120000. Any index outside 0 to 6 gives an empty label and -1. The value is
     * written to SCREEN_OFF_TIMEOUT only when save is true.
     */
    private void applyTimeout(int timeoutIndex, boolean save) {
        int timeout;
        switch (timeoutIndex) {
            case 0:
                tvTimeout.setText("15 sec");
                timeout = 15 * 1000;
                break;
            case 1:
                tvTimeout.setText("30 sec");
                timeout = 30 * 1000;
                break;
            case 2:
                tvTimeout.setText("1 min");
                timeout = 60 * 1000;
                break;
            case 3:
                tvTimeout.setText("2 min");
                timeout = 2 * 60 * 1000;
                break;
            case 4:
                tvTimeout.setText("5 min");
                timeout = 5 * 60 * 1000;
                break;
            case 5:
                tvTimeout.setText("10 min");
                timeout = 10 * 60 * 1000;
                break;
            case 6:
                tvTimeout.setText("30 min");
                timeout = 30 * 60 * 1000;
                break;
            default:
                tvTimeout.setText("");
                timeout = -1;
        }
        if (save)
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    private void requestPermission(String permission) {
        // Detaches the button and releases the torch, switches to the hidden-state notification,
        // and stores whether the popup is showing into skipDismiss so the dismiss it causes skips
        // the rate prompt; the permission name travels in "permission_extra".
        releaseResources();
        startForeground(101, notiSecond);
        skipDismiss = dialog.isShowing();
        Log.e("TEST", "requestPermission " + skipDismiss);
        dialog.dismiss();
        Intent intent = new Intent(LorneRexService.this, RequestPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permission_extra", permission);
        startActivity(intent);
    }

    /**
     * Handles the intent coming back from the app picker. It returns false with no intent, no
     * "add_app_key" AppInfo, or a "pos" at or past the end of favorItems; with nine favourites,
     * pos 4 fills the fifth slot and pos 9 returns false. When the icon resolves, the slot becomes
     * a 2000 item; either way the popup opens on favourites, the list is saved, and true is
     * returned.
     */
    private boolean checkAddedApp(Intent intent) {

        if (intent != null) {
            AppInfo appInfo = intent.getParcelableExtra("add_app_key");
            if (appInfo != null) {
                int pos = intent.getIntExtra("pos", 0);
                if (favorItems.size() <= pos) return false;
                Log.d("XXXXXXXX", appInfo.getPackageName() + " " + appInfo.getActivityLaunch());
                Drawable appIcon = AppUtils.getAppIcon(this, appInfo.getPackageName(), appInfo.getActivityLaunch());
                if (appIcon != null) {
                    favorItems.remove(pos);
                    favorItems.add(pos, new ActionItem(
                            2000, appInfo.getName(), appIcon,
                            1, appInfo.getPackageName(), appInfo.getActivityLaunch()));

                }
                showPopup();
                switchPage(PAGE_FAVOR, true, -1);
                app.saveActionList("list_favor", favorItems);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the raw slider value, 0 to 255 given the max set in initBrightnessControl.
     */
    private void setBrightness(int brightness) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void performAction(int action) {

        if (isAccessibilityEnabled() && NavigationService.instance != null) {
            try {
                NavigationService.instance.performGlobalAction(action);
            } catch (Exception e) {
                ToastHelper.showAtBottomWithDuration(this, "Not support", Toast.LENGTH_SHORT);
            }
        } else openAccessibilitySettings();
    }

    /**
     * Dispatches floating-button gestures using the codes loaded for one click, double click and
     * long press. Besides the grid-like codes, 1026 opens the popup, 1027 hides the button and
     * 1028 opens the still-image camera; codes without a case do nothing.
     */
    private void handleAction(int action) {
        switch (action) {
            case 1000:
                dialog.dismiss();
                controller.getMobileData().openSettings();
                break;
            case 1002:
                dialog.dismiss();
                if (!FontHelper.isPieOrLater())
                    new ScreenLocker(this).lockScreen();
                else
                    performAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                break;
            case 1009:
                // Unlike the grid path, no result screen opens and actionClicked is not set.
                if (FontHelper.isOreoOrLater() && !AppUtils.hasUsageStatsAccess(this)) {
                    new PermissionRemindDialog(this, true);
                } else controller.getMemory().clean(this);
                break;
            case 1010:
                if (AppUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    if (!controller.getFlashlight().isTorchOn()) {
                        controller.getFlashlight().setTorch(true);
                    } else controller.getFlashlight().setTorch(false);
                    controller.setFlashlightEnabled(true);
                } else
                    requestPermission(Manifest.permission.CAMERA);
                break;
            case 1018:
                dialog.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1019:
                dialog.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case 1020:
                dialog.dismiss();
                Intent intent = new Intent(LorneRexService.this, AllAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("lauch_app", true);
                startActivity(intent);
                break;
            case 1021:
                takeScreenshot();
                break;
            case 1022:
                dialog.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1023:
                dialog.dismiss();
                performAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 1026:
                showPopup();
                break;
            case 1027:
                hideFloatingView();
                break;
            case 1028:
                Intent captureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                captureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(captureIntent);
                break;
        }
    }

    private void applyLanguage() {
        // "key_language" holds a language code; when set, the resources' locale is replaced and
        // ActionRegistry.initActions runs again with the updated resources.
        String language = TrayPreferences.getInstance(this).getString("key_language", "");
        if (language != "") {
            Locale myLocale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            ActionRegistry.initActions(this, res);
        }
    }

    private void buildNotifications() {
        // Built once in onCreate after applyLanguage, so the titles use the chosen locale's app
        // name.
        notiFirst = buildNotification(true);
        notiSecond = buildNotification(false);
    }

    private void startScreenRecording() {
        // Starts ScreenRecordRequestActivity in a new task with no transition animation.
        Intent controlIntent = new Intent(this, ScreenRecordRequestActivity.class);
        controlIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(controlIntent);
    }

    private void stopScreenRecording() {
        // The stop action goes to RecorderService through startService; the same action string is
        // one of the two that ScreenRecordReceiver listens for.
        Intent intent = new Intent(this, RecorderService.class);
        intent.setAction("com.assistivetouch.screenrecorder.services.action.stoprecording");
        startService(intent);
    }

    private void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Opens the system accessibility screen from the service context with a long toast naming
        // the needed service.
        ToastHelper.showAtBottomWithDuration(this, "Turn on accessibility for Assistive Touch  to use this function", Toast.LENGTH_LONG);
    }

    private void takeScreenshot() {
        // On Android 9 and later the accessibility screenshot runs 600 ms after the popup is
        // dismissed and the button is reattached afterwards; older versions need storage
        // permission and open ScreenShotActivity.
        if (FontHelper.isPieOrLater()) {
            // Only a showing popup calls its dismiss listener, which clears skipDismiss again.
            boolean popupShowing = dialog.isShowing();
            dialog.dismiss();
            floatingView.setAlphaNow();
            // Without accessibility, skipDismiss stays unset, so the dismiss runs the normal
            // listener path and settings open.
            if (isAccessibilityEnabled() && NavigationService.instance != null) {
                skipDismiss = popupShowing;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NavigationService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                        } catch (Exception e) {
                            ToastHelper.showAtBottomWithDuration(LorneRexService.this, "Not support", Toast.LENGTH_SHORT);
                        }
                        // After the screenshot, the button is attached again at touchParams with
                        // scale 1; if attach throws, it is detached and attached once more.
                        try {
                            windowHelper.attach(floatingView, touchParams);
                            floatingView.setScale(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            windowHelper.detach();
                            windowHelper.attach(floatingView, touchParams);
                            floatingView.setScale(1);
                        }
                    }
                }, 600);
            } else openAccessibilitySettings();
        } else if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The flag records whether this dismiss closes a showing popup, so the listener skips
            // the rate prompt for it.
            skipDismiss = dialog.isShowing();
            dialog.dismiss();
            Intent intent = new Intent(LorneRexService.this, ScreenShotActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Used for the long-press gesture and when a start intent asks for the icon hidden. It
     * detaches the button and releases the torch, removes the view, switches to the hidden-state
     * notification, then vibrates for 50 ms, through VibrationEffect from Android 8.
     */
    public void hideFloatingView() {
        releaseResources();
        floatingView.removeFromWindow();
        startForeground(101, notiSecond);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }

    @Override
    public void switchPage(int page, boolean noAnimation, int pos) {
        previousPage = currentPage;
        switch (page) {
            case PAGE_MAIN:
                currentItems.clear();
                currentItems.addAll(mainItems);
                // With noAnimation set, visibility is set directly without animation. Used when the
                // popup opens, and after a favorites change. Animated transitions use the stored
                // grid positions as the scale origin.
                if (noAnimation) {
                    mainGrid.setVisibility(View.VISIBLE);
                    favorGrid.setVisibility(View.GONE);
                    settingGrid.setVisibility(View.GONE);
                    brightnessView.setVisibility(View.GONE);
                    soundControlView.setVisibility(View.GONE);
                } else {
                    // Only these four current pages animate; when main is already current, no view
                    // changes.
                    if (currentPage == PAGE_FAVOR) {
                        ScaleAnimations.hideWithScale(favorGrid, gridAnim, favorPos);
                        ScaleAnimations.showWithScale(mainGrid, gridAnim, favorPos);
                    } else if (currentPage == PAGE_SETTING) {
                        ScaleAnimations.hideWithScale(settingGrid, gridAnim, settingPos);
                        ScaleAnimations.showWithScale(mainGrid, gridAnim, settingPos);
                    } else if (currentPage == PAGE_BRIGHTNESS) {
                        ScaleAnimations.hideWithScale(brightnessView, gridAnim, brightnessPos);
                        ScaleAnimations.showWithScale(mainGrid, gridAnim, brightnessPos);
                    } else if (currentPage == PAGE_SOUND) {
                        ScaleAnimations.hideWithScale(soundControlView, gridAnim, soundPos);
                        ScaleAnimations.showWithScale(mainGrid, gridAnim, soundPos);
                    }
                }
                currentPage = PAGE_MAIN;
                break;
            case PAGE_SETTING:
                currentItems.clear();
                currentItems.addAll(settingItems);
                if (noAnimation) {
                    mainGrid.setVisibility(View.GONE);
                    favorGrid.setVisibility(View.GONE);
                    settingGrid.setVisibility(View.VISIBLE);
                    brightnessView.setVisibility(View.GONE);
                    soundControlView.setVisibility(View.GONE);
                } else {
                    // Settings is reached from main or returned to from the brightness and sound
                    // panels opened from it.
                    if (currentPage == PAGE_MAIN) {
                        ScaleAnimations.showWithScale(settingGrid, gridAnim, settingPos);
                        ScaleAnimations.hideWithScale(mainGrid, gridAnim, settingPos);
                    } else if (currentPage == PAGE_BRIGHTNESS) {
                        ScaleAnimations.showWithScale(settingGrid, gridAnim, brightnessPos);
                        ScaleAnimations.hideWithScale(brightnessView, gridAnim, brightnessPos);
                    } else if (currentPage == PAGE_SOUND) {
                        ScaleAnimations.showWithScale(settingGrid, gridAnim, soundPos);
                        ScaleAnimations.hideWithScale(soundControlView, gridAnim, soundPos);
                    }
                }
                currentPage = PAGE_SETTING;
                break;
            case PAGE_FAVOR:
                currentItems.clear();
                currentItems.addAll(favorItems);
                if (noAnimation) {
                    mainGrid.setVisibility(View.GONE);
                    favorGrid.setVisibility(View.VISIBLE);
                    settingGrid.setVisibility(View.GONE);
                    brightnessView.setVisibility(View.GONE);
                    soundControlView.setVisibility(View.GONE);
                } else {
                    // Favourites animate only from main or settings; any other current page leaves
                    // the views as they are.
                    if (currentPage == PAGE_MAIN) {
                        ScaleAnimations.showWithScale(favorGrid, gridAnim, favorPos);
                        ScaleAnimations.hideWithScale(mainGrid, gridAnim, favorPos);
                    } else if (currentPage == PAGE_SETTING) {
                        ScaleAnimations.showWithScale(favorGrid, gridAnim, favorPos);
                        ScaleAnimations.hideWithScale(settingGrid, gridAnim, favorPos);
                    }
                }
                currentPage = PAGE_FAVOR;
                break;
            case PAGE_BRIGHTNESS:
                // Panels leave currentItems as the list of the grid beneath them, and with
                // noAnimation set nothing changes visibility.
                if (!noAnimation) {
                    switch (previousPage) {
                        case PAGE_MAIN:
                            ScaleAnimations.showWithScale(brightnessView, gridAnim, brightnessPos);
                            ScaleAnimations.hideWithScale(mainGrid, gridAnim, brightnessPos);
                            break;
                        case PAGE_SETTING:
                            ScaleAnimations.showWithScale(brightnessView, gridAnim, brightnessPos);
                            ScaleAnimations.hideWithScale(settingGrid, gridAnim, brightnessPos);
                            break;

                    }
                }
                currentPage = PAGE_BRIGHTNESS;
                break;
            case PAGE_SOUND:
                // The volume bars read fresh levels before the panel appears.
                loadSoundLevels();
                if (!noAnimation) {
                    switch (previousPage) {
                        case PAGE_MAIN:
                            ScaleAnimations.showWithScale(soundControlView, gridAnim, soundPos);
                            ScaleAnimations.hideWithScale(mainGrid, gridAnim, soundPos);
                            break;
                        case PAGE_SETTING:
                            ScaleAnimations.showWithScale(soundControlView, gridAnim, soundPos);
                            ScaleAnimations.hideWithScale(settingGrid, gridAnim, soundPos);
                            break;

                    }
                }
                currentPage = PAGE_SOUND;
                break;
        }
    }

    @Override
    public void updateChecked(ActionItem item) {
        for (ActionItem listItem : settingItems) {
            if (listItem != null && listItem.equals(item))
                listItem.setChecked(item.isChecked());
        }
        for (ActionItem listItem : mainItems) {
            if (listItem != null && listItem.equals(item))
                listItem.setChecked(item.isChecked());
        }
    }

    @Override
    public int getDoubleClickAction() {
        return doubleTap;
    }

    @Override
    public void showPopup() {
        if (!AppUtils.canDrawOverlays(this)) {
            AppUtils.requestPopupPermission(this);
            return;
        }
        if (dialog == null || dialog.isShowing()) return;
        // Measures and logs how long refreshSettings takes.
        long startTime = SystemClock.uptimeMillis();
        refreshSettings();
        long endTime = SystemClock.uptimeMillis();
        Log.e("XXXXXXX", "Time: " + (endTime - startTime) + " ms");
        switchPage(PAGE_MAIN, true, -1);
        try {

            dialog.show();
            if (windowHelper != null) {
                windowHelper.onPopupShown();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void createPopup() {
        if (dialog == null) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.main_popup);

            // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android 8; earlier versions
            // use TYPE_SYSTEM_ALERT.
            if (!FontHelper.isOreoOrLater())
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            else
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Touching outside closes the popup and runs the dismiss listener.
            dialog.setCanceledOnTouchOutside(true);
            // Hides the ad box, then, unless skipDismiss is set, tells the window helper and shows
            // the rate prompt when no action was clicked, "is_rated" is false and skipRate is
            // false. A set skipDismiss is consumed instead, and actionClicked is always cleared.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    adsBoxContainer.setVisibility(View.GONE);
                    if (!skipDismiss) {
                        if (windowHelper != null) {
                            windowHelper.onPopupDismissed();
                        }
                        if (!actionClicked && !TrayPreferences.getInstance(LorneRexService.this).getBoolean("is_rated", false))
                            if (!skipRate) {
                                new RateDialog(LorneRexService.this);
                            } else skipRate = false;
                    } else skipDismiss = false;
                    actionClicked = false;
                }
            });
            // Fades the ad box in from alpha 0 100 ms after the popup appears.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adsBoxContainer.setAlpha(0);
                            adsBoxContainer.setVisibility(View.VISIBLE);
                            adsBoxContainer.animate().alpha(1).start();
                        }
                    }, 100);
                }
            });
        } else {
            dialog.dismiss();
        }

        floatingView.setPopup(dialog);

        backgroundGrid = dialog.findViewById(R.id.main_popup_gv_background);
        mainGrid = dialog.findViewById(R.id.main_popup_gv_main);
        settingGrid = dialog.findViewById(R.id.main_popup_gv_setting);
        favorGrid = dialog.findViewById(R.id.main_popup_gv_favor);

        adapterMain = new ActionItemAdapter(this, 0, mainItems);
        mainGrid.setAdapter(adapterMain);

        adapterSetting = new ActionItemAdapter(this, 0, settingItems);
        settingGrid.setAdapter(adapterSetting);

        // Guards against the application returning a null favourites list.
        if (favorItems == null) favorItems = new ArrayList<>(9);
        adapterFavor = new ActionItemAdapter(this, 0, favorItems);
        favorGrid.setAdapter(adapterFavor);

        brightnessView = dialog.findViewById(R.id.main_popup_bright_control);
        initBrightnessControl();
        // Returns to whichever page opened the panel, animating from the stored tile position.
        brightnessView.findViewById(R.id.main_popup_bright_control_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(previousPage, false, brightnessPos);
            }
        });
        soundControlView = dialog.findViewById(R.id.main_popup_sound_control);
        initSoundControl();
        soundControlView.findViewById(R.id.main_popup_sound_control_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(previousPage, false, soundPos);
            }
        });
        ((GradientDrawable) backgroundGrid.getBackground()).setColor(backgroundColor - 0x0B000000);
        mainGrid.setOnItemClickListener(listener);
        settingGrid.setOnItemClickListener(listener);
        favorGrid.setOnItemClickListener(listener);

        mainGrid.setOnItemLongClickListener(itemLonglistener);
        settingGrid.setOnItemLongClickListener(itemLonglistener);
        favorGrid.setOnItemLongClickListener(itemLonglistener);
        adsBoxContainer = dialog.findViewById(R.id.main_popup_ads_box_container);
        adsBox = dialog.findViewById(R.id.main_popup_ads_box);
        dismissAds = dialog.findViewById(R.id.main_popup_background_dismiss);
        adsBoxContainer.setOnClickListener(adsListener);
        dismissAds.setOnClickListener(adsListener);
        ((GradientDrawable) adsBox.getBackground()).setColor(backgroundColor - 0x0B000000);

    }

    @Override
    public void refreshSettings() {
        controller.refreshVolume();
        controller.setWifiEnabled(true);
        controller.setBluetoothEnabled(true);
        controller.setRotationEnabled(true);
        controller.setLocationEnabled(true);
        controller.setFlashlightEnabled(true);
        controller.setLocationToggle(true);
        loadSystemSettings();
    }

    @Override
    public void notifyAdapters() {
        if (adapterMain != null) adapterMain.notifyDataSetChanged();
        if (adapterSetting != null) adapterSetting.notifyDataSetChanged();
    }

    // gesture actions of the floating icon
    private int oneAction = 1026;
    /**
     * Defaults until onStartCommand loads the saved gestures: 1026 opens the popup and 1027 hides
     * the button in handleAction.
     */
    private int doubleTap = 1029;
    private int longPressEvent = 1027;

    /**
     * Binds the brightness panel; the slider max of 255 matches the SCREEN_BRIGHTNESS range.
     */
    public void initBrightnessControl() {
        sbBrightness = brightnessView.findViewById(R.id.main_popup_bright_control_sblevel);
        sbTimeout = brightnessView.findViewById(R.id.main_popup_bright_control_sbtimeout);
        checkBoxAuto = brightnessView.findViewById(R.id.main_popup_bright_control_cbauto);
        sbBrightness.setMax(255);
        tvTimeout = brightnessView.findViewById(R.id.main_popup_bright_control_tv_timeout);
        brightnessAvailable = true;
        sbBrightness.setOnSeekBarChangeListener(seekbarListener);
        sbTimeout.setOnSeekBarChangeListener(seekbarListener);

        if (brightnessAvailable) {
            checkBoxAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box writes automatic mode and unchecking writes manual, through
                    // setBrightnessMode.
                    setBrightnessMode(isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            });
        }
    }

    public void initSoundControl() {
        // Binds the four volume bars and sets each maximum from the controller for its stream.
        sbRing = soundControlView.findViewById(R.id.main_popup_sound_sb_ring);
        sbMedia = soundControlView.findViewById(R.id.main_popup_sound_sb_media);
        sbAlarm = soundControlView.findViewById(R.id.main_popup_sound_sb_alarm);
        sbCall = soundControlView.findViewById(R.id.main_popup_sound_sb_call);
        sbRing.setMax(controller.getVolume().getMaxVolume(AudioManager.STREAM_RING));
        sbMedia.setMax(controller.getVolume().getMaxVolume(AudioManager.STREAM_MUSIC));
        sbAlarm.setMax(controller.getVolume().getMaxVolume(AudioManager.STREAM_ALARM));
        sbCall.setMax(controller.getVolume().getMaxVolume(AudioManager.STREAM_VOICE_CALL));
        sbRing.setOnSeekBarChangeListener(seekbarListener);
        sbMedia.setOnSeekBarChangeListener(seekbarListener);
        sbAlarm.setOnSeekBarChangeListener(seekbarListener);
        sbCall.setOnSeekBarChangeListener(seekbarListener);
    }

    /**
     * Loads brightness, timeout and auto mode into the panel; a missing brightness setting falls
     * back to 255.
     */
    public void loadSystemSettings() {
        try {
            mBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            mTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            mBrightness = 255;
        }
        sbBrightness.setProgress(mBrightness);

        int timeoutIndex = 0;
        // Unmatched timeouts fall to index 0, so 15000 and any custom value show "15 sec"; 120000
        // maps to index 3.
        switch (mTimeout) {
            case 30000:
                timeoutIndex = 1;
                break;
            case 60000:
                timeoutIndex = 2;
                break;
            case 120000:
                timeoutIndex = 3;
                break;
            case 300000:
                timeoutIndex = 4;
                break;
            case 600000:
                timeoutIndex = 5;
                break;
            case 1800000:
                timeoutIndex = 6;
                break;
            case 0:
                timeoutIndex = 0;
                break;
        }
        // setProgress fires the listener with save false, then applyTimeout sets the label again,
        // so nothing is written here.
        sbTimeout.setProgress(timeoutIndex);
        applyTimeout(timeoutIndex, false);
        if (brightnessAvailable) {
            try {
                mAutoBrightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                mAutoBrightness = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            }
            // setChecked fires the listener only when the state changes, which writes the mode
            // back and enables or disables the slider.
            checkBoxAuto.setChecked(mAutoBrightness != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } else checkBoxAuto.setVisibility(View.GONE);

    }

    public void loadSoundLevels() {
        // The volume bars have no case in onProgressChanged, so setting progress here writes
        // nothing.
        sbRing.setProgress(controller.getVolume().getVolume(AudioManager.STREAM_RING));
        sbMedia.setProgress(controller.getVolume().getVolume(AudioManager.STREAM_MUSIC));
        sbAlarm.setProgress(controller.getVolume().getVolume(AudioManager.STREAM_ALARM));
        sbCall.setProgress(controller.getVolume().getVolume(AudioManager.STREAM_VOICE_CALL));
    }

    /**
     * Returns true only when ACCESSIBILITY_ENABLED is 1 and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES list contains this package plus
     * "/com.lornerex.service.NavigationService", compared ignoring case; a missing setting leaves
     * 0 and gives false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/com.lornerex.service.NavigationService";

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkNotificationPolicy() {
        // Before Android 6 there is no policy access to check, so true is returned. Otherwise,
        // when access is not granted, the popup closes, the access screen is opened if it exists,
        // and false is returned.
        if (!FontHelper.isMarshmallowOrLater()) return true;
        NotificationManager notificationManager = (NotificationManager) LorneRexService.this.
                getSystemService(Context.NOTIFICATION_SERVICE);
        boolean accessGranted = true;
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.dismiss();
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            accessGranted = false;
        }
        return accessGranted;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new DeviceControls(this);
        applyLanguage();
        buildNotifications();
        floatingLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floatingview_layout, null, false);
        floatingIcon = floatingLayout.findViewById(R.id.floatingview_icon);
        floatingView = new FloatingView(this);
        floatingView.addView(floatingLayout);
        floatingView.setOnClickListener(new GestureListener(this) {
            @Override
            public void onViewClick(FloatingView floatView) {
                // Reads oneAction when the tap happens rather than when the listener is made.
                handleAction(oneAction);
            }

            @Override
            public void onViewDoubleClick(FloatingView floatView) {
                handleAction(doubleTap);
            }
        });

        floatingView.setOnLongPressListener(new FloatingView.OnLongPressListener() {
            @Override
            public void onLongPress(FloatingView floatView) {
                handleAction(longPressEvent);
            }
        });
        windowHelper = new FloatingWindowHelper(this, this);
        touchParams = new FloatingWindowHelper.FloatingWindowParams();
        touchParams.scale = 1f;
        // Logs each main action; in onCreate the list is still the initial one.
        for (ActionItem item : mainItems) {
            if (item == null) {
                Log.d("TEST", "Get action NULL");
                continue;
            }
            Log.d("TEST", "Get action " + item.getName());
        }
        rocketAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_anim);
        animationListener = new SpinnerAnimationListener();
        rocketAnim.setAnimationListener(animationListener);

        // From Android O the charge-screen broadcasts reach these receivers only when registered here.
        if (FontHelper.isOreoOrLater()) {
            registerReceiver(PlugInControlReceiver.getInstance(), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            registerReceiver(ScreenOnOffReceiver.getInstance(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        // Without overlay permission, metrics and the recording receiver are never set;
        // onDestroy's unregister of the null receiver then throws and is caught.
        if (!AppUtils.canDrawOverlays(this)) return;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenRecordReceiver = new ScreenRecordReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.assistivetouch.screenrecorder.services.action.startrecording");
            intentFilter.addAction("com.assistivetouch.screenrecorder.services.action.stoprecording");
            registerReceiver(screenRecordReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ScreenRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the start string, which here is only the stop string, marks
            // recording stopped and turns the toggle off.
            if ("com.assistivetouch.screenrecorder.services.action.startrecording".equals(intent.getAction())) {
                controller.setToggleState(true);
                state = RecordingStatus.State.RECORDING;
            } else {
                controller.setToggleState(false);
                state = RecordingStatus.State.STOPPED;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (app != null) {
            ActionItemLogger.logActionItems("onDestroy", favorItems);
            app.saveActionList("list_favor", favorItems);
        }
        super.onDestroy();

        releaseResources();
        windowHelper = null;
        if (FontHelper.isOreoOrLater()) {
            try {
                unregisterReceiver(ScreenOnOffReceiver.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(PlugInControlReceiver.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            unregisterReceiver(screenRecordReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Detaching can throw IllegalArgumentException when the view is not attached, so it is caught;
     * the torch is released and its tile re-enabled.
     */
    private void releaseResources() {
        if (windowHelper != null) {
            try {
                windowHelper.detach();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (overlayContainer != null && AppUtils.canDrawOverlays(this)) {
            try {
                windowManager.removeView(overlayContainer);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        try {
            controller.getFlashlight().release();
            controller.setFlashlightEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrayPreferences prefs = TrayPreferences.getInstance(this);
        isPaid = prefs.getBoolean("is_premium", false);
        boolean open = true;

        if (intent != null) {
            // AppConstants.showIconKey selects the visible or hidden state and defaults to
            // visible.
            open = intent.getBooleanExtra(AppConstants.showIconKey, true);
        }
        startForeground(101, notiFirst);

        if (intent != null) {
            if (intent.getAction() != null) {
                // The stop action removes the notification and stops the service before anything
                // is attached.
                if (intent.getAction().equals("com.truiton.foregroundservice.action.stopforeground")) {
                    Log.i("TEST", "Received Stop Foreground Intent");
                    stopForeground(true);
                    stopSelf();
                    return START_STICKY;
                } else if (intent.getAction().equals("com.truiton.foregroundservice.action.updatelanguage")) {
                    applyLanguage();
                }
            }
        }

        // A handled picker result returns here without reattaching or reloading.
        boolean attached = checkAddedApp(intent);
        if (attached) return START_STICKY;

        if (AppUtils.canDrawOverlays(this)) {
            try {
                // Attaching again after an earlier attach can throw; on failure the view is
                // detached and attached once more.
                windowHelper.attach(floatingView, touchParams);
                floatingView.setScale(1);
            } catch (Exception e) {
                e.printStackTrace();
                windowHelper.detach();
                windowHelper.attach(floatingView, touchParams);
                floatingView.setScale(1);
            }
            app = (LorneRexApplication) getApplicationContext();
            app.loadActionLists();
            app.loadIconPurchases();
            // Gesture codes are re-read each start, so a changed gesture applies without
            // recreating the service.
            oneAction = app.getActionForGesture("one_click");
            doubleTap = app.getActionForGesture("double_click");
            longPressEvent = app.getActionForGesture("long_press");
            mainItems = app.getMainActions();
            favorItems=app.getFavorActions();
            settingItems = app.getSettingActions();
            Log.i("TEST", "Start Foreground  " + app.getThemeIndex() + " " + app.getIconMap().get(app.getThemeIndex()).getExpire_millis());
            // A non-premium user whose theme has expire_millis 0 gets the icon at index 0 instead.
            if (!isPaid && app.getIconMap().get(app.getThemeIndex()).getExpire_millis() == 0) {
                floatingIcon.setImageResource(app.getIconMap().get(0).getRes_id());
            } else floatingIcon.setImageResource(app.getIconMap().get(app.getThemeIndex()).getRes_id());
            gridAnim = app.getAnimation();
            // Example: icon size 10 gives 60; alpha 90 gives 0.9 * 100 / 100 = 0.9, and alpha 0
            // gives 0.09.
            floatingSize = 50 + app.getIconSize();
            floatingAlpha = 0.9f * (app.getAlpha() + 10) / 100f;
            backgroundColor = app.getBackground();
            floatingView.setSizeAndAlpha(floatingSize, floatingAlpha);
            createPopup();
            // attached is false here; the repeat matters because favorItems now holds the loaded
            // list, so a slot that failed the size check against the list in place before loading,
            // such as the empty one on first start, can now be filled.
            if(!attached)checkAddedApp(intent);
            if (!open) hideFloatingView();
            return START_STICKY;
        } else {
            // Without overlay permission nothing can be drawn, so the notification is removed and
            // the service stops.
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }

    }
}
