/*
 * Turns phone state changes into one saved recording per call. RINGING stores the caller's number.
 * OFF-HOOK starts a MediaRecorder writing a timestamped .3gp file, but only if the "recordCalls"
 * preference is on, which it is by default. Any other state stops the recorder and inserts one row
 * through DatabaseHelper. A listener built for a later broadcast can stop a recorder that an
 * earlier listener started, because the recorder lives in a static field.
 */
package com.misavio.callrecorder;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Records a call from off-hook to idle into /sdcard/callrecorder and saves it as one record.
 * CallBroadcastReceiver registers a new listener on every broadcast, so the call in progress is
 * kept in static fields that all listeners share.
 */
public class CallStateListener extends PhoneStateListener {

	/**
	 * A non-null recorder means a recording is running; it keeps a repeated OFF-HOOK from starting
	 * a second one and an IDLE with no recording from saving a row.
	 */
	static MediaRecorder recorder;
	static String ringingNumber, number, direction, path;
	Context context;

	public CallStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			// A null or empty number is ignored, so a later RINGING callback without a number
			// keeps the one already seen.
			if (incomingNumber != null && incomingNumber.length() > 0)
				ringingNumber = incomingNumber;
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			if (recorder == null && PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("recordCalls", true))
				startRecording();
		} else {
			if (recorder != null)
				stopRecording();
			// Cleared on every state other than RINGING and OFF-HOOK, so the next incoming call
			// cannot inherit this caller's number.
			ringingNumber = null;
		}
	}

	private void startRecording() {
		// Read when the call goes off-hook: the receiver resets outgoingCall on the next broadcast.
		direction = CallBroadcastReceiver.outgoingCall ? "1" : "0";
		number = CallBroadcastReceiver.outgoingCall ? CallBroadcastReceiver.phoneNumber
				: ringingNumber;
		File dir = new File("/sdcard/callrecorder");
		dir.mkdirs();
		// The file name is the current time in milliseconds, for example 1234567890123.3gp, so
		// each call gets its own file in the directory.
		path = new File(dir, System.currentTimeMillis() + ".3gp").getPath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On any setup failure the recorder is released and nulled, so this call saves no row
			// and a later OFF-HOOK may try again.
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		try {
			// stop() can throw, for example when almost nothing was recorded; the exception is
			// swallowed so release and the database insert still run.
			recorder.stop();
		} catch (Exception e) {
		}
		recorder.release();
		recorder = null;
		// The date is taken when recording stops and is formatted with the default locale's
		// date-time format; the name is null when no contact matches the number.
		new DatabaseHelper(context, "AutoRecorder", null, 1).addRecord(contactName(number),
				number, direction, path, DateFormat.getDateTimeInstance().format(new Date()));
	}

	private String contactName(String number) {
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			try {
				// Returns the first matching contact's display name; any exception, including a
				// null cursor, makes the lookup return null instead of failing the save.
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
