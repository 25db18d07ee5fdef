/* Stand-in for the Sina Weibo share SDK (not served by any registry): the Weibo client is never installed. */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
