/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

/** What a driving and a walking search give: one plan between two ends. */
class MKRouteResult {
	private MKRoutePlan plan;
	private MKPlanNode start;

	MKRouteResult(MKRoutePlan plan, MKPlanNode start) {
		this.plan = plan;
		this.start = start;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	/**
	 * Always null here; the SDK fills it on error 4.
	 */
	public MKRouteAddrResult getAddrResult() {
		return null;
	}
}
