/*
 * Shows a lock notice with three title lines and forwards the two buttons to a callback the caller
 * supplies. It neither shows nor dismisses itself, so the caller must call show and decide in
 * onCancel or onConfirm whether to close it.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;

public class LockNoticeDialog extends Dialog {

    private LockNoticeCallback callback;
    private Activity          activity;

    public LockNoticeDialog(Activity activity, LockNoticeCallback lockNoticeCallback) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.activity = activity;
        this.callback = lockNoticeCallback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_lock_notice);
        TextView btCancle = findViewById(R.id.btCancel);
        TextView btOk = findViewById(R.id.btOK);

        TextView txtTitle1 = findViewById(R.id.title_1);
        TextView txtTitle2 = findViewById(R.id.title_2);
        TextView txtTitle3 = findViewById(R.id.title_3);

        // The layout texts are parsed as HTML so markup in them renders as styled text instead of
        // raw tags.
        Spanned spandedTitle1 = Html.fromHtml(txtTitle1.getText().toString());
        Spanned spandedTitle2 = Html.fromHtml(txtTitle2.getText().toString());
        Spanned spandedTitle3 = Html.fromHtml(txtTitle3.getText().toString());

        txtTitle1.setText(spandedTitle1);
        txtTitle2.setText(spandedTitle2);
        txtTitle3.setText(spandedTitle3);

        btCancle.setOnClickListener(new View.OnClickListener() {
            // The callback is read at click time, so it must stay non-null for the life of the
            // dialog.
            public void onClick(View v) {
                callback.onCancel();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
    }

    /**
     * Implemented by the caller; each method runs once per button tap.
     */
    public interface LockNoticeCallback {
        void onCancel();
        void onConfirm();
    }
}
