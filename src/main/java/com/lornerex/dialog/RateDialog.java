/*
 * Collects a rating of one to five stars and acts on it: four or five stars open this package's
 * store details page, and lower ratings try a messaging app, falling back to an e-mail chooser.
 * One shared click listener handles the stars and the three buttons. Picking a star only updates
 * the stored rating, the star images and the button label, and the Rate button acts on that stored
 * rating. The never button, and any Rate press made after a star is picked, record "is_rated" in
 * TrayPreferences and close the dialog. Exit and taps outside the dialog close it without
 * recording that.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.ads.FontHelper;
import com.lornerex.ads.ToastHelper;
import com.lornerex.prefs.TrayPreferences;

public class RateDialog extends Dialog {

    private Context context;
    private ImageView star1, star2, star3, star4, star5;
    private LinearLayout starContainer;
    private ImageView[] starViews = new ImageView[5];
    /**
     * -1 means no star has been picked yet; setRating stores a value from 1 to 5.
     */
    private int rating = -1;
    private TextView rateButton;

    /**
     * Each case either returns, which skips the shared tail, or breaks, which reaches the tail
     * that saves "is_rated" and dismisses. Only btNever and a Rate press with a rating break.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_star_1:
                    setRating(1);
                    return;
                case R.id.iv_star_2:
                    setRating(2);
                    return;
                case R.id.iv_star_3:
                    setRating(3);
                    return;
                case R.id.iv_star_4:
                    setRating(4);
                    return;
                case R.id.iv_star_5:
                    setRating(5);
                    return;
                case R.id.btNever:
                    break;
                case R.id.btExit:
                    dismiss();
                    return;
                case R.id.btRate:
                    if (rating == -1) {
                        // No star chosen yet: draw attention to the stars
                        starContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in_out_no_loop));
                        return;
                    } else if (rating >= 4) {
                        // NEW_TASK is added because the context may not be an Activity, as with
                        // the overlay window types set in the first constructor.
                        String appPackageName = context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ToastHelper.showAtBottom(context, context.getString(R.string.rta_dialog_thank_you));
                    } else {
                        // Low rating: ask for feedback via Messenger, falling back to e-mail
                        try {
                            Intent messengerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/exampledevpage"));
                            // Pinning the package makes startActivity throw
                            // ActivityNotFoundException when that app is not installed, which
                            // leads to the e-mail fallback below.
                            messengerIntent.setPackage("com.facebook.orca");
                            messengerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(messengerIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.rta_dialog_suggestions) + "\n");
                            try {
                                // The chooser may also find no handler. In that case only a toast
                                // appears, but the break below still marks the dialog as rated.
                                context.startActivity(Intent.createChooser(emailIntent, "Send Email").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                ToastHelper.showCentered(context,context.getString(R.string.rta_dialog_suggestions));
                            } catch (ActivityNotFoundException e2) {
                                ToastHelper.showAtBottom(context, "There are no email clients installed.");
                            }
                        }
                    }
                    break;
                default:
                    return;
            }
            TrayPreferences.getInstance(context).putBooleanAsync("is_rated", true);
            dismiss();
        }
    };

    public RateDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Before Android 8.0 the window uses TYPE_SYSTEM_ALERT, and from 8.0 it uses
        // TYPE_APPLICATION_OVERLAY, the type apps must use for overlays there. Either type lets
        // the dialog appear from a non-Activity context, given overlay permission.
        if (!FontHelper.isOreoOrLater()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        initViews();
    }

    /**
     * This variant keeps the theme's default window type and background. Like the other
     * constructor, it shows the dialog through initViews.
     */
    public RateDialog(Context context, boolean autoShow){
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_rate_star);
        setCanceledOnTouchOutside(true);
        starContainer = findViewById(R.id.iv_star_container);
        star1 = findViewById(R.id.iv_star_1);
        star2 = findViewById(R.id.iv_star_2);
        star3 = findViewById(R.id.iv_star_3);
        star4 = findViewById(R.id.iv_star_4);
        star5 = findViewById(R.id.iv_star_5);
        star1.setOnClickListener(this.clickListener);
        star2.setOnClickListener(this.clickListener);
        star3.setOnClickListener(this.clickListener);
        star4.setOnClickListener(this.clickListener);
        star5.setOnClickListener(this.clickListener);
        // starViews is filled in order so that setRating can colour the first N entries by index.
        this.starViews[0] = this.star1;
        this.starViews[1] = this.star2;
        this.starViews[2] = this.star3;
        this.starViews[3] = this.star4;
        this.starViews[4] = this.star5;
        TextView exitButton = findViewById(R.id.btExit);
        TextView neverButton = findViewById(R.id.btNever);
        this.rateButton = findViewById(R.id.btRate);
        exitButton.setOnClickListener(this.clickListener);
        neverButton.setOnClickListener(this.clickListener);
        this.rateButton.setOnClickListener(this.clickListener);
        // Because initViews ends with show(), constructing a RateDialog displays it at once.
        show();
    }

    /**
     * Example: setRating(3) stores 3, sets the feedback label, paints stars 0–2 yellow and stars
     * 3–4 blurred. setRating(4) switches the label to OK and paints stars 0–3 yellow. Only the
     * star cases call this, so starNumber is always 1 to 5.
     */
    private void setRating(int starNumber) {
        this.rating = starNumber;
        if (this.rating >= 4) {
            this.rateButton.setText(this.context.getString(R.string.rta_dialog_ok));
        } else {
            this.rateButton.setText(this.context.getString(R.string.rta_dialog_feedback_title));
        }
        for (int i = 0; i < starNumber; i++) {
            this.starViews[i].setImageResource(R.drawable.ic_star_yellow);
        }
        for (int i = starNumber; i < this.starViews.length; i++) {
            if (i < this.starViews.length) {
                this.starViews[i].setImageResource(R.drawable.ic_star_blur);
            }
        }
    }
}
