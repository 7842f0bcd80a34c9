/*
 * Stand-in for the radio stations' stream servers, which cannot be had here: one HTTP server on
 * 127.0.0.1 (port 8000, property stubs.stream.port). stubs/data/streams.txt says what each path
 * is ("path|kind|argument"): "icy" loops an MP3 file of stubs/media as a SHOUTcast stream, in
 * real time, with icy-metaint and an empty metadata block after every block; "m3u" is a playlist
 * naming another path of this server; "redirect" answers 302 with a Location on this server;
 * "drop" starts like "icy" (or "flv", for an .flv file) and closes the connection after two blocks
 * (100 audio tags); "flv" sends an FLV file of stubs/media (MP3 or AAC audio) as a never-ending
 * HTTP-FLV stream; "asf" sends an ASF (WMA) file
 * with MMSH framing, as a Windows Media server streams over HTTP: its header in a $H chunk, then,
 * when the request asks to play (Pragma xPlayStrm=1), its data packets in $D chunks.
 * start() also starts the MMS, RTSP (Windows Media and RealServer) and RTMP stand-ins (MmsServer,
 * RtspServer, RtmpServer), which find their stations in streams.txt too.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class StreamServer {
	/** Audio bytes between two metadata blocks. */
	static final int METAINT = 8192;

	final File data;
	final File media;
	final int port;
	/** Every request path served, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final ServerSocket server;

	private static StreamServer running;

	public static synchronized StreamServer start() throws IOException {
		if (running == null) {
			File data = new File(System.getProperty("stubs.data", "stubs/data"));
			running = new StreamServer(data, new File(data.getParentFile(), "media"), Integer.getInteger("stubs.stream.port", 8000));
			new MmsServer(running, Integer.getInteger("stubs.mms.port", 1755));
			new RtspServer(running, Integer.getInteger("stubs.rtsp.port", 554));
			new RtmpServer(running, Integer.getInteger("stubs.rtmp.port", 1935));
		}
		return running;
	}

	public StreamServer(File data, File media, int port) throws IOException {
		this.data = data;
		this.media = media;
		this.port = port;
		server = listen(port, "stream", this::serve);
	}

	/** A server socket on 127.0.0.1 whose connections are served each on its own thread. */
	static ServerSocket listen(int port, String name, Consumer<Socket> serve) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve.accept(s), name + "-connection");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, name + "-server");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/** How many times the path was asked for. */
	public int count(String path) {
		int n = 0;
		synchronized (requests) {
			for (String r : requests)
				if (r.equals(path))
					n++;
		}
		return n;
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				head.write(b);
				if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
					break;
			}
			String[] first = head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
			String path = first.length > 1 ? first[1].substring(1) : "";
			requests.add(path);
			String[] stream = find(path);
			if (stream == null) {
				out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			} else if (stream[1].equals("m3u")) {
				byte[] body = ("#EXTM3U\r\nhttp://127.0.0.1:" + port + "/" + stream[2] + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/x-mpegurl\r\nContent-Length: " + body.length + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
			} else if (stream[1].equals("redirect")) {
				out.write(("HTTP/1.1 302 Found\r\nLocation: http://127.0.0.1:" + port + "/" + stream[2]
						+ "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			} else if (stream[1].equals("flv") || stream[2].endsWith(".flv")) {
				flv(out, new Media.Flv(new File(media, stream[2])), stream[1].equals("drop") ? 100 : -1);
			} else if (stream[1].equals("asf")) {
				mmsh(out, new Media.Asf(new File(media, stream[2])), head.toString(StandardCharsets.ISO_8859_1).contains("xPlayStrm=1"));
			} else {
				icy(out, Files.readAllBytes(new File(media, stream[2]).toPath()), stream[1].equals("drop") ? 2 : -1);
			}
			out.flush();
		} catch (IOException e) {
			// the player went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The streams.txt line of the path, as its fields; null when there is none. */
	String[] find(String path) throws IOException {
		for (String line : Files.readAllLines(new File(data, "streams.txt").toPath()))
			if (line.startsWith(path + "|"))
				return line.split("\\|", -1);
		return null;
	}

	/** The streams.txt line of the path when it is of the kind, else null. */
	String[] find(String path, String kind) throws IOException {
		String[] stream = find(path);
		return stream != null && stream[1].equals(kind) ? stream : null;
	}

	/**
	 * An HTTP-FLV stream: the file's header and script tag, then its audio tags, looped; it ends
	 * after `tags` tags when that is not negative.
	 */
	private static void flv(OutputStream out, Media.Flv flv, int tags) throws IOException {
		out.write("HTTP/1.1 200 OK\r\nContent-Type: video/x-flv\r\nCache-Control: no-cache\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		out.write(flv.head);
		if (flv.config != null)
			out.write(Media.Flv.tag(8, 0, flv.config));
		flv.loop((n, ms, data) -> {
			if (n == tags)
				throw new EOFException();
			out.write(Media.Flv.tag(8, ms, data));
		});
	}

	/**
	 * ASF over HTTP (MS-WMSP framing): "$H" with the header, then "$D" per data packet, each chunk
	 * with the 8-byte data packet header (location = packet number, incarnation 0, flags, size).
	 */
	private static void mmsh(OutputStream out, Media.Asf asf, boolean play) throws IOException {
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-mms-framed\r\nServer: Cougar/9.01.01.3862\r\n"
				+ "Pragma: no-cache\r\nCache-Control: no-cache\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(chunk('H', 0, 0x0C, asf.header));
		if (play)
			asf.loop((n, ms, packet) -> out.write(chunk('D', n, 0, packet)));
	}

	private static byte[] chunk(char type, long location, int flags, byte[] data) {
		byte[] packet = MmsServer.data(location, (byte) 0, flags, data);
		return Media.le(new byte[4 + packet.length]).put((byte) '$').put((byte) type).putShort((short) packet.length).put(packet).array();
	}

	/**
	 * Sends the MP3 over and over, METAINT bytes at a time, each followed by a zero metadata
	 * length byte, at the pace of the file's bit rate; stops after `blocks` blocks when it is not
	 * negative.
	 */
	private static void icy(OutputStream out, byte[] mp3, int blocks) throws IOException {
		// icy-metaint and the metadata length bytes go out whether or not the request carried
		// Icy-MetaData: 1, unlike a SHOUTcast server, which interleaves metadata only for players
		// that ask for it.
		out.write(("ICY 200 OK\r\nicy-name: stand-in\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + METAINT
				+ "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		int bytesPerSecond = bitRate(mp3) / 8;
		long start = System.currentTimeMillis();
		long sent = 0;
		int pos = 0;
		for (int n = 0; blocks < 0 || n < blocks; n++) {
			byte[] block = new byte[METAINT];
			for (int i = 0; i < METAINT; i++) {
				block[i] = mp3[pos];
				pos = (pos + 1) % mp3.length;
			}
			out.write(block);
			out.write(0);
			out.flush();
			sent += METAINT;
			Media.pace(start, sent * 1000 / bytesPerSecond);
		}
	}

	/** The bit rate (bits/s) of the first MPEG-1/2 Layer III frame header. */
	static int bitRate(byte[] mp3) {
		int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		for (int i = 0; i + 2 < mp3.length; i++) {
			if ((mp3[i] & 0xff) == 0xff && (mp3[i + 1] & 0xe0) == 0xe0) {
				int index = (mp3[i + 2] & 0xf0) >> 4;
				boolean v1 = (mp3[i + 1] & 0x18) == 0x18;
				if (index > 0 && index < 15)
					return (v1 ? mpeg1[index] : mpeg2[index]) * 1000;
			}
		}
		return 64000;
	}
}
