/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private MKTransitRoutePlan plan;
	private MKPlanNode start;

	MKTransitRouteResult(MKTransitRoutePlan plan, MKPlanNode start) {
		this.plan = plan;
		this.start = start;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRouteAddrResult getAddrResult() {
		return null;
	}
}
