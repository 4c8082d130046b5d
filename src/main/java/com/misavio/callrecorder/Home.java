/*
 * Home screen that checks connectivity on creation and, when online, starts LoadAppsTask to fetch
 * a JSON list of promoted apps on a background thread. The task publishes the list to the static
 * appList and then creates imageLoader on the UI thread. It also increments a launch counter in
 * the default preferences and shows a Facebook banner, falling back to an AdMob banner when that
 * fails. Pressing back opens a dialog with four app slots, filled from appList when online and
 * from fixed packages otherwise, plus exit and cancel buttons. The remaining handlers open other
 * screens, the store or web pages.
 */
package com.misavio.callrecorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misavio.callrecorder.util.ImageLoader;
import com.misavio.callrecorder.util.JsonFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ActionBarActivity implements InterstitialAdListener {

	/**
	 * Set once per onCreate and cleared by LoadAppsTask when the fetch fails. Each dialog slot
	 * reads it at click time to choose between appList and its fixed package.
	 */
	static Boolean online;
	/**
	 * Created only in LoadAppsTask's onPostExecute, so it stays null until the first fetch
	 * finishes. The dialog's image calls sit inside a try block, which covers that case.
	 */
	static ImageLoader imageLoader;

	/**
	 * Replaced as a whole by the background thread and read on the UI thread. Being volatile makes
	 * the new list visible to the dialog.
	 */
	static volatile ArrayList<HashMap<String, String>> appList;
	/**
	 * Each of these keys names both a JSON field of an app entry and the key of the map built from
	 * that entry.
	 */
	static String appNameKey = "appname";
	static String appImageKey = "appimage";
	static String appPackageKey = "apppackage";

	Intent nextIntent;

	SharedPreferences defaultPrefs;

	SharedPreferences appPrefs;
	SharedPreferences.Editor prefsEditor;

	JSONObject appsJson;
	JSONArray appsArray;

	RelativeLayout moreAppsLayout;
	ImageView app1Image, app2Image, app3Image, app4Image;
	Button exitButton, cancelButton;
	public static boolean moreAppsShown = false;
	static boolean exitDialogShown = false;
	AdView adView;
	
	private ShareActionProvider shareProvider;

	private int launchCount;

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Call Recorder");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"Take a look at an amazing App form Google Play here: https://play.google.com/store/apps/details?id=com.example.callrecorder");
		return shareIntent;
	}

	/**
	 * Builds a new dialog on every call. Back presses and outside touches cannot cancel it, so
	 * only the cancel button closes it, and the exit button leaves the app.
	 */
	public void showMoreAppsDialog(){

		final Dialog moreAppsDialog = new Dialog(this);

		moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreAppsDialog.setContentView(R.layout.moreapps);
		moreAppsDialog.setCancelable(false);
		moreAppsDialog.setCanceledOnTouchOutside(false);

		app1Image = moreAppsDialog.findViewById(R.id.app1);
		app2Image = moreAppsDialog.findViewById(R.id.app2);
		app3Image = moreAppsDialog.findViewById(R.id.app3);
		app4Image = moreAppsDialog.findViewById(R.id.app4);

		moreAppsLayout = moreAppsDialog.findViewById(R.id.rel3);

		cancelButton = moreAppsDialog.findViewById(R.id.cancel);
		exitButton = moreAppsDialog.findViewById(R.id.exit);

		cancelButton.setVisibility(View.VISIBLE);
		exitButton.setVisibility(View.VISIBLE);
		moreAppsLayout.setVisibility(View.GONE);

		// Slots are filled in order and the first failure ends the block. For example, with two
		// entries in appList, slots one and two get images and slots three and four stay as the
		// layout draws them.
		if (online) {
			try {
				imageLoader.displayImage(appList.get(0).get(appImageKey), app1Image);
				imageLoader.displayImage(appList.get(1).get(appImageKey), app2Image);
				imageLoader.displayImage(appList.get(2).get(appImageKey), app3Image);
				imageLoader.displayImage(appList.get(3).get(appImageKey), app4Image);
			} catch (Exception e) {

			}
		}

		// One Animation instance is shared by all four images, so they zoom in together.
		Animation zoomInAnimation = AnimationUtils.loadAnimation(Home.this,
				R.anim.zoomin);

		app1Image.setAnimation(zoomInAnimation);
		app2Image.setAnimation(zoomInAnimation);
		app3Image.setAnimation(zoomInAnimation);
		app4Image.setAnimation(zoomInAnimation);

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the user to the launcher before killing the process, so the home screen is
				// what shows after exit.
				Intent exit = new Intent(Intent.ACTION_MAIN);
				exit.addCategory(Intent.CATEGORY_HOME);
				exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(exit);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreAppsDialog.dismiss();
			}
		});

		app1Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When offline, or after a failed fetch has cleared online, the slot opens a
					// fixed package. When online, a missing appList or entry throws and the click
					// does nothing. A device with no store app also throws, and that is ignored
					// too.
					if (!online) {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												"com.example.mobilenumberlocator")));
					} else {

						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												appList.get(0).get(appPackageKey))));
					}
					startActivity(marketIntent);
				} catch (Exception e) {

				}
			}
		});

		app2Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!online) {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String.format(
										"market://details?id=%1$s",
										"com.example.lovemessages")));
					} else {

						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												appList.get(1).get(appPackageKey))));
					}
					startActivity(marketIntent);
				} catch (Exception e) {

				}
			}
		});

		app3Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!online) {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												"com.example.flashlight")));
					} else {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												appList.get(2).get(appPackageKey))));
					}
					startActivity(marketIntent);
				} catch (Exception e) {

				}
			}
		});

		app4Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!online) {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												"com.example.mobilelocationtracker")));
					} else {
						marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(String
										.format("market://details?id=%1$s",
												appList.get(3).get(appPackageKey))));
					}
					startActivity(marketIntent);
				} catch (Exception e) {

				}
			}
		});

		moreAppsDialog.show();

	}

	/**
	 * Shared by all four slot handlers; each click overwrites it before starting it.
	 */
	Intent marketIntent;

	public boolean isNetworkConnected() {
		boolean isConnected = false;
		final ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			final NetworkInfo[] netInfos = connectivityManager
					.getAllNetworkInfo();
			if (netInfos != null)
				for (int i = 0; i < netInfos.length; i++) {
					// Returns true as soon as any reported network is CONNECTED. No networks or a
					// null manager gives false.
					if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						break;
					}
				}
		}
		return isConnected;
	}



	public void clickCall(View view) {
		nextIntent = new Intent(Home.this, MainActivity.class);
		startActivity(nextIntent);
	}

	public void clickMore(View view) {
		try{
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:Example+Publisher")));
		}
		catch (Exception e){

		}

	}

	public void clickSms(View view) {
		nextIntent = new Intent(Home.this, ListviewActivity.class);
		startActivity(nextIntent);
	}

	public void clickTest(View view) {
		nextIntent = new Intent(Home.this, Preferences.class);
		startActivity(nextIntent);
	}
	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {

	}

	/**
	 * Back never finishes this activity directly; it always opens the more-apps dialog instead.
	 */
	@Override
	public void onBackPressed() {
		showMoreAppsDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		online = isNetworkConnected();

		// defaultPrefs and appPrefs both come from the default preferences, and prefsEditor is
		// replaced a few lines below.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(Home.this);
		prefsEditor = defaultPrefs.edit();
		
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#33b5e5")));

		if (online) {
			new LoadAppsTask().execute();
		}

		try {
			appPrefs = PreferenceManager.getDefaultSharedPreferences(Home.this);

			// Counts creations under "posi": a first run reads 0 and stores 1, and the next run
			// reads 1 and stores 2. commit writes synchronously before the method continues.
			launchCount = appPrefs.getInt("posi", 0);

			prefsEditor = appPrefs.edit();

			prefsEditor.putInt("posi", launchCount + 1);

			prefsEditor.commit();

		} catch (Exception e) {

		}

		try {
			// This local adView hides the AdMob field of the same name. The error listener
			// therefore reaches the AdMob banner through Home.this.adView, while the catch block
			// below assigns the field directly.
			com.facebook.ads.AdView adView= new com.facebook.ads.AdView(Home.this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
// Find the Ad Container
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.topmainlay);
// Add the ad view to your activity layout
			adContainer.addView(adView);
// Fall back to the AdMob banner when the Facebook ad fails
			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					try {
						Home.this.adView = (AdView) findViewById(R.id.adView);
						AdRequest adReq = new AdRequest.Builder().build();
						Home.this.adView.loadAd(adReq);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

					// Ad clicked callback
				}

				@Override
				public void onLoggingImpression(Ad ad) {

					// Ad impression logged callback
				}
			});

			adView.loadAd();
		} catch (Exception e) {
			// Reached when creating, placing or loading the Facebook banner throws, for example if
			// topmainlay is not a RelativeLayout. The AdMob banner is loaded instead.
			e.printStackTrace();
			try {

				adView = (AdView) findViewById(R.id.adView);

				AdRequest adReq = new AdRequest.Builder().build();

				adView.loadAd(adReq);
			} catch (Exception r) {

				r.printStackTrace();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item passes createShareIntent's plain-text intent to the ShareActionProvider,
		// which offers the apps that accept it.
		getMenuInflater().inflate(R.menu.menushare, menu);
		MenuItem shareItem = menu.findItem(R.id.menu_share);
		shareProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(shareItem);
		shareProvider.setShareIntent(createShareIntent());
		return true;
	}

	/**
	 * Empty InterstitialAdListener callbacks that the interface requires.
	 */
	@Override
	public void onError(Ad ad, AdError adError) {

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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the two web items are handled here. Any other id goes to the superclass, and its
		// result is returned.
		boolean consumed=true;
		switch(item.getItemId()){
			case R.id.aboutus:
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://www.publisher.example")));

				} catch (Exception e) {

				}
				break;
			case R.id.likeus:
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.facebook.com/ExamplePublisher")));

				} catch (Exception e) {

				}
				break;
			default:
				consumed = super.onOptionsItemSelected(item);

				break;
		}

	return consumed;

}
	/**
	 * doInBackground runs off the UI thread and only sets appList or online. onPostExecute then
	 * runs on the UI thread whether or not the fetch worked.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				// Filled here and published when parsing ends, so a dialog opened meanwhile sees
				// the previous list.
				ArrayList<HashMap<String, String>> apps = new ArrayList<>();
				appsJson = JsonFetcher.getJsonFromUrl("http://publisher.example/applinks/inspireappslink/applinksfile.php");
				try {
					// A missing "Apps" array or a missing field in one entry stops parsing.
					// Entries already added are still published.
					appsArray = appsJson.getJSONArray("Apps");

					for (int i = 0; i < appsArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						// appsJson is reused for each entry, so after the loop it holds the last
						// entry rather than the root object.
						appsJson = appsArray.getJSONObject(i);

						map.put(appNameKey, appsJson.getString(appNameKey));
						map.put(appPackageKey, appsJson.getString(appPackageKey));
						map.put(appImageKey, appsJson.getString(appImageKey));

						apps.add(map);

					}
				} catch (JSONException e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
				// Published even when parsing stopped early or the array was empty. An empty list
				// leaves every slot blank, and every online click then does nothing.
				appList = apps;
			} catch (Exception e) {
				// No list could be fetched: the dialog and its slots fall back to offline.
				online = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			onAppsFetched(args);
		}

		protected void onAppsFetched(Void args) {
			// A new ImageLoader is created after every fetch, whether it succeeded or not.
			imageLoader = new ImageLoader(Home.this);
		}
	}
}
