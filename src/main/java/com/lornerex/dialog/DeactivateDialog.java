/*
 * Asks for confirmation before removing device admin: OK calls MainActivity.removeDeviceAdmin and
 * then dismisses, while Cancel only dismisses.
 */
package com.lornerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.activity.MainActivity;

public class DeactivateDialog extends Dialog {

	private MainActivity mainActivity;

	public DeactivateDialog(Activity activity, int theme) {
		super(activity, theme);
		// The passed activity must be a MainActivity, or this cast throws ClassCastException.
		this.mainActivity = (MainActivity) activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_deactive);
		TextView btCancle = findViewById(R.id.btCancel);
		TextView btOk = findViewById(R.id.btOK);
		btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeactivateDialog.this.dismiss();
			}
		});
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.removeDeviceAdmin();
				DeactivateDialog.this.dismiss();
			}
		});
		// Shows itself as soon as it is built, so callers only need to construct it.
		show();
	}

}
