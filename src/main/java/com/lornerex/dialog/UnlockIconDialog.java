/*
 * Shows a bottom sheet with three unlock tiers for one icon, read from IconItem.DURATION_LIST and
 * PRICE_LIST at indices 0, 1 and 2. The first two tiers label their durations in days, and the
 * third reads as forever. selectTier stores the chosen index and highlights that tier's container,
 * text and check mark. It also sets the buy button's label and colour by whether
 * ThemeActivity.getBalance() covers the price. The buy button uses the stored index either to call
 * purchaseIcon with that tier's price and duration or to open the wallet, then closes the sheet.
 */
package com.lornerex.dialog;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.ThemeActivity;
import com.lornerex.datamodel.IconItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class UnlockIconDialog extends BottomSheetDialog {

    private ImageView check1, check2, check3;
    private TextView time1Label, time2Label, time3Label;
    private TextView price1Text, price2Text, price3Text;
    private TextView buyButton;

    private View buy1Container, buy2Container, buy3Container;
    /**
     * Index from 0 to 2 into PRICE_LIST and DURATION_LIST; only selectTier writes it.
     */
    private int selectedIndex;
    /**
     * Reloaded from the buy_text and buy_text_disable colour resources on every selectTier call.
     */
    private int enabledTextColor, disabledTextColor;

    private ThemeActivity activity;
    private IconItem icon;

    public UnlockIconDialog(ThemeActivity activity, IconItem icon) {
        super(activity);
        this.activity = activity;
        this.icon = icon;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = this.activity.getLayoutInflater().inflate(R.layout.dialog_unlock_icon, null);
        setContentView(contentView);
        this.setCanceledOnTouchOutside(true);

        ImageView iconView = findViewById(R.id.iv_icon);
        // getRes_id() must name a drawable resource; it is shown in iv_icon.
        Drawable drawable = activity.getResources().getDrawable(icon.getRes_id());
        iconView.setImageDrawable(drawable);

        buy1Container = findViewById(R.id.buy_1_container);
        buy2Container = findViewById(R.id.buy_2_container);
        buy3Container = findViewById(R.id.buy_3_container);
        time1Label = findViewById(R.id.tv_buy_time_1);
        time2Label = findViewById(R.id.tv_buy_time_2);
        time3Label = findViewById(R.id.tv_buy_time_3);
        price1Text = findViewById(R.id.tv_buy_time_1_value);
        price2Text = findViewById(R.id.tv_buy_time_2_value);
        price3Text = findViewById(R.id.tv_buy_time_3_value);
        check1 = findViewById(R.id.iv_buy_time_1);
        check2 = findViewById(R.id.iv_buy_time_2);
        check3 = findViewById(R.id.iv_buy_time_3);

        // Tier 1 uses the singular day string and tier 2 the plural. Tier 3 shows no number, but a
        // tier-3 purchase still passes DURATION_LIST.get(2).
        time1Label.setText(IconItem.DURATION_LIST.get(0) + " " + this.activity.getString(R.string.str_day));
        time2Label.setText(IconItem.DURATION_LIST.get(1) + " " + this.activity.getString(R.string.str_days));
        time3Label.setText(this.activity.getString(R.string.str_forever));

        price1Text.setText(String.valueOf(IconItem.PRICE_LIST.get(0)));
        price2Text.setText(String.valueOf(IconItem.PRICE_LIST.get(1)));
        price3Text.setText(String.valueOf(IconItem.PRICE_LIST.get(2)));

        buyButton = findViewById(R.id.bt_buy);

        buy1Container.setOnClickListener(clickListener);
        buy2Container.setOnClickListener(clickListener);
        buy3Container.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);

        // Selecting tier 0 here sets the first highlight and button label. Unlike the other
        // dialogs, this one is not shown in its constructor, so the caller must call show().
        selectTier(0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buy_1_container:
                    selectTier(0);
                    break;
                case R.id.buy_2_container:
                    selectTier(1);
                    break;
                case R.id.buy_3_container:
                    selectTier(2);
                    break;
                case R.id.bt_buy:
                    // Unlock if the balance covers the price, otherwise send the user to get more stars
                    if (activity.getBalance() >= IconItem.PRICE_LIST.get(selectedIndex)) {
                        activity.purchaseIcon(icon.getId(), IconItem.PRICE_LIST.get(selectedIndex), IconItem.DURATION_LIST.get(selectedIndex));
                    } else {
                        activity.openWallet();
                    }
                    // dismiss runs after either branch, so the sheet never stays open after a buy
                    // tap.
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Callers pass only 0, 1 or 2. The button text and colour are set before the switch, and the
     * switch then repaints all three tiers so the previous selection is cleared.
     */
    private void selectTier(int index) {
        selectedIndex = index;
        enabledTextColor = activity.getResources().getColor(R.color.buy_text);
        disabledTextColor = activity.getResources().getColor(R.color.buy_text_disable);
        // This is the same balance test as in the buy handler, so the label predicts which branch
        // a tap will take unless the balance changes in between.
        if (activity.getBalance() >= IconItem.PRICE_LIST.get(index)) {
            buyButton.setText(activity.getString(R.string.str_unlock_with) + " " + String.valueOf(IconItem.PRICE_LIST.get(index)) + " " + activity.getString(R.string.str_star));
            buyButton.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            buyButton.setText(activity.getString(R.string.str_get_star));
            buyButton.setTextColor(activity.getResources().getColor(R.color.text_error_on_blue));
        }
        switch (index) {
            case 0:
                buy1Container.setBackgroundResource(R.drawable.buy_select_bg);
                buy2Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                buy3Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                time1Label.setTextColor(enabledTextColor);
                price1Text.setTextColor(enabledTextColor);
                check1.setColorFilter(enabledTextColor, PorterDuff.Mode.SRC_ATOP);
                time2Label.setTextColor(disabledTextColor);
                price2Text.setTextColor(disabledTextColor);
                check2.setColorFilter(disabledTextColor);
                time3Label.setTextColor(disabledTextColor);
                price3Text.setTextColor(disabledTextColor);
                check3.setColorFilter(disabledTextColor);
                break;
            case 1:
                buy1Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                buy2Container.setBackgroundResource(R.drawable.buy_select_bg);
                buy3Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                time2Label.setTextColor(enabledTextColor);
                price2Text.setTextColor(enabledTextColor);
                check2.setColorFilter(enabledTextColor);
                time1Label.setTextColor(disabledTextColor);
                price1Text.setTextColor(disabledTextColor);
                check1.setColorFilter(disabledTextColor);
                time3Label.setTextColor(disabledTextColor);
                price3Text.setTextColor(disabledTextColor);
                check3.setColorFilter(disabledTextColor);
                break;
            case 2:
                buy1Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                buy2Container.setBackgroundResource(R.drawable.buy_deselect_bg);
                buy3Container.setBackgroundResource(R.drawable.buy_select_bg);
                time3Label.setTextColor(enabledTextColor);
                price3Text.setTextColor(enabledTextColor);
                check3.setColorFilter(enabledTextColor);
                time2Label.setTextColor(disabledTextColor);
                price2Text.setTextColor(disabledTextColor);
                check2.setColorFilter(disabledTextColor);
                time1Label.setTextColor(disabledTextColor);
                price1Text.setTextColor(disabledTextColor);
                check1.setColorFilter(disabledTextColor);
                break;
        }
    }


    /**
     * Adds nothing to the base class; the layout, views and listeners are already set up in the
     * constructor before this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
