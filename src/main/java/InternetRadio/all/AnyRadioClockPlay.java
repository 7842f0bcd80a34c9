/*
 * Lists the enabled timed-play alarms and opens SetAlarm to add or edit one. The list is rebuilt
 * from Alarms.getFilteredAlarmsCursor on every onResume, so changes made in SetAlarm show on
 * return. Because an add row is inserted in front of the alarms, list position n holds the alarm
 * in timerItems at index n. The activity registers itself in AnyRadioApplication so that
 * FinishAllView can close it.
 */
package InternetRadio.all;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

/**
 * Timed play (定时播放) settings: the alarms in force (programme reminders among them), listed
 * with AnyRadio_Adapter_Timer. Row 0 adds an alarm; its switch shows whether any is set
 * (isCheckTimer). The other rows, whose ChannelID is the alarm id, open their alarm in SetAlarm.
 */
public class AnyRadioClockPlay extends BaseActivity {
	private ListView list = null;
	private AnyRadio_Adapter_Timer adapter_timer;
	private Vector<AnyRadio_ItemBean> timerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_play);
		AnyRadioApplication.pAnyRadioClockPlay = this;

		((TextView) findViewById(R.id.title)).setText(R.string.set_timing_play);
		list = (ListView) findViewById(R.id.ListChannels);
		adapter_timer = new AnyRadio_Adapter_Timer(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(AnyRadioClockPlay.this, SetAlarm.class);
				// Position 0 opens SetAlarm without an ALARM_ID, which is the add case. Other
				// positions index timerItems directly, since the add row sits at index 0 there
				// too.
				if (arg2 > 0)
					intent.putExtra(SetAlarm.ALARM_ID, Integer.parseInt(timerItems.get(arg2).ChannelID));
				startActivity(intent);
			}
		});
		findViewById(R.id.BtnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here, not in onCreate, makes alarms added or changed in SetAlarm show when
		// the user comes back.
		initTimerList();
	}

	private void initTimerList() {
		timerItems = new Vector<AnyRadio_ItemBean>();
		String[] days = getResources().getStringArray(R.array.alarm_days);
		Cursor cursor = Alarms.getFilteredAlarmsCursor(getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				AnyRadio_ItemBean item = new AnyRadio_ItemBean();
				item.ChannelID = String.valueOf(alarm.id);
				// For example, 7:05 with label "Morning" shows as "07:05 Morning".
				item.ChannelName = getDoubleTime(alarm.hour) + ":" + getDoubleTime(alarm.minutes) + " " + alarm.label;
				item.ChannelEnName = item.ChannelName;
				item.ChannelSubName = repeatText(alarm.daysOfWeek, days);
				// The stop time is shown only when it is switched on, e.g. " <split_to>08:30".
				if (alarm.enabledinterval)
					item.ChannelSubName += " " + getString(R.string.split_to) + getDoubleTime(alarm.ihour) + ":"
							+ getDoubleTime(alarm.iminutes);
				timerItems.addElement(item);
			}
			cursor.close();
		}
		// Counted before the add row is inserted, so it reflects only real alarms.
		AnyRadioApplication.isCheckTimer = timerItems.size() > 0;

		AnyRadio_ItemBean addItem = new AnyRadio_ItemBean();
		addItem.ChannelID = "0";
		addItem.ChannelName = getString(R.string.alarm_add);
		addItem.ChannelEnName = addItem.ChannelName;
		addItem.ChannelSubName = getString(AnyRadioApplication.isCheckTimer ? R.string.timer_stop_open : R.string.timer_stop_close);
		timerItems.insertElementAt(addItem, 0);

		adapter_timer.setData(timerItems);
		list.setAdapter(adapter_timer);
		adapter_timer.notifyDataSetChanged();
	}

	private String repeatText(Alarm.DaysOfWeek daysOfWeek, String[] days) {
		// 0 means no repeat day is set.
		if (daysOfWeek.getCoded() == 0)
			return getString(R.string.alarm_once);
		// 0x7f has bits 0 to 6 set, which is all seven days.
		if (daysOfWeek.getCoded() == 0x7f)
			return getString(R.string.alarm_every_day);
		String text = "";
		for (int i = 0; i < 7; i++) {
			// days[i] is shown for bit i, so alarm_days must start with Monday. For example, mask
			// 0x05 shows days[0] and days[2].
			if ((daysOfWeek.getCoded() & (1 << i)) != 0)
				text += (text.length() > 0 ? " " : "") + days[i];
		}
		return text;
	}

	/**
	 * Pads to two digits: 5 becomes "05" and 12 stays "12".
	 */
	private static String getDoubleTime(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
