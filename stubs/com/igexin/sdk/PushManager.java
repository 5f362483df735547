/*
 * Stand-in for the push SDK's PushManager, which can't be had here: it connects nowhere, so push
 * stays off and no client id is given; the tags it is handed are logged.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public String getVersion(Context context) {
		return "stand-in";
	}

	public void setTag(Context context, Tag[] tags) {
		for (Tag tag : tags) {
			Log.d(TAG, "tag: " + tag.name);
		}
	}

	public boolean isPushTurnedOn(Context context) {
		return false;
	}

	public String getClientid(Context context) {
		return "";
	}

	public void initialize(Context context) {
		Log.d(TAG, "initialize: no push server here");
	}
}
