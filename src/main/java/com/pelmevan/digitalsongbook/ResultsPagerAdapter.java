package com.pelmevan.digitalsongbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

// Extend the Adapter class to define the adapter for search result tabs
public class ResultsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keys 0 to 6 are tab positions, and ResultsFragment treats 6 as Favorites.
     */
    Map<Integer, ResultsFragment> fragmentMap = new HashMap<Integer, ResultsFragment>();
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are passed when the adapter is created
    int NumbOfTabs; // Store the number of tabs
    boolean enableRemote;
    ResultsFragment searchList;
    ResultsFragment newList;
    ResultsFragment trainingList;
    ResultsFragment regionalList;
    ResultsFragment gospelList;
    ResultsFragment kidsList;
    ResultsFragment favoritesList;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ResultsPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs,
                               String dbName, boolean enableRemote, String indexBy, String playerType) {
        // All seven fragments are built and configured here, before any of them is attached. This
        // matters because ResultsFragment reads its settings when its activity is created.
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.enableRemote = enableRemote;
        this.searchList = createResultsFragment("Search", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(0, searchList);
        this.newList = createResultsFragment("New", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(1, newList);
        this.trainingList = createResultsFragment("Training", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(2, trainingList);
        this.regionalList = createResultsFragment("Regional", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(3, regionalList);
        this.gospelList = createResultsFragment("Gospel", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(4, gospelList);
        this.kidsList = createResultsFragment("Kids", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(5, kidsList);
        this.favoritesList = createResultsFragment("Favorites", dbName, enableRemote, indexBy, playerType);
        this.fragmentMap.put(6, favoritesList);
    }

    private ResultsFragment createResultsFragment(String searchType, String dbName,
                                                  Boolean enableRemote, String indexBy,
                                                  String playerType ) {
        ResultsFragment fragment = new ResultsFragment();
        fragment.setSearchType(searchType);
        fragment.setTableName(dbName);
        fragment.setEnableRemote(enableRemote);
        fragment.setIndexBy(indexBy);
        // Fast scroll is turned on for every tab.
        fragment.setEnableFastScroll(true);
        fragment.setPlayerType(playerType);

        return fragment;
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        // Always returns the same pre-built instance for a position. Positions outside 0 to 6
        // return null, so NumbOfTabs must not exceed 7.
        Fragment result = null;
        switch (position) {
            case 0:
                // TODO remove magic numbers
                fragmentMap.put(0, searchList);
                result = searchList;
                break;
            case 1:
                fragmentMap.put(1, newList);
                result = newList;
                break;
            case 2:
                fragmentMap.put(2, trainingList);
                result = trainingList;
                break;
            case 3:
                fragmentMap.put(3, regionalList);
                result = regionalList;
                break;
            case 4:
                fragmentMap.put(4, gospelList);
                result = gospelList;
                break;
            case 5:
                fragmentMap.put(5, kidsList);
                result = kidsList;
                break;
            case 6:
                fragmentMap.put(6, favoritesList);
                result = favoritesList;
                break;
        }

        return result;
    }

    // After a restore the pager shows the fragments that the FragmentManager brought back, not the
    // ones getItem returns, so the map keeps the fragment that each position actually shows.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ResultsFragment fragment = (ResultsFragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries, or this throws ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    public ResultsFragment getFragment(int id) {
        // Returns null for any id outside 0 to 6.
        return fragmentMap.get(id);
    }
}
