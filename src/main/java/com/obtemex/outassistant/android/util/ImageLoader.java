/*
 * Loads images from URLs off the UI thread, using two cache layers: a process-wide synchronized
 * map of bitmaps keyed by URL, and files in a subfolder of the app cache directory. DisplayImage
 * checks memory first; otherwise a pool of three threads reads the cached file or downloads it,
 * puts the bitmap into memory, and posts it to the UI thread. The map and the pool are static, so
 * every instance shares them. clearCache empties the map and this instance's folder.
 */
package com.obtemex.outassistant.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 后台加载网络图片, 内存缓存加文件缓存(缓存目录下的obtemex)
 */
public class ImageLoader {
	private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), Constant.STORE_CACHE_NAME);
		cacheDir.mkdirs();
	}

	/**
	 * 显示url的图片; 加载完时imageView的tag已换成别的url则不显示
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null) {
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The view's tag must still equal this URL when the result arrives, so a
						// view that was given another URL keeps its image, and a view with no tag
						// never gets one here.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file name is the URL's hash code in decimal, so an existing file is decoded without
		// touching the network.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed or partial download is removed, so a later call downloads again instead
				// of decoding a truncated file.
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 清空内存和文件缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
