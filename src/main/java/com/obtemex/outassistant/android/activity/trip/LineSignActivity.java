/*
 * Shows a map at the device's position, turns that position into a street address, and lets the
 * logged-in user sign in on their active trip line from a popup over the map. init runs from
 * onCreate when the user is logged in and again on every onResume. It starts a location client
 * whose fixes reach MyLocationListenner, and the first fix is stored in the static
 * myLocationGeoPoint, centred on the map and reverse-geocoded. The search listener's
 * onGetAddrResult then writes the address into the popup and drops a flag overlay. The sign button
 * builds a TripSign from that address and point and runs TripSignHandlerTask with myhandler, whose
 * case for R.id.trip_sign_line opens the line's map screen.
 */
package com.obtemex.outassistant.android.activity.trip;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;
import com.obtemex.outassistant.android.task.TripSignHandlerTask;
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
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 进行线路签到
 * 
 */
public class LineSignActivity extends BaseActivity implements View.OnClickListener {

	private Util util;
	private String nowAddress = null;// 保存用户所在地址
	private Button signButton = null;
	private Button cancelButton = null;
	private MyLocationMapView mMapView = null;
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;
	MapApplication app = null;
	MKSearch mSearch = null;
	MKSearchListener mSearchListener = null;
	LocationData locData = null;
	/**
	 * Static, so it outlives this activity instance: a later launch starts with the previous point
	 * until a new first fix replaces it. It is null until a fix or a tap on the location layer
	 * sets it, and the sign button refuses to submit while it is null.
	 */
	static GeoPoint myLocationGeoPoint = null;
	LocationClient mLocClient;
	/**
	 * Created once per activity instance and registered again with each new LocationClient that
	 * init builds.
	 */
	MyLocationListenner myLocationListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	private PopupOverlay popmyLocation = null;
	boolean isRequest = false;
	/**
	 * True until the first fix arrives; only that fix (or a manual request) stores the point,
	 * recentres the map and triggers a reverse geocode, while later fixes only move the location
	 * marker.
	 */
	boolean isFirstLoc = true;
	/**
	 * Set in onDestroy so that fixes still arriving after the client stops are ignored by
	 * onReceiveLocation.
	 */
	boolean isLocationClientStop = false;
	private Drawable myLocationDrawable;// 我的位置图标

	TextView map_bubbleTitle;

	private View signPopView;// 弹出签到的view
	private ImageView changeTripLine;// 弹出签到view中的改变线路的按钮
	private TextView linenameTextView;//签到的线路名称
	private TextView nowAddressTextView;//显示用户为位置
	private EditText signtextEditText;//用户输入的位置信息
	private OverlayItem overlayItem = null;// 地图中每个图标的item信息
	/**
	 * Replaced on every reverse-geocode result.
	 */
	private MyItemizedOverlay mysignOverlay = null; // 地图中的显示用户位置信息的overlay

	/**
	 * Parsed from shared preferences in initPopView; a negative id means there is no active line,
	 * and the sign button shows a toast instead of submitting.
	 */
	private Long nowActiveLineId;
	private String nowActiveLineName;
	/**
	 * Holds the content that was submitted: the typed text, or the field's hint when nothing was
	 * typed.
	 */
	private String singContent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		util = new Util(this);
		setContentView(R.layout.trip_signline);
		// When the user is not logged in, init is skipped here, but onResume, which always follows
		// onCreate, still calls init.
		if (!User.isLogin) {
			util.userLogin();
		} else {
			init();
		}
	}

	private void init() {
		app = (MapApplication) this.getApplication();
		// The map manager lives on the application object, so only the first init call in the
		// process creates and initialises it, and every later call reuses it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapApplication.MyGeneralListener());
		}
		// The map listener registration and the search module below both take app.mBMapManager, so
		// the manager check above must run first.
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();

		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);

		// init runs again on every resume: the client of the previous run is stopped first.
		if (mLocClient != null)
			mLocClient.stop();
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 5000 ms asks for a fix every 5 seconds, and each fix is delivered to
		// onReceiveLocation.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// The overlay and the listener share the same locData object; the listener updates its
		// fields and hands it back with setData.
		myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		myLocationOverlay.enableCompass();
		mMapView.refresh();

		// Both move-finish and animation-finish stop the location client, so once the first fix's
		// animateTo completes, no more fixes arrive until the next init starts a new client.
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				mLocClient.stop();
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				// A tap that is not on a POI passes null and changes nothing; otherwise the map
				// pans to the POI and its name is shown.
				String title = "";
				if (mapPoiInfo != null) {
					title = mapPoiInfo.strText;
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

		// 搜索模块，也可去掉地图模块独立使用
		mSearch = new MKSearch();
		mSearchListener = new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					// Any non-zero error code or a missing result only shows the failure toast.
					util.showToast(R.string.tool_map_getaddress_fail);
					return;
				}
				// 将地图移动到第一个POI中心点
				if (res != null && res.getCurrentNumPois() > 0) {
					GeoPoint ptGeo = res.getAllPoi().get(0).pt;
					// 移动地图到第一个点
					mMapView.getController().animateTo(ptGeo);
					// E6 coordinates are integer microdegrees, and %f prints six decimals, so a
					// longitude of 116404000 shows as 116.404000.
					String strInfo = String.format("纬度：%f 经度：%f\r\n",
							ptGeo.getLatitudeE6() / 1e6,
							ptGeo.getLongitudeE6() / 1e6);
					strInfo += "\r\n附近有：";
					// Appends the name of every returned POI followed by a semicolon, for example
					// "A;B;".
					for (int i = 0; i < res.getAllPoi().size(); i++) {
						strInfo += res.getAllPoi().get(i).name
								+ ";";
					}
					util.showToast(strInfo);
				}

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On any non-zero error the toast is shown, and the address, popup and overlays
				// keep their previous values.
				if (error != 0) {
					util.showToast(R.string.bd_map_local_fail);
					return;
				}
				if (res.type == MKAddrInfo.MK_GEOCODE) {
					// 地理编码：通过地址检索坐标点
				}
				// Only reverse-geocode results change state; the geocode branch above is empty.
				if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					// 反地理编码：通过坐标点检索详细地址及周边poi
					nowAddress = res.strAddr;
					// nowAddress is set only here and is what the sign button sends as the
					// address; until a result arrives it stays null.
					nowAddressTextView.setText(nowAddress);

					overlayItem = new OverlayItem(res.geoPt, nowActiveLineName,
							"");
					// Each result builds a new overlay holding one flag item titled with the
					// active line name. The overlay is focused on that item and added on top of
					// the map's existing overlays.
					mysignOverlay = new MyItemizedOverlay(myLocationDrawable,
							mMapView, signPopView, popmyLocation, 0, 28, false);
					mysignOverlay.addItem(overlayItem);
					mysignOverlay.onFocusChanged(overlayItem);
					mMapView.getOverlays().add(mysignOverlay);
					mMapView.getController().animateTo(res.geoPt);
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
		};
		mSearch.init(app.mBMapManager, mSearchListener);

		// initPopView runs last because it needs mMapView to attach the popup, and its text views
		// must exist before asynchronous address results reach onGetAddrResult.
		initPopView();
	}

	/**
	 * Reads the active line name and id from shared preferences on every call, but inflates and
	 * wires the popup only while signPopView is null, so repeated init calls keep one popup and
	 * one set of listeners.
	 */
	private void initPopView() {
		// 获取地图上的标记的图标
		myLocationDrawable = this.getResources().getDrawable(
				R.drawable.redflag);

		// 获取用户当前登录线路信息
		nowActiveLineName = util
				.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINENAME");
		// The stored name "-1" marks no active line and is replaced by the no-active-line message
		// for display.
		if (nowActiveLineName.equalsIgnoreCase("-1")) {
			nowActiveLineName = util.getString(R.string.trip_sign_no_active_line);
		}
		String nowActiveLineIdString = util
				.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINEID");
		// The stored id is parsed as a number, so an id of -1 becomes a negative Long that the
		// sign button rejects.
		nowActiveLineId = new Long(nowActiveLineIdString);

		if (signPopView == null) {
			try {
				signPopView = getLayoutInflater().inflate(R.layout.sign_popup,
						null);
				signPopView.setClickable(true);

				// The popup becomes a child view of the map, anchored bottom-centre, rather than a
				// separate window.
				mMapView.addView(signPopView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
				linenameTextView = (TextView) signPopView
						.findViewById(R.id.map_bubbleTitle);
				nowAddressTextView = (TextView) signPopView
						.findViewById(R.id.now_address);
				signButton = (Button) (signPopView.findViewById(R.id.btn_sign));
				cancelButton = (Button) (signPopView
						.findViewById(R.id.btn_cancel));
				signtextEditText = (EditText) (signPopView
						.findViewById(R.id.pop_signtext));
				changeTripLine = (ImageView) signPopView
						.findViewById(R.id.change_tripname);

				// Choosing another line opens MyLinesActivity and finishes this activity, so
				// coming back here later goes through onCreate again.
				changeTripLine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(LineSignActivity.this,
									MyLinesActivity.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							Log.e("LineSignActivity return  MyLinesActivity is error!",
									e.toString());
						}
					}
				});
				
				// Checks run in order: login (whose branch also finishes this activity), then an
				// active line, then a known location. Only when all three pass is a TripSign built
				// and sent.
				signButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						util.hindInputMethod();
						if (!User.isLogin) {
							util.userLogin();
							finish();
						}else if(nowActiveLineId < 0){
							util.showToast(R.string.trip_sign_no_active_line);
						}else if(myLocationGeoPoint == null){
							util.showToast(R.string.bd_map_local_fail);
						} else {
							
							TripSign tripSign = new TripSign();
							tripSign.setAddress(nowAddress);
							// An empty field sends the hint text as the sign-in content.
							if(util.isEmpty(signtextEditText)){
								tripSign.setContent(signtextEditText.getHint().toString());
								singContent = signtextEditText.getHint().toString();
							}else{
								tripSign.setContent(util.getEditString(signtextEditText));
								singContent = util.getEditString(signtextEditText);
							}
							
							// myLocationGeoPoint is only set by a location fix (first fix or
							// manual request) or by tapping the location layer; without one the
							// check above says the location failed. E6 values are microdegrees,
							// for example 39915000 / 1e6 = 39.915.
							tripSign.setLatitude(String.valueOf(myLocationGeoPoint
									.getLatitudeE6() / 1e6));
							tripSign.setLongitude(String.valueOf(myLocationGeoPoint
									.getLongitudeE6() / 1e6));
							tripSign.setLineId(nowActiveLineId);
							tripSign.setUserId(User.userid);
							// The popup is hidden and a progress indicator is shown before the
							// task starts; myhandler cancels the progress when the result message
							// arrives.
							signPopView.setVisibility(View.GONE);
							showProgress();
							// Each click creates a new task that carries myhandler and
							// R.id.trip_sign_line, the message id the handler switches on.
							TripSignHandlerTask tripSigntask = new TripSignHandlerTask(
									myhandler, R.id.trip_sign_line, tripSign);
							if (tripSigntask.getStatus() == AsyncTask.Status.RUNNING) {
								tripSigntask.cancel(true);
								tripSigntask.execute();
							} else {
								tripSigntask.execute();
							}
						}
					}
				});

				// Cancelling only hides the popup; the typed text and the current address are
				// kept.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						util.hindInputMethod();
						signPopView.setVisibility(View.GONE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 处理回格键和返回键
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Backspace removes the last character of the sign text whatever view has focus and places
		// the cursor at the end; the key is still passed on to super.onKeyDown afterwards.
		if(keyCode == KeyEvent.KEYCODE_DEL){//启用回格键功能
			try {
				 String content = util.getEditString(signtextEditText);
				 if(content != null){
					 content = content.substring(0, content.length()-1);
				 }
				signtextEditText.setText(content);
				signtextEditText.setSelection(content.length());

			} catch (Exception e) {
				Log.e("LineSignActivity return  home is error!",e.toString());
			}
		}
		
		// Back opens the home screen and finishes this activity before the key also reaches
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回主页
			try {
				Intent intent = new Intent();
				intent.setClass(LineSignActivity.this, AppHome.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				Log.e("LineSignActivity return  home is error!",e.toString());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.trip_sign, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_return:
			try {
				// The home screen is opened by class name through util.changeMain.
				util.changeMain("com.obtemex.outassistant.android.activity.AppHome");
				finish();
			} catch (Exception e) {
				Log.e("MapWebViewActivity return  home is error!",e.toString());
			}
			break;
		case R.id.menu_sign:
			// 进行线路签到,首选进行逆地址解析
			try {
				// Menu sign-in reverse-geocodes the stored point; the popup address is filled only
				// when onGetAddrResult receives the result.
				mSearch.reverseGeocode(myLocationGeoPoint);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("LineSignActivity menu_sing action is error!",e.toString());
			}

			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location, marks the client as stopped so late fixes are dropped, and destroys the
		// map view; any exception during teardown is swallowed.
		try {
			// 退出时销毁定位
			if (mLocClient != null)
				mLocClient.stop();
			isLocationClientStop = true;
			// 使用 MapView 的地图需在界面activity 销毁时，调用MapView 的destroy()
			if (mMapView != null) {
				mMapView.destroy();
			}
		} catch (Exception e) {
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, and onCreate also calls it when the user is logged in. Each
		// run stops the previous LocationClient and creates a new one, overlay and search listener.
		init();
	}

	/**
	 * Location layer whose tap reverse-geocodes the current position instead of only showing it.
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mMapView) {
			super(mMapView);
		}

		@Override
		protected boolean dispatchTap() {// 点击定位图层时进行逆地址解析
			if (myLocationGeoPoint == null) {
				// With no stored point yet, one is built from the last fix in locData; for
				// example, a latitude of 30.5 becomes (int)(30.5 * 1e6) = 30500000 microdegrees.
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
			}
			mSearch.reverseGeocode(myLocationGeoPoint);
			return true;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one arriving after onDestroy, is dropped.
			if (location == null || isLocationClientStop)
				return;

			// Copies position, accuracy radius and direction into the shared locData before the
			// location layer is redrawn.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				// Centring here starts an animation, and when it finishes, mMapListener stops the
				// location client.
				mMapController.animateTo(myLocationGeoPoint);

				mSearch.reverseGeocode(myLocationGeoPoint);
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 处理handler
	 */
	Handler myhandler = new Handler() {
		// The handler is created with the activity, so its messages are handled on the main
		// thread. On the sign-in result it clears the progress indicator and opens
		// FootingBDMapViewActivity for the active line. It passes the id as text (12 becomes "12")
		// and "ShareLineActivity" as the Return_Activity extra. This activity is not finished.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_sign_line:// 线路签到返回的处理
				cancelProgress();
				Intent it = new Intent();
				it.setClass(LineSignActivity.this, FootingBDMapViewActivity.class);// 跳转到线路响应的签到界面
				it.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(nowActiveLineId));
				it.putExtra(FootingBDMapViewActivity.Return_Activity, "ShareLineActivity");
				startActivity(it);
				break;

			default:
				break;
			}
		};
	};
}
