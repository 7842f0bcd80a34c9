/*
 * Stand-in for an RTMP media server, which cannot be had here: 127.0.0.1 port 1935 (property
 * stubs.rtmp.port). streams.txt lines "app/stream|rtmp|file.flv" name the streams of each
 * application. After the plain handshake (S0, S1, S2 = C1 echoed; C2 read) it puts the player's
 * messages together from their chunks (of the player's chunk size) and answers: connect to an
 * application streams.txt names with Window Acknowledgement Size, Set Peer Bandwidth, Set Chunk
 * Size and _result (NetConnection.Connect.Success) in one write, to another with _error;
 * createStream with _result (stream 1); play of a stream of the application with StreamBegin,
 * onStatus NetStream.Play.Start and then the FLV file's audio tags as audio messages in real
 * time, looped (a stream it does not know: onStatus NetStream.Play.StreamNotFound). Its own
 * messages go out whole, one chunk each: the chunk size it sets is above any of them.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RtmpServer {
	static final int CHUNK = 65536;
	static final int WINDOW = 2500000;

	private final StreamServer streams;

	RtmpServer(StreamServer streams, int port) throws IOException {
		this.streams = streams;
		StreamServer.listen(port, "rtmp", this::serve);
	}

	/** A chunk stream of the player: the last header's fields and the message so far. */
	static final class ChunkStream {
		int length, type;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			byte[] c1 = new byte[1 + 1536];
			in.readFully(c1);
			ByteArrayOutputStream handshake = new ByteArrayOutputStream();
			handshake.write(3);
			// S1 is 1536 zero bytes in this stub, where the RTMP specification fills it with
			// random bytes after its time and zero fields.
			handshake.write(new byte[1536]);
			handshake.write(c1, 1, 1536);
			out.write(handshake.toByteArray());
			in.readFully(new byte[1536]);
			Map<Integer, ChunkStream> chunkStreams = new HashMap<Integer, ChunkStream>();
			int chunkSize = 128;
			String app = null;
			while (true) {
				int b = in.readUnsignedByte(), fmt = b >> 6, id = b & 0x3f;
				if (id < 2)
					id = 64 + in.readUnsignedByte() + (id == 1 ? 256 * in.readUnsignedByte() : 0);
				ChunkStream c = chunkStreams.computeIfAbsent(id, k -> new ChunkStream());
				if (fmt < 3) {
					int time = in.readUnsignedShort() << 8 | in.readUnsignedByte();
					if (fmt < 2) {
						c.length = in.readUnsignedShort() << 8 | in.readUnsignedByte();
						c.type = in.readUnsignedByte();
						if (fmt == 0)
							in.readInt();
					}
					if (time == 0xffffff)
						in.readInt();
				}
				byte[] part = new byte[Math.min(chunkSize, c.length - c.body.size())];
				in.readFully(part);
				c.body.write(part);
				if (c.body.size() < c.length)
					continue;
				byte[] message = c.body.toByteArray();
				c.body.reset();
				if (c.type == 1)
					chunkSize = ByteBuffer.wrap(message).getInt() & 0x7fffffff;
				// Only AMF0 commands (type 20) get answers; AMF3 commands, acknowledgements and
				// user control messages are dropped, where a full server acts on them.
				if (c.type != 20)
					continue;
				List<Object> command = amf(ByteBuffer.wrap(message));
				Object name = command.get(0), transaction = command.get(1);
				if (name.equals("connect")) {
					app = String.valueOf(((Map<?, ?>) command.get(2)).get("app"));
					if (!application(app)) {
						out.write(message(3, 20, 0, 0, amf("_error", transaction, null, status("error", "NetConnection.Connect.Rejected", app))));
						return;
					}
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					reply.write(message(2, 5, 0, 0, ByteBuffer.allocate(4).putInt(WINDOW).array()));
					reply.write(message(2, 6, 0, 0, ByteBuffer.allocate(5).putInt(WINDOW).put((byte) 2).array()));
					reply.write(message(2, 1, 0, 0, ByteBuffer.allocate(4).putInt(CHUNK).array()));
					reply.write(message(3, 20, 0, 0, amf("_result", transaction, map("fmsVer", "FMS/3,5,7,7009", "capabilities", 31),
							status("status", "NetConnection.Connect.Success", app))));
					out.write(reply.toByteArray());
				} else if (name.equals("createStream")) {
					// Stream 1 is given for every createStream call, where a server gives each
					// call a new stream id.
					out.write(message(3, 20, 0, 0, amf("_result", transaction, null, 1)));
				} else if (name.equals("play")) {
					String[] stream = streams.find(app + "/" + command.get(3), "rtmp");
					if (stream == null) {
						out.write(message(5, 20, 1, 0, amf("onStatus", 0, null, status("error", "NetStream.Play.StreamNotFound", command.get(3)))));
						return;
					}
					out.write(message(2, 4, 0, 0, new byte[] {0, 0, 0, 0, 0, 1}));
					out.write(message(5, 20, 1, 0, amf("onStatus", 0, null, status("status", "NetStream.Play.Start", command.get(3)))));
					Media.Flv flv = new Media.Flv(new File(streams.media, stream[2]));
					if (flv.config != null)
						out.write(message(4, 8, 1, 0, flv.config));
					// The loop never returns, so commands sent while playing, such as pause or
					// closeStream, are never read.
					flv.loop((n, ms, data) -> out.write(message(4, 8, 1, ms, data)));
				}
			}
		} catch (IOException | RuntimeException e) {
			// the player went away, or sent what this server does not read
		}
	}

	/** Whether streams.txt has an RTMP stream in the application. */
	private boolean application(String app) throws IOException {
		for (String line : Files.readAllLines(new File(streams.data, "streams.txt").toPath()))
			if (line.startsWith(app + "/") && line.contains("|rtmp|"))
				return true;
		return false;
	}

	/** A message in one chunk: fmt 0 basic header, time, length, type, stream id (little-endian). */
	static byte[] message(int chunkStream, int type, int stream, long ms, byte[] body) {
		// Times are cut to 24 bits, so past 0xffffff ms they wrap, where RTMP would send 0xffffff
		// and an extended timestamp.
		ByteBuffer b = ByteBuffer.allocate(12 + body.length).putInt(chunkStream << 24 | (int) ms & 0xffffff);
		return b.putInt(body.length << 8 | type).putInt(Integer.reverseBytes(stream)).put(body).array();
	}

	static Map<String, Object> status(String level, String code, Object what) {
		return map("level", level, "code", code, "description", code + " " + what);
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** AMF0 values: numbers, booleans, strings, objects (maps), null. */
	static byte[] amf(Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		for (Object v : values)
			amf(o, v);
		return bytes.toByteArray();
	}

	private static void amf(DataOutputStream o, Object v) throws IOException {
		if (v instanceof Number) {
			o.write(0);
			o.writeDouble(((Number) v).doubleValue());
		} else if (v instanceof Boolean) {
			o.write(1);
			o.write((Boolean) v ? 1 : 0);
		} else if (v instanceof String) {
			o.write(2);
			// writeUTF gives Java's modified UTF-8, which differs from AMF0's UTF-8 for U+0000 and
			// for characters beyond the Basic Multilingual Plane.
			o.writeUTF((String) v);
		} else if (v instanceof Map) {
			o.write(3);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				o.writeUTF((String) e.getKey());
				amf(o, e.getValue());
			}
			o.write(new byte[] {0, 0, 9});
		} else {
			o.write(5);
		}
	}

	/** The AMF0 values of a command: numbers, booleans, strings, objects and ECMA arrays, null. */
	static List<Object> amf(ByteBuffer b) {
		List<Object> values = new ArrayList<Object>();
		while (b.hasRemaining())
			values.add(value(b));
		return values;
	}

	private static Object value(ByteBuffer b) {
		int marker = b.get();
		if (marker == 0)
			return b.getDouble();
		if (marker == 1)
			return b.get() != 0;
		if (marker == 2)
			return string(b);
		if (marker != 3 && marker != 8)
			return null;
		if (marker == 8)
			b.getInt();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String key = string(b); !key.isEmpty(); key = string(b))
			m.put(key, value(b));
		b.get();
		return m;
	}

	private static String string(ByteBuffer b) {
		byte[] s = new byte[b.getShort() & 0xffff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}
}
