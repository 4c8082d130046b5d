/*
 * Activity that lists favourite recordings from the AutoRecorder database. Tapping a row plays its
 * file, and a context menu shares the file, calls the number or deletes the record. One cursor
 * field is shared by the list handlers and the inner adapter, which reads rows from it directly by
 * position. reloadCursor closes that cursor, queries the favourites again and installs a new
 * adapter; it runs in onCreate, in each onResume and after a delete.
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

/**
 * Lists the recordings marked as favourite in the AutoRecorder database. Cursor columns are read
 * by index: 0 id, 1 name, 2 number, 4 direction, 5 file path, 6 date.
 */
public class ImportantcallFragment extends Activity {
        DatabaseHelper dbhelper;
        /**
         * Owned by the activity: reloadCursor replaces and closes it and onDestroy closes the last
         * one, while the adapter always reads whichever cursor this field holds.
         */
        Cursor cursor;
        ListView listView;
        CallLogAdapter adapter;
        ImageView typeIcon;
        int selectedPosition;
        TextView initialView;

        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.viewhistory);
            dbhelper=new DatabaseHelper(getApplicationContext(),"AutoRecorder",null,1);
            listView=findViewById(R.id.listView1);
            // Must come after the listView lookup, because reloadCursor sets the adapter on it.
            reloadCursor();
            registerForContextMenu(listView);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        selectedPosition=position;
                        // Both a null path and a missing audio player throw here, and each case
                        // shows the toast.
                        cursor.moveToPosition(selectedPosition);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        File file = new File(cursor.getString(5));
                        intent.setDataAndType(Uri.fromFile(file), "audio/*");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                |Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }catch(Exception e){
                        Toast.makeText(getApplicationContext(), "Unable to play", Toast.LENGTH_LONG).show();
                    }
                }
            });



        }

        /**
         * Closes the previous cursor before querying again, then installs a new adapter that reads
         * the new cursor through the shared field.
         */
        void reloadCursor(){

            if(cursor != null)
                cursor.close();
            cursor = dbhelper.getFavouriteRecords();
            adapter=new CallLogAdapter(getApplicationContext());
            listView.setAdapter(adapter);


        }

        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            MenuInflater inflater=getMenuInflater();
            inflater.inflate(R.menu.imp_menu, menu);
            super.onCreateContextMenu(menu, v, menuInfo);
        }

        public boolean onContextItemSelected(MenuItem item){

            AdapterView.AdapterContextMenuInfo menuInfo=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            // Adapter positions match cursor rows one to one, so this position selects the row to
            // read.
            selectedPosition=menuInfo.position;


            switch(item.getItemId()){

                case R.id.share:
                    try{
                        cursor.moveToPosition(selectedPosition);

                        String path = cursor.getString(5);
                        // Sharing is skipped silently for a row with no file path.
                        if(path != null){
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                            startActivity(shareIntent);
                        }
                    }catch(Exception e){

                    }

                    break;

                case R.id.call:
                    try{
                        cursor.moveToPosition(selectedPosition);
                        // ACTION_CALL places the call without a confirmation step and needs the
                        // call permission. Any failure, including a denied permission, is ignored.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:"+cursor.getString(2)));
                        startActivity(callIntent);
                    }
                    catch(Exception e){

                    }
                    break;
                case R.id.delete:
                    try{
                        cursor.moveToPosition(selectedPosition);
                        // The row is deleted by id, but the cursor still holds its old snapshot,
                        // so the file path can still be read afterwards. reloadCursor must come
                        // last because it closes this cursor.
                        dbhelper.deleteRecord(cursor.getString(0));
                        if(cursor.getString(5) != null){
                            File file =
                                    new File(cursor.getString(5));
                            file.delete();
                        }
                        reloadCursor();
                        Toast.makeText(getApplicationContext(),"Record deleated.",Toast.LENGTH_LONG).show();
                    }catch(Exception e){

                    }
                    break;


            }


            // Returned after every item, including the ones handled above.
            return super.onContextItemSelected(item);

        }

        @Override
        public void onResume() {

            super.onResume();
            // onResume also runs after onCreate, so the first start queries the database twice.
            reloadCursor();

        }

        @Override
        protected void onDestroy() {
            cursor.close();
            super.onDestroy();
        }

        /**
         * Every getView call inflates a new row and ignores convertView. getItem and getItemId
         * return fixed placeholder values.
         */
        class CallLogAdapter extends BaseAdapter{
            Context context;

            public CallLogAdapter(Context applicationContext) {
                this.context=applicationContext;
            }

            @Override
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
                View rowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom, null);

                typeIcon=rowView.findViewById(R.id.dailerimage);
                TextView displayName=rowView.findViewById(R.id.studentnametextview);
                TextView number=rowView.findViewById(R.id.rollnumbertextView);
                TextView date=rowView.findViewById(R.id.date);
                cursor.moveToPosition(position);

                // A direction value of "1" shows the outgoing icon; any other value shows the
                // incoming one.
                if(cursor.getString(4).equals("1")){
                    typeIcon.setImageResource(R.drawable.out);
                }else{
                    typeIcon.setImageResource(R.drawable.in);
                }

                displayName.setText(cursor.getString(1));
                number.setText(cursor.getString(2));
                date.setText(cursor.getString(6));

                View coloredCircle = rowView.findViewById(R.id.circlerel);
                initialView = rowView.findViewById(R.id.idicon);
                try{
                    // Takes the first letter in upper case, so "alice" gives "A". A null or empty
                    // name throws, and the row then shows "U" and "Unknown".
                    initialView.setText(cursor.getString(1).substring(0,1).toUpperCase().trim());
                }
                catch (Exception e){
                    initialView.setText("U");
                    displayName.setText("Unknown");
                }

                try{
                    // mutate keeps the colour change on this row's background instead of a
                    // drawable shared with other rows. With eight colours, position 9 uses
                    // colors[1].
                    GradientDrawable drawable = (GradientDrawable)((LayerDrawable)coloredCircle.getBackground().mutate()).findDrawableByLayerId(R.id.shape_id);
                    drawable.setColor(colors[position % colors.length]);
                }
                catch (Exception e){

                }


                return rowView;
            }
            /**
             * Colours for the row circles, cycled by list position.
             */
            private int colors[] = new int[]{
                    Color.parseColor("#00FFFF"),
                    Color.parseColor("#DDA0DD"),
                    Color.parseColor("#9ACD32"),
                    Color.parseColor("#CD853F"),
                    Color.parseColor("#6495ED"),
                    Color.parseColor("#FFC0CB"),
                    Color.parseColor("#8FBC8F"),
                    Color.parseColor("#E9967A")

            };


        }

    }
