/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/**
	 * Does nothing here; the SDK shows a compass.
	 */
	public void enableCompass() {
	}

	/** Called when the my-location mark is tapped. */
	protected boolean dispatchTap() {
		return false;
	}

	boolean tap(MapView mapView, int x, int y) {
		return data != null && near(mapView,
				new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)), x, y, 24) && dispatchTap();
	}
}
