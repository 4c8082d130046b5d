/*
 * Tests MainActivity's tabbed lists of call records against three rows seeded before each test.
 * The rows are an incoming call with a file, an outgoing call with no name or path, and an
 * outgoing call with a file. setUp creates two empty files under /sdcard/callrecorder, writes the
 * rows through DatabaseHelper and opens MainActivity from Home's button; tearDown deletes the
 * directory. tab(i) switches the TabHost and builds the activity named by that tab's content
 * intent. The row, colour and menu helpers then read or drive that activity's list.
 */
package com.misavio.callrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RecordingsTest {
	static final File DIR = new File("/sdcard/callrecorder"), A = new File(DIR, "a.amr"), B = new File(DIR, "b.amr");
	DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "AutoRecorder", null, 1);
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		DIR.mkdirs();
		A.createNewFile();
		B.createNewFile();
		// Rows are inserted in this order; the middle one, number 222, has a null name and null
		// path and covers the Unknown and cannot-play cases.
		db.addRecord("alice", "111", "0", A.getPath(), "d1");
		db.addRecord(null, "222", "1", null, "d2");
		db.addRecord("bob", "333", "1", B.getPath(), "d3");
		Home home = HomeTest.launch();
		HomeTest.button(home.getWindow().getDecorView(), "Call Recordings").performClick();
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		MainActivity.deleteRecursively(DIR);
	}

	@SuppressWarnings("unchecked")
	ListView tab(int i) throws Exception {
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(i);
		// The current tab's content intent names the activity to build, so each tab is checked
		// against what it is actually wired to.
		Intent in = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		Class<Activity> cls = (Class<Activity>) Class.forName(in.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, in).setup().get();
		idle();
		return a.findViewById(R.id.listView1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Each row is rendered as these four texts joined by spaces, then "in" or "out" from
			// the drawable resource of the dialer image ("?" for any other), ending with ';'.
			for (int id : new int[] { R.id.idicon, R.id.studentnametextview, R.id.rollnumbertextView, R.id.date })
				s.append(((TextView) v.findViewById(id)).getText()).append(' ');
			int icon = shadowOf(((ImageView) v.findViewById(R.id.dailerimage)).getDrawable()).getCreatedFromResId();
			s.append(icon == R.drawable.out ? "out" : icon == R.drawable.in ? "in" : "?").append(';');
		}
		return s.toString();
	}

	/** The avatar colour of each row. */
	static List<Integer> colours(ListView list) {
		List<Integer> c = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			LayerDrawable bg = (LayerDrawable) list.getChildAt(i).findViewById(R.id.circlerel).getBackground();
			// The avatar colour is the fill of the GradientDrawable layer with id shape_id in the
			// row's LayerDrawable background.
			c.add(((GradientDrawable) bg.findDrawableByLayerId(R.id.shape_id)).getColor().getDefaultColor());
		}
		return c;
	}

	/** Long-presses row pos, returns the menu titles, and chooses the one titled choice (if any). */
	static List<String> menu(ListView list, int pos, String choice) {
		// A long press is simulated with showContextMenuForChild; the menu appears as an
		// AlertDialog whose list items are MenuItems.
		list.showContextMenuForChild(list.getChildAt(pos));
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
		if (choice != null)
			items.performItemClick(null, titles.indexOf(choice), 0);
		idle();
		return titles;
	}

	static Intent started(ListView list) {
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void eachTabListsItsOwnRecords() throws Exception {
		// Direction "0" shows the in icon and "1" the out icon; a null name shows "U Unknown".
		String alice = "A alice 111 d1 in;", unknown = "U Unknown 222 d2 out;", bob = "B bob 333 d3 out;";
		ListView all = tab(0);
		assertEquals(alice + unknown + bob, rows(all));
		// Colours follow row position, not the contact: the outgoing tab's first two rows get the
		// same two colours as the first two rows of the all tab.
		assertEquals(List.of(0xff00ffff, 0xffdda0dd, 0xff9acd32), colours(all));
		assertEquals(alice, rows(tab(1)));
		ListView outgoing = tab(2);
		assertEquals(unknown + bob, rows(outgoing));
		assertEquals(List.of(0xff00ffff, 0xffdda0dd), colours(outgoing));
		// The favourites tab is empty because no seeded row is marked.
		assertEquals("", rows(tab(3)));
	}

	@Test
	public void tapPlaysTheRecordingOrSaysUnableToPlay() throws Exception {
		ListView list = tab(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = started(list);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(A), play.getData());
		assertEquals("audio/*", play.getType());
		// Row 1 has no path, so tapping it starts nothing and shows a toast instead.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(started(list));
		assertEquals("Unable to play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contextMenuCallsSharesAndDeletes() throws Exception {
		ListView list = tab(0);
		assertEquals(List.of("Call", "Share", "Delete", "Add to favourites"), menu(list, 2, "Call"));
		assertEquals("tel:333", started(list).getDataString());
		menu(list, 2, "Share");
		Intent share = started(list);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		assertEquals(Uri.fromFile(B), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing the row without a path starts no activity.
		menu(list, 1, "Share");
		assertNull(started(list));
		// Deleting row 0 removes its file and its database row, keeps the other file, and
		// refreshes the list to the two rows left.
		menu(list, 0, "Delete");
		assertFalse(A.exists());
		assertTrue(B.exists());
		assertEquals(2, db.getRecords().getCount());
		assertEquals("U Unknown 222 d2 out;B bob 333 d3 out;", rows(list));
	}

	@Test
	public void favouriteMarksRecordForFavouritesTabAndAddsContact() throws Exception {
		// "Add to favourites" both marks the record, so the favourites tab lists it, and inserts
		// bob/333 into the favourite contacts table.
		menu(tab(0), 2, "Add to favourites");
		Cursor fav = db.getFavouriteContacts();
		assertTrue(fav.moveToFirst());
		assertEquals("bob 333", fav.getString(1) + " " + fav.getString(2));
		ListView favourites = tab(3);
		assertEquals("B bob 333 d3 out;", rows(favourites));
		// The favourites tab's context menu offers fewer items, in a different order, from the all
		// tab.
		assertEquals(List.of("Share", "Call", "Delete"), menu(favourites, 0, "Call"));
		assertEquals("tel:333", started(favourites).getDataString());
	}

	@Test
	public void optionsMenuDeletesAllAndReopensOnceAndOpensVendorPages() throws Exception {
		// A nested directory with a file checks that "Delete all" removes the recording directory
		// recursively.
		new File(DIR, "sub").mkdir();
		new File(DIR, "sub/c.amr").createNewFile();
		idle();
		// MainActivity's menu is on the platform Toolbar, found by the framework's action_bar id,
		// not the support-library one Home uses.
		Menu menu = ((Toolbar) main.findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"))).getMenu();
		assertEquals("Delete all", menu.getItem(0).getTitle());
		menu.performIdentifierAction(R.id.deleteall, 0);
		assertEquals(0, db.getRecords().getCount());
		assertFalse(DIR.exists());
		// "Delete all" starts MainActivity exactly once more, and the second call finding no
		// further intent proves it did not start twice; the current instance finishes.
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
		menu.performIdentifierAction(R.id.aboutus, 0);
		assertEquals("http://www.vendor.example", shadowOf(main).getNextStartedActivity().getDataString());
		menu.performIdentifierAction(R.id.likeus, 0);
		assertEquals("https://www.facebook.com/VendorPage", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
