/*
 * Robolectric tests of push messages, the web and discussion tabs, an empty battery and phone
 * calls; each test launches the app through Device and waits for the init thread before acting.
 * Helpers pick the first recommended station and return the intent it starts, find a scheduled
 * alarm by its intent action, and read the intent a notification would open. The push test drives
 * the shadow alarm manager by hand: firing the push alarm makes the app query the stub server,
 * which either shows a notification at once or schedules a channel alarm that must be fired in
 * turn. The state under test lives in static fields of AnyRadioApplication, so the tests poll
 * those fields rather than returned values.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.ControlServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Application context whose system services the tests read through their shadows and through
	 * which they send broadcasts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static AnyRadio_Main start() throws Exception {
		AnyRadio_Main main = Device.launch();
		// Waits up to 20 s for initThreadFinish to reach 1; later steps read lists and flags that
		// init fills, so acting sooner would find them empty.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		return main;
	}

	/** Chooses the first recommended station, as a tap on it does; the intent opens the player. */
	private static Intent chooseRecommended() throws InterruptedException {
		ListView list = AnyRadioApplication.clistView;
		// A row view can only be built once the adapter holds rows.
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric records the started activity without creating it, so the intent is taken
		// from the recommend activity's shadow for the caller to build the player.
		return shadowOf(AnyRadioApplication.pAnyRadio_Recommend).getNextStartedActivity();
	}

	private static boolean playing(AnyRadio_Play player) throws InterruptedException {
		TextView status = (TextView) player.findViewById(R.id.TextStatus);
		// Polls the status text for up to 20 s and returns false on timeout, so each caller makes
		// its own assertion.
		return Device.waitFor(() -> status.getText().toString().equals("正在播放"), 20000);
	}

	/** The alarm set for the given action, or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
		// Scans every scheduled alarm and compares the action of the intent saved in its
		// PendingIntent; when several share an action, the first in the shadow's list wins.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}

	private static Intent opens(Notification n) {
		// The shadow of the PendingIntent keeps the Intent it wraps, so the target of a tap can be
		// checked without sending it.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void pushMessagesOpenAPageOrAProgrammeAtOnceAndPlayAChannelAtItsTime() throws Exception {
		start();
		// getPushMsgSucceed at 1 means the first push query has finished, so the follow-up alarm
		// is already scheduled.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.getPushMsgSucceed == 1, 10000));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The first follow-up query is due at least 290 s from now; if no such alarm exists, alarm
		// returns null and this line fails with a NullPointerException.
		assertTrue(alarm(alarms, TimerService.PUSHACTION).triggerAtTime >= System.currentTimeMillis() + 290000);

		// The server sends its three messages in turn, one per query.
		for (int i = 0; i < 3; i++) {
			// The count is taken before firing, so any new notification shows up as a larger size.
			int shown = notes.getAllNotifications().size();
			alarms.fireAlarm(alarm(alarms, TimerService.PUSHACTION));
			// Either a notification appears at once, or the message is for a channel and a
			// PUSHCHANNEL alarm is scheduled instead.
			assertTrue(Device.waitFor(() -> notes.getAllNotifications().size() > shown
					|| alarm(alarms, AlarmPushReceiver.PUSHCHANNEL) != null, 10000));
			ShadowAlarmManager.ScheduledAlarm later = alarm(alarms, AlarmPushReceiver.PUSHCHANNEL);
			if (later != null) {
				// A channel alarm is due about 60 s ahead, within 10 s either way, and its
				// notification appears only after the test fires it.
				assertEquals(System.currentTimeMillis() + 60000, later.triggerAtTime, 10000);
				assertEquals(shown, notes.getAllNotifications().size());
				alarms.fireAlarm(later);
				assertTrue(Device.waitFor(() -> notes.getAllNotifications().size() > shown, 5000));
			}
			// After each message, the next query is at least 590 s ahead, a longer gap than the
			// first query's 290 s.
			assertTrue(alarm(alarms, TimerService.PUSHACTION).triggerAtTime >= System.currentTimeMillis() + 590000);
		}

		// Going by the checks below, notification ids 1, 2 and 3 hold the page, channel and
		// programme messages.
		Notification page = notes.getNotification(1);
		assertEquals("新版帮助上线", page.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("点击查看电台收听帮助", page.tickerText.toString());
		assertEquals(Intent.ACTION_VIEW, opens(page).getAction());
		assertEquals("http://127.0.0.1/page.html?c=103", opens(page).getDataString());

		// Masking with these five flags checks only that they are all set, so the app may add
		// other flags.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(flags, opens(page).getFlags() & flags);
		assertEquals(flags, opens(notes.getNotification(2)).getFlags() & flags);

		Intent programme = opens(notes.getNotification(3));
		assertEquals(AnyRadio_Programme_Info.class.getName(), programme.getComponent().getClassName());
		// Besides its intent, the programme message sets the static programmeID.
		assertEquals("1003", AnyRadioApplication.programmeID);

		Intent channel = opens(notes.getNotification(2));
		assertEquals(AnyRadio_Play.class.getName(), channel.getComponent().getClassName());
		// The channel notification's intent is given to a real player; the last playRecord request
		// to the stub server must name channel 101.
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, channel).setup().get();
		assertTrue(playing(player));
		List<String> listens = ControlServer.start().requestsTo("/playRecord.jsp");
		assertTrue(listens.get(listens.size() - 1).contains("channelID=101"));
	}

	/** The push alarm goes off; waits for its reader to end. */
	private void push() throws InterruptedException {
		// Calls the receiver directly instead of firing an alarm; the wait ends once no live
		// thread is named showpush.
		new push_alarmreceiver().onReceive(app, new Intent(TimerService.PUSHACTION));
		assertTrue(Device.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("showpush")), 10000));
	}

	@Test
	public void thePushReaderOutlivesAnEmptyKeyFileAndAnEmptyStoredMessageId() throws Exception {
		start();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.getPushMsgSucceed == 1, 10000));
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Throwable[] thrown = new Throwable[1];
		// The reader runs off the test thread, so only a default handler catches its exceptions;
		// the one-slot array lets the lambda store the exception.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		File key = new File(AnyRadio_ConValues.gFilePath + "8006_idpwd.key");
		// The key file is saved and then emptied, so the first push reads zero bytes; it is
		// restored before the second push.
		byte[] saved = Files.readAllBytes(key.toPath());
		Files.write(key.toPath(), new byte[0]);
		push();
		Files.write(key.toPath(), saved);
		// Second case: the stored last message has an empty id.
		Files.write(new File(AnyRadio_ConValues.gFilePath + "8006_LastDataMsg").toPath(), "<push><id></id></push>".getBytes());
		push();
		// Resetting the handler keeps it from reaching later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(thrown[0]);
		// Neither push may throw, and exactly one notification is shown over both pushes.
		assertTrue(Device.waitFor(() -> notes.getAllNotifications().size() == 1, 5000));
	}

	@Test
	public void theWebTabLoadsTheAddressItBuildsForTheChosenStation() throws Exception {
		start();
		chooseRecommended();
		webviewTabFragment tab = new webviewTabFragment();
		// Adds the fragment straight onto the recommend activity; executePendingTransactions runs
		// the commit now, so getView is non-null on the next lines.
		AnyRadioApplication.pAnyRadio_Recommend.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		AnyRadioApplication.pAnyRadio_Recommend.getSupportFragmentManager().executePendingTransactions();
		WebView page = (WebView) tab.getView().findViewById(R.id.webview);
		assertTrue(Device.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
		// Expected address: iUrlAddress followed by the chosen station's c, g, h and i parameters.
		assertEquals(AnyRadioApplication.iUrlAddress + "&c=101&g=8006&h=7043&i=6012", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theDiscussionTabLoadsTheServersPageThenThePageOfTheChosenStation() throws Exception {
		AnyRadio_Main main = start();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 3 is the discussion tab; its activity becomes available through
		// pAnyRadio_discuss.
		tabs.setCurrentTab(3);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_discuss != null, 5000));
		WebView page = (WebView) AnyRadioApplication.pAnyRadio_discuss.findViewById(R.id.webview);
		// The key file holds two fields separated by a bar, escaped because split takes a regex;
		// they become the a and b parameters.
		String[] key = new String(Files.readAllBytes(new File(AnyRadio_ConValues.gFilePath + "8006_idpwd.key").toPath())).split("\\|");
		String address = "http://127.0.0.1/discuss.html?a=" + key[0] + "&b=" + key[1];
		assertEquals(address, shadowOf(page).getLastLoadedUrl());

		tabs.setCurrentTab(0);
		chooseRecommended();
		tabs.setCurrentTab(3);
		// Showing the tab again after a station is chosen reloads the page with that station's
		// parameters, j being its name.
		assertEquals(address + "&c=101&g=8006&h=7043&i=6012&j=北京音乐广播", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aLoggedInUserSendsTheStationNameAsItIs() throws Exception {
		AnyRadio_Main main = start();
		Device.login();
		chooseRecommended();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_discuss != null, 5000));
		WebView page = (WebView) AnyRadioApplication.pAnyRadio_discuss.findViewById(R.id.webview);
		// After login an e parameter sits between c and g, and the station name is sent unencoded;
		// the loaded URL doubles as the failure message.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("&c=101&e=tester&g=8006&h=7043&i=6012&j=北京音乐广播"));
	}

	@Test
	public void anEmptyBatteryStopsPlaying() throws Exception {
		start();
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, chooseRecommended()).setup().get();
		assertTrue(playing(player));
		// Level 0 out of a scale of 100 is an empty battery; stopFlag turning 1 shows that playing
		// stopped.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 0).putExtra("scale", 100));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.stopFlag == 1, 5000));
	}

	private void call(int state, String extra) throws InterruptedException {
		// The shadow reports the new call state, and the broadcast carries the matching state
		// string, so the app sees the same state either way.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "10086");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
		Device.waitFor(() -> true, 0);
	}

	@Test
	public void aCallPausesPlayingUntilItEnds() throws Exception {
		start();
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, chooseRecommended()).setup().get();
		assertTrue(playing(player));
		// 50000 bytes played first, so that the pause is measured against steady output.
		assertTrue(Device.waitFor(() -> Device.speaker.bytes() > 50000, 10000));

		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(1, AnyRadioApplication.gPhoneCalling);
		// 300 ms for the pause to take effect, then no bytes may reach the speaker for 1.5 s.
		Thread.sleep(300);
		long paused = Device.speaker.bytes();
		Thread.sleep(1500);
		assertEquals(paused, Device.speaker.bytes());
		// Ringing pauses but does not stop: stopFlag stays 0.
		assertEquals(0, AnyRadioApplication.stopFlag);

		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(0, AnyRadioApplication.gPhoneCalling);
		// After the call goes idle, at least another 50000 bytes must play.
		assertTrue(Device.waitFor(() -> Device.speaker.bytes() > paused + 50000, 10000));
		// One listener stands for all the calls' broadcasts.
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
		// The map is read by reflection from a private field of the shadow; a size of 1 means no
		// listener is registered per call.
		assertEquals(1, listeners.size());
	}
}
