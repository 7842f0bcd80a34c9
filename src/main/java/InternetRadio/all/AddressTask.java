/*
 * Looks up where the phone is by sending a GPS fix, the GSM cell or the nearby Wi-Fi access points
 * as a query to location.jsp on gServerName. Each do*Post method gathers its inputs, may store
 * them in AnyRadioApplication's globals first, and hands one query string to Post. Post makes the
 * request, parses the reply and fills an MLocation. It also updates the global position when the
 * reply holds a latitude. A null result means missing inputs, no reply, or a reply without a city.
 */
package InternetRadio.all;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Locates the phone by GPS (postType 0), cell (1) or Wi-Fi (2): the app server's location service
 * (location.jsp) answers "lat=", "lon=" and "city=" lines for what the phone sees. The city goes
 * to curCity, the position and cell to the globals the listening statistics send. A lookup
 * that finds no city returns null.
 */
public class AddressTask extends IAddressTask {
	/**
	 * Used only to reach the telephony and Wi-Fi system services.
	 */
	private final Activity activity;
	private final int postType;

	public AddressTask(Activity activity, int postType) {
		this.activity = activity;
		this.postType = postType;
	}

	/**
	 * The cell the phone is booked into: operator (mcc, mnc) and GSM cell (lac, cid).
	 */
	public MLocation doApnPost() throws Exception {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cell = tm.getCellLocation();
		String operator = tm.getNetworkOperator();
		// Only a GsmCellLocation carries lac and cid. The operator string is the three-digit mcc
		// followed by the mnc, so fewer than 5 characters cannot hold both, and no request is
		// made.
		if (!(cell instanceof GsmCellLocation) || operator == null || operator.length() < 5)
			return null;
		// For example, operator "12345" gives Mcc 123 and Mnc 45. The cell values are stored
		// globally before the request, so they stand even when the lookup fails.
		AnyRadioApplication.Mcc = Integer.parseInt(operator.substring(0, 3));
		AnyRadioApplication.Mnc = Integer.parseInt(operator.substring(3));
		AnyRadioApplication.Cid = ((GsmCellLocation) cell).getCid();
		AnyRadioApplication.Lac = ((GsmCellLocation) cell).getLac();
		return Post("mcc=" + AnyRadioApplication.Mcc + "&mnc=" + AnyRadioApplication.Mnc
				+ "&lac=" + AnyRadioApplication.Lac + "&cid=" + AnyRadioApplication.Cid);
	}

	public MLocation doGpsPost(double lat, double lng) throws Exception {
		// The fix is stored before the request, so the globals hold it even when the server gives
		// no answer.
		AnyRadioApplication.Latitude = lat;
		AnyRadioApplication.Longitude = lng;
		return Post("lat=" + lat + "&lon=" + lng);
	}

	/**
	 * The access points around: the one connected to and those of the last scan.
	 */
	public MLocation doWifiPost() throws Exception {
		WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The set drops an access point seen both as the connection and in the scan. Its insertion
		// order puts the connected one first.
		Set<String> bssids = new LinkedHashSet<String>();
		WifiInfo info = wm.getConnectionInfo();
		if (info != null && info.getBSSID() != null)
			bssids.add(info.getBSSID());
		List<ScanResult> scan = wm.getScanResults();
		if (scan != null) {
			for (ScanResult r : scan) {
				if (r.BSSID != null)
					bssids.add(r.BSSID);
			}
		}
		// With nothing to report, no request is sent.
		if (bssids.isEmpty())
			return null;
		// The BSSIDs are sent comma-separated, e.g. "wifi=aa:bb:cc:dd:ee:01,aa:bb:cc:dd:ee:02".
		return Post("wifi=" + String.join(",", bssids));
	}

	private MLocation Post(String query) throws Exception {
		byte[] data = DataAnalyse.getHttpData("http://" + AnyRadioApplication.gServerName + "/location.jsp?" + query);
		if (data == null)
			return null;
		MLocation location = new MLocation();
		boolean located = false;
		// The reply is read as GBK and split on "\n" or "\r\n". Each line is expected as
		// "key=value", and unknown keys are ignored.
		for (String line : new String(data, "gbk").split("\r?\n")) {
			// Only the text between the first and second '=' is taken as the value. A line without
			// a value is skipped.
			String[] pValues = line.split("=");
			if (pValues.length < 2)
				continue;
			if (pValues[0].equals("lat")) {
				location.Latitude = Double.parseDouble(pValues[1]);
				// Only a "lat" line counts as a position; a "lon" line alone does not.
				located = true;
			} else if (pValues[0].equals("lon")) {
				location.Longitude = Double.parseDouble(pValues[1]);
			} else if (pValues[0].equals("city")) {
				location.City = pValues[1];
			}
		}
		if (located) {
			AnyRadioApplication.Latitude = location.Latitude;
			AnyRadioApplication.Longitude = location.Longitude;
		}
		// A reply with a position but no city still returns null. The globals set just above keep
		// that position.
		if (location.City == null)
			return null;
		AnyRadioApplication.curCity = location.City;
		return location;
	}
}
