/*
 * Shows the preferences defined in the articlesettings XML resource as a settings screen.
 */
package edu.tu.media.teletextviewer;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsArticleFragment extends PreferenceFragment {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.articlesettings);
    }
}
