/*
 * onStartCommand builds a notification from two hooks: Screen gives the activity it opens and Name
 * gives its text. It then makes the service foreground with that notification, and Record_Server
 * overrides both hooks. START_STICKY asks the system to restart the service after it is killed,
 * and onDestroy removes the notification.
 */
package InternetRadio.all;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while live radio plays: keeps the app in the foreground with an ongoing notification of
 * the playing station (iPlayingChannelName), which opens the player.
 */
public class LocalServer extends Service {
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With request code 0 and FLAG_UPDATE_CURRENT, a restart refreshes a matching pending
		// intent instead of keeping the old one.
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Screen()),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.notification)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(Name())
				.setContentIntent(open)
				.setOngoing(true)
				.getNotification();
		startForeground(NOTIFICATION_ID, notification);
		return START_STICKY;
	}

	/** The screen the notification opens. */
	protected Class<?> Screen() {
		return AnyRadio_Play.class;
	}

	/** The name the notification shows. */
	protected String Name() {
		return AnyRadioApplication.iPlayingChannelName;
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}
}
