package InternetRadio.all;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a recorded file plays.
 */
public class Record_Server extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
