/*
 * Stand-in for a Windows Media server's RTSP (MS-RTSP, RTP interleaved on the RTSP connection),
 * which cannot be had here: 127.0.0.1 port 554 (property stubs.rtsp.port). streams.txt lines
 * "path|rtsp|file.wma" name what a player may ask for. It answers OPTIONS; DESCRIBE with an SDP
 * whose a=pgmpu line carries the file's ASF header in base64, the session's a=control (the URL
 * asked for) and the audio track's ("audio"); GET_PARAMETER; SETUP of that track with a session
 * id; PLAY of the session, after which the file's data packets go out in real time, looped, each
 * in one RTP packet (ASF payload format header with its length) framed as '$', channel 0, length;
 * TEARDOWN. Requests that come during play are answered between two packets.
 * It also stands in for a RealServer: streams.txt lines "path|real|file.rm" (a RealMedia file of
 * one audio stream). OPTIONS of such a path answers a RealChallenge1 header; DESCRIBE the
 * RealMedia SDP (a=StreamCount, and for the stream a=control:streamid=0, a=AvgBitRate and
 * a=OpaqueData holding the file's ".ra" stream header); SETUP of streamid=0 needs a
 * RealChallenge2 header, whose value a stand-in cannot check; SET_PARAMETER (Subscribe, Ping) is
 * answered; after PLAY the file's audio goes out in real time, looped, one RDT data packet each
 * (flags 0x40, sequence, keyframe bit, timestamp in ms, reliable sequence), framed as '$',
 * channel 0, length.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class RtspServer {
	private final StreamServer streams;

	RtspServer(StreamServer streams, int port) throws IOException {
		this.streams = streams;
		StreamServer.listen(port, "rtsp", this::serve);
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String control = null, session = null;
			int ssrc = 0;
			Media.Asf asf = null;
			Media.Rm rm = null;
			String head;
			while ((head = ControlServer.readHead(in)) != null) {
				String[] lines = head.split("\r\n");
				String[] request = (lines[0] + " ").split(" ", -1);
				Map<String, String> h = new LinkedHashMap<String, String>();
				for (int i = 1; i < lines.length; i++) {
					int colon = lines[i].indexOf(':');
					if (colon > 0)
						h.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
				}
				in.skipNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
				String method = request[0], url = request[1], transport = h.getOrDefault("transport", "");
				String reply = "RTSP/1.0 200 OK\r\nCSeq: " + h.get("cseq") + "\r\nServer: WMServer/9.1.1.5001\r\n";
				String path = url.replaceFirst("^rtsp://[^/]*/", "");
				String[] stream = method.matches("OPTIONS|DESCRIBE") ? streams.find(path) : null;
				String kind = stream != null ? stream[1] : "";
				String body = "";
				if (method.equals("OPTIONS")) {
					// PAUSE is offered, yet it falls to the 454 reply below and the packets keep
					// flowing, whereas a real RTSP server answers PAUSE and stops sending.
					reply += "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN, GET_PARAMETER, SET_PARAMETER\r\n";
					if (kind.equals("real"))
						reply += "RealChallenge1: " + Long.toHexString(ThreadLocalRandom.current().nextLong(1L << 60, Long.MAX_VALUE)) + "\r\n";
				} else if (kind.equals("real")) {
					control = url;
					rm = new Media.Rm(new File(streams.media, stream[2]));
					body = realSdp(rm);
					reply += "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
				} else if (method.equals("SETUP") && rm != null && url.equals(control + "/streamid=0") && h.containsKey("realchallenge2")) {
					session = Long.toString(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 48));
					reply += "Session: " + session + "\r\nTransport: x-pn-tng/tcp;mode=play\r\n";
				} else if (method.equals("PLAY") && rm != null && session != null && session.equals(h.get("session"))) {
					reply += "Session: " + session + "\r\nRange: npt=0.000-\r\n";
					Media.Rm playing = rm;
					Thread t = new Thread(() -> playRdt(out, playing), "rtsp-play");
					t.setDaemon(true);
					t.start();
				} else if (kind.equals("rtsp")) {
					control = url;
					asf = new Media.Asf(new File(streams.media, stream[2]));
					body = sdp(control, asf);
					reply += "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
				} else if (method.equals("SETUP") && url.equals(control + "/audio")) {
					session = Long.toString(ThreadLocalRandom.current().nextLong(1L << 40, 1L << 48));
					if (transport.matches(".*ssrc=\\p{XDigit}+.*"))
						ssrc = (int) Long.parseLong(transport.replaceAll(".*ssrc=(\\p{XDigit}+).*", "$1"), 16);
					// timeout=60 is announced, but nothing here ever ends an idle session, while a
					// real server may drop a session it has not heard from within that time.
					reply += "Session: " + session + ";timeout=60\r\nTransport: " + transport + "\r\n";
				} else if (method.equals("PLAY") && session != null && session.equals(h.get("session"))) {
					// Any Range the player sends is ignored: play always starts at npt 0 with the
					// file's first packet, where a real server would seek to the asked position.
					reply += "Session: " + session + "\r\nRange: npt=0.000-\r\nRTP-Info: url=" + control + "/audio;seq=0;rtptime=0\r\n";
					Media.Asf playing = asf;
					int source = ssrc;
					Thread t = new Thread(() -> play(out, playing, source), "rtsp-play");
					t.setDaemon(true);
					t.start();
				} else if (method.matches("GET_PARAMETER|SET_PARAMETER") || method.equals("TEARDOWN") && session != null) {
					reply += session != null ? "Session: " + session + "\r\n" : "";
				} else {
					reply = reply.replace("200 OK", method.matches("DESCRIBE|SETUP") ? "404 Not Found" : "454 Session Not Found");
				}
				synchronized (out) {
					out.write((reply + "\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
				}
				if (method.equals("TEARDOWN"))
					return;
			}
		} catch (IOException e) {
			// the player went away
		}
	}

	/** The SDP of a Windows Media stream: the ASF header in a=pgmpu, one audio track. */
	static String sdp(String control, Media.Asf asf) {
		return "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=stand-in\r\nc=IN IP4 0.0.0.0\r\nb=AS:" + asf.bitRate / 1000
				+ "\r\na=maxps:" + asf.packetSize + "\r\nt=0 0\r\na=control:" + control + "\r\na=range:npt=0-\r\na=recvonly\r\n"
				+ "a=pgmpu:data:application/vnd.ms.wms-hdr.asfv1;base64," + Base64.getEncoder().encodeToString(asf.header)
				+ "\r\nm=audio 0 RTP/AVP 96\r\nb=AS:" + asf.bitRate / 1000 + "\r\na=rtpmap:96 x-asf-pf/1000\r\na=control:audio\r\na=stream:1\r\n";
	}

	/** The SDP of a RealMedia stream: one audio stream, its ".ra" header in a=OpaqueData. */
	static String realSdp(Media.Rm rm) {
		return "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=stand-in\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\na=StreamCount:integer;1\r\n"
				+ "a=range:npt=0-\r\nm=audio 0 RTP/AVP 101\r\nb=AS:" + rm.bitRate / 1000 + "\r\na=control:streamid=0\r\n"
				+ "a=rtpmap:101 x-pn-realaudio/1000\r\na=mimetype:string;\"audio/x-pn-realaudio\"\r\na=AvgBitRate:integer;" + rm.bitRate
				+ "\r\na=OpaqueData:buffer;\"" + Base64.getEncoder().encodeToString(rm.header) + "\"\r\n";
	}

	/** The audio as RDT data packets on channel 0, until the connection ends. */
	private static void playRdt(OutputStream out, Media.Rm rm) {
		try {
			rm.loop((n, ms, audio) -> {
				ByteBuffer b = ByteBuffer.allocate(4 + 10 + audio.length);
				b.put((byte) '$').put((byte) 0).putShort((short) (10 + audio.length));
				b.put((byte) 0x40).putShort((short) (n % 0xFF00)).put((byte) (rm.keyframes.get((int) (n % rm.items.size())) ? 0 : 1));
				b.putInt((int) ms).putShort((short) n).put(audio);
				synchronized (out) {
					out.write(b.array());
				}
			});
		} catch (IOException e) {
			// the player went away
		}
	}

	/** The data packets as RTP packets on channel 0, until the connection ends. */
	private static void play(OutputStream out, Media.Asf asf, int ssrc) {
		try {
			asf.loop((n, ms, packet) -> {
				ByteBuffer b = ByteBuffer.allocate(4 + 12 + 4 + packet.length);
				b.put((byte) '$').put((byte) 0).putShort((short) (12 + 4 + packet.length));
				b.put((byte) 0x80).put((byte) (0x80 | 96)).putShort((short) n).putInt((int) ms).putInt(ssrc);
				b.putInt(0x40 << 24 | 4 + packet.length).put(packet);
				synchronized (out) {
					out.write(b.array());
				}
			});
		} catch (IOException e) {
			// the player went away
		}
	}
}
