/* Stand-in for the Baidu map SDK 2.x search (not served by any registry): called members only. */
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Geocodes and reverse-geocodes from the place-name data file (baidu-places.txt: name,lat,lng),
 * and plans a route as the straight leg between its two ends. Results reach the listener on the
 * main thread; a place that the file lacks gives the error code RESULT_NOT_FOUND, and a blank
 * address starts no search.
 */
public class MKSearch {
	public static final int RESULT_NOT_FOUND = 100;

	private static List<MKPoiInfo> places;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * The policy is ignored and 0 returned; the SDK picks routes by it.
	 */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	static synchronized List<MKPoiInfo> places() {
		if (places == null) {
			places = new ArrayList<MKPoiInfo>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					MKSearch.class.getResourceAsStream("/baidu-places.txt"), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.trim().split(",");
					if (f.length == 3 && !line.startsWith("#")) {
						MKPoiInfo p = new MKPoiInfo();
						p.name = f[0];
						p.pt = new GeoPoint((int) (Double.parseDouble(f[1]) * 1E6), (int) (Double.parseDouble(f[2]) * 1E6));
						places.add(p);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("baidu-places.txt", e);
			}
		}
		return places;
	}

	/** The place whose name is the longest part of the address, or null. */
	static MKPoiInfo find(String address) {
		MKPoiInfo best = null;
		if (address != null && address.trim().length() > 0) {
			for (MKPoiInfo p : places()) {
				if (address.contains(p.name) && (best == null || p.name.length() > best.name.length())) {
					best = p;
				}
			}
		}
		return best;
	}

	static MKPoiInfo nearest(GeoPoint pt) {
		MKPoiInfo best = null;
		for (MKPoiInfo p : places()) {
			if (best == null || DistanceUtil.getDistance(pt, p.pt) < DistanceUtil.getDistance(pt, best.pt)) {
				best = p;
			}
		}
		return best;
	}

	/** -1 for a blank address, which starts no search; else 0. */
	public int geocode(String address, String city) {
		if (address == null || address.trim().length() == 0) {
			return -1;
		}
		MKPoiInfo p = find(address);
		final MKAddrInfo res = new MKAddrInfo();
		res.type = MKAddrInfo.MK_GEOCODE;
		if (p != null) {
			res.geoPt = p.pt;
			res.strAddr = p.name;
		}
		final int error = p == null ? RESULT_NOT_FOUND : 0;
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(error == 0 ? res : null, error);
			}
		});
		return 0;
	}

	public int reverseGeocode(GeoPoint pt) {
		final MKAddrInfo res = new MKAddrInfo();
		res.type = MKAddrInfo.MK_REVERSEGEOCODE;
		res.geoPt = pt;
		res.strAddr = nearest(pt).name;
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(res, 0);
			}
		});
		return 0;
	}

	/** Fills a node's point from its name; false when the name is unknown. */
	private static boolean resolve(MKPlanNode node) {
		if (node.pt == null) {
			MKPoiInfo p = find(node.name);
			if (p == null) {
				return false;
			}
			node.pt = p.pt;
		}
		if (node.name == null) {
			node.name = nearest(node.pt).name;
		}
		return true;
	}

	private static MKRoute leg(MKPlanNode start, MKPlanNode end, String verb) {
		int distance = (int) DistanceUtil.getDistance(start.pt, end.pt);
		List<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep(start.pt, "从" + start.name + "出发"));
		steps.add(new MKStep(end.pt, verb + distance + "米,到达" + end.name));
		return new MKRoute(steps, distance);
	}

	/**
	 * The cities are ignored here; the SDK uses them to look up named ends.
	 */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final boolean found = resolve(start) && resolve(end);
		handler.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(found ? new MKDrivingRouteResult(
						new MKRoutePlan(leg(start, end, "驾车")), start) : null, found ? 0 : RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		final boolean found = resolve(start) && resolve(end);
		handler.post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(found ? new MKWalkingRouteResult(
						new MKRoutePlan(leg(start, end, "步行")), start) : null, found ? 0 : RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		final boolean found = resolve(start) && resolve(end);
		handler.post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(found ? new MKTransitRouteResult(
						new MKTransitRoutePlan(leg(start, end, "乘车"), start.pt, end.pt), start) : null,
						found ? 0 : RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
