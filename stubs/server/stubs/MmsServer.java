/*
 * Stand-in for a Windows Media server's MMS over TCP (MS-MMSP), which cannot be had here:
 * 127.0.0.1 port 1755 (property stubs.mms.port). streams.txt lines "path|mms|file.wma" name the
 * files a player may open. It reads the player's commands and answers each as a server does:
 * connect 0x01 with 0x01, connect funnel 0x02 with 0x02, open file 0x05 (the name is taken from
 * the command) with 0x06 (the file's packet size, bit rate and header size, or "not found" and
 * the end of the connection), read block 0x15 with 0x11 and the ASF header in a header packet,
 * stream switch 0x33 with 0x21, start playing 0x07 with 0x05 and then the data packets in real
 * time, looped. Header and data packets carry the incarnation the player asked for in 0x15/0x07.
 */
package stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class MmsServer {
	static final int SEAL = 0xB00BFACE;
	static final int NOT_FOUND = 0x80070002;

	private final StreamServer streams;

	MmsServer(StreamServer streams, int port) throws IOException {
		this.streams = streams;
		StreamServer.listen(port, "mms", this::serve);
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			Media.Asf asf = null;
			while (true) {
				byte[] head = new byte[16];
				in.readFully(head);
				ByteBuffer h = Media.le(head);
				if (h.getInt(4) != SEAL)
					return;
				byte[] packet = new byte[16 + h.getInt(8)];
				System.arraycopy(head, 0, packet, 0, 16);
				in.readFully(packet, 16, packet.length - 16);
				ByteBuffer p = Media.le(packet);
				// Commands not handled below get no reply in this stub.
				int command = p.getShort(36) & 0xffff;
				if (command == 0x01) {
					// The connect reply's body is zeros here, where a server puts its protocol
					// revisions and version text there.
					out.write(command(0x01, 0, 0xF0F0F0EF, new byte[8]));
				} else if (command == 0x02) {
					out.write(command(0x02, 0, 0, new byte[8]));
				} else if (command == 0x05) {
					String[] stream = streams.find(utf16(packet, 56), "mms");
					if (stream == null) {
						out.write(command(0x06, NOT_FOUND, 0, new byte[8]));
						return;
					}
					asf = new Media.Asf(new File(streams.media, stream[2]));
					out.write(command(0x06, 0, 0, Media.le(new byte[100]).putInt(0, 0xF0F0F0EF).putInt(4, 1).putInt(12, 0x02000000)
							.putInt(44, asf.packetSize).putInt(56, asf.bitRate).putInt(60, asf.header.length).array()));
				} else if (command == 0x15 && asf != null) {
					byte incarnation = packet[48 + 32];
					out.write(command(0x11, 0, 0, Media.le(new byte[8]).put(0, incarnation).array()));
					out.write(data(0, incarnation, 0x0C, asf.header));
				} else if (command == 0x33) {
					out.write(command(0x21, 0, 0, new byte[8]));
				} else if (command == 0x07 && asf != null) {
					byte incarnation = packet[48 + 20];
					out.write(command(0x05, 0, 0, Media.le(new byte[8]).put(0, incarnation).array()));
					// The loop never returns, so commands the player sends while playing, such as
					// stop or close, are not read, where a server would answer them.
					asf.loop((n, ms, data) -> out.write(data(n, incarnation, 0, data)));
				}
			}
		} catch (IOException e) {
			// the player went away
		}
	}

	/** The UTF-16LE text of the packet from offset to its terminating zero. */
	static String utf16(byte[] packet, int offset) {
		int end = offset;
		while (end + 1 < packet.length && (packet[end] != 0 || packet[end + 1] != 0))
			end += 2;
		return new String(packet, offset, end - offset, StandardCharsets.UTF_16LE);
	}

	/**
	 * A command to the player: TCP message header (seal, length, chunk count), chunk length,
	 * command id with direction 4 (to the player), the prefixes (the first is the result), body,
	 * padded to 8 bytes.
	 */
	static byte[] command(int id, int prefix1, int prefix2, byte[] body) {
		int total = (48 + body.length + 7) & ~7;
		ByteBuffer b = Media.le(new byte[total]);
		b.putInt(1).putInt(SEAL).putInt(total - 16).put("MMS ".getBytes(StandardCharsets.ISO_8859_1)).putInt((total - 16) / 8);
		b.putInt(32, (total - 16) / 8 - 2).putShort(36, (short) id).putShort(38, (short) 4).putInt(40, prefix1).putInt(44, prefix2);
		b.position(48);
		return b.put(body).array();
	}

	/** A header or data packet: location, incarnation, flags, size (with these 8 bytes), data. */
	static byte[] data(long location, byte incarnation, int flags, byte[] data) {
		return Media.le(new byte[8 + data.length]).putInt((int) location).put(incarnation).put((byte) flags)
				.putShort((short) (8 + data.length)).put(data).array();
	}
}
