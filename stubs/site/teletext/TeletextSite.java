/*
 * Stand-in for the teletext web site that Page downloads from, which can't be reached here.
 * It answers GET /<folder>/<page>_<NNNN>.htm (also in the absolute form that a proxied request
 * carries) by rendering the page file <page>_<NNNN>.txt of its folder, and the site's not-found
 * page for any number that has no file.
 *
 * A page file holds a subpage's rows as a reader sees them, one line a row; the site pads it to
 * 25 rows of 40 columns and adds a navigation row, which links to the next subpage where its file
 * exists.
 * "|" splits a row into cells; a cell that starts with [yellow] or [cyan] is in that colour, the
 * rest in black; a row that starts with [white] has a white background (top story content).
 * A page file that starts with "<" is a page in another layout and is sent as it is.
 */
package teletext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TeletextSite {
	private static final Pattern PAGE = Pattern.compile("/(\\d)00/(\\1\\d\\d)_(\\d{4})\\.htm");
	private static final Pattern COLOR = Pattern.compile("^\\[(yellow|cyan)\\]");
	private static final int ROWS = 25;
	private static final int COLUMNS = 40;
	private final HttpServer server;
	private final Path pages;

	private TeletextSite(Path pages) throws IOException {
		this.pages = pages;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts the site on a free port, serving the page files in the folder. */
	public static TeletextSite start(Path pages) throws IOException {
		return new TeletextSite(pages);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Matcher m = PAGE.matcher(exchange.getRequestURI().getPath());
		boolean page = m.matches();
		byte[] body = (page ? render(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : "not found")
				.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=US-ASCII");
		exchange.sendResponseHeaders(page ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String render(int page, int subpage) throws IOException {
		Path file = pages.resolve(String.format("%d_%04d.txt", page, subpage));
		if (!Files.exists(file))
			return "<html><body><DIV>Teletext</DIV><DIV>Die Seite " + page + ".1 existiert nicht</DIV></body></html>";
		List<String> rows = new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
		if (!rows.isEmpty() && rows.get(0).startsWith("<"))
			return String.join("\n", rows);
		while (rows.size() < ROWS)
			rows.add("");
		String next = String.format("%d_%04d.htm", page, subpage + 1);
		String link = Files.exists(pages.resolve(next.replace(".htm", ".txt"))) ? "<a href=\"" + next + "\">weiter</a>" : "&nbsp;";
		StringBuilder html = new StringBuilder("<html><head><title>Teletext " + page + "</title></head><body>\n<DIV class=\"head\">Teletext</DIV>\n"
				+ "<DIV class=\"page\"><table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		for (String row : rows) {
			boolean white = row.startsWith("[white]");
			String background = white ? " bgcolor=\"#FFFFFF\"" : "";
			String[] cells = (white ? row.substring(7) : row).split("\\|", -1);
			int width = 0;
			for (String cell : cells)
				width += COLOR.matcher(cell).replaceFirst("").length();
			cells[cells.length - 1] += " ".repeat(Math.max(0, COLUMNS - width));
			html.append("<tr>");
			for (String cell : cells)
				html.append(cell(cell, background));
			html.append("</tr>\n");
		}
		html.append("<tr><td colspan=\"40\" bgcolor=\"#0000FF\"><font color=\"#FFFFFF\"><code>" + link + "</code></font></td></tr>\n");
		return html.append("</table></DIV></body></html>\n").toString();
	}

	private static String cell(String text, String background) {
		String color = "#000000";
		Matcher m = COLOR.matcher(text);
		if (m.find()) {
			color = m.group(1).equals("yellow") ? "#FFFF00" : "#00FFFF";
			text = text.substring(m.end());
		}
		StringBuilder code = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == ' ')
				code.append("&nbsp;");
			else if (c == '<' || c == '>' || c == '&' || c > 126)
				code.append("&#").append((int) c).append(';');
			else
				code.append(c);
		}
		return "<td colspan=\"" + text.length() + "\"" + background + "><font color=\"" + color + "\"><code>" + code + "</code></font></td>";
	}
}
