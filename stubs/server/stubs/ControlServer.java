/*
 * Stand-in for the app's servers (the bootstrap host gServerURL, the app server it names, the
 * registration and update hosts), which cannot be had here. One small HTTP/1.1 server on plain
 * sockets: CRLF headers, always a Content-Length, several requests on one keep-alive connection.
 * Every answer is computed from the data files in stubs/data (GBK, as the app reads them), the
 * state it keeps (registered devices) and the request.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ControlServer {
	static final Charset GBK = Charset.forName("GBK");
	static final String[] SYSTEM = {"sysid", "8006", "channelid", "6012"};

	/** The data files: stations, areas, programmes, hot keywords. */
	final File data;
	/** Devices registered by getConf.jsp, one "imei|userid|passwd" line each. */
	final File devices;
	/** Every request served, as "path?query", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final ServerSocket server;

	private static ControlServer running;

	/**
	 * The server of this JVM on 127.0.0.1, port 80 unless the property stubs.control.port names
	 * another, started on the first call.
	 */
	public static synchronized ControlServer start() throws IOException {
		if (running == null) {
			File state = Files.createTempDirectory("control-server").toFile();
			running = new ControlServer(new File(System.getProperty("stubs.data", "stubs/data")), state,
					Integer.getInteger("stubs.control.port", 80));
		}
		return running;
	}

	public ControlServer(File data, File state, int port) throws IOException {
		this.data = data;
		this.devices = new File(state, "devices.txt");
		server = StreamServer.listen(port, "control", this::serve);
	}

	/** The requests whose path is the given one. */
	public List<String> requestsTo(String path) {
		List<String> found = new ArrayList<String>();
		synchronized (requests) {
			for (String r : requests)
				if (r.equals(path) || r.startsWith(path + "?"))
					found.add(r);
		}
		return found;
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			while (true) {
				String head = readHead(in);
				if (head == null)
					break;
				String[] lines = head.split("\r\n");
				String[] first = lines[0].split(" ");
				Map<String, String> headers = new LinkedHashMap<String, String>();
				for (int i = 1; i < lines.length; i++) {
					int c = lines[i].indexOf(':');
					if (c > 0)
						headers.put(lines[i].substring(0, c).trim().toLowerCase(), lines[i].substring(c + 1).trim());
				}
				if (headers.containsKey("content-length"))
					in.readNBytes(Integer.parseInt(headers.get("content-length")));
				String target = first.length > 1 ? first[1] : "/";
				requests.add(target);
				Reply reply;
				try {
					reply = handle(target, headers, s);
				} catch (RuntimeException e) {
					reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(GBK));
				}
				out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\n"
						+ "Content-Type: " + reply.type + "\r\n"
						+ "Content-Length: " + reply.body.length + "\r\n"
						+ "Connection: keep-alive\r\n\r\n").getBytes(GBK));
				out.write(reply.body);
				out.flush();
				if ("close".equalsIgnoreCase(headers.get("connection")))
					break;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The request line and headers up to the empty line, or null at the end of the stream. */
	static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			head.write(b);
			byte[] h = head.toByteArray();
			int n = h.length;
			if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n')
				return new String(h, 0, n - 4, GBK);
		}
		return null;
	}

	static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply text(String text) {
			return new Reply(200, "text/plain; charset=GBK", text.getBytes(GBK));
		}
	}

	Reply handle(String target, Map<String, String> headers, Socket s) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1));
		String host = s.getLocalAddress().getHostAddress();
		switch (path) {
		case "/getAppServer.jsp":
			return system(params) ? Reply.text(host) : Reply.text("sysIdError");
		case "/getConf.jsp":
			return conf(params, host);
		case "/channelServ/updateV.jsp":
			return user(params) != null ? Reply.text("1") : Reply.text("IDerror");
		case "/area/arealist.dat":
			return new Reply(200, "text/plain; charset=GBK", read("areas.txt"));
		case "/hotsearch.txt":
			return new Reply(200, "text/plain; charset=GBK", read("hotsearch.txt"));
		case "/list.zip":
			return new Reply(200, "application/zip", channelZip());
		case "/ct/ctlist.dat":
			return new Reply(200, "text/plain; charset=GBK", read("stations.txt"));
		case "/recommend/recommend.xml":
			return xml(Feeds.recommend(this));
		case "/recommend/hotshow.xml":
			return xml(Feeds.hotShow(this));
		case "/programme.xml":
			return xml(Feeds.schedule(this));
		case "/channelSearchH.jsp":
			return search(params);
		case "/playRecord.jsp":
		case "/playTRecord.jsp":
		case "/stopRecord.jsp":
		case "/exitRecord.jsp":
			return statistics(path, params);
		case "/getUrl.jsp":
			return user(params) != null ? Reply.text("time=600\r\nurl=http://" + host + "/page.html\r\n") : Reply.text("IDerror");
		case "/page.html":
			return page(params);
		case "/programmeinfo.xml":
			return ProgrammeInfo.details(this, params, host);
		case "/dj.png":
			return ProgrammeInfo.photo(this, params);
		case "/location.jsp":
			return Location.locate(this, params);
		case "/welcome.jpg":
			return StartupFiles.welcome(this);
		case "/audiopack.bin":
			return StartupFiles.audioPack(this);
		case "/timingaudio.mp3":
			return StartupFiles.timingAudio(this);
		case "/userLogin.jsp":
			return Accounts.login(this, params);
		case "/bbs/userReg.jsp":
			return Accounts.register(this, params);
		case "/favDown.jsp":
			return Accounts.cloud(this, params, false);
		case "/favUp.jsp":
			return Accounts.cloud(this, params, true);
		case "/" + Updates.APK:
			return Updates.apk(this);
		case "/push.xml":
			return Push.message(this, params, host);
		case "/discuss.html":
			return Discussion.page(this, params);
		default:
			return new Reply(404, "text/plain", "NoRecord".getBytes(GBK));
		}
	}

	static Map<String, String> params(String query) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0)
				p.put(pair.substring(0, e), pair.substring(e + 1));
		}
		return p;
	}

	/** True when the request names this app: system and channel ids, and a version of it. */
	static boolean system(Map<String, String> params) {
		for (int i = 0; i < SYSTEM.length; i += 2)
			if (!SYSTEM[i + 1].equals(params.get(SYSTEM[i])))
				return false;
		return params.getOrDefault("version", "").matches("\\d+");
	}

	/**
	 * The app's configuration. A request with imei registers the device (or finds it again) and
	 * returns its account; one with userID and password must name a registered device.
	 */
	Reply conf(Map<String, String> params, String host) {
		if (!system(params))
			return Reply.text("sysIdError");
		String[] device;
		if (params.containsKey("imei")) {
			device = register(params.get("imei"));
		} else {
			device = user(params);
			if (device == null)
				return Reply.text(knownUser(params.get("userID")) ? "passwordError" : "IDerror");
		}
		StringBuilder sb = new StringBuilder();
		if (params.containsKey("imei"))
			sb.append("userid=" + device[1] + "\r\npasswd=" + device[2] + "\r\n");
		sb.append("area=area/arealist.dat\r\n");
		sb.append("recommend=recommend/recommend.xml\r\n");
		sb.append("hotshow=recommend/hotshow.xml\r\n");
		sb.append("hotsearch=http://" + host + "/hotsearch.txt\r\n");
		sb.append("channel=list.zip\r\n");
		sb.append("channelCT=ct/ctlist.dat\r\n");
		sb.append(StartupFiles.conf(host));
		sb.append(Location.localArea(this, params, device));
		sb.append("url=http://" + host + "/page.html\r\n");
		sb.append("shareurl=http://" + host + "/page.html\r\n");
		sb.append("discussurl=http://" + host + "/discuss.html\r\n");
		sb.append(Updates.offer(this, params.get("version")));
		sb.append("pushurl=http://" + host + "/push.xml\r\n");
		sb.append("pushinterval=300\r\n");
		return Reply.text(sb.toString());
	}

	synchronized String[] register(String imei) {
		List<String> lines = lines(devices);
		for (String line : lines) {
			String[] d = line.split("\\|");
			if (d[0].equals(imei))
				return d;
		}
		String[] d = {imei, String.valueOf(100001 + lines.size()), Long.toString(Math.abs((imei + lines.size()).hashCode()) % 1000000)};
		lines.add(String.join("|", d));
		write(devices, String.join("\n", lines) + "\n");
		return d;
	}

	/** The registered device named by userID and password, or null. */
	synchronized String[] user(Map<String, String> params) {
		for (String line : lines(devices)) {
			String[] d = line.split("\\|");
			if (d[1].equals(params.get("userID")) && d[2].equals(params.get("password")))
				return d;
		}
		return null;
	}

	synchronized boolean knownUser(String userID) {
		for (String line : lines(devices))
			if (line.split("\\|")[1].equals(userID))
				return true;
		return false;
	}

	/** list.zip: the whole station list as list.dat. */
	byte[] channelZip() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("list.dat"));
			zip.write(read("stations.txt"));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The stations whose Chinese, English or FM name holds the keyword (GBK URL-encoded). */
	Reply search(Map<String, String> params) {
		if (user(params) == null)
			return Reply.text("IDerror");
		String key;
		try {
			key = URLDecoder.decode(params.getOrDefault("keyword", ""), "GBK").toLowerCase();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (String[] st : stations())
			if (key.length() > 0 && (st[1].toLowerCase().contains(key) || st[2].toLowerCase().contains(key)
					|| st[12].toLowerCase().contains(key)))
				sb.append(String.join("|", st) + "\r\n");
		return Reply.text(sb.toString());
	}

	/** Listening statistics: counts the listens of each channel. */
	Reply statistics(String path, Map<String, String> params) {
		if (!system(params))
			return Reply.text("sysIdError");
		if (user(params) == null)
			return Reply.text("IDerror");
		return Reply.text(String.valueOf(requestsTo(path).size()));
	}

	/** The page under the player: the station (parameter c) and what it has on air. */
	Reply page(Map<String, String> params) {
		String[] st = station(params.getOrDefault("c", ""));
		String[] p = st == null ? null : Feeds.onAir(this, st[0]);
		String body = "<html><head><meta charset=\"GBK\"></head><body><h3>" + (st == null ? "" : st[1] + " " + st[12])
				+ "</h3><p>" + (p == null ? "" : p[3] + "-" + p[4] + " " + p[2] + " " + p[5]) + "</p></body></html>";
		return new Reply(200, "text/html; charset=GBK", body.getBytes(GBK));
	}

	static Reply xml(String xml) {
		return new Reply(200, "text/xml; charset=GBK", xml.getBytes(GBK));
	}

	byte[] read(String name) {
		try {
			return Files.readAllBytes(new File(data, name).toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The 13-field station records of stations.txt. */
	List<String[]> stations() {
		List<String[]> st = new ArrayList<String[]>();
		for (String line : new String(read("stations.txt"), GBK).split("\r?\n"))
			if (line.length() > 0)
				st.add(line.split("\\|", -1));
		return st;
	}

	String[] station(String id) {
		for (String[] st : stations())
			if (st[0].equals(id))
				return st;
		return null;
	}

	static List<String> lines(File f) {
		List<String> lines = new ArrayList<String>();
		if (f.exists()) {
			try {
				for (String line : new String(Files.readAllBytes(f.toPath()), GBK).split("\r?\n"))
					if (line.length() > 0)
						lines.add(line);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return lines;
	}

	static void write(File f, String text) {
		try {
			Files.write(f.toPath(), text.getBytes(GBK));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
