package InternetRadio.all;

/**
 * Base of the location lookups.
 */
public abstract class IAddressTask {

	public static class MLocation {
	}
}
