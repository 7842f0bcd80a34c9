/*
 * Part of the control-server stand-in (see ControlServer): the location service behind the app's
 * local stations, which cannot be had here. It computes a position from what the phone sends
 * (the Wi-Fi access points it sees, its cell, or a GPS fix) with networks.txt ("BSSID or
 * mcc-mnc-lac-cid|latitude|longitude"), and names the nearest city of cities.txt ("area id|
 * latitude|longitude|phone number prefixes") within 100 km, by its name in areas.txt. It also
 * gives getConf's localarea: the city of the phone number a device registered with.
 */
package stubs;

import java.io.File;
import java.util.List;
import java.util.Map;

final class Location {
	private Location() {
	}

	/**
	 * /location.jsp?wifi=<BSSID>,<BSSID>... | mcc=&mnc=&lac=&cid= | lat=&lon=. The reply is
	 * "lat=", "lon=" and "city=" lines; no city when none is near, nothing when the position is
	 * unknown.
	 */
	static ControlServer.Reply locate(ControlServer server, Map<String, String> params) {
		List<String> networks = ControlServer.lines(new File(server.data, "networks.txt"));
		double[] position = null;
		if (params.containsKey("wifi")) {
			double lat = 0, lon = 0;
			int seen = 0;
			for (String bssid : params.get("wifi").toLowerCase().split(","))
				for (String line : networks) {
					String[] n = line.split("\\|");
					if (n[0].equals(bssid)) {
						lat += Double.parseDouble(n[1]);
						lon += Double.parseDouble(n[2]);
						seen++;
					}
				}
			if (seen > 0)
				position = new double[] {lat / seen, lon / seen};
		} else if (params.containsKey("cid")) {
			String cell = params.get("mcc") + "-" + params.get("mnc") + "-" + params.get("lac") + "-" + params.get("cid");
			for (String line : networks) {
				String[] n = line.split("\\|");
				if (n[0].equals(cell))
					position = new double[] {Double.parseDouble(n[1]), Double.parseDouble(n[2])};
			}
		} else if (params.containsKey("lat") && params.containsKey("lon")) {
			position = new double[] {Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon"))};
		}
		if (position == null)
			return ControlServer.Reply.text("");
		StringBuilder sb = new StringBuilder("lat=" + position[0] + "\r\nlon=" + position[1] + "\r\n");
		String[] nearest = null;
		double best = 100;
		for (String line : ControlServer.lines(new File(server.data, "cities.txt"))) {
			String[] c = line.split("\\|");
			double km = distance(position[0], position[1], Double.parseDouble(c[1]), Double.parseDouble(c[2]));
			if (km < best) {
				best = km;
				nearest = c;
			}
		}
		if (nearest != null)
			sb.append("city=" + areaName(server, nearest[0]) + "\r\n");
		return ControlServer.Reply.text(sb.toString());
	}

	/**
	 * getConf's localarea line: the city whose phone number prefix (the first seven digits) the
	 * device's number has. A first request brings the number (tel); it is kept for the device's
	 * later requests.
	 */
	static synchronized String localArea(ControlServer server, Map<String, String> params, String[] device) {
		File phones = new File(server.devices.getParentFile(), "phones.txt");
		List<String> known = ControlServer.lines(phones);
		String tel = params.get("tel");
		if (tel != null) {
			known.add(device[1] + "|" + tel);
			ControlServer.write(phones, String.join("\n", known) + "\n");
		}
		for (String line : known) {
			String[] p = line.split("\\|");
			if (p[0].equals(device[1]))
				tel = p[1];
		}
		if (tel == null || tel.length() < 7)
			return "";
		for (String line : ControlServer.lines(new File(server.data, "cities.txt"))) {
			String[] c = line.split("\\|");
			for (String prefix : c[3].split(","))
				if (tel.startsWith(prefix))
					return "localarea=" + areaName(server, c[0]) + "\r\n";
		}
		return "";
	}

	private static String areaName(ControlServer server, String id) {
		for (String line : ControlServer.lines(new File(server.data, "areas.txt"))) {
			String[] a = line.split("\\|");
			if (a[0].equals(id))
				return a[1];
		}
		return "";
	}

	/** Kilometres between two positions on the earth. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
