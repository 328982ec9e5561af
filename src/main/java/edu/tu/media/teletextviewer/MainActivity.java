package edu.tu.media.teletextviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the category spinner and the page index, with indexing done on a background thread.
 */
public class MainActivity extends Activity{
	public final static String EXTRA_MESSAGE = "edu.media.listviewtest.Message";
	public final static String EXTRA_MESSAGE2 = "edu.media.listviewtest.Message2";
	private ProgressDialog progressdialog;
	private final Handler mHandler = new Handler();
	private int position;
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		// The spinner reports its initial selection too, so an index is built when the screen
		// first appears.
		spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		spinner.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));		
	}

	@Override
	protected void onDestroy() {
		// The dialog of an indexing run that is still going closes with the activity.
		if(progressdialog != null)
			progressdialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_refresh:
	        	makeIndex();
	            return true;
	        case R.id.action_settings:
	        	Intent intent = new Intent(this, SettingsActivity.class);
	        	intent.putExtra(EXTRA_MESSAGE2, "fav");
	        	startActivityForResult(intent, 0);
	            return true;
	        case R.id.action_zoom:
	        	Intent intent2 = new Intent(this, SettingsActivity.class);
	        	intent2.putExtra(EXTRA_MESSAGE2, "zoom");
	        	startActivityForResult(intent2, 0);
	            return true;
	        default:
	            return true;
	    }
	}
	
	// final runnable to fire; an index that arrives after the activity is destroyed is dropped
	final Runnable mUpdateResults = new Runnable() {
			public void run() {
				if(!isDestroyed())
					makeListView();
			}
	};
	
	/**
	 * This method creates a simple listview with the content of the saved array-list ('list').
	 */
	private void makeListView(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ListView listview = (ListView) findViewById(R.id.listview1);
        // The font size preference is stored as a string with default "12". A non-numeric value
        // throws NumberFormatException.
        listview.setAdapter(new CustomAdapter(this, list, getAssets(), Integer.parseInt(preferences.getString("settingsListFontSize", "12"))));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v, final int pos, final long id) {
        			Intent intent = new Intent();
        			intent.setClassName(getPackageName(), getPackageName()+".SwitchActivity");
        			// The extra carries the whole entry text, header line and description
        			// included.
        			intent.putExtra(EXTRA_MESSAGE, (String) (parent.getItemAtPosition(pos)));
        			startActivity(intent);
                }
        });
        // Dismisses the dialog most recently created by makeIndex.
        progressdialog.dismiss();
	}
	
	/**
	 * method to create and manage the index.
	 * starts a indexer which creates the right list for the selected position.
	 */
	public void makeIndex(){
		// The category is copied so the worker uses the one selected when indexing started.
		final int pos = position;
		// Each call replaces progressdialog, so overlapping runs dismiss only the newest dialog.
		progressdialog = new ProgressDialog(MainActivity.this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setTitle("Indexing ...");
		progressdialog.show();
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Thread t = new Thread() {
		    public void run() {
		    	Indexer index = new Indexer(pos, preferences);
		    	// The list is replaced on the worker thread. Building the view is then posted to
		    	// mHandler, which was created with the activity on the UI thread.
		    	list = index.getIndex();
		    	mHandler.post(mUpdateResults);
		    }
		};
		t.start();
	}
	
	/**
	 * Listener class for the category spinner
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    	position = pos;
	    	makeIndex();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
}
