/* Stand-in for the old WeChat SDK (not served by any registry): WeChat is never installed. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
