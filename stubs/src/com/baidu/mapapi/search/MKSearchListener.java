/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetPoiDetailSearchResult(int type, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int arg1);
}
