/*
 * Opens the settings screen that MainActivity asks for: the EXTRA_MESSAGE2 extra puts the
 * favorites preferences ("fav") or the zoom fragment ("zoom") into the framelayout.
 */
package edu.tu.media.teletextviewer;

import android.app.Activity;
import android.os.Bundle;

public class SettingsActivity extends Activity {
	@Override
  protected void onCreate(Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.fragment);
      String list = getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE2);
      if(list.equals("fav"))
    	  getFragmentManager().beginTransaction().replace(R.id.framelayout, new SettingsFragment()).commit();
      // The two values are checked separately, so any other value shows no fragment.
      if(list.equals("zoom"))
    	  getFragmentManager().beginTransaction().replace(R.id.framelayout, new ZoomFragment()).commit();
  }
}
