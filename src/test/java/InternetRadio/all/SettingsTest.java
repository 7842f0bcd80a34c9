/*
 * Drives the settings screen of a launched app through Robolectric and checks what each change
 * does to the app's static state, to the files it saves and to what it shows after a relaunch. The
 * helpers at the top wait for start-up, switch to the settings tab, click list rows and press
 * dialog buttons. The tests chain these helpers and read the results back from AnyRadioApplication
 * fields, the newest AlertDialog, the capacity file and the requests ControlServer recorded.
 * Because the app keeps its state in statics, each check on a field relies on the clicks before it
 * having run to the end.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ControlServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Waits up to 20 s for the start-up thread to set initThreadFinish to 1, then selects tab 4
	 * and waits up to 5 s for the settings activity to appear in pAnyRadio_Setting. It returns
	 * that static, so callers get whichever settings activity set it last.
	 */
	private static AnyRadio_Setting openSettings(AnyRadio_Main main) throws InterruptedException {
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_Setting != null, 5000));
		return AnyRadioApplication.pAnyRadio_Setting;
	}

	private static void clickRow(Activity screen, int row) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.ListChannels);
		// Builds a fresh view for the row and passes the row index as both position and id, as a
		// tap on that row would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The condition is already true and the limit is 0; the helpers make this call after every
		// click, before the caller reads any state.
		Device.waitFor(() -> true, 0);
	}

	private static AlertDialog dialog() {
		// Returns the newest dialog Robolectric has seen shown, which can still be one from an
		// earlier step, so callers take it right after the click that opens theirs.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) throws InterruptedException {
		// Clicks the dialog's own button view, so the dialog's listener decides whether it closes;
		// a refused value leaves it showing.
		dialog.getButton(button).performClick();
		Device.waitFor(() -> true, 0);
	}

	@Test
	public void changedSettingsSurviveExitAndRestart() throws Exception {
		AnyRadio_Main main = Device.launch();
		AnyRadio_Setting settings = openSettings(main);

		// Row 3 opens the buffer-time dialog. The value 31 is refused and gLimitTime keeps its
		// start value 3; the value 7 is then accepted and closes the dialog.
		clickRow(settings, 3);
		AlertDialog buffer = dialog();
		((EditText) buffer.findViewById(R.id.buffer_id)).setText("31");
		press(buffer, DialogInterface.BUTTON_POSITIVE);
		assertTrue("out of range: the dialog stays", buffer.isShowing());
		assertEquals(3, AnyRadioApplication.gLimitTime);
		((EditText) buffer.findViewById(R.id.buffer_id)).setText("7");
		press(buffer, DialogInterface.BUTTON_POSITIVE);
		assertFalse(buffer.isShowing());

		// Row 4 opens the channel-display choice; radiobutton1 turns isAvailableChannel on, as the
		// checks after the relaunch show.
		clickRow(settings, 4);
		AlertDialog channels = dialog();
		((RadioButton) channels.findViewById(R.id.radiobutton1)).setChecked(true);
		press(channels, DialogInterface.BUTTON_POSITIVE);

		// Row 10 asks to exit. Confirming finishes the main activity and sends a request to
		// /exitRecord.jsp, which shows up among the requests ControlServer recorded.
		clickRow(settings, 10);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertFalse(ControlServer.start().requestsTo("/exitRecord.jsp").isEmpty());

		// A second launch must read back what was saved: 7 for the buffer, the channel choice and
		// row 4's subtitle, and 7 again in the buffer dialog's prompt.
		settings = openSettings(Device.launch());
		assertEquals(7, AnyRadioApplication.gLimitTime);
		assertTrue(AnyRadioApplication.isAvailableChannel);
		assertEquals(settings.getString(R.string.display_all_channel_ok),
				((AnyRadio_ItemBean) ((ListView) settings.findViewById(R.id.ListChannels)).getAdapter().getItem(4)).ChannelSubName);
		clickRow(settings, 3);
		assertTrue(((TextView) dialog().findViewById(R.id.prompt_id)).getText().toString().contains("7"));
	}

	@Test
	public void onAMobileNetworkTheWarningShowsUntilTurnedOff() throws Exception {
		// Device::mobile runs before the app starts, so the first screen finds a mobile network
		// and shows the Warn_Message dialog. Ticking checkBox1 before confirming clears
		// isServiceProvider.
		Device.launch(Device::mobile);
		AlertDialog warning = dialog();
		assertEquals(warning.getContext().getString(R.string.Warn_Message), shadowOf(warning).getMessage().toString());
		((CheckBox) warning.findViewById(R.id.checkBox1)).setChecked(true);
		press(warning, DialogInterface.BUTTON_POSITIVE);
		assertFalse(AnyRadioApplication.isServiceProvider);

		// Clearing Robolectric's dialog record means dialog() stays null unless the second launch
		// shows a new dialog, which it must not; row 6 then reads isp_close.
		ShadowAlertDialog.reset();
		AnyRadio_Setting settings = openSettings(Device.launch(Device::mobile));
		assertNull(dialog());
		assertEquals(settings.getString(R.string.isp_close),
				((AnyRadio_ItemBean) ((ListView) settings.findViewById(R.id.ListChannels)).getAdapter().getItem(6)).ChannelSubName);
	}

	@Test
	public void aMobileNetworkWithoutAnApnNameStarts() throws Exception {
		// Sets mExtraInfo of the mobile NetworkInfo to null by reflection, so the app sees a
		// mobile connection with no extra info; start-up must still end with gWifi at 0.
		Device.launch(() -> {
			Device.mobile();
			ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mExtraInfo", null);
		});
		assertEquals(0, AnyRadioApplication.gWifi);
	}

	/** Asks for the default station with nothing played, then gives the limit editor an empty field. */
	private static void noDefaultAndNoEmptyLimit(Activity screen, int item) throws Exception {
		// Opens the options menu by hand and clicks an entry of the menuGrid field. The entry's
		// index differs per screen: 1 on settings and 0 on the traffic page. With nothing played
		// yet, the no_radio_default toast must appear.
		screen.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		ListAndSearchTest.click((GridView) ReflectionHelpers.getField(screen, "menuGrid"), item);
		assertEquals(screen.getString(R.string.no_radio_default), AccountTest.toast());
		// An empty limit must leave the limit editor open, so traffic_key_id is still found after
		// OK.
		screen.findViewById(R.id.button_available_max).performClick();
		((EditText) screen.findViewById(R.id.traffic_key_id)).setText("");
		screen.findViewById(R.id.Button_OK).performClick();
		assertNotNull("the editor stays", screen.findViewById(R.id.traffic_key_id));
	}

	@Test
	public void wrongNumbersAndADefaultBeforeAnythingPlayedAreRefused() throws Exception {
		AnyRadio_Setting settings = openSettings(Device.launch());
		clickRow(settings, 3);
		AlertDialog buffer = dialog();
		((EditText) buffer.findViewById(R.id.buffer_id)).setText("1.5");
		press(buffer, DialogInterface.BUTTON_POSITIVE);
		assertTrue(buffer.isShowing());
		assertEquals(3, AnyRadioApplication.gLimitTime);
		// Row 0 shows the traffic section inside settings, where the menu and the limit editor are
		// checked. The same checks then run on the standalone AnyRadio_Traffic screen.
		clickRow(settings, 0);
		noDefaultAndNoEmptyLimit(settings, 1);

		AnyRadio_Traffic traffic = Robolectric.buildActivity(AnyRadio_Traffic.class).setup().get();
		// The traffic screen returns false for volume-up, leaving the key unhandled.
		assertFalse(traffic.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		noDefaultAndNoEmptyLimit(traffic, 0);
	}

	private static String date(Calendar c) {
		// Formats a day as yyyy-MM-dd, the date form of the capacity file's day lines.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void yesterdayAndLastMonthCountOnlyTheirOwnDates() throws Exception {
		// Builds four day lines, each a whole number of KB: 113664, 227328, 340992 and 454656
		// bytes are 111, 222, 333 and 444 KB. Yesterday holds 222 KB and the same day last month
		// holds 444 KB. The 111 and 333 KB lines fall on those dates a year earlier and must count
		// towards neither figure.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		String yesterday = date(day);
		day.add(Calendar.YEAR, -1);
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		String lastMonth = date(month);
		String days = date(day) + "|113664.0|0.0\n" + yesterday + "|227328.0|0.0\n";
		month.add(Calendar.YEAR, -1);
		days += date(month) + "|340992.0|0.0\n" + lastMonth + "|454656.0|0.0\n";
		File folder = new File(Environment.getExternalStorageDirectory(), "AnyRadio");
		folder.mkdirs();
		// The day lines follow a "0.0|0.0" header line, the same shape the app leaves in the file
		// after a run.
		Files.write(new File(folder, "8006_capacity.dat").toPath(), ("0.0|0.0\n" + days).getBytes());
		// Comparing the yyyy-MM- prefix tells whether yesterday lies in last month, as on the
		// first day of a month. In that case its 222 KB adds to last month's 444 KB, giving 666
		// KB.
		String previous = yesterday.startsWith(lastMonth.substring(0, 8)) ? "666KB" : "444KB";

		AnyRadio_Setting settings = openSettings(Device.launch());
		clickRow(settings, 0);
		AnyRadio_Traffic traffic = Robolectric.buildActivity(AnyRadio_Traffic.class).setup().get();
		// The settings traffic section and the standalone traffic screen must show the same two
		// figures.
		for (Activity screen : new Activity[] {settings, traffic}) {
			assertEquals("222KB", ((TextView) screen.findViewById(R.id.yesterday_flush_23g)).getText().toString());
			assertEquals(previous, ((TextView) screen.findViewById(R.id.pre_month_flush_23g)).getText().toString());
		}
	}

	/** Today's mobile traffic so far, as an earlier run left it in the capacity file. */
	private static File usedToday(long bytes) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "AnyRadio");
		folder.mkdirs();
		File capacity = new File(folder, "8006_capacity.dat");
		// Writes a header line whose second field is the mobile total, then today's line with the
		// same bytes; 1000 * 1024 bytes show as 1000KB.
		Files.write(capacity.toPath(), ("0.0|" + (double) bytes + "\n" + today() + "|" + (double) bytes + "|0.0\n").getBytes());
		return capacity;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Starts on the mobile network, goes on past the warning, and sets the monthly limit (MB) on
	 * the settings' traffic page, with playing stopped at the limit or not.
	 */
	private static AnyRadio_Setting limitTraffic(int limit, boolean stopAtLimit) throws Exception {
		AnyRadio_Main main = Device.launch(Device::mobile);
		// Confirms the mobile-network warning without ticking its box.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		AnyRadio_Setting settings = openSettings(main);
		clickRow(settings, 0);
		// TrafficOnOff is clicked only when playing should stop at the limit; the limit itself, in
		// MB, goes into the editor that button_available_max opens.
		if (stopAtLimit)
			settings.findViewById(R.id.TrafficOnOff).performClick();
		settings.findViewById(R.id.button_available_max).performClick();
		((EditText) settings.findViewById(R.id.traffic_key_id)).setText(String.valueOf(limit));
		settings.findViewById(R.id.Button_OK).performClick();
		return settings;
	}

	private static AnyRadio_Play playRecommended() throws InterruptedException {
		// clistView holds the recommended stations. The helper waits up to 5 s for rows, taps the
		// first, and builds the play activity from the intent the recommend screen started,
		// because Robolectric only records that start.
		ListView recommended = AnyRadioApplication.clistView;
		assertTrue(Device.waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0, 5000));
		recommended.performItemClick(recommended.getAdapter().getView(0, null, recommended), 0, 0);
		Intent play = shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
		return Robolectric.buildActivity(AnyRadio_Play.class, play).setup().get();
	}

	private static boolean alerted(int message) throws InterruptedException {
		// Polls for up to 30 s until the newest dialog's message equals the given string resource;
		// a dialog without a message counts as not yet shown rather than failing.
		return Device.waitFor(() -> dialog() != null && shadowOf(dialog()).getMessage() != null
				&& shadowOf(dialog()).getMessage().toString().equals(RuntimeEnvironment.getApplication().getString(message)), 30000);
	}

	@Test
	public void trafficCountedWhilePlayingShowsInTheStatisticsAndTheLimitStopsPlaying() throws Exception {
		// With 1000 KB used today and a 1 MB limit, 24 KB more of playing reaches the limit. The
		// traffic_overflow_stop alert appears, playing stops with stopFlag 1 and PlayState 4,
		// gGprsCapacity reaches at least 1024 * 1024, and wifi use stays 0.
		File capacity = usedToday(1000 * 1024);
		AnyRadio_Setting settings = limitTraffic(1, true);
		assertEquals("1MB", ((TextView) settings.findViewById(R.id.Traffic_number)).getText().toString());
		assertEquals("1000KB", ((TextView) settings.findViewById(R.id.today_flush_23G)).getText().toString());

		AnyRadio_Play player = playRecommended();
		assertTrue(alerted(R.string.traffic_overflow_stop));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.stopFlag == 1 && AnyRadioApplication.PlayState == 4, 10000));
		assertTrue(AnyRadioApplication.gGprsCapacity >= 1024 * 1024);
		assertEquals(0.0, AnyRadioApplication.gWifiCapacity, 0);

		// The no_wifi_text link opens the traffic screen, where today's use now reads 1 MB or a
		// fraction above it and this month's figure is red.
		player.findViewById(R.id.no_wifi_text).performClick();
		AnyRadio_Traffic traffic = Robolectric.buildActivity(AnyRadio_Traffic.class, shadowOf(player).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) traffic.findViewById(R.id.today_flush_23G)).getText().toString().matches("1(\\.\\d+)?MB"));
		assertEquals(Color.RED, ((TextView) traffic.findViewById(R.id.cur_month_flush_23g)).getCurrentTextColor());
		// The app has rewritten the capacity file: its header carries the new mobile total, and
		// today's line follows it.
		String saved = new String(Files.readAllBytes(capacity.toPath()));
		assertTrue(saved, saved.startsWith("0.0|" + AnyRadioApplication.gGprsCapacity + "\n" + today() + "|"));
	}

	@Test
	public void nearTheLimitTheAppWarnsAndPlaysOn() throws Exception {
		// With 1000 KB used and a 2 MB limit that does not stop playing, the traffic_overflow
		// alert shows while stopFlag stays 0. Stop() then ends the playing the test started.
		usedToday(1000 * 1024);
		limitTraffic(2, false);
		assertEquals(1, AnyRadioApplication.TRAFFIC_WARNING_NUMBER);
		playRecommended();
		assertTrue(alerted(R.string.traffic_overflow));
		assertEquals(0, AnyRadioApplication.stopFlag);
		AnyRadio_CommonFuncs.Stop();
	}

	/** Checks for an update from the settings page, as the app of the given version. */
	private static AnyRadio_Setting checkForUpdate(int version) throws Exception {
		AnyRadio_Setting settings = openSettings(Device.launch());
		// The version is set once start-up has finished, and the check started from settings
		// compares against it.
		AnyRadio_ConValues.gIntVersionID = version;
		// Row 7 and then row 1 lead to the update check. The wait ends when
		// iReadUpdateProcessFinish is back to 0 and the dlgWait dialog is closed.
		clickRow(settings, 7);
		clickRow(settings, 1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.iReadUpdateProcessFinish == 0 && !settings.dlgWait.isShowing(), 10000));
		return settings;
	}

	@Test
	public void anUpdateIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
		// 7042 is one below 7043, the version the stub package carries, so UpDateVersion is
		// started and its dialog lists the install message followed by the change notes.
		AnyRadio_Setting settings = checkForUpdate(7042);
		UpDateVersion update = Robolectric.buildActivity(UpDateVersion.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		AlertDialog offer = dialog();
		assertEquals(update.getString(R.string.Install_msg) + "\n\n新增推送消息\n新增电台讨论页面\n优化缓冲时间设置\n",
				((TextView) offer.findViewById(R.id.textView1)).getText().toString());
		press(offer, DialogInterface.BUTTON_POSITIVE);

		// Confirming downloads the package. By the time UpDateVersion finishes, it has started an
		// ACTION_VIEW intent of the package-archive type for the file in gFilePath.
		assertTrue(Device.waitFor(() -> update.isFinishing(), 10000));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(AnyRadio_ConValues.gFilePath + "8006_NetRadio.apk", apk.getPath());
		// The stub package is a zip. Its first entry, version.txt in GBK, starts with 7043, and
		// its second, classes.dex, is 200 KB; readAllBytes reads only the current entry.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), "GBK").startsWith("7043\n"));
			assertEquals("classes.dex", zip.getNextEntry().getName());
			assertEquals(200 * 1024, zip.readAllBytes().length);
		}
	}

	@Test
	public void noUpdateIsOfferedToTheNewestVersion() throws Exception {
		// The newest version starts no activity and gets the UpVersion toast instead.
		AnyRadio_Setting settings = checkForUpdate(7043);
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(settings.getString(R.string.UpVersion),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void aForcedUpdateCannotBeDeclinedWithoutLeavingTheApp() throws Exception {
		// 7041 gets a forced offer: the decline button is hidden, and cancelling the dialog
		// finishes both UpDateVersion and the main activity.
		AnyRadio_Setting settings = checkForUpdate(7041);
		UpDateVersion update = Robolectric.buildActivity(UpDateVersion.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		AlertDialog offer = dialog();
		assertTrue(shadowOf(offer).getMessage().toString().endsWith("新增推送消息\n新增电台讨论页面\n优化缓冲时间设置\n"));
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		offer.cancel();
		Device.waitFor(() -> true, 0);
		assertTrue(update.isFinishing());
		assertTrue(AnyRadioApplication.pAnyRadio_Main.isFinishing());
	}

	@Test
	public void aForcedUpdateOfferedAtStartOpensOnce() throws Exception {
		// The version is set inside the launch hook while on wifi, so start-up itself finds the
		// forced update.
		Device.launch(() -> {
			Device.wifi();
			AnyRadio_ConValues.gIntVersionID = 7041;
		});
		// The one-element array lets the lambda count. The condition is never true, so the full 3
		// s pass, and every activity start in that time is drained and counted. Exactly one
		// UpDateVersion start and gForce at 1 are expected.
		int[] offers = new int[1];
		Device.waitFor(() -> {
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (started.getComponent().getClassName().equals(UpDateVersion.class.getName()))
					offers[0]++;
			return false;
		}, 3000);
		assertEquals(1, offers[0]);
		assertEquals(1, AnyRadioApplication.gForce);
	}
}
