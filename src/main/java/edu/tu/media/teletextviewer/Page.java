package edu.tu.media.teletextviewer;

import android.net.http.AndroidHttpClient;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Base for a teletext page. It keeps the downloaded table rows in list, and subclasses fill the
 * category, description and title fields.
 */
public abstract class Page {
	/**
	 * Holds the next subpage when one is followed.
	 */
	protected Page p = null;
	protected boolean valid, display;
	protected String title;
	protected String category1;
	protected String category2;
	protected String description;
	protected int foldernumber;
	protected int pagenumber;
	protected int iterator;
	protected ArrayList<String> list;
	protected String zoom;
	/**
	 * "$$" is replaced with the zoom value by the subclass. The table starts with a row of 40
	 * empty cells.
	 */
	protected String tablestart = "<meta name=\"viewport\" content=\"initial-scale=0.$$; maximum-scale=0.$$; user-scalable=0;\" />"
    			+"<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">"
    			+"<tr>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
				+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"<td><code>&nbsp;</code></td>"
    			+"</tr>";
	protected String tableend  = "</table>";
	
	/**
	 * Extract each line of the website.
	 * Create a list and add each line as single value.
	 * @param text: to extract the table
	 */
	protected void extractTable(String text){
		// Only the first table is used, and text without "<table" throws
		// ArrayIndexOutOfBoundsException.
		String buff = text.split("<table")[1].split("</table>")[0];
		// The offset of 5 skips the tag's ">" and the first "<tr>", and the end cut drops the last
		// "</tr>". For example, " x><tr>A</tr><tr>B</tr>" becomes "A</tr><tr>B", which then splits
		// into "A" and "B".
		buff = buff.substring(buff.indexOf(">")+5, buff.lastIndexOf("<"));
		list = new ArrayList<String>(Arrays.asList(buff.split("</tr><tr>")));
	}
	
	/**
	 * Extract the string from every entry of the 'list'.
	 * @param row: a line of the website
	 * @return the extracted string of each line. fulfills regular expression
	 */
	protected String extraceString(String row){
		// After the HTML is turned into text, underscores and any character outside ASCII letters
		// and digits, the listed umlauts and the listed punctuation become spaces. Java's \w is
		// ASCII-only here, which is why the umlauts are listed explicitly.
		return Html.fromHtml(row).toString().replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\&\\-\\+\\,\\.\\:\\;\\\"\\/ ]]", " ").trim();
	}
	
	/**
	 * controls if a website is not existing
	 * @param text: the text of a page
	 * @return if the page is real or not
	 */
	protected boolean checkContent(String text){
		// Detection relies on the site's not-found message, which always names subpage .1.
		return text.contains("Die Seite "+pagenumber+".1 existiert nicht");
	}
	
	/**
	 * checks if the page has a subpage or not
	 * @param text: the text of a page
	 * @return if the page has a subpage
	 */
	protected boolean checkSubpage(String text){
		// A link to the next subpage's file within this page means that subpage exists.
		return text.contains(pagenumber+"_"+iteratorToString(iterator+1)+".htm");
	}
	
	/**
	 * removing the hyperlink from the site
	 * @param line: the text of a line
	 * @return string without hyperlink
	 */
	protected String removeHyperlink(String line){
		if(line.contains("<a href"))
			line = line.replaceAll("</?a[^>]*>", "");
		return line;
	}
	
	/**
	 * creates a string from the iterator value
	 * @param iterator: the iterator value
	 * @return iterator value as string
	 */
	protected String iteratorToString(int iterator){
		// Keeps the last four characters: 1 gives "0001", 12 gives "0012", and 12345 gives "2345".
		String itertext = "000"+iterator;
		return itertext.substring(itertext.length()-4);
	}
	
	/**
	 * creating complete website with table tags
	 * @param table: the table text with each row.
	 * @return the complete website row
	 */
	protected String completeTable(String table){
		return tablestart + table + tableend;
	}
	
	public String getCategory1(){
		return category1;
	}
	
	public String getCategory2(){
		return category2;
	}
	
	public String getDescription(){
		return description;
	}
	
	public String getTitle(){
		return title;
	}
	
	public boolean getValid(){
		return valid;
	}
	
	public ArrayList<String> getList(){
		return list;
	}
	
	public int getPagenumber(){
		return pagenumber;
	}
	
	/**
	 * Subclasses override this; the base class has no table.
	 */
	public String getTable(){
		return null;
	}
	
	/**
	 * downloading page text from internet with apache httpClient
	 * @param url the address of the page
	 * @return the page text, or null on error
	 */
	protected String downloadPage(String url){
		// Returns null on a non-200 status or any exception, and also when the response has no
		// entity. Each call opens and closes its own client.
		String text = null;
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet request = new HttpGet(url);
		try{
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if(status != HttpStatus.SC_OK){
				Log.w("TeletextViewer", "Error "+status+" while retrieving page from "+url);
				return text;
			}
			HttpEntity entity = response.getEntity();
			if(entity != null){
				InputStream inputStream = null;
				try{
					inputStream = entity.getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder sb = new StringBuilder();
					String line;
					while((line = br.readLine()) != null){
						// Lines are joined with no separator, so the page text becomes a single
						// line.
						sb.append(line);
					}
					text = sb.toString();
				}finally{
					if(inputStream != null)
						inputStream.close();
					entity.consumeContent();
				}
			}
		}catch(Exception e){
			request.abort();
			Log.w("TeletextViewer", "Error while retrieving page from "+url, e);
			return text;
		}finally{
			if(client != null)
				client.close();
		}
		return text;
	}
}
