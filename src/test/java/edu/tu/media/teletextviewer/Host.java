/*
 * Drives the app under Robolectric: startSite runs one local teletext site per JVM and routes HTTP
 * to it, the start helpers build activities from the app's intents, and awaitLoaded holds each
 * step until the progress dialog closes. startMain must come first, since the site has to be up
 * before MainActivity loads.
 */
package edu.tu.media.teletextviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import teletext.TeletextSite;

/**
 * The host's part, for the tests and the start: the teletext stand-in site on this machine, the
 * launch of MainActivity and of the activities that it starts, and waiting for the app's workers.
 */
final class Host {
	private static TeletextSite site;

	/** Starts the stand-in site once and points the JVM's proxy setting at it. */
	static void startSite() throws IOException {
		if (site == null) {
			site = TeletextSite.start(Path.of("stubs/pages"));
			// The JVM's default ProxySelector reads these properties, and the AndroidHttpClient
			// stub plans its routes with that selector, so the app's http requests reach this
			// site.
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(site.port()));
		}
	}

	/** Runs the main looper until the progress dialog that the app showed last is dismissed. */
	static void awaitLoaded() throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			// Advancing the looper clock by 10 ms runs posted callbacks, and the sleep gives
			// worker threads real time; 2000 rounds allow roughly 40 seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Only a dialog that exists and has closed ends the wait, so a load that has not shown
			// its dialog yet keeps looping.
			if (ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("the app did not finish loading");
	}

	static MainActivity startMain() throws Exception {
		startSite();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitLoaded();
		return main;
	}

	/** Chooses a category in the spinner and waits for its index. */
	static void select(MainActivity main, int category) throws InterruptedException {
		((Spinner) main.findViewById(R.id.spinner1)).setSelection(category);
		awaitLoaded();
	}

	/** Chooses the item in the activity's options menu. */
	static void choose(Activity activity, int item) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
	}

	/** Clicks the list entry and starts the page screen that the click asks for. */
	static SwitchActivity open(MainActivity main, int position) throws Exception {
		ListView list = main.findViewById(R.id.listview1);
		list.performItemClick(null, position, position);
		SwitchActivity page = startNext(main);
		awaitLoaded();
		return page;
	}

	/** The page screen's window title. */
	static String title(Activity page) {
		return shadowOf(page.getWindow()).getTitle().toString();
	}

	/** The HTML that the page screen gave its web view last. */
	static String html(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.articleview1)).getLastLoadDataWithBaseURL().data;
	}

	/** Starts the activity that the given one asked for last, as Android does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
		// Robolectric removes the intent it returns, so each call takes the next activity that the
		// given one started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked: a T that differs from the started class fails with
		// ClassCastException at the caller.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
