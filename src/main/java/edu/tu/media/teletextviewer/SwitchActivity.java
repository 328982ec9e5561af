package edu.tu.media.teletextviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Article activity after selecting a listview element - displays the corresponding teletext page (downloads it)
 * 
 * A textview and a webview are initialized initially and one is made visible according to the choice in the preferences
 */
public class SwitchActivity extends Activity 
{
	/**
	 * Replaced by a new dialog on every downloadPage call; mUpdateResults dismisses whichever one
	 * is current when it runs.
	 */
	private ProgressDialog progressdialog ;
	private SwipeTouchListener swipeTouchListener;
	/**
	 * Written by the download thread and read by mUpdateResults only after that thread posts it to
	 * mHandler.
	 */
	private Page p;

	final Handler mHandler = new Handler();
	/**
	 * -1 means there is no neighbouring page in the buffer index; swipes then show a toast instead
	 * of loading.
	 */
	private int prev = -1; // the value of the previous page button
	private int next = -1; // the value of the next page button
	private int act = -1; //the page that has been selected from the listview
	private boolean textviewbool = false; //decides if a textview or webview should be shown
	private int fontsize = -1; //fontsize of the textview

	//refreshes the display with the downloaded page
	final Runnable mUpdateResults = new Runnable() 
	{
		// Runs on the UI thread through mHandler, so it may touch the views. A page that arrives
		// after the activity is destroyed is dropped.
		public void run() 
		{
			if (isDestroyed())
				return;
			if (textviewbool)
			{
				//set the text of the textview
				TextView tv = (TextView)findViewById(R.id.textview1);
				tv.setTextSize(fontsize);
				tv.setText(p.valid? removeTable(p.getTable()) : "Die Seite kann nicht angezeigt werden");
			}
			else
			{
				//load html into webview
				final WebView wv = (WebView)findViewById(R.id.articleview1);
				wv.loadDataWithBaseURL(null, p.valid? p.getTable() : "Die Seite kann nicht angezeigt werden", "text/html", "utf-8", null);
				wv.getSettings().setLoadWithOverviewMode(true);
				wv.getSettings().setUseWideViewPort(true);
				wv.setHorizontalScrollBarEnabled(false);
			}

			//set the action title
			Window w = getWindow();
			if(p.valid)
			{
				w.setTitle(p.getCategory2()  + " " + p.getCategory1() + " - Seite: "+ p.getPagenumber());
			}
			else
			{
				w.setTitle("Fehler - Seite: "+ p.getPagenumber());
			}

			progressdialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch);
		getActionBar().setDisplayHomeAsUpEnabled(false);

		//initializes the touchlistener for intercepting swipe gestures
		swipeTouchListener = new SwipeTouchListener(getApplicationContext())
		{
		@Override
		public void onSwipeRight() 
		{
			if(prev == -1)
				Toast.makeText(SwitchActivity.this, "end of articles", Toast.LENGTH_SHORT).show();
			else
				downloadPage(prev);
		}

		@Override
		public void onSwipeLeft() 
		{
			if(next == -1)
				Toast.makeText(SwitchActivity.this, "end of articles", Toast.LENGTH_SHORT).show();
			else
				downloadPage(next);
		}
		};

		//gets the preference if a textview should be displayed
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		if(SP.getBoolean("settingsTextview", false))
		{
			textviewbool = true;
			TextView tv = (TextView)findViewById(R.id.textview1);

			//sets the font type of the textview
			Typeface face = Typeface.createFromAsset(getAssets(), "fonts/consola.ttf");
			tv.setTypeface(face);

			//makes the textview visible
			ScrollView sv = (ScrollView)findViewById(R.id.scrollview1);
			sv.setVisibility(View.VISIBLE);
			sv.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));

			WebView wv = (WebView) findViewById(R.id.articleview1);
			wv.setVisibility(View.GONE);

			//sets the swipe listener
			tv.setOnTouchListener(swipeTouchListener);
		}
		else
		{
			//sets textviewbool to false
			textviewbool = false; 

			ScrollView sv = (ScrollView)findViewById(R.id.scrollview1);
			sv.setVisibility(View.GONE);

			//sets the webview to visible and loads empty html string (for visual effect)
			WebView wv = (WebView)findViewById(R.id.articleview1);
			wv.setVisibility(View.VISIBLE);
			wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.setHorizontalScrollBarEnabled(false);
		}

		//intent extra: name of the selected listview item
		Intent intent = getIntent();
		// The extra must contain "Seite: " followed by the number in its first line, or
		// extractPage throws.
		final int page = extractPage(intent.getStringExtra(MainActivity.EXTRA_MESSAGE));

		//downloads and refreshes the page with number "page"
		downloadPage(page);
	}

	@Override
	protected void onDestroy() 
	{
		// The dialog of a download that is still running closes with the activity.
		progressdialog.dismiss();
		super.onDestroy();
	}

	//callback functions for button clicks
	public void goLeft(View view) 
	{
		downloadPage(prev);
	}

	public void goRight(View view) 
	{
		downloadPage(next);
	}

	/* downloads the page with number "pg", 
	 * refreshes the display
	 * and enables/disables the left/right buttons according to the entries in the buffer index
	 */
	public void downloadPage(final int pg)
	{
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Semicolon-separated page numbers; their order defines prev and next, and every entry
		// must parse as an integer.
		String[] splitArray = preferences.getString("bufferindex", "").split(";");

		act = pg;
		// Stored as a string preference, so it is parsed on every call; the default is 13.
		fontsize = Integer.parseInt(preferences.getString("settingsArticleFontSize", "13"));

		int state = View.GONE;
		if(preferences.getBoolean("settingsShowButton", false))
		{
			state = View.VISIBLE;
		}

		Button btn_l = (Button)findViewById(R.id.btn_left);
		Button btn_r = (Button)findViewById(R.id.btn_right);
		btn_l.setVisibility(state);
		btn_r.setVisibility(state);

		// If pg is not in the index, prev, next and the button states keep their earlier values.
		for(int i = 0; i < splitArray.length; ++i)
		{
			if(Integer.parseInt(splitArray[i]) == pg)
			{
				//sets the previous pointer for the item with "pg" to its predecessor
				if(i > 0)
				{
					prev = Integer.parseInt(splitArray[i - 1]);
					btn_l.setEnabled(true);
				}
				else 
				{
					prev = -1;
					btn_l.setEnabled(false);
				}

				//sets the next pointer for the item with "pg" to its successor
				if(i < splitArray.length - 1)
				{
					next = Integer.parseInt(splitArray[i + 1]);
					btn_r.setEnabled(true);
				}
				else 
				{
					next = -1;
					btn_r.setEnabled(false);
				}
				break;
			}
		}

		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setTitle("Loading ...");
		progressdialog.show();

		// gathers the page data in a thread and invokes the UI-Thread for refreshing the display
		Thread t = new Thread()
		{
			public void run(){
				// Pages below 111 are topstory pages; the folder is the first digit followed by
				// "00", e.g. 105 gives 100 and 234 gives 200.
				if(pg < 111)
				{
					p = new TopstoryPage(Integer.parseInt((pg+"").substring(0, 1)+"00"), pg, 1, true, preferences.getString("settingsZoom", ""));
				}
				else
				{
					p = new ArticlePage(Integer.parseInt((pg+"").substring(0, 1)+"00"), pg, 1, true, preferences.getString("settingsZoom", ""));
				}
				// The page is built on this thread, and the views are updated only on the UI
				// thread.
				mHandler.post(mUpdateResults);

			}};

			t.start();
	}

	//parses the name of the clicked (list view) list item
	private int extractPage(String str)
	{
		// The text after "Seite: " on the first line is the number, e.g. "Seite: 123" gives 123.
		return Integer.parseInt(str.split("\n")[0].split("Seite: ")[1]);
	}

	//converts the table rows of the teletext page into plain text lines
	private String removeTable(String table)
	{
		int cnt=0;
		boolean first = true;
		// Only the part before the first closing table tag is used. Index 0 of the split holds the
		// table start and is skipped.
		String buff = table.split("</table>")[0];
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(buff.split("</tr><tr>")));

		StringBuilder b = new StringBuilder();
		for (int i = 1; i < list.size(); i++) 
		{
			// Every character outside letters, digits, umlauts and the listed punctuation becomes
			// a space, and so does underscore. Line lengths stay the same, which keeps columns
			// aligned in the monospace font.
			String s = Html.fromHtml(list.get(i)).toString().replaceAll("[_[^\\w\\d\u00E4\u00FC\u00F6\u00C4\u00DC\u00D6\\&\\-\\+\\,\\.\\:\\;\\\"\\/ ]]", " ");

			// Leading blank rows are dropped. The indentation of the first non-blank row is cut
			// from every row, e.g. 3 leading spaces gives cnt 3.
			if(first)
			{
				if(s.trim().length() == 0)
				{
					continue;
				}
				else
				{
					first = false;

					for(int j = 0; j < s.length(); ++j)
					{
						if(s.charAt(j) != ' ')
						{
							cnt = j;
							break;
						}
					}
				}
			}

			b.append(s.substring(cnt));
			// No newline is added after the last row.
			if(i < list.size() - 1)
			{
				b.append("\n");
			}
		}
		return b.toString();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Every touch goes to the gesture detector before normal dispatch, so swipes are seen over
		// the webview and buttons too.
		swipeTouchListener.getGestureDetector().onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.article, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.article_action_refresh:
			// Reloads the page shown last, with the current preferences.
			downloadPage(act);
			break;
		case R.id.article_action_settings:
			Intent intent = new Intent(this, SettingsArticleActivity.class);
			startActivityForResult(intent, 0); 
			break;
		}
		return true;
	}
}
