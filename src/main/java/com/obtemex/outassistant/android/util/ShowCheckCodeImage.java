/*
 * Draws a code string onto a 120x40 light-grey bitmap, each character in a random dark colour with
 * a small random vertical offset, then adds four random lines across the image; a null code draws
 * only the background and the lines.
 */
package com.obtemex.outassistant.android.util;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 把验证码画成图片
 */
public class ShowCheckCodeImage {
	private static final int WIDTH = 120;
	private static final int HEIGHT = 40;
	private String code;
	private Random random = new Random();

	public ShowCheckCodeImage(String code) {
		this.code = code == null ? "" : code;
	}

	public Bitmap createBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(28);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// Characters sit 26 pixels apart starting at x=10, so the fifth starts at 114 near the
			// right edge; the baseline is 30 plus an offset from -3 to 2.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 26, 30 + random.nextInt(6) - 3, paint);
		}
		// 干扰线
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}
}
