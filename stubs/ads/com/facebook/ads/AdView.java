// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain View; every load reports onError, so the caller's AdMob fallback runs. */
public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	/** Like the real ad views with no ad in them: wrap_content takes no room. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, AdError.NO_FILL);
		}
	}
}
