/*
 * Content provider holding the alarm table in the SQLite database alarms.db. A URI with more than
 * one path segment addresses one row. For such a URI, where and whereArgs turn it into an "_id=?"
 * clause; for other URIs the caller's selection is used. Every write notifies observers of the URI
 * it was given.
 */
package InternetRadio.all;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The store of the timed-play alarms, behind Alarm.Columns.CONTENT_URI: one table, where
 * content://InternetRadio.all.alarm/alarm/<id> names one alarm.
 */
public class AlarmProvider extends ContentProvider {
	private static final String TABLE = "alarms";
	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1 with an empty onUpgrade. Raising the version would keep the old table
			// unchanged.
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column names come from Alarm.Columns, so the projections Alarms uses match this
			// table.
			db.execSQL("CREATE TABLE " + TABLE + " (" + Alarm.Columns._ID + " INTEGER PRIMARY KEY, "
					+ Alarm.Columns.HOUR + " INTEGER, " + Alarm.Columns.MINUTES + " INTEGER, "
					+ Alarm.Columns.DAYS_OF_WEEK + " INTEGER, " + Alarm.Columns.ALARM_TIME + " INTEGER, "
					+ Alarm.Columns.ENABLED + " INTEGER, " + Alarm.Columns.LABEL + " TEXT, "
					+ Alarm.Columns.ITEM + " TEXT, " + Alarm.Columns.IHOUR + " INTEGER, "
					+ Alarm.Columns.IMINUTES + " INTEGER, " + Alarm.Columns.ENABLED_INTERVAL + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * ".../alarm" has one segment, while ".../alarm/5" has two and names row 5.
	 */
	private static boolean isItem(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	/** The where clause of a uri: its id, or the selection given. */
	private static String where(Uri uri, String selection) {
		// For an item URI the caller's selection is ignored and only the id counts.
		return isItem(uri) ? Alarm.Columns._ID + "=?" : selection;
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		// The last segment is passed as the text of the id, e.g. "5", bound to the "?" of where.
		return isItem(uri) ? new String[] {uri.getLastPathSegment()} : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// replace is INSERT OR REPLACE, so a row with the same _id is overwritten instead of the
		// insert failing. Alarms.addAlarm puts the _id into the values for this.
		long id = mOpenHelper.getWritableDatabase().replace(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The URI is built from CONTENT_URI and the id that replace reports, whatever URI was
		// passed. replace reports -1 when the row could not be written.
		return Uri.withAppendedPath(Alarm.Columns.CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
