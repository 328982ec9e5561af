package edu.tu.media.teletextviewer;

/**
 * Topstory page that downloads itself and any following subpages in its constructor.
 */
public class TopstoryPage extends Page
{
	public TopstoryPage(int foldernumber, int pagenumber, int iterator, boolean display, String zoom)
	{
		super();	
		this.foldernumber = foldernumber;
		this.pagenumber = pagenumber;
		this.iterator = iterator;
		this.display = display;
		this.valid = true;
		this.zoom = zoom;	
		// Puts the zoom preference into the "$$" placeholder of tablestart.
		tablestart = tablestart.replace("$$", zoom);

		String url = "http://text.orf.at/" + foldernumber + "/" + pagenumber + "_" + iteratorToString(iterator) + ".htm";
		String pagetext = downloadPage(url);

		if(pagetext == null || checkContent(pagetext))
		{
			valid = false;
		}
		if(valid)
		{
			if(display)
			{
				preparePage(pagetext);
			}
			else
			{
				prepareListItem(pagetext);
			}
		}
	}

	private void prepareListItem(String pagetext)
	{
		extractTable(pagetext);
		// Fixed row positions: row 2 holds the two categories in its third and fourth cells.
		category1 = extraceString(list.get(1));
		category2 = extraceString(list.get(2).split("</td>")[2] + "</td>");
		description = extraceString(list.get(2).split("</td>")[3] + "</td>");
		title = extraceString(list.get(6));
	}

	private void preparePage(String pagetext) 
	{
		// Each subpage builds the next one recursively and appends its rows, so the whole chain is
		// downloaded before this returns.
		if(checkSubpage(pagetext))
		{
			p = new TopstoryPage(foldernumber, pagenumber, iterator + 1, display, zoom);
		}

		extractTable(pagetext);	

		category1 = extraceString(list.get(1));
		category2 = extraceString(list.get(2).split("</td>")[2] + "</td>");
		description = extraceString(list.get(2).split("</td>")[3] + "</td>");


		if(p != null) 
		{
			if(p.getValid())
			{
				for(int i = 0; i < p.getList().size(); ++i)
				{
					list.add(p.getList().get(i));
				}
			}
		}
	}
	
	//builds the table from the rows, skipping the first rows of each subpage and filtering white and empty rows
	@Override
	public String getTable()
	{
		StringBuilder sb = new StringBuilder();
		String lastrow = "lastrow";
		for(int i = 0; i < list.size(); ++i)
		{
			// Each subpage contributes 26 rows, and the first 5 of each block are skipped, e.g. i
			// = 31 gives rowindex 5.
			int rowindex = i % 26;
			String row = "<tr>" + removeHyperlink(list.get(i)).replace("#00FFFF", "#999999").replace("#FFFF00", "#FF0000") + "</tr>";

			// Non-blank rows are kept only with a white background and only once. Blank rows also
			// need a white background, and one that follows a kept blank row is dropped.
			if((rowindex >= 5)
					&& ((row.contains("bgcolor=\"#FFFFFF\"")) || (extraceString(row).trim().equals("")))
					&& ((extraceString(row).trim().equals("")) || (sb.indexOf(row) <= -1))
					&& ((!(extraceString(row).trim().equals(""))) || ((!(extraceString(lastrow).trim().equals(""))) && (row.contains("bgcolor=\"#FFFFFF\"")))))
			{
				sb.append(row);
				lastrow = row;
			}
		}
		return completeTable(sb.toString());
	}
}
