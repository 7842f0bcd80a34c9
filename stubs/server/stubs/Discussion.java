/*
 * Part of the control-server stand-in (see ControlServer): the discussion page that the config's
 * discussurl names, which the app's discussion tab loads with the device account (a, b), the
 * station (c), English (d=en), the logged-in user (e), the app's ids (g, h, i) and the station
 * name (j). The page names the station of c from the station list and who is writing.
 */
package stubs;

import java.util.Map;

final class Discussion {
	private Discussion() {
	}

	static ControlServer.Reply page(ControlServer server, Map<String, String> params) {
		if (!params.getOrDefault("g", "").equals("8006"))
			return ControlServer.Reply.text("sysIdError");
		params.put("userID", params.getOrDefault("a", ""));
		params.put("password", params.getOrDefault("b", ""));
		if (server.user(params) == null)
			return ControlServer.Reply.text("IDerror");
		String[] st = server.station(params.getOrDefault("c", ""));
		boolean en = "en".equals(params.get("d"));
		String name = st == null ? "" : en ? st[2] : st[1];
		String writer = params.containsKey("e") ? params.get("e") : en ? "Guest" : "游客";
		String body = "<html><head><meta charset=\"GBK\"></head><body><h3>" + name + "</h3><form method=\"post\">"
				+ "<p>" + writer + "</p><textarea name=\"text\"></textarea><input type=\"submit\"/></form></body></html>";
		return new ControlServer.Reply(200, "text/html; charset=GBK", body.getBytes(ControlServer.GBK));
	}
}
