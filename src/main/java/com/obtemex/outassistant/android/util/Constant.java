/*
 * Holds app-wide preference keys, activity class names, status codes and defaults, and builds the
 * two objects the task classes pass to each remote call. getTrader creates a new Trader on every
 * call, filled with fixed service credentials, protocol fields and the app's version code and
 * name. getWebService takes the instance from RemoteCentralMobileFacadeServiceImpl.getInstance()
 * and sets its host, port, protocol and servlet path on every call before returning it. Host, port
 * and protocol are read from system properties once, when the class loads, and fall back to
 * defaults when a property is absent.
 */
package com.obtemex.outassistant.android.util;

import com.obtemex.interfaces.net.RemoteCentralMobileFacadeServiceImpl;
import com.obtemex.interfaces.vo.outassintant.common.Service;
import com.obtemex.interfaces.vo.outassintant.common.Trader;

public class Constant {
	/** 默认的页面首页地址 */
	public static final String HOME_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.AppHome";
	/** 出行帮手首页地址 */
	public static final String TRIP_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.trip";
	/** 编辑我的线路地址 */
	public static final String TRIP_EDIT_LINE_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.trip.EditLineActivity";
	/** 我的线路地址 */
	public static final String TRIP_MYLINE_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.trip.MyLinesActivity";
	/** 查看线路列表地址 */
	public static final String TRIP_NEWLINELIST_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.trip.LineListActivity";
	/** 实用工具首页地址 */
	public static final String TOOL_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.tool";
	/** 用户首页地址 */
	public static final String USER_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.user.UserActivity";
	/** 用户修改个人信息地址 */
	public static final String USER_UPDATE_PERSON_INFO_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.user.UserInfoActivity";
	/** 分享的首页地址 */
	public static final String SHARE_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.share";
	/** 更多的首页地址 */
	public static final String MORE_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.more";
	/** 打开webview传递URL参数 */
	public static final String WAPURL = "WAPURL";
	/** 打开webview页面传递页面标题参数 */
	public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
	/** 用户注册成功后,弹出来的页面 */
	public static final String USER_REGISTER_OK_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.user.RegisterSuccessActivity";
	/** 消息首页地址 */
	public static final String MESSAGE_MAIN_ACTIVITY_NAME = "com.obtemex.outassistant.android.activity.user.MessageMainActivity";
	/** 设置我的天气时-传递城市名称参数 */
	public static final String CITYNAME = "CITYNAME";
	/** 本系统使用的缓存根名称 */
	public static final String STORE_CACHE_NAME = "obtemex";
	/** 本系统SharedPreferences使用的缓存名称 */
	public static final String SHARED_MAIN = "obtemex_data";
	/** 保存我的天气城市名称参数 */
	public static final String MY_WEATHER_CITYNAME = "MY_WEATHER_CITYNAME";
	/** 保存当前正在线路规划中，线路ID对象 */
	public static final String TRIP_ACTIVE_LINE_ID = "TRIP_ACTIVE_LINE_ID";
	/** 保存当前正在线路规划中，线路名称 */
	public static final String DATA_PARM_ACTIVE_LINENAME = "DATA_PARM_ACTIVE_LINENAME";
	/** 保存当前正在线路规划中，线路ID */
	public static final String DATA_PARM_ACTIVE_LINEID = "DATA_PARM_ACTIVE_LINEID";
	/** 保存当前登录用户名称 */
	public static final String DATA_PARM_USERNAME = "DATA_PARM_USERNAME";
	/** 保存当前登录用户ID */
	public static final String DATA_PARM_USERID = "DATA_PARM_USERID";

	// ////////////////////////////////////////////////////////////////////////
	// 默认常量值
	// ////////////////////////////////////////////////////////////////////////
	/** 空值说明 */
	public static final String NULL_VALUE = "-";
	/** 是否每个方法都输出日志 */
	public static final boolean IS_WRITE_LOG = true;
	/** 驾驶模式 */
	public static final int TRIP_MODE_DRIVING = 0;
	/** 公交模式 */
	public static final int TRIP_MODE_BUS = 1;
	/** 步行模式 */
	public static final int TRIP_MODE_WALK = 2;

	/**
	 * Unlike the final constants, this flag is mutable and static, so any class can change it at
	 * runtime for the whole process.
	 */
	public static boolean isjustLoction = true;
	/** wap服务器域名, 可由系统属性outassistant.host设定 */
	private static String hostname = System.getProperty("outassistant.host", "wap.service.example");
	/** wap服务器端口, 可由系统属性outassistant.port设定 **/
	private static int port = Integer.getInteger("outassistant.port", 443);
	/** wap服务器请求方式: 加密的https, 可由系统属性outassistant.protocol设定(如本机的http服务) **/
	private static String protocol = System.getProperty("outassistant.protocol", "https");
	/** wap服务器请求URL **/
	private static String url = "/servlet/CentralMobileFacadeServlet";
	/** 更新标识:1 表示要更新 */
	public static String NEED_UPDATE_VALUE = "1";
	/** 已是新版本状态-否 */
	public static Long IS_NEW_VERSION_NO = 0L;
	/** 已是新版本状态-是 */
	public static Long IS_NEW_VERSION_YES = 1L;
	/** 屏幕线路规划状态-否-线路已删除 */
	public static String TRIP_CANJOIN_NO = "0";
	/** 屏幕线路规划状态-是-线路已有效 */
	public static String TRIP_CANJOIN_YES = "1";
	/** 线路是否公开-1公开 */
	public static String TRIP_SHARE_FOOT_YES = "1";
	/** 线路是否公开-0不公开 */
	public static String TRIP_SHARE_FOOT_NO = "0";
	/** 一次分页大小 */
	public static Long pageSize = 10L;
	/** 列表每行内容大小 */
	public static int TITLE_LENGTH = 10;

	/** 消息类型-行程分享邀请 */
	public static long MESSAGE_TYPE_TRIP_JOIN_INVITE = 4L;

	/** 好友关系状态 -1:删除好友 */
	public static long FRIEND_STATUS_DEL = 1;

	/** 用户性别-女 */
	public static int USER_SEX_GIRL = 0;
	/** 用户性别-男 */
	public static int USER_SEX_MAN = 1;

	/** 分享通过微博传播时，图标的名称 */
	public static String SHARE_WEIBO_IMG_FILE = "obtemex_footimg.png";
	/** 分享通过微博传播时，标题的存楚缓存名称 */
	public static String SHARE_WEIBO_TITLE = "WEIBO_TITLE";

	/**
	 * 服务权限认证信息
	 * 
	 * @return
	 */
	public static Trader getTrader() {
		// 验证信息
		Trader trader = new Trader();
		// One try covers every setter, so if a later step such as reading the version code throws,
		// the exception is printed and the Trader is returned with only the fields set before that
		// step.
		try {
			trader.setTraderName("YOUR_TRADER_NAME");
			trader.setTraderPassword("YOUR_TRADER_PASSWORD");
			trader.setInterfaceVersion("0.1");
			trader.setProtocol("httpxml");
			trader.setClientSystem("android");
			trader.setUnionKey("YOUR_UNION_KEY");
			trader.setAppName(Service.APP_OUTASSISTANT);
			trader.setClientVersionCode(Util.getVersionCode());
			trader.setClientVersionName(Util.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: callers get a Trader even after a partial failure.
		return trader;
	}

	/**
	 * 远程服务
	 * 
	 * @return
	 */
	public static RemoteCentralMobileFacadeServiceImpl getWebService() {
		// 远程服务
		RemoteCentralMobileFacadeServiceImpl webservice;
		// The endpoint is reapplied on every call, so it always comes from these static fields,
		// whatever the instance held before.
		webservice = RemoteCentralMobileFacadeServiceImpl.getInstance();
		webservice.setHostname(hostname);
		// The three properties are read independently, so setting outassistant.protocol to http
		// alone still leaves port 443; outassistant.port has to be set as well.
		webservice.setPort(port);
		webservice.setProtocol(protocol);
		// The servlet path has no property override, so it is the same whatever host is
		// configured.
		webservice.setUrl(url);
		return webservice;
	}

}
