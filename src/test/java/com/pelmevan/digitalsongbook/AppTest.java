package com.pelmevan.digitalsongbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts SearchActivity as the intro does and works its screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** A new test is a new process: the connection that DatabaseHelper keeps is gone. */
	@Before
	public void newProcess() throws Exception {
		Field songsDB = DatabaseHelper.class.getDeclaredField("songsDB");
		songsDB.setAccessible(true);
		songsDB.set(null, null);
	}

	static SearchActivity start() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** The newest dialog shown that holds a view with this id. */
	static Dialog dialogWith(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a button of the main screen by its label. */
	static void tap(SearchActivity activity, String label) {
		click(withText(activity.getWindow().getDecorView(), label));
	}

	/** Taps a player's button in the open player chooser. */
	static void choosePlayer(int button) {
		click(dialogWith(button).findViewById(button));
	}

	static void tapTab(SearchActivity activity, int position) {
		click(((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(position));
	}

	static ListView page(SearchActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		return ((ResultsPagerAdapter) pager.getAdapter()).getFragment(position).getListView();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
