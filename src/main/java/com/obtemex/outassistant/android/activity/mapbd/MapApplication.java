/*
 * Process-wide application object. onCreate stores it in a static field, so getInstance and the
 * map listener can reach a Context outside any activity. It also holds the list of open
 * activities, the map engine that the first map page sets, and a location client created on first
 * use. getInstance returns null until onCreate has run.
 */
package com.obtemex.outassistant.android.activity.mapbd;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.vo.User;

public class MapApplication extends Application {
	private static MapApplication mInstance = null;
	/** 打开的所有页面, 退出时逐个关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** 地图引擎, 由第一个地图页面创建 */
	public BMapManager mBMapManager = null;
	/** 用户位置, 供getMyGeoPoint */
	private LocationClient locationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static MapApplication getInstance() {
		return mInstance;
	}

	/**
	 * 取设备最新的位置, 存入User.myGeoPoint; 没有位置时User.myGeoPoint不变
	 */
	public GeoPoint getMyGeoPoint() {
		// The client is built, given its listener and started only once. Later calls only ask it
		// for a fresh fix.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stores degrees times 1E6 as an int. For example, latitude 39.915 becomes
					// 39915000, and the cast drops any further decimals.
					User.myGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
				}

				@Override
				public void onReceivePoi(BDLocation location) {
				}
			});
			locationClient.start();
		}
		locationClient.requestLocation();
		// Returns whatever the listener last stored, which may be null before the first fix. The
		// request made by this call updates the value only when onReceiveLocation runs.
		return User.myGeoPoint;
	}

	/**
	 * 地图引擎的网络和授权结果
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Each callback shows a fixed short toast, using the application as the Context so it
			// works without an activity.
			Toast.makeText(mInstance, R.string.bd_map_init_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mInstance, R.string.mapkeyfail, Toast.LENGTH_SHORT).show();
		}
	}
}
