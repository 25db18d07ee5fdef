/*
 * Defines the four-character status codes used in replies: "0000" means success and each other
 * code names one failure. Because they are strings, compare them with equals.
 */
package com.obtemex.interfaces.vo.outassintant.common;

public class ErrorCodeVO {
	
	//正常，成功
	public static final String OK = "0000";
	
	//连接服务器超时，重新提交
	public static final String CONNECT_SERVER_TIMEOUT = "0001";
	
	//用户登录失败
	public static final String USER_LOGIN_FAIL = "0002";
	
	//天气fail
	public static final String WEATHER_FAIL = "0003";
	
	//天气 查询的城市名称不存在
	public static final String WEATHER_CITYNAME_NOEXIST = "0004";
	
	//天气数据格式不可以
	public static final String WEATHER_DATA_ERROR = "0005";
	
	//加好友 存在
	public static final String ADD_FRIEND_EXIST = "0006";
	
}
