/*
 * Drives CallStateListener end to end. Each step sets the shadow TelephonyManager's call state,
 * sends the matching phone-state broadcast and idles the main looper so the receiver and listener
 * run, then reads the rows back through DatabaseHelper. reset() clears the static call fields of
 * CallStateListener and CallBroadcastReceiver, which otherwise carry over between tests. A last
 * test switches recording off in the Preferences screen and checks that a call then leaves no
 * record.
 */
package com.misavio.callrecorder;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.text.DateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
	Context app = RuntimeEnvironment.getApplication();
	ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
	/**
	 * Same database name and version the listener uses, so the test reads the rows the listener
	 * wrote.
	 */
	DatabaseHelper db = new DatabaseHelper(app, "AutoRecorder", null, 1);

	@Before
	public void reset() {
		CallStateListener.recorder = null;
		CallStateListener.ringingNumber = CallStateListener.number = null;
		CallBroadcastReceiver.outgoingCall = false;
		CallBroadcastReceiver.phoneNumber = null;
	}

	private void broadcast(int state, Intent in) {
		// A negative state leaves the call state as it is; it is used for the outgoing-call
		// broadcast and for RINGING, whose number is set separately.
		if (state >= 0)
			tm.setCallState(state);
		app.sendBroadcast(in);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent phone(String state) {
		return new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state);
	}

	private void incoming(String number) {
		// Sets RINGING together with the number so the listener's onCallStateChanged receives it
		// as incomingNumber.
		tm.setCallState(CALL_STATE_RINGING, number);
		// Ringing, then off-hook, then idle mimics an answered call: recording starts at off-hook
		// and the row is saved at idle.
		broadcast(-1, phone(EXTRA_STATE_RINGING).putExtra(EXTRA_INCOMING_NUMBER, number));
		broadcast(CALL_STATE_OFFHOOK, phone(EXTRA_STATE_OFFHOOK));
		broadcast(CALL_STATE_IDLE, phone(EXTRA_STATE_IDLE));
	}

	@Test
	public void outgoingCallIsRecordedOnceUnderOutgoing() throws Exception {
		FakeContacts.install("Ann", "5550001");
		// Must come before off-hook, because startRecording reads CallBroadcastReceiver's outgoing
		// flag and number at that moment.
		broadcast(-1, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550001"));
		broadcast(CALL_STATE_OFFHOOK, phone(EXTRA_STATE_OFFHOOK));
		broadcast(CALL_STATE_IDLE, phone(EXTRA_STATE_IDLE));
		Cursor out = db.getOutgoingRecords();
		assertEquals(1, out.getCount());
		out.moveToFirst();
		assertEquals("Ann", out.getString(1));
		assertEquals("5550001", out.getString(2));
		// Column 4 "1" marks outgoing and column 5 is a path under the recording directory; column
		// 6 must parse with the same default date-time format the listener used.
		assertEquals("1", out.getString(4));
		assertTrue(out.getString(5).startsWith("/sdcard/callrecorder/"));
		assertNotNull(DateFormat.getDateTimeInstance().parse(out.getString(6)));
		assertEquals(0, db.getIncomingRecords().getCount());
	}

	@Test
	public void incomingCallsAreRecordedOnceEachUnderIncoming() {
		FakeContacts.install("Bob", "5551234");
		// Two calls in a row, each saved once; the second number has no contact, so the phone
		// lookup returns no row and the name column is NULL.
		incoming("5551234");
		incoming("5559999");
		Cursor in = db.getIncomingRecords();
		assertEquals(2, in.getCount());
		in.moveToFirst();
		assertEquals("Bob", in.getString(1));
		assertEquals("5551234", in.getString(2));
		assertNotNull(in.getString(5));
		in.moveToNext();
		assertNull(in.getString(1));
		assertEquals("5559999", in.getString(2));
		assertEquals(0, db.getOutgoingRecords().getCount());
	}

	@Test
	public void settingsScreenTurnsRecordingOff() {
		Home home = HomeTest.launch();
		HomeTest.button(home.getWindow().getDecorView(), "Settings").performClick();
		Preferences prefs = Robolectric.buildActivity(Preferences.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		CheckBoxPreference record = (CheckBoxPreference) prefs.findPreference("recordCalls");
		assertEquals("Record calls", record.getTitle());
		assertTrue(record.isChecked());
		ListView list = prefs.getListView();
		// Clicking the first list row toggles the recordCalls checkbox off and stores false in the
		// default preferences.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(record.isChecked());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("recordCalls", true));
		// With the preference false, off-hook skips startRecording, so idle finds no recorder and
		// saves nothing.
		incoming("5551234");
		assertEquals(0, db.getRecords().getCount());
	}
}
