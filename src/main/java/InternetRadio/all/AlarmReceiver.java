package InternetRadio.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

/**
 * Glue class: connects the alarm broadcast to the AlarmAlertFullScreen
 * activity.  Passes through the alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private final static int STALE_WINDOW = 30 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("internetradio.all.ALARM_ALERT".equals(action)) {

            // Lookup the parcelled alarm in the intent, by first extracting
            // the flattened parcel and realizing it into a new parcel
            Alarm alarm = null;
            // The alarm arrives as raw parcel bytes and is rebuilt into a fresh Parcel.
            byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // Rewind after unmarshall; otherwise reading would start at the end of the data.
                in.setDataPosition(0);
                Alarm.m_context = context;
                alarm = Alarm.CREATOR.createFromParcel(in);
                Alarm.m_context = null;
                Log.v("anyradio", "anyradio: alarm.time " + alarm.time);
            }

            // Even when the alarm cannot be read, the next alert is still scheduled.
            if (alarm == null) {
                Log.v("anyradio", "Failed to parse the alarm from the intent");
                // Make sure we set the next alert if needed.
                Alarms.setNextAlert(context);
                return;
            }

            // Disable this alarm if it does not repeat.
            if (alarm.daysOfWeek != null && alarm.daysOfWeek.isRepeatSet() == false) {
                Alarms.enableAlarm(context, alarm.id, false);
            } else {
                // Enable the next alert if there is one.
                Alarms.setNextAlert(context);
            }

            long now = System.currentTimeMillis();
            Log.v("anyradio", "Ignoring stale alarm.time: " + alarm.time + " now:" + now);
            // Fire the full screen activity
            Intent fireAlarm = new Intent(context, AlarmAlertFullScreen.class);
            
            fireAlarm.putExtra("intent.extra.alarm", alarm);
            // A receiver context is not an Activity, so NEW_TASK is needed to start the activity.
            fireAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fireAlarm);
        }
    }
}
