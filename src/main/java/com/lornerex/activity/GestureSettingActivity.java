/*
 * Settings screen that maps three gestures on the floating button (tap, double tap, long press) to
 * actions. onCreate shows each gesture's current choice by looking its saved action id up in
 * ActionRegistry's id map. A shared click listener builds an ActionListDialog for the tapped row,
 * passing that row's view id. When an action is picked, the returned view id decides which label
 * and which preference key ("one_click", "double_click", "long_press") change, and the service is
 * then sent a new start intent. Ads and the extra-app button are shown only for non-premium users.
 */
package com.lornerex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.actions.ActionRegistry;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.dialog.ActionListDialog;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

public class GestureSettingActivity extends FragmentActivity {

    /**
     * Maps speed levels 1 to 3 to their localized labels; it is filled in onCreate.
     */
    private SparseArray<String> speedLabels = new SparseArray<>();
    /**
     * Application instance that reads and saves gesture preferences. It is assigned in onCreate
     * before any row can be clicked.
     */
    private LorneRexApplication app;

    FrameLayout newAppContainer;

    /**
     * Shared by every clickable row and dispatched on the view id, so each case id must match a
     * view that onCreate registers with this listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.display_setting_layout_back_container:
                    finish();
                    ActivityTransitions.applySlideOutTransition(GestureSettingActivity.this);
                    break;
                case R.id.gesture_click_container:
                case R.id.gesture_double_click_container:
                case R.id.gesture_long_click_container:

                    // The row id goes into the dialog and comes back as viewId, which is how one
                    // pick listener knows which gesture was edited.
                    final int id = v.getId();
                    final ActionListDialog actionListDialog = new ActionListDialog(GestureSettingActivity.this, id);
                    actionListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });

                    actionListDialog.setListener(new ActionListDialog.OnActionPickedListener() {
                        @Override
                        public void onActionPicked(int viewId, int position) {
                            // position indexes the quick-action list, so it must follow the order
                            // that list is shown in. The value saved is the item's action code,
                            // not the position, and it is read back later through the id map.
                            ActionItem action = ActionRegistry.getQuickActions().get(position);
                            switch (viewId) {
                                case R.id.gesture_click_container:
                                    oneClickText.setText(action.getName());
                                    app.saveInt("one_click", action.getAction());
                                    break;
                                case R.id.gesture_double_click_container:
                                    doubleClickText.setText(action.getName());
                                    app.saveInt("double_click", action.getAction());
                                    break;
                                case R.id.gesture_long_click_container:
                                    longPressText.setText(action.getName());
                                    app.saveInt("long_press", action.getAction());
                                    break;
                            }
                            // Runs after the new value is saved, so the service's start intent
                            // arrives with the preference already updated.
                            startTouchService();
                        }
                    });
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(GestureSettingActivity.this);
                    break;
            }
        }
    };

    /**
     * Second-line labels of the three gesture rows. They are set in onCreate and updated by the
     * pick listener.
     */
    private TextView oneClickText;
    private TextView doubleClickText;
    private TextView longPressText;

    /**
     * Sends the foreground-start action to LorneRexService and returns silently without overlay
     * permission. It uses plain startService, unlike FirstActivity, which uses
     * startForegroundService.
     */
    public void startTouchService() {
        if(!AppUtils.canDrawOverlays(this))
            return;
        Intent intent = new Intent(GestureSettingActivity.this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, then the slide-out transition is
        // applied, the same as for the back row in the listener.
        super.onBackPressed();
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m.loadAds(this);
        setContentView(R.layout.activity_gesture_setting_layout);

        newAppContainer = findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(clickListener);

        app = (LorneRexApplication)getApplicationContext();
        // The premium flag is a static field on MainActivity; when it is set, no ads load and the
        // extra-app button is hidden.
        if(!MainActivity.isPremium) {
            AdManager2.loadNativeAd(this, true, "YOUR_PLACEMENT_ID");
            NativeAds.loadMainNativeAd(this);
            AppLovinBannerManager.loadAppLovinAd(this);
            newAppContainer.setVisibility(View.VISIBLE);
        } else {
            newAppContainer.setVisibility(View.GONE);
        }

        speedLabels.put(1, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(3, getString(R.string.str_anim_speed_quick));

        RelativeLayout v = findViewById(R.id.gesture_click_container);
        v.setOnClickListener(clickListener);
        v = findViewById(R.id.gesture_double_click_container);
        v.setOnClickListener(clickListener);
        v = findViewById(R.id.gesture_long_click_container);
        v.setOnClickListener(clickListener);
        v = findViewById(R.id.display_setting_layout_back_container);
        v.setOnClickListener(clickListener);


        oneClickText = findViewById(R.id.gesture_click_tv_second);
        doubleClickText = findViewById(R.id.gesture_double_click_tv_second);
        longPressText = findViewById(R.id.gesture_long_click_tv_second);

        // Each saved action id must have an entry in the id map, because getName is called on the
        // lookup result without a null check.
        oneClickText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("one_click")).getName());
        doubleClickText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("double_click")).getName());
        longPressText.setText(ActionRegistry.getActionsById().get(app.getActionForGesture("long_press")).getName());

        app.getAnimation();
        app.getIconSize();
        app.getAlpha();

        ImageView icon = findViewById(R.id.gesture_click_icon);
        // MULTIPLY tints each gesture icon by multiplying its pixels with the blue colour
        // resource.
        icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

        icon = findViewById(R.id.gesture_double_click_icon);
        icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

        icon = findViewById(R.id.gesture_long_click_icon);
        icon.setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);

    }
}
