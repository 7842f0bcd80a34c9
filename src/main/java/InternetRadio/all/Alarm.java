package InternetRadio.all;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timed-play alarm: start time, repeat days, the channel to play (label and the 13-field
 * record in item) and an optional stop time (ihour, iminutes, enabledinterval).
 */
public final class Alarm implements Parcelable {

	// Set by the caller only while an Alarm is read from a Parcel.
	public static Context m_context;

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			throw new UnsupportedOperationException("Alarm.CREATOR.createFromParcel: not implemented yet");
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
	public long time;
	public String label;
	public String item;
	public int ihour;
	public int iminutes;
	public boolean enabledinterval;

	public Alarm() {
	}

	public Alarm(Cursor c) {
		throw new UnsupportedOperationException("Alarm(Cursor): not implemented yet");
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		throw new UnsupportedOperationException("Alarm.writeToParcel: not implemented yet");
	}

	/**
	 * Repeat days as a bit mask; 0 means the alarm does not repeat.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}
	}
}
