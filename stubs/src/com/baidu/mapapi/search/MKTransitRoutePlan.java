/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKTransitRoutePlan {
	private MKRoute route;
	private GeoPoint start;
	private GeoPoint end;

	MKTransitRoutePlan(MKRoute route, GeoPoint start, GeoPoint end) {
		this.route = route;
		this.start = start;
		this.end = end;
	}

	public int getNumRoute() {
		return 1;
	}

	public MKRoute getRoute(int index) {
		return route;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}
}
