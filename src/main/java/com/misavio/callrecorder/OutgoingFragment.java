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
 * Lists the records returned by getOutgoingRecords(); a tap plays the recording, a long-press
 * offers call, share, delete and favourite.
 */
public class OutgoingFragment extends Activity {

	ListView recordList;
	DatabaseHelper dbHelper;
	Cursor cursor;
	CallRecordAdapter adapter;
	int selectedPosition;
	TextView initialIcon;
	ImageView directionIcon;

	/**
	 * Each call builds a new cursor and adapter; the adapter reads the field cursor, so list
	 * positions equal cursor row positions.
	 */
	void loadRecords() {
		if (cursor != null)
			cursor.close();
		cursor = dbHelper.getOutgoingRecords();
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
				// Column 2 is used as the number; ACTION_CALL needs CALL_PHONE, and failures are
				// swallowed.
				callIntent.setData(Uri.parse("tel:" + cursor.getString(2)));
				startActivity(callIntent);
			} catch (Exception ex) {
			}
			break;

		case R.id.share:
			try {
				cursor.moveToPosition(selectedPosition);
				String path = cursor.getString(5);
				// Share is skipped when column 5 has no path.
				if (path != null) {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("audio/*");
					share.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(path)));
					startActivity(share);
				}
			} catch (Exception ex) {
			}
			break;

		case R.id.delete:
			try {
				cursor.moveToPosition(selectedPosition);
				// Both the id in column 0 and the path in column 5 are read before loadRecords()
				// replaces the cursor; reversing that order would read whatever record now sits at
				// this position.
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
				// Marks the record by id, then adds name and number as a favourite; an exception
				// in the first call skips the second.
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
			// Returns null, and getItemId returns 0, for every row; only positions are used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int[] avatarColors = new int[] { 
                Color.parseColor("#00FFFF"),           Color.parseColor("#DDA0DD"),     
                Color.parseColor("#9ACD32"),     Color.parseColor("#CD853F"),
                Color.parseColor("#6495ED"),     Color.parseColor("#FFC0CB"),   
                Color.parseColor("#8FBC8F"),     Color.parseColor("#E9967A"),  
                                           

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
			// Column 4 equal to "1" shows the outgoing icon, anything else the incoming one.
			if (direction.equals("1")) {
				directionIcon.setImageResource(R.drawable.out);
			} else {
				directionIcon.setImageResource(R.drawable.in);
			}

			nameTextView.setText(cursor.getString(1));
			numberTextView.setText(cursor.getString(2));
			dateTextView.setText(cursor.getString(6));
			
			View circleRel=v.findViewById(R.id.circlerel);
			initialIcon = v.findViewById(R.id.idicon);
			
			// A null or empty name in column 1 throws inside this try, and the row falls back to
			// "U" and "Unknown".
			try{
			initialIcon.setText(cursor.getString(1).substring(0,1).toUpperCase().trim());}
			catch(Exception ex){
				initialIcon.setText("U");
				nameTextView.setText("Unknown");
			}
			
			try{
			 GradientDrawable circle = (GradientDrawable)(((LayerDrawable)circleRel.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id));
	            // Colour repeats every eight rows, e.g. position 9 uses index 1.
	            int colorIndex = position % avatarColors.length;
	            circle.setColor(avatarColors[colorIndex]);}
			catch(Exception ex){
				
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
							// A null or missing path ends up in the catch and shows "Unable to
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
		// Reloads on every resume so deletions and new recordings show after returning; the first
		// start therefore loads twice.
		loadRecords();
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

}
