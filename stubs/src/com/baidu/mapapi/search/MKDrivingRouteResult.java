/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends MKRouteResult {
	MKDrivingRouteResult(MKRoutePlan plan, MKPlanNode start) {
		super(plan, start);
	}
}
