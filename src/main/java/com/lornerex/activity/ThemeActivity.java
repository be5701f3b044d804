/*
 * Shows the icon themes in a grid, lets the user spend a stored coin balance to unlock them, and
 * applies a chosen theme by starting the overlay service. onCreate takes the icon map from the
 * application after loadIconPurchases and gives its values to ThemeAdapter as a list. onResume
 * reads the balance from shared preferences, so it is current again after a return from
 * WalletActivity. purchaseIcon writes the new balance and an expiry onto an IconItem, then has the
 * application save purchases and the adapter redraw. Leaving through finish also saves purchases.
 */
package com.lornerex.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.adapter.ThemeAdapter;
import com.lornerex.analytics.ActivityTransitions;
import com.lornerex.datamodel.IconItem;
import com.lornerex.dialog.UnlockIconDialog;
import com.lornerex.prefs.SharedPreferenceHelper;
import com.lornerex.ads.AppUtils;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class ThemeActivity extends Activity {
    /**
     * Map obtained from the application in onCreate. purchaseIcon edits the IconItem values it
     * holds and then asks the application to save them.
     */
    private LinkedHashMap<Integer, IconItem> iconMap;
    private ThemeAdapter adapter;

    private LorneRexApplication application;

    private TextView balanceText;
    /**
     * Mirrors the "balance" preference: it is reloaded in onResume and reduced in purchaseIcon.
     */
    private int balance;
    /**
     * The map's values in its iteration order. Grid positions index into this list, which holds
     * references to the same IconItem objects as the map.
     */
    private ArrayList<IconItem> iconList;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_up:
                    finish();
                    break;
                case R.id.iv_vip:
                    openWallet();
                    break;
            }
        }
    };

    /**
     * Counts the balance text down from from to from - value over 1.5 s while pulsing its size.
     * The animated fraction f becomes 1 - |2f - 1|, which is 0 at the start and end and 1 halfway,
     * so the scale runs 1 → 1.3 → 1. At f = 0.25 the scale is 1 + 0.5 * 0.3 = 1.15.
     */
    private void animateBalance(int from, int value) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, from - value);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                balanceText.setText(animation.getAnimatedValue().toString());
                float fraction = animation.getAnimatedFraction();
                fraction = (0.5f - Math.abs(fraction - 0.5f)) * 2;
                balanceText.setScaleX(1 + fraction * 0.3f);
                balanceText.setScaleY(1 + fraction * 0.3f);
            }
        });
        valueAnimator.start();
    }

    public void openWallet(){
        Intent intent = new Intent(this, WalletActivity.class);
        intent.putExtra("extra",true);
        startActivity(intent);
        ActivityTransitions.applySlideInTransition(this);
    }

    /**
     * Charges iconPrice coins and unlocks icon id, which must be a key of iconMap. animateBalance
     * is called before balance is reduced so the count starts from the old value. A duration of -1
     * stores -1 as the expiry; any other duration gives now plus that many days. For example, 7
     * days adds 7 * 86,400,000 = 604,800,000 ms.
     */
    public void purchaseIcon(int id, int iconPrice, long iconPackageDurationInDay){
        animateBalance(balance, iconPrice);
        balance -= iconPrice;
        SharedPreferenceHelper.getInstance(this).putInt("balance", balance);
        long expireMs = -1;

        if(iconPackageDurationInDay != -1){
            long currentMs = Calendar.getInstance().getTimeInMillis();
            expireMs = currentMs + iconPackageDurationInDay * DateUtils.DAY_IN_MILLIS;
        }

        iconMap.get(id).setExpire_millis(expireMs);
        application.saveIconPurchases();
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts LorneRexService with the foreground action. Android throws IllegalStateException for
     * background service starts from API 26 on, and in that case the start is retried through
     * startForegroundService.
     */
    public void startOverlayService(){
        Intent intent = new Intent(this, LorneRexService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            ContextCompat.startForegroundService(this, intent);
        }
    }

    public int getBalance(){
        return balance;
    }

    /**
     * Runs the slide-out transition after super.finish and saves icon purchases whenever the
     * screen closes. That includes the close caused by missing overlay permission in the grid
     * listener.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applySlideOutTransition(this);
        application.saveIconPurchases();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);

        application = (LorneRexApplication) getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_select_icon);
        balanceText = findViewById(R.id.tv_coin);

        application = (LorneRexApplication) getApplicationContext();
        application.loadIconPurchases();

        // Premium users see neither the notice nor the wallet button.
        if(MainActivity.isPremium){
            findViewById(R.id.icon_notice).setVisibility(View.GONE);
            findViewById(R.id.iv_vip).setVisibility(View.GONE);
        }

        GridView gridView = findViewById(R.id.theme_activity_gv_icon);
        iconMap = application.getIconMap();

        iconList = new ArrayList<>(iconMap.values());
        Log.d("TEST", "Theme size 1: "+iconMap.size());
        adapter = new ThemeAdapter(this, iconList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d("TEST","setOnItemClickListener: "+iconMap.get(position).getId()+" "+iconMap.get(position).getExpire_millis());

                // An item counts as locked only when the user is not premium and its expiry is
                // exactly 0. Expiries of -1 or above 0 are treated as unlocked here. Tapping a
                // locked item opens the unlock dialog instead of applying the theme.
                if(!MainActivity.isPremium && iconList.get(position).getExpire_millis() == 0){
                    new UnlockIconDialog(ThemeActivity.this, iconList.get(position)).show();
                } else {
                    // The theme is stored by the item's id, not by its grid position.
                    application.setThemeIndex(iconList.get(position).getId());

                    // Without overlay permission the screen closes with result code 100 for the
                    // launching activity to handle. With permission, the overlay service is
                    // started right away.
                    if (!AppUtils.canDrawOverlays(ThemeActivity.this)){
                        ThemeActivity.this.setResult(100);
                        ThemeActivity.this.finish();
                    } else {
                        startOverlayService();
                    }
                }
            }
        });

        findViewById(R.id.iv_up).setOnClickListener(clickListener);
        findViewById(R.id.iv_vip).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is read here rather than in onCreate so that coins earned in WalletActivity
        // show when this screen comes back to the front.
        balance = SharedPreferenceHelper.getInstance(this).getInt("balance",0);
        balanceText.setText(String.valueOf(balance));
    }
}
