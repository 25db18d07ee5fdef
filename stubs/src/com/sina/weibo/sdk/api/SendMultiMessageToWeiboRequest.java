/* Stand-in for the Sina Weibo share SDK (not served by any registry): the Weibo client is never installed. */
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
