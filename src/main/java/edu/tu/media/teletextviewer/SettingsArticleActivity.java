/*
 * Puts a new SettingsArticleFragment into the fragment layout's framelayout container on every
 * creation, so this screen shows only that fragment's preferences.
 */
package edu.tu.media.teletextviewer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the article settings, opened from the article menu.
 */
public class SettingsArticleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		getFragmentManager().beginTransaction().replace(R.id.framelayout, new SettingsArticleFragment()).commit();
	}
}
