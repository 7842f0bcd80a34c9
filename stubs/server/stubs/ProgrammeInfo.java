/*
 * Part of the control-server stand-in (see ControlServer): the details of one programme and the
 * photos of its DJs. The details are computed from programmes.txt (the programme and its DJs,
 * "name、name"), programmeinfo.txt ("programme id|introduction") and djs.txt ("name|introduction|
 * photo file in dj/"), in the server's programme_info vocabulary, one dj element per DJ.
 */
package stubs;

import java.io.File;
import java.util.Map;

final class ProgrammeInfo {
	private ProgrammeInfo() {
	}

	/** /programmeinfo.xml?id=<programme id>: the programme's introduction and its DJs. */
	static ControlServer.Reply details(ControlServer server, Map<String, String> params, String host) {
		String[] programme = null;
		for (String[] p : Feeds.programmes(server))
			if (p[0].equals(params.get("id")))
				programme = p;
		if (programme == null)
			return new ControlServer.Reply(404, "text/plain", "NoRecord".getBytes(ControlServer.GBK));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<programme_info>");
		Feeds.element(sb, "id", programme[0]);
		Feeds.element(sb, "name", programme[2]);
		String[] intro = row(server, "programmeinfo.txt", programme[0]);
		Feeds.element(sb, "introduction", intro == null ? "" : intro[1]);
		sb.append('\n');
		for (String name : programme[5].split("、")) {
			String[] dj = row(server, "djs.txt", name);
			sb.append("<dj>");
			Feeds.element(sb, "name", name);
			Feeds.element(sb, "introduction", dj == null ? "" : dj[1]);
			Feeds.element(sb, "photo", dj == null || dj[2].isEmpty() ? "" : "http://" + host + "/dj.png?file=" + dj[2]);
			sb.append("</dj>\n");
		}
		return ControlServer.xml(sb.append("</programme_info>\n").toString());
	}

	/** /dj.png?file=<file>: a DJ's photo, for the files in dj/ that djs.txt names. */
	static ControlServer.Reply photo(ControlServer server, Map<String, String> params) {
		String file = params.getOrDefault("file", "");
		for (String line : ControlServer.lines(new File(server.data, "djs.txt")))
			if (!file.isEmpty() && line.split("\\|", -1)[2].equals(file))
				return new ControlServer.Reply(200, "image/png", server.read("dj/" + file));
		return new ControlServer.Reply(404, "text/plain", "NoRecord".getBytes(ControlServer.GBK));
	}

	/** The row of a data file whose first field is the key, or null. */
	private static String[] row(ControlServer server, String file, String key) {
		for (String line : ControlServer.lines(new File(server.data, file))) {
			String[] fields = line.split("\\|", -1);
			if (fields[0].equals(key))
				return fields;
		}
		return null;
	}
}
