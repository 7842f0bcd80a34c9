/*
 * Part of the control-server stand-in (see ControlServer): the programme feeds, computed from
 * programmes.txt ("id|channelID|name|start|end|djnames") and the stations at the time of the
 * request. Each row is a programme_info element, the vocabulary of the server's push messages.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Feeds {
	private Feeds() {
	}

	/** Recommended: what every available station has on air now, by station. */
	static String recommend(ControlServer server) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] st : server.stations())
			if (st[11].equals("1")) {
				String[] p = onAir(server, st[0]);
				if (p != null)
					rows.add(p);
			}
		return feed(server, rows);
	}

	/** Hot shows: what the five most listened stations (heat) have on air now. */
	static String hotShow(ControlServer server) {
		List<String[]> stations = server.stations();
		stations.sort(Comparator.comparingInt((String[] st) -> Integer.parseInt(st[7])).reversed());
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] st : stations) {
			String[] p = onAir(server, st[0]);
			if (p != null && rows.size() < 5)
				rows.add(p);
		}
		return feed(server, rows);
	}

	/** The day's schedule: every programme, by start time. */
	static String schedule(ControlServer server) {
		List<String[]> rows = programmes(server);
		rows.sort(Comparator.comparing((String[] p) -> p[3]).thenComparing(p -> p[1]));
		return feed(server, rows);
	}

	static List<String[]> programmes(ControlServer server) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(server.read("programmes.txt"), ControlServer.GBK).split("\r?\n"))
			if (line.length() > 0)
				rows.add(line.split("\\|", -1));
		return rows;
	}

	static String[] onAir(ControlServer server, String channelID) {
		String now = ControlServer.now();
		for (String[] p : programmes(server))
			if (p[1].equals(channelID) && p[3].compareTo(now) <= 0 && now.compareTo(p[4]) <= 0)
				return p;
		return null;
	}

	private static String feed(ControlServer server, List<String[]> programmes) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<list>\n");
		for (String[] p : programmes)
			programmeInfo(sb, server, p);
		return sb.append("</list>\n").toString();
	}

	/** One programme_info element: the programme p and its station. */
	static void programmeInfo(StringBuilder sb, ControlServer server, String[] p) {
		String[] st = server.station(p[1]);
		sb.append("<programme_info>");
		element(sb, "channel_id", st[0]);
		element(sb, "channel_name", st[1]);
		element(sb, "channel_name_en", st[2]);
		element(sb, "channel_type", st[6]);
		element(sb, "channel_area", st[10]);
		element(sb, "channel_url", st[5]);
		element(sb, "code_rate", st[9]);
		element(sb, "channel_status", st[11]);
		element(sb, "channel_fm", st[12]);
		element(sb, "id", p[0]);
		element(sb, "name", p[2]);
		element(sb, "starttime", p[3]);
		element(sb, "endtime", p[4]);
		element(sb, "djnames", p[5]);
		sb.append("</programme_info>\n");
	}

	static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
