/*
 * Renders a view that has not yet been laid out into a bitmap.
 */
package com.obtemex.outassistant.android.mapbd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * 把未加入窗口的view画成图片(用作地图泡泡)
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Unspecified specs let the view take its own preferred size, and layout must follow
		// before draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// The bitmap is at least 1 pixel each way, since createBitmap rejects zero sizes. For
		// example, a 0x40 view gives a 1x40 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1), Math.max(view.getMeasuredHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
