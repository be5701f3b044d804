/*
 * Full-screen battery screen that shows level, temperature, voltage, health and status and marks
 * the charging stage. onCreate sets the window to match the parent, finds the views, creates
 * BatteryReceiver and only then registers it for ACTION_BATTERY_CHANGED; each broadcast writes the
 * readings into the text views and calls updateState, which picks which of three stage labels is
 * green and blinking. The menu opens a dialog that turns the lock screen preference off in
 * TrayPreferences and closes the screen. The receiver is unregistered in onDestroy.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.lornerex.prefs.TrayPreferences;
import com.facebook.android.gms.ads.m;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ChargeScreenDialog extends Activity implements View.OnClickListener {

    /**
     * Created by createReceiver from initViews and registered in onCreate, so it must exist before
     * registerReceiver runs.
     */
    BatteryReceiver batteryReceiver;
    public static boolean showNotice = true;
    private SharedPreferences prefs;
    private TextView levelText;
    private ProgressBar batteryProgress;
    private TextView statusText;
    private TextView healthText;
    private TextView tempText;
    private TextView voltageText;
    private TextView menuText;
    private ViewGroup menuContainer;
    private ShimmerLayout shimmerBattery;
    private TextView stateText1;
    private TextView stateText2;
    private TextView stateText3;
    private View shimmerContainer1;
    private View shimmerContainer2;
    private View shimmerContainer3;

    public static boolean isActive;

    int counter = 0;

    private static RelativeLayout container;

    /**
     * Static, so it keeps its value across instances of this activity; BroadcastCall clears it on
     * its first broadcast.
     */
    public static boolean firstRun = true;

    //Update state of charge screen

    private void updateState(int batLevel, int status) {
        // Only CHARGING lights a single stage by level: below 80 stage 1, 80 to 94 stage 2, 95 and
        // above stage 3. For example, level 87 fails both batLevel < 80 and batLevel >= 95, so
        // stage 2 turns green and blinks while stage 1 shows as normal and stage 3 as secondary.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setTextAlpha(true);

            // The other two containers have their animation cleared in each branch, so only one
            // stage blinks at a time.
            Animation fade = AnimationUtils.loadAnimation(this, R.anim.blink);
            if (batLevel < 80) {
                stateText1.setTextColor(getResources().getColor(R.color.text_green));
                stateText2.setTextColor(getResources().getColor(R.color.text_second));
                stateText3.setTextColor(getResources().getColor(R.color.text_second));
                shimmerContainer1.startAnimation(fade);
                shimmerContainer2.clearAnimation();
                shimmerContainer3.clearAnimation();
            } else {
                if (batLevel >= 95) {
                    stateText1.setTextColor(getResources().getColor(R.color.text_normal));
                    stateText2.setTextColor(getResources().getColor(R.color.text_normal));
                    stateText3.setTextColor(getResources().getColor(R.color.text_green));
                    shimmerContainer1.clearAnimation();
                    shimmerContainer2.clearAnimation();
                    shimmerContainer3.startAnimation(fade);
                } else {
                    stateText1.setTextColor(getResources().getColor(R.color.text_normal));
                    stateText2.setTextColor(getResources().getColor(R.color.text_green));
                    stateText3.setTextColor(getResources().getColor(R.color.text_second));
                    shimmerContainer1.clearAnimation();
                    shimmerContainer2.startAnimation(fade);
                    shimmerContainer3.clearAnimation();
                }
            }
            shimmerBattery.startShimmerAnimation();
        } else {
            // FULL marks all three stages green at full alpha; any other status, such as
            // DISCHARGING, dims them to alpha 0.7 in the secondary color. Neither case blinks, and
            // the battery shimmer stops.
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                setTextAlpha(true);

                stateText1.setTextColor(getResources().getColor(R.color.text_green));
                stateText2.setTextColor(getResources().getColor(R.color.text_green));
                stateText3.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                setTextAlpha(false);

                stateText1.setTextColor(getResources().getColor(R.color.text_second));
                stateText2.setTextColor(getResources().getColor(R.color.text_second));
                stateText3.setTextColor(getResources().getColor(R.color.text_second));
            }
            shimmerContainer1.clearAnimation();
            shimmerContainer2.clearAnimation();
            shimmerContainer3.clearAnimation();
            shimmerBattery.stopShimmerAnimation();
        }
    }

    /**
     * Applies to the three stage labels only: 1.0 while charging or full, 0.7 otherwise.
     */
    private void setTextAlpha(boolean fullAlpha) {
        float alphaValue;
        if (fullAlpha) {
            alphaValue = 1.0f;
        } else {
            alphaValue = .7f;
        }
        stateText1.setAlpha(alphaValue);
        stateText2.setAlpha(alphaValue);
        stateText3.setAlpha(alphaValue);
    }

    /**
     * Finds the reading views, wires the close and menu views to onClick, creates the receiver and
     * starts the ad loads.
     */
    private void initViews() {
        batteryProgress = findViewById(R.id.progress_battery);
        menuText = findViewById(R.id.tv_menu);
        menuContainer = findViewById(R.id.tv_menu_container);
        statusText = findViewById(R.id.fragment_lockscreen_tv_status);
        healthText = findViewById(R.id.fragment_lockscreen_tvHealth);
        levelText = findViewById(R.id.fragment_lockscreen_tvBattery);
        shimmerBattery = findViewById(R.id.shimmer_battery);
        tempText = findViewById(R.id.tvTemp);
        voltageText = findViewById(R.id.tvVol);

        View closeButton = findViewById(R.id.iv_close_container);

        closeButton.setOnClickListener(this);

        View menuIconContainer = findViewById(R.id.iv_menu_container);
        menuIconContainer.setOnClickListener(this);

        View menuItem = findViewById(R.id.tv_menu);

        menuItem.setOnClickListener(this);

        View menuItemContainer = findViewById(R.id.tv_menu_container);

        menuItemContainer.setOnClickListener(this);

        // Only builds the receiver; registration happens later in onCreate, after every view that
        // onReceive and updateState touch has been found.
        createReceiver();

        levelText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only on the first layout pass.
                levelText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Retrieve X and Y coordinate
                int[] location = new int[2];
                levelText.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                // Obtain screen dimensions, in pixels
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
            }
        });

        AdManager2.loadNativeAd(this, false, "NATIVE_PLACEMENT_ID_1");
        NativeAds.loadLockNativeAd(this, false);
        AppLovinBannerManager.loadAppLovinAd(this);
    }

    private void initPlaceholder() {
    }

    /**
     * Finds the three stage containers and labels that updateState and setTextAlpha change.
     */
    private void initShimmerViews() {
        shimmerContainer1 = findViewById(R.id.shimmer_view_container_1);
        shimmerContainer2 = findViewById(R.id.shimmer_view_container_2);
        shimmerContainer3 = findViewById(R.id.shimmer_view_container_3);
        stateText1 = findViewById(R.id.tv_state_1);
        stateText2 = findViewById(R.id.tv_state_2);
        stateText3 = findViewById(R.id.tv_state_3);
    }

    /**
     * DISABLE sets the lock screen preference to false and finishes this screen; NOT NOW has no
     * listener, so it only closes the dialog.
     */
    private void showDisableDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.str_charging_screen_disable_notice))
                .setNegativeButton("DISABLE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrayPreferences.getInstance(ChargeScreenDialog.this)
                                .setLockScreen(false);
                        ChargeScreenDialog.this.finish();
                    }
                })
                .setPositiveButton("NOT NOW", null)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing extra falls back to level 0, health GOOD, temperature 0, voltage 5000
                // mV and status NOT_CHARGING.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
                levelText.setText(level + "");
                batteryProgress.setProgress(level);
                // Temperature arrives in tenths of a degree Celsius and integer division drops the
                // fraction, so 318 shows as 31 followed by the degree sign and C.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                // Voltage arrives in millivolts; dividing as a float and formatting with two
                // decimals turns 4123 into 4.12V.
                float vol = (float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 5000) / 1000;
                tempText.setText(temp + "" + (char) 0x00B0 +"C");
                voltageText.setText(String.format("%.2fV", vol));
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                updateState(level, status);

                // Any other code leaves the previous text in place.
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        healthText.setText("Unknown");
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthText.setText("Good");
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthText.setText("Overheat");
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthText.setText("Dead");
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthText.setText("OverVoltage");
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthText.setText("Failure");
                        break;
                }

                // As with health, a status outside these five keeps the previous text.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusText.setText("Unknown");
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusText.setText("Charging");
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusText.setText("Discharging");
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusText.setText("Not Charging");
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusText.setText("Full");
                        break;
                }
            }
        }
    }

    public void createReceiver() {
        batteryReceiver = new BatteryReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_container:
                finish();
                break;
            case R.id.iv_menu_container:
                // The menu icon shows both the menu container and its text; a tap on the container
                // hides them again, and a tap on the text opens the disable dialog.
                menuContainer.setVisibility(View.VISIBLE);
                menuText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_menu_container:
                menuText.setVisibility(View.GONE);
                menuContainer.setVisibility(View.GONE);
                break;
            case R.id.tv_menu:
                showDisableDialog();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        NativeAds.initialize(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the navigation bar color needs Lollipop or later, hence the SDK check.
            getWindow().setNavigationBarColor(Color.parseColor("#146BAE"));
        }

        setContentView(R.layout.dialog_charge);

        // Called after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();

        initPlaceholder();

        initShimmerViews();

        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered last, after initShimmerViews: ACTION_BATTERY_CHANGED is sticky, so the
        // current reading arrives soon after registering, and its handler touches the stage views.
        registerReceiver(batteryReceiver, batteryIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught and dropped, so destroy still completes if
        // the receiver was never registered.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class BroadcastCall extends BroadcastReceiver {

        public BroadcastCall() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first broadcast changes anything: it sets the static firstRun to false, and
            // later ones fall into the empty branch.
            if (!firstRun) {
            } else {
                if (firstRun) {
                    firstRun = false;
                }

            }
        }
    }
}
