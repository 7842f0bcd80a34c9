/*
 * Stand-in for the account side of the app's servers: registration (bbs/userReg.jsp on
 * gRegesterUrl), login (userLogin.jsp on gServerURL) and each user's cloud favourites
 * (favDown.jsp, favUp.jsp on gServerURL). Users are kept in users.txt in the server's state
 * folder, one "name|password|email|active" line each; a user who registers with an email must
 * activate the account before logging in. A user's lists ("fvrt" favourites, "define" added
 * stations) are kept as uploaded, 13-field station records, in cloud-<name>-<list>.txt.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

final class Accounts {
	private Accounts() {
	}

	static File users(ControlServer server) {
		return new File(server.devices.getParentFile(), "users.txt");
	}

	/** The user's line split into name, password, email, active; null when there is none. */
	static String[] find(ControlServer server, String name) {
		for (String line : ControlServer.lines(users(server))) {
			String[] u = line.split("\\|", -1);
			if (u[0].equals(name))
				return u;
		}
		return null;
	}

	/** Names of letters, digits and . _ @ - and passwords without "|" are accepted. */
	static boolean wellFormed(Map<String, String> p) {
		String name = p.getOrDefault("userName", "");
		String pwd = p.getOrDefault("userPwd", "");
		return ControlServer.system(p) && name.matches("[\\w.@-]+") && pwd.length() > 0 && !pwd.contains("|");
	}

	/** Registers a user from a registered device; with an email the account waits for activation. */
	static ControlServer.Reply register(ControlServer server, Map<String, String> p) {
		if (!wellFormed(p) || p.getOrDefault("email", "").contains("|"))
			return ControlServer.Reply.text("Parameter_Error");
		if (server.user(p) == null)
			return ControlServer.Reply.text("Fail");
		synchronized (server) {
			if (find(server, p.get("userName")) != null)
				return ControlServer.Reply.text("DupUserName");
			String email = p.getOrDefault("email", "");
			List<String> lines = ControlServer.lines(users(server));
			lines.add(p.get("userName") + "|" + p.get("userPwd") + "|" + email + "|" + (email.isEmpty() ? "1" : "0"));
			ControlServer.write(users(server), String.join("\n", lines) + "\n");
			return ControlServer.Reply.text(email.isEmpty() ? "OK" : "RegSucToActiv");
		}
	}

	/** The error word for a user who may not log in, or null when name and password are right. */
	static String refusal(ControlServer server, Map<String, String> p) {
		if (!wellFormed(p))
			return "Parameter_Error";
		synchronized (server) {
			String[] u = find(server, p.get("userName"));
			if (u == null || !u[1].equals(p.get("userPwd")))
				return "Fail";
			return u[3].equals("1") ? null : "NoActiv";
		}
	}

	static ControlServer.Reply login(ControlServer server, Map<String, String> p) {
		String refusal = server.user(p) == null ? "Fail" : refusal(server, p);
		return ControlServer.Reply.text(refusal != null ? refusal : "OK");
	}

	/**
	 * A list of the user's cloud favourites: favDown returns it, favUp replaces it with the
	 * URL-encoded GBK text in data.
	 */
	static ControlServer.Reply cloud(ControlServer server, Map<String, String> p, boolean upload) {
		String refusal = refusal(server, p);
		if (refusal != null)
			return ControlServer.Reply.text(refusal);
		String list = p.getOrDefault("list", "");
		if (!list.equals("fvrt") && !list.equals("define") || upload && !p.containsKey("data"))
			return ControlServer.Reply.text("Parameter_Error");
		File file = new File(server.devices.getParentFile(), "cloud-" + p.get("userName") + "-" + list + ".txt");
		synchronized (server) {
			try {
				if (!upload)
					return new ControlServer.Reply(200, "text/plain; charset=GBK",
							file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0]);
				ControlServer.write(file, URLDecoder.decode(p.get("data"), "GBK"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return ControlServer.Reply.text(String.valueOf(ControlServer.lines(file).size()));
		}
	}
}
