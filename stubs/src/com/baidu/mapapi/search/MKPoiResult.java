/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
