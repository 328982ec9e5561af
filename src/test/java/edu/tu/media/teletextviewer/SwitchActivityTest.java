/*
 * Checks SwitchActivity, the page screen, against the local teletext site: how a page is rendered
 * in the web view or the text view, and how swipes, buttons and the article menu move through the
 * entries that the main list built. Each test opens a page through Host and waits on awaitLoaded
 * after every step that loads.
 */
package edu.tu.media.teletextviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest {
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** A horizontal fling over the page, by dx pixels. */
	private static void fling(Activity page, float dx) throws InterruptedException {
		// Down at x 400, a move halfway, then up at 400 plus dx over 40 ms; for dx -300 the 300
		// pixel sweep with no vertical part is well past SwipeTouchListener's 100 pixel distance
		// and counts as a left swipe.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
		Host.awaitLoaded();
	}

	@Test
	public void clickOpensThePageInTheWebView() throws Exception {
		// A zoom of 75 must show up as a viewport scale of 0.75.
		preferences.edit().putString("settingsFavorites", "113;999").putString("settingsZoom", "75").commit();
		MainActivity main = Host.startMain();
		SwitchActivity page = Host.open(main, 0);
		assertEquals("Inland Nachrichten - Seite: 113", Host.title(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.articleview1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.scrollview1).getVisibility());
		String html = Host.html(page);
		assertTrue(html.startsWith("<meta name=\"viewport\" content=\"initial-scale=0.75; maximum-scale=0.75;"));
		// the second subpage is merged; header rows, navigation rows and repeated rows are dropped
		assertTrue(html.contains("Ausgaben&nbsp;f&#252;r&nbsp;Verwaltung."));
		// Splitting on the phrase yields one more piece than it has occurrences, so minus one
		// counts the rows; exactly one row survives.
		assertEquals(1, html.split("Nationalrat&nbsp;stimmt").length - 1);
		assertFalse(html.contains("Nachrichten") || html.contains("weiter"));
		// The site sends only #000000, #FFFF00 and #00FFFF, so these colours come from the app's
		// own rendering.
		assertTrue(html.contains("<font color=\"#FF0000\"><code>Nationalrat") && html.contains("<font color=\"#999999\"><code>Regierungsparteien"));

		SwitchActivity missing = Host.open(main, 1);
		assertEquals("Fehler - Seite: 999", Host.title(missing));
		// A missing page gives the bare error text as the HTML, with the error header as the
		// title.
		assertEquals("Die Seite kann nicht angezeigt werden", Host.html(missing));

		// a page screen closed while its page loads closes its dialog with it
		((ListView) main.findViewById(R.id.listview1)).performItemClick(null, 0, 0);
		// The screen is created and destroyed before any idle, so the load is still running when
		// the screen goes.
		Robolectric.buildActivity(SwitchActivity.class, shadowOf(main).getNextStartedActivity()).create().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void textModeShowsThePageAsTextWithoutItsIndentation() throws Exception {
		preferences.edit().putString("settingsFavorites", "101").putBoolean("settingsTextview", true).putString("settingsArticleFontSize", "20").commit();
		SwitchActivity page = Host.open(Host.startMain(), 0);
		assertEquals(View.GONE, page.findViewById(R.id.articleview1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.scrollview1).getVisibility());
		// Its text is compared after stripping the spaces before each line end, which come from
		// the site padding every row to 40 columns; indentation inside a line stays.
		TextView text = page.findViewById(R.id.textview1);
		assertEquals(20f, text.getTextSize(), 0f);
		// a top story keeps only its white rows, of both subpages
		assertEquals("Stromexporte auf Rekordhoch\n\nIm November wurde so viel Strom ins\nAusland geliefert wie nie zuvor:\n  2,1 Terawattstunden\n\n"
				+ "Grund waren volle Speicherseen und\nviel Wind im Osten.", text.getText().toString().replaceAll(" +(\n|$)", "$1"));
	}

	@Test
	public void swipesOpenTheNeighboursInTheIndex() throws Exception {
		MainActivity main = Host.startMain();
		// Category 2 lists 113 and 114, so the page starts at the first entry, which has no
		// earlier neighbour.
		Host.select(main, 2);
		SwitchActivity page = Host.open(main, 0);
		// Without settingsShowButton the left button stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.btn_left).getVisibility());
		fling(page, -300);
		assertEquals("Inland Nachrichten - Seite: 114", Host.title(page));
		fling(page, -300);
		// A swipe past the last entry only shows a toast; the title stays on 114.
		assertEquals("end of articles", ShadowToast.getTextOfLatestToast());
		assertEquals("Inland Nachrichten - Seite: 114", Host.title(page));
		fling(page, 300);
		assertEquals("Inland Nachrichten - Seite: 113", Host.title(page));
	}

	@Test
	public void buttonsOpenTheNeighboursAndStopAtTheEnds() throws Exception {
		// Two favourites give a first and a last entry, so each button is disabled at one end.
		preferences.edit().putString("settingsFavorites", "113;114").putBoolean("settingsShowButton", true).commit();
		SwitchActivity page = Host.open(Host.startMain(), 0);
		Button left = page.findViewById(R.id.btn_left), right = page.findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertFalse(left.isEnabled());
		assertTrue(right.isEnabled());
		right.performClick();
		Host.awaitLoaded();
		assertEquals("Inland Nachrichten - Seite: 114", Host.title(page));
		assertTrue(left.isEnabled());
		assertFalse(right.isEnabled());
	}

	@Test
	public void articleMenuReloadsThePageShownAndOpensItsSettings() throws Exception {
		preferences.edit().putString("settingsFavorites", "113;114").putString("settingsZoom", "75").commit();
		SwitchActivity page = Host.open(Host.startMain(), 0);
		// The swipe moves to 114 first, so the refresh has to reload the page shown, not the one
		// clicked, and pick up the zoom changed after opening.
		fling(page, -300);
		preferences.edit().putString("settingsZoom", "50").commit();
		Host.choose(page, R.id.article_action_refresh);
		Host.awaitLoaded();
		assertEquals("Inland Nachrichten - Seite: 114", Host.title(page));
		assertTrue(Host.html(page).contains("initial-scale=0.50;"));

		Host.choose(page, R.id.article_action_settings);
		SettingsArticleActivity settings = Host.startNext(page);
		PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.framelayout);
		// The key is the assertion message, so a failure names the missing preference.
		for (String key : new String[] {"settingsZoom", "settingsTextview", "settingsArticleFontSize", "settingsShowButton"})
			assertNotNull(key, screen.findPreference(key));
	}
}
