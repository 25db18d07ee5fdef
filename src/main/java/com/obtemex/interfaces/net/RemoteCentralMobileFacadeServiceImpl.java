/*
 * Forwards mobile-client requests for vehicles, trips, friends, messages, feedback, weather and
 * user accounts to a remote service through RemoteUtil, with one public method per remote
 * operation. Each call method builds an Object array that starts with a Trader and continues with
 * its own arguments. It then creates a RemoteUtil from the hostname, port, protocol and url fields
 * and casts what getRemoteObject returns to the declared result type. The Trader sent is held in
 * one static field shared by all instances; most methods store the caller's Trader only while that
 * field is null, so the first non-null Trader stays in use until setTrader or an overwriting
 * method replaces it. The connection fields have to be set through their setters before any call
 * is made.
 */
package com.obtemex.interfaces.net;

import com.obtemex.interfaces.vo.outassintant.common.DownloadInfo;
import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.common.Trader;
import com.obtemex.interfaces.vo.outassintant.trip.FootingComment;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.FeedBack;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.interfaces.vo.outassintant.user.VerifyCodeVO;
import com.obtemex.interfaces.vo.outassintant.weather.WeatherVO;
import com.obtemex.interfaces.vo.wlt.publish.EmptyVehicle;

/**
 * No constructor is declared, so the implicit public one lets code create instances beside the one
 * from getInstance; such instances keep their own connection fields but read and write the same
 * static trader.
 */
public class RemoteCentralMobileFacadeServiceImpl {

	/**
	 * Created lazily by getInstance and never reset, so configuration done through the setters on
	 * it lasts as long as the class is loaded.
	 */
	private static RemoteCentralMobileFacadeServiceImpl service = null;
	/**
	 * The connection settings are passed unchanged to each new RemoteUtil; they start as null and
	 * 0, so setHostname, setPort, setProtocol and setUrl must run before the first remote call.
	 */
	private String hostname;
	private int port;
	private String protocol;
	private String url;
	/**
	 * Static and public, so every instance, getTrader, setTrader and outside code share it; the
	 * instance methods reach it through this.trader, which in Java still refers to this one
	 * class-level field.
	 */
	public static Trader trader =null;
	/**
	 * Synchronized so that two threads calling it before any instance exists cannot each create
	 * one; after that it only returns the stored instance.
	 */
	public static synchronized RemoteCentralMobileFacadeServiceImpl getInstance() {

		if (service == null) {
			service = new RemoteCentralMobileFacadeServiceImpl();
		}
		return service;
	}

	public Long addEmptyVehicle(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		// Keeps the first non-null Trader: if A was stored earlier and this call passes B, A is
		// still what is sent. If both are null the field stays null and the array carries null.
		if(this.trader==null){
			this.trader = trader;
		}
		// Positional argument list for the remote operation: the stored Trader, the user, then the
		// vehicle; getRemoteObject receives it together with the operation name string.
		Object[] objs = { this.trader, uservo, ev };
		// A new RemoteUtil per call reads the connection fields as they are at that moment, so a
		// setter change applies from the next call onward.
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		// The string names the remote operation and is passed as given; the cast throws
		// ClassCastException if the result is not a Long, and a null result passes through as
		// null.
		return (Long) ru.getRemoteObject("addEmptyVehicle", objs);
	}

	public Page<EmptyVehicle> getAllEmptyVehicleList(Trader trader, UserVO uservo) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		// The cast to Page<EmptyVehicle> is unchecked: only Page is verified at runtime, and a
		// wrong element type surfaces only where a caller reads an element as EmptyVehicle.
		return (Page<EmptyVehicle>) ru.getRemoteObject("getAllEmptyVehicleList", objs);
	}

	/**
	 * Returns the raw Page type, unlike getAllEmptyVehicleList, so callers cast the elements
	 * themselves.
	 */
	public Page getNearbyEmptyVehicleList(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, ev };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getNearbyEmptyVehicleList", objs);
	}

	public Page<EmptyVehicle> searchEmptyVehicleList(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, ev };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page<EmptyVehicle>) ru.getRemoteObject("searchEmptyVehicleList", objs);
	}

	/**
	 * Takes the same EmptyVehicle value type as the empty-vehicle methods; only the operation name
	 * string differs.
	 */
	public Long addCallVehicle(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, ev };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addCallVehicle", objs);
	}

	public Page<EmptyVehicle> getAllCallVehicleList(Trader trader, UserVO uservo) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page<EmptyVehicle>) ru.getRemoteObject("getAllCallVehicleList", objs);
	}

	public Page getNearbyCallVehicleList(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, ev };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getNearbyCallVehicleList", objs);
	}

	public Page<EmptyVehicle> searchCallVehicleList(Trader trader, UserVO uservo, EmptyVehicle ev) throws Exception {
		// Unlike its neighbours, this replaces the stored Trader on every call, even with null, so
		// the Trader passed here becomes the one that later calls to the other methods send too.
		this.trader = trader;
		Object[] objs = { this.trader, uservo, ev };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page<EmptyVehicle>) ru.getRemoteObject("searchCallVehicleList", objs);
	}

	public String isContainKeyWord(Trader trader, UserVO uservo, String content) throws Exception {
		// Also overwrites the shared Trader unconditionally before building the request; the
		// String result is returned exactly as getRemoteObject gives it.
		this.trader = trader;
		Object[] objs = { this.trader, uservo, content };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (String) ru.getRemoteObject("isContainKeyWord", objs);
	}
 
	/**
	 * Same pattern as the vehicle methods: the Trader field is filled only if empty, then the
	 * FeedBack object goes as the third argument and the Long result is handed back unchanged.
	 */
	public Long insertFeedBack(Trader trader, UserVO uservo, FeedBack feedBack) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, feedBack };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("insertFeedBack", objs);
	}

	public Long addFootingComment(Trader trader, UserVO uservo, FootingComment comment) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, comment };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addFootingComment", objs);
	}

	public Long updateFootingComment(Trader trader, UserVO uservo, FootingComment comment) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, comment };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateFootingComment", objs);
	}

	public Page getFootingCommentList(Trader trader, UserVO uservo, FootingComment comment) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, comment };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getFootingCommentList", objs);
	}

	/**
	 * The answer arrives as a Long whose meaning is set remotely; this method passes it on without
	 * interpreting it.
	 */
	public Long isFriend(Trader trader, UserVO uservo, Friend friend) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, friend };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("isFriend", objs);
	}
	
	public Long addFriend(Trader trader, UserVO uservo, Friend friend) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, friend };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addFriend", objs);
	}

	public Long updateFriend(Trader trader, UserVO uservo, Friend friend) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, friend };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateFriend", objs);
	}
	
	public Page getFriendsList(Trader trader, UserVO uservo, Friend friend) throws Exception {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo, friend };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getFriendsList", objs);
	}
	/**
	 * Declares only RuntimeException yet calls getRemoteObject without a try block, which compiles
	 * only if getRemoteObject throws no checked exception; so failures reach callers unchecked
	 * here, just as in the methods that declare Exception.
	 */
	public UserVO login(Trader trader,UserVO vo) throws RuntimeException {
		if(this.trader==null){
			this.trader = trader;
		}
			Object[] objs = {this.trader,vo};
			RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
			return (UserVO) ru.getRemoteObject("login", objs);
	}
	
	/**
	 * 获取验证码
	 */
	public VerifyCodeVO getVerifyCoder(Trader trader, UserVO uservo) throws RuntimeException {
		if(this.trader==null){
			this.trader = trader;
		}
		Object[] objs = { this.trader, uservo };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (VerifyCodeVO) ru.getRemoteObject("getVerifyCoder", objs);
	}
	/**
	 * 手机客户端注册
	 */
	public String register(Trader trader, UserVO user, String verifycode, String tempToken) throws Exception {
		// The conditional stores trader only when the field is null, and the assignment expression
		// yields the stored value, so the first element is the field's value after the check: a
		// first call with A sends A, and a later call with B also sends A.
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, user, verifycode, tempToken };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (String) ru.getRemoteObject("register", objs);
	}
	
	/**
	 * 手机客户端用户忘记密码找回密码
	 */
	public String findPassword(Trader trader, UserVO user, String username, String email, String verifycode, String tempToken)throws Exception {
		// Five arguments follow the Trader in this order: the user, username, email, verification
		// code and temporary token; getRemoteObject receives them in exactly this order.
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, user,username,email,verifycode,tempToken };
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (String) ru.getRemoteObject("findPassword", objs);
	}
	/**
	 * 获取用户信息
	 */
	public UserVO getUserInfo(Trader trader, UserVO uservo) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (UserVO) ru.getRemoteObject("getUserInfo", objs);
	}
	/**
	 * Sends the id of the user to look up as a separate argument after the caller's own UserVO.
	 */
	public UserVO getOtherUserInfo(Trader trader, UserVO uservo,Long userId) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,userId};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (UserVO) ru.getRemoteObject("getOtherUserInfo", objs);
	}
	
	/**
	 * 更新用户信息
	 */
	public Long updateUser(Trader trader, UserVO user) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader,user};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateUser", objs);
	}

	/**
	 * 更新手机客户端用户密码
	 * @param trader
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public Long updateUserPassword(Trader trader, UserVO user) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader,user};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateUserPassword", objs);
	}
	
	/**
	 * 获取天气信息
	 */
	public WeatherVO getCMSWeather(Trader trader, UserVO user, String cityname) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader,user,cityname};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
 		// The city name is passed as given; a null city reaches the remote call unchanged.
 		return (WeatherVO) ru.getRemoteObject("getCMSWeather", objs);
	}
	public DownloadInfo clientLoading(Trader trader, UserVO vo) throws RuntimeException {
		 Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, vo};
		 RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		 return (DownloadInfo) ru.getRemoteObject("clientLoading", objs);
	}
	
	public void writeLog(Trader trader, UserVO vo,String logType) throws RuntimeException {
		 Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, vo,logType};
		 RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		 // The returned value is discarded, so this reports nothing back; only an exception from
		 // getRemoteObject reaches the caller.
		 ru.getRemoteObject("writeLog", objs);
	}
	/**
	 * 添加计划
	 * @param trader
	 * @param uservo
	 * @param vo
	 * @return
	 * @throws RuntimeException
	 */
	public Long addTripLine(Trader trader,UserVO uservo , TripLine vo) throws RuntimeException {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,vo};
		 RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		 return (Long) ru.getRemoteObject("addTripLine", objs);
	}
	/**
	 * 根据行程状态分页查询我的行程信息 
	 * @param trader
	 * @param uservo
	 * @param vo
	 * @return
	 * @throws RuntimeException
	 */
	public Page getTripLinePage(Trader trader,UserVO uservo , TripLine vo) throws RuntimeException {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,vo};
		 RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		 return (Page) ru.getRemoteObject("getTripLinePage", objs);
	}
	/**
	 * 分页查询用户参与的行程 
	 * @param trader
	 * @param uservo
	 * @param vo
	 * @return
	 * @throws RuntimeException
	 */
	public Page getMyjoinlinesPage(Trader trader,UserVO uservo , TripLine vo) throws RuntimeException {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,vo};
		 RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		 return (Page) ru.getRemoteObject("getMyjoinlinesPage", objs);
	}
	/**
	 * 根据行程编号删除行程信息，删除条件【行程编号】
	 * @param trader
	 * @param uservo
	 * @param Id
	 * @return
	 * @throws Exception
	 */
	public Long deleteTripLine(Trader trader,UserVO uservo ,Long Id) throws Exception {
		// Id is a boxed Long and may be null; it is passed on without any check.
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,Id};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("deleteTripLine", objs);
	}
	/**
	 * 更新行程信息，结队、行程的行程备注、行程起点终点、结伴起点时间等结伴过程中的行程信息
	 */
	public Long updateTripLine(Trader trader,UserVO uservo ,TripLine tripline) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripline};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateTripLine", objs);
	}
	/**
	 * 根据行程编号查询行程信息
	 * @param trader
	 * @param uservo
	 * @param Id
	 * @return
	 * @throws Exception
	 */
	public TripLine getTripLineById(Trader trader,UserVO uservo ,Long Id) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,Id};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (TripLine) ru.getRemoteObject("getTripLineById", objs);
	}
	/**
	 * 邀请好友参与行程
	 * @param trader
	 * @param uservo
	 * @param invite
	 * @return
	 * @throws Exception
	 */
	public Long sendJoinLineInvite(Trader trader,UserVO uservo ,TripInvite invite) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,invite};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("sendJoinLineInvite", objs);
	}
	/**
	 * 统计我接收到的行程邀请信息数量
	 * @param trader
	 * @param uservo
	 * @param receiverId
	 * @return
	 * @throws Exception
	 */
	public Long countMyReviceTripInviteNum(Trader trader,UserVO uservo ,Long receiverId) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,receiverId};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		// The count comes back as a Long computed remotely; a null result is returned as null, not
		// as zero.
		return (Long) ru.getRemoteObject("countMyReviceTripInviteNum", objs);
	}
	/**
	 * 分页查询我的所有行程邀请信息
	 * @param trader
	 * @param uservo
	 * @param invite
	 * @return
	 * @throws Exception
	 */
	public Page getMyReviceTripInvitePage(Trader trader,UserVO uservo ,TripInvite invite) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,invite};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getMyReviceTripInvitePage", objs);
	}
	/**
	 * 更新行程邀请信息，已读、已回复、已结队等行程邀请过程中的行程邀请信息
	 * @param trader
	 * @param uservo
	 * @param tripInvite
	 * @return
	 * @throws Exception
	 */
	public Long updateTripInvite(Trader trader,UserVO uservo ,TripInvite tripInvite) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripInvite};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("updateTripInvite", objs);
	}
	/**
	 * 根据行程邀请信息编号更新已结队信息
	 * @param trader
	 * @param uservo
	 * @param tripInvite
	 * @return
	 * @throws Exception
	 */
	public Long handleTripInvite(Trader trader,UserVO uservo ,TripInvite tripInvite) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripInvite};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("handleTripInvite", objs);
	}
	/**
	 * 分页查询可参与的行程
	 * @param trader
	 * @param uservo
	 * @param tripLine
	 * @return
	 * @throws Exception
	 */
	public Page getCanJoinTripLinePage(Trader trader,UserVO uservo ,TripLine tripLine) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripLine};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getCanJoinTripLinePage", objs);
	}
	/**
	 * 查找附近的用户
	 * @param trader
	 * @param uservo
	 * @return
	 * @throws Exception
	 */
	public Page getNearbyUser(Trader trader,UserVO uservo ) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getNearbyUser", objs);
	}
	
	public Page getMemberLocation(Trader trader,UserVO uservo ,TripMember member) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,member};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getMemberLocation", objs);
	}
	/**
	 * 退出行程
	 * @param trader
	 * @param uservo
	 * @param member
	 * @return
	 * @throws Exception
	 */
	public Long exitTripMember(Trader trader,UserVO uservo ,TripMember member) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,member};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("exitTripMember", objs);
	}
	/**
	 * 向行程所有成员发送消息
	 * @param trader
	 * @param uservo
	 * @param member
	 * @param member_Notices
	 * @return
	 * @throws Exception
	 */
	public Long sendMsgtoAllMember(Trader trader,UserVO uservo ,TripMember member,Messages member_Notices) throws Exception {
		// Sends two value objects after the user, the TripMember and then the Messages, in that
		// order.
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,member,member_Notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("sendMsgtoAllMember", objs);
	}
	/**
	 * 添加好友接受消息
	 * @param trader
	 * @param uservo
	 * @param notices
	 * @return
	 * @throws Exception
	 */
	public Long addFriendAcceptMessage(Trader trader,UserVO uservo ,Messages notices) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addFriendAcceptMessage", objs);
	}
	/**
	 * 统计通知未读信息总数
	 * @param trader
	 * @param uservo
	 * @param notices
	 * @return
	 * @throws Exception
	 */
	public Long countMyTotalNewMessage(Trader trader,UserVO uservo ,Messages notices) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("countMyTotalNewMessage", objs);
	}
	/**
	 * 添加一条请求信息
	 * @param trader
	 * @param uservo
	 * @param notices
	 * @return
	 * @throws Exception
	 */
	public Long addMessage(Trader trader,UserVO uservo ,Messages notices) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addMessage", objs);
	}
	/**
	 * 更新请求信息
	 * @param trader
	 * @param uservo
	 * @param notices
	 * @return
	 * @throws Exception
	 */
	public Long updateMessage(Trader trader,UserVO uservo ,Messages notices) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		// The remote operation name is updateNotices, not the Java method name, so renaming this
		// method must leave this string as it is.
		return (Long) ru.getRemoteObject("updateNotices", objs);
	}
	/**
	 * 分页查询接收到的消息
	 * @param trader
	 * @param uservo
	 * @param notices
	 * @return
	 * @throws Exception
	 */
	public Page getMyMessagesPage(Trader trader,UserVO uservo ,Messages notices) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,notices};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		// Likewise called remotely as getMyNoticesPage, and the Page is returned raw.
		return (Page) ru.getRemoteObject("getMyNoticesPage", objs);
	}
	/**
	 * 添加签到信息
	 * @param trader
	 * @param uservo
	 * @param tripSign
	 * @return
	 * @throws Exception
	 */
	public Long addTripSign(Trader trader,UserVO uservo , TripSign tripSign) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripSign};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("addTripSign", objs);
	}
	/**
	 * 分页查询签到信息
	 * @param trader
	 * @param uservo
	 * @param tripSign
	 * @return
	 * @throws Exception
	 */
	public Page getTripSignPage(Trader trader,UserVO uservo ,TripSign tripSign) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripSign};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Page) ru.getRemoteObject("getTripSignPage", objs);
	}
	/**
	 * 设置当前行程
	 * @param trader
	 * @param uservo
	 * @param tripLine
	 * @return
	 * @throws Exception
	 */
	public Long setActiveLine(Trader trader,UserVO uservo ,TripLine tripLine) throws Exception {
		Object[] objs = { (this.trader==null)?this.trader=trader:this.trader, uservo,tripLine};
		RemoteUtil ru = new RemoteUtil(hostname, port, protocol, url);
		return (Long) ru.getRemoteObject("setActiveLine", objs);
	}

	//getter and setter
	 public static Trader getTrader()
     {
       // Static; returns the shared Trader that requests currently send, or null before any call
       // or setTrader has stored one.
       return trader;
	 } 
	 public static void setTrader(Trader trader)
     {
       // Replaces the Trader for all instances at once, including one stored by an earlier call;
       // passing null lets the next call with a non-null Trader store that one instead.
       RemoteCentralMobileFacadeServiceImpl.trader = trader;
      }

	public String getHostname() {
		return hostname;
	}
	/**
	 * Read by each later call when it builds its RemoteUtil; a RemoteUtil already built keeps the
	 * value it was given.
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public int getPort() {
		return port;
	}
	/**
	 * The port stays 0 until this is called, and the value goes to RemoteUtil without a range
	 * check.
	 */
	public void setPort(int port) {
		this.port = port;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Set together with hostname, port and protocol before the first call, since every request
	 * passes all four to RemoteUtil.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
