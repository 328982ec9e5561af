/*
 * Shows each string of a list in its own row of the linelayout resource, in the font from
 * fonts/consola.ttf and at the size passed in; MainActivity builds it from the index entries and
 * the settingsListFontSize preference.
 */
package edu.tu.media.teletextviewer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<String>{
	private AssetManager mgr;
	private int fontsize;
	public CustomAdapter(Context context, List<String> objects, AssetManager mgr, int fontsize) {
		super(context, R.layout.linelayout, R.id.textview_layout, objects);
		this.mgr = mgr;
		this.fontsize = fontsize;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.textview_layout);
		// The font is read from the assets again for every row drawn, including rows whose view is
		// reused.
		Typeface font = Typeface.createFromAsset(mgr, "fonts/consola.ttf");
		textView.setTypeface(font);
		textView.setTextSize(fontsize);
		return view;
	}
}
