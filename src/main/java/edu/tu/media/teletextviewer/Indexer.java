package edu.tu.media.teletextviewer;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Builds the entries for one spinner category. It also stores the page numbers of those entries,
 * in the same order, as a semicolon list under "bufferindex".
 */
public class Indexer {
	private SharedPreferences preferences;
	private ArrayList<String> index;
	private String list;
	public Indexer(int category, SharedPreferences preferences){
		this.index = new ArrayList<String>();
		this.list = "";
		this.preferences = preferences;
		// Any category outside 0–5 yields an empty index and stores "".
		switch(category){
		case 0:	createFavoriteIndex();
				break;
		case 1: createTopstoryIndex(101, 110);
				break;
		case 2: createIndex(113, 198);
				break;
		case 3: createIndex(203, 299);
				break;
		case 4: createIndex(601, 639);
				break;
		case 5: createIndex(301, 399);
				break;
		}
		// This runs on MainActivity's worker thread, so the synchronous commit does not block the
		// UI.
		this.preferences.edit().putString("bufferindex", this.list).commit();
	}
	
	/**
	 * creates a index list based on the favorites.
	 * sets the text for each entry corresponding to the page.
	 */
	private void createFavoriteIndex(){
		// Favorites are stored as numbers separated by ";". Entries that are not numbers are
		// skipped and not recorded.
		String[] splitArray = preferences.getString("settingsFavorites", "").split(";");
		boolean hide = preferences.getBoolean("settingsHideEmpty", false);
		for(int k=0; k<splitArray.length; k++){
			int i;
			try{
				i = Integer.parseInt(splitArray[k]);
			}catch(Exception e){
				continue;
			}
			Page p;
			// Pages 101–110 are parsed as top stories.
			if(i>100 && i<111)
				p = new TopstoryPage(Integer.parseInt(""+(""+i).substring(0, 1)+"00"), i, 1, false, preferences.getString("settingsZoom", ""));
			else
				p = new ArticlePage(Integer.parseInt(""+(""+i).substring(0, 1)+"00"), i, 1, false, preferences.getString("settingsZoom", ""));
			if(p.valid){
				String header = p.getCategory2()+" "+p.getCategory1()+" - Seite: "+i+"\n";
				if(p.getDescription().equals(""))
					header += p.getTitle();
				else
					header += p.getDescription();
				index.add(header);
			}
			else{
				// With hide set, an invalid favorite is left out of both the index and the stored
				// list. Otherwise it gets an error entry and its number is still recorded.
				if(hide)
					continue;
				else{
					String header = "Fehler - Seite: "+i+"\nDie Seite kann nicht angezeigt werden";
					index.add(header);
				}
			}
			// Recording the number only for added entries keeps entry n matched to the nth stored
			// number.
			if(this.list.equals(""))
				this.list += i;
			else
				this.list += ";"+i;
		}
	}
	
	/**
	 * creating list index for the topstories.
	 * @param start first page of the topstory
	 * @param end last page of the topstory
	 */
	private void createTopstoryIndex(int start, int end){
		// Every page in the range is downloaded, and invalid ones are left out entirely.
		for(int i=start; i<=end; i++){
			Page p = new TopstoryPage(Integer.parseInt(""+(""+i).substring(0, 1)+"00"), i, 1, false, preferences.getString("settingsZoom", ""));
			if(p.valid){
				String header = p.getCategory2()+" - Seite: "+i+"\n";
				if(p.getDescription().equals(""))
					header += p.getTitle();
				else
					header += p.getDescription();
				index.add(header);
				if(this.list.equals(""))
					this.list += i;
				else
					this.list += ";"+i;
			}
		}
	}
	
	/**
	 * creating index list based on a range.
	 * sets the text for each entry corresponding to the page.
	 * @param start first page of the list
	 * @param end last page of the list
	 */
	private void createIndex(int start, int end){
		// One download per page number; pages that fail validation get no entry.
		for(int i=start; i<=end; i++){
			Page p = new ArticlePage(Integer.parseInt(""+(""+i).substring(0, 1)+"00"), i, 1, false, preferences.getString("settingsZoom", ""));
			if(p.valid){
				String header = p.getCategory2()+" "+p.getCategory1()+" - Seite: "+i+"\n";
				if(p.getDescription().equals(""))
					header += p.getTitle();
				else
					header += p.getDescription();
				index.add(header);
				if(this.list.equals(""))
					this.list += i;
				else
					this.list += ";"+i;
			}
		}
	}
	
	public ArrayList<String> getIndex(){
		return index;
	}
}
