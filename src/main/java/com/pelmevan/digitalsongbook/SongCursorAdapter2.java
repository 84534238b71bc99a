/*
 * Presents a song cursor as a list that inserts one non-clickable letter header before each group
 * of rows sharing an alphabet-indexer section. The constructor builds tables once, for each
 * section that occurs in the cursor it was given: how many headers precede that section, and the
 * list position of its header. getSectionForPosition, getPositionForSection, getItemViewType,
 * getItem and getView all use these tables. Together they translate a list position to a cursor
 * row by subtracting the headers up to and including the row's own header.
 */
package com.pelmevan.digitalsongbook;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SongCursorAdapter2 extends SimpleCursorAdapter implements
		SectionIndexer {

	Context context;
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_COUNT = 2;	
	AlphabetIndexer alphabetIndexer;
	private Map<Integer, Integer> sectionToPosition;
	private Map<Integer, Integer> sectionToOffset;
	/**
	 * Holds the used section indices in ascending order, since they come from the TreeMap's key
	 * set. Its length is the number of headers.
	 */
	private int[] usedSectionNumbers;

	
	
	 public SongCursorAdapter2 (Context context, int layout,	Cursor c, String[] from,
				int[] to, int flags, String sortColumnName) {
		 super(context, layout, c, from, to, flags);
		
		 this.context = context;
		 alphabetIndexer = new AlphabetIndexer(
					c,
					c.getColumnIndex(sortColumnName),
					"#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			sectionToPosition = new TreeMap<Integer, Integer>();
			sectionToOffset = new HashMap<Integer, Integer>();
			int i = 0;
			// Walking backwards lets lower positions overwrite higher ones, so each section ends
			// up mapped to its first cursor row.
			for (i = super.getCount() - 1; i >= 0; --i) {
				sectionToPosition.put(alphabetIndexer.getSectionForPosition(i), i);
			}
			i = 0;
			usedSectionNumbers = new int[sectionToPosition.keySet().size()];
			for (Integer index : sectionToPosition.keySet()) {
				// A section's rank among the used sections equals the number of headers above its
				// own.
				sectionToOffset.put(index, i);
				usedSectionNumbers[i] = index;
				++i;
			}
			// shift each section start by the number of headers before it
			for (Integer index : sectionToPosition.keySet()) {
				// For example, cursor rows 0-2 under A and rows 3-4 under C give A→0 and C→3+1=4.
				// The list is then header A at 0, rows at 1-3, header C at 4 and rows at 5-6.
				sectionToPosition.put(index, sectionToPosition.get(index)
						+ sectionToOffset.get(index));
			}

	    }
	 
	 @Override
	 public int getViewTypeCount() {
		 return TYPE_COUNT;
	 }
	 
	 @Override
	 public int getCount() {
		 // An empty cursor yields no rows and no headers. Otherwise each used section adds one
		 // header, so 5 rows in 2 sections give 7.
		 return super.getCount() != 0 ? super.getCount()  + usedSectionNumbers.length : 0;
	 }

	@Override
	public Object getItem(int position) {
		if (this.getItemViewType(position) == TYPE_NORMAL) {
			// In the example, list position 5 lies in section C with offset 1, so 5-1-1 gives
			// cursor row 3.
			return super.getItem(position
					- sectionToOffset.get(getSectionForPosition(position))
					- 1);
		} else
			return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// A section with no rows resolves to the next used section after it, or to the end of the
		// list if none follows.
		if (!sectionToOffset.containsKey(sectionIndex)) {
			int i = 0;
			int maxLength = usedSectionNumbers.length;
			while (i < maxLength) {
				if (sectionIndex <= usedSectionNumbers[i]) {
					break;
				}
				++i;
			}
			if (i == maxLength)
				return getCount();
			// Adds the header count to the indexer's first cursor row of the section, which gives
			// the header's list position, e.g. C: 3+1=4.
			return alphabetIndexer.getPositionForSection(usedSectionNumbers[i])
					+ sectionToOffset.get(usedSectionNumbers[i]);
		} else {
			return alphabetIndexer.getPositionForSection(sectionIndex)
					+ sectionToOffset.get(sectionIndex);
		}

	}

	@Override
	public int getSectionForPosition(int position) {
		int i = 0;
		int maxLength = usedSectionNumbers.length;
		while (i < maxLength) {
			// Stops at the first section whose header lies beyond the position, so the section
			// before it owns the row. Position 4 passes A at 0 and C at 4 and returns C.
			if (position < sectionToPosition.get(usedSectionNumbers[i])) {
				break;
			}
			++i;
		}
		return usedSectionNumbers[i - 1];
	}

    @Override
    public Object[] getSections() {
    	return alphabetIndexer.getSections();
    }

	@Override
    public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled row by row, which keeps headers
		// unselectable.
		return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A row is a header exactly when its position equals its own section's header position.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			return TYPE_HEADER;
		} else {
			return TYPE_NORMAL;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_HEADER) {
			if (convertView == null) {
				// A recycled view arrives only for the same view type because the type count and
				// type are overridden, so a non-null convertView here is a header layout.
				convertView = LayoutInflater.from(context).inflate(R.layout.song_item_header, parent, false);
			}
			TextView header = (TextView) convertView
					.findViewById(R.id.alphaHeader);
			Object[] sections = getSections();
			// Section numbers index the indexer's "#ABCDEFGHIJKLMNOPQRSTUVWXYZ" array, so section
			// 0 shows "#".
			header.setText((String) sections[getSectionForPosition(position)]);
			return convertView;
		}
		// Song rows become their cursor row, and the base adapter moves the cursor there and calls
		// newView and bindView.
		return super.getView(position
				- sectionToOffset.get(getSectionForPosition(position)) - 1,
				convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER; 
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		  super.bindView(view, context, cursor);
	      ((TextView) view.findViewById(R.id.title)).setText(
	            cursor.getString(cursor.getColumnIndex("Title")));
	      ((TextView) view.findViewById(R.id.artist)).setText(
		            cursor.getString(cursor.getColumnIndex("Artist")));
	      ((TextView) view.findViewById(R.id.volume)).setText(
		            cursor.getString(cursor.getColumnIndex("Volume")));
	      ((TextView) view.findViewById(R.id.number)).setText(
	            cursor.getString(cursor.getColumnIndex("Number")));
	 }
	 
	 @Override
	 public View newView(Context context, Cursor cursor, ViewGroup parent) {
		    
		  return LayoutInflater.from(context).inflate(R.layout.song_item_phone, parent, false);
		
	}


}
