/*
 * Lets the user pick a yearly or a monthly subscription and starts the purchase through
 * MainActivity's static billing helper and SKU details. onCreate closes the screen at once if any
 * of those three static values is null, so the views are set up only when both plans can be
 * bought. Prices are formatted once in onCreate. Clicks on the plan cards change selectedPlan, and
 * updatePlanSelection restyles both cards to match. The upgrade button launches billing for
 * whichever plan is selected.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.analytics.ActivityTransitions;
import com.facebook.android.gms.ads.m;

import java.text.NumberFormat;
import java.util.Currency;

public class VipUpgradeActivity extends Activity {
    /**
     * Check mark views for each plan card, shown or hidden together by updatePlanSelection.
     */
    private View oneMonthCheck, oneMonthCheckBg, oneYearCheck, oneYearCheckBg;
    private TextView price1Text;
    private TextView price12Text;
    private TextView savePercentText;
    private ViewGroup oneMonthContainer;
    private ViewGroup oneYearContainer;
    private ViewGroup saveContainer;

    private int selectedPlan = 0; // 0 for 12 months, 1 for 1 month

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_up:
                    finish();
                    break;
                case R.id.tv_upgrade:
                    // The details are read at click time; onCreate has already checked that they
                    // are non-null.
                    MainActivity.billingHelper.launchBillingFlow(selectedPlan == 0 ? MainActivity.yearSkuDetails : MainActivity.monthSkuDetails);
                    break;
                case R.id.one_month_container:
                    selectedPlan = 1;
                    updatePlanSelection();
                    break;
                case R.id.one_year_container:
                    selectedPlan = 0;
                    updatePlanSelection();
                    break;
            }
        }
    };

    /**
     * Restyles both cards from selectedPlan alone, so it can be called any number of times. Each
     * branch sets every background and check view it touches. The savings badge is drawn disabled
     * while the monthly plan is chosen.
     */
    private void updatePlanSelection() {
        if (selectedPlan == 0) {
            oneYearContainer.setBackgroundResource(R.drawable.vip_select_bg);
            oneMonthContainer.setBackgroundResource(R.drawable.vip_deselect_bg);
            oneYearCheck.setVisibility(View.VISIBLE);
            oneYearCheckBg.setVisibility(View.VISIBLE);
            oneMonthCheck.setVisibility(View.GONE);
            oneMonthCheckBg.setVisibility(View.GONE);
            saveContainer.setBackgroundResource(R.drawable.vip_save_bg);
        } else {
            oneMonthContainer.setBackgroundResource(R.drawable.vip_select_bg);
            oneYearContainer.setBackgroundResource(R.drawable.vip_deselect_bg);
            oneYearCheck.setVisibility(View.GONE);
            oneYearCheckBg.setVisibility(View.GONE);
            oneMonthCheck.setVisibility(View.VISIBLE);
            oneMonthCheckBg.setVisibility(View.VISIBLE);
            saveContainer.setBackgroundResource(R.drawable.vip_save_bg_disable);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyExitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        // Returning before setContentView leaves every view field null, so none of the code below
        // may run in this case.
        if (MainActivity.monthSkuDetails == null || MainActivity.yearSkuDetails == null || MainActivity.billingHelper == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.vip_bg));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.vip_bg));
        }
        setContentView(R.layout.activity_vip_upgrade);
        oneMonthContainer = findViewById(R.id.one_month_container);
        oneYearContainer = findViewById(R.id.one_year_container);
        saveContainer = findViewById(R.id.save_container);
        findViewById(R.id.tv_upgrade).setOnClickListener(clickListener);
        findViewById(R.id.iv_up).setOnClickListener(clickListener);
        oneMonthContainer.setOnClickListener(clickListener);
        oneYearContainer.setOnClickListener(clickListener);
        price1Text = findViewById(R.id.tv_price_1);
        price12Text = findViewById(R.id.tv_price_12);
        long month1 = MainActivity.monthSkuDetails.d();
        long month12 = MainActivity.yearSkuDetails.d();
        // The device's default locale decides symbol placement and separators, while the currency
        // comes from the yearly details.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(MainActivity.yearSkuDetails.e()));
        // Divided as a decimal by 1,000,000 and then by 12, e.g. 59,990,000 → 59.99 → 4.999, shown
        // as 5.00.
        String yearString = format.format(month12 / 1000000.0 / 12);
        // The monthly price is shown as the text taken from the details, while the yearly price is
        // reformatted as a per-month amount.
        price1Text.setText(MainActivity.monthSkuDetails.c());
        price12Text.setText(yearString);
        savePercentText = findViewById(R.id.tv_save_percent);
        // The savings percent uses long integer division, which truncates. With 9,990,000 for a
        // month and 59,990,000 for a year, 5,999,000,000 / 119,880,000 = 50, shown as " 50%".
        savePercentText.setText(" " + (100 - (month12 * 100 / (month1 * 12))) + "%");
        ((TextView) findViewById(R.id.tv_per_month_1)).setText("/" + getString(R.string.str_month));
        ((TextView) findViewById(R.id.tv_per_month_2)).setText("/" + getString(R.string.str_month));
        ((TextView) findViewById(R.id.tv_12moth_1)).setText("12 " + getString(R.string.str_months));
        ((TextView) findViewById(R.id.tv_1month_1)).setText("1 " + getString(R.string.str_month));
        oneMonthCheck = findViewById(R.id.one_month_check);
        oneMonthCheckBg = findViewById(R.id.one_month_check_bg);
        oneYearCheck = findViewById(R.id.one_year_check);
        oneYearCheckBg = findViewById(R.id.one_year_check_bg);
        // Applies the default yearly selection; it must come after the check views are looked up,
        // or it would reach null views.
        updatePlanSelection();
    }
}
