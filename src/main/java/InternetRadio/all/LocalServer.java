package InternetRadio.all;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while live radio plays.
 */
public class LocalServer extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
