/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

/**
 * Holds items in a list only to test taps: the marker is ignored and no item is drawn, unlike the
 * SDK overlay, which draws each item.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	protected MapView mMapView;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.mMapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}

	public int size() {
		return items.size();
	}

	/** Called when the item at index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	boolean tap(MapView mapView, int x, int y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (near(mapView, items.get(i).getPoint(), x, y, 24)) {
				return onTap(i);
			}
		}
		return false;
	}

	int spanE6(boolean latitude) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			int v = latitude ? item.getPoint().getLatitudeE6() : item.getPoint().getLongitudeE6();
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return items.isEmpty() ? 0 : max - min;
	}
}
