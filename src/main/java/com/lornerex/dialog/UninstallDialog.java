/*
 * Asks the user to confirm uninstalling. On OK it hands off to MainActivity.uninstallApp() and
 * then closes; Cancel just closes. The dialog shows itself when it is constructed.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.MainActivity;

public class UninstallDialog extends Dialog {

    private MainActivity activity;

    public UninstallDialog(Activity context, int theme) {
        super(context, theme);
        // The cast requires the passed Activity to be a MainActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_uninstall);

        TextView btCancel = findViewById(R.id.btCancel);
        TextView btOK = findViewById(R.id.btOK);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.uninstallApp();
                dismiss();
            }
        });
        show();
    }
}
