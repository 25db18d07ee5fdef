/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private List<MKStep> steps = new ArrayList<MKStep>();
	private int distance;

	MKRoute(List<MKStep> steps, int distance) {
		this.steps = steps;
		this.distance = distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}
}
