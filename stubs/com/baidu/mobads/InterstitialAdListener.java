/*
 * Stand-in for the ad SDK's interstitial listener, which can't be had here: the callbacks the
 * app implements.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {

	void onAdReady();

	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick(InterstitialAd ad);
}
