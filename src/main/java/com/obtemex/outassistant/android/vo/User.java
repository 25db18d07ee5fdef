/*
 * Holds the current user's login flag, id, name, trip route and map position in static fields that
 * the whole app process shares.
 */
package com.obtemex.outassistant.android.vo;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 存储用户的相关信息
 *
 */
public class User {
	
	public static boolean isLogin = false; // 是否登录
	public static Long userid = 0L; // 用户id信息
	public static int TRIP_LINE_ID = -1; // 代表行程线路，默认为-1
	public static String username; //用户名
	
	
	public static GeoPoint myGeoPoint = null; //用户位置的经纬度
}
