package edu.tu.media.teletextviewer;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * An article page built from one download. When displayed, any subpages that follow are merged
 * into its row list.
 */
public class ArticlePage extends Page{
	private String[] words = {"titelseite", "schlagzeilen", "bersicht", "newsflash", "-w-", "derzeit in orf 1"};
	public ArticlePage(int foldernumber, int pagenumber, int iterator, boolean display, String zoom){
		this.foldernumber = foldernumber;
		this.pagenumber = pagenumber;
		this.iterator = iterator;
		this.display = display;
		this.valid = true;
		this.zoom = zoom;
		// Both "$$" placeholders take the zoom text, so zoom "75" gives initial-scale and
		// maximum-scale 0.75.
		tablestart = tablestart.replace("$$", zoom);
		// The subpage number is padded to four digits, so iterator 1 requests "..._0001.htm".
		String url = "http://text.orf.at/"+foldernumber+"/"+pagenumber+"_"+iteratorToString(iterator)+".htm";
		String pagetext = downloadPage(url);
		// The null test must come first because both later checks read the text. A not-found page
		// or a special layout leaves the page invalid and unparsed.
		if(pagetext==null||checkContent(pagetext)||checkSkipPage(pagetext))
			this.valid=false;
		if(this.valid){
			if(display)
				preparePage(pagetext);
			else
				prepareListItem(pagetext);
		}
	}
	
	private void prepareListItem(String pagetext){
		extractTable(pagetext);
		// This needs at least five rows, and row 2 must have at least four "</td>" segments, or an
		// index exception is thrown.
		category1 = extraceString(list.get(1));
		category2 = extraceString(list.get(2).split("</td>")[2]+"</td>");
		description = extraceString(list.get(2).split("</td>")[3]+"</td>");
		title = extraceString(list.get(4));
	}
	
	/**
	 * preparing the website.
	 * Setting each flag and information
	 * @param pagetext the text of the page
	 */
	private void preparePage(String pagetext){
		// Each subpage constructs its own successor, so the chain is followed until a page has no
		// link to the next one.
		if(checkSubpage(pagetext))
			p = new ArticlePage(foldernumber, pagenumber, iterator+1, display, zoom);
		extractTable(pagetext);
		category1 = extraceString(list.get(1));
		category2 = extraceString(list.get(2).split("</td>")[2]+"</td>");
		description = extraceString(list.get(2).split("</td>")[3]+"</td>");
		
		// add subpage
		if(p!=null&&p.getValid()){
			for(int i=0; i<p.getList().size(); i++){
				list.add(p.getList().get(i));
			}
		}
	}
	
	@Override
	public String getTable(){
		StringBuilder page =  new StringBuilder();
		String row, lastrow="lastrow";
		for(int i=0; i<list.size(); i++){
			// Rows 0–3, 26–29, 52–55 and so on are skipped.
			if(i%26>=4){
				row = "<tr>"+removeHyperlink(list.get(i)).replace("#00FFFF", "#999999").replace("#FFFF00", "#FF0000")+"</tr>";
				// Rows with a bgcolor are dropped. Text rows already on the page are dropped as
				// duplicates, while blank rows always pass that test, but one that follows
				// a kept blank row is dropped.
				if(!row.contains("bgcolor")&&((extraceString(row).trim().equals("") || page.indexOf(row) <= -1) && (!extraceString(row).trim().equals("") || !extraceString(lastrow).trim().equals("")))){
					page.append(row);
					lastrow = row;
				}
			}
		}
		return completeTable(page.toString());
	}
	
	/**
	 * Check if it's not a valid page. TextViewer can't handle any special layout.
	 * @param text the text of the page
	 * @return skip the page
	 */
	@SuppressLint("DefaultLocale")
	private boolean checkSkipPage(String text){
		boolean skip = false;
		// Only the text after the second "<DIV" is checked. A page with fewer than two of them does
		// not have the usual layout and is skipped.
		String[] divs = text.split("<DIV");
		if(divs.length < 3)
			return true;
		String pageText = extraceString("<DIV" + divs[2]).toLowerCase(Locale.GERMANY);
		for(int i=0; i<words.length; i++){
			if(pageText.contains(words[i])){
				skip = true;
				break;
			}
		}
		return skip;
	}
}
