/*
 * Checks MainActivity against the local teletext site: each test seeds preferences, starts the
 * screen through Host and compares the list's entries with the pages the site serves. It also
 * reads bufferindex, the page numbers the app stores in list order, and opens the settings screens
 * through the options menu.
 */
package edu.tu.media.teletextviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Robolectric gives every test a fresh application, so these preferences start empty and edits
	 * made before startMain reach the app's first load.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Each adapter item is read as its String: the header and page line, a newline, then the
	 * description.
	 */
	private static List<String> entries(MainActivity main) {
		ListAdapter adapter = ((ListView) main.findViewById(R.id.listview1)).getAdapter();
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			entries.add((String) adapter.getItem(i));
		return entries;
	}

	/**
	 * The menu item has to start a SettingsActivity, or the assignment from startNext fails; the
	 * fragment returned is the one placed in framelayout.
	 */
	private static PreferenceFragment settingsScreen(MainActivity main, int item) throws Exception {
		Host.choose(main, item);
		SettingsActivity settings = Host.startNext(main);
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.framelayout);
	}

	@Test
	public void startListsTheFavourites() throws Exception {
		// The favourites mix a value that is not a number with pages that have no file: x is
		// dropped, while 999 and 115 still get error entries.
		preferences.edit().putString("settingsFavorites", "101;x;113;999;115").putString("settingsListFontSize", "16").commit();
		MainActivity main = Host.startMain();
		assertEquals(6, ((Spinner) main.findViewById(R.id.spinner1)).getCount());
		assertEquals(List.of("Top Story Top Stories - Seite: 101\nRekord bei Stromexporten", "Inland Nachrichten - Seite: 113\nBudget beschlossen",
				"Fehler - Seite: 999\nDie Seite kann nicht angezeigt werden", "Fehler - Seite: 115\nDie Seite kann nicht angezeigt werden"), entries(main));
		assertEquals("101;113;999;115", preferences.getString("bufferindex", null));
		ListView list = main.findViewById(R.id.listview1);
		assertEquals(16f, ((TextView) list.getAdapter().getView(0, null, list)).getTextSize(), 0f);
	}

	@Test
	public void categoryListsTheValidPagesOfItsRange() throws Exception {
		MainActivity main = Host.startMain();
		// Position 2 lists only 113 and 114, the pages of its range that the site has.
		Host.select(main, 2);
		assertEquals(List.of("Inland Nachrichten - Seite: 113\nBudget beschlossen", "Inland Nachrichten - Seite: 114\nSchnee in den Alpen"), entries(main));
		assertEquals("113;114", preferences.getString("bufferindex", null));
		// top stories: the header has no category1, and an empty description gives the title
		Host.select(main, 1);
		assertEquals(List.of("Top Story - Seite: 101\nRekord bei Stromexporten", "Top Story - Seite: 102\nNeuer Tunnel wird eröffnet"), entries(main));
	}

	@Test
	public void refreshBuildsTheIndexAgain() throws Exception {
		preferences.edit().putString("settingsFavorites", "113").commit();
		MainActivity main = Host.startMain();
		// The favourites change after the first load, so the refresh must read the preferences
		// again rather than reuse the index.
		preferences.edit().putString("settingsFavorites", "114").commit();
		Host.choose(main, R.id.action_refresh);
		Host.awaitLoaded();
		assertEquals(List.of("Inland Nachrichten - Seite: 114\nSchnee in den Alpen"), entries(main));
	}

	@Test
	public void favouritesSettingsChangeTheIndex() throws Exception {
		MainActivity main = Host.startMain();
		PreferenceFragment screen = settingsScreen(main, R.id.action_settings);
		((EditTextPreference) screen.findPreference("settingsFavorites")).setText("999;114");
		((CheckBoxPreference) screen.findPreference("settingsHideEmpty")).setChecked(true);
		// The refresh goes to the main screen, still alive under the settings one; with hiding
		// checked, the error entry for 999 is left out.
		Host.choose(main, R.id.action_refresh);
		Host.awaitLoaded();
		assertEquals(List.of("Inland Nachrichten - Seite: 114\nSchnee in den Alpen"), entries(main));
		assertEquals("114", preferences.getString("bufferindex", null));
	}

	@Test
	public void generalSettingsLeaveOutZoomAndTextview() throws Exception {
		// action_zoom opens the same SettingsActivity, but with the general settings only.
		PreferenceFragment screen = settingsScreen(Host.startMain(), R.id.action_zoom);
		assertNotNull(screen.findPreference("settingsListFontSize"));
		assertNull(screen.findPreference("settingsZoom"));
		assertNull(screen.findPreference("settingsTextview"));
	}
}
