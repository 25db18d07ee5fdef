/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A plain view that keeps its overlays, centre and zoom. No tiles are drawn; a tap goes to the
 * popup, item or my-location mark under it, through a flat projection around the centre.
 */
public class MapView extends ViewGroup {
	/** Micro-degrees per pixel at zoom 18; each level up doubles it. */
	static final double E6_PER_PIXEL_AT_18 = 9;

	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private MKMapViewListener listener;
	private boolean satellite;
	private boolean traffic;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Does nothing in this stub, whereas the SDK view shows its built-in zoom buttons when this is
	 * on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean on) {
		traffic = on;
		invalidate();
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void refresh() {
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** Hands a picture of the view to MKMapViewListener.onGetCurrentMap. */
	public boolean getCurrentMap() {
		if (listener == null) {
			return false;
		}
		Bitmap b = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		draw(new Canvas(b));
		listener.onGetCurrentMap(b);
		return true;
	}

	void animationFinished() {
		if (listener != null) {
			listener.onMapAnimationFinish();
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview_lat", controller.getCenter().getLatitudeE6());
		state.putInt("mapview_lng", controller.getCenter().getLongitudeE6());
		state.putFloat("mapview_zoom", controller.getZoomLevel());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview_lat")) {
			controller.setCenter(new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lng")));
			controller.setZoom(state.getFloat("mapview_zoom"));
		}
	}

	private double e6PerPixel() {
		return E6_PER_PIXEL_AT_18 * Math.pow(2, 18 - controller.getZoomLevel());
	}

	/** The pixel of a point in this view. */
	public int[] toPixels(GeoPoint pt) {
		GeoPoint c = controller.getCenter();
		return new int[] { getWidth() / 2 + (int) ((pt.getLongitudeE6() - c.getLongitudeE6()) / e6PerPixel()),
				getHeight() / 2 - (int) ((pt.getLatitudeE6() - c.getLatitudeE6()) / e6PerPixel()) };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		int x = (int) event.getX(), y = (int) event.getY();
		for (PopupOverlay pop : popups) {
			if (pop.tap(this, x, y)) {
				return true;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).tap(this, x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The traffic flag and every overlay other than the popups leave the picture unchanged
		// here, unlike the SDK view, which draws them.
		canvas.drawColor(satellite ? Color.rgb(60, 90, 60) : Color.rgb(235, 230, 220));
		for (PopupOverlay pop : popups) {
			if (pop.isShowing()) {
				int[] p = toPixels(pop.getPoint());
				canvas.drawBitmap(pop.getBitmap(), p[0] - pop.getBitmap().getWidth() / 2, p[1] - pop.getBitmap().getHeight(), null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with a point stands above it, centred; one without stays at the bottom centre. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			GeoPoint pt = child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).point : null;
			int[] p = pt != null ? toPixels(pt) : new int[] { getWidth() / 2, getHeight() };
			child.layout(p[0] - w / 2, p[1] - h, p[0] + w - w / 2, p[1]);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
		}
	}
}
