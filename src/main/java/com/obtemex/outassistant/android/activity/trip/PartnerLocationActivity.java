/*
 * Shows on a Baidu map either the users near the current user or the members of one trip, and lets
 * the user invite a shown user as a friend, send that user a private message, or message every
 * member of the trip. onCreate builds the map and the location client, wires the popup and the
 * buttons, then initData starts background tasks. Each task reports back to myhandler with a
 * message whose what is the resource id it was created with, and the handler redraws markers or
 * shows toasts. The user picked from a marker's popup is remembered in friendId, which both the
 * invite button and the private-message button read. Location fixes arrive in MyLocationListenner,
 * which moves the my-location overlay and recenters the map only on the first fix or after the
 * user asks for it.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.PartnerHandlerTask;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 结伴同游-附近（周边）好友，地图展示功能实现
 */
public class PartnerLocationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so other classes can reach the screen while it lives; it is replaced on every
	 * onCreate.
	 */
	public static Activity activity; // 当前Activity

	MapApplication app = null; // 当前地图Application

	MyLocationMapView mMapView = null; // 百度Map控件

	MapController mMapController = null; // 百度地图控制器

	PopupOverlay popmyLocation = null; // 用户查看popview

	MKMapViewListener mMapListener = null; // 百度地图事件监听，主要用来监听地图滑动动作
	/**
	 * Passed with popView to MyItemizedOverlay in initPopView; how the offsets are used is decided
	 * there.
	 */
	int distanceX = 0;
	int distanceY = 30;

	/**
	 * Static and rebuilt in initPopView; updateUserLocation clears and refills it, and the popup
	 * arrow reads its selected index.
	 */
	public static MyItemizedOverlay mermberLocationOverlay = null; // 更新好友地址覆盖物

	/**
	 * One instance, mutated in place by MyLocationListenner and read by
	 * locationOverlay.dispatchTap.
	 */
	LocationData locData = null; // 当前位置数据

	public MyLocationListenner myListener = new MyLocationListenner(); // 百度当前定位监听器

	LocationClient mLocClient; // 百度定位客服端

	/**
	 * Set by the my-location menu item and cleared after the next fix has recentered the map.
	 */
	boolean isRequest = false; // 是否手动触发请求定位
	/**
	 * Cleared after the first fix, so later fixes arriving every 5000 ms do not keep pulling the
	 * map back.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Set in onDestroy so that late fixes are ignored; menu_mylocation sets it back to false.
	 */
	boolean isLocationClientStop = false;

	locationOverlay myLocationOverlay = null; // 当前位置覆盖物

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 日期类型转换器

	List<TripSign> tripSignList = null;

	// 结伴好友联网任务处理器
	private Handler myhandler =new Handler() {
		// msg.what is the resource id the task was built with. msg.obj holds a Page for the two
		// list queries and a Long for the others, where a value above 0 counts as success.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both list queries share one path: the Page's object list replaces userVOList and is
			// drawn. A null page keeps the old list and the old markers.
			case R.id.trip_partner_ingroup: // 行程内好友
			case R.id.trip_partner_nearby: // 附近好友
				Page page = (Page) msg.obj;
				if (page != null) {
					userVOList = page.getObjList();
					updateUserLocation(userVOList);
				}
				cancelProgress();
				break;
			case R.id.message_send_frined_invite: // 邀请对方加为好友
				cancelProgress();
				addFriendlayout.setVisibility(View.GONE);
				// A value above 0 shows the sent toast; zero or less shows the other one. The
				// add-friend panel closes in both cases.
				if ((Long) msg.obj > 0) {
					util.showToast(R.string.trip_lyfood_addfriend_send_ok);
				} else {
					util.showToast(R.string.trip_lyfood_addfriend_exist);
				}
				break;
			// Second step of a private message. The friendship check returns a Long, and the
			// message is sent only when it is above 0. The progress indicator stays open and is
			// closed in the message_send_new case.
			case R.id.user_isfriend: // 判断用户是否是好友关系
				// 判断成功后将私信发送给朋友
				if ((Long) msg.obj > 0) {
					UserVO uservo = Util.getUserVO();
					Messages message = new Messages();
					message.setSenderId(uservo.getId());
					message.setReceiverId(friendId);
					// The receiver is set both as the single receiver id and as the only entry of
					// the receiver list.
					message.getReceiverIdList().add(friendId);
					message.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
					// The text is read from the input box now, when the check returns, so anything
					// typed after pressing send is included.
					message.setContent(util.getEditString(sendMessageEditText));
					MessageHandlerTask messagetask = new MessageHandlerTask(
							myhandler, R.id.message_send_new, message);

					// 启动异步任务处理(保证任务完成)
					if (messagetask.getStatus() == AsyncTask.Status.RUNNING) {
						messagetask.cancel(true);
						messagetask.execute();
					} else {
						messagetask.execute();
					}
				} else {
					cancelProgress();
					util.showToast(R.string.user_friend_no_friend);
				}
				break;
			case R.id.message_send_new:
				cancelProgress();
				// Only this case checks for null before casting the result.
				if (msg.obj != null && (Long) msg.obj > 0) {
					util.showToast(R.string.user_friend_msg_send_ok);
				} else {
					util.showToast(R.string.user_friend_msg_send_fail);
				}
				break;
			case R.id.trip_partner_send_all_member_msg:
				cancelProgress();
				if ((Long) msg.obj > 0) {
					util.showToast(R.string.trip_partner_send_all_msg_ok);
				} else {
					util.showToast(R.string.trip_partner_send_all_msg_fail);
				}
				// The message-all panel is hidden whatever the outcome.
				sendMemgerMsglayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds -1 when the intent has no "lineid" extra; initData treats -1 as "no trip".
	 */
	Long plineid = null; // 当前行程ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏title

		showProgress();
		util = new Util(this);

		setContentView(R.layout.trip_partner_map);

		activity = util.getActivity(); // 获得当前Activity

		// Order matters: initMap creates mMapView, which initPopView adds the popup to, and
		// initData writes to tripnameTextView, which init looks up.
		this.initMap(); // 初始化地图

		this.init(); // 初始化组件

		this.initData(); // 联网获取数据
	}

	private void initData() {
		// This also removes the my-location overlay added in initMap; the my-location menu item
		// adds it back.
		mMapView.getOverlays().clear();

		Intent it = getIntent();
		// A value of "nearby" selects the nearby query here and the nearby menu in
		// onCreateOptionsMenu.
		parm = it.getStringExtra("parm");
		plineid = it.getLongExtra("lineid", -1);

		// If the intent carries both "nearby" and a line id, both queries run. Whichever result
		// arrives last replaces the list and the markers.
		if (parm != null && parm.equalsIgnoreCase("nearby")) // 查询附近用户情况
		{
			showProgress();
			UserVO user = Util.getUserVO();
			user.setStartNum(0l); // 首次获取，从第一个开始
			// One request covers five pages; if Constant.pageSize were 10, up to 50 users would be
			// asked for.
			user.setPageSize(Constant.pageSize * 5L); // 一次联网获取的数量
			user.setCurrentPage(0l);
			PartnerHandlerTask tripLinetask = new PartnerHandlerTask(myhandler,
					R.id.trip_partner_nearby, user);

			// 启动异步任务处理(保证任务完成)
			if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
				tripLinetask.cancel(true);
				tripLinetask.execute();
			} else {
				tripLinetask.execute();
			}
		}

		// plineid is unboxed from getLongExtra and so is never null here; the -1 default is what
		// marks "no trip".
		if (plineid != null && plineid != -1) // 查询行程内用户
		{
			tripnameTextView.setText(it.getStringExtra("tripname"));

			showProgress();
			TripMember tripMember = new TripMember();
			tripMember.setCurrentPage(0l);
			tripMember.setLineId(plineid);
			tripMember.setPageSize(Constant.pageSize * 5L);
			tripMember.setStartNum(0l);

			PartnerHandlerTask tripLinetask = new PartnerHandlerTask(myhandler,
					R.id.trip_partner_ingroup, tripMember);

			// 启动异步任务处理(保证任务完成)
			if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
				tripLinetask.cancel(true);
				tripLinetask.execute();
			} else {
				tripLinetask.execute();
			}
		}
	}

	/**
	 * 初始化地图信息
	 */
	private void initMap() {
		app = (MapApplication) this.getApplication();
		// The map manager lives on the application object and is created only once, so later
		// screens reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapApplication.MyGeneralListener());
		}

		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);

		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);

		mMapController = mMapView.getController();

		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// bd09ll gives latitude and longitude in degrees; they are scaled by 1e6 whenever a
		// GeoPoint is built.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 5000 ms until the client is stopped.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		myLocationOverlay = new locationOverlay(mMapView);
		// The overlay is bound to the shared locData; the listener fills locData and passes it in
		// again on each fix.
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);

		myLocationOverlay.enableCompass();
		mMapView.refresh();

		// When the map finishes moving or animating, the location client stops and periodic fixes
		// end. The my-location menu item starts it again.
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				mLocClient.stop();
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				// Tapping a map POI centers the map on it and shows its name in a toast.
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					mMapView.getController().animateTo(mapPoiInfo.geoPt);
					mMapView.refresh();
					util.showToast(title);
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
				mLocClient.stop();
			}
		};

		mMapView.regMapViewListener(app.mBMapManager, mMapListener);
	}

	/**
	 * 初始化地图popview与覆盖物
	 */
	private void initPopView() {
		addressPointDrawable = getResources().getDrawable(R.drawable.redflag);

		// The popup is inflated with no parent and added to the map with no geo point.
		// MyItemizedOverlay receives it and handles positioning.
		popView = getLayoutInflater().inflate(R.layout.overlay_popup_partner,
				null);
		popView.setClickable(true);
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));

		mermberLocationOverlay = new MyItemizedOverlay(addressPointDrawable,
				mMapView, popView, popmyLocation, distanceX, distanceY, true);

		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};

		// The popup overlay is published through MyLocationMapView's static pop field; taps on it
		// do nothing here.
		popmyLocation = new PopupOverlay(mMapView, popListener);
		MyLocationMapView.pop = popmyLocation;
	}

	private void init() {
		addFriendlayout = (LinearLayout) findViewById(R.id.addfriend_layout);

		// Must run before the popup arrow lookup below, because popView is created in initPopView.
		this.initPopView();

		nickNameView = (TextView) findViewById(R.id.user_nickname);
		ageView = (TextView) findViewById(R.id.user_age);
		sexView = (TextView) findViewById(R.id.user_sex);

		sendMessageEditText = (EditText) findViewById(R.id.sendMessageEditText);
		sendMsgButton = (Button) findViewById(R.id.btn_submit_msg);
		sendMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (User.isLogin) // 用户是登陆状态
				{
					// Stops the user from messaging or inviting themselves. friendId is set only
					// when a marker's popup arrow is tapped.
					if (User.userid.equals(friendId)) {
						util.showToast(R.string.trip_lyfood_addfriend_send_own);
						return;
					}

					util.hindInputMethod();
					// Empty input shows an error on the box, and no request is sent.
					if (util.isEmpty(sendMessageEditText)) {
						util.showEmpty(sendMessageEditText,
								R.string.user_friend_msg_null);
					} else {
						showProgress();
						// 判断是否是好友关系
						UserVO uservo = Util.getUserVO();
						Friend friend = new Friend();
						friend.setUserId(uservo.getId());
						friend.setFriendUserId(friendId);
						UserHandlerTask usertask = new UserHandlerTask(
								myhandler, R.id.user_isfriend, uservo, friend);

						// 启动异步任务处理(保证任务完成)
						if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
							usertask.cancel(true);
							usertask.execute();
						} else {
							usertask.execute();
						}
					}
				} else // 需要先让用户登陆
				{
					util.userLogin();
				}
			}
		});

		addFriendButton = (Button) findViewById(R.id.btn_submit_add);
		addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (User.isLogin) // 用户是登陆状态
				{
					if (User.userid.equals(friendId)) {
						util.showToast(R.string.trip_lyfood_addfriend_send_own);
						return;
					}

					Messages notices = new Messages();
					notices.setMessageType(Messages.MESSAGE_TYPE_FRIEND_JOIN);
					notices.getReceiverIdList().add(friendId);
					notices.setReceiverId(friendId);
					notices.setSenderId(User.userid);
					// The content is the invite text in brackets followed by the optional typed
					// note, for example "[<invite text>]hello", or just the bracketed text if the
					// box is empty.
					notices.setContent("["
							+ util.getString(R.string.trip_lyfood_addfriend_send_invite)
							+ "]"
							+ (util.isEmpty(sendMessageEditText) ? ""
									: util.getEditString(sendMessageEditText)));
					// Closed by the handler in the message_send_frined_invite case.
					showProgress();

					MessageHandlerTask messagetask = new MessageHandlerTask(
							myhandler, R.id.message_send_frined_invite,
							notices);
					// 启动异步任务处理(保证任务完成)
					if (messagetask.getStatus() == AsyncTask.Status.RUNNING) {
						messagetask.cancel(true);
						messagetask.execute();
					} else {
						messagetask.execute();
					}
				} else // 需要先让用户登陆
				{
					util.userLogin();
				}
			}
		});

		cancleButton = (Button) findViewById(R.id.btn_cancle);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only hides the panel; friendId and any typed text stay as they were.
				addFriendlayout.setVisibility(View.GONE);
			}
		});

		// 为添加好友添加事件
		rightArrowView = (TextView) popView.findViewById(R.id.map_rightarrow);
		rightArrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The selected marker index is used directly as an index into userVOList. This
				// works because updateUserLocation adds markers in list order.
				UserVO user = userVOList.get(mermberLocationOverlay
						.getSelectId());

				if (user != null) {
					friendId = user.getId();
					nickNameView.setText(user.getNickName());
					ageView.setText(user.getAge());
					if (user.getSex() != null) {
						// Sex "0" shows woman and "1" shows man; any other value leaves the
						// previous user's text in place.
						if (user.getSex().equalsIgnoreCase("0")) {
							sexView.setText(util
									.getString(R.string.user_sex_woman));
						}

						if (user.getSex().equalsIgnoreCase("1")) {
							sexView.setText(util
									.getString(R.string.user_sex_man));
						}
					}

					addFriendlayout.setVisibility(View.VISIBLE);
				}
			}
		});

		tripnameTextView = (TextView) findViewById(R.id.tripname);
		sendMemgerMsglayout = (LinearLayout) findViewById(R.id.sendallmsg_layout);
		sendMemgerMsg_EditText = (EditText) findViewById(R.id.sendMemgerALLMessageEditText);
		sendMemgerMsg_sendMsgButton = (Button) findViewById(R.id.btn_allmsg_submit_msg);
		sendMemgerMsg_sendMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (User.isLogin) // 用户是登陆状态
				{
					util.hindInputMethod();
					if (util.isEmpty(sendMemgerMsg_EditText)) {
						util.showEmpty(sendMemgerMsg_EditText,
								R.string.trip_partner_send_all_msg_null);
					} else {
						showProgress();

						TripMember tripMember = new TripMember();
						// Only the line id is set; the group is identified by the trip, and no
						// receiver is given on the message.
						tripMember.setLineId(plineid);

						Messages mYmessage = new Messages();
						mYmessage
								.setContent(util
										.getEditString(sendMemgerMsg_EditText));
						mYmessage
								.setMessageType(Messages.MESSAGE_TYPE_TRIP_GROUP);
						mYmessage.setSenderId(User.userid);

						TripLineHandlerTask usertask = new TripLineHandlerTask(
								myhandler, R.id.trip_partner_send_all_member_msg, 
								tripMember,mYmessage);

						// 启动异步任务处理(保证任务完成)
						if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
							usertask.cancel(true);
							usertask.execute();
						} else {
							usertask.execute();
						}
					}
				} else // 需要先让用户登陆
				{
					util.userLogin();
				}
			}
		});
		sendMemgerMsg_cancleButton = (Button) findViewById(R.id.btn_allmsg_cancle);
		sendMemgerMsg_cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMemgerMsglayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 添加新好友位置至百度地图上
	 * 
	 * @param userList
	 */
	private void updateUserLocation(List<UserVO> userList) {
		GeoPoint gp0 = null;
		int tmp = 0;
		// Drops markers from the previous load, so a refresh does not stack duplicates.
		mermberLocationOverlay.removeAll();

		for (UserVO user : userList) {
			// Latitude and longitude arrive as strings and are scaled to micro-degrees, e.g.
			// "39.915" becomes 39915000.
			GeoPoint point = new GeoPoint((int) (Double.valueOf(user
					.getLatitude()) * 1e6), (int) (Double.valueOf(user
					.getLongitude()) * 1e6));

			// Marker text is nickname, sex, age and distance on separate lines. Here a null sex
			// gives an empty value, "0" gives woman, and any other value gives man. The item's
			// snippet is the user id as a string.
			OverlayItem overlayitem = new OverlayItem(point, util.getString(R.string.user_nickname)
					+ user.getNickName()
					+ "\n"
					+ util.getString(R.string.user_sex)
					+ (user.getSex() == null ? "" : user.getSex()
							.equalsIgnoreCase("0") ? util.getString(R.string.user_sex_woman) : util.getString(R.string.user_sex_man))
					+ "\n"
					+ util.getString(R.string.user_age)
					+ (user.getAge() == null ? "" : user.getAge())
					+ "\n"
					+ util.getString(R.string.trip_partner_dist)
					+ user.getTarget_dist()
					+ " "
					+ util.getString(R.string.distance_unit),
					"" + user.getId());

			mermberLocationOverlay.addItem(overlayitem);

			// Only the first user's point is kept, so the map can be centered on it.
			if (tmp == 0) {
				gp0 = point;
			}

			tmp++;
		}

		// Clearing removes the my-location overlay too, so only member markers show until the
		// my-location menu item adds it back.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mermberLocationOverlay);
		mMapView.refresh();

		// With an empty list gp0 stays null and the map is not moved.
		if (gp0 != null)
			mMapView.getController().animateTo(gp0); // 将聚焦点放到第一条数据的位置
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		// Nearby mode gets the nearby menu; trip mode, or a missing parm, gets the member menu.
		if (parm != null && parm.equalsIgnoreCase("nearby")) {
			menuInflater.inflate(R.menu.trip_partner, menu);
		} else {
			menuInflater.inflate(R.menu.trip_partner_member, menu);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_return:
			try {
				// Goes back to PartnerActivity and finishes this screen.
				Intent intent = new Intent();
				intent.setClass(this, PartnerActivity.class);

				startActivity(intent);
				finish();
			} catch (Exception e) {
				Log.e("MapWebViewActivity return  home is error!",
						e.toString());
			}
			break;
		case R.id.menu_refresh: // 刷新
			// Re-runs initData with the same intent, so the same query is repeated and its result
			// replaces the markers.
			this.initData();
			break;
		case R.id.menu_mylocation: // 按钮显示定位点，并设置居中
			addFriendlayout.setVisibility(View.GONE);
			// The next fix will recenter the map; the client is restarted because map moves stop
			// it.
			isRequest = true;
			mLocClient.start();

			isLocationClientStop = false;

			try {
				// Removing before adding leaves exactly one copy of the overlay, placed last in
				// the list; errors are ignored.
				mMapView.getOverlays().remove(myLocationOverlay);
				mMapView.getOverlays().add(myLocationOverlay);
			} catch (Exception e) {

			}
			// Asks for a fix now instead of waiting up to 5000 ms for the next scan.
			mLocClient.requestLocation();
			break;
		case R.id.menu_sendmsg:
			sendMemgerMsglayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view is paused and resumed together with the activity.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears markers and popup views, stops location, and sets the flag so any queued fix is
		// ignored. Then the map is destroyed, and any exception is ignored.
		mMapView.getOverlays().clear();
		mMapView.removeAllViews();

		try {
			if (mLocClient != null) {
				mLocClient.stop();
			}

			isLocationClientStop = true;

			if (mMapView != null) {
				mMapView.destroy();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Overrides taps on the my-location marker. A tap only fills myLocationGeoPoint from locData
	 * if it is unset, and returns true so the tap is consumed.
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			if (myLocationGeoPoint == null) {
				myLocationGeoPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
			}
			return true;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes, and fixes after onDestroy, are dropped.
			if (location == null || isLocationClientStop)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);

			// Each fix hides the member popup.
			popView.setVisibility(View.GONE);

			mMapView.refresh();

			// The map recenters only on the first fix or after a manual request. isRequest is
			// cleared here, and isFirstLoc is cleared after every fix.
			if (isRequest || isFirstLoc) {
				myLocationGeoPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapController.animateTo(myLocationGeoPoint);
				isRequest = false;
			}

			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Static, and written both by the location listener and by locationOverlay.
	 */
	static GeoPoint myLocationGeoPoint = null; // 更新前用户位置
	/**
	 * Static; replaced by each list result and indexed by the selected marker.
	 */
	private static List<UserVO> userVOList;
	private View popView; // 地图弹出信息框
	Drawable addressPointDrawable; // 好友位置聚焦点覆盖物

	/**
	 * Static; set by the popup arrow and read by both send buttons and by the handler.
	 */
	private static Long friendId = null; // 准备添加好友的ID
	TextView rightArrowView; // 打开添加好友框（提供用户选择，加为朋友还是发小纸条）
	private TextView nickNameView; // 昵称
	private TextView ageView; // 年龄
	private TextView sexView; // 性别

	private Button cancleButton; // 取消按钮
	private Button addFriendButton; // 添加好友
	private LinearLayout addFriendlayout; // 用户查看频出对按钮layout

	private EditText sendMessageEditText; // 发送私信输入框
	private Button sendMsgButton; // 发送私信按钮

	private TextView tripnameTextView; // 当前行程名称
	private LinearLayout sendMemgerMsglayout; // 向行程内所有人发私信
	private EditText sendMemgerMsg_EditText; // 向行程内所有人发私信
	private Button sendMemgerMsg_sendMsgButton; // 向行程内所有人发私信发送按钮
	private Button sendMemgerMsg_cancleButton; // 向行程内所有人发私信取消发送按钮

	private Util util;

	/**
	 * Read from the intent's "parm" extra; "nearby" selects nearby mode.
	 */
	private String parm; // 页面判断，
}
