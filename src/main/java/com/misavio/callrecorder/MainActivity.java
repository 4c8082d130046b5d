/*
 * Hosts the app's main tabs, with each tab running one of the record list activities as its
 * content. On create it starts loading an interstitial and a banner. The banner falls back to the
 * AdMob `AdView` on error, and the interstitial falls back to AdMob when the `com.facebook.ads`
 * one fails, as in `ListviewActivity`. The options menu can delete all records and the recording
 * folder and then restart this activity, or open two web pages.
 */
package com.misavio.callrecorder;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements InterstitialAdListener {
	DatabaseHelper dbHelper;
	public static boolean interstitialFlag = false;
	com.google.android.gms.ads.AdView adView;
	private com.facebook.ads.InterstitialAd facebookInterstitial;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The same database name and version as the list activities, so `deleteAllRecords` clears
		// the data those tabs read.
		dbHelper = new DatabaseHelper(getApplicationContext(), "AutoRecorder",
				null, 1);

		loadFacebookInterstitial();

		TabHost tabs = findViewById(android.R.id.tabhost);
		TabHost.TabSpec spec = tabs.newTabSpec("First Tab");
		TabHost.TabSpec spec1 = tabs.newTabSpec("Second Tab");
		TabHost.TabSpec spec2 = tabs.newTabSpec("Third tab");
		TabHost.TabSpec spec3 = tabs.newTabSpec("Third tab");

		spec.setIndicator("All");
		// Each tab's content is an Intent, so the tab host runs that activity inside the tab.
		spec.setContent(new Intent(this, MyFragment.class));

		spec1.setIndicator("Incoming");
		spec1.setContent(new Intent(this, IncomingFragment.class));

		spec2.setIndicator("Outgoing");
		spec2.setContent(new Intent(this, OutgoingFragment.class));

		spec3.setIndicator("Favourtis");
		spec3.setContent(new Intent(this, ImportantcallFragment.class));

		// The order of `addTab` gives the tab order: All, Incoming, Outgoing, Favourites.
		tabs.addTab(spec);
		tabs.addTab(spec1);
		tabs.addTab(spec2);
		tabs.addTab(spec3);
		try {
			// The banner is added to the top layout. Its `onError`, or an exception here, switches
			// to the AdMob `AdView` defined in the layout.
			com.facebook.ads.AdView bannerView = new com.facebook.ads.AdView(MainActivity.this,
					"YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			RelativeLayout layout = findViewById(R.id.topmainlay);
			layout.addView(bannerView);
			bannerView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					try {
						adView = findViewById(R.id.adView);
						com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
								.build();
						adView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			bannerView.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				adView = findViewById(R.id.adView);
				com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listview, menu);
		return true;
	}

	/**
	 * Deletes depth-first and stops at the first failed delete, returning false. For example,
	 * `dir` holding `a` and `sub/b` deletes `a`, then `b`, then `sub`, then `dir`. A plain file is
	 * deleted directly.
	 */
	public static boolean deleteRecursively(File path) {
		if (path.isDirectory())
			for (String child : path.list())
				if (!deleteRecursively(new File(path, child)))
					return false;
		// No else, so that empty folders get deleted.
		return path.delete();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.deleteall:

			try {
				// Database rows are cleared first. `dir.delete()` only removes an empty directory,
				// so a folder with recordings falls through to `deleteRecursively`, whose result
				// is ignored.
				dbHelper.deleteAllRecords();
				File dir = new File("/sdcard/callrecorder");
				if (!dir.delete())
					deleteRecursively(dir);
				// Relaunches this activity and finishes the current one so every tab requeries
				// after the wipe. FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0)
				// suppress the transition animations.
				Intent refresh = new Intent(getApplicationContext(),
						MainActivity.class);
				overridePendingTransition(0, 0);

				refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(refresh);
				finish();
				overridePendingTransition(0, 0);
				// Uses the application context, so the toast still shows after `finish()`.
				Toast.makeText(getApplicationContext(),
						"All Records deleated.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			return true;
		case R.id.aboutus:
			try {
				// Opens the page in a browser. If no activity can handle it, the exception is
				// swallowed and nothing happens.
				Intent i1 = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.vendor.example"));
				startActivity(i1);
			} catch (Exception e) {
			}
			return true;
		case R.id.likeus:
			try {
				Intent i1 = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://www.facebook.com/VendorPage"));
				startActivity(i1);
			} catch (Exception e) {
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void loadFacebookInterstitial() {
		facebookInterstitial = new InterstitialAd(getApplicationContext(),
				"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();
	}

	/**
	 * Separate from `ListviewActivity`'s static flag, so each class limits its own AdMob fallback
	 * to one shown ad per process.
	 */
	static boolean interstitialShown = false;

	public void showAdMobInterstitial() {

		try {
			if (adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
				interstitialShown = true;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Starts the AdMob interstitial fallback only when no AdMob interstitial has been shown
		// yet. Its load callback then calls `showAdMobInterstitial`.
		if (!interstitialShown) {
			try {
				adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(
						this);
				adMobInterstitial
						.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
						.build();
				adMobInterstitial.loadAd(adRequest);
			} catch (Exception e) {
			}

			adMobInterstitial
					.setAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdLoaded() {
							showAdMobInterstitial();
						}
					});
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The interstitial is displayed as soon as it finishes loading.
		facebookInterstitial.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

}
