/*
 * Part of the control-server stand-in (see ControlServer): the files that getConf points the app
 * at for its start-up downloads. welcome.jpg is the splash picture; the audio pack is built from
 * the clips in audiopack/ ("<ID>.mp3"), one record [ID][0][length][data] per clip (4-byte
 * integers, most significant byte first) and an ID of 999999 at the end; timingaudio.mp3 is the
 * jingle an alarm plays.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class StartupFiles {
	private StartupFiles() {
	}

	/** getConf's lines for the three downloads. */
	static String conf(String host) {
		return "welcome=http://" + host + "/welcome.jpg\r\n"
				+ "audiopack=http://" + host + "/audiopack.bin\r\n"
				+ "timingaudio=http://" + host + "/timingaudio.mp3\r\n";
	}

	static ControlServer.Reply welcome(ControlServer server) {
		return new ControlServer.Reply(200, "image/jpeg", server.read("welcome.jpg"));
	}

	static ControlServer.Reply timingAudio(ControlServer server) {
		return new ControlServer.Reply(200, "audio/mpeg", server.read("timingaudio.mp3"));
	}

	/** The clips of audiopack/ in the order of their IDs. */
	static ControlServer.Reply audioPack(ControlServer server) {
		File[] clips = new File(server.data, "audiopack").listFiles((dir, name) -> name.matches("\\d+\\.mp3"));
		Arrays.sort(clips, (a, b) -> Integer.compare(id(a), id(b)));
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream pack = new DataOutputStream(bytes);
			for (File clip : clips) {
				byte[] data = server.read("audiopack/" + clip.getName());
				pack.writeInt(id(clip));
				pack.writeInt(0);
				pack.writeInt(data.length);
				pack.write(data);
			}
			pack.writeInt(999999);
			return new ControlServer.Reply(200, "application/octet-stream", bytes.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int id(File clip) {
		return Integer.parseInt(clip.getName().replace(".mp3", ""));
	}
}
