package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;

/**
 * Says that a new version of the app is out under another package; OK opens its store page.
 * The caller shows it.
 */
public class NewVersionDialog extends Dialog {

    public NewVersionDialog(final Activity activity, final String packageName) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_deactive);
        TextView title = findViewById(R.id.txtTitle);
        TextView btnOk = findViewById(R.id.btOK);
        TextView btnCancel = findViewById(R.id.btCancel);
        title.setText(R.string.str_new_version);
        btnOk.setText(R.string.str_ok);
        btnCancel.setText(R.string.str_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }
}
