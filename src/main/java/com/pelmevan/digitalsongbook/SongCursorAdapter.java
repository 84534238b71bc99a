/*
 * Binds song rows from a cursor into the phone song item layout, filling title, artist, number and
 * a fourth field whose source depends on the player type given to the constructor. When the player
 * type equals "HDD " ignoring case, that field shows the Month column rewritten through a
 * month-name lookup; otherwise it shows the Volume column. An alphabet indexer over the sort
 * column is also built on the same cursor.
 */
package com.pelmevan.digitalsongbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SongCursorAdapter extends SimpleCursorAdapter {

	/**
	 * Maps two-digit month codes to three-letter names. It is filled once from the constructor,
	 * and the empty key maps to empty text.
	 */
	Map<String, String> MONTH_TO_TXT;
	
    String playerType;

	 public SongCursorAdapter (Context context, int layout,	Cursor c, String[] from,
				int[] to, int flags, String sortColumnName, String playerType) {
		 super(context, layout, c, from, to, flags);
		
		
		 alphabetIndexer = new AlphabetIndexer(
					c,
					c.getColumnIndex(sortColumnName),
					"#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			alphabetIndexer.setCursor(c);
			
			this.playerType = playerType;
			// This must run before any bindView call, because monthToTextMapper reads the map it
			// fills.
			initializeMonthsMap();

	    }
	 
	 @Override
	 public void bindView(View view, Context context, Cursor cursor) {
		  super.bindView(view, context, cursor);
	      ((TextView) view.findViewById(R.id.title)).setText(
	            cursor.getString(cursor.getColumnIndex("Title")));
	      ((TextView) view.findViewById(R.id.artist)).setText(
		            cursor.getString(cursor.getColumnIndex("Artist")));
	      TextView volumeView = (TextView) view.findViewById(R.id.volume);
	      // The match ignores case but is otherwise exact, so the player type must equal this
	      // four-character string, trailing space included.
	      if ("HDD ".equalsIgnoreCase(playerType)) {
	    	  volumeView.setText(
	    			  monthToTextMapper(cursor.getString(cursor.getColumnIndex("Month"))));	    	  
	      } else {
	    	      volumeView.setText(
		            cursor.getString(cursor.getColumnIndex("Volume")));	    	  
	      }
	      ((TextView) view.findViewById(R.id.number)).setText(
	            cursor.getString(cursor.getColumnIndex("Number")));
	 }
	 
	 @Override
	 public View newView(Context context, Cursor cursor, ViewGroup parent) {
		    
		  return LayoutInflater.from(context).inflate(R.layout.song_item_phone, parent, false);
		
	}
	 
	    private void initializeMonthsMap() {
			MONTH_TO_TXT = new HashMap<String, String> ();
			MONTH_TO_TXT.put("01","Jan" );
			MONTH_TO_TXT.put("02","Feb" );
			MONTH_TO_TXT.put("03","Mar" );
			MONTH_TO_TXT.put("04","Apr" );
			MONTH_TO_TXT.put("05","May" );
			MONTH_TO_TXT.put("06","Jun" );
			MONTH_TO_TXT.put("07","Jul" );
			MONTH_TO_TXT.put("08","Aug" );
			MONTH_TO_TXT.put("09","Sep" );
			MONTH_TO_TXT.put("10","Oct" );
			MONTH_TO_TXT.put("11","Nov" );
			MONTH_TO_TXT.put("12","Dec" );
			MONTH_TO_TXT.put("","" );
	    }
	    
	    /**
	     * Keeps the first five characters and swaps the remainder for its month name, so "2010-03"
	     * becomes "2010-Mar". A five-character value such as "2010-" gains the empty-key value,
	     * and a null month shows as empty text.
	     */
	    private String monthToTextMapper (String month) {
    	    if (month != null) {
    	    	return month.substring(0,5) + MONTH_TO_TXT.get(month.substring(5));
    	    }
    	    return "";
	    }

	    AlphabetIndexer alphabetIndexer;
	


}
