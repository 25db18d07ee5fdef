/*
 * Hides the shared popup overlay when a touch ends without the map consuming it, which is a tap on
 * an empty part of the map; other code sets the static popup, and while it is null touches pass
 * through unchanged.
 */
package com.obtemex.outassistant.android.mapbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 点击地图空白处时关闭泡泡
 */
public class MyLocationMapView extends MapView {
	public static PopupOverlay pop = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// The map sees the event first; only a lift it did not consume closes the popup, and the
		// map's own result is still returned.
		if (!handled && event.getAction() == MotionEvent.ACTION_UP && pop != null) {
			pop.hidePop();
		}
		return handled;
	}
}
