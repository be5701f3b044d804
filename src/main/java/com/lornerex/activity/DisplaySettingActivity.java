/*
 * Lets the user choose one of three animation speeds and set icon size and icon alpha with two
 * seek bars, storing each choice on LorneRexApplication. onCreate reads the stored values, falls
 * back to defaults when the application returns -1, and applies them through the same methods the
 * controls use. Every change ends in restartService, which sends the start action to
 * LorneRexService only when overlay drawing is allowed. Non-premium users also get ads and a
 * button that opens the booster page through MainActivity.
 */
package com.lornerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

/**
 * Settings for animation speed, icon size and icon alpha. Each change sends the start action to
 * LorneRexService again.
 */
public class DisplaySettingActivity extends FragmentActivity {

    /**
     * Maps stored animation values 1, 2 and 3 to the smooth, normal and quick labels; filled in
     * onCreate before selectAnimSpeed first reads it.
     */
    private SparseArray<String> speedLabels = new SparseArray<String>();

    private RadioButton anim5xButton;
    private RadioButton anim10xButton;
    private RadioButton anim20xButton;

    private SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;

    private TextView animSecondText;

    private LorneRexApplication app;

    private FrameLayout newAppContainer;

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Values are saved only when a drag ends, so one drag triggers one restartService instead
        // of one per progress step; setProgress calls from onCreate never reach this method.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            switch (seekBar.getId()) {
                case R.id.display_setting_seekbar_alpha:
                    app.setAlpha(seekBar.getProgress());
                    break;
                case R.id.display_setting_seekbar_size:
                    app.setIconSize(seekBar.getProgress());
                    break;
            }

            restartService();
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.display_setting_anim_5x_container:
                    selectAnimSpeed(0);
                    break;
                case R.id.display_setting_anim_10x_container:
                    selectAnimSpeed(1);
                    break;
                case R.id.display_setting_anim_20x_container:
                    selectAnimSpeed(2);
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(DisplaySettingActivity.this);
                    break;
                case R.id.display_setting_layout_back_container:
                    finish();
                    break;
            }
        }
    };

    /**
     * The stored value is buttonIndex + 1. For example, the 10x button gives buttonIndex 1, stores
     * 2 and shows the "normal" label.
     */
    private void selectAnimSpeed(int buttonIndex) {
        app.setAnimation(buttonIndex + 1);
        animSecondText.setText(speedLabels.get(buttonIndex + 1));

        // Keeps exactly one radio button checked; a buttonIndex outside 0 to 2 changes none of
        // them.
        switch (buttonIndex) {
            case 0:
                anim5xButton.setChecked(true);
                anim10xButton.setChecked(false);
                anim20xButton.setChecked(false);

                break;
            case 1:
                anim5xButton.setChecked(false);
                anim10xButton.setChecked(true);
                anim20xButton.setChecked(false);
                break;
            case 2:
                anim5xButton.setChecked(false);
                anim10xButton.setChecked(false);
                anim20xButton.setChecked(true);
                break;
        }
        // Because onCreate calls this method, opening the screen also stores the speed and
        // restarts the service.
        restartService();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish call, so closing through the back container also gets the
        // slide-out transition.
        ActivityTransitions.applySlideOutTransition(this);
    }

    public void restartService() {

        // Without overlay permission the service is not started, but the new values stay stored on
        // the application.
        if (!AppUtils.canDrawOverlays(this)) {
            return;
        }

        Intent intent = new Intent(this, LorneRexService.class);

        intent.setAction("com.truiton.foregroundservice.action.startforeground");

        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(R.layout.activity_display_setting_layout);

        newAppContainer = findViewById(R.id.bt_new_app_container);

        newAppContainer.setOnClickListener(clickListener);

        app = (LorneRexApplication) getApplicationContext();

        // Premium users get no ad loads, and the new-app button is hidden.
        if (!MainActivity.isPremium) {
            AdManager2.loadNativeAd(this, true, "NATIVE_PLACEMENT_ID_2");
            NativeAds.loadMainNativeAd(this);
            AppLovinBannerManager.loadAppLovinAd(this);
            newAppContainer.setVisibility(View.VISIBLE);
        } else {
            newAppContainer.setVisibility(View.GONE);
        }

        speedLabels.put(1, getString(R.string.str_anim_speed_smooth));
        speedLabels.put(2, getString(R.string.str_anim_speed_normal));
        speedLabels.put(3, getString(R.string.str_anim_speed_quick));

        findViewById(R.id.display_setting_layout_back_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_5x_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_10x_container).setOnClickListener(clickListener);
        findViewById(R.id.display_setting_anim_20x_container).setOnClickListener(clickListener);

        animSecondText = findViewById(R.id.display_setting_layout_tv_anim_second);
        sizeSeekBar = findViewById(R.id.display_setting_seekbar_size);
        alphaSeekBar = findViewById(R.id.display_setting_seekbar_alpha);

        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);

        anim5xButton = findViewById(R.id.display_setting_anim_5x);
        anim10xButton = findViewById(R.id.display_setting_anim_10x);
        anim20xButton = findViewById(R.id.display_setting_anim_20x);

        int animation = app.getAnimation();
        int iconSize = app.getIconSize();
        int iconAlpha = app.getAlpha();

        // -1 means nothing is stored, and the 10x button is the default, which stores 2; a stored
        // 3 gives buttonIndex 2 and checks the 20x button.
        if (animation == -1) {
            selectAnimSpeed(1);
        } else {
            selectAnimSpeed(animation - 1);
        }

        // The defaults of 50 for size and 35 for alpha are only shown on the bars; they are saved
        // once the user finishes a drag.
        if (iconSize == -1) {
            sizeSeekBar.setProgress(50);
        } else {
            sizeSeekBar.setProgress(iconSize);
        }

        if (iconAlpha == -1) {
            alphaSeekBar.setProgress(35);
        } else {
            alphaSeekBar.setProgress(iconAlpha);
        }
    }
}
