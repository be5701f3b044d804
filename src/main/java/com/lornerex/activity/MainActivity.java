/*
 * Runs the app's home screen: it starts and stops the floating-touch service by sending start and
 * stop actions to LorneRexService, and routes every settings row through one shared click listener
 * and one switch listener. Those listeners open dialogs and sub-screens for gestures, colours,
 * language, screen recording and upgrades. Premium state arrives later from BillingManager through
 * onPurchaseStatus, which saves it and then either hides the ad views or loads ads; onCreate
 * relies on the last saved premium flag for its launch interstitial. Overlay and storage
 * permissions are requested from the listeners, and onActivityResult and
 * onRequestPermissionsResult finish those flows. Several static fields (premium flag, SKU details,
 * store package names) are shared across instances and overwritten from remote config in onCreate.
 */
package com.lornerex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.SkuDetails;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.astofr.touchmaster.assistive.touch.R;
import com.bumptech.glide.Glide;
import com.lornerex.LorneRexApplication;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.actions.AppConstants;
import com.lornerex.ads.AdManager;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.AdsLoader;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.BillingManager;
import com.lornerex.ads.FontHelper;
import com.lornerex.ads.HouseAdManager;
import com.lornerex.ads.InterstitialHelper;
import com.lornerex.ads.NativeAds;
import com.lornerex.ads.RemoteConfigManager;
import com.lornerex.ads.ToastHelper;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.datamodel.DialogSelectListener;
import com.lornerex.dialog.ActionListDialog;
import com.lornerex.dialog.AdsDialog;
import com.lornerex.dialog.DeactivateDialog;
import com.lornerex.dialog.IconPickerDialog;
import com.lornerex.dialog.NewVersionDialog;
import com.lornerex.dialog.PermissionRemindDialog;
import com.lornerex.dialog.RateDialog;
import com.lornerex.dialog.ResetInitSettingDialog;
import com.lornerex.dialog.UninstallDialog;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.lornerex.prefs.TrayPreferences;
import com.lornerex.screenrecording.activity.ScreenRecordingSetupActivity;
import com.lornerex.service.LorneRexDeviceAdminReceiver;
import com.lornerex.service.LorneRexService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PurchaseListener so billingHelper can report SKU details and purchase state back to
 * this screen, and the navigation listener for the drawer's menu items.
 */
public class MainActivity extends AppCompatActivity implements BillingManager.PurchaseListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, and replaced by a new BillingManager on every onCreate through initBillingClient;
     * onUpgradeAppButtonClicked launches purchases through it.
     */
    public static BillingManager billingHelper;
    /**
     * Filled by onSkuDetails. Every upgrade entry point opens VipUpgradeActivity only when both
     * this and monthSkuDetails are non-null, so taps made before the details arrive do nothing.
     */
    public static SkuDetails yearSkuDetails;
    public static SkuDetails monthSkuDetails;
    /**
     * Written only by onPurchaseStatus. Until that callback runs it stays false, so
     * showInterstitialIfDue and onResume treat the user as non-premium even when the saved flag
     * says otherwise.
     */
    public static boolean isPremium;
    /**
     * Package ids used to build store-page links. boosterPackageName and newVersionPackageName are
     * overwritten from remote config at the end of onCreate, and appPackageName is replaced
     * whenever showBigAd runs.
     */
    private static String adPackageName = "com.team.assistivetouch.lornerex";
    private static String boosterPackageName = "booster.optimizer.cleaner";
    private static String newVersionPackageName = "com.team.assistivetouch.lornerex";
    private static String newPackageName = "";
    private static String appPackageName = AppConstants.controlCenterPackage;
    /**
     * Read from the "fb_ads" preference in onCreate and then overwritten by the remote "ad_flag"
     * value later in the same method.
     */
    public static boolean adsEnabled = true;
    /**
     * True from onCreate until onDestroy; it is static, so other code can query it without holding
     * this activity.
     */
    public static boolean isRunning = false;
    private SwitchCompat mainSwitch;
    private SwitchCompat lockDelaySwitch;
    private ViewGroup recordingSettingContainer;
    private RelativeLayout vipContainer;
    private FrameLayout newContainer;
    private AdsDialog nativeAdHolder;
    private TextView gestureClickText, gestureDoubleClickText, gestureLongClickText;
    private TextView coinText;
    private ViewGroup coinContainer;
    private ImageView vipIcon;
    private LorneRexApplication app;
    private DrawerLayout drawerLayout;
    /**
     * One listener registered on every row, dispatching on the tapped view's id. Rows that pair a
     * container with a switch just flip the switch, so the real work for them happens in
     * checkedListener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                // Opens the store page for appPackageName, which is the package that showBigAd
                // last supplied.
                case R.id.card_view_big_ads: {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    try {
                        startActivity(intent);
                        ActivityTransitions.applySlideInTransition(MainActivity.this);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                    break;
                }
                // Turns the lock-screen preference on without changing the lock-screen switch,
                // then opens ChargeScreenDialog.
                case R.id.lockscreen_switch_container: {
                    TrayPreferences.getInstance(MainActivity.this).setLockScreen(true);
                    startActivity(new Intent(MainActivity.this, ChargeScreenDialog.class));
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    break;
                }
                case R.id.main_lock_delay_container:
                case R.id.main_lock_delay_sw_container: {
                    // Flipping the switch in code fires checkedListener, which writes the
                    // lock-delay preference; this branch only works after setupLockDelay has
                    // assigned lockDelaySwitch.
                    lockDelaySwitch.setChecked(!lockDelaySwitch.isChecked());
                    break;
                }
                case R.id.main_switch_sw_onoff_container:
                case R.id.main_switch_container: {
                    mainSwitch.setChecked(!mainSwitch.isChecked());
                    break;
                }
                case R.id.main_init_setting_container: {
                    startActivity(new Intent(MainActivity.this, InitSettingActivity.class));
                    break;
                }

                case R.id.main_color_setting_container: {
                    // The current background is passed in so the dialog can preselect it. The
                    // picked index is mapped through getBackgroundList, then the service is
                    // started to use it, or overlay permission is requested first.
                    int backgroundColor = app.getBackground();
                    Log.d("TEST", "Background Dialog " + backgroundColor);
                    IconPickerDialog dialog = new IconPickerDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar, backgroundColor);
                    dialog.setSelectListener(new DialogSelectListener() {
                        @Override
                        public void onSelected(int index) {
                            app.setBackground(app.getBackgroundList()[index]);
                            if (!AppUtils.canDrawOverlays(MainActivity.this)) {
                                requestOverlayPermission();
                            } else {
                                startFloatingService();
                            }
                        }
                    });
                    // The ad counter advances when the dialog opens, whether or not a colour is
                    // then picked.
                    showInterstitialIfDue();
                    break;
                }
                case R.id.main_layout_setting_container: {
                    startActivity(new Intent(MainActivity.this, PanelSettingActivity.class));
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    showInterstitialIfDue();
                    break;
                }
                case R.id.main_floating_icon_setting_theme_container: {
                    // Request code 1235: onActivityResult asks for overlay permission when
                    // ThemeActivity returns result code 100.
                    startActivityForResult(new Intent(MainActivity.this, ThemeActivity.class), 1235);
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    break;

                }
                case R.id.main_recording_setting_container: {
                    // When storage is not granted, hasStoragePermission has already stopped the
                    // service and asked for the permission. onRequestPermissionsResult then opens
                    // the recording setup if the user grants it.
                    if (!hasStoragePermission()) {
                        return;
                    }

                    startActivity(new Intent(MainActivity.this, ScreenRecordingSetupActivity.class));
                    ActivityTransitions.applySlideInTransition(MainActivity.this);

                    break;
                }
                case R.id.main_floating_icon_setting_display_container: {
                    startActivity(new Intent(MainActivity.this, DisplaySettingActivity.class));
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    showInterstitialIfDue();
                    break;
                }
                case R.id.main_floating_icon_setting_gesture_container: {
                    startActivity(new Intent(MainActivity.this, GestureSettingActivity.class));
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    showInterstitialIfDue();
                    break;
                }
                case R.id.main_other_rate_container: {
                    showRateDialog();
                    break;
                }
                case R.id.main_other_policy_container: {
                    AppUtils.openCustomTab(MainActivity.this, "https://privacy.example/privacy-policy");
                    break;
                }
                case R.id.main_other_uninstall_container: {
                    DeactivateDialog dialog = new DeactivateDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    showInterstitialIfDue();
                    break;
                }
                case R.id.main_other_vip_container: {
                    // Upgrade opens only after onSkuDetails has supplied both the yearly and the
                    // monthly details.
                    if (yearSkuDetails != null && monthSkuDetails != null) {
                        Intent intent = new Intent(MainActivity.this, VipUpgradeActivity.class);
                        startActivity(intent);
                        ActivityTransitions.applyEnterTransition(MainActivity.this);
                    }
                    break;
                }
                case R.id.iv_coin_container: {
                    Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                    startActivity(intent);
                    ActivityTransitions.applySlideInTransition(MainActivity.this);
                    break;
                }
                case R.id.gesture_click_container:
                case R.id.gesture_long_click_container:
                case R.id.gesture_double_click_container:
                    // All three gesture rows share one dialog type, keyed by the tapped view's id.
                    // That id comes back as gestureId, so the choice updates the right label and
                    // the right preference key.
                    ActionListDialog dialog = new ActionListDialog(MainActivity.this, v.getId());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    dialog.setListener(new ActionListDialog.OnActionPickedListener() {
                        @Override
                        public void onActionPicked(int gestureId, int actionIndex) {
                            // actionIndex is a position in the quick-action list, but the saved
                            // value is item.getAction(), which setupGestureViews later looks up in
                            // getActionsById. For the label to restore on the next launch, that
                            // value must be a key of that map. For example, picking position 2 for
                            // a single click saves the third quick action's id under "one_click".
                            ActionItem item = ActionRegistry.getQuickActions().get(actionIndex);
                            switch (gestureId) {
                                case R.id.gesture_click_container:
                                    gestureClickText.setText(item.getName());
                                    app.saveInt("one_click", item.getAction());
                                    break;
                                case R.id.gesture_double_click_container:
                                    gestureDoubleClickText.setText(item.getName());
                                    app.saveInt("double_click", item.getAction());
                                    break;
                                case R.id.gesture_long_click_container:
                                    gestureLongClickText.setText(item.getName());
                                    app.saveInt("long_press", item.getAction());
                                    break;
                            }

                            // Sends the start action again after every gesture change, so the
                            // service receives a new start request once the mapping is saved.
                            startFloatingService();
                        }

                    });

                    break;
                case R.id.iv_up: {
                    // Toggles the left drawer; drawerLayout is assigned in setupNavigation, which
                    // onCreate calls before any click can arrive.
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                    break;
                }
                case R.id.main_iv_new_container: {
                    openAppPage(MainActivity.this);
                    break;
                }
                case R.id.main_iv_more_container: {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Shares this app's own store link through a chooser; if no activity can
                    // handle it, the exception is only logged.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "#Best touch app :D \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.setType("text/plain");
                    try {
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        ActivityTransitions.applySlideInTransition(MainActivity.this);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.main_language_container: {
                    showLanguageDialog();
                    break;
                }
                case R.id.main_more_detail_container: {
                    openMoreApps(MainActivity.this);
                    break;
                }
                case R.id.main_other_share_container: {
                    // Opens the developer's store listing; a missing handler is caught and logged.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                    break;
                }
                case R.id.main_card_view_banner_ads: {
                    // Same target as the big-ad card: the package last set by showBigAd.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    try {
                        startActivity(intent);
                        ActivityTransitions.applySlideInTransition(MainActivity.this);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                    break;
                }
            }
        }
    };
    /**
     * Handles the three switches by id. Because the main and lock-delay switches are also flipped
     * from code, this runs for programmatic changes as well as user taps once it is attached.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.main_lock_delay_sw: {
                    TrayPreferences.getInstance(MainActivity.this).setLockDelayKey(isChecked);
                    break;
                }
                case R.id.lockscreen_switch_sw_onoff: {
                    // The lock-screen flag is written to both SharedPreferenceHelper and
                    // TrayPreferences, so readers of either store see the same value.
                    SharedPreferenceHelper.getInstance(MainActivity.this).putBoolean("is_lock_screen", isChecked);
                    TrayPreferences.getInstance(MainActivity.this).setLockScreen(isChecked);
                    break;
                }
                case R.id.main_switch_sw_onoff: {
                    if (isChecked) {
                        // Checking the switch without overlay permission: where isVivoAndroid8
                        // holds, the switch is reverted and a PermissionRemindDialog is created.
                        // Elsewhere the switch stays checked while the user visits overlay
                        // settings, and onActivityResult with code 1234 then starts the service or
                        // shows the reminder.
                        if (!AppUtils.canDrawOverlays(MainActivity.this)) {
                            if (AppUtils.isVivoAndroid8()) {
                                mainSwitch.setChecked(false);
                                PermissionRemindDialog remindDialog = new PermissionRemindDialog(MainActivity.this);
                            } else {
                                requestOverlayPermission();
                            }
                        } else {
                            startFloatingService();
                        }
                    } else {
                        stopFloatingService();
                    }
                    // Every flip of the main switch counts toward the interstitial counter,
                    // including flips made from code after the listener is attached.
                    showInterstitialIfDue();
                    break;
                }
            }
        }
    };
    /**
     * adCounter starts equal to adInterval, so the first call to showInterstitialIfDue tries an ad
     * (4 % 4 == 0). Calls 5, 6 and 7 skip, and 8 tries again.
     */
    private int adCounter = 4;
    private int adInterval = 4;
    private TextView languageText;
    private boolean premiumFromPrefs;
    private ImageView bigAdsImage;
    private TextView bigAdsTitle;
    private TextView bigAdsContent;
    private ViewGroup bigAdsCardView;
    /**
     * Set for 2100 ms after a premium user's first back press; a second press inside that window
     * exits.
     */
    private boolean exitPending = false;

    private void initEmpty() {

    }

    private void showPermissionDeniedDialog() {
        // Cannot be dismissed by tapping outside. The positive button calls hasStoragePermission
        // again, which repeats the system request and stops the service again; the negative button
        // leaves things as they are.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_permission_denied_title)
                .setMessage(R.string.alert_permission_denied_message)

                // if the user allows the permission
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // request again the permission
                        hasStoragePermission();
                    }
                })

                // if the user doesn't allow the permission
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing
                    }
                })

                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Only for non-premium users. When the counter is divisible by the interval it tries
     * AdManager2, then AdManager, then the house ad, all with null callbacks, stopping at the
     * first one that reports shown. The counter then increments whether or not an ad appeared; for
     * premium users it never moves.
     */
    private void showInterstitialIfDue() {
        if (!isPremium) {
            boolean isShowing = false;
            if (adCounter % adInterval == 0) {
                isShowing = AdManager2.showInterstitial(null);
                if (!isShowing) {
                    isShowing = AdManager.showInterstitial(null);
                    if (!isShowing) {
                        HouseAdManager.showHouseAd(null);
                    }
                }
            }
            adCounter++;
        }
    }

    /**
     * Leaving happens inside onInterstitialDismissed: finish, then open GoodbyeActivity. If
     * neither AdManager nor the house ad reports shown, the callback is invoked directly, so
     * exiting never waits on an ad that never appears.
     */
    private void exitApp() {
        AdManager.InterstitialCallback callback = new AdManager.InterstitialCallback() {
            @Override
            public void onInterstitialLoaded() {
            }
            @Override
            public void onInterstitialDismissed() {
                finish();
                startActivity(new Intent(MainActivity.this, GoodbyeActivity.class));
            }
        };
        if (!AdManager.showInterstitial(callback)) {
            // Fall back to the house ad, else leave right away
            if (!HouseAdManager.showHouseAd(callback)) {
                callback.onInterstitialDismissed();
            }
        }
    }

    private void setupEmpty() {

    }

    private void showInitSettingIfNeeded() {
        // Build.BRAND is compared case-insensitively against four brands; on any other device the
        // row keeps its layout visibility.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi") || Build.BRAND.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("Vivo")) {
            findViewById(R.id.main_init_setting_container).setVisibility(View.VISIBLE);
        }
    }

    private void showLaunchDialog() {
        // Counts launches under the "lauch_time" key (spelt as stored) and stops counting at 3.
        // Trace: 0 is rewritten as 1 with no dialog; 1 creates ResetInitSettingDialog on the
        // listed brands and writes 2; 2 does the same and writes 3; 3 or more writes nothing and
        // creates no dialog.
        int time = SharedPreferenceHelper.getInstance(this).getInt("lauch_time", 0);
        if (time == 1 || time == 2) {
            if (Build.BRAND.equalsIgnoreCase("Xiaomi") || Build.BRAND.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("Vivo")) {
                ResetInitSettingDialog resetInitSettingDialog = new ResetInitSettingDialog(this);
            }
        }
        if (time <= 2) {
            SharedPreferenceHelper.getInstance(this).putInt("lauch_time", time + 1);
        }
    }

    private void openDeviceAdminNotice() {
        Intent intent = new Intent(this, DeviceAdminNoticeActivity.class);
        startActivity(intent);
    }

    private void setupLockDelay() {
        // The lock-delay card appears only before Pie on devices with fingerprint hardware.
        // Otherwise the card is hidden and the preference is forced to false, so a previously
        // saved true cannot remain while the option is hidden.
        if (!FontHelper.isPieOrLater() && AppUtils.isFingerprintAvailable(this)) {
            findViewById(R.id.card_view_lock_delay).setVisibility(View.VISIBLE);
            boolean isLockDelay = TrayPreferences.getInstance(this).isLockDelayKey();
            // lockDelaySwitch is assigned only in this branch, and the lock-delay containers get
            // their click listener only here too, so the matching click cases can run only after
            // this branch.
            lockDelaySwitch = findViewById(R.id.main_lock_delay_sw);
            lockDelaySwitch.setChecked(isLockDelay);
            lockDelaySwitch.setOnCheckedChangeListener(checkedListener);
            findViewById(R.id.main_lock_delay_container).setOnClickListener(clickListener);
            findViewById(R.id.main_lock_delay_sw_container).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.card_view_lock_delay).setVisibility(View.GONE);
            TrayPreferences.getInstance(this).setLockDelayKey(false);
        }
    }

    private void sendLanguageUpdate() {
        // Tells the running service to refresh its language, through startForegroundService.
        Intent startIntent = new Intent(this, LorneRexService.class);
        startIntent.setAction("com.truiton.foregroundservice.action.updatelanguage");
        ContextCompat.startForegroundService(this, startIntent);
    }

    private void setupNavigation() {
        // Assigns drawerLayout, which onNavigationItemSelected and the iv_up click both use.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.iv_up).setOnClickListener(clickListener);
    }

    private void showRateDialog() {
        RateDialog dialog = new RateDialog(this, true);
    }

    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#BestApp :D \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
        ActivityTransitions.applySlideInTransition(MainActivity.this);
    }

    private void setupGestureViews() {
        // Labels come from the stored action id of each gesture looked up in getActionsById. This
        // must run after app is assigned and after any setLanguage call, so the names match the
        // active locale.
        findViewById(R.id.gesture_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_double_click_container).setOnClickListener(clickListener);
        findViewById(R.id.gesture_long_click_container).setOnClickListener(clickListener);
        gestureClickText = findViewById(R.id.gesture_click_tv_second);
        gestureDoubleClickText = findViewById(R.id.gesture_double_click_tv_second);
        gestureLongClickText = findViewById(R.id.gesture_long_click_tv_second);

        gestureClickText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("one_click")).getName());
        gestureDoubleClickText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("double_click")).getName());
        gestureLongClickText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("long_press")).getName());
    }

    public static void openAppPage(Activity activity) {
        // Opens the store page for adPackageName; when no activity can handle it, the exception is
        // swallowed and no toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adPackageName));
        try {
            activity.startActivity(intent);
            ActivityTransitions.applySlideInTransition(activity);
            ToastHelper.showAtBottomWithDuration(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    private void setLanguage(String language, boolean send) {
        // "zh" and "zh-rTW" map to the simplified and traditional Chinese constants, and any other
        // code goes through the Locale constructor. The resources' configuration is updated in
        // place, then ActionRegistry is rebuilt from those resources so action names follow the
        // new language.
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (language.equals("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zh-rTW")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, displayMetrics);
        ActionRegistry.initActions(this, resources);

        // With send true, the service is told about the change and the screen restarts through
        // FirstActivity, so views re-inflate in the new locale. onCreate passes false because
        // setContentView runs right after.
        if (send) {
            sendLanguageUpdate();
            startActivity(new Intent(this, FirstActivity.class));
            finish();
        }
    }

    public static void openBoosterPage(Activity activity) {
        // Unlike openAppPage, this has no catch, so a device with no handler for the link makes
        // startActivity throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + boosterPackageName));
        activity.startActivity(intent);
        ActivityTransitions.applySlideInTransition(activity);
        ToastHelper.showAtBottomWithDuration(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }

    public static void openMoreApps(Activity activity) {
        // Starts two activities in a row: the store search results, then the store page of
        // newVersionPackageName on top of them. Only the first start has its animation suppressed.
        Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=easy%20touch&c=apps"));
        moreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(moreIntent);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newVersionPackageName)));
        ActivityTransitions.applySlideInTransition(activity);
        ToastHelper.showAtBottomWithDuration(activity, "Try new app & experience the difference", Toast.LENGTH_SHORT);
    }

    private void setupCoinViews() {
        coinText = findViewById(R.id.tv_coin);
        coinContainer = findViewById(R.id.iv_coin_container);
        coinContainer.setOnClickListener(clickListener);
        vipIcon = findViewById(R.id.ic_vip_user);
    }

    private void setupBigAds() {
        // The card stays hidden until content arrives. The native-ad JSON is read from remote
        // config under "ad_native_json", so remote config must already be initialised, which
        // onCreate ensures.
        bigAdsImage = findViewById(R.id.main_big_ads_iv);
        bigAdsTitle = findViewById(R.id.main_big_ads_title);
        bigAdsContent = findViewById(R.id.main_big_ads_content);
        bigAdsCardView = findViewById(R.id.card_view_big_ads);
        bigAdsCardView.setVisibility(View.GONE);
        nativeAdHolder = new AdsDialog(this);
        AdsLoader.loadAds(this, nativeAdHolder, RemoteConfigManager.getInstance().getRemoteConfig().getString("ad_native_json"));
    }

    public void showBigAd(String imgUrl, String packageName, String title, String content) {
        // Saving the package here changes where later taps on the big-ad card and the banner card
        // lead. A null title or content hides that text view, the image is loaded by Glide, and
        // the card is revealed last.
        appPackageName = packageName;
        if (title == null) {
            bigAdsTitle.setVisibility(View.GONE);
        } else {
            bigAdsTitle.setVisibility(View.VISIBLE);
            bigAdsTitle.setText(title);
        }

        if (content == null) {
            bigAdsContent.setVisibility(View.GONE);
        } else {
            bigAdsContent.setVisibility(View.VISIBLE);
            bigAdsContent.setText(content);
        }
        Glide.with(this).load(imgUrl).into(bigAdsImage);
        bigAdsCardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSkuDetails(List<SkuDetails> skuDetailsList) {
        Log.d("BillingClient", "skuDetailsList " + skuDetailsList.size());

        for (SkuDetails skuDetails : skuDetailsList) {
            Log.d("BillingClient", "skuDetails " + skuDetails.a() + " " + skuDetails.d());
            if (skuDetails.a().equals("vip_year")) {
                yearSkuDetails = skuDetails;
            } else if (skuDetails.a().equals("vip_month")) {
                monthSkuDetails = skuDetails;
            }
        }
    }

    @Override
    public void onPurchaseStatus(boolean isAcknowledged) {
        Log.d("BillingClient", "acknowledgedPurchase " + isAcknowledged);
        isPremium = isAcknowledged;
        SharedPreferenceHelper.getInstance(this).putBoolean("is_premium", isPremium);
        TrayPreferences.getInstance(this).putBooleanAsync("is_premium", isPremium);
        updatePremiumViews();
        if(!isPremium) {
            initAds();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            showRateDialog();
        } else if (id == R.id.nav_privacy) {
            AppUtils.openCustomTab(this, "https://privacy.example/privacy-policy");
        } else if (id == R.id.nav_uninstall) {
            DeactivateDialog dialog = new DeactivateDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        }

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    public void hideBigAd() {
        // Hides the big-ad card again; showBigAd is the only method here that makes it visible.
        bigAdsCardView.setVisibility(View.GONE);
    }

    public void setupEmptyCallback() {

    }

    public boolean hasStoragePermission() {
        // Returns true when granted. Otherwise it stops the floating service, requests the
        // permission with code 1000 and returns false; the result arrives in
        // onRequestPermissionsResult, which restarts the service if the main switch is on.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            stopFloatingService();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            return false;
        }
    }

    public void startFloatingService() {
        // Tries a plain startService first. When the platform refuses it with
        // IllegalStateException, as background-start limits do on newer Android, it retries as a
        // foreground-service start.
        Intent intent = new Intent(this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        try {
            startService(intent);
        } catch (IllegalStateException ile) {
            ContextCompat.startForegroundService(this, intent);
        }
    }

    public void stopFloatingService() {
        // Stopping goes through the same start-intent path with the stop action, including the
        // foreground-start fallback, so the service must handle that action on either route.
        Intent intent = new Intent(this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.stopforeground");
        try {
            startService(intent);
        } catch (IllegalStateException ile) {
            ContextCompat.startForegroundService(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1234 is the return from overlay settings, where permission is checked again. If it
        // is granted, checking the switch fires checkedListener when the switch was off, and the
        // service is then started here directly as well.
        Log.d("TEST", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 1234) {
            if (!AppUtils.canDrawOverlays(MainActivity.this)) {
                PermissionRemindDialog remindDialog = new PermissionRemindDialog(this);
            } else {
                mainSwitch.setChecked(true);
                startFloatingService();
            }
        } else if (requestCode == 1235) {
            // Code 1235 comes from ThemeActivity; result code 100 from it leads to the overlay
            // permission request.
            if (resultCode == 100) {
                requestOverlayPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Premium users exit by double-pressing back within the 2100 ms window; others get a
        // confirmation dialog.
        if (isPremium) {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Snackbar.make(findViewById(R.id.main_content_root), "Press back again to exit", Snackbar.LENGTH_SHORT)
                        .show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2100);
            }
        } else {

            // "Yes" goes through exitApp, which may show an interstitial before finishing; "No"
            // only dismisses the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            exitApp();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialisation order matters here: remote config and the stored language come before
        // setContentView, views come before listeners, and views used by updatePremiumViews come
        // before initBillingClient.
        super.onCreate(savedInstanceState);
        com.facebook.android.gms.ads.m.loadAds(this);
        isRunning = true;
        NativeAds.initialize(this);
        AppLovinSdk.initializeSdk(this);
        app = (LorneRexApplication) getApplicationContext();
        app.incrementLaunchCount();
        // Initialises remote config only if absent, because the house-ad JSON, setupBigAds and the
        // package names at the end of this method all read from it.
        if (RemoteConfigManager.getInstance().getRemoteConfig() == null) {
            RemoteConfigManager.init(this);
        }
        // The stored language is applied before setContentView so the layout inflates in the
        // chosen locale.
        String language = TrayPreferences.getInstance(this).getString("key_language", "");
        if (language != "") {
            setLanguage(language, false);
        }
        setContentView(R.layout.activity_main);

        // Load the house ad JSON from remote config if it is not loaded yet
            if (!HouseAdManager.isHouseAdLoaded()) {
                // The house ad is loaded only once per process. Malformed JSON is logged and
                // leaves the house ad unloaded, so its showHouseAd calls report nothing shown.
                String houseJson = RemoteConfigManager.getInstance().getRemoteConfig().getString("ad_full_json");

                try {
                    HouseAdManager.loadHouseAd(this, new JSONObject(houseJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        // The device-admin notice opens on every launch until "isAccept" is stored as true.
        if (!SharedPreferenceHelper.getInstance(this).getBoolean("isAccept", false)) {
            openDeviceAdminNotice();
        }

        setupNavigation();
        languageText = findViewById(R.id.main_language_tv);
        // Mapping the empty key to the default label before the lookup below means a stored empty
        // language shows "default" here and is also offered in showLanguageDialog.
        AppConstants.languageNames.put("", getString(R.string.str_default));
        languageText.setText(AppConstants.languageNames.get(language));
        adsEnabled = SharedPreferenceHelper.getInstance(this).getBoolean("fb_ads", true);
        // The launch interstitial relies on the saved premium flag because isPremium is not known
        // until billing calls back.
        premiumFromPrefs = SharedPreferenceHelper.getInstance(this).getBoolean("is_premium", false);
        if (!premiumFromPrefs) {
            boolean isShown = InterstitialHelper.showInterstitial();
            if (!isShown) {
                isShown = AdManager.showInterstitial(null);
                if (!isShown) {
                    isShown = HouseAdManager.showHouseAd(null);
                    if (!isShown && AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                        AppLovinInterstitialAd.show(this);
                    }
                }
            }
        }

        AdManager2.loadInterstitial(this);
        Log.d("TEST", "OnCreate...");
        showLaunchDialog();
        // The switch is set before its listener is attached below, so this initial state does not
        // run checkedListener (no extra start or stop and no ad counting); the service is started
        // directly instead.
        mainSwitch = findViewById(R.id.main_switch_sw_onoff);
        mainSwitch.setChecked(true);
        if (!AppUtils.canDrawOverlays(this)) {
            mainSwitch.setChecked(false);
            requestOverlayPermission();
        } else {
            startFloatingService();
        }
        mainSwitch.setOnCheckedChangeListener(checkedListener);
        SwitchCompat lockScreenSwitch = findViewById(R.id.lockscreen_switch_sw_onoff);
        lockScreenSwitch.setChecked(TrayPreferences.getInstance(this).isLockScreen());
        lockScreenSwitch.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.lockscreen_switch_container).setOnClickListener(clickListener);

        initEmpty();
        setupLockDelay();
        findViewById(R.id.main_switch_container).setOnClickListener(clickListener);
        findViewById(R.id.main_init_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_layout_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_color_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_more_detail_container).setOnClickListener(clickListener);
        findViewById(R.id.main_floating_icon_setting_theme_container).setOnClickListener(clickListener);
        findViewById(R.id.main_floating_icon_setting_display_container).setOnClickListener(clickListener);
        findViewById(R.id.main_floating_icon_setting_gesture_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_rate_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_uninstall_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_policy_container).setOnClickListener(clickListener);
        findViewById(R.id.main_iv_more_container).setOnClickListener(clickListener);
        findViewById(R.id.main_language_container).setOnClickListener(clickListener);
        findViewById(R.id.main_card_view_banner_ads).setOnClickListener(clickListener);
        bigAdsCardView = findViewById(R.id.card_view_big_ads);
        bigAdsCardView.setOnClickListener(clickListener);
        recordingSettingContainer = findViewById(R.id.main_recording_setting_container);
        recordingSettingContainer.setOnClickListener(clickListener);

        // The recording section, the container's grandparent view, is shown only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((View) recordingSettingContainer.getParent().getParent()).setVisibility(View.VISIBLE);
        else
            ((View) recordingSettingContainer.getParent().getParent()).setVisibility(View.GONE);

        vipContainer = findViewById(R.id.main_other_vip_container);
        vipContainer.setOnClickListener(clickListener);
        newContainer = findViewById(R.id.main_iv_new_container);
        newContainer.setOnClickListener(clickListener);
        setupEmpty();
        setupEmptyCallback();
        findViewById(R.id.main_more_detail_theme_iv_icon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_out));
        findViewById(R.id.main_tv_new).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));
        // These must run before initBillingClient, because updatePremiumViews uses coinContainer
        // and vipIcon as soon as billing reports.
        setupGestureViews();
        setupCoinViews();
        initBillingClient();
        showInitSettingIfNeeded();
        // The write-settings screen is opened on every launch where that permission is still
        // missing.
        if (!AppUtils.canWriteSettings(this)) {
            AppUtils.openWriteSettings(this);
        }


        // A second check during launch: where isVivoAndroid8 holds and the brand also matches,
        // missing overlay permission unchecks the switch and creates a PermissionRemindDialog.
        if (AppUtils.isVivoAndroid8() && Build.BRAND.equalsIgnoreCase("VIVO")) {
            if (!AppUtils.canDrawOverlays(this)) {
                mainSwitch.setChecked(false);
                PermissionRemindDialog remindDialog = new PermissionRemindDialog(this);
            }
        }

        // These overwrite the static package ids that openMoreApps and openBoosterPage use, and
        // adsEnabled takes the remote "ad_flag", replacing the preference value read earlier.
        newVersionPackageName = RemoteConfigManager.getInstance().getRemoteConfig().getString("more_app_new_version");
        boosterPackageName = RemoteConfigManager.getInstance().getRemoteConfig().getString("more_app_ad_sub");
        newPackageName = RemoteConfigManager.getInstance().getRemoteConfig().getString("new_package_name");

        adsEnabled = RemoteConfigManager.getInstance().getRemoteConfig().getBoolean("ad_flag");
        // The new-version dialog is shown only when remote config supplies a non-empty
        // "new_package_name".
        if (newPackageName != null && newPackageName != "" && !newPackageName.isEmpty()) {
            NewVersionDialog dialog = new NewVersionDialog(this, newPackageName);
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the running flag and releases the interstitial and native-ad objects; no stop
        // action is sent, so the floating service is left as it was.
        isRunning = false;
        InterstitialHelper.destroyInterstitial();
        AdManager2.destroyAds();
        super.onDestroy();
        Log.d("TEST", "Destroying helper.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_rate opens the rate dialog. menu_share opens the upgrade screen for non-premium
        // users once both SKU details are loaded. Other items go to the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_rate: {
                showRateDialog();
                return true;
            }
            case R.id.menu_share: {
                if (!isPremium && yearSkuDetails != null && monthSkuDetails != null) {
                    Intent intent = new Intent(this, VipUpgradeActivity.class);
                    startActivity(intent);
                    ActivityTransitions.applyEnterTransition(this);
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if grant result belongs to us
        if (requestCode == 1000) {
            // The service is restarted first if the main switch is on, because
            // hasStoragePermission stopped it before asking.
            if (mainSwitch.isChecked()) {
                startFloatingService();
            }
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, ScreenRecordingSetupActivity.class));
            } else {
                showPermissionDeniedDialog();
            }
            return;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, a non-premium user gets the next interstitial requested
        // and the coin label refreshed from the "balance" preference (0 when unset); coinText is
        // assigned in onCreate, before the first onResume.
        if (!isPremium) {
            AdManager.requestInterstitial((Context) this);
            coinText.setText(SharedPreferenceHelper.getInstance(this).getInt("balance", 0) + "");
        }
    }

    /**
     * Has the View-argument signature used for layout click handlers. It always buys the yearly
     * subscription and does nothing until those details are loaded.
     */
    public void onUpgradeAppButtonClicked(View arg0) {
        Log.d("BillingClient", "Upgrade button clicked. " + (yearSkuDetails != null));
        if (yearSkuDetails != null) {
            billingHelper.launchBillingFlow(yearSkuDetails);
        }
    }

    public void initBillingClient() {
        // This activity serves as both the context and the PurchaseListener, so onSkuDetails and
        // onPurchaseStatus are called back here.
        billingHelper = new BillingManager(this, this, true);
        billingHelper.initBillingClient();
    }

    public void updatePremiumViews() {
        // Premium hides the upgrade row, the animated "new" entry, the banner, the more-apps card,
        // the big-ad card and the coin counter, and shows the VIP badge. Non-premium restores all
        // of these except the big-ad card, which stays under showBigAd and hideBigAd.
        if (isPremium) {
            vipContainer.setVisibility(View.GONE);
            newContainer.clearAnimation();
            newContainer.setVisibility(View.GONE);
            AdManager.hideBanner(this);
            findViewById(R.id.card_view_more).setVisibility(View.GONE);
            bigAdsCardView.setVisibility(View.GONE);
            coinContainer.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipContainer.setVisibility(View.VISIBLE);
            newContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.card_view_more).setVisibility(View.VISIBLE);
            coinContainer.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.GONE);
        }
    }

    public void initAds() {
        // Loads the banner, native ads, the AppLovin banner and the big-ad card in one go;
        // onPurchaseStatus calls this only for non-premium users.
        AdManager.showBanner(this);
        AdManager2.loadNativeAd(this, true, "YOUR_FB_PLACEMENT_ID");
        AdManager2.loadNativeBanner(this, false);
        NativeAds.loadMainNativeAd(this);
        AppLovinBannerManager.loadAppLovinAd(this);
        setupBigAds();
    }

    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        // Opens overlay settings only when the permission is missing, returning under code 1234.
        // The reminder toast follows the launch; if no settings activity exists, the failure is
        // only logged and the switch is left as it is.
        if (!Settings.canDrawOverlays(this)) {
            // send user to the device settings
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(myIntent, 1234);
                ToastHelper.showAtBottomWithDuration(this, getString(R.string.str_permission_remind), Toast.LENGTH_LONG);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        }
    }

    public void uncheckMainSwitch() {
        // The null check covers calls made before onCreate assigns mainSwitch. Unchecking fires
        // checkedListener, which stops the service and advances the ad counter.
        if (mainSwitch != null) {
            mainSwitch.setChecked(false);
        }
    }

    public void removeDeviceAdmin() {
        // Deactivates the device-admin receiver before creating the UninstallDialog, since Android
        // will not uninstall a package while it is an active device admin.
        ComponentName compName = new ComponentName(this, LorneRexDeviceAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm.removeActiveAdmin(compName);
        UninstallDialog uninstallDialog = new UninstallDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public void uninstallApp() {
        // ACTION_DELETE with this package's URI opens the system uninstall prompt for this app.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void showLanguageDialog() {
        // Keys and labels come from the same map, whose keySet and values iterate in the same
        // order, so position which maps back to its language key.
        String prefLanguage = TrayPreferences.getInstance(this).getString("key_language", "");
        final ArrayList<String> keys = new ArrayList(AppConstants.languageNames.keySet());
        // selectedIndex is -1 when the stored code is not a key of the map, in which case no item
        // is pre-checked.
        final int selectedIndex = keys.indexOf(prefLanguage);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.str_language);
        dialogBuilder.setSingleChoiceItems(AppConstants.languageNames.values().toArray(new CharSequence[keys.size()]), selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the current language just closes the dialog. Any other pick is saved
                // before setLanguage restarts the screen, so the new choice is already stored when
                // onCreate reads it.
                if (which == selectedIndex) return;
                TrayPreferences.getInstance(MainActivity.this).putString("key_language", keys.get(which));
                setLanguage(keys.get(which), true);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.show();
    }
}
