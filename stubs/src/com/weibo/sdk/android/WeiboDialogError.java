/* Stand-in for the old Weibo OAuth SDK (not served by any registry): sign-in always fails. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
