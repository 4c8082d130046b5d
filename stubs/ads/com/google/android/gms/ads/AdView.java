// Stand-in for the AdMob SDK (an ad service, not rebuilt here): serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain View that a layout can hold; a load never brings an ad. */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Like the real ad views with no ad in them: wrap_content takes no room. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
	}

	public void loadAd(AdRequest request) {
	}
}
