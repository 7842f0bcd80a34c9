package InternetRadio.all;

import android.app.Activity;

/**
 * Asks for one GPS fix and reports it, or the time-out, to the callback.
 */
public class GpsTask {
	private final Activity activity;
	private final GpsTaskCallBack callBack;
	private final long timeOut;

	public GpsTask(Activity activity, GpsTaskCallBack callBack, long timeOut) {
		this.activity = activity;
		this.callBack = callBack;
		this.timeOut = timeOut;
	}

	public void execute() {
		throw new UnsupportedOperationException("GpsTask.execute: not implemented yet");
	}

	public static class GpsData {
		private final double latitude;
		private final double longitude;

		public GpsData(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
