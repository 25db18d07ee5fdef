/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** The code that init gives MKGeneralListener.onGetPermissionState for a refused key. */
	public static final int E_PERMISSION_CHECK_ERROR = 300;

	public BMapManager(Context context) {
	}

	/** The key server cannot be reached: every key is reported as refused. */
	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(E_PERMISSION_CHECK_ERROR);
		}
		return true;
	}

	public void destroy() {
	}
}
