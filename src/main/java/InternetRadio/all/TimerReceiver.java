/*
 * Reacts only to the boot broadcast. Code in the app calls startTimerService with BootedStart
 * false, so the service can tell a boot start from an app start.
 */
package InternetRadio.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts TimerService after boot and from the welcome screen. TimerService reads the
 * "BootedStart" extra, so the intent always carries it. After boot it also schedules the
 * next alarm again, since AlarmManager forgets its alarms when the phone restarts.
 */
public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or a null intent, is ignored.
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			startTimerService(context, true);
			Alarms.setNextAlert(context);
		}
	}

	/**
	 * This public entry, which has no flag, stands for a start from inside the app.
	 */
	public static void startTimerService(Context context) {
		startTimerService(context, false);
	}

	private static void startTimerService(Context context, boolean bootedStart) {
		Intent intent = new Intent(context, TimerService.class);
		intent.putExtra("BootedStart", bootedStart);
		context.startService(intent);
	}
}
