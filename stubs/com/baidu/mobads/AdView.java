/*
 * Stand-in for the ad SDK's banner view, which can't be had here: a plain empty view that
 * serves no ad, so its listener is never called.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
	}
}
