/*
 * Lists the saved favourite contacts from `dbHelper.getFavouriteContacts()` and lets the user add
 * one through an options-menu dialog or delete one from its row. The `cursor` field backs
 * `ContactsAdapter` and the delete handlers, and `reloadList` replaces it after every change. A
 * name and number can be typed, or filled in from the system contact picker through
 * `onActivityResult`. Ads load on create. The banner uses the `com.facebook.ads` `AdView` and
 * falls back to the layout's AdMob `AdView` when it errors or cannot be built. The interstitial
 * from the same SDK is shown as soon as it loads. If it fails, an AdMob interstitial is loaded and
 * shown, unless one was already shown.
 */
package com.misavio.callrecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class ListviewActivity extends ActionBarActivity implements InterstitialAdListener {
	DatabaseHelper dbHelper;
	ListView listView;
	Cursor cursor;
	ContactsAdapter adapter;
	EditText nameInput, numberInput;
	Button saveButton, pickContactButton, cancelButton;
	/**
	 * Never assigned, so it stays 0. The same value is passed to `startActivityForResult` and
	 * checked in `onActivityResult`, which keeps the two matched.
	 */
	protected int pickRequestCode;
	TextView iconText;
	com.google.android.gms.ads.AdView adView;

	private com.facebook.ads.InterstitialAd facebookInterstitial;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	/**
	 * Static, so it lasts across instances of this activity in the process. Once true, `onError`
	 * no longer loads an AdMob interstitial. `MainActivity` keeps its own separate flag.
	 */
	static boolean interstitialShown = false;

	/**
	 * This activity is the listener: `onAdLoaded` shows the ad and `onError` starts the AdMob
	 * fallback.
	 */
	private void loadFacebookInterstitial() {
		facebookInterstitial = new InterstitialAd(getApplicationContext(),
				"YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();
	}

	/**
	 * Same pattern as the other lists: close the old cursor, query again, and set a new adapter
	 * that reads the field.
	 */
	void reloadList() {
		if (cursor != null)
			cursor.close();
		cursor = dbHelper.getFavouriteContacts();
		adapter = new ContactsAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows only an interstitial that has finished loading, and records that in
	 * `interstitialShown`. Any exception, such as one from a null ad object, is swallowed.
	 */
	public void showAdMobInterstitial()	{
		
		try {
			if(adMobInterstitial.isLoaded())	{
				adMobInterstitial.show();
				interstitialShown = true;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker reply with `RESULT_OK` is handled. The chosen contact's name and number
		// are copied into the open dialog's fields.
		if (requestCode == pickRequestCode) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = data.getData();
					Cursor cur = getContentResolver().query(uri, null, null,
							null, null);
					if (cur.getCount() > 0) {

						// If the query returns several rows, each one overwrites the fields, so
						// the last row's values remain.
						while (cur.moveToNext()) {
							String name = cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							// The picker was started with the phone `CONTENT_TYPE`, so the
							// returned URI is read for both the display name and the phone number
							// columns.
							String phoneNo = cur
									.getString(cur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							nameInput.setText(name);
							numberInput.setText(phoneNo);
						}
					}
					cur.close();
				} catch (Exception e) {

				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#33b5e5")));
		dbHelper = new DatabaseHelper(getApplicationContext(), "AutoRecorder",
				null, 1);
		dbHelper.getWritableDatabase();
		loadFacebookInterstitial();
		listView = (ListView) findViewById(R.id.listView);
		try {
			// The banner is added to the top layout before loading. Its `onError` switches to the
			// AdMob `AdView` from the layout.
			com.facebook.ads.AdView bannerView = new com.facebook.ads.AdView(ListviewActivity.this,
					"YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.topmainlay);
			layout.addView(bannerView);
			bannerView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					try {
						adView = (AdView) findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			bannerView.loadAd();
		} catch (Exception e) {
			e.printStackTrace();
			// The same AdMob fallback is used when creating or adding the banner throws.
			try {
				adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		reloadList();
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contactadd, menu);
		return true;
	}

	/**
	 * Builds rows from the shared cursor, with column 0 as id, 1 as name and 2 as number.
	 * `getItem` returns null and `getItemId` returns 0, so the row handlers rely on the captured
	 * position.
	 */
	class ContactsAdapter extends BaseAdapter {

		Context context;
		private int[] colors = new int[] { Color.parseColor("#00FFFF"),
				Color.parseColor("#DDA0DD"), Color.parseColor("#9ACD32"),

				Color.parseColor("#CD853F"), Color.parseColor("#6495ED"),
				Color.parseColor("#FFC0CB"), Color.parseColor("#8FBC8F"),
				Color.parseColor("#E9967A") };

		public ContactsAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position and ignores `convertView`.
			View row = getLayoutInflater()
					.inflate(R.layout.contacts_view, null);
			TextView nameText = row.findViewById(R.id.textview2);
			TextView numberText = row.findViewById(R.id.textview3);
			cursor.moveToPosition(position);
			nameText.setText(cursor.getString(1));
			numberText.setText(cursor.getString(2));
			View coloredCircle = row.findViewById(R.id.circlerel);
			iconText = row.findViewById(R.id.idicon);
			// A null or empty name makes `substring` throw, so the icon shows "U" and the name
			// "Unknown".
			try {
				iconText.setText(cursor.getString(1).substring(0, 1)
						.toUpperCase().trim());
			} catch (Exception e) {
				iconText.setText("U");
				nameText.setText("Unknown");
			}
			try {
				GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) coloredCircle
						.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id);

				// The colour repeats every 8 rows: position 9 gives 9 % 8 = 1, the second colour.
				int colorPos = position % colors.length;
				drawable.setColor(colors[colorPos]);
			} catch (Exception e) {

			}
			// Each row's delete button asks for confirmation. "Yes" moves the cursor to the
			// captured position, deletes by the id in column 0, and reloads, which rebuilds every
			// row with fresh positions.
			Button delete = row.findViewById(R.id.deletebutton1);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder ab = new AlertDialog.Builder(
							ListviewActivity.this);
					ab.setTitle("Delete");
					ab.setMessage("Do you want to delete.?");
					ab.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									cursor.moveToPosition(position);
									dbHelper.deleteFavouriteContact(cursor.getString(0));
									reloadList();
								}
							});
					// "No" has an empty handler; the dialog button alone closes the dialog.
					ab.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog alertDialog = ab.create();
					alertDialog.show();
				}
			});
			return row;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.addcontact:
			// A new dialog is built on each menu tap. `nameInput` and `numberInput` are rebound to
			// its views, so a picker result fills the dialog that is currently open.
			final Dialog dialog = new Dialog(ListviewActivity.this);
			dialog.setContentView(R.layout.activity_inser);
			dialog.setTitle("Insert");
			nameInput = dialog.findViewById(R.id.pname);
			numberInput = dialog.findViewById(R.id.pnumber);
			pickContactButton = dialog.findViewById(R.id.button1);
			pickContactButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// The result comes back to `onActivityResult` with `pickRequestCode`.
					startActivityForResult(i, pickRequestCode);
				}
			});

			saveButton = dialog.findViewById(R.id.blockbutton);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						// Both inputs are trimmed before checking. An empty name or number is
						// rejected, and the number needs at least 10 characters. Spaces or "+"
						// inside it count: "123456789" fails with 9, while "+123456789" passes
						// with 10.
						String name = nameInput.getText().toString().trim();
						String number = numberInput.getText().toString().trim();
						if (name.length() <= 0) {
							nameInput.setError("Enter Name.");
						} else if (number.length() <= 0) {
							numberInput.setError("Enter Mobile Number.");
						} else if (number.length() <= 9) {
							numberInput.setError("Enter atleast 10 digits.");
						} else {
							// Only a valid entry is saved. The dialog then closes and the list is
							// requeried to show the new contact.
							dbHelper.addFavouriteContact(name, number);
							Toast.makeText(getApplicationContext(),
									"Saved successfulluy", Toast.LENGTH_LONG).show();
							dialog.dismiss();
							reloadList();
						}
					} catch (Exception e) {
					}

				}
			});
			dialog.show();
			// Cancel closes the dialog without saving.
			cancelButton = dialog.findViewById(R.id.cancelbutton);

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Called when the `com.facebook.ads` interstitial fails. It loads an AdMob interstitial
		// only if none has been shown yet in this process.
		if(!interstitialShown)	{
		try {
			adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(
					this);
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
					.build();
			adMobInterstitial.loadAd(adRequest);
		} catch (Exception e) {
		}

		// When the AdMob ad finishes loading, `showAdMobInterstitial` displays it and sets the
		// flag.
		adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				showAdMobInterstitial();
			}
		});
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The interstitial is shown as soon as it loads, so it appears over this screen shortly
		// after it opens.
		facebookInterstitial.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

}
