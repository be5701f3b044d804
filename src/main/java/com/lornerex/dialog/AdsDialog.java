/*
 * Shows a one-app promotion dialog over MainActivity. Tapping the image, the container or the view
 * button opens that app's store page, while the cancel button closes the whole activity. The app
 * id comes from setStoreAppId, which must be called before the user taps, because the link is
 * built at click time from the field.
 */
package com.lornerex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.MainActivity;
import com.lornerex.analytics.ActivityTransitions;

public class AdsDialog extends Dialog {
	private LorneRexApplication app;
	private MainActivity mainActivity;
	private boolean isLoaded = false;
	private ImageView adImage,adIcon;
	private TextView adTitle,adDeveloper,adContent;
	private ViewGroup mainContainer;
	private String storeAppId;

	public AdsDialog(MainActivity mainActivity) {
		super(mainActivity, android.R.style.Theme_Holo_Dialog_NoActionBar);
		this.mainActivity = mainActivity;
		app = (LorneRexApplication) mainActivity.getApplicationContext();
		isLoaded = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_ads);
		// Touches outside do not dismiss it; the user leaves through a button or the back key.
		setCanceledOnTouchOutside(false);

		findViewById(R.id.ads_dialog_main_container).setOnClickListener(clickListener);
		findViewById(R.id.ads_dialog_btCancle).setOnClickListener(clickListener);
		findViewById(R.id.ads_dialog_btView).setOnClickListener(clickListener);
		

		mainContainer = findViewById(R.id.ads_dialog_main_container);
		adImage = findViewById(R.id.ads_dialog_image);
		adIcon = findViewById(R.id.ads_dialog_icon);
		adTitle = findViewById(R.id.ads_dialog_title);
		adDeveloper = findViewById(R.id.ads_dialog_developer);
		adContent = findViewById(R.id.ads_dialog_content);

		mainContainer.setOnClickListener(clickListener);
		adImage.setOnClickListener(clickListener);
	}

	public void setStoreAppId(String storeAppId) {
		this.storeAppId = storeAppId;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ads_dialog_image:
			case R.id.ads_dialog_main_container:
			case R.id.ads_dialog_btView:
				// Builds the store link from storeAppId at each click, so a later setStoreAppId
				// call changes where the next tap goes.
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="+storeAppId));
				mainActivity.startActivity(myIntent);
				ActivityTransitions.applySlideInTransition(mainActivity);
				// Records the click on the application object after the store page is launched.
				app.setAdsClicked();
				break;
			// Finishes the host activity itself, not only the dialog, so cancelling also closes
			// the screen behind it.
			case R.id.ads_dialog_btCancle:
				mainActivity.finish();
				break;
			}
			
		}
	};
}
