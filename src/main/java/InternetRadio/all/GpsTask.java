/*
 * Makes a one-shot location request. execute registers a GPS listener on the main looper and posts
 * a time-out. Whichever runs first, the first fix or the time-out, calls finish. finish sets the
 * finished flag, removes the pending time-out and unregisters the listener, so the callback gets
 * one call. Both paths run on the main thread, so the flag needs no locking.
 */
package InternetRadio.all;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks for one GPS fix and reports it, or the time-out, to the callback, on the UI thread. When
 * no fix can be asked for (no GPS, no permission), the time-out is reported at once.
 */
public class GpsTask {
	private final Activity activity;
	private final GpsTaskCallBack callBack;
	private final long timeOut;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	private boolean finished = false;

	public GpsTask(Activity activity, GpsTaskCallBack callBack, long timeOut) {
		this.activity = activity;
		this.callBack = callBack;
		this.timeOut = timeOut;
	}

	public void execute() {
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			// A minimum time and distance of 0 ask for every update; only the first one is used.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			handler.postDelayed(timeOutRunnable, timeOut);
		} catch (SecurityException | IllegalArgumentException e) {
			// The time-out is posted rather than run directly, so the callback still arrives on
			// the main thread after execute returns.
			handler.post(timeOutRunnable);
		}
	}

	private final Runnable timeOutRunnable = new Runnable() {
		public void run() {
			if (finish())
				callBack.gpsConnectedTimeOut();
		}
	};

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (finish())
				callBack.gpsConnected(new GpsData(location.getLatitude(), location.getLongitude()));
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/** Ends the request; false when it had already ended. */
	private boolean finish() {
		// This check drops a late fix after the time-out, or a second update that arrives before
		// removeUpdates takes effect.
		if (finished)
			return false;
		finished = true;
		handler.removeCallbacks(timeOutRunnable);
		locationManager.removeUpdates(listener);
		return true;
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
