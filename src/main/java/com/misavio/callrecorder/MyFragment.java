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

/**
 * Lists every call record from the "AutoRecorder" database; a tap plays the recording, a
 * long-press opens call, share, delete and favourite actions.
 */
public class MyFragment extends Activity {

	ListView recordList;
	DatabaseHelper dbHelper;
	Cursor cursor;
	CallRecordAdapter adapter;
	int selectedPosition;
	TextView initialIcon;
	ImageView directionIcon;

	/**
	 * Replaces the cursor and adapter on each call; the adapter reads the field cursor directly,
	 * so list positions are cursor row positions.
	 */
	void loadRecords() {
		if (cursor != null)
			cursor.close();
		cursor = dbHelper.getRecords();
		adapter = new CallRecordAdapter(getApplicationContext());
		recordList.setAdapter(adapter);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		selectedPosition = info.position;
		switch (item.getItemId()) {

		case R.id.call:
			try {
				cursor.moveToPosition(selectedPosition);
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Column 2 is dialled directly; ACTION_CALL needs the CALL_PHONE permission, and
				// any failure is swallowed.
				callIntent.setData(Uri.parse("tel:" + cursor.getString(2)));
				startActivity(callIntent);
			} catch (Exception ex) {
			}
			break;
		case R.id.share:
			try {
				cursor.moveToPosition(selectedPosition);
				String path = cursor.getString(5);
				// Nothing is shared when column 5 holds no path.
				if (path != null) {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
					startActivity(share);
				}
			} catch (Exception ex) {
			}
			break;
		case R.id.delete:
			try {
				cursor.moveToPosition(selectedPosition);
				// Column 0 and column 5 are both read before loadRecords() swaps the cursor;
				// reloading first would read from the new cursor at the same position, which may
				// hold another record.
				dbHelper.deleteRecord(cursor.getString(0));
				if (cursor.getString(5) != null)
					new File(cursor.getString(5)).delete();
				loadRecords();
				Toast.makeText(getApplicationContext(), "Record deleated.", Toast.LENGTH_LONG)
						.show();
			} catch (Exception ex) {
			}
			break;
		case R.id.fav:
			try {
				cursor.moveToPosition(selectedPosition);
				String number = cursor.getString(2);
				String name = cursor.getString(1);
				String id = cursor.getString(0);
				// Flags the record by its column 0 id, then stores name and number as a favourite;
				// if the first call throws, the second is skipped.
				dbHelper.markFavourite(id);
				dbHelper.addFavouriteContact(name, number);
				Toast.makeText(getApplicationContext(),
						"Contact added to Favourites.", Toast.LENGTH_LONG).show();

			} catch (Exception ex) {
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	class CallRecordAdapter extends BaseAdapter {
		Context context;

		public CallRecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Always null, and getItemId always 0; callers work from positions, not items or ids.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int[] avatarColors = new int[] { Color.parseColor("#00FFFF"),
				Color.parseColor("#DDA0DD"), Color.parseColor("#9ACD32"),
				Color.parseColor("#CD853F"), Color.parseColor("#6495ED"),
				Color.parseColor("#FFC0CB"), Color.parseColor("#8FBC8F"),
				Color.parseColor("#E9967A")

		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.custom, null);

			directionIcon = v.findViewById(R.id.dailerimage);

			TextView nameTextView = v.findViewById(R.id.studentnametextview);
			TextView numberTextView = v.findViewById(R.id.rollnumbertextView);
			TextView dateTextView = v.findViewById(R.id.date);

			cursor.moveToPosition(position);

			String direction = cursor.getString(4);
			// Column 4 equal to "1" selects the outgoing icon; any other value shows the incoming
			// one.
			if (direction.equals("1")) {
				directionIcon.setImageResource(R.drawable.out);
			} else {
				directionIcon.setImageResource(R.drawable.in);
			}

			nameTextView.setText(cursor.getString(1));
			numberTextView.setText(cursor.getString(2));
			dateTextView.setText(cursor.getString(6));

			View circleRel = v.findViewById(R.id.circlerel);
			initialIcon = v.findViewById(R.id.idicon);

			// A null or empty name in column 1 throws here; the row then shows "U" and "Unknown"
			// instead.
			try {
				initialIcon.setText(cursor.getString(1)
						.substring(0, 1).toUpperCase().trim());
			} catch (Exception ex) {
				initialIcon.setText("U");
				nameTextView.setText("Unknown");
			}

			try {
				GradientDrawable circle = (GradientDrawable) ((LayerDrawable) circleRel
						.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id);
				// Cycles through the eight colours by row position, e.g. position 10 gives index
				// 2.
				int colorIndex = position % avatarColors.length;
				circle.setColor(avatarColors[colorIndex]);
			} catch (Exception ex) {

			}

			return v;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewhistory);
		dbHelper = new DatabaseHelper(this.getApplicationContext(),
				"AutoRecorder", null, 1);
		recordList = this.findViewById(R.id.listView1);
		loadRecords();
		registerForContextMenu(recordList);
		recordList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						try {
							selectedPosition = position;
							cursor.moveToPosition(selectedPosition);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// A null path in column 5 throws here and is reported as "Unable to
							// play".
							intent.setDataAndType(Uri.fromFile(new File(
									cursor.getString(5))), "audio/*");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

						} catch (Exception ex) {
							Toast.makeText(getApplicationContext(),
									"Unable to play", Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate already loaded once; reloading here picks up records added or removed while the
		// activity was hidden.
		loadRecords();
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

}
