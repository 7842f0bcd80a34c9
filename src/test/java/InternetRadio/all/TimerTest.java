/*
 * Tests timed play, programme reminders and the sleep timer against Robolectric's AlarmManager
 * shadow. Each test starts from a launched app with start-up finished. Helpers open screens by
 * clicking list rows and then build each activity from the intent the app started, because
 * Robolectric only records the start. Alarms are found by their PendingIntent's action and fired
 * by hand, after which the tests wait on static flags and on the player's status text. The default
 * time zone is reset after every test.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.ControlServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Timed play (wake-up alarm), programme reminders and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	/**
	 * One day in ms, used to check that a trigger lies within a day and that a repeating alarm
	 * moves on by two days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private AnyRadio_Main main;
	private Context app;
	private ShadowAlarmManager alarms;

	@Before
	public void startUp() throws Exception {
		main = Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void clockBack() throws Exception {
		// Passing null makes the next default lookup read the system zone again, undoing any zone
		// a test set.
		TimeZone.setDefault(null);
	}

	private static void click(ListView list, int position) {
		// Builds a fresh view for the row and passes the position as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The next activity of the given class that the app started, or null. */
	private Intent started(Class<?> activity) {
		Intent intent;
		// Drains the recorded starts until one matches. The starts it passes over are dropped, so
		// a later call cannot find them.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(activity.getName()))
				return intent;
		return null;
	}

	/** The wake-up alarm the app has scheduled with AlarmManager, or null. */
	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		// Returns the first alarm whose saved intent carries ALARM_ALERT_ACTION; alarms with other
		// actions are ignored.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (Alarms.ALARM_ALERT_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}

	/** The clock a minute on, at its full minute. */
	private static Calendar nextMinute() {
		// For example, 07:29:48.5 gives 07:30:00.000, and at 23:59 the result rolls into the next
		// day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 1);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static void set(TimePicker picker, Calendar c) {
		// Sets the hour in 24-hour form.
		picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	/**
	 * Settings row 1 (timed play) opens the alarm list, whose row 0 opens a new alarm; the first
	 * station of the picker (北京音乐广播) becomes its channel.
	 */
	private ActivityController<AnyRadioClockPlay> openClock() throws Exception {
		Device.login();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_Setting != null, 5000));
		click((ListView) AnyRadioApplication.pAnyRadio_Setting.findViewById(R.id.ListChannels), 1);
		return Robolectric.buildActivity(AnyRadioClockPlay.class, started(AnyRadioClockPlay.class)).setup();
	}

	private SetAlarm newAlarm(AnyRadioClockPlay clock) {
		click((ListView) clock.findViewById(R.id.ListChannels), 0);
		SetAlarm setAlarm = Robolectric.buildActivity(SetAlarm.class, started(SetAlarm.class)).setup().get();
		// timing_channel opens AnyRadio_SearchResult as the station picker. Picking row 0 finishes
		// the picker and writes the station's name back to the button.
		setAlarm.findViewById(R.id.timing_channel).performClick();
		AnyRadio_SearchResult picker = Robolectric.buildActivity(AnyRadio_SearchResult.class, started(AnyRadio_SearchResult.class)).setup().get();
		click((ListView) picker.findViewById(R.id.ListChannels), 0);
		assertTrue(picker.isFinishing());
		assertEquals("北京音乐广播", ((TextView) setAlarm.findViewById(R.id.timing_channel)).getText().toString());
		return setAlarm;
	}

	@Test
	public void anAlarmPlaysItsStationWhenItFiresAndStopsItAtItsStopTime() throws Exception {
		ActivityController<AnyRadioClockPlay> clock = openClock();
		SetAlarm setAlarm = newAlarm(clock.get());
		// Device.clockAt runs before nextMinute, so the stop time is taken from the clock it sets;
		// the start is 07:30, and the stop goes into timePicker2 after stop_time_check is clicked.
		Device.clockAt(48);
		Calendar stop = nextMinute();
		((TimePicker) setAlarm.findViewById(R.id.timePicker1)).setCurrentHour(7);
		((TimePicker) setAlarm.findViewById(R.id.timePicker1)).setCurrentMinute(30);
		setAlarm.findViewById(R.id.stop_time_check).performClick();
		set((TimePicker) setAlarm.findViewById(R.id.timePicker2), stop);
		setAlarm.findViewById(R.id.Button_OK).performClick();
		assertTrue(setAlarm.isFinishing());

		// Row 0 of the clock list is the new-alarm entry. After pause and resume, row 1 shows the
		// saved alarm with its time, its station and a one-time label with the stop time.
		clock.pause().resume();
		AnyRadio_ItemBean row = (AnyRadio_ItemBean) ((ListView) clock.get().findViewById(R.id.ListChannels)).getAdapter().getItem(1);
		assertEquals("07:30 北京音乐广播", row.ChannelName);
		assertEquals(String.format("仅一次 至 %02d:%02d", stop.get(Calendar.HOUR_OF_DAY), stop.get(Calendar.MINUTE)), row.ChannelSubName);
		assertTrue(AnyRadioApplication.isCheckTimer);
		// The trigger must be at 07:30 and less than a day ahead, which makes it the next 07:30
		// whichever side of it the clock is on.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled().getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(at.getTimeInMillis() - System.currentTimeMillis() < DAY);

		// Firing the alarm by hand turns the one-time alarm off in the alarm store and leaves
		// nothing scheduled.
		alarms.fireAlarm(scheduled());
		Device.waitFor(() -> true, 0);
		assertFalse("a one-time alarm is off once it fired", Alarms.getAlarm(app.getContentResolver(), Integer.parseInt(row.ChannelID)).enabled);
		assertNull(scheduled());
		// The full-screen alert is built from its started intent. Within 10 s it must start the
		// player, which plays channel 101 and reports to /playTRecord.jsp; the array lets the
		// lambda keep the intent it found.
		Robolectric.buildActivity(AlarmAlertFullScreen.class, started(AlarmAlertFullScreen.class)).setup();
		Intent[] play = new Intent[1];
		assertTrue(Device.waitFor(() -> (play[0] = started(AnyRadio_Play.class)) != null, 10000));
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, play[0]).setup().get();
		assertTrue(Device.playing(player));
		assertEquals("101", AnyRadioApplication.gPlayingItem.ChannelID);
		List<String> timed = ControlServer.start().requestsTo("/playTRecord.jsp");
		assertTrue(timed.get(timed.size() - 1).contains("channelID=101"));

		TextView status = (TextView) player.findViewById(R.id.TextStatus);
		// Playing ends on its own at the stop time: stopFlag reaches 1 and the status shows 已停止
		// within 20 s, and not before the stop minute.
		assertTrue(Device.waitFor(() -> AnyRadioApplication.stopFlag == 1 && status.getText().toString().equals("已停止"), 20000));
		assertTrue(System.currentTimeMillis() >= stop.getTimeInMillis());
	}

	@Test
	public void aRepeatingAlarmIsScheduledForItsNextDayWhenItFiresAndCanBeDeleted() throws Exception {
		ActivityController<AnyRadioClockPlay> clock = openClock();
		SetAlarm setAlarm = newAlarm(clock.get());
		Device.clockAt(55);
		Calendar start = nextMinute();
		set((TimePicker) setAlarm.findViewById(R.id.timePicker1), start);
		// Monday is box 0: the alarm's day and two days later.
		int day = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		ViewGroup days = (ViewGroup) setAlarm.findViewById(R.id.repeat_days);
		days.getChildAt(day).performClick();
		// (day + 2) % 7 wraps around, so from box 6 the second box is 1.
		days.getChildAt((day + 2) % 7).performClick();
		setAlarm.findViewById(R.id.Button_OK).performClick();
		// Before the alarm fires, its next run is the start time itself.
		assertEquals(start.getTimeInMillis(), scheduled().getTriggerAtMs());

		// Waits until the start time has passed, so that when the alarm fires today's run is over
		// and the next run is two days later, on the other ticked box.
		assertTrue(Device.waitFor(() -> System.currentTimeMillis() >= start.getTimeInMillis(), 10000));
		alarms.fireAlarm(scheduled());
		Device.waitFor(() -> true, 0);
		assertNotNull(started(AlarmAlertFullScreen.class));
		assertEquals(start.getTimeInMillis() + 2 * DAY, scheduled().getTriggerAtMs());

		clock.pause().resume();
		// Row 1 reopens the alarm, and its day boxes must match the two that were ticked. Delete
		// removes the alarm from the list and from AlarmManager and clears isCheckTimer.
		click((ListView) clock.get().findViewById(R.id.ListChannels), 1);
		SetAlarm edit = Robolectric.buildActivity(SetAlarm.class, started(SetAlarm.class)).setup().get();
		ViewGroup checked = (ViewGroup) edit.findViewById(R.id.repeat_days);
		for (int i = 0; i < 7; i++)
			assertEquals(i == day || i == (day + 2) % 7, ((CheckBox) checked.getChildAt(i)).isChecked());
		edit.findViewById(R.id.Button_Delete).performClick();
		assertNull(scheduled());
		clock.pause().resume();
		assertEquals(1, ((ListView) clock.get().findViewById(R.id.ListChannels)).getAdapter().getCount());
		assertFalse(AnyRadioApplication.isCheckTimer);
	}

	@Test
	public void aProgrammeReminderTogglesOnAndOffAndOutlivesARestart() throws Exception {
		Device.login();
		// prButton opens the programme list. The first row's button adds alarm 1 at 00:00,
		// labelled with the station, and swaps its icon to del_alarm_normal.
		AnyRadioApplication.pAnyRadio_Recommend.findViewById(R.id.prButton).performClick();
		ListView list = AnyRadioApplication.plistView;
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		// The adapter gives each row's button the row's position as its id.
		View button = list.getAdapter().getView(0, null, list).findViewById(0);
		button.performClick();
		Alarm reminder = Alarms.getAlarm(app.getContentResolver(), 1);
		assertEquals("北京音乐广播", reminder.label);
		assertEquals("00:00", String.format("%02d:%02d", reminder.hour, reminder.minutes));
		assertEquals(R.drawable.del_alarm_normal, shadowOf(((ImageView) list.getAdapter().getView(0, null, list).findViewById(0)).getDrawable()).getCreatedFromResId());
		long at = scheduled().getTriggerAtMs();

		// The phone restarts: AlarmManager has forgotten the alarm.
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled().operation);
		// After the alarm is cancelled, the boot-completed broadcast must schedule the reminder
		// again at the same time and start TimerService with BootedStart set to true.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.waitFor(() -> true, 0);
		assertEquals(at, scheduled().getTriggerAtMs());
		Intent service;
		// Skips started services until it reaches TimerService's.
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(TimerService.class.getName()))
			;
		assertTrue(service.getBooleanExtra("BootedStart", false));

		// A second click removes the reminder from both the store and the schedule and restores
		// the circle_arrow icon.
		button.performClick();
		assertNull(Alarms.getAlarm(app.getContentResolver(), 1));
		assertNull(scheduled());
		assertEquals(R.drawable.circle_arrow, shadowOf(((ImageView) list.getAdapter().getView(0, null, list).findViewById(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aProgrammeReminderLeavesATimedPlayInPlace() throws Exception {
		ActivityController<AnyRadioClockPlay> clock = openClock();
		SetAlarm setAlarm = newAlarm(clock.get());
		((TimePicker) setAlarm.findViewById(R.id.timePicker1)).setCurrentHour(7);
		((TimePicker) setAlarm.findViewById(R.id.timePicker1)).setCurrentMinute(30);
		// A timed play at 07:30 is saved first. Adding the 00:00 reminder must keep it, and the
		// clock list then shows both from row 1, the reminder first.
		setAlarm.findViewById(R.id.Button_OK).performClick();

		AnyRadioApplication.pAnyRadio_Recommend.findViewById(R.id.prButton).performClick();
		ListView list = AnyRadioApplication.plistView;
		assertTrue(Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		list.getAdapter().getView(0, null, list).findViewById(0).performClick();
		clock.pause().resume();
		ListView rows = (ListView) clock.get().findViewById(R.id.ListChannels);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < rows.getAdapter().getCount(); i++)
			names.add(((AnyRadio_ItemBean) rows.getAdapter().getItem(i)).ChannelName);
		assertEquals(List.of("00:00 北京音乐广播", "07:30 北京音乐广播"), names);
	}

	@Test
	public void anAlarmOfASixFieldStationStopsItAtItsStopTime() throws Exception {
		Device.clockAt(48);
		Calendar stop = nextMinute();
		// Builds the alarm directly. DaysOfWeek(0) ticks no day, item holds six |-separated
		// fields, and enabledinterval with ihour and iminutes gives the stop time.
		Alarm alarm = new Alarm();
		alarm.id = 1;
		alarm.daysOfWeek = new Alarm.DaysOfWeek(0);
		alarm.item = "101|北京音乐广播|Beijing Music Radio|1|北京|http://127.0.0.1:8000/music.mp3";
		alarm.enabledinterval = true;
		alarm.ihour = stop.get(Calendar.HOUR_OF_DAY);
		alarm.iminutes = stop.get(Calendar.MINUTE);
		Alarms.addAlarm(app, alarm);
		// The alarm reaches AlarmAlertFullScreen in the intent.extra.alarm extra, without going
		// through AlarmManager.
		Robolectric.buildActivity(AlarmAlertFullScreen.class, new Intent().putExtra("intent.extra.alarm", alarm)).setup();
		Intent[] play = new Intent[1];
		assertTrue(Device.waitFor(() -> (play[0] = started(AnyRadio_Play.class)) != null, 10000));
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, play[0]).setup().get();
		assertTrue(Device.playing(player));
		assertTrue(Device.waitFor(() -> AnyRadioApplication.stopFlag == 1, 20000));
		assertTrue(System.currentTimeMillis() >= stop.getTimeInMillis());
	}

	@Test
	public void aSleepTimerTurnedOffStaysOffWhenTheRowIsTurnedOnAndCancelled() throws Exception {
		Device.clockAt(55);
		Calendar stop = nextMinute();
		// Makes three visits to the sleep-timer screen, each clicking row 0 and setting the stop
		// time; the first two visits confirm and the last cancels. Afterwards isCheckStopTimer
		// must be true, yet the app must not exit within 9 s.
		for (boolean ok : new boolean[] {true, true, false}) {
			AnyRadio_PlayStop playStop = Robolectric.buildActivity(AnyRadio_PlayStop.class).setup().get();
			click((ListView) playStop.findViewById(R.id.ListChannels), 0);
			set((TimePicker) playStop.findViewById(R.id.timePicker1), stop);
			playStop.findViewById(ok ? R.id.Button_OK : R.id.Button_Cancel).performClick();
		}
		assertTrue(AnyRadioApplication.isCheckStopTimer);
		assertFalse(Device.waitFor(() -> main.isFinishing(), 9000));
	}

	@Test
	public void theSleepTimerStopsPlaybackAndExitsAtItsTime() throws Exception {
		ListView stations = AnyRadioApplication.clistView;
		assertTrue(Device.waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0, 5000));
		click(stations, 0);
		// The player is built from the intent started by tapping the first recommended station.
		AnyRadio_Play player = Robolectric.buildActivity(AnyRadio_Play.class, started(AnyRadio_Play.class)).setup().get();
		assertTrue(Device.playing(player));

		Device.clockAt(55);
		// BtnTimingStop opens the sleep-timer screen; after OK, the player's timer_time shows the
		// stop time as HH:mm.
		player.findViewById(R.id.BtnTimingStop).performClick();
		AnyRadio_PlayStop playStop = Robolectric.buildActivity(AnyRadio_PlayStop.class, started(AnyRadio_PlayStop.class)).setup().get();
		click((ListView) playStop.findViewById(R.id.ListChannels), 0);
		Calendar stop = nextMinute();
		set((TimePicker) playStop.findViewById(R.id.timePicker1), stop);
		playStop.findViewById(R.id.Button_OK).performClick();
		assertEquals(String.format("%02d:%02d", stop.get(Calendar.HOUR_OF_DAY), stop.get(Calendar.MINUTE)),
				((TextView) player.findViewById(R.id.timer_time)).getText().toString());

		// At the stop time the app stops playing and exits: main and player finish within 10 s,
		// stopFlag is 1, and an /exitRecord.jsp request follows within 5 s.
		assertTrue(Device.waitFor(() -> main.isFinishing() && player.isFinishing(), 10000));
		assertTrue(System.currentTimeMillis() >= stop.getTimeInMillis());
		assertEquals(1, AnyRadioApplication.stopFlag);
		ControlServer server = ControlServer.start();
		assertTrue(Device.waitFor(() -> !server.requestsTo("/exitRecord.jsp").isEmpty(), 5000));
	}
}
