/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

/** A transit plan as items: the start, each step of each route, the end. */
public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		removeAll();
		addItem(new OverlayItem(plan.getStart(), "", ""));
		for (int r = 0; r < plan.getNumRoute(); r++) {
			MKRoute route = plan.getRoute(r);
			for (int i = 0; i < route.getNumSteps(); i++) {
				addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
			}
		}
		addItem(new OverlayItem(plan.getEnd(), "", ""));
	}

	public int getLatSpanE6() {
		return spanE6(true);
	}

	public int getLonSpanE6() {
		return spanE6(false);
	}
}
