/*
 * Great-circle distance between two points given in degrees of latitude and longitude.
 */
package it.evbevel;

public class DistanceCalculator {

	/**
	 * Haversine distance on a sphere of the earth's mean radius; unit "K" gives kilometres, "N"
	 * nautical miles and anything else statute miles.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (unit.equals("K")) return km;
		if (unit.equals("N")) return km / 1.852;
		return km / 1.609344;
	}
}
