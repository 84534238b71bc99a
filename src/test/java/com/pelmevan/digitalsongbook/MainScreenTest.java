/*
 * Tests what the first start of SearchActivity shows: the songs database copied into place, the
 * player chooser, and a retire notice whose two buttons open a store listing. It also checks that
 * a chosen player is remembered on a new start and that the help pages step through and close. The
 * store buttons are first checked with activity resolution off, so the store's own scheme is
 * started as is. Checking is then turned on and a browser is registered for the two web pages, so
 * the same buttons fall back to web links.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

	/**
	 * The listing path shared by both store schemes and by one store's web link.
	 */
	private static final String STORE_ID = "details?id=com.example.platinumlink2";

	/**
	 * Clicks a notice button and reads the data URI it started; the start is looked up on the
	 * application's shadow, not on the dialog.
	 */
	private static String storePageOpenedBy(Dialog retire, String button) {
		click(withText(retire.getWindow().getDecorView(), button));
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void startCopiesTheSongsAndShowsThePlayerChooserAndTheRetireNotice() {
		SearchActivity activity = start();
		assertTrue(activity.getDatabasePath("platinumSongs").isFile());
		// Several dialogs are open at once, so the chooser is found by one of its buttons.
		assertTrue(dialogWith(R.id.bmb_button).isShowing());

		// The notice is the latest dialog, shown after the chooser.
		Dialog retire = ShadowDialog.getLatestDialog();
		assertTrue(retire.isShowing());
		assertEquals("market://" + STORE_ID, storePageOpenedBy(retire, "Play Store"));
		assertEquals("appmarket://" + STORE_ID, storePageOpenedBy(retire, "AppGallery"));

		// No store app answers: the same listing opens as a web page.
		Application app = RuntimeEnvironment.getApplication();
		// With checking on, an intent that no activity answers fails to start, which sends each
		// button on to its web page, the only intents given a resolver here.
		shadowOf(app).checkActivities(true);
		for (String page : new String[] { "https://play.google.com/store/apps/" + STORE_ID,
				"https://appgallery.cloud.huawei.com/appDetail?pkgName=com.example.platinumlink2" }) {
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new android.content.pm.ActivityInfo();
			browser.activityInfo.packageName = "browser";
			browser.activityInfo.name = "Browser";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		}
		assertTrue(storePageOpenedBy(retire, "Play Store").startsWith("https://play.google.com/"));
		assertTrue(storePageOpenedBy(retire, "AppGallery").startsWith("https://appgallery.cloud.huawei.com/"));

		click(withText(retire.getWindow().getDecorView(), "Close"));
		assertFalse(retire.isShowing());
	}

	@Test
	public void theSongsAreCopiedIntoADatabasesFolderThatAlreadyExists() {
		// The databases folder is made before the start, so the copy has to cope with it already
		// existing.
		RuntimeEnvironment.getApplication().getDatabasePath("platinumSongs").getParentFile().mkdirs();
		SearchActivity activity = start();
		assertTrue(activity.getDatabasePath("platinumSongs").isFile());
		// The same six results as a fresh start without the folder.
		assertEquals(6, page(activity, 0).getCount());
	}

	@Test
	public void choosingAPlayerSwitchesItsSongsAndIsRemembered() {
		SearchActivity activity = start();
		choosePlayer(R.id.reyna_button);
		assertFalse(dialogWith(R.id.bmb_button).isShowing());
		// The label keeps its trailing space.
		assertEquals("REYNA ", ((TextView) activity.findViewById(R.id.player_type_text)).getText().toString());
		// REYNA song numbers begin with 3, against 10005 as the first BMB song in the other tests.
		assertEquals("30005", text(row(page(activity, 0), 0), R.id.number));

		tap(activity, "Player");
		Dialog chooser = dialogWith(R.id.bmb_button);
		assertTrue(chooser.isShowing());
		click(chooser.findViewById(R.id.player_option));
		click(chooser.findViewById(R.id.reyna_button));

		// A second start reads the remembered player, and the chooser found is not showing.
		SearchActivity next = start();
		assertEquals("REYNA ", ((TextView) next.findViewById(R.id.player_type_text)).getText().toString());
		assertEquals("30005", text(row(page(next, 0), 0), R.id.number));
		assertFalse(dialogWith(R.id.bmb_button).isShowing());
	}

	@Test
	public void helpPagesStepThroughToStart() {
		SearchActivity activity = start();
		tap(activity, "Help");
		Dialog help = dialogWith(R.id.btn_next);
		assertTrue(help.isShowing());
		// Three dots, one per help page; on the phone of RemoteTest there are four.
		assertEquals(3, ((LinearLayout) help.findViewById(R.id.layoutDots)).getChildCount());

		Button next = (Button) help.findViewById(R.id.btn_next);
		click(next);
		click(next);
		assertEquals("Start", next.getText().toString());
		click(next);
		assertFalse(help.isShowing());

		// Reopening help starts again at page 0 and reuses the same views, so the old button
		// reference reads Next again.
		tap(activity, "Help");
		assertEquals("Next", next.getText().toString());
		click(help.findViewById(R.id.btn_skip));
		assertFalse(help.isShowing());
	}
}
