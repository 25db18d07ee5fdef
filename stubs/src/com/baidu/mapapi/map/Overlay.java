/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Base of everything a MapView holds in getOverlays(). */
public abstract class Overlay {
	/** A tap at the point on the map; true when this overlay took it. */
	boolean tap(MapView mapView, int x, int y) {
		return false;
	}

	static boolean near(MapView mapView, GeoPoint pt, int x, int y, int slop) {
		if (pt == null) {
			return false;
		}
		int[] p = mapView.toPixels(pt);
		return Math.abs(p[0] - x) <= slop && Math.abs(p[1] - y) <= slop;
	}
}
