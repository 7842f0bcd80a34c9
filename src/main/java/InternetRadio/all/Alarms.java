/*
 * Front end to the alarm store. Every change (add, update, enable, delete) goes through the
 * content resolver to AlarmProvider and then calls setNextAlert. That keeps the single pending
 * AlarmManager broadcast in step with the table. setNextAlert reads all enabled alarms, computes
 * each one's next due time with calculateAlarm, and schedules only the earliest, carried in the
 * intent as marshalled Parcel bytes.
 */
package InternetRadio.all;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Calendar;

/**
 * Stores the alarms (AlarmProvider) and schedules the next one with AlarmManager. When it is due
 * AlarmReceiver gets internetradio.all.ALARM_ALERT with the alarm as raw parcel bytes.
 */
public class Alarms {
	public static final String ALARM_ALERT_ACTION = "internetradio.all.ALARM_ALERT";
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	public static void addAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		// The id is put explicitly, so the provider's replace keeps the caller's id and overwrites
		// any existing row that has it.
		values.put(Alarm.Columns._ID, alarm.id);
		context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
		setNextAlert(context);
	}

	public static void deleteAlarm(Context context, int alarmId) {
		context.getContentResolver().delete(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), null, null);
		setNextAlert(context);
	}

	public static void setAlarm(Context context, Alarm alarm) {
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
				createContentValues(alarm), null, null);
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues();
		// Only the enabled column changes; the other fields of the row stay as stored.
		values.put(Alarm.Columns.ENABLED, enabled ? 1 : 0);
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, id), values, null, null);
		setNextAlert(context);
	}

	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			// No row for that id gives null.
			if (cursor.moveToFirst())
				alarm = new Alarm(cursor);
			cursor.close();
		}
		return alarm;
	}

	// The enabled alarms by start time; rows can be read with new Alarm(cursor).
	public static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
		// enabled is stored as the integer 1 or 0, so it is compared with the argument "1".
		return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
				Alarm.Columns.ENABLED + "=?", new String[] {"1"},
				Alarm.Columns.HOUR + ", " + Alarm.Columns.MINUTES);
	}

	/**
	 * Schedules the enabled alarm that is due first, or cancels the schedule when none is enabled.
	 */
	public static void setNextAlert(Context context) {
		Alarm next = null;
		Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				// The due time is computed from now and the alarm's hour, minutes and days, not
				// taken from the stored alarmtime column.
				alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
				// Strictly less, so with equal times the alarm that comes first in the hour,
				// minutes order wins.
				if (next == null || alarm.time < next.time)
					next = alarm;
			}
			cursor.close();
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		// Both branches build the PendingIntent from the same action, class and request code 0. So
		// set replaces the one earlier schedule and cancel removes it.
		intent.setClass(context, AlarmReceiver.class);
		if (next == null) {
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			return;
		}
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		out.setDataPosition(0);
		// The alarm is sent as raw bytes, not as a Parcelable extra. The receiver must unmarshal
		// them and read them in writeToParcel's field order.
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();
		// RTC_WAKEUP counts next.time as wall-clock milliseconds and wakes the device when it is
		// due.
		am.set(AlarmManager.RTC_WAKEUP, next.time,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}

	/**
	 * The next time at hour:minutes, today if still to come, on a repeat day when it repeats.
	 */
	static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// A time equal to now counts as passed. For example, at 08:30 an 08:00 alarm moves to
		// 08:00 tomorrow.
		if (c.getTimeInMillis() <= now)
			c.add(Calendar.DAY_OF_YEAR, 1);
		// The repeat check starts from the day chosen so far. For example, if that day is Saturday
		// (today 5) and the mask is Monday only, the next match is 2 days later.
		int addDays = daysOfWeek.getNextAlarm(c);
		// -1 (no repeat) and 0 (the chosen day is a repeat day) both leave the date as it is.
		if (addDays > 0)
			c.add(Calendar.DAY_OF_WEEK, addDays);
		return c;
	}

	/**
	 * _ID is left out, so updates through these values never change a row's id.
	 */
	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
		values.put(Alarm.Columns.HOUR, alarm.hour);
		values.put(Alarm.Columns.MINUTES, alarm.minutes);
		values.put(Alarm.Columns.ALARM_TIME, alarm.time);
		values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
		values.put(Alarm.Columns.LABEL, alarm.label);
		values.put(Alarm.Columns.ITEM, alarm.item);
		values.put(Alarm.Columns.IHOUR, alarm.ihour);
		values.put(Alarm.Columns.IMINUTES, alarm.iminutes);
		values.put(Alarm.Columns.ENABLED_INTERVAL, alarm.enabledinterval ? 1 : 0);
		return values;
	}
}
