/*
 * Tells single taps from double taps on a floating view by counting clicks and waiting 200 ms
 * before treating one click as a single tap.
 */
package com.lornerex.datamodel;

import android.os.Handler;
import android.view.View;

import com.lornerex.service.LorneRexService;
import com.lornerex.view.floatingview.FloatingView;

public abstract class GestureListener implements View.OnClickListener {

	private LorneRexService context;
	private int clickCount;

	public GestureListener(LorneRexService context) {
		this.context = context;
	}

	@Override
	public void onClick(final View v) {

		// With this action value, clicks are handled at once without waiting for a second click
		if(context.getDoubleClickAction() == 1029){
			onViewClick((FloatingView) v);
			return;
		}

		clickCount++;

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (clickCount != 0) {
					clickCount = 0;
					onViewClick((FloatingView) v);
				}
			}
		};
		// Example: a tap at 0 ms posts the delayed check, and a second tap at 120 ms resets the
		// count and fires the double tap. The check at 200 ms then finds zero and does nothing.
		if (clickCount == 1) {
			
			handler.postDelayed(runnable, 200);

		} else if (clickCount == 2) {
			clickCount =0;
			onViewDoubleClick((FloatingView) v);
		}
	}

	public abstract void onViewClick(FloatingView v);

	public abstract void onViewDoubleClick(FloatingView v);
}
