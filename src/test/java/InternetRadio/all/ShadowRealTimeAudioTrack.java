/*
 * Slows Robolectric's AudioTrack to real time. Each byte write still goes through Robolectric's
 * shadow and then sleeps for as long as the written bytes take to play.
 */
package InternetRadio.all;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * A device's AudioTrack takes PCM no faster than it plays it; Robolectric's takes it at once.
 * This shadow keeps Robolectric's (listeners see every write) and makes each write last as long
 * as its samples play, so the app's play thread runs at the pace it has on a phone.
 */
@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {
	@RealObject
	private AudioTrack track;

	@Implementation
	@Override
	protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
		int written = super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
		// Bytes per frame: 1 per channel for 8-bit PCM, otherwise 2 per channel.
		int frameBytes = track.getChannelCount() * (track.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
		try {
			// The play time in ms is bytes * 1000 / (rate * frameBytes). For example, 17640 bytes
			// at 44100 Hz stereo 16-bit is 17640000 / 176400 = 100 ms, rounded down.
			Thread.sleep(sizeInBytes * 1000L / ((long) track.getSampleRate() * frameBytes));
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the play thread can still see the interrupt.
			Thread.currentThread().interrupt();
		}
		return written;
	}
}
