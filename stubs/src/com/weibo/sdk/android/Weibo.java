/* Stand-in for the old Weibo OAuth SDK (not served by any registry): sign-in always fails. */
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** The sign-in server cannot be reached: the listener always gets the failure. */
	public void anthorize(Context context, WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("weibo sign-in is not available"));
	}
}
