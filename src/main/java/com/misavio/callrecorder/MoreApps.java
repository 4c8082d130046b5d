package com.misavio.callrecorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Grid of six app slots; slot n uses Home.appList index n-1 for both its icon and its store link.
 */
public class MoreApps extends Activity {
	ImageView appImage1, appImage2, appImage3, appImage4, appImage5, appImage6;
	/**
	 * Shared by all six click handlers; each handler overwrites it before starting the activity.
	 */
	Intent marketIntent;
	Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);

		appImage1 = findViewById(R.id.app1);
		appImage2 = findViewById(R.id.app2);
		appImage3 = findViewById(R.id.app3);
		appImage4 = findViewById(R.id.app4);
		appImage5 = findViewById(R.id.app5);
		appImage6 = findViewById(R.id.app6);
		exitButton = findViewById(R.id.exit);

		// Icons are loaded only when Home.online is true; otherwise the ImageViews keep whatever
		// the layout supplies.
		if (Home.online) {
			// One try covers all six loads, so if Home.appList holds fewer than six entries the
			// first missing index throws and the remaining slots stay unloaded, silently.
			try {
				Home.imageLoader.displayImage(
						Home.appList.get(0).get(Home.appImageKey), appImage1);
				Home.imageLoader.displayImage(
						Home.appList.get(1).get(Home.appImageKey), appImage2);
				Home.imageLoader.displayImage(
						Home.appList.get(2).get(Home.appImageKey), appImage3);
				Home.imageLoader.displayImage(
						Home.appList.get(3).get(Home.appImageKey), appImage4);
				Home.imageLoader.displayImage(
						Home.appList.get(4).get(Home.appImageKey), appImage5);
				Home.imageLoader.displayImage(
						Home.appList.get(5).get(Home.appImageKey), appImage6);
			} catch (Exception e) {
			}
		}
		// One Animation instance is shared by all six views, so they run the same zoom together.
		Animation ani = AnimationUtils.loadAnimation(MoreApps.this,
				R.anim.zoomin);

		appImage1.setAnimation(ani);
		appImage2.setAnimation(ani);
		appImage3.setAnimation(ani);
		appImage4.setAnimation(ani);
		appImage5.setAnimation(ani);
		appImage6.setAnimation(ani);

		appImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Offline clicks open a fixed package id; online clicks use appList entry 0,
					// matching the icon shown in this slot. The other five slots follow the same
					// pattern with indices 1 to 5.
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String.format(
										"market://details?id=%1$s", "com.example.mobilenumberlocator")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(0).get(
														Home.appPackageKey))));

					}
					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

		appImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String.format(
										"market://details?id=%1$s", "com.example.lovemessages")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(1).get(
														Home.appPackageKey))));

					}

					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

		appImage3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(String.format("market://details?id=%1$s",
										"com.example.flashlight")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(2).get(
														Home.appPackageKey))));

					}

					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

		appImage4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String.format(
										"market://details?id=%1$s",
										"com.example.mobilelocationtracker")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(3).get(
														Home.appPackageKey))));

					}

					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

		appImage5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String.format(
										"market://details?id=%1$s",
										"com.example.vehiclelocationtracker")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(4).get(
														Home.appPackageKey))));

					}

					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

		appImage6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!Home.online) {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String.format(
										"market://details?id=%1$s",
										"com.example.mynamelivewallpaper")));
					} else {
						marketIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(String
										.format("market://details?id=%1$s",
												Home.appList.get(5).get(
														Home.appPackageKey))));

					}

					startActivity(marketIntent);
				} catch (Exception e) {
				}
			}
		});

	}
}
