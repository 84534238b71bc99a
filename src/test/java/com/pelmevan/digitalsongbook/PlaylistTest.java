/*
 * Tests the favorite playlists: listing a list's songs on the favorites tab, adding a song to a
 * new or existing list from its options dialog, removing it, and the playlist menu's rename,
 * remove, export and import. Results are checked on screen and in the favorites table, read
 * straight from the copied database file. Lists belong to a player through table_name, so
 * switching player changes which lists can be chosen, and an import naming another player's table
 * is refused.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlaylistTest extends AppTest {

	/** The songs of a playlist as stored, or null where there is no such list. */
	private static String songsOf(SearchActivity activity, String table, String name) {
		// A separate read-only connection, closed in finally, so each check reads the file as
		// stored rather than through the app's own connection.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("platinumSongs").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Songs are kept as one comma-separated string of numbers, such as 10005,10002, keyed by
		// the player's table and the list name.
		try (Cursor cursor = db.rawQuery("SELECT playlist_songs FROM favorites WHERE table_name = ? AND playlist_name = ?",
				new String[] { table, name })) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private static void showFavorites(SearchActivity activity, int playlist) {
		// Tab 6 is the favorites tab; the spinner index picks the list, and at the start index 1
		// selects Party.
		tapTab(activity, 6);
		((Spinner) activity.findViewById(R.id.playlist_spinner)).setSelection(playlist);
		// The spinner's selection is handled on the main looper, so it is idled before the list is
		// read.
		idle();
	}

	private static Dialog songOptions(ListView list, int position) {
		// The fav icon of a row opens the song's options; that dialog is found by its add_to_new
		// button.
		click(row(list, position).findViewById(R.id.fav));
		return dialogWith(R.id.add_to_new);
	}

	private static Dialog menu(SearchActivity activity, int item) {
		// The menu's items are reached by opening it from the edit button on the playlist bar.
		click(activity.findViewById(R.id.edit_playlist_button));
		Dialog menu = dialogWith(R.id.fav_menu);
		click(menu.findViewById(item));
		return menu;
	}

	/** Types a name, saves it, and gives the message shown. */
	private static String save(Dialog dialog, String name, int edit, int save, int error) {
		((EditText) dialog.findViewById(edit)).setText(name);
		click(dialog.findViewById(save));
		// Read after the click from the same dialog, whether or not it has closed.
		return ((TextView) dialog.findViewById(error)).getText().toString();
	}

	private static String saveNew(Dialog options, String name) {
		return save(options, name, R.id.new_edit, R.id.save_new, R.id.error_msg);
	}

	private static String rename(Dialog dialog, String name) {
		return save(dialog, name, R.id.new_name, R.id.save_rename, R.id.error_msg_rename);
	}

	@Test
	public void choosingAPlaylistOnTheFavoritesTabListsItsSongs() {
		SearchActivity activity = start();
		showFavorites(activity, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playlist_bar_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.search_bar_layout).getVisibility());
		ListView songs = page(activity, 6);
		assertEquals(2, songs.getCount());
		assertEquals("Bohemian Rhapsody", text(row(songs, 0), R.id.title));
		assertEquals("Don't Know Why", text(row(songs, 1), R.id.title));
	}

	@Test
	public void songOptionsAddToNewAndExistingListsAndRemoveFromAList() {
		SearchActivity activity = start();
		ListView results = page(activity, 0);
		Dialog options = songOptions(results, 0);
		assertTrue(options.isShowing());
		assertEquals("10005", ((TextView) options.findViewById(R.id.number_text)).getText().toString());
		click(options.findViewById(R.id.add_to_new));
		// Blank, a slash and an existing name are each refused with their own message; Party
		// already exists for this player.
		assertEquals("Playlist name cannot be blank!", saveNew(options, ""));
		assertEquals("Invalid name format! Special characters are not allowed!", saveNew(options, "a/b"));
		assertEquals("List name is already existing!", saveNew(options, "Party"));
		// A space, a hyphen and a digit are all accepted, and the dialog closes on success.
		saveNew(options, "My List-2");
		assertFalse(options.isShowing());
		// Song 10005 is the first row of the results page.
		assertEquals("10005", songsOf(activity, "songlist", "My List-2"));

		// The options dialog of the second row is the same dialog object, so the reference from
		// the first row still works.
		songOptions(results, 1);
		click(options.findViewById(R.id.add_to_existing));
		ListView lists = (ListView) options.findViewById(R.id.playlists_listview);
		// Row 0 is My List-2, so appending song 10002 gives 10005,10002 in the order the songs
		// were added.
		assertEquals(2, lists.getCount());
		lists.performItemClick(row(lists, 0), 0, 0);
		idle();
		assertEquals("10005,10002", songsOf(activity, "songlist", "My List-2"));

		// Another player with no list of its own.
		tap(activity, "Player");
		choosePlayer(R.id.bravo_button);
		songOptions(page(activity, 0), 0);
		click(options.findViewById(R.id.add_to_existing));
		assertEquals("No existing list found!", ((TextView) options.findViewById(R.id.error_msg)).getText().toString());
		click(options.findViewById(R.id.cancel_existing));
		click(options.findViewById(R.id.cancel_add));

		tap(activity, "Player");
		choosePlayer(R.id.bmb_button);
		// Back on BMB, index 1 now selects My List-2, whose first song 10005 is removed below.
		showFavorites(activity, 1);
		options = songOptions(page(activity, 6), 0);
		// remove_from_list is visible when the options are opened from a row of the favorites tab.
		assertEquals(View.VISIBLE, options.findViewById(R.id.remove_from_list).getVisibility());
		click(options.findViewById(R.id.remove_from_list));
		assertEquals("10002", songsOf(activity, "songlist", "My List-2"));
		// Removing updates both the stored string and the list on screen.
		assertEquals(1, page(activity, 6).getCount());
	}

	@Test
	public void playlistMenuRenamesRemovesExportsAndImports() throws Exception {
		SearchActivity activity = start();
		// Export writes to public external storage, so the permission and a mounted state are set
		// first.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		showFavorites(activity, 1);

		menu(activity, R.id.rename_playlist);
		Dialog options = dialogWith(R.id.save_rename);
		// The rename box starts with the list's current name.
		assertEquals("Party", ((EditText) options.findViewById(R.id.new_name)).getText().toString());
		assertEquals("Playlist name cannot be blank!", rename(options, ""));
		// An exclamation mark counts as a special character.
		assertEquals("Invalid name format! Special characters are not allowed!", rename(options, "Party!"));
		assertEquals("List name is already existing!", rename(options, "Party"));
		rename(options, "Dance");
		assertFalse(options.isShowing());
		assertEquals("10001,10002", songsOf(activity, "songlist", "Dance"));

		menu(activity, R.id.export_all_playlists);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Platinum");
		// Dance is written as Dance_0.pbk in the Platinum folder of Downloads.
		assertTrue(new File(folder, "Dance_0.pbk").isFile());

		((Spinner) activity.findViewById(R.id.playlist_spinner)).setSelection(1);
		idle();
		// Removal asks for confirmation inside the menu dialog before the list is deleted.
		Dialog menu = menu(activity, R.id.remove_playlist);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.remove_confirmation).getVisibility());
		click(menu.findViewById(R.id.remove_yes));
		assertEquals(null, songsOf(activity, "songlist", "Dance"));

		// A second file in the same JSON shape, written by hand, names a REYNA table while the
		// app's player is BMB.
		try (FileWriter other = new FileWriter(new File(folder, "Ballads_0.pbk"))) {
			other.write("{\"table_name\":\"songlist_reyna\",\"playlist_name\":\"Ballads\",\"playlist_songs\":\"30001\"}");
		}
		menu(activity, R.id.import_playlist);
		// The import list is read from the dialog that rename used, so the same dialog serves
		// both.
		ListView files = (ListView) options.findViewById(R.id.import_playlists_listview);
		// Two files: the exported Dance list and the hand-written one.
		assertEquals(2, files.getCount());
		files.setItemChecked(0, true);
		files.setItemChecked(1, true);
		click(options.findViewById(R.id.import_lists));
		// Dance comes back with its songs, and the REYNA file is counted as failed in the toast.
		assertEquals("10001,10002", songsOf(activity, "songlist", "Dance"));
		assertEquals("Imported 1 out of 2 favorites list. Failed to import 1 list due to mismatched player type.",
				ShadowToast.getTextOfLatestToast());
	}
}
