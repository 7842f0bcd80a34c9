/*
 * Robolectric tests of live playback and of recording playback. Each test launches the app, waits
 * for init and opens AnyRadio_Play, either from a list row's intent or from a station built by
 * hand; it then checks what reaches Device.speaker (byte count, format, RMS) and what the stub
 * servers received. playFromTypeList goes through main tab 1 and its inner tab 1, then clicks the
 * seven-row type list twice, first for the type and then for the station. generalRecordingPlays
 * uses RecordTest's helpers to record, reopen and time a recording.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ControlServer;
import stubs.StreamServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Set before each test; the exit test presses back on it.
	 */
	private AnyRadio_Main main;

	@Before
	public void startUp() throws Exception {
		main = Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
	}

	private static String last(List<String> requests) {
		// An empty list throws IndexOutOfBoundsException, which fails the test.
		return requests.get(requests.size() - 1);
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row view for the position and passes the position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The player, opened from the type list's row of the given type and station. */
	private AnyRadio_Play playFromTypeList(int type, int station) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_Classify != null, 5000));
		((TabHost) AnyRadioApplication.pAnyRadio_Classify.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.ptypeTabFragment != null
				&& AnyRadioApplication.ptypeTabFragment.getView() != null, 5000));
		ListView list = (ListView) AnyRadioApplication.ptypeTabFragment.getView().findViewById(R.id.ListChannels);
		// Both clicks go to this same ListView, so the station index counts rows as the list
		// stands after the type click.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7, 5000));
		click(list, type);
		click(list, station);
		// Robolectric only records the start, so the player is built from the recorded intent.
		Intent intent = shadowOf(AnyRadioApplication.pAnyRadio_Classify).getNextStartedActivity();
		return Robolectric.buildActivity(AnyRadio_Play.class, intent).setup().get();
	}

	/** The player of a station added with the given address, started as the added stations' page starts it. */
	private static AnyRadio_Play playAddress(String address) {
		AnyRadio_ItemBean item = new AnyRadio_ItemBean();
		item.ChannelName = item.ChannelEnName = "tone";
		item.ChannelAddress = address;
		// The station is carried in the static gPlayingItem; the intent names only the player
		// class.
		AnyRadioApplication.gPlayingItem = item;
		return Robolectric.buildActivity(AnyRadio_Play.class, new Intent(RuntimeEnvironment.getApplication(), AnyRadio_Play.class)).setup().get();
	}

	@Test
	public void aStationChosenFromAListPlaysAndStops() throws Exception {
		ListView list = AnyRadioApplication.clistView;
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
		click(list, 0);
		Intent intent = shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, intent).setup().get();

		// Either audioID value, "1" or "2", is accepted.
		assertTrue(List.of("1", "2").contains(AnyRadioApplication.audioID));
		assertTrue(Device.playing(player));
		assertEquals(44100, AnyRadio_ConValues.dataanalyse.nSamplesPerSec);
		// An RMS above 1500 tells the stub's tone apart from silence.
		assertTrue("a 440 Hz tone, not silence: " + Device.speaker.rms(), Device.speaker.rms() > 1500);
		assertTrue(last(ControlServer.start().requestsTo("/playRecord.jsp")).contains("channelID=101"));
		// Playing also starts LocalServer, which shows up as the next started service.
		assertEquals(LocalServer.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		// Further effects of playing: a wifi capacity above 20000 and a single URL item loaded
		// from the server.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.gWifiCapacity > 20000, 5000));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.urlItems != null && AnyRadioApplication.urlItems.size() == 1, 5000));
		assertEquals("http://127.0.0.1/page.html", AnyRadioApplication.urlItems.get(0).url);

		player.findViewById(R.id.Btnvol).performClick();
		Device.waitFor(() -> AnyRadioApplication.mSoundView.getHeight() > 0, 2000);
		// A touch a quarter of the way down the sound view sets the volume to 75% of the maximum;
		// for example, a maximum of 15 gives round(11.25) = 11.
		AnyRadioApplication.mSoundView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 22,
				AnyRadioApplication.mSoundView.getHeight() / 4, 0));
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Opening the menu first creates menuGrid; item 0 shares, and the started intent wraps the
		// ACTION_SEND intent in EXTRA_INTENT.
		player.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		player.menuGrid.performItemClick(null, 0, 0);
		Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("北京音乐广播"));

		player.findViewById(R.id.BtnPlay).performClick();
		TextView status = (TextView) player.findViewById(R.id.TextStatus);
		assertTrue(Device.waitFor(() -> status.getText().toString().equals("已停止"), 10000));
		// dataThreadFinish at 1 shows that the data thread has ended, beyond what the status text
		// says.
		assertEquals(1, AnyRadioApplication.dataThreadFinish);
		assertTrue(last(ControlServer.start().requestsTo("/stopRecord.jsp")).contains("channelID=101"));
		// Stopping also sends a stopRecord request naming the channel and stops LocalServer.
		assertEquals(LocalServer.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** The station of the general type's list plays: PCM of the rate and channels given, a tone. */
	private void generalStationPlays(int station, int rate, int channels) throws Exception {
		// All general-type stations sit under type row 3; station chooses the row after it opens.
		assertTrue(Device.playing(playFromTypeList(3, station)));
		assertEquals(rate, Device.speaker.format().getSampleRate());
		assertEquals(channels, Device.speaker.format().getChannelCount());
		assertTrue("a tone, not silence: " + Device.speaker.rms(), Device.speaker.rms() > 1500);
	}

	@Test
	public void anFlvStationWithMp3Plays() throws Exception {
		generalStationPlays(1, 22050, 1);
	}

	@Test
	public void anFlvStationWithAacPlays() throws Exception {
		generalStationPlays(2, 22050, 2);
	}

	@Test
	public void aWindowsMediaStationOverHttpPlays() throws Exception {
		generalStationPlays(3, 22050, 1);
	}

	@Test
	public void anMmsStationPlays() throws Exception {
		generalStationPlays(4, 22050, 1);
	}

	@Test
	public void anRtspStationPlays() throws Exception {
		generalStationPlays(5, 22050, 1);
	}

	@Test
	public void anRtmpStationPlays() throws Exception {
		generalStationPlays(6, 22050, 1);
	}

	@Test
	public void aRealAudioStationPlays() throws Exception {
		// RealAudio decodes to 8000 Hz, unlike the 22050 Hz of the other general stations.
		generalStationPlays(7, 8000, 1);
	}

	/** Mono AAC at 44100 Hz, whose second config byte has only four binary digits. */
	@Test
	public void aMonoAacFlvStationPlays() throws Exception {
		assertTrue(Device.playing(playAddress("http://127.0.0.1:8000/mono.flv")));
		assertEquals(1, AnyRadio_ConValues.dataanalyse.nChannels);
		assertEquals(44100, Device.speaker.format().getSampleRate());
		assertEquals(1, Device.speaker.format().getChannelCount());
	}

	/**
	 * Records the general type's station for 2 s (its .ama starting as given), plays the
	 * recording from the records page to its end: PCM of the rate and channels given, as long
	 * as the recording, a tone. The time the playing took.
	 */
	private long generalRecordingPlays(int station, String start, int rate, int channels) throws Exception {
		Device.login();
		AnyRadio_Play player = playFromTypeList(3, station);
		assertTrue(Device.playing(player));
		File file = RecordTest.record(player, 2000);
		String header = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// (?s) lets .* match across newlines, so everything after the given start is left
		// unchecked.
		assertTrue(header, header.matches("(?s)" + start + ".*"));
		// The duration in ms is the text between duration= and the end of its line; for example,
		// "duration=2040" followed by a newline gives 2040.
		int duration = Integer.parseInt(header.split("duration=")[1].split("\n")[0]);
		ListView list = RecordTest.openRecords(main, 1);
		click(list, 0);
		// Building RecordPlay from the records page's intent is what starts the recording playing.
		Robolectric.buildActivity(AnyRadio_RecordPlay.class, shadowOf(AnyRadioApplication.pAnyRadio_NewFavorate).getNextStartedActivity()).setup();
		// The speaker is cleared only once the PCM thread reports 0 (running), so bytes from the
		// live station are not counted.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordPCMThreadFinish == 0, 5000));
		Device.speaker.clear();
		long began = System.currentTimeMillis();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordPCMThreadFinish == 1
				&& AnyRadioApplication.PlayRecordThreadFinish == 1, 15000));
		long took = System.currentTimeMillis() - began;
		// Converts PCM bytes to ms: 16-bit samples make rate × channels × 2 bytes a second, so
		// 88200 bytes at 22050 Hz stereo is 88200 × 1000 / 88200 = 1000 ms.
		double played = Device.speaker.bytes() * 1000.0 / (rate * channels * 2);
		// The played length must fall between 80% and 110% of the duration in the header.
		assertTrue(played + " ms of " + duration, played > duration * 0.8 && played < duration * 1.1);
		assertEquals(rate, Device.speaker.format().getSampleRate());
		assertEquals(channels, Device.speaker.format().getChannelCount());
		assertTrue("a tone, not silence: " + Device.speaker.rms(), Device.speaker.rms() > 1500);
		return took;
	}

	@Test
	public void anAacRecordingPlaysInRealTime() throws Exception {
		long took = generalRecordingPlays(2, "AAC=1\nduration=\\d+\nnSamplesPerSec=22050\nnChannels=2\n", 22050, 2);
		// A recording of about 2 s must play back in under 3 s.
		assertTrue(took + " ms", took < 3000);
	}

	@Test
	public void aWmaRecordingPlays() throws Exception {
		generalRecordingPlays(3, "duration=\\d+\nwFormatTag=353\nnChannels=1\nnSamplesPerSec=22050\n", 22050, 1);
	}

	@Test
	public void aRealAudioRecordingPlays() throws Exception {
		long took = generalRecordingPlays(7, "RA=1\nduration=\\d+\nnSamplesPerSec=8000\nnChannels=1\n", 8000, 1);
		// PCM seconds per second of playing; 8000 Hz mono is 16 bytes a millisecond.
		double pace = Device.speaker.bytes() / 16.0 / took;
		// A pace of 0.8 allows playback to run 20% slower than real time.
		assertTrue(pace + " s of PCM per s of playing", pace > 0.8);
	}

	@Test
	public void exitFromTheMainScreenStopsPlayingAndClosesTheApp() throws Exception {
		AnyRadio_Play player = playFromTypeList(0, 0);
		assertTrue(Device.playing(player));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming exit, the app must reach PlayState 4 and send an exitRecord request,
		// and both activities must be finishing.
		ControlServer server = ControlServer.start();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayState == 4 && !server.requestsTo("/exitRecord.jsp").isEmpty(), 10000));
		assertTrue(main.isFinishing());
		assertTrue(player.isFinishing());
	}

	@Test
	public void anM3uStationPlaysThePlaylistsEntry() throws Exception {
		AnyRadio_Play player = playFromTypeList(1, 0);
		assertTrue(Device.playing(player));
		// The playlist's single entry is the address that was fetched, and it was fetched exactly
		// once.
		assertEquals("http://127.0.0.1:8000/traffic.mp3", AnyRadioApplication.gM3uUrlItems.get(0).ShoucastURL);
		assertEquals(22050, AnyRadio_ConValues.dataanalyse.nSamplesPerSec);
		assertEquals(1, StreamServer.start().count("traffic.mp3"));
	}

	@Test
	public void aRedirectedStationPlaysWhereItIsSent() throws Exception {
		// The stream stub's counts grow across requests, so the test compares against the count
		// taken before playing.
		int before = StreamServer.start().count("pop.mp3");
		AnyRadio_Play player = playFromTypeList(0, 1);
		assertTrue(Device.playing(player));
		assertEquals(before + 1, StreamServer.start().count("pop.mp3"));
	}

	@Test
	public void aDroppingStationIsRetriedThenGivenUp() throws Exception {
		int before = StreamServer.start().count("drop.mp3");
		AnyRadio_Play player = playFromTypeList(1, 1);
		TextView status = (TextView) player.findViewById(R.id.TextStatus);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.stopFlag == 1 && status.getText().toString().equals("已停止"), 30000));
		// Exactly three requests for the dropping stream before the player stops.
		assertEquals(3, StreamServer.start().count("drop.mp3") - before);

		// An FLV station that ends between two tags
		StreamServer streams = StreamServer.start();
		int flvBefore = streams.count("drop.flv");
		TextView flvStatus = (TextView) playAddress("http://127.0.0.1:8000/drop.flv").findViewById(R.id.TextStatus);
		// An FLV stream that ends between two tags also gets three requests before stopping, under
		// a longer 40 s limit.
		assertTrue(Device.waitFor(() -> streams.count("drop.flv") - flvBefore == 3
				&& AnyRadioApplication.stopFlag == 1 && flvStatus.getText().toString().equals("已停止"), 40000));
	}
}
