/*
 * Receives either a position or the time-out from a GpsTask, never both.
 */
package InternetRadio.all;

/**
 * Result of a GpsTask, delivered on the UI thread.
 */
public interface GpsTaskCallBack {
	void gpsConnected(GpsTask.GpsData gpsdata);

	void gpsConnectedTimeOut();
}
