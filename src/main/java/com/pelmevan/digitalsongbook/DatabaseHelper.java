/*
 * Installs a prebuilt SQLite song database from the app assets, answers song searches against one
 * player table at a time, and keeps named favorite playlists in a shared favorites table that can
 * be exported to and imported from JSON .pbk files under Downloads/Platinum. createDatabase has to
 * run first: it recopies the asset when the file is missing or its stored version differs from
 * DB_VERSION, carries existing playlists and Favorite='1' songs over into the new copy, and builds
 * the month maps that HDD queries and monthToTextMapper read. Almost every query reads the
 * tableName field set by setTableName, which also picks fileIdx for export file names. All
 * instances share one lazily opened static connection, songsDB.
 */
package com.pelmevan.digitalsongbook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Static and overwritten by every constructor call with the app data directory plus
	 * "/databases/".
	 */
	private static String DB_PATH;

	/**
	 * Volumes that BMB searches and getUpdateList leave out; HDD_VOLUME is the Month value that an
	 * HDD "New" type search is rewritten to.
	 */
	private static String BMB_VOLUME = "Volume 88";
	private static String BMB_VOLUME_PLUS = "Volume 88";
	private static String HDD_VOLUME = "2021-03";

	private static String DB_NAME = "platinumSongs";
	/**
	 * copyDatabase writes this into the copied file, and createDatabase recopies whenever the
	 * file's stored version differs from it.
	 */
	private static int DB_VERSION = 98;
	/**
	 * The index of a table in this list becomes fileIdx, so reordering the list changes the suffix
	 * of exported file names and stops older exports from matching retrieveFileList.
	 */
	private static List<String> DB_TABLES = Arrays.asList(Constants.BMB_LIST, Constants.HOME40_LIST, Constants.REYNA_LIST, Constants.BRAVO_LIST, Constants.HERMOSA_LIST, Constants.KS_LIST, Constants.KS1_LIST, Constants.P_LIST);

	/**
	 * Both maps are null until createDatabase calls initializeMonthsMap.
	 */
	private static Map<String, String> MONTH_TO_TXT;
	private static Map<String, String> MONTH_TO_DIG;

	/**
	 * Static, so every DatabaseHelper shares the first connection opened; later calls reuse it and
	 * do not open a new one.
	 */
	private static SQLiteDatabase songsDB;
	private final Context context;

	/**
	 * Built once per instance as the Downloads path plus "/Platinum"; createPlatinumBackupDir
	 * creates the same folder.
	 */
	private String platinumBackupDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Platinum";
	private String tableName;
	/**
	 * Remains 0, the first table, until setTableName finds a match.
	 */
	private int fileIdx = 0;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		DB_PATH = context.getApplicationInfo().dataDir
				+ "/databases/";
		this.context = context;
	}

	/**
	 * Opening the file read-only only to read its stored version keeps the check separate from the
	 * helper's own connection.
	 */
	public void createDatabase() {
		boolean dbExist = false;

		String myPath = DB_PATH + DB_NAME;
		File dbFile = new File(myPath);

		int oldDbVersion = 0;

		// A missing parent folder is created so that copyDatabase can open a FileOutputStream
		// there.
		if (!dbFile.exists()){
			dbFile.getParentFile().mkdirs();
		} else {
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

			if (checkDB != null) {
				oldDbVersion = checkDB.getVersion();
				checkDB
						.close();
				dbExist = true;
			}
		}

		// A missing file leaves oldDbVersion at 0, and 0 != 98, so a first install also takes the
		// recopy path with prevVersionDetected set.
		boolean wipeOldDbs = DB_VERSION != oldDbVersion;

		if (wipeOldDbs) {
			// On oppo devices the file itself is deleted only for models a33f and a37f; other oppo
			// models delete nothing, and all other devices call delete on the databases folder
			// File.
			if("oppo".equalsIgnoreCase(Build.MANUFACTURER)){
				if("a33f".equalsIgnoreCase(Build.MODEL) || "a37f".equalsIgnoreCase(Build.MODEL)){
					dbFile.delete();
				}
			} else {
				File currentDB = new File(DB_PATH);
				currentDB.delete();
			}
		}

		if (!dbExist || wipeOldDbs) {
			try {
				// Opening through the helper before the copy creates the file when it is absent; a
				// RuntimeException here is only logged and the copy still proceeds.
				this.getWritableDatabase();
			} catch (RuntimeException ex) {
				Log.e("DatabaseHelper", ex.getMessage());
			}
			copyDatabase(wipeOldDbs);
		}

		// Runs on every call, even when no copy was needed, because HDD searches and
		// monthToTextMapper look up these maps.
		initializeMonthsMap();

	}

	/**
	 * Overwrites the database file with the bundled asset; when prevVersionDetected is true it
	 * first gathers each table's favorites rows and its Favorite='1' song numbers, then re-inserts
	 * them after the copy.
	 */
	private void copyDatabase(boolean prevVersionDetected) {
		String myPath = DB_PATH + DB_NAME;
		InputStream myInput = null;

		List<PlayList> oldFavorites = null;
		Map<String, List<Integer>> currFavorites = new HashMap<String, List<Integer>>();

		if(prevVersionDetected){
			oldFavorites = new ArrayList<PlayList>();

			try {
				for (String classType : DB_TABLES) {
					// loadFavoritesList and searchFavorites read the tableName field, so it is set
					// for each table in turn; after this method tableName holds the last entry,
					// songlist_p.
					tableName = classType;
					Cursor favorites;

					if ((favorites = loadFavoritesList()) != null) {
						if (favorites.getCount() > 0) {
							if (favorites.moveToFirst()) {
								do {
									PlayList playlist = new PlayList();
									playlist.setTableName(favorites.getString(favorites.getColumnIndex("table_name")));
									playlist.setPlayListName(favorites.getString(favorites.getColumnIndex("playlist_name")));
									playlist.setPlayListSongs(favorites.getString(favorites.getColumnIndex("playlist_songs")));
									oldFavorites.add(playlist);
								} while (favorites.moveToNext());
							}
						}
						favorites.close();
					}

					Cursor favoriteSongs;
					if((favoriteSongs = searchFavorites()) != null){
						if(favoriteSongs.getCount() > 0) {
							List<Integer> favoriteSongIds = new ArrayList<Integer>();
							if (favoriteSongs.moveToFirst()) {
								do {
									favoriteSongIds.add(favoriteSongs.getInt(0));
								} while (favoriteSongs.moveToNext());
							}

							currFavorites.put(classType, favoriteSongIds);
						}
						favoriteSongs.close();
					}
				}

			} catch (Exception ex){
				// Any exception ends the gathering for the remaining tables, but the playlists and
				// numbers already collected are still restored.
				Log.e("DatabaseHelper", "Unable to create DB: " + ex.getMessage());
			}
		}

		//Open the bundled db as the input stream
		try {
			// The asset has the same name as the database, platinumSongs.
			myInput = context.getAssets().open(DB_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(DB_PATH
					+ DB_NAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		try {
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		//Close the streams
		try {
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This separate read-write handle exists only to stamp the version and is closed at the
		// end of the method.
		SQLiteDatabase copiedDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

		// Storing DB_VERSION makes the next createDatabase see equal versions and skip the copy.
		copiedDB.setVersion(DB_VERSION);

		for(PlayList playlist : oldFavorites){
			String name = playlist.getPlayListName();
			// A playlist with an empty name is restored as "My favorites"; because addNewFavorites
			// refuses a duplicate name within a table, a second such list, or the list built below
			// from Favorite flags, is dropped when that name already exists.
			if(name.isEmpty()){
				name = "My favorites";
			}

			addNewFavorites(name, playlist.getPlayListSongs(), playlist.getTableName());
		}

		if(!currFavorites.isEmpty()){
			for(String classType : DB_TABLES){
				tableName = classType;
				String songIds = "";
				List<Integer> favoriteSongIds = currFavorites.get(classType);
				if(favoriteSongIds != null){
					for(int i = 0; i < favoriteSongIds.size(); i++){
						// Builds a comma list with a trailing comma, which the substring below
						// removes: ids [12, 15] give "12,15," and then "12,15". The list is never
						// empty, because it is stored only when the cursor had rows.
						songIds += favoriteSongIds.get(i).toString() + ",";
					}

					addNewFavorites("My favorites", songIds.substring(0, songIds.length() - 1), classType);
				}
			}
		}

		copiedDB.close();
	}

	/**
	 * Substring search: binds "%value%" against the column named by searchParam in the current
	 * table, ordering by title first, or by artist first when searching by artist.
	 */
	public Cursor searchAll(String searchParam, String searchValue, String key) {

		if (songsDB == null) {
			songsDB = this.getReadableDatabase();
		}

		String orderBy = Constants.ORDER_BY_TITLE;

		if (Constants.SEARCH_BY_ARTIST.equalsIgnoreCase(searchParam)) {
			orderBy = Constants.ORDER_BY_ARTIST;
		}

		String singleSearch = Constants.UPDATE_VOLUME;
		String thirdClause = "";

		// HDD tables have a Month column instead of Volume; a Volume search becomes a Month search
		// by turning the month text back into digits, for example "2021-Mar" becomes "2021-" plus
		// "03", giving "2021-03".
		if (Constants.HDD_PLAYER.equalsIgnoreCase(key)){
			singleSearch = Constants.UPDATE_MONTHLY;
			if (Constants.UPDATE_VOLUME.equalsIgnoreCase(searchParam)){
				searchParam = Constants.UPDATE_MONTHLY;
				searchValue = searchValue.substring(0,5) + MONTH_TO_DIG.get(searchValue.substring(5));
			}
		} else if (Constants.BMB_PLAYER.equalsIgnoreCase(key)) {
			// BMB results leave out the same volumes that getUpdateList drops from its list.
			thirdClause = " AND Volume != '" + BMB_VOLUME + "' AND Volume != '" + BMB_VOLUME_PLUS + "'";
		}

		// Callers read columns by position: Artist, Title, Icon, Number, Favorite, then Volume or
		// Month at index 5, then _id.
		String songSearchQuery = "SELECT Artist, Title, Icon, Number, Favorite, "
				+ singleSearch
				+ ", _id FROM "
				+ tableName
				+ " WHERE "
				+ searchParam
				+ " LIKE ?"
				+ thirdClause
				+ " ORDER BY "
				+ orderBy + " ASC";

		Cursor allsongs;
		try {
			// Only the search value is bound as a parameter; the table name, column name and
			// exclusions are part of the SQL text.
			allsongs = songsDB.rawQuery(songSearchQuery, new String[]{"%" + searchValue + "%"});
		} catch (SQLiteException e) {
			Log.i(Constants.TAG, "searchAll query: " + songSearchQuery);
			Log.e(Constants.TAG, "SQE - Error encountered on searchAll for " + key + "- " + tableName + " : " + e.getMessage());
			throw e;
		}catch (RuntimeException e) {
			Log.i(Constants.TAG, "searchAll query: " + songSearchQuery);
			Log.e(Constants.TAG, "RE - Error encountered on searchAll for " + key + "- " + tableName + " :" + e.getMessage());
			throw e;
		}

		return allsongs;
	}

	/**
	 * Exact-match counterpart of searchAll, used to list one category, such as a volume or month,
	 * always ordered by title and then artist.
	 */
	public Cursor searchByType(String searchParam, String searchValue, String key) {
		if (songsDB == null) {
			songsDB = this.getReadableDatabase();
		}

		String singleSearch = Constants.UPDATE_VOLUME;

		if (Constants.HDD_PLAYER.equalsIgnoreCase(key)){
			singleSearch = Constants.UPDATE_MONTHLY;

			// For HDD a search value of "New" means the newest month, so it becomes Month =
			// HDD_VOLUME, for example Month = '2021-03'.
			if ("New".equalsIgnoreCase(searchValue)) {
				searchValue = HDD_VOLUME;
				searchParam = Constants.UPDATE_MONTHLY;
			}
		}

		String songSearchQuery = "SELECT Artist, Title, Icon, Number, Favorite, "
				+ singleSearch
				+ ", _id FROM "
				+ tableName
				+ " WHERE "
				+ searchParam + " = ?"
				+ " ORDER BY Title, Artist ASC";

		// Only non-HDD searches use the Volume column, and for them "Regional" also leaves out
		// BMB_VOLUME.
		if ("Volume".equalsIgnoreCase(singleSearch)
				&& "Regional".equalsIgnoreCase(searchValue)) {
			songSearchQuery = "SELECT Artist, Title, Icon, Number, Favorite, "
					+ singleSearch
					+ ", _id FROM "
					+ tableName
					+ " WHERE "
					+ searchParam
					+ " = ?"
					+ " AND Volume != '" + BMB_VOLUME +"' ORDER BY Title, Artist ASC";
		}

		return songsDB.rawQuery(songSearchQuery, new String[]{searchValue});
	}

	/**
	 * Looks up the stored song list by playlistTable and playlistName, but selects the songs from
	 * the current tableName field, sorted by title only.
	 */
	public Cursor searchByPlaylist(String playlistName, String playlistTable, String key){
		if(songsDB == null){
			songsDB = this.getReadableDatabase();
		}

		String playlistSongsQuery = "SELECT _id, playlist_songs FROM favorites WHERE table_name = ?"
				+ " AND playlist_name = ?";

		// The first matching row is read without checking moveToFirst, so a matching playlist row
		// is expected to exist.
		Cursor songsNumbers = songsDB.rawQuery(playlistSongsQuery, new String[]{playlistTable, playlistName});
		songsNumbers.moveToFirst();
		String playlistSongs = songsNumbers.getString(1);
		songsNumbers.close();

		String singleSearch = Constants.UPDATE_VOLUME;

		if (Constants.HDD_PLAYER.equalsIgnoreCase(key)){
			singleSearch = Constants.UPDATE_MONTHLY;
		}


		// Song numbers go straight into the SQL text, so toNumberList first reduces them to plain
		// integers.
		String songSearchQuery = "SELECT Artist, Title, Icon, Number, Favorite, "
				+ singleSearch
				+ ", _id FROM "
				+ tableName
				+ " WHERE Number IN (" +  toNumberList(playlistSongs) + ") ORDER BY Title ASC";

		return songsDB.rawQuery(songSearchQuery, null);
	}

	/**
	 * Turns a comma list into clean integers: " 12, x,007" gives "12,7", skipping "x" with a
	 * warning; null gives "". Values that overflow a long fail to parse and are skipped too.
	 */
	private static String toNumberList(String songs) {
		StringBuilder numbers = new StringBuilder();
		if (songs == null) {
			return numbers.toString();
		}
		for (String song : songs.split(",")) {
			try {
				long number = Long.parseLong(song.trim());
				if (numbers.length() > 0) {
					numbers.append(",");
				}
				numbers.append(number);
			} catch (NumberFormatException e) {
				Log.w(Constants.TAG, "Skipping invalid song number in playlist");
			}
		}
		return numbers.toString();
	}

	/**
	 * Returns one column, Number, for rows flagged Favorite = '1' in the current table;
	 * copyDatabase reads it as column 0.
	 */
	public Cursor searchFavorites(){
		if(songsDB == null){
			songsDB = this.getReadableDatabase();
		}

		String songFavQuery = "SELECT Number"
				+ " FROM " + tableName 
				+ " WHERE Favorite = '1'";

		return songsDB.rawQuery(songFavQuery, null);
	}

	/**
	 * Uses SELECT *, and exportList reads columns 1 to 3 by position as table_name, playlist_name
	 * and playlist_songs, so those positions depend on the favorites table's column order.
	 */
	public Cursor loadFavoritesList() {
		if(songsDB == null){
			songsDB = this.getReadableDatabase();
		}

		String favListQuery = "SELECT * FROM favorites"
				+ " WHERE table_name = ?"
				+ " ORDER BY playlist_name ASC";

		return songsDB.rawQuery(favListQuery, new String[]{tableName});
	}

	/**
	 * Lists the distinct Volume, or for HDD the Month, values of the current table in descending
	 * text order, skipping nulls; errors are logged and the entries read so far are returned.
	 */
	public List<String> getUpdateList(String key) {
		if (songsDB == null) {
			songsDB = this.getReadableDatabase();
		}

		Log.i(Constants.TAG, "getUpdateList: songsDB is null: " + (songsDB == null));

		List<String> updates = new ArrayList<String>();

		if (songsDB != null) {
			Log.i(Constants.TAG, "getUpdateList: songsDB is open: " + songsDB.isOpen());

			String singleSearch = Constants.UPDATE_VOLUME;
			if (Constants.HDD_PLAYER.equalsIgnoreCase(key)) {
				singleSearch = Constants.UPDATE_MONTHLY;
			}
			Cursor updateSet;
			String countQuery = "SELECT DISTINCT " + singleSearch + " FROM "
					+ tableName + " ORDER BY " + singleSearch + " DESC";

			try {
				updateSet = songsDB.rawQuery(countQuery, null);

				while (updateSet.moveToNext()) {
					String update = updateSet.getString(0);
					if (update != null) {
						if (Constants.UPDATE_MONTHLY.equalsIgnoreCase(singleSearch)) {
							// Months are stored as "2021-03" and shown as "2021-Mar".
							update = monthToTextMapper(update);
						}
						updates.add(update);
					}
				}

				updateSet.close();

				//leave out the newest BMB volumes
				if (updates.size() > 0
						&& BMB_VOLUME_PLUS.equalsIgnoreCase(updates.get(0))) {
					// Only the first entry is checked, once against each constant, so an excluded
					// volume is removed only while it sorts at the head of the list.
					updates.remove(0);
				}

				if (updates.size() > 0
						&& BMB_VOLUME.equalsIgnoreCase(updates.get(0))) {
					updates.remove(0);
				}
			} catch (SQLiteException e) {
				Log.e(Constants.TAG, "SQE - Error getting update list for " + key + "-" + tableName + " : " + e.getMessage());
			} catch (RuntimeException e) {
				Log.e(Constants.TAG, "RE - Error getting update list for " + key + "-" + tableName + " :" + e.getMessage());
			}
		}
		return updates;
	}

	/**
	 * Keeps the first five characters and maps the rest, so "2021-03" becomes "2021-Mar"; it
	 * relies on initializeMonthsMap having run.
	 */
	public String monthToTextMapper(String monthKey){
		return monthKey.substring(0, 5) + MONTH_TO_TXT.get(monthKey.substring(5));
	}

	/**
	 * Each map is the exact inverse of the other, so the text produced by monthToTextMapper
	 * converts back in searchAll.
	 */
	private void initializeMonthsMap(){
		MONTH_TO_TXT = new HashMap<String, String>();
		MONTH_TO_TXT.put("01", "Jan");
		MONTH_TO_TXT.put("02", "Feb");
		MONTH_TO_TXT.put("03", "Mar");
		MONTH_TO_TXT.put("04", "Apr");
		MONTH_TO_TXT.put("05", "May");
		MONTH_TO_TXT.put("06", "Jun");
		MONTH_TO_TXT.put("07", "Jul");
		MONTH_TO_TXT.put("08", "Aug");
		MONTH_TO_TXT.put("09", "Sep");
		MONTH_TO_TXT.put("10", "Oct");
		MONTH_TO_TXT.put("11", "Nov");
		MONTH_TO_TXT.put("12", "Dec");
		MONTH_TO_TXT.put("", "");

		MONTH_TO_DIG = new HashMap<String, String>();
		MONTH_TO_DIG.put("Jan", "01");
		MONTH_TO_DIG.put("Feb", "02");
		MONTH_TO_DIG.put("Mar", "03");
		MONTH_TO_DIG.put("Apr", "04");
		MONTH_TO_DIG.put("May", "05");
		MONTH_TO_DIG.put("Jun", "06");
		MONTH_TO_DIG.put("Jul", "07");
		MONTH_TO_DIG.put("Aug", "08");
		MONTH_TO_DIG.put("Sep", "09");
		MONTH_TO_DIG.put("Oct", "10");
		MONTH_TO_DIG.put("Nov", "11");
		MONTH_TO_DIG.put("Dec", "12");
		MONTH_TO_DIG.put("", "");
	}

	/**
	 * Replaces the song list of the named playlist in the current table; if no playlist has that
	 * name, nothing changes.
	 */
	public void updateFavorites(String listName, String songs){
		if(songsDB == null){
			songsDB = this.getWritableDatabase();
		}

		String favoriteQuery = "UPDATE favorites SET playlist_songs = ?"
				+ " WHERE playlist_name = ?"
				+ " AND table_name = ?" ;

		songsDB.execSQL(favoriteQuery, new Object[]{songs, listName, tableName});
	}

	/**
	 * Deletes by name only within the current table, so playlists with the same name in other
	 * tables are kept.
	 */
	public void removePlaylist(String listName){
		if(songsDB == null){
			songsDB = this.getWritableDatabase();
		}

		String favoriteQuery = "DELETE from favorites"
				+ " WHERE playlist_name = ?"
				+ " AND table_name = ?" ;

		songsDB.execSQL(favoriteQuery, new Object[]{listName, tableName});
	}

	/**
	 * Returns false, and changes nothing, when newName is already used in the current table.
	 */
	public boolean renamePlaylist(String oldName, String newName){
		if(songsDB == null){
			songsDB = this.getReadableDatabase();
		}

		String selectCheck = "SELECT * FROM favorites WHERE table_name = ?"
				+" AND playlist_name = ?";
		Cursor check = songsDB.rawQuery(selectCheck, new String[]{tableName, newName});

		if(check != null && check.getCount() != 0){
			check.close();
			return false;
		} else {
			if (check != null) {
				check.close();
			}

			// The static connection is switched to the writable one before the UPDATE.
			songsDB = this.getWritableDatabase();

			String favoriteQuery = "UPDATE favorites SET playlist_name = ?"
					+ " WHERE playlist_name = ?"
					+ " AND table_name = ?" ;

			songsDB.execSQL(favoriteQuery, new Object[]{newName, oldName, tableName});

			return true;
		}
	}

	/**
	 * Uses the current tableName field; the three-argument form lets copyDatabase restore
	 * playlists into any table.
	 */
	public boolean addNewFavorites(String listName, String songs){

		return addNewFavorites(listName, songs, tableName);
	}

	/**
	 * The tableName parameter hides the field, so both the duplicate check and the insert use the
	 * given table; the method returns false and adds nothing when that table already has a
	 * playlist with this name.
	 */
	public boolean addNewFavorites(String listName, String songs, String tableName){
		if(songsDB == null){
			songsDB = this.getReadableDatabase();
		}

		String selectCheck = "SELECT * FROM favorites WHERE table_name = ?"
				+" AND playlist_name = ?";
		Cursor check = songsDB.rawQuery(selectCheck, new String[]{tableName, listName});

		if(check != null && check.getCount() != 0){
			check.close();
			return false;
		} else {
			if (check != null) {
				check.close();
			}

			songsDB = this.getWritableDatabase();

			String favoriteQuery = "INSERT INTO favorites ("
					+ "'table_name'"
					+ ", " + "'playlist_name'"
					+ ", " + "'playlist_songs'"
					+ ") VALUES (?, ?, ?)";

			songsDB.execSQL(favoriteQuery, new Object[]{tableName, listName, songs});

			return true;
		}
	}

	/**
	 * Writes the row the caller's cursor is already positioned on; nothing is written, and no
	 * message shown, when external storage is not mounted.
	 */
	public void exportList(Cursor cursor, boolean toast){
		if(isExternalStorageWritable()){
			//Organize playlist data into json format
			JSONObject playlist = new JSONObject();
			playlist.put("table_name", cursor.getString(1));
			playlist.put("playlist_name", cursor.getString(2));
			playlist.put("playlist_songs", cursor.getString(3));

			try{
				createPlatinumBackupDir();
				// The file name is the playlist name plus the table index, for example "Party" in
				// songlist_ks (index 5) gives Party_5.pbk, and exporting again with the same name
				// overwrites that file.
				File file = new File(platinumBackupDirectory,  cursor.getString(2) + "_" + fileIdx + ".pbk");
				file.createNewFile();

				BufferedWriter writer = new BufferedWriter(new FileWriter(file));        
				writer.write(playlist.toString());
				writer.close();
				if(toast){
					Toast.makeText(context, cursor.getString(2) + " playlist successfully exported to /Download/Platinum folder", Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception ex){
				// The failure message is shown even when toast is false.
				Toast.makeText(context, " EXPORT FAILED! ", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Exports each playlist of the current table; the cursor starts before the first row, so
	 * moveToNext visits every row.
	 */
	public void exportAllLists(){
		Cursor playlistCursor = loadFavoritesList();

		while (playlistCursor.moveToNext()) {
			exportList(playlistCursor, false);
		}

		// The reported count is the cursor row count, whether or not each single export succeeded.
		Toast.makeText(context, "Successfully exported " + playlistCursor.getCount() 
				+ " lists to /Download/Platinum folder", Toast.LENGTH_LONG).show();
		playlistCursor.close();
	}

	/**
	 * Returns null when the Platinum folder does not exist, since File.listFiles gives null for a
	 * path that is not a directory.
	 */
	public File[] retrieveFileList(){
		return (new File(platinumBackupDirectory)).listFiles(new FileFilter(){
			@Override
			public boolean accept(File pathname) {
				// Keeps subfolders plus files exported from the current table, matched by their
				// "_fileIdx.pbk" suffix in lower case.
				return pathname.getName().toLowerCase().endsWith("_" + fileIdx + ".pbk") || pathname.isDirectory();
			}});
	}

	/**
	 * filesToImport holds the chosen file names. An existing list with the same name gets the
	 * file's songs. Files of another table count as mismatched. Unreadable files are counted apart.
	 */
	public void importList(ArrayList filesToImport, File[] chosenFiles){
		JSONParser parser = new JSONParser();
		int nonMatchedFileCnt = 0;
		int unreadFileCnt = 0;
		for(File playlistFile : chosenFiles){
			if(filesToImport.contains(playlistFile.getName())){
				try (FileReader reader = new FileReader(playlistFile.getAbsolutePath())) {
					JSONObject playlist = (JSONObject)parser.parse(reader);

					String name = (String)playlist.get("playlist_name");
					String songs = (String)playlist.get("playlist_songs");
					// A file counts as matching only when its table_name equals the current
					// tableName; an existing playlist with the same name has its songs replaced.
					if(((String)playlist.get("table_name")).equals(tableName)){
						if(!addNewFavorites(name, songs)){
							updateFavorites(name, songs);
						}
					} else {
						//wrong file type selected
						nonMatchedFileCnt++;
					}

				} 
				catch (ParseException e) { unreadFileCnt++; e.printStackTrace(); } 
				catch (FileNotFoundException e) { unreadFileCnt++; e.printStackTrace(); } 
				catch (IOException e) { unreadFileCnt++; e.printStackTrace(); }
			}   
		}
		// Totals come from filesToImport; with 5 chosen, 1 unreadable and 1 mismatched, the
		// message reads "Imported 3 out of 5", and it reports only the read failure even though
		// the mismatch was subtracted.
		int totalFiles = filesToImport.size();
		String message = "";

		if(unreadFileCnt > 0){
			message = "Imported " + (totalFiles - nonMatchedFileCnt - unreadFileCnt)
					+ " out of " + totalFiles + " favorites list. Failed to read "
					+ unreadFileCnt + " " + (unreadFileCnt == 1 ? "list" : "lists") + ".";
		}
		else if(nonMatchedFileCnt > 0){
			if(nonMatchedFileCnt == totalFiles){
				message = "Failed to import favorites due to mismatched player type.";
			}
			else{
				message = "Imported " + (totalFiles - nonMatchedFileCnt)
						+ " out of " + totalFiles + " favorites list. Failed to import "
						+ nonMatchedFileCnt + " " + (nonMatchedFileCnt == 1 ? "list" : "lists") + " due to mismatched player type.";
			}
		}
		else{
			message = "Successfully imported " + totalFiles + " favorites " 
					+ (totalFiles == 1 ? " list" : " lists");
		}

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		// True only for MEDIA_MOUNTED, so storage mounted read-only counts as not writable.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * mkdir creates only the last level, so the Downloads folder must already exist.
	 */
	public void createPlatinumBackupDir(){
		// Get the directory inside the user's public downloads directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "Platinum");
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Also sets fileIdx to the table's index in DB_TABLES; a name not in the list keeps the
	 * previous fileIdx.
	 */
	public void setTableName(String tableName){
		this.tableName = tableName;
		for(int i = 0; i < DB_TABLES.size(); i++){
			if(tableName.equals(DB_TABLES.get(i))){
				fileIdx = i;
				break;
			}
		}
	}

	/**
	 * Every connection the helper opens runs with write-ahead logging turned off, so no separate
	 * -wal file is used beside the database file that copyDatabase replaces.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.disableWriteAheadLogging();
	}

	/**
	 * Left empty because the tables come from the copied asset, and version changes are handled by
	 * the recopy in createDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Holds one favorites row in memory while copyDatabase replaces the database file.
	 */
	private class PlayList {

		private String playListName;
		private String playListSongs;

		private String tableName;

		public String getPlayListName() {
			return playListName;
		}

		public void setPlayListName(String playListName) {
			this.playListName = playListName;
		}

		public String getPlayListSongs() {
			return playListSongs;
		}

		public void setPlayListSongs(String playListSongs) {
			this.playListSongs = playListSongs;
		}

		public String getTableName() {
			return tableName;
		}

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
	}

}
