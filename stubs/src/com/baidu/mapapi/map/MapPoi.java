/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
