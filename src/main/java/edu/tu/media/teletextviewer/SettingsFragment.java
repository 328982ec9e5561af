/*
 * Shows the preferences from the favoritesettings XML resource; SettingsActivity places it in its
 * frame when asked for "fav".
 */
package edu.tu.media.teletextviewer;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.favoritesettings);
    }
}
