/*
 * Lists application identifiers; each value equals its field name, and the fields are public,
 * static and not final.
 */
package com.obtemex.interfaces.vo.outassintant.common;

public class Service {
	public static String APP_WEATHER = "APP_WEATHER";// 天气
	public static String APP_MAP = "APP_MAP";// 地图
	public static String APP_OUTASSISTANT = "APP_OUTASSISTANT";// 户外助手
	public static String APP_LOTTERY = "APP_LOTTERY";//彩票
	public static String APP_TRAFFICGUARD = "APP_TRAFFICGUARD";//交通卫士
}
