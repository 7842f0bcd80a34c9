package InternetRadio.all;

import android.app.Activity;

/**
 * Locates the phone by GPS (postType 0), cell (1) or Wi-Fi (2).
 */
public class AddressTask extends IAddressTask {
	private final Activity activity;
	private final int postType;

	public AddressTask(Activity activity, int postType) {
		this.activity = activity;
		this.postType = postType;
	}

	public MLocation doApnPost() throws Exception {
		throw new UnsupportedOperationException("AddressTask.doApnPost: not implemented yet");
	}

	public MLocation doGpsPost(double lat, double lng) throws Exception {
		throw new UnsupportedOperationException("AddressTask.doGpsPost: not implemented yet");
	}

	public MLocation doWifiPost() throws Exception {
		throw new UnsupportedOperationException("AddressTask.doWifiPost: not implemented yet");
	}
}
