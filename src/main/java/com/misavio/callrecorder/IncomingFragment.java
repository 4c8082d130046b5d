/*
 * Shows the incoming call records from `dbHelper.getIncomingRecords()` as a list in its own
 * activity. The `cursor` field is shared by `HistoryAdapter` and the click and context-menu
 * handlers. Each of them moves the cursor to a row position and reads its columns by index.
 * `reloadList` must run before the list is drawn, because the adapter's count comes straight from
 * that cursor. A tap plays the row's recording file. A long press opens a menu to call, delete,
 * add to favourites or share.
 */
package com.misavio.callrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class IncomingFragment extends Activity {
	DatabaseHelper dbHelper;
	ListView listView;
	Cursor cursor;
	HistoryAdapter adapter;
	ImageView dialerImage;
	int selectedPosition;
	TextView idIcon;

	/**
	 * Closes the old cursor before querying again, so only one cursor stays open. A fresh adapter
	 * is then set, which reads the new `cursor` field directly.
	 */
	void reloadList() {
		if (cursor != null)
			cursor.close();
		cursor = dbHelper.getIncomingRecords();
		adapter = new HistoryAdapter(getApplicationContext());
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu is registered on the list view, so the menu info is an `AdapterContextMenuInfo`
		// whose position matches the cursor row.
		selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case R.id.call:
			try {
				// Every case first repositions the shared cursor, because `getView` also moves it
				// while rows are drawn.
				cursor.moveToPosition(selectedPosition);
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Column 2 holds the phone number, which is dialled directly with `ACTION_CALL`
				// rather than opened in the dialer.
				callIntent.setData(Uri.parse("tel:" + cursor.getString(2)));
				startActivity(callIntent);
			} catch (Exception e) {

			}
			break;
		case R.id.delete:
			try {
				cursor.moveToPosition(selectedPosition);
				// Removes the database row by its id in column 0, then deletes the recording file
				// whose path is in column 5, if it is not null. `reloadList` then requeries so the
				// list drops the row.
				dbHelper.deleteRecord(cursor.getString(0));
				if (cursor.getString(5) != null) {
					File temp = new File(cursor.getString(5));
					temp.delete();
				}
				reloadList();
				Toast.makeText(getApplicationContext(), "Record deleated.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {

			}
			break;
		case R.id.fav:
			try {
				cursor.moveToPosition(selectedPosition);
				String number = cursor.getString(2);
				String name = cursor.getString(1);
				String id = cursor.getString(0);
				// Flags the record by id and passes its name and number to `addFavouriteContact`,
				// the same method `ListviewActivity`'s save button uses.
				dbHelper.markFavourite(id);
				dbHelper.addFavouriteContact(name, number);
				Toast.makeText(getApplicationContext(), "Contact added to Favourites.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {

			}
			break;
		case R.id.share:
			try {
				cursor.moveToPosition(selectedPosition);
				String path = cursor.getString(5);
				if (path != null) {
					Intent sharingIntent = new Intent();
					sharingIntent.setAction(Intent.ACTION_SEND);
					sharingIntent.setType("audio/*");
					sharingIntent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.fromFile(new File(path)));
					startActivity(sharingIntent);
				}
			} catch (Exception e) {
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewhistory);
		// The same name and version are passed in every activity here, so all of them open the one
		// database.
		dbHelper = new DatabaseHelper(getApplicationContext(), "AutoRecorder",
				null, 1);
		listView = findViewById(R.id.listView1);
		reloadList();
		// Registering the list makes a long press call `onCreateContextMenu` and then
		// `onContextItemSelected`.
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					selectedPosition = position;
					// If column 5 is null, `new File(null)` throws a NullPointerException, which
					// is caught and shown as the "Unable to play" toast.
					cursor.moveToPosition(selectedPosition);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(cursor
							.getString(5))), "audio/*");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Unable to play",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_main, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * The count comes from the shared cursor. `getItem` returns null and `getItemId` returns 0, so
	 * the listeners work from the position alone.
	 */
	class HistoryAdapter extends BaseAdapter {
		Context context;
		private int[] colors = new int[] { Color.parseColor("#00FFFF"),
				Color.parseColor("#DDA0DD"), Color.parseColor("#9ACD32"),

				Color.parseColor("#CD853F"), Color.parseColor("#6495ED"),
				Color.parseColor("#FFC0CB"), Color.parseColor("#8FBC8F"),
				Color.parseColor("#E9967A") };
		public HistoryAdapter(Context context) {
			this.context = context;
	
		}

		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			// Inflates a new row on every call; `convertView` is not reused.
			View view = inflater.inflate(R.layout.custom, null);
			dialerImage = view.findViewById(R.id.dailerimage);
			TextView name = view.findViewById(R.id.studentnametextview);
			TextView number = view.findViewById(R.id.rollnumbertextView);
			TextView callTime = view.findViewById(R.id.date);
			cursor.moveToPosition(position);
			// Column 4 equal to "1" selects the outgoing icon; any other value shows the incoming
			// icon.
			if (cursor.getString(4).equals("1")) {

				dialerImage.setImageResource(R.drawable.out);
			} else {
				dialerImage.setImageResource(R.drawable.in);
			}
			name.setText(cursor.getString(1));
			number.setText(cursor.getString(2));
			callTime.setText(cursor.getString(6));
			View coloredCircle = view.findViewById(R.id.circlerel);
			idIcon = view.findViewById(R.id.idicon);
			// Uses the first letter of the name, upper-cased. A null or empty name throws, so the
			// icon becomes "U" and the name "Unknown".
			try {
				idIcon.setText(cursor.getString(1).substring(0, 1)
						.toUpperCase().trim());
			} catch (Exception e) {
				idIcon.setText("U");
				name.setText("Unknown");
			}
			try {
				GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) coloredCircle
						.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id);

				// The circle colour cycles by position: for example, position 10 gives 10 % 8 = 2,
				// the third colour. `mutate()` keeps the change from spreading to other rows that
				// share the drawable.
				int colorPos = position % colors.length;
				drawable.setColor(colors[colorPos]);
			} catch (Exception e) {

			}
			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after `onCreate` as well, so on first start the cursor is queried twice. Returning
		// to the tab requeries the list.
		reloadList();
	}

	@Override
	protected void onDestroy() {
		// Releases the cursor left open by the last `reloadList`.
		cursor.close();
		super.onDestroy();
	}

}
