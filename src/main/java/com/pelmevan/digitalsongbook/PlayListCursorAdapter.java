/*
 * Binds favorites playlist rows to a list item: after the default SimpleCursorAdapter binding, it
 * fills the playlist_name and table_name text views from columns looked up by name, and every row
 * inflates playlist_spinner_item_2.
 */
package com.pelmevan.digitalsongbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class PlayListCursorAdapter extends SimpleCursorAdapter {

	public PlayListCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
/**
 * Columns are found by name, so this works with SELECT * in any column order; it assumes both
 * views exist in the row layout.
 */
public void bindView(View v, Context ctx, Cursor cursor) {
		
		super.bindView(v, ctx, cursor);
		
		int playlistIdx = cursor.getColumnIndex("playlist_name");
		TextView playlist = (TextView) v.findViewById(R.id.playlist_name);
		playlist.setText(cursor.getString(playlistIdx));
		
		int classTypeIdx = cursor.getColumnIndex("table_name");
		TextView classType = (TextView) v.findViewById(R.id.table_name);
		classType.setText(cursor.getString(classTypeIdx));
	}
	
	/**
	 * Inflates a fixed layout whatever layout id was given to the constructor.
	 */
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(ctx).inflate(R.layout.playlist_spinner_item_2, parent, false);
	}
	
}
