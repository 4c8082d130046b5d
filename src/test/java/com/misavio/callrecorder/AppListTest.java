/*
 * Checks the promoted-app slots in Home's back-key dialog and in MoreApps, both with app data
 * served from stub files and offline. serve() starts AppListServer on a free port and routes plain
 * HTTP through it by setting the JVM proxy properties, so the app's fetches reach those files;
 * stop() undoes both. Home keeps its list, online flag and image loader in static fields, which
 * reset() clears before each test so one test's state cannot leak into the next.
 */
package com.misavio.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import publisher.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	/**
	 * The three arrays line up by index: slot i should show an icon whose sample pixel equals
	 * COLOURS[i] and open the package ending in APPS[i].
	 */
	static final String[] APPS = { "mobilenumberlocator", "lovemessages", "flashlight",
			"mobilelocationtracker", "vehiclelocationtracker", "mynamelivewallpaper" };
	static final int[] SLOTS = { R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6 };
	static final int[] COLOURS = { 0xffe53935, 0xffff9800, 0xfffdd835, 0xff43a047, 0xff1e88e5, 0xff8e24aa };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;

	@Before
	public void reset() {
		Home.online = null;
		Home.appList = null;
		Home.imageLoader = null;
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop(0);
	}

	Home serve(File dir) throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back from the server
		// address for the proxy setting.
		server = AppListServer.start(dir, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		Home home = HomeTest.start();
		// The fetch finishes off the main thread; the test takes Home.imageLoader being set as the
		// point where appList can be asserted on.
		await(() -> Home.imageLoader != null);
		return home;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about 5 s), draining the main looper on each pass so
		// posted work such as ImageLoader's setImageBitmap runs; the final assert fails the test
		// if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static Dialog back(Home home) {
		// Sends down and up as one complete key press; idling afterwards lets the dialog appear
		// before it is fetched.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Returns the data URI of the activity a click started, or null when the click started
	 * nothing, which is how an empty slot is detected.
	 */
	static String opened(Activity activity, View slot) {
		slot.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getDataString();
	}

	static void showsIcons(View root, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			ImageView icon = root.findViewById(SLOTS[i]);
			int colour = COLOURS[i];
			// A BitmapDrawable whose pixel at (24, 24) equals COLOURS[i] shows that slot i
			// received the served icon, not some other drawable.
			await(() -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) == colour);
		}
	}

	@Test
	public void onlineBackShowsFetchedAppsThatOpenTheirStorePages() throws Exception {
		Home home = serve(new File("stubs/server"));
		assertEquals(6, Home.appList.size());
		Dialog dialog = back(home);
		// Online, rel3 is hidden while the cancel and exit buttons show.
		assertEquals(View.GONE, dialog.findViewById(R.id.rel3).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.exit).getVisibility());
		showsIcons(dialog.getWindow().getDecorView(), 4);
		// Online slots open the package names from the served list (com.example.publisher.*),
		// unlike the fixed com.example.* names used offline.
		for (int i = 0; i < 4; i++)
			assertEquals("market://details?id=com.example.publisher." + APPS[i],
					opened(home, dialog.findViewById(SLOTS[i])));
	}

	@Test
	public void offlineSlotsOpenFixedPackagesCancelClosesAndExitGoesHome() {
		Home home = HomeTest.launch();
		assertNull(Home.appList);
		Dialog dialog = back(home);
		// Offline the dialog slots still open store pages, using fixed package names instead of
		// fetched ones.
		for (int i = 0; i < 4; i++)
			assertEquals("market://details?id=com.example." + APPS[i], opened(home, dialog.findViewById(SLOTS[i])));
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		back(home).findViewById(R.id.exit).performClick();
		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, exit.getAction());
		assertTrue(exit.hasCategory(Intent.CATEGORY_HOME));
		// Robolectric records the kill of the current process instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// MoreApps, built with no list fetched, falls back to the same fixed packages for all six
		// slots.
		MoreApps more = Robolectric.buildActivity(MoreApps.class, new Intent(home, MoreApps.class)).setup().get();
		for (int i = 0; i < 6; i++)
			assertEquals("market://details?id=com.example." + APPS[i], opened(more, more.findViewById(SLOTS[i])));
	}

	@Test
	public void serverWithoutAppsLeavesTheListEmpty() throws Exception {
		File dir = tmp.newFolder();
		// An empty JSON object is valid but holds no apps, so appList becomes empty rather than
		// null and clicking the first slot starts nothing.
		Files.write(new File(dir, "applist.json").toPath(), "{}".getBytes());
		Home home = serve(dir);
		assertTrue(Home.appList.isEmpty());
		assertNull(opened(home, back(home).findViewById(R.id.app1)));
	}

	@Test
	public void moreAppsShowsSixFetchedIconsAndOpensTheSixthApp() throws Exception {
		Home home = serve(new File("stubs/server"));
		MoreApps more = Robolectric.buildActivity(MoreApps.class, new Intent(home, MoreApps.class)).setup().get();
		showsIcons(more.getWindow().getDecorView(), 6);
		assertEquals("market://details?id=com.example.publisher." + APPS[5], opened(more, more.findViewById(R.id.app6)));
	}
}
