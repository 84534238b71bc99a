/*
 * Shows three intro pages in a ViewPager on the first launch only, then opens the search screen
 * and finishes itself. onCreate checks the first-launch flag before any view is set up, builds a
 * pager whose adapter inflates one layout per page, and wires Skip and Next. showPage redraws the
 * dots and the button state for each selected page. Every way out goes through launchSearchScreen,
 * which clears the flag first, so a later onCreate returns at once without showing a page.
 */
package com.pelmevan.digitalsongbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The intro pages of the first launch, built from the help's layouts. Later launches go straight
 * to SearchActivity; PrefManager remembers that the intro was seen.
 */
public class IntroActivity extends AppCompatActivity {

	/**
	 * Page order; its length sets the pager's page count, the number of dots and which index
	 * counts as the last page.
	 */
	private final int[] layouts = { R.layout.welcome_slide4, R.layout.welcome_slide5, R.layout.welcome_slide6 };

	private PrefManager prefManager;
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private Button btnSkip, btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefManager = new PrefManager(this);
		// Checked before setContentView: on a later launch the method returns here, so the view
		// fields stay null and nothing below runs.
		if (!prefManager.isFirstTimeLaunch()) {
			launchSearchScreen();
			return;
		}

		setContentView(R.layout.help_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnNext = (Button) findViewById(R.id.btn_next);

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// attachToRoot is false because the page is added by hand on the next line; the
				// returned view is the key that isViewFromObject compares.
				View view = LayoutInflater.from(IntroActivity.this).inflate(layouts[position], container, false);
				container.addView(view);
				return view;
			}

			@Override
			public int getCount() {
				return layouts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page the pager releases is removed here and inflated again by instantiateItem
				// if it is shown later.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});

		btnSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				launchSearchScreen();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next goes from page 0 to 1 and from 1 to 2; on page 2 next is 3, equal to
				// layouts.length, so the intro ends instead.
				int next = viewPager.getCurrentItem() + 1;
				if (next < layouts.length) {
					viewPager.setCurrentItem(next);
				} else {
					launchSearchScreen();
				}
			}
		});

		// The listener only fires on a change of page, so the dots and buttons for page 0 are set
		// up here.
		showPage(0);
	}

	/**
	 * Marks the page's dot and, on the last page, turns Next into Start and hides Skip.
	 */
	private void showPage(int position) {
		// Both colour arrays are indexed by the current page, so each needs at least
		// layouts.length entries; all dots share that page's pair of colours.
		int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

		// The dots are rebuilt from scratch on every page change rather than recoloured.
		dotsLayout.removeAllViews();
		for (int i = 0; i < layouts.length; i++) {
			TextView dot = new TextView(this);
			dot.setText(Html.fromHtml("&#8226;"));
			dot.setTextSize(35);
			dot.setTextColor(i == position ? colorsActive[position] : colorsInactive[position]);
			dotsLayout.addView(dot);
		}

		// With three layouts the last page is index 2, where Next reads Start and Skip is gone.
		boolean lastPage = position == layouts.length - 1;
		btnNext.setText(getString(lastPage ? R.string.start : R.string.next));
		btnSkip.setVisibility(lastPage ? View.GONE : View.VISIBLE);
	}

	private void launchSearchScreen() {
		// The flag is cleared on every exit, whether by Skip, by Next on the last page or by an
		// intro already seen.
		prefManager.setFirstTimeLaunch(false);
		startActivity(new Intent(this, SearchActivity.class));
		// Finishing takes the intro off the back stack, so Back on the search screen does not
		// return to it.
		finish();
	}
}
