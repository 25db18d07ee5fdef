/* Stand-in for the Sina Weibo share SDK (not served by any registry): the Weibo client is never installed. */
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean responseListener(Intent intent, IWeiboHandler.Response handler);

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);
}
