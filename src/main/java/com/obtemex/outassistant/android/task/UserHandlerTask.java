/*
 * Runs one of several remote user-account calls (login, registration, password recovery, profile,
 * friends, feedback) in the background and posts the outcome to a Handler. Each constructor stores
 * the Handler and a resource-id type plus only the inputs that type's call reads; fields a
 * constructor does not set stay null and are passed to the call as null. doInBackground switches
 * on type, calls the web service with a freshly built Trader and stores the answer in user,
 * verifycode, friendListPage, the String result or the Long resultL. onPostExecute, run on the
 * main thread, switches on the same type to choose which of these becomes msg.obj, with msg.what
 * set to type.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.user.FeedBack;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.interfaces.vo.outassintant.user.VerifyCodeVO;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

/**
 * 用户多线程
 * 
 */
public class UserHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName = "UserHanderTask"; // 定义类名称
	private int type; // 加载类型
	private Handler myHandler; // void处理
	/**
	 * Holds the answer for register and find-password; stays "-99" when those calls throw, and is
	 * also what an unmatched type sends.
	 */
	private String result = "-99";// 返回结果
	/**
	 * Holds the answer of every call that returns a Long; stays -1 when that call throws.
	 */
	private Long resultL = -1L;// 返回成功或失败的
	private UserVO user;// 用户查询结果
	private VerifyCodeVO verifycode;// 验证码
	private UserVO tmpuser;// 用户
	private String tempToken;// token码
	private String code;// 验证码
	private String userName;// 用户姓名
	private String email;// 电子邮件
	private Page friendListPage;// 好友列表对象
	private Friend friend;// 好友信息
	/**
	 * Read only by the user_get_info call; set only by constructor four.
	 */
	private Long userId;// 将要获取好友信息的用户ID
	private FeedBack feedBack;// 用户反馈信息

	/**
	 * 构造一
	 * 
	 * @param myHandler
	 * @param type
	 * @param uservo
	 */
	public UserHandlerTask(Handler myHandler, int type, UserVO uservo) {
		this.tmpuser = uservo;
		this.myHandler = myHandler;
		this.type = type;
	}

	/**
	 * 构造二
	 * 
	 * @param myHandler
	 * @param type
	 * @param uservo
	 * @param verifycode
	 * @param tempToken
	 */
	public UserHandlerTask(Handler myHandler, int type, UserVO uservo,
			String verifycode, String tempToken) {
		this.tmpuser = uservo;
		this.code = verifycode;
		this.tempToken = tempToken;
		this.myHandler = myHandler;
		this.type = type;
	}

	/**
	 * 构造三
	 * 
	 * @param myHandler
	 * @param type
	 */
	public UserHandlerTask(Handler myHandler, int type) {
		this.myHandler = myHandler;
		this.type = type;
	}

	/**
	 * 构造四
	 * 
	 * @param myHandler
	 * @param type
	 * @param uservo
	 * @param userid
	 */
	public UserHandlerTask(Handler myHandler, int type, UserVO uservo, Long userid) {
		this.tmpuser = uservo;
		this.myHandler = myHandler;
		this.type = type;
		this.userId=userid;
	}
	
	/**
	 * 构造五
	 * 
	 * @param myHandler
	 * @param type
	 * @param uservo
	 * @param friend
	 */
	public UserHandlerTask(Handler myHandler, int type, UserVO uservo, Friend friend) {
		this.myHandler = myHandler;
		this.type = type;
		this.friend = friend;
		this.tmpuser = uservo;
	}
	
	/**
	 * 构造六
	 * 
	 * @param myHandler
	 * @param type
	 * @param fb
	 */
	public UserHandlerTask(Handler myHandler, int type, FeedBack fb) {
		this.myHandler = myHandler;
		this.type = type;
		this.feedBack = fb;
	}

	/**
	 * 构造七
	 * 
	 * @param myHandler
	 * @param type
	 * @param userName
	 * @param email
	 * @param code
	 * @param tempToken
	 */
	public UserHandlerTask(Handler myHandler, int type, String userName,
			String email, String code, String tempToken) {
		this.userName = userName;
		this.code = code;
		this.tempToken = tempToken;
		this.myHandler = myHandler;
		this.email = email;
		this.type = type;
	}

	@Override
	protected void onPostExecute(Object object) {
		Message msg = myHandler.obtainMessage();
		msg.what = type;
		// Must mirror doInBackground: user_get_info and user_my_info both read user,
		// Long-returning calls read resultL. A failed login, for example, leaves user null, so the
		// handler gets a null obj.
		switch (type) {
		// 登录
		case R.id.user_login:
			msg.obj = user;
			break;
		// 注册验证码
		case R.id.user_register_verifycode:
			msg.obj = verifycode;
			break;
		// 注册
		case R.id.user_register:
			msg.obj = result;
			break;
		// 找回或重置密码
		case R.id.user_find_password:
			msg.obj = result;
			break;
		// 获取用户信息
		case R.id.user_get_info:
			msg.obj = user;
			break;
		// 我的资料
		case R.id.user_my_info:
			msg.obj = user;
			break;
		// 更新用户信息
		case R.id.user_update_info:
			msg.obj = resultL;
			break;
		// 更新用户密码
		case R.id.user_update_password:
			msg.obj = resultL;
			break;
		//获取好友列表
		case R.id.user_myfriends_list:
			msg.obj = friendListPage;
			break;
		//删除好友
		case R.id.user_myfriends_del:
			msg.obj = resultL;
			break;
		//修改备注名称
		case R.id.user_myfriends_modfiyRemarkname:
			msg.obj = resultL;
			break;
		//是否是好友
		case R.id.user_isfriend:
			msg.obj = resultL;
			break;
		//用户报错
		case R.id.user_feedback:
			msg.obj = resultL;
			break;
		default:
			msg.obj = result;
			break;
		}
		myHandler.sendMessage(msg);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			switch (type) {
			// 登录
			case R.id.user_login:
				user = Constant.getWebService().login(Constant.getTrader(),
						tmpuser);
				return user;
			// 注册验证码
			case R.id.user_register_verifycode:
				// Sends Util.getUserVO() instead of tmpuser, so no user needs to be passed in.
				verifycode = Constant.getWebService().getVerifyCoder(
						Constant.getTrader(), Util.getUserVO());
				return verifycode;
			// 注册
			case R.id.user_register:
				result = Constant.getWebService().register(
						Constant.getTrader(), tmpuser, code, tempToken);
				return result;
			// 找回或重置密码
			case R.id.user_find_password:
				result = Constant.getWebService().findPassword(
						Constant.getTrader(), Util.getUserVO(), userName, email,
						code, tempToken);
				return result;
			// 获取其他用户信息
			case R.id.user_get_info:
				user = Constant.getWebService().getOtherUserInfo(
						Constant.getTrader(), tmpuser,userId);
				return user;
			// 我的资料
			case R.id.user_my_info:
				user = Constant.getWebService().getUserInfo(
						Constant.getTrader(), tmpuser);
				return user;
			// 更新用户信息
			case R.id.user_update_info:
				resultL = Constant.getWebService().updateUser(
						Constant.getTrader(), tmpuser);
				return resultL;
			// 更新用户密码
			case R.id.user_update_password:
				resultL = Constant.getWebService().updateUserPassword(
						Constant.getTrader(), tmpuser);
				return resultL;
			// 获取我的好友信息
			case R.id.user_myfriends_list:
				friendListPage=Constant.getWebService().getFriendsList(Constant.getTrader(), tmpuser, friend);
				return friendListPage;
			// 删除好友关系
			case R.id.user_myfriends_del:
				resultL = Constant.getWebService().updateFriend(
						Constant.getTrader(), tmpuser, friend);
				return resultL;
			// 修改好友备注名称  -修改好友关系
			case R.id.user_myfriends_modfiyRemarkname:
				// Same updateFriend call as the delete case, so the two types differ only in the
				// Friend object the caller built.
				resultL = Constant.getWebService().updateFriend(
						Constant.getTrader(), tmpuser, friend);
				return resultL;
			//检查是否是自己的好友
			case R.id.user_isfriend:
				resultL = Constant.getWebService().isFriend(
						Constant.getTrader(), tmpuser, friend);
				return resultL;
			//用户报错反馈
			case R.id.user_feedback:
				resultL = Constant.getWebService().insertFeedBack(
						Constant.getTrader(), Util.getUserVO(), feedBack);
				return resultL;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
