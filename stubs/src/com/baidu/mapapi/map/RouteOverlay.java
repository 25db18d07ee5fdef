/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

/** The steps of a route as items, from start to end. */
public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		removeAll();
		for (int i = 0; i < route.getNumSteps(); i++) {
			addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
		}
	}

	public int getLatSpanE6() {
		return spanE6(true);
	}

	public int getLonSpanE6() {
		return spanE6(false);
	}
}
