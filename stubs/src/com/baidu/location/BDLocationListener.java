/* Stand-in for the Baidu location SDK (not served by any registry): reports the position that Android's LocationManager knows. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
