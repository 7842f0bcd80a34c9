/*
 * Part of the control-server stand-in (see ControlServer): the push-message server that the
 * config's pushurl names. Computed from push.txt, one message a line:
 * "id|title|subtitle|action|run after (s, 0 = at once)|valid for (s)|next query after (s)|target",
 * the target being a page on this server (action 1), a station id (2) or a programme id (3).
 * A device is sent the messages in turn, one per query; run and end times count from the query.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Push {
	private Push() {
	}

	static ControlServer.Reply message(ControlServer server, Map<String, String> params, String host) {
		if (!ControlServer.system(params))
			return ControlServer.Reply.text("sysIdError");
		if (server.user(params) == null)
			return ControlServer.Reply.text("IDerror");
		List<String[]> messages = new ArrayList<String[]>();
		for (String line : new String(server.read("push.txt"), ControlServer.GBK).split("\r?\n"))
			if (line.length() > 0)
				messages.add(line.split("\\|", -1));
		int sent = 0;
		for (String r : server.requestsTo("/push.xml"))
			if (ControlServer.params(r.substring(r.indexOf('?') + 1)).get("userID").equals(params.get("userID")))
				sent++;
		String[] m = messages.get((sent - 1) % messages.size());
		long now = System.currentTimeMillis();
		long run = Long.parseLong(m[4]);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<push>");
		Feeds.element(sb, "id", m[0]);
		Feeds.element(sb, "title", m[1]);
		Feeds.element(sb, "subtitle", m[2]);
		Feeds.element(sb, "action", m[3]);
		Feeds.element(sb, "run_time", String.valueOf(run == 0 ? 0 : now + run * 1000));
		Feeds.element(sb, "end_time", String.valueOf(now + Long.parseLong(m[5]) * 1000));
		Feeds.element(sb, "push_interval_time", m[6]);
		if (m[3].equals("1")) {
			Feeds.element(sb, "open_url", "http://" + host + m[7]);
		} else if (m[3].equals("2")) {
			String[] st = server.station(m[7]);
			sb.append("<channel_info>");
			Feeds.element(sb, "id", st[0]);
			Feeds.element(sb, "name", st[1]);
			Feeds.element(sb, "name_en", st[2]);
			Feeds.element(sb, "type", st[3]);
			Feeds.element(sb, "area", st[10]);
			Feeds.element(sb, "url", st[5]);
			Feeds.element(sb, "code_rate", st[9]);
			Feeds.element(sb, "status", st[11]);
			sb.append("</channel_info>");
		} else {
			for (String[] p : Feeds.programmes(server))
				if (p[0].equals(m[7]))
					Feeds.programmeInfo(sb, server, p);
		}
		return ControlServer.xml(sb.append("</push>\n").toString());
	}
}
