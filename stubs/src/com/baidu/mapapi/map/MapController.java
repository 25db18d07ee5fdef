/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Keeps the view's centre and zoom (levels 3 to 19). */
public class MapController {
	private MapView mapView;
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(3, Math.min(19, zoom));
		mapView.invalidate();
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void enableClick(boolean enable) {
		mapView.setClickable(enable);
	}

	/**
	 * Jumps at once and reports the animation done; the SDK animates first.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
		mapView.animationFinished();
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.invalidate();
		}
	}

	public GeoPoint getCenter() {
		return center;
	}

	/** Zooms so that a span of that many micro-degrees fits the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int size = Math.max(1, Math.min(mapView.getWidth(), mapView.getHeight()));
		double perPixel = Math.max(latSpanE6, lonSpanE6) / (double) size;
		setZoom((float) Math.floor(18 - Math.log(Math.max(perPixel, 1) / MapView.E6_PER_PIXEL_AT_18) / Math.log(2)));
	}
}
