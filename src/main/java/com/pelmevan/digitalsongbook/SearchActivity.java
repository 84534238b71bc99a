/*
 * Runs the songbook's main screen: a seven-tab ViewPager of result lists, a search bar whose text
 * and mode spinner drive database queries, a playlist bar on the last tab, and dialogs for
 * choosing a player, managing playlists, showing help and sending infrared remote codes. onCreate
 * loads saved preferences first. setupComponents then detects the IR hardware and builds the
 * pager, and only after that are the dialogs created, because several of them depend on that
 * hardware flag. A player choice flows through refreshContent and setupPlayerPreference, which
 * persist player type, table name and remote type, rebuild the pager adapter and rerun the search.
 * Shared state such as the current tab, the spinner positions and the selected playlist index
 * lives in fields that the anonymous listeners read and write.
 */
package com.pelmevan.digitalsongbook;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.ConsumerIrManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android4devs.slidingtab.SlidingTabLayout;
import com.android4devs.slidingtab.SlidingTabLayout.TabColorizer;
import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialogs are built once and reused, and their click listeners capture views found inside them.
 * Rebuilding a dialog, as onConfigurationChanged does for the player and remote dialogs, replaces
 * those listeners along with the old views.
 */
public class SearchActivity extends AppCompatActivity {

	/**
	 * Action string compared in mUsbReceiver; broadcasts with any other action are ignored there.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Zero-based index of Favorites in Titles (Search is 0, Favorites is 6). Selecting this page
	 * swaps the search bar for the playlist bar and changes which buttons the song options dialog
	 * restores on cancel.
	 */
	static final int FAVORITE_FRAG_POS = 6;
	/**
	 * Third entry of the mode spinner. At this position search reads updateText, which the arrow
	 * buttons step through updateList, instead of the search box, and searchCondition becomes
	 * Volume.
	 */
	private static final int UPDATE_SPINNER_POS = 2;

	// Titles of all tabs
	private CharSequence Titles[] = { "Search", "New", "Training", "Regional", "Gospel", "Kids", "Favorites" };
	/**
	 * Must match the seven Titles and the seven icon resources given to the tab strip, since the
	 * pager adapter is built with this count.
	 */
	private int Numboftabs = 7;
	private ResultsPagerAdapter adapter;

	/**
	 * Created in onCreate only after setupComponents and the dialogs, so code reached from
	 * setupComponents must not use it; every query and playlist change goes through it.
	 */
	private DatabaseHelper databaseHelper;

	private ViewPager pager;
	private SlidingTabLayout tabs;
	private EditText searchBox;
	private EditText updateText;

	public int song_item_layout = R.layout.song_item_tablet;
	/**
	 * Column mode passed to databaseHelper.searchAll. The mode spinner sets it to Title, Artist or
	 * Volume, and setupPlayerPreference resets it to Title.
	 */
	public String searchCondition = "Title";
	/**
	 * Index of the visible pager page, updated by the page change listener; the text watchers run
	 * a search only while it is 0.
	 */
	public int currentFragPos = 0;
	/**
	 * Last position picked in the mode spinner; search compares it with UPDATE_SPINNER_POS to pick
	 * its input field.
	 */
	private int taSpinnerPos = 0;
	/**
	 * Selected row of the playlist spinner, where 0 is the Select a playlist placeholder. It is
	 * persisted per player under playerType + "_playlist_pos".
	 */
	private int playListSpinnerPos = 0;
	/**
	 * Values the arrow buttons step through in Volume mode; reloaded from the database whenever
	 * the player type changes.
	 */
	private List<String> updateList;
	/**
	 * Index into updateList. toggleUpdateButton disables the right arrow at 0 and the left arrow
	 * at the last index.
	 */
	private int updateCtr;

	/**
	 * Text of the last query, taken from updateText or searchBox depending on the mode spinner.
	 */
	public String searchString = "";
	/**
	 * Carrier frequency argument sent with every pattern in triggerIRSignal, for both IR back
	 * ends.
	 */
	private int carrierFreq = 38400;
	/**
	 * Supplies the int[] patterns sent by the remote buttons and by reserveSong. It is null until
	 * onCreate enables the remote for a saved table or setupPlayerPreference builds one from the
	 * chosen remote type.
	 */
	private RemoteProfile remoteProfile = null;
	/**
	 * Key handed to RemoteProfile; the profile dialogs also compare it to preselect a radio
	 * button.
	 */
	private String remoteType = "";
	/**
	 * Set in setupComponents. It decides whether the song, remote and profile dialogs are created,
	 * how many help slides exist and how the player buttons behave.
	 */
	private Boolean hasIRBlaster = false;
	/**
	 * True when Build.MANUFACTURER equals "lge" ignoring case; triggerIRSignal then sends through
	 * irManagerLG instead of irManager.
	 */
	private Boolean isLGDevice = false;
	/**
	 * Persisted under enableRemote and passed into ResultsPagerAdapter each time a pager adapter
	 * is built.
	 */
	private Boolean enableRemote = false;

	/**
	 * Number sent digit by digit when the song dialog's yes or first button is tapped.
	 */
	public String selectedSongNumber = "00000";
	/**
	 * Database table for the current player; loadPreferences defaults it to songlist.
	 */
	private String tableName = "";
	/**
	 * Shown in the header text view and passed to every query. It also prefixes the key under
	 * which the playlist position is saved.
	 */
	public String playerType = "";
	private Boolean showReadmeOption = true;
	private Boolean showRemoteFeatureOption = true;
	/**
	 * When true, onCreate opens the player dialog. The dialog's checkbox stores the inverse of its
	 * checked state here.
	 */
	private Boolean showPlayerOption = true;

	/**
	 * The player and remote dialog layouts are swapped between portrait and landscape variants by
	 * setupComponents and onConfigurationChanged.
	 */
	private int player_layout = R.layout.player_alert_layout;
	private int remote_layout = R.layout.remote_layout;

	// IR Blaster services
	private IRBlaster irManagerLG;
	/**
	 * Only looked up on devices other than "lge" running KitKat or later; otherwise it stays null.
	 */
	private ConsumerIrManager irManager;

	// UI Components
	public Dialog songDialog;
	/**
	 * Song row options: add to an existing playlist, add to a new one, or remove from the selected
	 * playlist. The dialog is built once, so its panels are shown and hidden by the click handlers
	 * rather than recreated.
	 */
	public Dialog songItemOptions;
	/**
	 * Right-aligned menu opened from the playlist bar's edit button on the Favorites tab.
	 */
	public Dialog favMenuDialog;
	/**
	 * Shared by rename and import. Each caller toggles rename_layout and import_layout before
	 * showing it.
	 */
	private Dialog playlistOptionsDialog;
	private Dialog playerDialog;
	/**
	 * Ticking this box stores showPlayerOption as false, so the next onCreate skips the player
	 * dialog.
	 */
	private CheckBox playerCheckBox;
	private Dialog helpDialog;
	private Dialog remoteDialog;
	/**
	 * The profile pickers belong to player buttons that offer a remote choice:
	 * remoteProfileDialog1 to hdd, 2 to x and 3 to bmb.
	 */
	private Dialog remoteProfileDialog1;
	private Dialog remoteProfileDialog2;
	private Dialog remoteProfileDialog3;
	/**
	 * Shown at the end of every onCreate and closed through closeRetireDialog.
	 */
	private Dialog retireDialog;

	/**
	 * Startup order matters: preferences first, then views and IR detection, then the dialogs,
	 * then the database helper. The retire dialog is shown last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_main);

		// Restores three fields, but loadPreferences below reassigns tableName and remoteType from
		// preferences, so only searchCondition keeps its restored value.
		if (savedInstanceState != null) {
			searchCondition = savedInstanceState.getString("searchCondition");
			tableName = savedInstanceState.getString("tableName");
			remoteType = savedInstanceState.getString("remoteType");
		} 

		// Must run before setupComponents, which shows playerType in the header and passes
		// tableName, enableRemote and playerType to the pager adapter.
		loadPreferences();
		// Initialize component; register components and listeners
		setupComponents();

		// Dialogs
		createPlayerAlert(player_layout);
		// These dialogs are created after setupComponents because createHelpDialog and the block
		// below read hasIRBlaster, which setupComponents sets.
		createSongOptionsDialog();
		createPlaylistMenuDialog();
		createPlaylistOptionsDialog();
		createHelpDialog();
		createRetireDialog();

		// Without an emitter, songDialog, remoteDialog and the profile dialogs stay null here.
		// onConfigurationChanged later builds remoteDialog regardless.
		if (hasIRBlaster) {
			createSongAlert();
			createRemoteAlert(remote_layout);
			createRemoteProfileAlert();

			// For these three tables the remote button is shown and a RemoteProfile is built from
			// the saved remoteType. That way the remote works without first passing through the
			// player dialog.
			if ("songlist".equalsIgnoreCase(tableName) || "songlist_reyna".equalsIgnoreCase(tableName) ||
					"songlist_home40".equalsIgnoreCase(tableName)) {
				((FloatingActionButton) this.findViewById(R.id.remote_button)).show();
				remoteProfile = new RemoteProfile(remoteType);
				this.enableRemote = true;
			} 
		}

		// A createDatabase failure is printed and startup continues with the helper as it is.
		databaseHelper = new DatabaseHelper(this);
		try {
			databaseHelper.createDatabase();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Applies the saved table before any query can run.
		databaseHelper.setTableName(tableName);

		// The chooser opens on every launch until its checkbox has been ticked.
		if (this.showPlayerOption) {
			playerDialog.show();
		} 
		
		// Loaded only once databaseHelper exists. The Volume mode and the arrow buttons index into
		// this list.
		updateList = databaseHelper.getUpdateList(playerType);
		retireDialog.show();
	}

	/**
	 * Saves the three fields that onCreate reads back from the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("searchCondition", searchCondition);
		savedInstanceState.putString("tableName", tableName);
		savedInstanceState.putString("remoteType", remoteType);
	}

	/**
	 * Rebuilds the player and remote dialogs with the layout for the new orientation. A dialog
	 * that was open is dismissed first and shown again afterwards. Orientations other than
	 * landscape or portrait keep the previous layouts.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		boolean playerLayoutShowing = false;
		boolean remoteLayoutShowing = false;

		if (playerDialog != null && playerDialog.isShowing()) {
			playerDialog.dismiss();
			playerLayoutShowing = true;
		}

		if (remoteDialog != null && remoteDialog.isShowing()) {
			remoteDialog.dismiss();
			remoteLayoutShowing = true;
		}

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			player_layout = R.layout.player_alert_land_layout;
			remote_layout = R.layout.remote_land_layout;
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			player_layout = R.layout.player_alert_layout;
			remote_layout = R.layout.remote_layout;
		}

		// Runs even without an IR emitter, so after any configuration change remoteDialog exists
		// whatever hasIRBlaster says.
		createPlayerAlert(player_layout);
		createRemoteAlert(remote_layout);

		if (playerLayoutShowing) 
			playerDialog.show();

		if (remoteLayoutShowing)
			remoteDialog.show(); 
	}

	/**
	 * Finds views, wires their listeners, detects the IR back end and builds the pager with the
	 * current player settings. It depends on loadPreferences having run first.
	 */
	public void setupComponents() {

		// ROTATION_0 gets the portrait layouts and any other rotation gets the landscape ones. For
		// example, a device at ROTATION_90 starts with the landscape player dialog.
		if (((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
			player_layout = R.layout.player_alert_layout;
			remote_layout = R.layout.remote_layout;
		} else {
			player_layout = R.layout.player_alert_land_layout;
			remote_layout = R.layout.remote_land_layout;
		}

		searchBox = (EditText) findViewById(R.id.search_text);
		try {
			searchBox.addTextChangedListener(createSearchTextWatcher());
		} catch (Exception e) {
			Log.e("Digital Songbook", "Searchbox not initialized", e);
		}

		RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		LinearLayout updateLayout = (LinearLayout) findViewById(R.id.update_layout);

		// The free-text search is shown and the Volume navigation hidden, matching mode spinner
		// position 0.
		searchLayout.setVisibility(View.VISIBLE);
		updateLayout.setVisibility(View.GONE);

		String manufacturer = Build.MANUFACTURER;
		int sdkVersion = Build.VERSION.SDK_INT;

		// On "lge" devices the IRBlaster library is used, its callbacks do nothing, and
		// hasIRBlaster depends only on getting a non-null instance back. Elsewhere
		// ConsumerIrManager, available from KitKat, reports whether an emitter exists.
		if ("lge".equalsIgnoreCase(manufacturer)) {
			isLGDevice = true;
			irManagerLG = IRBlaster.getIRBlaster(this, new IRBlasterCallback() {

				@Override
				public void IRBlasterReady() {

				}

				@Override
				public void failure(int arg0) {

				}

				@Override
				public void learnIRCompleted(int arg0) {

				}

				@Override
				public void newDeviceId(int arg0) {

				} } );

			if (irManagerLG != null) {
				hasIRBlaster = true;
			}
		} else {
			if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
				irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
				if (irManager != null) {
					hasIRBlaster = irManager.hasIrEmitter();
				}
			}
		}

		TextView playerTypeTextView = (TextView) findViewById(R.id.player_type_text);
		playerTypeTextView.setText(playerType);

		// Creating the adapter which passes the tab titles and fragmentManager
		adapter = new ResultsPagerAdapter(getSupportFragmentManager(), Titles,
				Numboftabs, tableName, enableRemote, searchCondition, playerType);

		// Assigning ViewPager View and setting the adapter
		pager = (ViewPager) findViewById(R.id.pager);
		// The pager listener swaps the search bar and the playlist bar, and enables search only on
		// tab 0.
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(createOnPageChangeListener());
		// Keeps up to four pages on each side of the current one alive, so the fragments of nearby
		// tabs survive tab switches.
		pager.setOffscreenPageLimit(4);

		// Assiging the Sliding Tab Layout View
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);

		// One icon per tab, in the same order as Titles.
		Integer[] icons = new Integer[] {
				R.drawable.search_tab,
				R.drawable.new_tab,
				R.drawable.training_tab,
				R.drawable.regional_tab,
				R.drawable.gospel_tab,
				R.drawable.kids_tab,
				R.drawable.favorites_tab};

		tabs.setIconResourceArray(icons);
		tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
		tabs.setCustomTabColorizer(createTabColorizer()); //Set custom color for the scroll indicator of the Tab View
		// Page 0 is selected before the tab strip is attached, so the strip starts on the Search
		// tab.
		pager.setCurrentItem(0);
		tabs.setViewPager(pager);
		tabs.selectFirstTab();

		Spinner taSpinner = (Spinner) findViewById(R.id.ta_spinner);
		taSpinner.setOnItemSelectedListener(createOnItemSelectedListener());

		// Spinner entries depend on the player type. The one type compared here, including its
		// trailing space, gets the monthly array; all others get the volume array.
		int resId = R.array.toggle_array_volume;
		if ("HDD ".equalsIgnoreCase(playerType)) {
			resId = R.array.toggle_array_monthly;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, 
				getResources().getStringArray(resId));

		taSpinner.setAdapter(adapter);

		// The left arrow steps forward through updateList (+1) and the right arrow steps back
		// (-1).
		Button upLeftButton = (Button) this.findViewById(R.id.ul_button);
		upLeftButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateVolMonList(1); 
			}
		});


		Button upRightButton = (Button) this.findViewById(R.id.ur_button);
		upRightButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateVolMonList(-1); 
			}
		});

		// Any change to updateText, typed or set in code, reaches search through this watcher
		// while tab 0 is showing.
		updateText = (EditText) this.findViewById(R.id.update_text);
		updateText.addTextChangedListener(createUpdateTextWatcher());
		updateCtr = 0;

	}

	/**
	 * Moves updateCtr by step, adjusts the arrows for the new index, then writes that entry into
	 * updateText, whose watcher runs the search. Example: with three entries and updateCtr 1, step
	 * +1 gives 2, which disables the left arrow.
	 */
	private void updateVolMonList(int step) {
		updateCtr += step;
		toggleUpdateButton();
		updateText.setText(updateList.get(updateCtr));
	}

	/**
	 * At index 0 only the right arrow is disabled, and at the last index only the left one;
	 * between the ends both are enabled. Each end branch touches a single button, so the other
	 * keeps whatever state it had.
	 */
	private void toggleUpdateButton() {
		Button upRightButton = (Button) this.findViewById(R.id.ur_button);
		Button upLeftButton = (Button) this.findViewById(R.id.ul_button);

		if (updateCtr == 0) {
			upRightButton.setEnabled(false);
		} else if (updateCtr == updateList.size()-1) {
			upLeftButton.setEnabled(false);
		} else {
			if (!upRightButton.isEnabled()) 
				upRightButton.setEnabled(true);

			if (!upLeftButton.isEnabled()) 
				upLeftButton.setEnabled(true);
		}
	}

	/**
	 * Queries with the current mode, text and player type and hands the cursor to the visible
	 * tab's fragment. A null cursor is only logged and exceptions are caught, so a failed search
	 * leaves the list as it was.
	 */
	private void search() {

		// In Volume mode the query text comes from updateText; otherwise it comes from the search
		// box.
		if (taSpinnerPos == UPDATE_SPINNER_POS) {
			searchString = updateText.getText().toString();

		} else {
			searchString = searchBox.getText().toString();        	
		}

		try {
			Cursor cursor = databaseHelper.searchAll(searchCondition, searchString, playerType);
			if(cursor != null)
				getCurrentTab().refreshList(cursor, playerType);
			else
				Log.i("Search", "Search failed: searchCondition=" + searchCondition + " searchString=" + searchString 
						+ " playerType=" + playerType);
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("Search", "Search failed: " + e.getMessage());
		}

	}

	/**
	 * Asks the pager's adapter for the fragment at the current page, and returns null when that
	 * lookup throws.
	 */
	private ResultsFragment getCurrentTab() {
		ResultsFragment currentFragment = null; 
		try {
			ResultsPagerAdapter adapter = (ResultsPagerAdapter) pager.getAdapter();
			currentFragment = adapter.getFragment(pager.getCurrentItem());

		} catch(Exception e) {
			e.printStackTrace();
		}
		return currentFragment;
	}

	/**
	 * Hides the soft keyboard using the search box's window token. It has the public void (View)
	 * form used by android:onClick handlers.
	 */
	public void hideKeyboard(View view) {
		EditText editText = (EditText) findViewById(R.id.search_text);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Clearing the box fires its text watcher, so on tab 0 this also reruns the search with empty
	 * text.
	 */
	public void clearInput(View view) {
		EditText editText = (EditText) findViewById(R.id.search_text);
		editText.setText("");
	}

	/**
	 * Builds the dialog that sends selectedSongNumber to the player. Yes sends it followed by the
	 * 'r' code, first sends it followed by the 'x' code, and no only closes the dialog. triggerIR
	 * dismisses the dialog when it reaches either code.
	 */
	private void createSongAlert() {
		songDialog = new Dialog(this, R.style.SongDialog);
		songDialog.setContentView(R.layout.song_reserve_layout);

		Button yesBtn = (Button) songDialog.findViewById(R.id.yes_btn);
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reserveSong(selectedSongNumber, 'r');
			}
		});

		Button noBtn = (Button) songDialog.findViewById(R.id.no_btn);
		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				songDialog.dismiss();
			}
		});

		Button firstBtn = (Button) songDialog.findViewById(R.id.first_btn);
		firstBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reserveSong(selectedSongNumber, 'x');
			}
		});
	}

	/**
	 * The panels share one error label and four buttons. Each handler hides the buttons that don't
	 * apply while its panel is open, and restores them on cancel or success. The song number is
	 * read from the dialog's number_text view, so that view must be filled before the dialog is
	 * shown.
	 */
	private void createSongOptionsDialog() {
		songItemOptions = new Dialog(this, R.style.SongDialogFull);
		songItemOptions.setContentView(R.layout.song_item_options_layout);
		songItemOptions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D9000000")));

		final TextView toExistingButton = (TextView) songItemOptions.findViewById(R.id.add_to_existing);
		final TextView toNewButton = (TextView) songItemOptions.findViewById(R.id.add_to_new);
		final TextView removeFromListButton = (TextView) songItemOptions.findViewById(R.id.remove_from_list);
		final TextView cancelButton = (TextView) songItemOptions.findViewById(R.id.cancel_add);
		final TextView errorMsg = (TextView) songItemOptions.findViewById(R.id.error_msg);

		final AppCompatActivity context = this;
		toExistingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Playlists are reloaded on each tap, so lists created since the last tap appear.
				final LinearLayout exList = (LinearLayout) songItemOptions.findViewById(R.id.existing_list);
				exList.setVisibility(View.VISIBLE);
				errorMsg.setVisibility(View.GONE);
				final ListView existingList = (ListView) exList.findViewById(R.id.playlists_listview);

				// The cursor from an earlier tap is closed before the playlists are read again.
				if (existingList.getAdapter() != null) {
					((SimpleCursorAdapter) existingList.getAdapter()).changeCursor(null);
				}
				// A missing or empty playlist table shows the error label instead of the list; a
				// non-empty cursor is handed to the adapter.
				Cursor cursor = databaseHelper.loadFavoritesList();
				if(cursor != null && cursor.getCount() > 0) {

					// Column names map to views in playlist_item. The click handler reads the name
					// and songs back from those views, not from the cursor.
					String[] from = {"playlist_name", "playlist_songs", "table_name"};
					int[] to = {R.id.playlist_name, R.id.playlist_songs, R.id.table_name};
					SimpleCursorAdapter playlistAdapter = new SimpleCursorAdapter(
							context,
							R.layout.playlist_item,
							cursor,
							from,
							to, 
							0);
					existingList.setVisibility(ListView.VISIBLE);
					existingList.setAdapter(playlistAdapter);

					existingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View row, int pos, long id) {

							TextView nameText = (TextView) row.findViewById(R.id.playlist_name);
							String name = nameText.getText().toString();
							TextView songsText = (TextView) row.findViewById(R.id.playlist_songs);
							String songs = songsText.getText().toString();

							String songNum = ((TextView) songItemOptions.findViewById(R.id.number_text)).getText().toString();

							// Songs are stored as one comma-separated string, and the number is
							// appended only when contains() does not find it. Example: "" plus 123
							// gives "123", then adding 456 gives "123,456".
							if (!songs.contains(songNum)) {
								if (!songs.isEmpty())
									songs += "," + songNum;
								else
									songs += songNum;
								databaseHelper.updateFavorites(name, songs);
							}

							// The panel is hidden and the buttons restored before dismissing, so
							// the dialog reopens in its default state.
							exList.setVisibility(View.GONE);
							toNewButton.setVisibility(View.VISIBLE);
							cancelButton.setVisibility(View.VISIBLE);
							songItemOptions.dismiss();
						}
					});

				} else {
					if (cursor != null) {
						cursor.close();
					}
					errorMsg.setText("No existing list found!");
					errorMsg.setVisibility(TextView.VISIBLE);
					existingList.setVisibility(View.GONE);
				}

				// Cancel restores removeFromListButton on the Favorites tab and toNewButton on
				// other tabs, then hides the panel and the error.
				TextView cancelExList = (TextView) exList.findViewById(R.id.cancel_existing);
				cancelExList.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (currentFragPos == FAVORITE_FRAG_POS) 
							removeFromListButton.setVisibility(View.VISIBLE);
						else
							toNewButton.setVisibility(View.VISIBLE);

						exList.setVisibility(View.GONE);
						errorMsg.setVisibility(View.GONE);
						cancelButton.setVisibility(View.VISIBLE);
					}
				});

				// While this panel is open, the other actions are hidden, so only a list row or
				// the panel's cancel can be chosen.
				toNewButton.setVisibility(View.GONE);
				removeFromListButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}

		});

		// Opens the new-list panel. Its cancel clears the typed name and restores the other
		// buttons.
		toNewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final LinearLayout newList = (LinearLayout) songItemOptions.findViewById(R.id.new_list);
				newList.setVisibility(View.VISIBLE);

				TextView cancelNewList = (TextView) newList.findViewById(R.id.cancel_new);
				cancelNewList.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						newList.setVisibility(View.GONE);
						toExistingButton.setVisibility(View.VISIBLE);
						cancelButton.setVisibility(View.VISIBLE);
						errorMsg.setVisibility(View.GONE);
						((EditText) newList.findViewById(R.id.new_edit)).setText("");
					}
				});

				TextView saveNewList = (TextView) newList.findViewById(R.id.save_new);
				saveNewList.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String songNum = ((TextView) songItemOptions.findViewById(R.id.number_text)).getText().toString();
						EditText editText = ((EditText) newList.findViewById(R.id.new_edit));
						String name = editText.getText().toString();

						// Checks run in order: blank name, then characters rejected by
						// isNewNameFormatValid, then addNewFavorites, whose false result is
						// reported as a duplicate name.
						if (name.isEmpty()) {
							errorMsg.setText("Playlist name cannot be blank!");
							errorMsg.setVisibility(TextView.VISIBLE);
						} else {
							if (!isNewNameFormatValid(name)) {
								errorMsg.setText("Invalid name format! Special characters are not allowed!");
								errorMsg.setVisibility(TextView.VISIBLE);
							} else {
								if (databaseHelper.addNewFavorites(editText.getText().toString(), songNum)) {
									editText.setText("");
									errorMsg.setVisibility(View.GONE);
									newList.setVisibility(View.GONE);
									toExistingButton.setVisibility(View.VISIBLE);
									cancelButton.setVisibility(View.VISIBLE);
									songItemOptions.dismiss();
								} else {
									errorMsg.setText("List name is already existing!");
									errorMsg.setVisibility(TextView.VISIBLE);
								}

							}
						}
					}
				});

				toExistingButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}
		});

		removeFromListButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Works on the playlist selected in the Favorites spinner. Its selected item is a
				// cursor row whose columns 1, 2 and 3 hold table, name and songs, as laid out in
				// refreshPlaylistSpinner.
				LinearLayout buttonBar = (LinearLayout) findViewById(R.id.playlist_bar_layout);
				final Spinner playlistSpinner = (Spinner) buttonBar.findViewById(R.id.playlist_spinner);     
				Cursor cursor = (Cursor) playlistSpinner.getSelectedItem();
				String currentSong = ((TextView) songItemOptions.findViewById(R.id.number_text)).getText().toString();

				String playlistTable = cursor.getString(1);
				String playlistName = cursor.getString(2);
				String playlistSongs = cursor.getString(3);
				// The four replaces handle a middle, last, first and sole entry in turn. Example
				// removing 345: "12,345,678" becomes "12,678" at the first, "12,345" becomes "12"
				// at the second, "345,678" becomes "678" at the third, and "345" becomes "" at the
				// fourth.
				playlistSongs = playlistSongs.replace("," + currentSong + ",", ",");
				playlistSongs = playlistSongs.replace("," + currentSong, "");
				playlistSongs = playlistSongs.replace(currentSong + ",", "");
				playlistSongs = playlistSongs.replace(currentSong, "");

				databaseHelper.updateFavorites(playlistName, playlistSongs);
				// The list is requeried from the saved playlist rather than edited in place.
				cursor = databaseHelper.searchByPlaylist(playlistName, playlistTable, playerType);
				getCurrentTab().refreshList(cursor, playerType);
				// The spinner's cursor still holds the old songs string, so the spinner is rebuilt
				// after the update.
				refreshPlaylistSpinner();
				songItemOptions.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorMsg.setVisibility(View.GONE);
				songItemOptions.dismiss();
			}
		});
	}


	/**
	 * Builds the right-hand playlist menu: rename, remove, import, export one, export all and
	 * cancel. Rename, remove and export act on the spinner's selected row, reading the name from
	 * column 2 of its cursor.
	 */
	private void createPlaylistMenuDialog() {
		favMenuDialog = new Dialog(this, R.style.RightMenu);
		favMenuDialog.setContentView(R.layout.playlists_menu_layout);
		favMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

		Window window = favMenuDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.RIGHT;
		window.setAttributes(wlp);

		LinearLayout menuPanel = (LinearLayout) favMenuDialog.findViewById(R.id.fav_menu);
		// Tapping the panel itself closes the menu.
		menuPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favMenuDialog.dismiss();
			}
		});

		final TextView renameButton = (TextView) favMenuDialog.findViewById(R.id.rename_playlist);
		renameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the current name both into the editable field and into old_name, which
				// save_rename later uses to find the playlist. It then switches the shared options
				// dialog to its rename layout.
				Spinner spinner = (Spinner) findViewById(R.id.playlist_spinner);
				Cursor cursor = (Cursor) spinner.getSelectedItem();
				String name = cursor.getString(2);

				((EditText) playlistOptionsDialog.findViewById(R.id.new_name)).setText(name);
				((TextView) playlistOptionsDialog.findViewById(R.id.old_name)).setText(name);

				favMenuDialog.dismiss();

				playlistOptionsDialog.findViewById(R.id.error_msg_rename).setVisibility(View.GONE);
				playlistOptionsDialog.findViewById(R.id.import_lists).setVisibility(TextView.GONE);
				playlistOptionsDialog.findViewById(R.id.save_rename).setVisibility(TextView.VISIBLE);

				playlistOptionsDialog.findViewById(R.id.import_layout).setVisibility(View.GONE);
				playlistOptionsDialog.findViewById(R.id.rename_layout).setVisibility(View.VISIBLE);

				playlistOptionsDialog.show();
			}
		});

		final TextView removeButton = (TextView) favMenuDialog.findViewById(R.id.remove_playlist);
		removeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal asks for confirmation inside the menu. Each tap sets the yes and no
				// listeners again, replacing the previous ones.
				final LinearLayout removeAlert = (LinearLayout) favMenuDialog.findViewById(R.id.remove_confirmation);
				removeAlert.setVisibility(View.VISIBLE);

				View yesBtn = favMenuDialog.findViewById(R.id.remove_yes);
				yesBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Spinner spinner = (Spinner) findViewById(R.id.playlist_spinner);
						Cursor cursor = (Cursor) spinner.getSelectedItem();
						String playlistName = cursor.getString(2);

						// After removal the spinner is rebuilt at the placeholder position and the
						// current list is cleared.
						databaseHelper.removePlaylist(playlistName);
						playListSpinnerPos = 0;
						refreshPlaylistSpinner();
						getCurrentTab().setListAdapter(null);

						removeAlert.setVisibility(View.GONE);
						favMenuDialog.dismiss();
					}
				});

				View noBtn = favMenuDialog.findViewById(R.id.remove_no);
				noBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						removeAlert.setVisibility(View.GONE);
					}
				});
			}
		});

		final AppCompatActivity context = this;
		final TextView importButton = (TextView) favMenuDialog.findViewById(R.id.import_playlist);
		importButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				// Without storage permission the request is made and the menu closes; import has
				// to be opened again after the grant.
				if (!isStoragePermissionEnabled()) {
					requestStoragePermission();
					favMenuDialog.dismiss();
				} else {
					playlistOptionsDialog.findViewById(R.id.import_lists).setVisibility(TextView.VISIBLE);
					playlistOptionsDialog.findViewById(R.id.save_rename).setVisibility(TextView.GONE);

					// A null file array shows the import error and hides both the file list and
					// its import button.
					final File[] files = databaseHelper.retrieveFileList();
					ArrayAdapter<String> adapter;
					if (files != null) {
						ArrayList<String> fileNameList = new ArrayList<String>(); 
						for (File file : files) {
							fileNameList.add(file.getName());	
						} 

						adapter = new ArrayAdapter<String>(
								context,
								R.layout.playlist_import_item, 
								fileNameList);

						final ListView importListView = (ListView) playlistOptionsDialog.findViewById(R.id.import_playlists_listview);
						importListView.setAdapter(adapter);
						importListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

						TextView importLists = (TextView) playlistOptionsDialog.findViewById(R.id.import_lists);
						importLists.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Collects the display names of the checked rows. importList
								// receives those names together with the File array they were
								// built from.
								SparseBooleanArray checked = importListView.getCheckedItemPositions();					
								ArrayList<String> filesToImport = new ArrayList<String>();
								int listCount = importListView.getCount();

								for(int i=0; i < listCount; i ++) {
									if (checked.get(i)) {
										filesToImport.add(importListView.getItemAtPosition(i).toString());
									}
								}

								databaseHelper.importList(filesToImport, files);
								// Imports can add playlists, so the spinner is rebuilt at the
								// placeholder position.
								playListSpinnerPos = 0;
								refreshPlaylistSpinner();
								playlistOptionsDialog.dismiss();
							}

						});

						playlistOptionsDialog.findViewById(R.id.error_msg_import).setVisibility(View.GONE);
						playlistOptionsDialog.findViewById(R.id.import_playlists_listview).setVisibility(TextView.VISIBLE);
					} else {
						playlistOptionsDialog.findViewById(R.id.error_msg_import).setVisibility(View.VISIBLE);
						playlistOptionsDialog.findViewById(R.id.import_playlists_listview).setVisibility(TextView.GONE);
						playlistOptionsDialog.findViewById(R.id.import_lists).setVisibility(TextView.GONE);
					}

					playlistOptionsDialog.findViewById(R.id.import_layout).setVisibility(View.VISIBLE);
					playlistOptionsDialog.findViewById(R.id.rename_layout).setVisibility(View.GONE);

					playlistOptionsDialog.show();
					favMenuDialog.dismiss();
				}
			}
		});

		TextView exportButton = (TextView) favMenuDialog.findViewById(R.id.export_playlist);
		exportButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When permission is missing, isWriteDataAllowed requests it and shows the toast,
				// so the export only runs on a later tap.
				if (isWriteDataAllowed("ERROR! Unable to save files!")) {
					Spinner spinner = (Spinner) findViewById(R.id.playlist_spinner);
					Cursor cursor = (Cursor) spinner.getSelectedItem();
					// Exports the spinner's selected cursor row. The edit button hides this entry
					// while the placeholder row is selected.
					databaseHelper.exportList(cursor, true);
					favMenuDialog.dismiss();
				} else {
					favMenuDialog.dismiss();
				}
			}
		});

		TextView exportAllButton = (TextView) favMenuDialog.findViewById(R.id.export_all_playlists);
		exportAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isWriteDataAllowed("ERROR! Unable to save files!")) {
					databaseHelper.exportAllLists();
					favMenuDialog.dismiss();
				} else {
					favMenuDialog.dismiss();
				}
			}
		});

		final TextView cancelButton = (TextView) favMenuDialog.findViewById(R.id.cancel_playlist_menu);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favMenuDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the help slider with three slides, or four when an IR emitter exists. help_layouts
	 * must be set before addBottomDots and the adapter run, because both size themselves from it.
	 */
	private void createHelpDialog() {

		helpDialog = new Dialog(this, R.style.SongDialogFull);
		helpDialog.setContentView(R.layout.help_layout);
		helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));

		dotsLayout = (LinearLayout) helpDialog.findViewById(R.id.layoutDots);
		btnSkip = (Button) helpDialog.findViewById(R.id.btn_skip);
		btnNext = (Button) helpDialog.findViewById(R.id.btn_next);

		// layouts of all welcome sliders
		if (this.hasIRBlaster) {
			help_layouts = new int[]{
					R.layout.welcome_slide4,
					R.layout.welcome_slide5,
					R.layout.welcome_slide6,
					R.layout.welcome_slide8
			};
		} else {
			help_layouts = new int[]{
					R.layout.welcome_slide4,
					R.layout.welcome_slide5,
					R.layout.welcome_slide6
			};
		}

		// adding bottom dots
		addBottomDots(0);

		helpImagePager = (ViewPager) helpDialog.findViewById(R.id.view_pager);
		helpViewPagerAdapter = new HelpViewPagerAdapter();
		helpImagePager.setAdapter(helpViewPagerAdapter);
		helpImagePager.addOnPageChangeListener(helpViewPagerPageChangeListener);

		btnSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpDialog.dismiss();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checking for last page
				// if past the last page the help dialog is closed
				int current = getItem(+1);
				// getItem(+1) gives the next page index. Example with three slides: on page 2 it
				// returns 3, which is not less than 3, so the dialog closes.
				if (current < help_layouts.length) {
					// move to next screen
					helpImagePager.setCurrentItem(current);
				} else {
					helpDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Only rename's save and the shared cancel are wired here. The import button gets its listener
	 * when the import menu entry opens this dialog.
	 */
	private void createPlaylistOptionsDialog() {

		playlistOptionsDialog = new Dialog(this, R.style.SongDialogFull);
		playlistOptionsDialog.setContentView(R.layout.playlist_options_layout);
		playlistOptionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D9000000")));

		playlistOptionsDialog.findViewById(R.id.save_rename).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newName = ((EditText) playlistOptionsDialog.findViewById(R.id.new_name)).getText().toString();
				TextView errorText = ((TextView) playlistOptionsDialog.findViewById(R.id.error_msg_rename));

				// Same order as for new playlists: blank, format, then renamePlaylist, whose false
				// result is shown as a duplicate name.
				if (newName.isEmpty()) {
					errorText.setText("Playlist name cannot be blank!");
					errorText.setVisibility(TextView.VISIBLE);
				} else {
					if (!isNewNameFormatValid(newName)) {
						errorText.setText("Invalid name format! Special characters are not allowed!");
						errorText.setVisibility(TextView.VISIBLE);
					} else {
						String oldName = ((TextView) playlistOptionsDialog.findViewById(R.id.old_name)).getText().toString();
						boolean renamed = databaseHelper.renamePlaylist(oldName, newName);
						if (renamed) {
							errorText.setVisibility(TextView.GONE);
							// After a rename the spinner is rebuilt and set back to the
							// placeholder.
							playListSpinnerPos = 0;
							refreshPlaylistSpinner();	
							playlistOptionsDialog.dismiss();
						} else {
							errorText.setText("List name is already existing!");
							errorText.setVisibility(TextView.VISIBLE);
						}
					}
				}
			}
		});

		playlistOptionsDialog.findViewById(R.id.cancel_rename_import).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playlistOptionsDialog.dismiss();
			}
		});

	}

	/**
	 * Accepts only letters, digits, underscore, hyphen and space, using Java's default \w.
	 * Example: "Sunday Set-2" passes and "a/b" fails. An empty string also matches, which is why
	 * callers test isEmpty before calling this.
	 */
	private boolean isNewNameFormatValid(String name) {
		Pattern p = Pattern.compile("^[\\w- ]*$");
		Matcher m = p.matcher(name);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the on-screen remote for the given layout, docked at the bottom at full width. Each
	 * button reads remoteProfile when tapped, so a profile replaced by setupPlayerPreference takes
	 * effect without rebuilding the dialog.
	 */
	private void createRemoteAlert(int resId) {
		remoteDialog = new Dialog(this, R.style.RemoteDialog);
		remoteDialog.setContentView(resId);

		Window window = remoteDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Clearing FLAG_DIM_BEHIND leaves the song list undimmed behind the remote.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);

		//singer
		Button singerButton = (Button) remoteDialog.findViewById(R.id.singer_btn);
		singerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.singer);
			}
		});

		//melody
		Button melodyButton = (Button) remoteDialog.findViewById(R.id.melody_btn);
		melodyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.melody);
			}
		});

		//bgv
		Button audioButton = (Button) remoteDialog.findViewById(R.id.bgv_btn);
		audioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.bgv);
			}
		});

		//cancel
		Button cancelButton = (Button) remoteDialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.cancel);
			}
		});

		//reserve
		Button rsrvButton = (Button) remoteDialog.findViewById(R.id.rsrv_btn);
		rsrvButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.rsrv);
			}
		});

		//pause
		Button pauseButton = (Button) remoteDialog.findViewById(R.id.pause_btn);
		pauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.pause);
			}
		});

		//stop
		Button stopButton = (Button) remoteDialog.findViewById(R.id.stop_btn);
		stopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.stop);
			}
		});

		//reserve first
		Button rsrv1Button = (Button) remoteDialog.findViewById(R.id.r1st_btn);
		rsrv1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.rsrv1);
			}
		});

		//up
		Button upButton = (Button) remoteDialog.findViewById(R.id.key_up_btn);
		upButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.keyUp);
			}
		});

		//down
		Button downButton = (Button) remoteDialog.findViewById(R.id.key_down_btn);
		downButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.keyDown);
			}
		});

		//+ tempo
		Button upTempoButton = (Button) remoteDialog.findViewById(R.id.tempo_up_btn);
		upTempoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.tempoUp);
			}
		});

		//- tempo
		Button downTempoButton = (Button) remoteDialog.findViewById(R.id.tempo_down_btn);
		downTempoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.tempoDown);
			}
		});

		//- volume
		Button downVolumeButton = (Button) remoteDialog.findViewById(R.id.volume_down_btn);
		downVolumeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.volumeDown);
			}
		});

		//+ volume
		Button upVolumeButton = (Button) remoteDialog.findViewById(R.id.volume_up_btn);
		upVolumeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.volumeUp);
			}
		});

		//1
		Button button1 = (Button) remoteDialog.findViewById(R.id.button1_btn);
		// The digit keys send the same patterns that triggerIR uses when reserveSong spells out a
		// number.
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b1);
			}
		});

		//2
		Button button2 = (Button) remoteDialog.findViewById(R.id.button2_btn);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b2);
			}
		});

		//3
		Button button3 = (Button) remoteDialog.findViewById(R.id.button3_btn);
		button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b3);
			}
		});

		//4
		Button button4 = (Button) remoteDialog.findViewById(R.id.button4_btn);
		button4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b4);
			}
		});

		//5
		Button button5 = (Button) remoteDialog.findViewById(R.id.button5_btn);
		button5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b5);
			}
		});

		//6
		Button button6 = (Button) remoteDialog.findViewById(R.id.button6_btn);
		button6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b6);
			}
		});

		//7
		Button button7 = (Button) remoteDialog.findViewById(R.id.button7_btn);
		button7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b7);
			}
		});

		//8
		Button button8 = (Button) remoteDialog.findViewById(R.id.button8_btn);
		button8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b8);
			}
		});

		//9
		Button button9 = (Button) remoteDialog.findViewById(R.id.button9_btn);
		button9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b9);
			}
		});

		//0
		Button button0 = (Button) remoteDialog.findViewById(R.id.button0_btn);
		button0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				triggerIRSignal(remoteProfile.b0);
			}
		});
	}

	/**
	 * Builds the three profile pickers, each preselecting a radio button from remoteType. Every
	 * radio button enables the remote, saves that flag, shows the remote button and calls
	 * refreshContent with a fixed player type, table and remote type.
	 */
	private void createRemoteProfileAlert() {
		remoteProfileDialog1 = new Dialog(this, R.style.Dialog);
		remoteProfileDialog1.setContentView(R.layout.remote_profile_layout_1);
		remoteProfileDialog1.setTitle("SELECT REMOTE PROFILE");
		RadioGroup rGroup1 = (RadioGroup) remoteProfileDialog1.findViewById(R.id.radioRemoteProfile1);

		// remoteType is compared including its trailing space; a value matching neither string
		// leaves this group unchecked.
		if ("REYNA ".equalsIgnoreCase(this.remoteType)) {
			rGroup1.check(R.id.x2_option);
		} else if ("HD-10 ".equalsIgnoreCase(this.remoteType)) {
			rGroup1.check(R.id.hd10_option);
		}

		RadioButton hdd = (RadioButton) remoteProfileDialog1.findViewById(R.id.hd10_option);
		hdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("HDD ", "songlist", "HD-10 ");
				remoteProfileDialog1.dismiss();
			}
		});

		RadioButton reyna = (RadioButton) remoteProfileDialog1.findViewById(R.id.x2_option);
		reyna.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("HDD ", "songlist", "REYNA ");
				remoteProfileDialog1.dismiss();
			}
		});

		remoteProfileDialog2 = new Dialog(this, R.style.Dialog);
		remoteProfileDialog2.setContentView(R.layout.remote_profile_layout_2);
		remoteProfileDialog2.setTitle("SELECT REMOTE PROFILE");
		RadioGroup rGroup2 = (RadioGroup) remoteProfileDialog2.findViewById(R.id.radioRemoteProfile2);

		// Any remoteType other than the value tested here preselects reyna12_option.
		if ("REYNA 3".equalsIgnoreCase(this.remoteType)) {
			rGroup2.check(R.id.reyna3_option);
		} else {
			rGroup2.check(R.id.reyna12_option);
		}


		RadioButton reyna12 = (RadioButton) remoteProfileDialog2.findViewById(R.id.reyna12_option);
		reyna12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("REYNA ", "songlist_reyna", "REYNA ");
				remoteProfileDialog2.dismiss();
			}
		});

		RadioButton reyna3 = (RadioButton) remoteProfileDialog2.findViewById(R.id.reyna3_option);
		reyna3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("REYNA ", "songlist_reyna", "REYNA 3");
				remoteProfileDialog2.dismiss();
			}
		});

		remoteProfileDialog3 = new Dialog(this, R.style.Dialog);
		remoteProfileDialog3.setContentView(R.layout.remote_profile_layout_3);
		remoteProfileDialog3.setTitle("SELECT REMOTE PROFILE");
		RadioGroup rGroup3 = (RadioGroup) remoteProfileDialog3.findViewById(R.id.radioRemoteProfile3);

		if ("REYNA 3".equalsIgnoreCase(this.remoteType)) {
			rGroup3.check(R.id.piano_option);
		} else {
			rGroup3.check(R.id.bmb_option);
		}

		RadioButton bmb = (RadioButton) remoteProfileDialog3.findViewById(R.id.bmb_option);
		bmb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("T | X | Flute | Piano ", "songlist", "T | X | Flute | Piano ");
				remoteProfileDialog3.dismiss();
			}
		});

		RadioButton pianoReyna = (RadioButton) remoteProfileDialog3.findViewById(R.id.piano_option);
		pianoReyna.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableRemote = true;
				savePreference("enableRemote", enableRemote);
				((FloatingActionButton) findViewById(R.id.remote_button)).show();
				refreshContent("T | X | Flute | Piano ", "songlist", "REYNA 3");
				remoteProfileDialog3.dismiss();
			}
		});
	}

	/**
	 * Switches to another player. It closes the player dialog, applies and stores the new
	 * settings, reloads the mode spinner entries and updateList for that player, returns the bars
	 * to free-text search, then searches. The player buttons and the profile radio buttons call
	 * it.
	 */
	public void refreshContent(String playerType, String tableName, String remoteType) {
		// The player dialog is dismissed even when the call comes from a profile picker, because
		// that picker is opened from it.
		playerDialog.dismiss();
		this.setupPlayerPreference(playerType, tableName, remoteType);

		Spinner taSpinner = (Spinner) findViewById(R.id.ta_spinner);
		taSpinner.setEnabled(true);

		int resId = R.array.toggle_array_volume;
		if ("HDD ".equalsIgnoreCase(playerType)) {
			resId = R.array.toggle_array_monthly;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, 
				getResources().getStringArray(resId));

		taSpinner.setAdapter(adapter);

		// updateList depends on the player type, so it is reloaded and its index reset to 0.
		updateList = databaseHelper.getUpdateList(playerType);
		updateCtr = 0;

		this.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.update_layout).setVisibility(View.GONE);
		this.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.playlist_bar_layout).setVisibility(View.GONE);

		// Runs last, so the list reflects the new table and player type.
		this.search();
	}

	/**
	 * Rebuilds the playlist spinner from the database with a placeholder row in front, wires its
	 * selection listener, then reselects playListSpinnerPos so the listener can load that
	 * playlist.
	 */
	private void refreshPlaylistSpinner() {
		Cursor regCursor = databaseHelper.loadFavoritesList();

		// The placeholder declares the column order _id, table_name, playlist_name,
		// playlist_songs. Other code reads rows by index 1 to 3, so the rows from
		// loadFavoritesList must share this order for the merged cursor to line up.
		MatrixCursor extras = new MatrixCursor(new String[] {
				"_id", "table_name", "playlist_name", "playlist_songs" });
		extras.addRow(new Object[] { 0, "", "Select a playlist", "" });

		MergeCursor extendedCursor = new MergeCursor(new Cursor[] { extras, regCursor });

		Spinner spinner = (Spinner) findViewById(R.id.playlist_spinner);
		String[] from = new String[] {"playlist_name"};
		int[] to = new int[] {R.id.playlist_name};

		PlayListCursorAdapter adapter = new PlayListCursorAdapter(this, R.layout.playlist_spinner_item_2, extendedCursor, from, to);

		// The previous adapter's cursors are closed before the new adapter takes its place.
		if (spinner.getAdapter() != null) {
			((PlayListCursorAdapter) spinner.getAdapter()).changeCursor(null);
		}
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long id) {

				// Position 0 is the placeholder: rename and remove are hidden and the list is
				// cleared.
				if (pos == 0) {
					favMenuDialog.findViewById(R.id.rename_playlist).setVisibility(View.GONE);
					favMenuDialog.findViewById(R.id.remove_playlist).setVisibility(View.GONE);
					getCurrentTab().setListAdapter(null);
				} else {
					favMenuDialog.findViewById(R.id.rename_playlist).setVisibility(View.VISIBLE);
					favMenuDialog.findViewById(R.id.remove_playlist).setVisibility(View.VISIBLE);

					try {
						// Name and table are read from the selected row's views. Any failure
						// clears the list and records position 0.
						String playlistName = ((TextView) arg1.findViewById(R.id.playlist_name)).getText().toString();
						String playlistTable = ((TextView) arg1.findViewById(R.id.table_name)).getText().toString();

						Cursor cursor = databaseHelper.searchByPlaylist(playlistName, playlistTable, playerType);
						getCurrentTab().refreshList(cursor, playerType);
					} catch(Exception e) {
						Log.e(Constants.TAG, "Unable to load playlist for player: " + playerType + " - " + e.getMessage());
						getCurrentTab().setListAdapter(null);
						pos = 0;
					}
				}

				// Saved only when the position changes, under a key that includes playerType, so
				// each player keeps its own last playlist.
				if (playListSpinnerPos != pos ) {
					playListSpinnerPos = pos;
					savePreference(playerType + "_playlist_pos", pos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {} 
		});

		spinner.setSelection(playListSpinnerPos);

	}

	/**
	 * Applies and persists a player choice: a new RemoteProfile, the table, the saved preferences,
	 * the header text and a fresh pager adapter built from those values. It then resets the tab,
	 * reloads this player's saved playlist position and returns the mode to Title.
	 */
	private void setupPlayerPreference(String type, String tableName, String remoteType) {
		this.playerType = type;
		this.remoteProfile = new RemoteProfile(remoteType);
		this.databaseHelper.setTableName(tableName);

		savePreference("playerType", type);
		savePreference("tableName", tableName);
		savePreference("remoteType", remoteType);

		TextView playerTypeTextView = (TextView) findViewById(R.id.player_type_text);
		playerTypeTextView.setText(playerType);

		// The adapter takes these values at construction, so a new one is built for them to reach
		// the tabs.
		adapter = new ResultsPagerAdapter(getSupportFragmentManager(), Titles,
				Numboftabs, tableName, enableRemote, searchCondition, playerType);
		pager.setAdapter(adapter);

		currentFragPos = 0;
		this.loadPlaylistPreferences();
		// currentFragPos was set to 0 just above, so this clear reruns the search through the
		// watcher.
		this.searchBox.setText("");
		this.searchBox.setEnabled(true);
		searchCondition = "Title";
		tabs.resetTabSelection();

		Spinner taSpinner = (Spinner) findViewById(R.id.ta_spinner);
		taSpinner.setSelection(0);
	}

	private void createRetireDialog() {
		retireDialog = new Dialog(this, R.style.SongDialogFull);
		retireDialog.setContentView(R.layout.retire_layout);
		retireDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
	}

	/**
	 * Builds the player chooser with the given layout. With an emitter, bmb, hdd and x open a
	 * profile picker; without one they apply a fixed setting directly. The rest call
	 * refreshContent at once, turning the remote on (home40) or off.
	 */
	private void createPlayerAlert(int layoutResId) {
		playerDialog = new Dialog(this, R.style.Dialog);
		playerDialog.setContentView(layoutResId);
		playerDialog.setTitle("PLEASE SELECT YOUR PLAYER");

		playerCheckBox = (CheckBox) playerDialog.findViewById(R.id.player_option);
		playerCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A ticked box means don't ask again, stored as showPlayerOption false.
				if (playerCheckBox.isChecked()) {
					showPlayerOption = false;
				} else {
					showPlayerOption = true;
				}
				savePreference("showPlayerOption", showPlayerOption);
			}
		});

		// The checkbox reflects the saved preference each time the dialog is rebuilt, for example
		// after rotation.
		if (!this.showPlayerOption) {
			playerCheckBox.setChecked(true);
		}

		Button bmb = (Button) playerDialog.findViewById(R.id.bmb_button);
		bmb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clearCheck after show removes the preselected radio, so no profile is applied
				// until one is tapped.
				if (hasIRBlaster) {
					enableRemote = true;
					remoteProfileDialog3.show();
					((RadioGroup) remoteProfileDialog3.findViewById(R.id.radioRemoteProfile3)).clearCheck();
				} else {
					refreshContent("T | X | Flute | Piano ", "songlist", "T | X | Flute | Piano ");
				}
			}
		});

		Button hdd = (Button) playerDialog.findViewById(R.id.hdd_button);
		hdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = true;
					remoteProfileDialog1.show();
					((RadioGroup) remoteProfileDialog1.findViewById(R.id.radioRemoteProfile1)).clearCheck();
				} else {
					refreshContent("HDD ", "songlist", "HD-10 ");
				}

			}
		});

		Button home40 = (Button) playerDialog.findViewById(R.id.home40_button);
		home40.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = true;
					enableRemoteFeature(enableRemote);
				}
				// home40 always uses the same table and remote type; only the remote button
				// depends on the emitter.
				refreshContent("HOME 40 | NANO ", "songlist_home40", "REYNA ");
			}
		});

		Button x = (Button) playerDialog.findViewById(R.id.reyna_button);
		x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = true;
					remoteProfileDialog2.show();
					((RadioGroup) remoteProfileDialog2.findViewById(R.id.radioRemoteProfile2)).clearCheck();
				} else {
					refreshContent("REYNA ", "songlist_reyna", "REYNA ");
				}
			}
		});

		Button bravo = (Button) playerDialog.findViewById(R.id.bravo_button);
		bravo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					// These players turn the remote feature off and hide its button when an
					// emitter exists.
					enableRemote = false;
					enableRemoteFeature(enableRemote);
				}
				refreshContent("BRAVO ", "songlist_bravo", "BRAVO ");
			}
		});

		Button hermosa = (Button) playerDialog.findViewById(R.id.hermosa_button);
		hermosa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = false;
					enableRemoteFeature(enableRemote);
				}
				refreshContent("HERMOSA | NANO PLUS ", "songlist_hermosa", "HERMOSA | NANO PLUS ");
			}
		});

		Button ks = (Button) playerDialog.findViewById(R.id.ks_button);
		ks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = false;
					enableRemoteFeature(enableRemote);
				}
				refreshContent("KS ", "songlist_ks", "KS ");
			}
		});

		Button ks5 = (Button) playerDialog.findViewById(R.id.ks5_button);
		ks5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = false;
					enableRemoteFeature(enableRemote);
				}
				refreshContent("KS-1 ", "songlist_ks1", "KS-1 ");
			}
		});

		Button p = (Button) playerDialog.findViewById(R.id.p_button);
		p.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasIRBlaster) {
					enableRemote = false;
					enableRemoteFeature(enableRemote);
				}
				refreshContent("P ", "songlist_p", "P ");
			}
		});

	}

	/**
	 * Persists the flag and shows or hides the floating remote button to match.
	 */
	private void enableRemoteFeature(boolean enabled) {
		savePreference("enableRemote", enabled);

		final FloatingActionButton remoteButton = (FloatingActionButton) findViewById(R.id.remote_button);
		if (enabled) {
			remoteButton.show();
		} else {
			remoteButton.hide();
		}
	}

	/**
	 * remoteDialog exists when an emitter was found at startup or after any configuration change.
	 */
	public void showRemote(View view) {
		remoteDialog.show();
	}

	private Queue<Character> songNumberQueue;
	private char sNum;
	/**
	 * Queues each character of songNum followed by the option code, and sends them in order
	 * through triggerIR, waiting 300 ms after each one, including the last. Example: "01234" with
	 * 'r' sends six codes: the digits 0 to 4, then reserve, and the sixth also dismisses
	 * songDialog.
	 */
	private void reserveSong(String songNum, final char option) {
		this.songNumberQueue = new LinkedList<Character>();
		char[] data = songNum.toCharArray();
		for (char c : data) {
			songNumberQueue.offer(c);
		}
		// The option code goes last, so the reserve command follows the full number.
		songNumberQueue.offer(option);

		while(!songNumberQueue.isEmpty()) {			
			sNum = songNumberQueue.poll();
			triggerIR(sNum);
			try {
				TimeUnit.MILLISECONDS.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps one queued character to a remoteProfile pattern. 'r' and 'x' also close songDialog, and
	 * any other character sends nothing.
	 */
	private void triggerIR(final char key) {
		switch(key) {
		case '0':
			triggerIRSignal(remoteProfile.b0); 
			break;
		case '1':
			triggerIRSignal(remoteProfile.b1);
			break;
		case '2':
			triggerIRSignal(remoteProfile.b2);
			break;
		case '3':
			triggerIRSignal(remoteProfile.b3);
			break;
		case '4':
			triggerIRSignal(remoteProfile.b4);
			break;
		case '5':
			triggerIRSignal(remoteProfile.b5);
			break;
		case '6':
			triggerIRSignal(remoteProfile.b6);
			break;
		case '7':
			triggerIRSignal(remoteProfile.b7);
			break;
		case '8':
			triggerIRSignal(remoteProfile.b8);
			break;
		case '9':
			triggerIRSignal(remoteProfile.b9);
			break;
		case 'r':
			triggerIRSignal(remoteProfile.rsrv);
			songDialog.dismiss();
			break;
		case 'x':
			triggerIRSignal(remoteProfile.rsrv1);
			songDialog.dismiss();
			break;
		default: 
			break;
		} 
	}

	/**
	 * Sends through irManagerLG when isLGDevice is set, otherwise through ConsumerIrManager,
	 * always at carrierFreq. The lint suppression covers transmit, which needs API level 19.
	 */
	@SuppressLint("NewApi")
	private void triggerIRSignal(final int[] pattern) {
		if (isLGDevice) {
			irManagerLG.sendIRPattern(this.carrierFreq, pattern);
		} else {
			irManager.transmit(this.carrierFreq, pattern);
		}
	}

	/**
	 * Each of the three overloads writes one value of its type to the default shared preferences
	 * with commit, which finishes the write before returning; loadPreferences reads the same keys.
	 */
	private void savePreference(String key, String value) {
		SharedPreferences settings = PreferenceManager.
				getDefaultSharedPreferences(SearchActivity.this);
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putString(key, value);
		editor.commit();
	}

	private void savePreference(String key, Boolean value) {
		SharedPreferences settings = PreferenceManager.
				getDefaultSharedPreferences(SearchActivity.this);
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putBoolean(key, value);
		editor.commit();
	}

	private void savePreference(String key, int value) {
		SharedPreferences settings = PreferenceManager.
				getDefaultSharedPreferences(SearchActivity.this);
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putInt(key, value);
		editor.commit();
	}

	public void toggleTA(View view) {
	}

	/**
	 * Reopens the player chooser; a pick there goes through refreshContent.
	 */
	public void changePlayer(View view) {
		playerDialog.show();
	}

	/**
	 * Tries the store app's URI scheme first and falls back to the web page when no activity
	 * handles it.
	 */
	public void redirectToPlaystore(View view) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.platinumlink2")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.platinumlink2")));
		}
	}
	
	/**
	 * Same fallback as redirectToPlaystore, for the other store.
	 */
	public void redirectToAppGallery(View view) {
		try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.example.platinumlink2")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/appDetail?pkgName=com.example.platinumlink2")));

                }
	}

	public void closeRetireDialog(View view) {
		retireDialog.dismiss();
	}
	
	/**
	 * Reads the saved settings, with defaults for a first launch. The playlist position key is
	 * built from playerType, so playerType must be read first.
	 */
	private void loadPreferences() {
		tableName = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getString("tableName", "songlist");
		playerType = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getString("playerType", "T | X | Flute | Piano ");
		remoteType = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getString("remoteType", "T | X | Flute | Piano ");
		this.showReadmeOption = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getBoolean("showReadmeOption", true);
		this.showRemoteFeatureOption = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getBoolean("showRemoteFeatureOption", true);
		this.showPlayerOption = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getBoolean("showPlayerOption", true);
		playListSpinnerPos = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getInt(this.playerType + "_playlist_pos", 0);
		enableRemote = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getBoolean("enableRemote", false);
	}
	
	/**
	 * Rereads the saved playlist index for the current playerType after a player switch.
	 */
	private void loadPlaylistPreferences() {
		playListSpinnerPos = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getInt(this.playerType + "_playlist_pos", 0);
	}
	
	/**
	 * Searches on every edit, but only while tab 0 is showing.
	 */
	private TextWatcher createSearchTextWatcher() {
		
		return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                  int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (isSearchEnabled(currentFragPos)) {
            		search();
            	}
            }
		};
	}
	
	/**
	 * Same rule for updateText, which also changes when an arrow button or the mode spinner sets
	 * its text.
	 */
	private TextWatcher createUpdateTextWatcher() {
		
		return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                  int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if (isSearchEnabled(currentFragPos)) {
            		search();
            	}
            }
		};
	}
	
	/**
	 * Records the page and switches bars. Favorites shows the playlist bar, rebuilds the spinner
	 * and wires the edit button. Every other tab shows the search bar, clears the box and enables
	 * its controls only on tab 0.
	 */
	private OnPageChangeListener createOnPageChangeListener() {
		
		return new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentFragPos = position;
                
                if (currentFragPos == FAVORITE_FRAG_POS) {
                	LinearLayout buttonBar = (LinearLayout) findViewById(R.id.playlist_bar_layout);
                	LinearLayout mainBar = (LinearLayout) findViewById(R.id.search_bar_layout);
                	mainBar.setVisibility(View.GONE);
                	buttonBar.setVisibility(View.VISIBLE);
                	refreshPlaylistSpinner();
                	
                	Button editButton = (Button) buttonBar.findViewById(R.id.edit_playlist_button);
                	editButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							TextView exportButton = (TextView) favMenuDialog.findViewById(R.id.export_playlist);
							// With the placeholder selected there is no playlist to export, so the
							// entry is hidden.
							if (playListSpinnerPos == 0) {
								exportButton.setVisibility(View.GONE); 
							} else {
								exportButton.setVisibility(View.VISIBLE);
							}
							
							favMenuDialog.show();
						}
                		
                	});
                	
                } else {
                	
                    LinearLayout buttonBar = (LinearLayout) findViewById(R.id.playlist_bar_layout);
                	LinearLayout mainBar = (LinearLayout) findViewById(R.id.search_bar_layout);
                    buttonBar.setVisibility(View.GONE);
                    mainBar.setVisibility(View.VISIBLE);
                    
                    Boolean enableSearch = isSearchEnabled(currentFragPos);
                    
                    Spinner taSpinner = (Spinner) findViewById(R.id.ta_spinner);
                    taSpinner.setEnabled(enableSearch);
                    // On tab 0 this clear reruns the search with empty text through the watcher.
                    searchBox.setText("");
                    searchBox.setEnabled(enableSearch);
                    updateText.setEnabled(enableSearch);
                    Button upLeftBtn = (Button) findViewById(R.id.ul_button);
                    upLeftBtn.setEnabled(enableSearch);
                    Button upRightBtn = (Button) findViewById(R.id.ur_button);
                    upRightBtn.setEnabled(enableSearch);
                    
                    // Runs only when enabling, so on other tabs both arrows stay disabled.
                    if (enableSearch) {
                    	toggleUpdateButton();
                    }
                }

            }
        };
	}
	
	/**
	 * Position 0 searches by Title, 1 by Artist, and 2 switches to Volume with arrow navigation.
	 * Entering Volume resets updateCtr, shows the first entry (whose watcher searches on tab 0)
	 * and disables the right arrow. Leaving Volume clears the search box.
	 */
	private OnItemSelectedListener createOnItemSelectedListener() {
		
		return new OnItemSelectedListener() {        		

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				final RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
				final LinearLayout updateLayout = (LinearLayout) findViewById(R.id.update_layout);

				taSpinnerPos = pos;
				if (pos == UPDATE_SPINNER_POS) {
					searchCondition = "Volume";
					updateCtr = 0;
					searchLayout.setVisibility(View.GONE);
					updateLayout.setVisibility(View.VISIBLE);
					((EditText) findViewById(R.id.update_text)).setText(updateList.get(updateCtr));
					((Button) findViewById(R.id.ur_button)).setEnabled(false);
					((Button) findViewById(R.id.ul_button)).setEnabled(true);
				} else {
					// Any other position leaves searchCondition unchanged.
					if (pos == 0) 
						searchCondition = "Title";
					else if (pos == 1) 
						searchCondition = "Artist";
					searchLayout.setVisibility(View.VISIBLE);
					updateLayout.setVisibility(View.GONE);
					((EditText) findViewById(R.id.search_text)).setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		};
	}
	
	/**
	 * Every tab gets the same indicator color.
	 */
	private TabColorizer createTabColorizer() {
		
		return new TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        };
	}
	
	private boolean isStoragePermissionEnabled() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

	private void requestStoragePermission() {    	
        ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
    }

	/**
	 * Returns true when write permission is granted. Otherwise it requests the permission, shows
	 * the given message as a long toast and returns false, so the caller skips its work this time.
	 */
	private boolean isWriteDataAllowed(String action) {
        boolean hasPermission = true;
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else {
            hasPermission = false;    
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
            Toast.makeText(this, action, Toast.LENGTH_LONG).show();
        }
        return hasPermission;
    }
    
    /**
     * Reacts only to ACTION_USB_PERMISSION broadcasts, reading the device and the grant flag from
     * the intent extras.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                }
            }
        }
    };
    
    // /////////INNER CLASSES//////////////////

	/**
	 * View pager adapter
	 */
	public class HelpViewPagerAdapter extends PagerAdapter {

		/**
		 * Fetched again on each instantiateItem call.
		 */
		private LayoutInflater layoutInflater;

		public HelpViewPagerAdapter() {

		}

		/**
		 * Inflates help_layouts[position] and returns the view itself as the page key.
		 * isViewFromObject compares that key by identity, and destroyItem removes it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(help_layouts[position], container, false);
			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return help_layouts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	/**
	 *  View Pager change listener
	 */
	ViewPager.OnPageChangeListener helpViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Redraws the dots for the new page. The last page renames Next to the start string and
		// hides Skip.
		@Override
		public void onPageSelected(int position) {
			addBottomDots(position);

			// changing the next button text on the last page
			if (position == help_layouts.length - 1) {
				// last page
				btnNext.setText(getString(R.string.start));
				btnSkip.setVisibility(View.GONE);
			} else {
				// still pages are left
				btnNext.setText(getString(R.string.next));
				btnSkip.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Help always starts at the first slide.
	 */
	public void showHelp(View view) {
		helpImagePager.setCurrentItem(0);
		helpDialog.show();
	}

	/**
	 * Help slider state, filled by createHelpDialog; help_layouts holds three or four slide
	 * layouts depending on hasIRBlaster.
	 */
	private ViewPager helpImagePager;
	private HelpViewPagerAdapter helpViewPagerAdapter;
	private LinearLayout dotsLayout;
	private TextView[] dots;
	private int[] help_layouts;
	private Button btnSkip, btnNext;

	/**
	 * Replaces the dot row with one bullet per slide. Both color arrays are indexed by page, so
	 * each needs at least as many entries as there are slides. Example: on page 1 of 3, every dot
	 * takes colorsInactive[1], then dot 1 takes colorsActive[1].
	 */
	private void addBottomDots(int currentPage) {
		dots = new TextView[help_layouts.length];

		int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(colorsInactive[currentPage]);
			dotsLayout.addView(dots[i]);
		}

		// Skips the highlight when there are no slides and so no dot to color.
		if (dots.length > 0)
			dots[currentPage].setTextColor(colorsActive[currentPage]);
	}

	/**
	 * Page index offset from the current help page; btnNext passes +1.
	 */
	private int getItem(int i) {
		return helpImagePager.getCurrentItem() + i;
	}

	/**
	 * Maps a UsbConstants class code to a readable description, with a fallback string for codes
	 * not listed.
	 */
	private String translateDeviceClass(int deviceClass) {
		switch (deviceClass) {
			case UsbConstants.USB_CLASS_APP_SPEC:
				return "Application specific USB class";
			case UsbConstants.USB_CLASS_AUDIO:
				return "USB class for audio devices";
			case UsbConstants.USB_CLASS_CDC_DATA:
				return "USB class for CDC devices (communications device class)";
			case UsbConstants.USB_CLASS_COMM:
				return "USB class for communication devices";
			case UsbConstants.USB_CLASS_CONTENT_SEC:
				return "USB class for content security devices";
			case UsbConstants.USB_CLASS_CSCID:
				return "USB class for content smart card devices";
			case UsbConstants.USB_CLASS_HID:
				return "USB class for human interface devices (for example, mice and keyboards)";
			case UsbConstants.USB_CLASS_HUB:
				return "USB class for USB hubs";
			case UsbConstants.USB_CLASS_MASS_STORAGE:
				return "USB class for mass storage devices";
			case UsbConstants.USB_CLASS_MISC:
				return "USB class for wireless miscellaneous devices";
			case UsbConstants.USB_CLASS_PER_INTERFACE:
				return "USB class indicating that the class is determined on a per-interface basis";
			case UsbConstants.USB_CLASS_PHYSICA:
				return "USB class for physical devices";
			case UsbConstants.USB_CLASS_PRINTER:
				return "USB class for printers";
			case UsbConstants.USB_CLASS_STILL_IMAGE:
				return "USB class for still image devices (digital cameras)";
			case UsbConstants.USB_CLASS_VENDOR_SPEC:
				return "Vendor specific USB class";
			case UsbConstants.USB_CLASS_VIDEO:
				return "USB class for video devices";
			case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
				return "USB class for wireless controller devices";
			default:
				return "Unknown USB class!";
		}
	}

	/**
	 * Only the first tab (Search, index 0) accepts typed searches. The page listener and both text
	 * watchers rely on this.
	 */
	boolean isSearchEnabled(int currentFragPos) {

		return currentFragPos == 0;
	}

}
