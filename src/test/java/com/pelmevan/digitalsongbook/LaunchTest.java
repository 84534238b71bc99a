/*
 * Tests the start-up chain: the splash screen's timed hand-off to the intro, Back on the splash,
 * and the intro's pages, Skip button and one-time showing. Each test builds activities with
 * Robolectric and reads the next started activity from the shadow, since nothing is really
 * launched.
 */
package com.pelmevan.digitalsongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	/**
	 * Takes the next started intent off the activity's shadow; if none was started it is null and
	 * this throws.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensIntroAfterFourSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The main looper is advanced by hand: at 3.9 s nothing has started, and the remaining 100
		// ms reach the four-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(IntroActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnSplashOpensNoIntro() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		// Five seconds is past the splash delay, so a start still pending would have happened by
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void introShowsItsPagesOnceThenSearchOpensStraightAway() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Button next = (Button) intro.findViewById(R.id.btn_next);
		assertEquals("Next", next.getText().toString());
		// Two clicks move through the three pages from index 0 to 2, the last one.
		click(next);
		click(next);
		assertEquals("Start", next.getText().toString());
		assertEquals(View.GONE, intro.findViewById(R.id.btn_skip).getVisibility());
		click(next);
		assertEquals(SearchActivity.class.getName(), next(intro));
		assertTrue(intro.isFinishing());

		// The first intro cleared the first-launch flag, so this one starts search from onCreate
		// and finishes without showing a page.
		IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(SearchActivity.class.getName(), next(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void skipEndsTheIntro() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		click(intro.findViewById(R.id.btn_skip));
		assertEquals(SearchActivity.class.getName(), next(intro));
		assertTrue(intro.isFinishing());
	}
}
