/*
 * Shows one tab's song list from the database and turns taps into dialogs owned by SearchActivity.
 * The setters or a saved state supply the search settings, onAttach creates the database helper,
 * and onActivityCreated builds the list: retrieveCursor picks a query by search type, and
 * refreshList wraps the cursor in a SongCursorAdapter with a binder for the icon and favorite
 * views. Row taps either fill and show the activity's song dialog or only hide the keyboard,
 * depending on enableRemote. The fragment must be hosted by SearchActivity, since its handlers
 * cast getActivity() to that class.
 */
package com.pelmevan.digitalsongbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ResultsFragment extends ListFragment {
    /**
     * These settings are filled by the setters before first display and saved in
     * onSaveInstanceState so they survive re-creation.
     */
    String indexBy;
    boolean enableFastScroll;
    String playerType;
    Context context;
    String searchType;
    String tableName;
    boolean enableRemote;
    int row_layout = R.layout.song_item_phone;

    /**
     * Created in onAttach, so initializeList and retrieveCursor need the fragment attached first.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Kept so its cursor can be released when the list is replaced or the fragment is destroyed.
     */
    SongCursorAdapter cursorAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.results_tab, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The options menu is only turned on once an activity result comes back to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a restore the settings come back from the saved state; otherwise the setters' values
        // are used. Either way the list is built from them.
        if (savedInstanceState != null) {
            this.searchType = savedInstanceState.getString("searchType");
            this.tableName = savedInstanceState.getString("tableName");
            this.enableRemote = savedInstanceState.getBoolean("enableRemote");
            this.indexBy = savedInstanceState.getString("indexBy");
            this.enableFastScroll = savedInstanceState.getBoolean("enableFastScroll");
            this.playerType = savedInstanceState.getString("playerType");
        }
        // Runs on every creation, so a re-created fragment queries the database again instead of
        // keeping an old cursor.
        initializeList();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys must match the ones read in onActivityCreated; a renamed key restores as null or
        // false.
        savedInstanceState.putString("searchType", searchType);
        savedInstanceState.putString("tableName", tableName);
        savedInstanceState.putBoolean("enableRemote", enableRemote);
        savedInstanceState.putString("indexBy", indexBy);
        savedInstanceState.putBoolean("enableFastScroll", enableFastScroll);
        savedInstanceState.putString("playerType", playerType);
    }

    @Override
    public void  onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.databaseHelper = new DatabaseHelper(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursorAdapter != null) {
            // changeCursor closes the old cursor, so the adapter's database cursor is not left
            // open after the fragment goes.
            cursorAdapter.changeCursor(null);
        }
    }

    public void initializeList() {

        // The table is set on the helper before querying so the query runs against this tab's
        // table.
        databaseHelper.setTableName(tableName);

        Cursor cursor = retrieveCursor();

        // retrieveCursor returns null for any search type it does not handle, such as "Favorites"
        // or a null type, and then no adapter is set.
        if ( cursor != null ) {
            refreshList( cursor, playerType );
        }

    }

    public void refreshList(Cursor cursor, final String playerType) {

        // The last column is Month for player type "HDD " (trailing space included, case ignored)
        // and Volume otherwise; either way it binds to R.id.volume, since columns and to are
        // paired by position.
        String[] columns = new String[]{ "Artist", "Title", "Icon", "Number", "Favorite",
                "HDD ".equalsIgnoreCase(playerType) ? "Month" : "Volume"};
        int[] to = new int[]{R.id.artist, R.id.title, R.id.icon, R.id.number, R.id.fav, R.id.volume};

        // The previous adapter's cursor is closed before the new adapter takes its place.
        if (cursorAdapter != null) {
            // Passing null to changeCursor closes the old cursor before the new adapter replaces
            // it.
            cursorAdapter.changeCursor(null);
        }

        // Create the adapter using the cursor pointing to the desired data as well as the layout information
        cursorAdapter = new SongCursorAdapter(context, row_layout, cursor, columns, to, 0, indexBy, playerType);

        // Returning true tells SimpleCursorAdapter the view is handled; false, for every other
        // view, leaves the default text binding.
        cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                //
                // Show Icon
                //
                if (view.getId() == R.id.icon) {
                    // Get the value of the icon
                    String icon = cursor.getString(columnIndex);

                    // Icon codes are compared ignoring case; any other value, null included, shows
                    // the filler drawable.
                    if ("evo".equalsIgnoreCase(icon)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.evo));
                    } else if ("rs".equalsIgnoreCase(icon)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.rs));
                    } else if ("sp".equalsIgnoreCase(icon)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.sp));
                    } else if ("new".equalsIgnoreCase(icon)) {
                        // For "HDD " players a "new" icon shows the sp drawable instead of the
                        // new-song one.
                        if ( "HDD ".equalsIgnoreCase(playerType) ) {
                            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.sp));
                        } else {
                            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.newsong));
                        }
                    } else if ("ts".equalsIgnoreCase(icon)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.ts));
                    } else if ("newhdd".equalsIgnoreCase(icon)) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.newhdd2));
                    } else {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.filler));
                    }
                    return true;
                } else if (view.getId() == R.id.fav) {
                    // Reads fixed positions 0, 1 and 3, so the query must return artist, title and
                    // number at those indexes; the values are captured now because the cursor
                    // moves on to other rows after binding.
                    final String artistText = cursor.getString(0);
                    final String titleText = cursor.getString(1);
                    final int songNum = cursor.getInt(3);

                    // The listener is replaced on each bind, so a recycled row view always opens
                    // the dialog for its current song.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SearchActivity) getActivity()).hideKeyboard(v);
                            // One dialog instance belongs to the activity and is reused for every
                            // song, so each text and visibility below is set on every click to
                            // clear what the previous song left.
                            final Dialog dialog = ((SearchActivity) getActivity()).songItemOptions;

                            TextView title = (TextView) dialog.findViewById(R.id.title_text);
                            title.setText(titleText);

                            TextView artist = (TextView) dialog.findViewById(R.id.artist_text);
                            artist.setText(artistText);

                            TextView number = (TextView) dialog.findViewById(R.id.number_text);
                            number.setText(String.valueOf(songNum));


                            int currentFragPos = ((SearchActivity) getActivity()).currentFragPos;

                            TextView addToExistingList = (TextView) dialog.findViewById(R.id.add_to_existing);
                            TextView addToNewList = (TextView) dialog.findViewById(R.id.add_to_new);
                            TextView removeFromList = (TextView) dialog.findViewById(R.id.remove_from_list);

                            // On the Favorites tab a song can be removed or copied to another list,
                            // but not added to a new one.
                            if ( currentFragPos == SearchActivity.FAVORITE_FRAG_POS ) {
                                removeFromList.setVisibility(View.VISIBLE);
                                addToNewList.setVisibility(View.GONE);
                                addToExistingList.setText("COPY TO EXISTING LIST");
                            } else {
                                removeFromList.setVisibility(View.GONE);
                                addToNewList.setVisibility(View.VISIBLE);
                                addToExistingList.setText("ADD TO EXISTING LIST");
                            }

                            View errorMessage = dialog.findViewById(R.id.error_msg);
                            // Hides any error left from an earlier use of the dialog.
                            errorMessage.setVisibility(View.GONE);

                            dialog.show();

                        }
                    });

                    return true;
                } else {
                    return false;
                }
            }
        });

        // The final step is to display this custom Adapter in the ListView
        setListAdapter(cursorAdapter);
        // With remote on, a row tap shows the activity's song dialog and stores the song number
        // for it; otherwise a tap only hides the keyboard.
        if ( enableRemote ) {
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                    Dialog songDialog = ((SearchActivity) getActivity()).songDialog;

                    // Get the cursor, positioned to the corresponding row in the result set
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                    // Get the value of the song Title and Artist
                    String titleText = cursor.getString(1);
                    // Artist is column 0 and title column 1, the same positions the favorite
                    // binder reads.
                    String artistText = cursor.getString(0);

                    TextView title = (TextView) songDialog.findViewById(R.id.title_text);
                    title.setText(titleText);

                    TextView artist = (TextView) songDialog.findViewById(R.id.artist_text);
                    artist.setText(artistText);

                    ((SearchActivity) getActivity()).selectedSongNumber = cursor.getString(3);
                    // The number is stored on the activity before the dialog appears, here as the
                    // column's string value rather than an int.
                    songDialog.show();
                }
            });
        } else { // dismiss keyboard
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    ((SearchActivity) getActivity()).hideKeyboard(v);
                }
            });

        }

        // Fast scroll and the scrolling cache follow the same flag; the pager sets it to true for
        // every tab.
        getListView().setFastScrollEnabled(enableFastScroll);
        getListView().setScrollingCacheEnabled(enableFastScroll);

    }

    private Cursor retrieveCursor(){

        // Uses the activity's player type, not this fragment's playerType field, which only drives
        // columns and icons.
        String playerType = ((SearchActivity) getActivity()).playerType;

        Cursor cursor = null;

        // Each category maps to a column and value for searchByType: New filters Status, the
        // others filter Type with codes such as TS for Training and GS for Gospel.
        if ( "New".equalsIgnoreCase(searchType) ) {
            cursor = databaseHelper.searchByType("Status", "New", playerType);
        } else if ("Training".equalsIgnoreCase(searchType)) {
            cursor = databaseHelper.searchByType("Type", "TS", playerType);
        } else if ("Regional".equalsIgnoreCase(searchType)) {
            cursor = databaseHelper.searchByType("Type", "Regional", playerType);
        } else if ("Gospel".equalsIgnoreCase(searchType)) {
            cursor = databaseHelper.searchByType("Type", "GS", playerType);
        } else if ("Kids".equalsIgnoreCase(searchType)) {
            cursor = databaseHelper.searchByType("Type", "Kids", playerType);
        } else if ("Search".equalsIgnoreCase(searchType)) {
            String searchString = ((SearchActivity) getActivity()).searchString;
            // This local shadows the searchType field; it holds the activity's searchCondition,
            // which searchAll gets with the activity's searchString.
            String searchType = ((SearchActivity) getActivity()).searchCondition;
            cursor = databaseHelper.searchAll(searchType, searchString, playerType);
        }

        return cursor;
    }

    /**
     * Setters take effect only if called before onActivityCreated, since initializeList reads the
     * fields there; later changes need another initializeList call.
     */
    public void setSearchType(String searchType){
        this.searchType = searchType;
    }

    public void setTableName(String tableName){ this.tableName = tableName; }

    public void setEnableRemote(boolean enableRemote){ this.enableRemote = enableRemote; }

    public void setIndexBy(String indexBy){ this.indexBy = indexBy; }

    public void setEnableFastScroll(boolean enableFastScroll) {
        this.enableFastScroll = enableFastScroll;
    }

    public void setPlayerType(String playerType) { this.playerType = playerType; }
}
