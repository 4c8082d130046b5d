/*
 * Keeps the app's SQLite store of call records and favourite contacts behind small insert, query,
 * update and delete methods. Each method opens the database itself with getWritableDatabase or
 * getReadableDatabase. The query methods return open cursors that the caller must close. onCreate
 * builds both tables when the database is first created, and onUpgrade changes nothing.
 */
package com.misavio.callrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Call records (columns 0 id, 1 name, 2 number, 3 favourite mark, 4 direction "1" outgoing,
 * 5 recording path, 6 date) and favourite contacts (0 id, 1 name, 2 number).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// favourite defaults to 0 because addRecord never sets it; only markFavourite raises it to
		// 1.
		db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " number TEXT, favourite INTEGER DEFAULT 0, direction TEXT, path TEXT, date TEXT)");
		db.execSQL("CREATE TABLE favourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addRecord(String name, String number, String direction,
			String path, String date) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		values.put("direction", direction);
		values.put("path", path);
		values.put("date", date);
		getWritableDatabase().insert("records", null, values);
	}

	public Cursor getRecords() {
		return queryRecords(null, null);
	}

	public Cursor getIncomingRecords() {
		// Uses IS NOT rather than != so rows whose direction is NULL count as incoming: "0", NULL
		// or any value other than "1" lands here.
		return queryRecords("direction IS NOT ?", "1");
	}

	public Cursor getOutgoingRecords() {
		return queryRecords("direction = ?", "1");
	}

	public Cursor getFavouriteRecords() {
		// The argument is bound as text "1"; the INTEGER column's affinity makes SQLite compare it
		// as the number 1.
		return queryRecords("favourite = ?", "1");
	}

	private Cursor queryRecords(String where, String arg) {
		// A null where clause with null arguments returns every row, and null columns select all
		// seven in table order, which the column indexes in the class comment depend on.
		return getReadableDatabase().query("records", null, where,
				arg == null ? null : new String[] { arg }, null, null, null);
	}

	public void deleteRecord(String id) {
		// id is the _id as text; an id with no matching row deletes nothing.
		getWritableDatabase().delete("records", "_id = ?", new String[] { id });
	}

	public void markFavourite(String id) {
		ContentValues values = new ContentValues();
		values.put("favourite", 1);
		getWritableDatabase().update("records", values, "_id = ?", new String[] { id });
	}

	public void deleteAllRecords() {
		// Removes rows only; the recording files their paths point to stay on disk.
		getWritableDatabase().delete("records", null, null);
	}

	public void addFavouriteContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		getWritableDatabase().insert("favourites", null, values);
	}

	public Cursor getFavouriteContacts() {
		return getReadableDatabase().query("favourites", null, null, null, null, null, null);
	}

	public void deleteFavouriteContact(String id) {
		getWritableDatabase().delete("favourites", "_id = ?", new String[] { id });
	}
}
