/*
 * Exercises the favourite-contacts screen reached from Home's "Favourite Contacts" button. It
 * covers listing saved contacts, deleting one through a yes/no dialog, adding one through a dialog
 * that validates name and number, and filling that dialog from a contact pick. Helpers open the
 * screen, read each row as "initial name number", open the add dialog from the toolbar's
 * addcontact item, and fill and submit it. They idle the main looper before reading views so
 * posted list refreshes have run.
 */
package com.misavio.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouriteContactsTest {

	private static ListviewActivity open() {
		Home home = HomeTest.launch();
		HomeTest.button(home.getWindow().getDecorView(), "Favourite Contacts").performClick();
		Intent in = shadowOf(home).getNextStartedActivity();
		// Builds the activity from the intent Home actually started, so the button's target is
		// checked as well.
		ListviewActivity a = Robolectric.buildActivity(ListviewActivity.class, in).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(Activity a) {
		idle();
		ListView list = (ListView) a.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Joins idicon, textview2 and textview3 with spaces, giving for example "A alice
			// 5550001111".
			rows.add(text(row, R.id.idicon) + " " + text(row, R.id.textview2) + " " + text(row, R.id.textview3));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Dialog addDialog(Activity a) {
		((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu()
				.performIdentifierAction(R.id.addcontact, 0);
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/**
	 * Returns the error set on errorField after submitting; null means that field reported no
	 * error.
	 */
	private static CharSequence save(Dialog d, String name, String number, int errorField) {
		field(d, R.id.pname).setText(name);
		field(d, R.id.pnumber).setText(number);
		d.findViewById(R.id.blockbutton).performClick();
		idle();
		return field(d, errorField).getError();
	}

	private static EditText field(Dialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	@Test
	public void listsContactsAndDeleteAsksYesOrNo() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "AutoRecorder", null, 1);
		db.addFavouriteContact("alice", "5550001111");
		db.addFavouriteContact("bob", "5550002222");
		db.addFavouriteContact(null, "5550003333");
		ListviewActivity a = open();
		// Rows appear in insertion order; the contact saved with a null name shows initial "U" and
		// "Unknown".
		assertEquals(Arrays.asList("A alice 5550001111", "B bob 5550002222", "U Unknown 5550003333"), rows(a));

		// "No" is tried first and must keep all three rows, so row 1 is still bob when "Yes" then
		// deletes it, leaving two.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			((ListView) a.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.deletebutton1).performClick();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Do you want to delete.?", shadowOf(ask).getMessage().toString());
			ask.getButton(button).performClick();
			assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 3 : 2, rows(a).size());
		}
		assertEquals(Arrays.asList("A alice 5550001111", "U Unknown 5550003333"), rows(a));
		assertEquals(2, db.getFavouriteContacts().getCount());
	}

	@Test
	public void addChecksNameAndNumberThenSavesOrCancels() {
		ListviewActivity a = open();
		Dialog d = addDialog(a);
		// A name that is blank after trimming is rejected before the number is checked.
		assertEquals("Enter Name.", save(d, "  ", "5550001111", R.id.pname));
		assertEquals("Enter Mobile Number.", save(d, "alice", " ", R.id.pnumber));
		// Nine digits fail the ten-digit minimum, and the dialog stays open with nothing saved.
		assertEquals("Enter atleast 10 digits.", save(d, "alice", "555000111", R.id.pnumber));
		assertTrue(d.isShowing());
		assertEquals(0, rows(a).size());

		// Ten characters including dashes are accepted; the name is saved trimmed and the dialog
		// closes.
		save(d, " alice ", "555-000-11", R.id.pnumber);
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("A alice 555-000-11"), rows(a));

		d = addDialog(a);
		field(d, R.id.pname).setText("bob");
		field(d, R.id.pnumber).setText("5550002222");
		// Cancel closes the dialog without saving what was typed, so the list still has one row.
		d.findViewById(R.id.cancelbutton).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, rows(a).size());
	}

	@Test
	public void pickedContactFillsTheOpenDialog() {
		FakeContacts.install("Carol", "5550004444");
		ListviewActivity a = open();
		Dialog d = addDialog(a);
		d.findViewById(R.id.button1).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// FakeContacts ignores the id 7 and, since this is not a phone lookup, returns its single
		// contact, which is how Carol reaches the dialog.
		Intent chosen = new Intent().setData(Contacts.CONTENT_URI.buildUpon().appendPath("7").build());
		// A cancelled pick must leave the fields empty; only RESULT_OK fills them.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, chosen);
		assertEquals("", field(d, R.id.pname).getText().toString());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		assertEquals("Carol", field(d, R.id.pname).getText().toString());
		assertEquals("5550004444", field(d, R.id.pnumber).getText().toString());

		// The picked name and number are saved as they are, and the row's initial comes from the
		// name.
		d.findViewById(R.id.blockbutton).performClick();
		assertEquals(Arrays.asList("C Carol 5550004444"), rows(a));
	}
}
