/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

/** What a driving and a walking search give: one plan between two ends. */
class MKRouteResult {
	private MKRoutePlan plan;
	private MKPlanNode start;
	private MKPlanNode end;

	MKRouteResult(MKRoutePlan plan, MKPlanNode start, MKPlanNode end) {
		this.plan = plan;
		this.start = start;
		this.end = end;
	}

	public int getNumPlan() {
		return 1;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public MKRouteAddrResult getAddrResult() {
		return null;
	}
}
