/*
 * Seeds the preferences before the first launch, since MainActivity reads them on its first load.
 * It then prints the chosen category's entries and, unless open is negative, the page opened from
 * them.
 */
package edu.tu.media.teletextviewer;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: the README's start command runs it. It launches the app in its host,
 * against the teletext stand-in site, and prints what the screens show. Input: the system
 * properties favorites ("101;113;999"), category (spinner position), open (entry to open, -1:
 * none) and textview (true: the text view instead of the web view).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		// commit writes at once, so the values are in place before startMain.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("settingsFavorites", System.getProperty("favorites", "101;113;999"))
				.putBoolean("settingsTextview", Boolean.getBoolean("textview")).commit();
		MainActivity main = Host.startMain();
		Host.select(main, Integer.getInteger("category", 0));
		ListView list = main.findViewById(R.id.listview1);
		System.out.println("== " + main.getTitle());
		// Each row is printed as the adapter's view renders it, cast to TextView.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println(i + ": " + ((TextView) list.getAdapter().getView(i, null, list)).getText() + "\n");
		// Without the property the first entry, 0, is opened; only a negative value stops here.
		int open = Integer.getInteger("open", 0);
		if (open < 0)
			return;
		SwitchActivity page = Host.open(main, open);
		System.out.println("== " + Host.title(page));
		// Boolean.getBoolean is true only for the property text true, ignoring case; otherwise the
		// HTML last loaded into the web view is printed.
		if (Boolean.getBoolean("textview"))
			System.out.println(((TextView) page.findViewById(R.id.textview1)).getText());
		else
			System.out.println(Host.html(page));
	}
}
