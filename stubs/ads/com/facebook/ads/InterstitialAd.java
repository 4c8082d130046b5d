// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): serves no ad.
package com.facebook.ads;

import android.content.Context;

/** Every load reports onError, so the caller's AdMob fallback runs. */
public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, AdError.NO_FILL);
		}
	}

	public void show() {
	}
}
