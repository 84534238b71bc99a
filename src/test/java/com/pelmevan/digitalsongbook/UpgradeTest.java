/*
 * Checks what the app does on its next start when the stored database's version is below the
 * app's: the test changes a title, flags a song as favourite, adds a playlist and sets version 97,
 * then starts a new process and expects version 98, the title back to Hello, and both user
 * playlists kept.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

public class UpgradeTest extends AppTest {

	/**
	 * Returns the first column of the first row as text, or null when the query finds no rows.
	 */
	private static String one(SQLiteDatabase db, String sql, String... args) {
		try (Cursor cursor = db.rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	@Test
	public void aNewDatabaseVersionIsCopiedAgainKeepingPlaylistsAndFavoriteSongs() throws Exception {
		SearchActivity activity = start();
		String path = activity.getDatabasePath("platinumSongs").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE songlist SET Title = ? WHERE Number = ?", new Object[] { "Old title", 10003 });
		db.execSQL("UPDATE songlist SET Favorite = '1' WHERE Number = ?", new Object[] { 10004 });
		db.execSQL("INSERT INTO favorites (table_name, playlist_name, playlist_songs) VALUES (?, ?, ?)",
				new Object[] { "songlist_ks", "Mine", "60003" });
		db.setVersion(97);
		db.close();

		newProcess();
		start();
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(98, db.getVersion());
		assertEquals("Hello", one(db, "SELECT Title FROM songlist WHERE Number = ?", "10003"));
		assertEquals("60003", one(db, "SELECT playlist_songs FROM favorites WHERE playlist_name = ?", "Mine"));
		// Song 10004 was flagged only through its Favorite column, yet it is expected in the My
		// favorites list between 10002 and 10005.
		assertEquals("10002,10004,10005", one(db, "SELECT playlist_songs FROM favorites WHERE table_name = ? AND playlist_name = ?",
				"songlist", "My favorites"));
		assertEquals("10001,10002", one(db, "SELECT playlist_songs FROM favorites WHERE playlist_name = ?", "Party"));
		db.close();
	}
}
