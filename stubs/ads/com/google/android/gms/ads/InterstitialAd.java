// Stand-in for the AdMob SDK (an ad service, not rebuilt here): serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Never reports loaded, so isLoaded() stays false and show() has nothing to show. */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
