/*
 * Marker overlay that records the index of the tapped item and shows that item's title at its
 * point. onTap passes the item to onFocusChanged, which either moves and shows popView or draws
 * the title into a bitmap for the popup overlay.
 */
package com.obtemex.outassistant.android.mapbd;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.obtemex.outassistant.android.activity.R;

/**
 * 地图上的标注; 点击标注时在标注处显示popView(加在地图上的)或泡泡
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private View popView;
	private PopupOverlay pop;
	/** 泡泡在标注上方的距离; 横向总居中 */
	private int distanceY;
	/** true: 点击标注时总显示popView, 不用泡泡 */
	private boolean showPopView;
	private int selectId = -1;

	public MyItemizedOverlay(Drawable marker, MapView mapView, View popView, PopupOverlay pop, int distanceX,
			int distanceY, boolean showPopView) {
		super(marker, mapView);
		this.popView = popView;
		this.pop = pop;
		this.distanceY = distanceY;
		this.showPopView = showPopView;
	}

	/**
	 * 最后点击的标注序号, 未点击为-1
	 */
	public int getSelectId() {
		return selectId;
	}

	@Override
	protected boolean onTap(int index) {
		selectId = index;
		onFocusChanged(getItem(index));
		// Returning true marks the tap as handled by this overlay.
		return true;
	}

	/**
	 * 在标注处显示它的标题
	 */
	public void onFocusChanged(OverlayItem item) {
		if (popView == null) {
			return;
		}
		TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
		if (title != null) {
			title.setText(item.getTitle());
		}
		// popView is used when it is already a child of the map, when showPopView is set, or when
		// there is no popup overlay. Otherwise the popup shows a bitmap.
		if (popView.getParent() == mMapView || showPopView || pop == null) {
			if (popView.getParent() == mMapView) {
				// Moves the view to the item's point with its bottom centre anchored there.
				mMapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
			}
			popView.setVisibility(View.VISIBLE);
		} else {
			// Draws only the title when it exists, otherwise the whole popView, offset by
			// distanceY from the point.
			pop.showPopup(BMapUtil.getBitmapFromView(title != null ? title : popView), item.getPoint(), distanceY);
		}
	}
}
