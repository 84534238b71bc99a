/*
 * Tests searching and browsing on the main screen: search as you type by title or artist, the
 * Clear button, recreation of the screen, browsing volumes or months with the arrow buttons, and
 * the category tabs. Each test starts SearchActivity on the seeded songs and reads results from a
 * pager page's list through the shared helpers. The main looper is idled after each change so the
 * results are in place before they are read.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTest {

	/**
	 * Spinner index 2 puts the search bar into browse mode; index 1, used below, searches by
	 * artist.
	 */
	private static void browse(SearchActivity activity) {
		((Spinner) activity.findViewById(R.id.ta_spinner)).setSelection(2);
		idle();
	}

	@Test
	public void searchAsYouTypeByTitleAndByArtist() {
		SearchActivity activity = start();
		EditText searchBox = (EditText) activity.findViewById(R.id.search_text);
		// Setting the text alone runs the search; no button is pressed.
		searchBox.setText("Don't");
		idle();
		ListView results = page(activity, 0);
		assertEquals(1, results.getCount());
		View song = row(results, 0);
		assertEquals("Don't Know Why", text(song, R.id.title));
		assertEquals("Norah Jones", text(song, R.id.artist));
		// The volume column shows the word Volume and the number.
		assertEquals("Volume 87", text(song, R.id.volume));
		assertEquals("10001", text(song, R.id.number));
		// Each row carries an icon drawable.
		assertNotNull(((ImageView) song.findViewById(R.id.icon)).getDrawable());

		((Spinner) activity.findViewById(R.id.ta_spinner)).setSelection(1);
		// Changing the search mode empties the box.
		idle();
		assertEquals("", searchBox.getText().toString());
		// Searching by artist finds Bohemian Rhapsody.
		searchBox.setText("queen");
		idle();
		assertEquals(1, page(activity, 0).getCount());
		assertEquals("Bohemian Rhapsody", text(row(page(activity, 0), 0), R.id.title));

		// Clear is found by its label inside search_layout.
		click(withText(activity.findViewById(R.id.search_layout), "Clear"));
		assertEquals("", searchBox.getText().toString());
		// The newest BMB volume is left out of BMB results.
		assertEquals(6, page(activity, 0).getCount());
	}

	@Test
	public void resultsShowAndFollowTheSearchBoxAfterTheScreenIsRecreated() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		idle();
		// recreate builds a new activity; the test checks that the new one both shows results and
		// still reacts to its search box.
		controller.recreate();
		idle();
		SearchActivity activity = controller.get();
		assertEquals(6, page(activity, 0).getCount());
		((EditText) activity.findViewById(R.id.search_text)).setText("Don't");
		idle();
		assertEquals(1, page(activity, 0).getCount());
	}

	@Test
	public void browseVolumesNewestFirstLeavingOutTheNewestBmbVolume() {
		SearchActivity activity = start();
		browse(activity);
		EditText volume = (EditText) activity.findViewById(R.id.update_text);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.update_layout).getVisibility());
		// Browsing opens at Volume 87, the newest volume once the newest BMB volume is left out.
		assertEquals("Volume 87", volume.getText().toString());
		assertEquals(3, page(activity, 0).getCount());

		View older = activity.findViewById(R.id.ul_button);
		// ul steps to an older volume and is disabled at 86, the oldest here; ur steps back and is
		// disabled at 87, the newest.
		click(older);
		assertEquals("Volume 86", volume.getText().toString());
		assertEquals(3, page(activity, 0).getCount());
		assertFalse(older.isEnabled());
		click(activity.findViewById(R.id.ur_button));
		assertEquals("Volume 87", volume.getText().toString());
		assertFalse(activity.findViewById(R.id.ur_button).isEnabled());
	}

	@Test
	public void browseMonthsForTheHddPlayer() {
		SearchActivity activity = start();
		// The chooser is still open from the start, so the HDD button is pressed straight away.
		choosePlayer(R.id.hdd_button);
		browse(activity);
		// For HDD the browse value is a year and month, and rows show it in the volume column.
		assertEquals("2021-Mar", ((EditText) activity.findViewById(R.id.update_text)).getText().toString());
		ListView results = page(activity, 0);
		assertEquals(3, results.getCount());
		assertEquals("2021-Mar", text(row(results, 0), R.id.volume));
	}

	@Test
	public void categoryTabsListTheirSongsWithSearchDisabled() {
		SearchActivity activity = start();
		// Tapping a tab moves the pager to that page, and search is disabled away from tab 0.
		tapTab(activity, 2);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(activity.findViewById(R.id.search_text).isEnabled());
		ListView training = page(activity, 2);
		assertEquals(1, training.getCount());
		assertEquals("I Will Always Love You", text(row(training, 0), R.id.title));

		// Regional leaves out the newest BMB volume.
		tapTab(activity, 3);
		assertEquals("Anak", text(row(page(activity, 3), 0), R.id.title));
		// Anak is the only song left on that tab.
		assertEquals(1, page(activity, 3).getCount());
		tapTab(activity, 5);
		assertEquals("I Love You", text(row(page(activity, 5), 0), R.id.title));

		// Back on tab 0 search is enabled again.
		tapTab(activity, 0);
		assertTrue(activity.findViewById(R.id.search_text).isEnabled());
	}
}
