/*
 * Robolectric tests of recording a live station to .ama files and of the records page: listing,
 * playing through AnyRadio_RecordPlay and Record_Server, list play mode, renaming, deleting and
 * malformed files. record and openRecords are also used by PlayTest: record presses the record
 * button twice around a wait and returns the newest file in the audio folder, and openRecords
 * moves to the favourites tab's records page. contextItem hands the records activity a menu item
 * whose menu info names a row, in place of a long press. Recording needs a login, so most tests
 * call Device.login first.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private AnyRadio_Main main;

	@Before
	public void startUp() throws Exception {
		main = Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The player of the first recommended station, once it plays. */
	private AnyRadio_Play play() throws Exception {
		ListView list = AnyRadioApplication.clistView;
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
		click(list, 0);
		Intent intent = shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, intent).setup().get();
		// 20000 speaker bytes ensure the station really plays before recording starts.
		assertTrue(Device.waitFor(() -> Device.speaker.bytes() > 20000, 20000));
		return player;
	}

	/** Records what the player plays for about the given time; the newest recording. */
	static File record(AnyRadio_Play player, long ms) throws Exception {
		player.findViewById(R.id.BtnRecord).performClick();
		long end = System.currentTimeMillis() + ms;
		// The condition becomes true only after the deadline, and the limit of ms plus one second
		// keeps the wait from ending early.
		Device.waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
		player.findViewById(R.id.BtnRecord).performClick();
		File[] files = new File(AnyRadio_ConValues.gFileFolderAudio).listFiles();
		// The last name in sort order is taken as the newest; with the same station prefix and
		// digit suffixes of equal length, later recordings sort later. listFiles returns null if
		// the folder is missing.
		Arrays.sort(files);
		return files[files.length - 1];
	}

	/** The records page of the favourites tab, once it lists the given number of recordings. */
	static ListView openRecords(AnyRadio_Main main, int count) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_NewFavorate != null, 5000));
		// prButton opens the records page inside the favourites activity.
		AnyRadioApplication.pAnyRadio_NewFavorate.findViewById(R.id.prButton).performClick();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.precordTabFragment != null
				&& AnyRadioApplication.precordTabFragment.getView() != null, 5000));
		ListView list = (ListView) AnyRadioApplication.precordTabFragment.getView().findViewById(R.id.ListChannels);
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5000));
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Chooses an item of a row's context menu on the records page. */
	private static void contextItem(int row, int item) {
		// No target view is given; the row index serves as both position and id.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
		// getMenuInfo is overridden so that the activity can tell which row the menu item applies
		// to.
		AnyRadioApplication.pAnyRadio_NewFavorate.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Whether the service is among the intents the queue gives (started or stopped services). */
	private static boolean listed(Class<?> service, Supplier<Intent> queue) {
		Intent intent;
		// Each get removes an intent from the shadow's queue, so intents seen here are gone for
		// later calls.
		while ((intent = queue.get()) != null)
			if (intent.getComponent().getClassName().equals(service.getName()))
				return true;
		return false;
	}

	@Test
	public void aPlayingStationIsRecordedAndListed() throws Exception {
		AnyRadio_Play player = play();
		player.findViewById(R.id.BtnRecord).performClick();
		// Without a login the record button starts nothing and instead opens a dialog asking the
		// user to log in.
		assertEquals(0, AnyRadioApplication.gRecordFlag);
		assertEquals("该功能需要登录，是否现在登录？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		Device.login();
		File file = record(player, 3000);
		assertTrue(file.getName(), file.getName().matches("北京音乐广播_\\d+\\.ama"));
		String header = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Expected header order: format, duration, rate, channels, bits, start time, both names,
		// ID and MFL; (?s) lets the trailing .* cover the audio after it.
		assertTrue(header, header.matches("(?s)MP3=1\nduration=\\d+\nnSamplesPerSec=44100\nnChannels=2\nwBitsPerSample=16\n"
				+ "startTime=\\d+\\.\\d+\\.\\d+ \\d\\d:\\d\\d:\\d\\d\nchannelName=北京音乐广播\nchannelEnName=Beijing Music Radio\n"
				+ "mp3Mtaint=8192\nID=101\nMFL=\\d+\n.*"));
		int duration = Integer.parseInt(header.split("\n")[1].substring(9));
		// A 3 s recording must report between 2 and 6 s.
		assertTrue("" + duration, duration >= 2000 && duration < 6000);

		ListView list = openRecords(main, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(file.getName(), text(row, R.id.list_live_name));
		// The sub name shows the recording time and a duration of 2 to 5 s.
		assertTrue(text(row, R.id.list_sub_name), text(row, R.id.list_sub_name).matches("录制时间：\\S+ \\S+  时长：00:00:0[2-5]"));
	}

	@Test
	public void aRecordingPlaysFromTheListToItsEnd() throws Exception {
		Device.login();
		File file = record(play(), 2000);
		ListView list = openRecords(main, 1);
		click(list, 0);
		Intent intent = shadowOf(AnyRadioApplication.pAnyRadio_NewFavorate).getNextStartedActivity();
		AnyRadio_RecordPlay player = Robolectric.buildActivity(AnyRadio_RecordPlay.class, intent).setup().get();
		assertEquals(file.getName(), text(player.getWindow().getDecorView(), R.id.TextName));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordPCMThreadFinish == 0, 5000));
		assertEquals("the live station stopped", 1, AnyRadioApplication.dataThreadFinish);
		long before = Device.speaker.bytes();
		assertTrue(Device.waitFor(() -> Device.speaker.bytes() > before + 100000, 5000));
		// The method reference passes the shadow's started-service queue to listed.
		assertTrue(listed(Record_Server.class, shadowOf(RuntimeEnvironment.getApplication())::getNextStartedService));
		// A separate instance of the service is built only to read its foreground notification,
		// which must show the file name.
		Record_Server server = Robolectric.buildService(Record_Server.class).create().startCommand(0, 0).get();
		assertEquals(file.getName(), shadowOf(shadowOf(server).getLastForegroundNotification()).getContentText());

		contextItem(0, 0);
		// Item 0 deletes; deleting the recording that is playing is refused with a toast, and the
		// file stays.
		assertEquals("该录音正在播放，无法删除", text(ShadowToast.getLatestToast().getView(), R.id.message));
		assertTrue(file.exists());

		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordPCMThreadFinish == 1, 10000));
		long played = Device.speaker.bytes() - before;
		// About 2 s of 44100 Hz stereo 16-bit audio is 352800 bytes, inside the 200000 to 800000
		// range.
		assertTrue("" + played, played > 200000 && played < 800000);
		ImageButton button = (ImageButton) player.findViewById(R.id.BtnPlay);
		// At the end, the button shows the play drawable again.
		assertEquals(R.drawable.play_button, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertTrue(listed(Record_Server.class, shadowOf(RuntimeEnvironment.getApplication())::getNextStoppedService));
		// The condition is never true, so this waits a full second, giving a restart time to
		// happen.
		Device.waitFor(() -> false, 1000);
		assertEquals("record_play_mode 0: played once", 1, AnyRadioApplication.PlayRecordPCMThreadFinish);
	}

	@Test
	public void inListModeTheNextRecordingFollows() throws Exception {
		// Mode 2 is set and saved before logging in and playing.
		AnyRadioApplication.ENABLE_RECORD_PLAY_MODE = "record_play_mode=2";
		AnyRadio_CommonFuncs.Save_Setting_Mark();
		Device.login();
		AnyRadio_Play live = play();
		File older = record(live, 1000);
		File newer = record(live, 1000);
		ListView list = openRecords(main, 2);
		click(list, 0);
		Robolectric.buildActivity(AnyRadio_RecordPlay.class, shadowOf(AnyRadioApplication.pAnyRadio_NewFavorate).getNextStartedActivity()).setup();
		// Row 0 is the newer recording; when it ends the older one plays next, and gRecordIndex
		// becomes 1.
		assertTrue(Device.waitFor(() -> newer.getName().equals(AnyRadioApplication.iRecordPlayingFileName), 5000));
		assertTrue(Device.waitFor(() -> older.getName().equals(AnyRadioApplication.iRecordPlayingFileName)
				&& AnyRadioApplication.PlayRecordPCMThreadFinish == 0, 10000));
		assertEquals(1, AnyRadioApplication.gRecordIndex);
	}

	private static File recordFile(String name, String header, long age) throws Exception {
		File file = new File(AnyRadio_ConValues.gFileFolderAudio, name);
		// Writes only a header ending in MP3=1, with no audio; setLastModified backdates the file
		// by age ms.
		Files.write(file.toPath(), (header + "MP3=1\n").getBytes(StandardCharsets.UTF_8));
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	@Test
	public void recordFilesKeepTheirRowsThroughReloadsAndRenames() throws Exception {
		Device.login();
		new File(AnyRadio_ConValues.gFileFolderAudio).mkdirs();
		recordFile("北京_8_30_0_a_b_c_2024_1_2_Beijing", "", 60000);
		File other = recordFile("早间2", "duration=3000\n", 120000);
		ListView list = openRecords(main, 2);
		// Converted from the 11-field name, the first recording is listed again by a reload.
		AnyRadioApplication.precordTabFragment.ListRecord();
		Device.startUpEnded();
		// Still two rows: the reload does not list the converted file twice.
		assertEquals(2, list.getAdapter().getCount());

		// A row tapped while a reload reads a newer recording plays what the row shows.
		recordFile("早间", "duration=3000\n", 0);
		AnyRadioApplication.precordTabFragment.ListRecord();
		assertTrue(Device.asyncTasksRan());
		// Row 0 is clicked while the list still shows the older rows, so the converted recording
		// is what plays.
		click(list, 0);
		assertTrue(AnyRadioApplication.gPlayingItem.fileName, AnyRadioApplication.gPlayingItem.fileName.startsWith("北京_"));
		// The reload then shows all three files.
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 3, 5000));

		// Renaming 早间 leaves 早间2, whose name holds it, alone.
		contextItem(0, 1);
		// Item 1 renames; row 0 is now the newest file.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.radioname_id)).setText("晚间");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> new File(AnyRadio_ConValues.gFileFolderAudio, "晚间").exists(), 5000));
		// Only the exact file is renamed; the one whose name starts with the same text is left in
		// place.
		assertTrue(other.exists());
	}

	@Test
	public void aRecordingCutInALengthLineEndsAfterASeek() throws Exception {
		Device.login();
		File file = record(play(), 2000);
		// Appends two bytes to the end of the recording, a length line that is cut short.
		Files.write(file.toPath(), "MF".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		click(openRecords(main, 1), 0);
		AnyRadio_RecordPlay player = Robolectric.buildActivity(AnyRadio_RecordPlay.class,
				shadowOf(AnyRadioApplication.pAnyRadio_NewFavorate).getNextStartedActivity()).setup().get();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordPCMThreadFinish == 0, 5000));
		SeekBar bar = (SeekBar) player.findViewById(R.id.record_seekbar);
		bar.setProgress(1);
		// The seek is triggered through the listener's stop-tracking call, as at the end of a
		// drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// mp3CurTime at 1 confirms the seek; after it, both threads must still end despite the cut
		// tail.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.gPlayingItem.mp3CurTime == 1, 10000));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.PlayRecordThreadFinish == 1
				&& AnyRadioApplication.PlayRecordPCMThreadFinish == 1, 10000));
	}

	@Test
	public void aRecordingIsRenamedAndDeleted() throws Exception {
		Device.login();
		File file = record(play(), 1000);
		ListView list = openRecords(main, 1);

		contextItem(0, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.radioname_id);
		// The rename dialog starts with the file's current name.
		assertEquals(file.getName(), name.getText().toString());
		name.setText("早间音乐");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> "早间音乐".equals(text(list.getAdapter().getView(0, null, list), R.id.list_live_name)), 5000));
		// The old file no longer exists after the rename.
		assertFalse(file.exists());

		contextItem(0, 0);
		// Delete empties the list, shows the no-recordings text and leaves the audio folder empty.
		assertTrue(Device.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
		assertEquals("暂无录音文件", text(AnyRadioApplication.precordTabFragment.getView(), R.id.no_list));
		assertEquals(0, new File(AnyRadio_ConValues.gFileFolderAudio).list().length);
	}
}
