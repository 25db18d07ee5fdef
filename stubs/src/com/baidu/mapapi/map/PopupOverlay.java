/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** One bubble at a time, drawn above its point; a tap on it goes to the listener. */
public class PopupOverlay extends Overlay {
	private MapView mapView;
	private PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.popups.add(this);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmap = null;
		mapView.invalidate();
	}

	public boolean isShowing() {
		return bitmap != null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public GeoPoint getPoint() {
		return point;
	}

	boolean tap(MapView mapView, int x, int y) {
		if (bitmap == null || point == null) {
			return false;
		}
		int[] p = mapView.toPixels(point);
		int left = p[0] - bitmap.getWidth() / 2, bottom = p[1] - yOffset;
		if (x >= left && x <= left + bitmap.getWidth() && y <= bottom && y >= bottom - bitmap.getHeight()) {
			if (listener != null) {
				listener.onClickedPopup(0);
			}
			return true;
		}
		return false;
	}
}
