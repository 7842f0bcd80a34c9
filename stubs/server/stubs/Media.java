/*
 * Part of the stream stand-in (see StreamServer): reads the media files of stubs/media, made once
 * with Debian's ffmpeg, for the servers that frame them: an FLV file's header, script tag and
 * audio tags, an ASF (WMA) file's header and data packets, a RealMedia file's audio stream
 * header and data packets. The servers send them over and over in
 * real time: one loop lasts as long as the file plays, and times go on growing from loop to loop.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class Media {
	/** How far ahead of real time the servers send, so that the player fills its buffer at once. */
	static final long LEAD = 4000;

	/** Where a looped item goes: its number since the start, its time in ms, its bytes. */
	interface Sink {
		void send(long n, long ms, byte[] data) throws IOException;
	}

	/** The items, one loop of loopMs after another, each at its time in the loop. */
	final List<byte[]> items = new ArrayList<byte[]>();
	final List<Long> times = new ArrayList<Long>();
	long loopMs;

	/** Sleeps until ms of media time after start, less LEAD. */
	static void pace(long start, long ms) throws IOException {
		long wait = start + ms - LEAD - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
	}

	/** Sends the items for ever, each when it is due; ends with the connection. */
	void loop(Sink sink) throws IOException {
		long start = System.currentTimeMillis();
		// Loops for ever, where a server playing a file ends when the file does and tells the
		// player so.
		for (long n = 0;; n++) {
			int i = (int) (n % items.size());
			long ms = n / items.size() * loopMs + times.get(i);
			pace(start, ms);
			sink.send(n, ms, items.get(i));
		}
	}

	static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** An FLV file: the items are its audio tags' data (sound format byte first). */
	static final class Flv extends Media {
		/** The FLV header, the first previous-tag size and the script tag with its size. */
		byte[] head;
		/** The data of the AAC sequence header tag, sent once before the frames; or null. */
		byte[] config;

		Flv(File file) throws IOException {
			byte[] f = Files.readAllBytes(file.toPath());
			ByteBuffer b = ByteBuffer.wrap(f);
			int pos = b.getInt(5) + 4;
			head = Arrays.copyOf(f, pos);
			while (pos + 11 <= f.length) {
				int type = f[pos], size = b.getInt(pos) & 0xffffff;
				long ms = b.getInt(pos + 4) >>> 8 | (f[pos + 7] & 0xffL) << 24;
				byte[] data = Arrays.copyOfRange(f, pos + 11, pos + 11 + size);
				// Only audio tags become items; video tags and any script tag after the first are
				// dropped, where a server playing the file would send them as well.
				if (type == 18 && items.isEmpty())
					head = Arrays.copyOf(f, pos + 11 + size + 4);
				else if (type == 8 && (data[0] & 0xf0) == 0xa0 && data[1] == 0)
					config = data;
				else if (type == 8) {
					items.add(data);
					times.add(ms);
				}
				pos += 11 + size + 4;
			}
			int n = times.size();
			loopMs = times.get(n - 1) + (times.get(n - 1) - times.get(0)) / (n - 1);
		}

		/** An FLV tag: type, size, time, stream id 0, data, then the previous-tag size. */
		static byte[] tag(int type, long ms, byte[] data) {
			ByteBuffer b = ByteBuffer.allocate(11 + data.length + 4);
			b.putInt(type << 24 | data.length).putInt((int) (ms << 8 | (ms >>> 24 & 0xff))).put(new byte[3]).put(data);
			return b.putInt(11 + data.length).array();
		}
	}

	/** An ASF file: the items are its data packets, evenly spread over its play time. */
	static final class Asf extends Media {
		static final byte[] FILE_PROPERTIES = guid(0x8CABDCA1, 0xA947, 0x11CF, 0x8EE400C00C205365L);

		/** The header object and the head of the data object (50 bytes) before the packets. */
		byte[] header;
		int packetSize;
		int bitRate;

		Asf(File file) throws IOException {
			byte[] f = Files.readAllBytes(file.toPath());
			ByteBuffer b = le(f);
			int size = (int) b.getLong(16);
			header = Arrays.copyOf(f, size + 50);
			for (int p = 30; p + 24 <= size; p += (int) b.getLong(p + 16)) {
				if (Arrays.equals(Arrays.copyOfRange(f, p, p + 16), FILE_PROPERTIES)) {
					loopMs = b.getLong(p + 64) / 10000 - b.getLong(p + 80);
					packetSize = b.getInt(p + 96);
					bitRate = b.getInt(p + 100);
				}
			}
			for (int p = size + 50; p + packetSize <= f.length; p += packetSize)
				items.add(Arrays.copyOfRange(f, p, p + packetSize));
			for (int i = 0; i < items.size(); i++)
				times.add(i * loopMs / items.size());
		}

		/** A GUID as ASF stores it: the first three fields little-endian. */
		static byte[] guid(int a, int b, int c, long d) {
			return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(a).putShort((short) b).putShort((short) c)
					.order(ByteOrder.BIG_ENDIAN).putLong(d).array();
		}
	}

	/**
	 * A RealMedia file of one audio stream: the items are its data packets' audio, evenly spread
	 * over its play time at the stream's average bit rate.
	 */
	static final class Rm extends Media {
		/** The stream's ".ra" header (the type-specific data of its MDPR chunk). */
		byte[] header;
		int bitRate;
		/** Whether each item starts an interleaving block (data packet flag 2). */
		final List<Boolean> keyframes = new ArrayList<Boolean>();

		Rm(File file) throws IOException {
			byte[] f = Files.readAllBytes(file.toPath());
			ByteBuffer b = ByteBuffer.wrap(f);
			long bytes = 0;
			for (int p = b.getInt(4); p + 10 <= f.length; p += b.getInt(p + 4)) {
				String id = new String(f, p, 4, "ISO-8859-1");
				if (id.equals("MDPR")) {
					bitRate = b.getInt(p + 16);
					int name = p + 40, mime = name + 1 + (f[name] & 0xff), size = mime + 1 + (f[mime] & 0xff);
					header = Arrays.copyOfRange(f, size + 4, size + 4 + b.getInt(size));
				} else if (id.equals("DATA")) {
					for (int q = p + 18, n = b.getInt(p + 10); n-- > 0 && q + 12 <= f.length; q += b.getShort(q + 2) & 0xffff) {
						items.add(Arrays.copyOfRange(f, q + 12, q + (b.getShort(q + 2) & 0xffff)));
						keyframes.add((f[q + 11] & 2) != 0);
						times.add(bytes * 8000 / bitRate);
						bytes += items.get(items.size() - 1).length;
					}
					break;
				}
			}
			loopMs = bytes * 8000 / bitRate;
		}
	}
}
