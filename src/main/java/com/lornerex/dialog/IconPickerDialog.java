/*
 * Shows a grid of background colours from the application's list, with the current colour passed
 * along, and reports the tapped position to a listener before closing.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.adapter.ColorAdapter;
import com.lornerex.datamodel.DialogSelectListener;

public class IconPickerDialog extends Dialog {
	private DialogSelectListener selectListener;
	private LorneRexApplication app;

	public IconPickerDialog(final Context context, int theme, int currentColor) {
		super(context, theme);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().getAttributes().windowAnimations = R.style.DialogActivityAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		app = (LorneRexApplication) context.getApplicationContext();
		this.setContentView(R.layout.dialog_color_layout);
		GridView colorView = findViewById(R.id.theme_activity_gv_icon);
		ColorAdapter arrayAdapter = new ColorAdapter(context, 0, app.getBackgroundList(),currentColor);
		colorView.setAdapter(arrayAdapter);
		colorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The listener is called without a null check, so setSelectListener must be called
				// right after construction, before the user can tap, because the dialog is already
				// showing.
				selectListener.onSelected(position);
				dismiss();

			}
		});
		// If the context's window is no longer valid, show throws BadTokenException; it is caught
		// and logged, and the dialog stays unshown.
		try{
			show();
		}catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void setSelectListener(DialogSelectListener selectListener) {
		this.selectListener = selectListener;
	}
}
