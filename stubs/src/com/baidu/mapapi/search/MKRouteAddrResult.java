/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

/** The candidates of an ambiguous start or end (search error 4). */
public class MKRouteAddrResult {
	public ArrayList<MKPoiInfo> mStartPoiList;
	public ArrayList<MKPoiInfo> mEndPoiList;
	public ArrayList<MKCityListInfo> mStartCityList;
	public ArrayList<MKCityListInfo> mEndCityList;
}
