package com.misavio.callrecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Preferences extends PreferenceActivity implements
		InterstitialAdListener {

	private InterstitialAd googleInterstitial;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	/**
	 * Static, so once any AdMob interstitial has shown in this process, later Facebook failures no
	 * longer load the fallback.
	 */
	static boolean adShown = false;

	private void loadFacebookAd() {
		facebookInterstitial = new com.facebook.ads.InterstitialAd(
				getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return super.isValidFragment(fragmentName);
	}

	// Falls back to an AdMob interstitial when the Facebook ad fails
	@Override
	public void onError(Ad ad, AdError error) {
		if (!adShown) {
			try {
				googleInterstitial = new InterstitialAd(this);
				googleInterstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				googleInterstitial.loadAd(adRequest);

			} catch (Exception ex) {
			}
			googleInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					showGoogleAd();
				}

			});
		}
	}
	public void showGoogleAd() {

		try {
			if (googleInterstitial.isLoaded()) {
				googleInterstitial.show();
				// Set only after show(), so a fallback that never loaded leaves later failures
				// free to try again.
				adShown = true;
			}
		} catch (Exception ex) {

		}
	}
	@Override
	public void onAdLoaded(Ad ad) {
		// The Facebook interstitial shows as soon as it loads, with no check of adShown.
		facebookInterstitial.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from xml resource
		addPreferencesFromResource(R.xml.userpreferences);
		// Runs on every onCreate, so each recreation of the screen requests a new ad.
		loadFacebookAd();
	}

}
