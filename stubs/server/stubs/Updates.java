/*
 * Part of the control-server stand-in (see ControlServer): the update offer of getConf.jsp and
 * the update host (www.radio-update.example, whose name the app takes from the property
 * internetradio.update, so here the control server itself) serving the new package. Computed from
 * update.txt, one release a line: "version|force|size of the package in KB|notes", the notes
 * split by "|" into lines.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Updates {
	static final String APK = "update/NetRadio.apk";

	private Updates() {
	}

	static List<String[]> releases(ControlServer server) {
		List<String[]> releases = new ArrayList<String[]>();
		for (String line : new String(server.read("update.txt"), ControlServer.GBK).split("\r?\n"))
			if (line.length() > 0)
				releases.add(line.split("\\|", 4));
		return releases;
	}

	static String[] newest(ControlServer server) {
		String[] newest = null;
		for (String[] r : releases(server))
			if (newest == null || Integer.parseInt(r[0]) > Integer.parseInt(newest[0]))
				newest = r;
		return newest;
	}

	/**
	 * The config lines offering the newest release to an app older than it (its version as
	 * sent): the package, forced when any release the app has not got is forced, and the notes.
	 * Nothing for an app that is up to date.
	 */
	static String offer(ControlServer server, String version) {
		int installed = Integer.parseInt(version);
		String[] newest = newest(server);
		if (newest == null || Integer.parseInt(newest[0]) <= installed)
			return "";
		boolean force = false;
		for (String[] r : releases(server))
			force |= Integer.parseInt(r[0]) > installed && r[1].equals("1");
		return "apk=" + APK + "\r\nforce=" + (force ? 1 : 0) + "\r\nupdatestr=" + newest[3] + "\r\n";
	}

	/**
	 * The package of the newest release: a zip holding its version and notes, and code of its
	 * size (bytes that do not compress, the same for the same version).
	 */
	static ControlServer.Reply apk(ControlServer server) {
		String[] newest = newest(server);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((newest[0] + "\n" + newest[3].replace('|', '\n') + "\n").getBytes(ControlServer.GBK));
			zip.closeEntry();
			// The zip has no AndroidManifest.xml and no signature, so unlike a real APK it cannot
			// be installed by Android; only its size and version.txt carry meaning.
			byte[] code = new byte[Integer.parseInt(newest[2]) * 1024];
			new Random(Long.parseLong(newest[0])).nextBytes(code);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(code);
			zip.closeEntry();
			zip.close();
			return new ControlServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
