/* Stand-in for the ad service's banner view: not the ad SDK. It shows a plain grey
 * "Ad" box of the banner's height, loads nothing, and hides when destroyed. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * publisherId is ignored here, while the SDK uses it to name the ad unit.
	 */
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setHeight((int) (adSize.height * activity.getResources().getDisplayMetrics().density));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
		setVisibility(View.GONE);
	}
}
