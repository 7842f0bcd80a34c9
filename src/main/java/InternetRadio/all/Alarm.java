/*
 * Holds one timed-play alarm and moves it between three forms: a row of AlarmProvider's table, a
 * Parcel, and public fields. The Cursor constructor reads the row's columns by index.
 * writeToParcel and CREATOR write and read the fields in one fixed order. DaysOfWeek wraps the
 * repeat bit mask and works out the next repeat day when an alarm is scheduled.
 */
package InternetRadio.all;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One timed-play alarm: start time, repeat days, the channel to play (label and the 13-field
 * record in item) and an optional stop time (ihour, iminutes, enabledinterval).
 */
public final class Alarm implements Parcelable {

	// Set by the caller only while an Alarm is read from a Parcel.
	public static Context m_context;

	/**
	 * The alarm table of AlarmProvider.
	 */
	public static class Columns {
		/**
		 * Appending an id, e.g. ".../alarm/5", gives the URI AlarmProvider treats as that single
		 * alarm.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://InternetRadio.all.alarm/alarm");
		public static final String _ID = "_id";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String ALARM_TIME = "alarmtime";
		public static final String ENABLED = "enabled";
		public static final String LABEL = "label";
		public static final String ITEM = "item";
		public static final String IHOUR = "ihour";
		public static final String IMINUTES = "iminutes";
		public static final String ENABLED_INTERVAL = "enabledinterval";
		/**
		 * The order here is the order Alarm(Cursor) reads by index, so a column cannot be moved or
		 * inserted without changing that constructor too.
		 */
		static final String[] ALARM_QUERY_COLUMNS = {_ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED,
				LABEL, ITEM, IHOUR, IMINUTES, ENABLED_INTERVAL};
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, with booleans as ints 1 and
	 * 0. A change to either method needs the same change in the other.
	 */
	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			Alarm alarm = new Alarm();
			alarm.id = p.readInt();
			alarm.enabled = p.readInt() == 1;
			alarm.hour = p.readInt();
			alarm.minutes = p.readInt();
			alarm.daysOfWeek = new DaysOfWeek(p.readInt());
			alarm.time = p.readLong();
			alarm.label = p.readString();
			alarm.item = p.readString();
			alarm.ihour = p.readInt();
			alarm.iminutes = p.readInt();
			alarm.enabledinterval = p.readInt() == 1;
			return alarm;
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	/**
	 * Milliseconds of the next due time. Alarms.setNextAlert computes it afresh before scheduling.
	 */
	public long time;
	public String label;
	public String item;
	public int ihour;
	public int iminutes;
	public boolean enabledinterval;

	public Alarm() {
	}

	/**
	 * The alarm of the cursor's current row (columns in the order of ALARM_QUERY_COLUMNS).
	 */
	public Alarm(Cursor c) {
		// Indices 0 to 10 follow ALARM_QUERY_COLUMNS. A cursor queried with another projection
		// would fill the wrong fields.
		id = c.getInt(0);
		hour = c.getInt(1);
		minutes = c.getInt(2);
		daysOfWeek = new DaysOfWeek(c.getInt(3));
		time = c.getLong(4);
		enabled = c.getInt(5) == 1;
		label = c.getString(6);
		item = c.getString(7);
		ihour = c.getInt(8);
		iminutes = c.getInt(9);
		enabledinterval = c.getInt(10) == 1;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		// The private mask is reachable here because DaysOfWeek is nested in Alarm.
		p.writeInt(daysOfWeek.mDays);
		p.writeLong(time);
		p.writeString(label);
		p.writeString(item);
		p.writeInt(ihour);
		p.writeInt(iminutes);
		p.writeInt(enabledinterval ? 1 : 0);
	}

	/**
	 * Repeat days as a bit mask, bit 0 Monday to bit 6 Sunday; 0 means the alarm does not repeat.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * Days from the day of c to the next repeat day, 0 when c's day is one; -1 without repeat.
		 */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0)
				return -1;
			// Calendar numbers Sunday 1 to Saturday 7. Adding 5 modulo 7 maps Monday (2) to 0 and
			// Sunday (1) to 6; for example, Wednesday (4) gives 9 % 7 = 2.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// Looks at c's own day first, then up to six days ahead. For example, a Monday-only
			// mask (bit 0) on a Wednesday (today 2) matches at dayCount 5, since (2 + 5) % 7 = 0.
			for (int dayCount = 0; dayCount < 7; dayCount++) {
				if ((mDays & (1 << ((today + dayCount) % 7))) != 0)
					return dayCount;
			}
			// Reached only when the mask is non-zero but has none of bits 0 to 6 set.
			return -1;
		}
	}
}
