/*
 * Loads the alarm by id through Alarms, or builds a new one at the current time with no days and
 * no channel. It mirrors the alarm into two 24-hour pickers, a stop-time check box and seven day
 * boxes. onCreate stores this screen in AnyRadioApplication.pSetAlarm while channel picking
 * happens on another screen. saveAlarm copies the widgets back into mAlarm and either adds it with
 * a fresh id or updates the stored row. Delete removes the stored row and closes the screen.
 */
package InternetRadio.all;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Edits one alarm: start time, repeat days, an optional stop time and the channel, which
 * AnyRadio_SearchResult picks and hands over through updateLabelItem. The intent extra
 * ALARM_ID names the alarm to edit; without it a new alarm is made.
 */
public class SetAlarm extends BaseActivity {
	public static final String ALARM_ID = "alarm_id";
	private static final int FIRST_ID = 100000;

	private Alarm mAlarm;
	/**
	 * True when getAlarm found no stored alarm; it decides between add and update, and it hides
	 * Delete.
	 */
	private boolean isNew;

	private TextView channelText;
	private TimePicker timePicker;
	private TimePicker stopPicker;
	private CheckBox stopCheck;
	/**
	 * Index i holds the box for bit i of the day mask.
	 */
	private CheckBox[] dayChecks = new CheckBox[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);
		AnyRadioApplication.pSetAlarm = this;

		// A missing extra gives -1. Whenever getAlarm returns null, the screen works on a new
		// alarm.
		mAlarm = Alarms.getAlarm(getContentResolver(), getIntent().getIntExtra(ALARM_ID, -1));
		isNew = mAlarm == null;
		if (isNew) {
			Calendar c = Calendar.getInstance();
			mAlarm = new Alarm();
			mAlarm.hour = c.get(Calendar.HOUR_OF_DAY);
			mAlarm.minutes = c.get(Calendar.MINUTE);
			mAlarm.daysOfWeek = new Alarm.DaysOfWeek(0);
			// The stop picker starts at the same time as the start picker.
			mAlarm.ihour = mAlarm.hour;
			mAlarm.iminutes = mAlarm.minutes;
			// An empty item means no channel: displayChannel shows the prompt and saveAlarm
			// refuses to store.
			mAlarm.label = "";
			mAlarm.item = "";
		}
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(R.string.set_timing_play);
		channelText = (TextView) findViewById(R.id.timing_channel);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		stopPicker = (TimePicker) findViewById(R.id.timePicker2);
		stopCheck = (CheckBox) findViewById(R.id.stop_time_check);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mAlarm.hour);
		timePicker.setCurrentMinute(mAlarm.minutes);
		stopPicker.setIs24HourView(true);
		stopPicker.setCurrentHour(mAlarm.ihour);
		stopPicker.setCurrentMinute(mAlarm.iminutes);
		stopCheck.setChecked(mAlarm.enabledinterval);

		// One check box a day, Monday first, as the bits of Alarm.DaysOfWeek.
		String[] days = getResources().getStringArray(R.array.alarm_days);
		LinearLayout dayRow = (LinearLayout) findViewById(R.id.repeat_days);
		for (int i = 0; i < 7; i++) {
			dayChecks[i] = new CheckBox(this);
			dayChecks[i].setText(days[i]);
			// A stored mask of 5 (binary 101) ticks boxes 0 and 2.
			dayChecks[i].setChecked((mAlarm.daysOfWeek.getCoded() & (1 << i)) != 0);
			dayRow.addView(dayChecks[i]);
		}
		displayChannel();

		channelText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pick comes back later through updateLabelItem, not as an activity result.
				startActivity(new Intent(SetAlarm.this, AnyRadio_SearchResult.class));
			}
		});
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAlarm();
			}
		});
		View delete = findViewById(R.id.Button_Delete);
		// An alarm not yet stored has nothing to delete.
		delete.setVisibility(isNew ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Alarms.deleteAlarm(SetAlarm.this, mAlarm.id);
				Toast.makeText(SetAlarm.this, R.string.alarm_deleted, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.Button_Cancel).setOnClickListener(close);
		findViewById(R.id.BtnBack).setOnClickListener(close);
	}

	/**
	 * The channel just picked in AnyRadio_SearchResult (AnyRadioApplication.TimingItemBean)
	 * becomes the alarm's channel: its name as the label, its 13-field record as the item.
	 */
	public void updateLabelItem() {
		AnyRadio_ItemBean bean = AnyRadioApplication.TimingItemBean;
		mAlarm.label = bean.ChannelName;
		// The item joins thirteen fields with twelve '|' separators in this fixed order, and
		// whoever splits Alarm.item relies on that order.
		mAlarm.item = bean.ChannelID + "|" + bean.ChannelName + "|" + bean.ChannelEnName + "|" + bean.ChannelContent
				+ "|" + bean.ChannelAreas + "|" + bean.ChannelAddress + "|" + bean.ChannelType + "|" + bean.ChannelHeat
				+ "|" + bean.ChannelSampleRate + "|" + bean.ChannelBitRate + "|" + bean.ChannelAreasNew
				+ "|" + bean.ChannelAvailable + "|" + bean.FMChannelName;
		displayChannel();
	}

	private void displayChannel() {
		// Chooses by item rather than label, because item is what saveAlarm checks.
		if (mAlarm.item.length() > 0) {
			channelText.setText(mAlarm.label);
		} else {
			channelText.setText(R.string.please_set_timing_channels);
		}
	}

	/**
	 * Stores the alarm, enabled, with what the screen shows; Alarms schedules it. A new alarm
	 * takes the id after the highest stored one, and at least FIRST_ID: programme reminders take
	 * the ids from 1 up (their row in the schedule + 1), and a stored alarm of the same id is
	 * replaced.
	 */
	private void saveAlarm() {
		if (mAlarm.item.length() == 0) {
			Toast.makeText(this, R.string.please_set_timing_channels, Toast.LENGTH_SHORT).show();
			return;
		}
		// Clearing focus makes a picker commit any value still being typed into its field before
		// the value is read.
		timePicker.clearFocus();
		stopPicker.clearFocus();
		mAlarm.enabled = true;
		mAlarm.hour = timePicker.getCurrentHour();
		mAlarm.minutes = timePicker.getCurrentMinute();
		// Boxes 0 and 2 ticked give 1|4 = 5, the same mask initViews reads back.
		int days = 0;
		for (int i = 0; i < 7; i++) {
			if (dayChecks[i].isChecked())
				days |= 1 << i;
		}
		mAlarm.daysOfWeek = new Alarm.DaysOfWeek(days);
		mAlarm.enabledinterval = stopCheck.isChecked();
		mAlarm.ihour = stopPicker.getCurrentHour();
		mAlarm.iminutes = stopPicker.getCurrentMinute();
		// Only a new alarm gets an id; an edited alarm keeps the id it was loaded with.
		if (isNew) {
			mAlarm.id = nextId();
			Alarms.addAlarm(this, mAlarm);
		} else {
			Alarms.setAlarm(this, mAlarm);
		}
		Toast.makeText(this, R.string.alarm_saved, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Scans every stored id. With ids 3, 7 and 100004 stored it returns 100005. With only low ids
	 * such as 3 and 7, with none, or with a null cursor, it returns FIRST_ID.
	 */
	private int nextId() {
		int id = FIRST_ID;
		Cursor cursor = getContentResolver().query(Alarm.Columns.CONTENT_URI, new String[] {Alarm.Columns._ID},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext())
				id = Math.max(id, cursor.getInt(0) + 1);
			cursor.close();
		}
		return id;
	}
}
