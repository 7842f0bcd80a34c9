package InternetRadio.all;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/**
 * Stores the alarms and schedules the next one.
 */
public class Alarms {

	public static void addAlarm(Context context, Alarm alarm) {
		throw new UnsupportedOperationException("Alarms.addAlarm: not implemented yet");
	}

	public static void deleteAlarm(Context context, int alarmId) {
		throw new UnsupportedOperationException("Alarms.deleteAlarm: not implemented yet");
	}

	public static void setAlarm(Context context, Alarm alarm) {
		throw new UnsupportedOperationException("Alarms.setAlarm: not implemented yet");
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		throw new UnsupportedOperationException("Alarms.enableAlarm: not implemented yet");
	}

	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		throw new UnsupportedOperationException("Alarms.getAlarm: not implemented yet");
	}

	// Rows can be read with new Alarm(cursor).
	public static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
		throw new UnsupportedOperationException("Alarms.getFilteredAlarmsCursor: not implemented yet");
	}

	public static void setNextAlert(Context context) {
		throw new UnsupportedOperationException("Alarms.setNextAlert: not implemented yet");
	}
}
