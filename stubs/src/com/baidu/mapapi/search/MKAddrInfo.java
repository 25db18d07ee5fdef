/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public static final int MK_GEOCODE = 0;
	public static final int MK_REVERSEGEOCODE = 1;
	public int type;
	public GeoPoint geoPt;
	public String strAddr;
}
