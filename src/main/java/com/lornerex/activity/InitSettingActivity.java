/*
 * Guide screen that helps users allow background running on vendor-restricted phones. onCreate
 * uses Build.BRAND to decide which rows appear and which guide URLs the two "more setting" rows
 * open. The click listener either opens a vendor settings screen or opens a guide page. After a
 * vendor screen is launched, showGuideMessage opens GuildActivity half a second later with a
 * matching instruction string, so it appears over that screen. Ads load only for non-premium
 * users.
 */
package com.lornerex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.AppLovinBannerManager;
import com.lornerex.ads.AppUtils;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.lornerex.ads.ToastHelper;
import com.lornerex.analytics.ActivityTransitions;
import com.facebook.android.gms.ads.m;

public class InitSettingActivity extends FragmentActivity {

    /**
     * Rows looked up in onCreate; their visibility depends on the device brand.
     */
    private ViewGroup autoStartContainer;
    private ViewGroup cleanBackgroundContainer;

    private ViewGroup moreSetting1Container;
    private ViewGroup moreSetting2Container;

    private TextView moreSetting1Text;
    private TextView moreSetting2Text;

    /**
     * Guide URLs chosen per brand in onCreate. They stay null for brands with no branch, and the
     * listener then ignores taps on those rows.
     */
    private String firstGuideUrl;
    private String secondGuideUrl;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.auto_start_container:
                    openAutoStartSettings();
                    break;
                case R.id.container_up:
                    finish();
                    break;
                case R.id.clean_background_container:
                    // If no activity handles this action, startActivity throws and the exception
                    // is printed. The guide message is then skipped because it comes after the
                    // launch.
                    try {
                        Intent intent = new Intent("com.coloros.action.powermanager");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        InitSettingActivity.this.startActivity(intent);

                        showGuideMessage(R.string.message_battery_oppo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.more_setting_1_container:
                    if (firstGuideUrl != null)
                        AppUtils.openCustomTab(InitSettingActivity.this,
                                firstGuideUrl);
                    break;

                case R.id.more_setting_2_container:
                    if (secondGuideUrl != null)
                        AppUtils.openCustomTab(InitSettingActivity.this,
                                secondGuideUrl);
                    break;
            }
        }
    };

    /**
     * Posts to a new Handler on the calling thread's looper with a 500 ms delay. resid is resolved
     * with getString only when the runnable runs, and NO_ANIMATION opens the guide without a
     * transition.
     */
    private void showGuideMessage(final int resid) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(InitSettingActivity.this, GuildActivity.class);
                intent.putExtra("message_extra", getString(resid));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * Tries a brand-specific autostart screen, then schedules a guide message. Brand matching is
     * case-insensitive against Build.BRAND, and brands with no branch get neither a screen nor a
     * message.
     */
    public void openAutoStartSettings() {
        // In this first branch, a missing vendor screen falls back to the system Settings screen.
        // The guide message is scheduled in every case, even if both launches fail.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            try {
                Intent intent = new Intent("miui.intent.action.LICENSE_MANAGER");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            showGuideMessage(R.string.message_autostart_miui_v6);
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            try {
                Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
                intent.setPackage("com.huawei.systemmanager");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            showGuideMessage(R.string.message_autostart_emui);
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("com.oppo.safe", "com.oppo.safe.SecureSafeMainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                showGuideMessage(R.string.message_autostart_oppo_coloros2);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.SecureSafeMainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    showGuideMessage(R.string.message_autostart_oppo_coloros3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m.loadAds(this);
        setContentView(R.layout.activity_init_setting);


        // Same premium gate as the other settings screens: ad loaders run only when the static
        // flag is false.
        if(!MainActivity.isPremium) {
            AdManager2.loadNativeAd(this, true, "YOUR_PLACEMENT_ID");
            NativeAds.loadMainNativeAd(this);
            AppLovinBannerManager.loadAppLovinAd(this);
        }

        // When the AppUtils check holds and overlay permission is already granted, the guide page
        // opens, a reminder toast is shown and the activity finishes. finish() does not stop
        // onCreate, so the views below are still set up.
        if(AppUtils.isVivoAndroid8() && AppUtils.canDrawOverlays(this)) {
            AppUtils.openCustomTab(InitSettingActivity.this,
                    "https://setup-guide.example/vivo");
            ToastHelper.showAtBottomWithDuration(this,
                    getString(R.string.str_permission_remind),
                    Toast.LENGTH_LONG);
            finish();
        }

        View view = findViewById(R.id.container_up);
        view.setOnClickListener(clickListener);

        view = findViewById(R.id.auto_start_container);
        view.setOnClickListener(clickListener);

        view = findViewById(R.id.clean_background_container);
        view.setOnClickListener(clickListener);

        // The same views are found again and kept in fields; setting the listener again replaces
        // the one attached just above.
        autoStartContainer = findViewById(R.id.auto_start_container);
        cleanBackgroundContainer = findViewById(R.id.clean_background_container);

        moreSetting1Container = findViewById(R.id.more_setting_1_container);
        moreSetting2Container = findViewById(R.id.more_setting_2_container);

        autoStartContainer.setOnClickListener(clickListener);
        cleanBackgroundContainer.setOnClickListener(clickListener);

        moreSetting1Container.setOnClickListener(clickListener);
        moreSetting2Container.setOnClickListener(clickListener);

        moreSetting1Text = findViewById(R.id.more_setting_1_tv_first);
        moreSetting2Text = findViewById(R.id.more_setting_2_tv_first);

        // Hidden by default; only the OPPO-matching checks below make it visible.
        cleanBackgroundContainer.setVisibility(View.GONE);
        if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            cleanBackgroundContainer.setVisibility(View.VISIBLE);
        } else {
            cleanBackgroundContainer.setVisibility(View.GONE);
        }

        // Each branch decides which extra rows show and which URL and label they use. For brands
        // with no branch, both rows keep their layout visibility and their URLs stay null.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            moreSetting1Container.setVisibility(View.VISIBLE);
            moreSetting2Container.setVisibility(View.GONE);

            firstGuideUrl = "https://setup-guide.example/xiaomi-device";

            moreSetting1Text.setText(getString(R.string.guide_xiaomi));
        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            moreSetting1Container.setVisibility(View.VISIBLE);
            moreSetting2Container.setVisibility(View.VISIBLE);

            firstGuideUrl = "https://setup-guide.example/huawei-emui-4";
            secondGuideUrl = "https://setup-guide.example/huawei-emui-3";

            moreSetting1Text.setText(getString(R.string.guide_huawei_4));
            moreSetting2Text.setText(getString(R.string.guide_huawei_3));
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            cleanBackgroundContainer.setVisibility(View.VISIBLE);

            moreSetting1Container.setVisibility(View.VISIBLE);
            moreSetting2Container.setVisibility(View.VISIBLE);

            firstGuideUrl = "https://setup-guide.example/oppo-coloros-3-0";
            secondGuideUrl = "https://setup-guide.example/oppo-coloros-2-0";

            moreSetting1Text.setText(getString(R.string.guide_oppo_3));
            moreSetting2Text.setText(getString(R.string.guide_oppo_2));
        } else if (Build.BRAND.equalsIgnoreCase("Vivo")) {
            // The autostart row is hidden in this branch; openAutoStartSettings has no branch for
            // this brand, so tapping the row would do nothing.
            autoStartContainer.setVisibility(View.GONE);
            moreSetting1Container.setVisibility(View.VISIBLE);
            moreSetting2Container.setVisibility(View.GONE);

            firstGuideUrl = "https://setup-guide.example/vivo";

            moreSetting1Text.setText(getString(R.string.guide_vivo));
        }
    }
}
