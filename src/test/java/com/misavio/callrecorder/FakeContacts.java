/*
 * Stands in for the contacts provider under ContactsContract.AUTHORITY, answering queries from a
 * static number-to-name map. install() replaces that map with one entry and registers the
 * provider. Queries under /phone_lookup/ return only the row whose number equals the URI's last
 * segment; every other query returns every stored contact. Inserts, updates and deletes change
 * nothing.
 */
package com.misavio.callrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** The contacts app's provider for tests: phone lookups match the number, other queries get all. */
public class FakeContacts extends ContentProvider {
	/**
	 * Static so the provider instance Robolectric creates sees what install() put; LinkedHashMap
	 * keeps rows in insertion order.
	 */
	static final Map<String, String> NAMES_BY_NUMBER = new LinkedHashMap<>();

	static void install(String name, String number) {
		// Clearing first means each install leaves exactly one contact and drops any from an
		// earlier test.
		NAMES_BY_NUMBER.clear();
		NAMES_BY_NUMBER.put(number, name);
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// DISPLAY_NAME is column 0, which is what CallStateListener.contactName reads with
		// getString(0); the requested projection is ignored.
		MatrixCursor cursor = new MatrixCursor(new String[] {
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
		// For example, looking up "5551234" gives the path /phone_lookup/5551234 and matches only
		// that key, while a picked contact URI ending in /contacts/7 is not a lookup and gets all
		// rows.
		boolean lookup = uri.getPath().startsWith("/phone_lookup/");
		for (Map.Entry<String, String> contact : NAMES_BY_NUMBER.entrySet())
			if (!lookup || contact.getKey().equals(uri.getLastPathSegment()))
				cursor.addRow(new Object[] { contact.getValue(), contact.getKey() });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
