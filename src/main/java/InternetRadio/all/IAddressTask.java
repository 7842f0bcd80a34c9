/*
 * Holds MLocation, a plain mutable lookup result. Its toString prints City(Latitude,Longitude),
 * and a missing city prints as null.
 */
package InternetRadio.all;

/**
 * Base of the location lookups: each asks the app server's location service for the place of
 * what the phone sees, and gives back an MLocation.
 */
public abstract class IAddressTask {

	/**
	 * A located place: its position and the name of its city (null when no city is near).
	 */
	public static class MLocation {
		public double Latitude;
		public double Longitude;
		public String City;

		@Override
		public String toString() {
			return City + "(" + Latitude + "," + Longitude + ")";
		}
	}
}
