/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.platform.comapi.basestruct;

/** A point in micro-degrees (degrees x 1E6). */
public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latitudeE6 == latitudeE6
				&& ((GeoPoint) o).longitudeE6 == longitudeE6;
	}

	public int hashCode() {
		return latitudeE6 * 31 + longitudeE6;
	}

	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
