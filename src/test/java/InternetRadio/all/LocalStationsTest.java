/*
 * Robolectric tests of the local page, which finds the phone's city by wifi BSSID, cell, GPS fix,
 * phone number or a stored city file and shows that city's stations, or a list of cities when
 * nothing locates the phone. Each test sets up the shadowed wifi, telephony or location service
 * before launch, opens the local tab, and then checks the names shown, the location.jsp requests
 * ControlServer recorded and the 8006_localradio file. launch must come before openLocal, and
 * openLocal before any helper that reads list.
 */
package InternetRadio.all;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.ControlServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStationsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ControlServer server;
	/**
	 * Set by launch and openLocal in that order; helpers that use them before then throw
	 * NullPointerException.
	 */
	private AnyRadio_Classify classify;
	private ListView list;

	public LocalStationsTest() throws Exception {
		// The server is started in the constructor so its request log exists before any test runs.
		server = ControlServer.start();
	}

	@Before
	public void allowLocation() {
		// Location permission is granted before each test so that the GPS listener can be
		// registered.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}


	private void launch() throws Exception {
		AnyRadio_Main main = Device.launch();
		assertTrue(Device.waitFor(() -> AnyRadioApplication.initThreadFinish == 1, 20000));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.pAnyRadio_Classify != null, 5000));
		classify = AnyRadioApplication.pAnyRadio_Classify;
	}

	/** Opens the local page, which looks for the phone. */
	private void openLocal() throws InterruptedException {
		TabHost tabs = (TabHost) classify.findViewById(android.R.id.tabhost);
		// Tab 1 is selected first because setCurrentTab ignores the tab already current; this way
		// the local page opens again on a second call.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(2);
		assertTrue(Device.waitFor(() -> AnyRadioApplication.plocalTabFragment.getView() != null, 5000));
		list = (ListView) AnyRadioApplication.plocalTabFragment.getView().findViewById(R.id.ListChannels);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((AnyRadio_ItemBean) list.getAdapter().getItem(i)).ChannelName);
		return names;
	}

	private boolean shows(String... names) throws InterruptedException {
		return Device.waitFor(() -> names().equals(List.of(names)), 10000);
	}

	private static String storedLocation() throws Exception {
		// The file is decoded as GBK, and the tests check that it begins with the city name and
		// its number.
		return new String(Files.readAllBytes(new File(AnyRadio_ConValues.gFilePath + "8006_localradio").toPath()), "GBK");
	}

	private String lastLookup() {
		List<String> lookups = server.requestsTo("/location.jsp");
		// Gives null when no lookup has been made yet, otherwise the newest request.
		return lookups.isEmpty() ? null : lookups.get(lookups.size() - 1);
	}

	private void click(int position) throws InterruptedException {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Device.waitFor(() -> true, 0);
	}

	private LocationManager gps() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean gpsAsked() throws InterruptedException {
		// True once exactly one listener is registered for GPS updates; the helper waits up to 10
		// seconds for this.
		return Device.waitFor(() -> shadowOf(gps()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() == 1, 10000);
	}

	/** No fix comes within the GPS task's 10 seconds. */
	private void gpsTimesOut() throws InterruptedException {
		assertTrue(gpsAsked());
		// Moves the main looper's clock on 10 seconds, so tasks delayed up to then run without a
		// real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void stationsOfTheCityTheWifiAroundLocatesThenOfTheStoredCity() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connected = ShadowWifiInfo.newInstance();
		// The BSSID of the connected access point is sent as the wifi parameter of the lookup.
		shadowOf(connected).setBSSID("00:1a:2b:3c:4d:01");
		shadowOf(wifi).setConnectionInfo(connected);
		launch();
		openLocal();
		assertTrue(shows("杭州交通经济", "浙江体育广播"));
		assertEquals("/location.jsp?wifi=00:1a:2b:3c:4d:01", lastLookup());
		// The stored line begins with 杭州|31|, and the latitude from the lookup is kept as 30.275,
		// within 0.001.
		assertTrue(storedLocation(), storedLocation().startsWith("杭州|31|"));
		assertEquals(30.275, AnyRadioApplication.Latitude, 0.001);

		click(1);
		assertEquals("312", AnyRadioApplication.gPlayingItem.ChannelID);
		assertEquals(AnyRadio_Play.class.getName(), shadowOf(classify).getNextStartedActivity().getComponent().getClassName());

		// Opening the page again must use the stored city, so the number of lookups must not grow.
		int lookups = server.requestsTo("/location.jsp").size();
		openLocal();
		assertTrue(Device.waitFor(() -> "杭州".equals(AnyRadioApplication.FileCity), 5000));
		assertTrue(shows("杭州交通经济", "浙江体育广播"));
		assertEquals(lookups, server.requestsTo("/location.jsp").size());
	}

	@Test
	public void theCityStoredByItsEnglishNameShowsItsStations() throws Exception {
		launch();
		// The city is written by hand with its English name, 32, and a third field one hour ahead
		// (the current milliseconds plus 3,600,000).
		Files.write(new File(AnyRadio_ConValues.gFilePath + "8006_localradio").toPath(), ("Ningbo|32|" + (System.currentTimeMillis() + 3600000)).getBytes());
		openLocal();
		assertTrue(shows("宁波新闻综合", "宁波经济广播"));
	}

	@Test
	public void cityChosenFromTheListWhenNothingLocatesThePhone() throws Exception {
		launch();
		openLocal();
		gpsTimesOut();
		// With no wifi, cell or fix, the page lists six cities; row 3 is 宁波, and choosing it
		// stores 宁波|32|.
		assertTrue(shows("北京", "上海", "杭州", "宁波", "广州", "深圳"));
		click(3);
		assertTrue(shows("宁波新闻综合", "宁波经济广播"));
		assertTrue(storedLocation(), storedLocation().startsWith("宁波|32|"));
		assertEquals("宁波", AnyRadioApplication.FileCity);
	}

	@Test
	public void cellThenGpsFixLocateThePhone() throws Exception {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Operator 46000 is sent as mcc 460 and mnc 0: the first three digits, then 00 written as
		// 0.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		shadowOf(tm).setNetworkOperator("46000");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(9999, 1);
		shadowOf(tm).setCellLocation(cell);
		launch();
		openLocal();
		assertTrue(Device.waitFor(() -> "/location.jsp?mcc=460&mnc=0&lac=9999&cid=1".equals(lastLookup()), 10000));
		assertEquals(1, AnyRadioApplication.Cid);

		// After the cell lookup, a GPS fix still replaces the result, and its coordinates are sent
		// as lat and lon.
		assertTrue(gpsAsked());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.12);
		fix.setLongitude(113.25);
		shadowOf(gps()).simulateLocation(fix);
		assertTrue(shows("广州文艺广播", "广东南方生活"));
		assertEquals("/location.jsp?lat=23.12&lon=113.25", lastLookup());
	}

	@Test
	public void theServersGuessFromThePhoneNumberWhenNothingLocatesThePhone() throws Exception {
		// Only a phone number is set; the test expects start-up to set gLocalArea to 深圳, and after
		// GPS times out the page shows that city's stations.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13807551234");
		launch();
		assertEquals("深圳", AnyRadioApplication.gLocalArea);
		openLocal();
		gpsTimesOut();
		assertTrue(shows("深圳音乐频率", "深圳先锋898"));
	}
}
