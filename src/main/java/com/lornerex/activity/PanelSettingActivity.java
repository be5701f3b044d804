/*
 * Settings screen that hosts a ViewPager of pages supplied by MonthPagerAdapter, plus a back row
 * and, for non-premium users, ads and the extra-app button. Other code can call refreshPages to
 * ask the adapter to refresh after settings change. Until onCreate has created the adapter, that
 * call does nothing.
 */
package com.lornerex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.pager.MonthPagerAdapter;
import com.lornerex.ads.AdManager2;
import com.lornerex.ads.NativeAds;
import com.lornerex.analytics.ActivityTransitions;
import com.facebook.android.gms.ads.m;

public class PanelSettingActivity extends FragmentActivity {

    private ViewPager viewPager;
    private MonthPagerAdapter pagerAdapter;

    FrameLayout newAppContainer;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_setting_layout_back_container:
                    finish();
                    ActivityTransitions.applySlideOutTransition(PanelSettingActivity.this);
                    break;
                case R.id.bt_new_app_container:
                    MainActivity.openBoosterPage(PanelSettingActivity.this);
                    break;
            }
        }
    };

    /**
     * notifyDataSetChanged makes the ViewPager query the adapter again; the adapter's
     * getItemPosition decides whether existing pages are rebuilt. The null check covers calls made
     * before onCreate.
     */
    public void refreshPages() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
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
        setContentView(R.layout.activity_panel_setting_layout);

        newAppContainer = findViewById(R.id.bt_new_app_container);
        newAppContainer.setOnClickListener(clickListener);

        // Premium state is read from MainActivity's static flag; when it is set, no ad loaders run
        // and the extra-app button is hidden.
        if(!MainActivity.isPremium) {
            AdManager2.loadNativeBanner(this, true);
            NativeAds.loadNativeAdWithMode(this, 1, false, false);
            newAppContainer.setVisibility(View.VISIBLE);
        } else {
            newAppContainer.setVisibility(View.GONE);

        }

        viewPager = findViewById(R.id.setting_layout_viewpager);

        // The adapter uses the support fragment manager, so its pages are fragments owned by this
        // FragmentActivity.
        pagerAdapter = new MonthPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Always opens on the first page, including after recreation.
        viewPager.setCurrentItem(0);

        RelativeLayout v = findViewById(R.id.panel_setting_layout_back_container);
        v.setOnClickListener(clickListener);
    }
}
