/*
 * Checks the Home activity opened from the manifest's launcher intent: its action bar colour and
 * layout, a launch counter in default preferences, the three screen buttons and the More Apps
 * link, the share action, and the About us and Like us menu items. Other test classes also use
 * launch() and start() to enter the app, and button() to find a view by its label.
 */
package com.misavio.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Starts Home offline. */
	static Home launch() {
		// Marking the default network inactive keeps Home offline, which leaves Home.appList null
		// as AppListTest's offline test expects.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setDefaultNetworkActive(false);
		return start();
	}

	/** Starts Home from the manifest's launcher intent. */
	static Home start() {
		Context app = RuntimeEnvironment.getApplication();
		// Fails here if the launcher activity is not Home, before any test that depends on Home
		// runs.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Home.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Home.class, launcher).setup().get();
	}

	static Button button(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Returns the first view whose text contains label, ignoring case, and throws if none
		// matches.
		return (Button) found.get(0);
	}

	@Test
	public void launcherOpensHomeWithColouredBarAndCountsLaunches() {
		Home home = launch();
		View bar = home.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
		// Reads the private mBackground field by reflection because the test has no public getter
		// for the container's background.
		ColorDrawable colour = ReflectionHelpers.getField(bar, "mBackground");
		assertEquals(0xff33b5e5, colour.getColor());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.topmainlay)).getChildCount());
		// "posi" counts launches: 1 after the first and 2 after the second, because preferences
		// persist within a test.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("posi", 0));
		launch();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(home).getInt("posi", 0));

		Application app = (Application) home.getApplication();
		// The ad calls are only checked not to throw; no interstitial finishes loading under the
		// test runtime, so isInterstitialLoaded stays false.
		app.createInterstitialAd();
		app.loadInterstitialAd();
		app.showInterstitialAd();
		assertFalse(app.isInterstitialLoaded());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Home home = launch();
		View root = home.getWindow().getDecorView();
		String[][] expected = { { "Call Recordings", MainActivity.class.getName() },
				{ "Favourite Contacts", ListviewActivity.class.getName() },
				{ "Settings", Preferences.class.getName() } };
		for (String[] pair : expected) {
			button(root, pair[0]).performClick();
			// Each click queues one started intent, and getNextStartedActivity removes it, so each
			// check sees its own click's intent.
			assertEquals(pair[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		button(root, "More Apps").performClick();
		assertEquals("market://search?q=pub:Example+Publisher",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void actionBarSharesTheAppAndOpensPublisherPages() throws Exception {
		Home home = launch();
		Menu menu = ((Toolbar) home.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		ShareActionProvider provider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(menu.findItem(R.id.menu_share));
		// The share item must be the first menu item.
		assertEquals(menu.findItem(R.id.menu_share), menu.getItem(0));
		// Loads, through reflection, the chooser model that ShareActionProvider keys by its
		// default history file, to read back the share intent Home set.
		Object model = ReflectionHelpers.callStaticMethod(
				Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, home), ClassParameter.from(String.class,
						ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps"));

		menu.performIdentifierAction(R.id.aboutus, 0);
		assertEquals("http://www.publisher.example",
				shadowOf(home).getNextStartedActivity().getDataString());
		menu.performIdentifierAction(R.id.likeus, 0);
		assertEquals("https://www.facebook.com/ExamplePublisher",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
