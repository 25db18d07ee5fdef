/* Stand-in for the old WeChat SDK (not served by any registry): WeChat is never installed. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
