package edu.tu.media.teletextviewer;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

/* general settings without the zoom and textview preferences
 */
public class ZoomFragment extends PreferenceFragment 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Loads the full general settings, then hides the zoom and textview entries. Both keys
		// must sit in the settingsHide category of generalsettings.
		addPreferencesFromResource(R.xml.generalsettings);

		//category containing the preferences to hide
		PreferenceCategory mCategory = (PreferenceCategory)findPreference("settingsHide");

		//removes the edittextpreference
		EditTextPreference mEditTextPref = (EditTextPreference)findPreference("settingsZoom");
		mCategory.removePreference(mEditTextPref);

		//removes the checkboxpreference
		CheckBoxPreference mCheckBoxPref = (CheckBoxPreference)findPreference("settingsTextview");
		mCategory.removePreference(mCheckBoxPref);
	} 
}
