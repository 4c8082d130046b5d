/*
 * Application subclass that holds static state shared between screens and one interstitial ad.
 * createInterstitialAd must run before the load, isLoaded and show helpers, because until then
 * interstitialAd is null.
 */
package com.misavio.callrecorder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Application extends android.app.Application {
	static String lastAppName = null;
	static String lastAppPackage = null;
	static String lastAppImage = null;
	static boolean adsEnabled = false;
	static boolean appsLoaded = false;

	public InterstitialAd interstitialAd;

	public void createInterstitialAd(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	public void loadInterstitialAd(){
		AdRequest adReq = new AdRequest.Builder().build();
		interstitialAd.loadAd(adReq);
	}

	public boolean isInterstitialLoaded(){
		return interstitialAd.isLoaded();
	}

	public void showInterstitialAd(){
		interstitialAd.show();
	}

	@Override
	public void onCreate() {
		// Loads the AsyncTask class before super.onCreate runs; any failure while loading it is
		// ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {

		}
		super.onCreate();
	}
}
