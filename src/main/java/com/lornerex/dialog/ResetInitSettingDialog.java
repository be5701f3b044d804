/*
 * Offers to rerun the initial settings screen: OK starts InitSettingActivity and dismisses, while
 * Cancel only dismisses. It shows itself once built and cannot be cancelled by back or an outside
 * touch.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.InitSettingActivity;
import com.lornerex.activity.MainActivity;

public class ResetInitSettingDialog extends Dialog {
    
    private MainActivity mainActivity;

    public ResetInitSettingDialog(MainActivity activity) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        
        this.mainActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Reuses the deactivate layout and replaces its button labels and title text below.
        setContentView(R.layout.dialog_deactive);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView btncancel = findViewById(R.id.btCancel);
        TextView btnok = findViewById(R.id.btOK);

        btnok.setText(this.mainActivity.getString(R.string.text_autostart_dialog_btn_goset));
        btncancel.setText(this.mainActivity.getString(R.string.str_cancel));

        TextView title = findViewById(R.id.txtTitle);
        title.setText(this.mainActivity.getString(R.string.text_reset_initset_dialog_message));
        // The title size is set to 18 scaled pixels, so it still follows the user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetInitSettingDialog.this.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the settings screen before dismissing; the dialog closes either way and
                // does not wait for a result.
                mainActivity.startActivity(new Intent(mainActivity, InitSettingActivity.class));
                ResetInitSettingDialog.this.dismiss();
            }
        });

        show();
    }

}
