/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A route end: a point, or a place name that the search looks up. */
public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
