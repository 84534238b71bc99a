/*
 * Tests the IR remote on a phone whose manufacturer is set before each test: the remote pad and
 * the song reserve send patterns taken from RemoteHelper, the help gains a page, and open dialogs
 * survive a turn to landscape. What was sent is read back from log lines under the IRBlaster tag,
 * each expected to read the carrier frequency then the pattern array.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * An LG phone: its IR blaster sends what the remote's keys and the song reserve ask for.
 */
public class RemoteTest extends AppTest {

	@Before
	public void lgPhone() {
		// Set in @Before so the app sees it when SearchActivity starts in each test.
		ShadowBuild.setManufacturer("lge");
	}

	/**
	 * Collects the message of each IRBlaster log line in order; earlier lines stay until
	 * ShadowLog.clear.
	 */
	private static List<String> sent() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRBlaster")) {
			sent.add(item.msg);
		}
		return sent;
	}

	/**
	 * Builds the line expected for one pattern, such as 38400 Hz [9000, 4500, ...] for an NEC
	 * frame.
	 */
	private static String pattern(int[] pattern) {
		return "38400 Hz " + Arrays.toString(pattern);
	}

	@Test
	public void remoteKeysAndSongReserveSendTheChosenProfilesPatterns() {
		SearchActivity activity = start();
		View remoteButton = activity.findViewById(R.id.remote_button);
		assertEquals(View.VISIBLE, remoteButton.getVisibility());
		click(remoteButton);
		Dialog remote = dialogWith(R.id.button5_btn);
		click(remote.findViewById(R.id.button5_btn));
		click(remote.findViewById(R.id.volume_up_btn));
		// With the default BMB player each key sends exactly one frame, in the order pressed.
		assertEquals(Arrays.asList(pattern(RemoteHelper.bmb_b5), pattern(RemoteHelper.bmb_volumeUp)), sent());
		remote.dismiss();

		// The HDD player asks for a remote profile first.
		tap(activity, "Player");
		choosePlayer(R.id.hdd_button);
		Dialog profiles = dialogWith(R.id.hd10_option);
		assertTrue(profiles.isShowing());
		// Choosing hd10 makes the HD10 patterns the ones sent from now on.
		click(profiles.findViewById(R.id.hd10_option));
		assertFalse(profiles.isShowing());
		assertEquals("HDD ", ((TextView) activity.findViewById(R.id.player_type_text)).getText().toString());

		ListView songs = page(activity, 0);
		// Tapping a result row opens the reserve dialog for that song.
		songs.performItemClick(row(songs, 0), 0, 0);
		idle();
		Dialog reserve = dialogWith(R.id.yes_btn);
		assertEquals("Anak", ((TextView) reserve.findViewById(R.id.title_text)).getText().toString());
		// Lines logged while choosing the player are dropped so only the reserve's frames are
		// compared.
		ShadowLog.clear();
		click(reserve.findViewById(R.id.yes_btn));
		assertFalse(reserve.isShowing());
		// Reserving song 10005 sends its digits 1, 0, 0, 0, 5 as one frame each, then the reserve
		// key.
		assertEquals(Arrays.asList(pattern(RemoteHelper.hd10_b1), pattern(RemoteHelper.hd10_b0), pattern(RemoteHelper.hd10_b0),
				pattern(RemoteHelper.hd10_b0), pattern(RemoteHelper.hd10_b5), pattern(RemoteHelper.hd10_rsrv)), sent());
	}

	@Test
	public void helpHasOneMorePageForTheRemote() {
		SearchActivity activity = start();
		tap(activity, "Help");
		// Four dots, one more than the three in MainScreenTest.
		assertEquals(4, ((LinearLayout) dialogWith(R.id.layoutDots).findViewById(R.id.layoutDots)).getChildCount());
	}

	@Test
	public void turningToLandscapeKeepsThePlayerChooserAndTheRemotePadOpenInTheirLandscapeLayouts() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		idle();
		click(controller.get().findViewById(R.id.remote_button));
		// The +land qualifier changes the resources before the configuration change recreates the
		// activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idle();

		// Both dialogs open before the turn are found showing again after it.
		Dialog remote = dialogWith(R.id.button0_btn);
		assertTrue(remote.isShowing());
		// In landscape the row holding the 0 key has six children.
		assertEquals(6, ((LinearLayout) remote.findViewById(R.id.button0_btn).getParent()).getChildCount());
		Dialog chooser = dialogWith(R.id.bmb_button);
		assertTrue(chooser.isShowing());
		LinearLayout row = (LinearLayout) chooser.findViewById(R.id.bmb_button).getParent();
		// The chooser's buttons sit in a horizontal row in landscape.
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
	}
}
