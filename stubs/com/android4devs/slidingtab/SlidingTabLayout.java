/*
 * Stand-in for the android4devs SlidingTabLayout (no registry serves it), written from its
 * callers: a strip with one tab per page of a ViewPager, each showing the page's icon and title.
 * Tapping a tab shows its page; the tab of the page shown is marked in the colorizer's colour.
 */
package com.android4devs.slidingtab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends LinearLayout {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private Integer[] iconResourceArray = new Integer[0];
	private boolean distributeEvenly;
	private TabColorizer tabColorizer;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setIconResourceArray(Integer[] iconResourceArray) {
		this.iconResourceArray = iconResourceArray;
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(10);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 8, 0, 8);
			if (i < iconResourceArray.length) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResourceArray[i], 0, 0);
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			addView(tab, distributeEvenly ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		markTab(viewPager.getCurrentItem());
	}

	public void selectFirstTab() {
		markTab(0);
	}

	public void resetTabSelection() {
		markTab(0);
	}

	/**
	 * Unlike the library's strip, which draws a coloured indicator line under the selected tab,
	 * this stub only sets the chosen tab's background to the colorizer's colour and clears the
	 * others; with no colorizer set, no tab is marked.
	 */
	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			int color = Color.TRANSPARENT;
			if (i == position && tabColorizer != null) {
				color = tabColorizer.getIndicatorColor(i);
			}
			getChildAt(i).setBackgroundColor(color);
		}
	}
}
