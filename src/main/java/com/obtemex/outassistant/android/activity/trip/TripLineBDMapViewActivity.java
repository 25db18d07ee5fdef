/*
 * Shows a trip's route on a Baidu map and lets the user step through it, save it, or go back to
 * the screen that opened it. onCreate copies the trip fields from the launching Intent into static
 * fields, builds the map, location client and search listener, then starts a driving, walking or
 * transit search between the stored start and end points. The search listener draws the first
 * plan, keeps it in mRoute or mtransit, fills the step list and sets the previous/next buttons.
 * nodeClick and the list rows move nodeIndex over those steps and show each one in a popup. Saving
 * builds a TripLine from the same static fields and runs TripLineHandlerTask, whose reply arrives
 * in mHandler.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.mapbd.BMapUtil;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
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
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKCityListInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 行程线路显示类
 */

public class TripLineBDMapViewActivity extends BaseActivity implements OnClickListener {

	/**
	 * @param Return_Activity
	 *            返回编辑类
	 * @param app
	 *            MapApplication 百度地图应用接口类
	 * @param mMapView
	 *            百度地图MapView类
	 * @param mMapController
	 *            百度地图Controller类
	 * @param mMapListener
	 *            百度地图MapView监听类
	 * @param mSearch
	 *            百度地图MKSearch类
	 * @param mSearchListener
	 *            百度地图MKSearchListener类
	 * @param isSearchOK
	 *            是否查询成功判断
	 * @param popmyLocation
	 *            气泡类
	 * */

	public static String Return_Activity = "Return_Activity";
	/**
	 * Set in onCreate from util.getActivity(); being static, it keeps the activity of the most
	 * recently created instance.
	 */
	public static Activity activity = null;
	FrameLayout mMapViewContainer = null;
	/**
	 * Name of the calling screen, read from the Return_Activity extra. It is compared
	 * case-insensitively with "EditLineActivity" and "LineInfoActivity" to decide whether to
	 * search, whether to hide the save button, which menu to show and how back navigation works.
	 * initRoadDirectLayout reads it, so onCreate must set it before that call.
	 */
	private static String returnFlag = null;
	/**
	 * Trip fields copied from the Intent in onCreate; the save button writes them into a TripLine
	 * and the back paths send them back to the edit screen.
	 */
	public static String tripId, tripName = null, tripDesc = null,
			tripMode = null, tripStrat = null, tripEnd = null, tripCanjoin = null;
	public static String tripDateStart = null, tripDateEnd = null, tripIsShareFoot = null;
	MKMapViewListener mMapListener = null;
	MKSearchListener mSearchListener = null;
	MKSearch mSearch = null; // Baidu Search
	MyLocationMapView mMapView = null; // Baidu MapView
	View popupInfoSearch = null;
	/**
	 * Becomes true only when a route result succeeds and is cleared in onResume; the save button
	 * does nothing while it is false.
	 */
	boolean isSearchOK = false;
	private MapController mMapController = null;
	Button roadSearchButton;
	public static LinearLayout roadDirecthLayout, roaditemsistLayout, roadlistLayout;
	LinearLayout roadSearchLayout;
	// GpsLocation function
	LocationClient mLocClient; // 自定位类
	/**
	 * The three flags below steer MyLocationListenner: isRequest or isFirstLoc makes a fix
	 * recenter the map, and isLocationClientStop makes it ignore fixes once a driving route has
	 * been drawn.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	boolean isLocationClientStop = false;
	/**
	 * Shared by the location listener, which fills it, the location overlay, which draws it, and
	 * dispatchTap, which turns it into a GeoPoint.
	 */
	LocationData locData = null;
	MyLocationListenner myLocationListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	/**
	 * Route from the last driving or walking result; nodeClick, the list rows and the roadlists
	 * button read it.
	 */
	MKRoute mRoute = null; // 驾车路线对象
	/**
	 * Overlay from the last transit result; its items, not route steps, are what the transit list
	 * and node buttons index.
	 */
	TransitOverlay mtransit = null; // 公交线路覆盖层
	public static LayoutInflater inflater;
	// Button
	static ImageButton mode_driving_Btn, mode_walking_Btn, mode_bus_Btn;
	/**
	 * Index of the step or item currently shown. Driving and walking results set it to -1, so the
	 * first "next" lands on step 0; transit results set it to 0, so the first "next" lands on item
	 * 1.
	 */
	static int nodeIndex = -1; // 节点索引,供浏览节点时使用
	static ImageButton roadpre_Btn, roadnext_Btn, roadlists_Btn;
	private String roaditemtext;
	private TextView start_textView, end_textView, roadinfo_textView;
	private ImageView mode_icon_img;
	private Button btn_map_show, btn_line_save, btn_line_back;
	String roadSearch_Str = null;
	String roadSearch_End = null;
	boolean isRouteSearch = false; // 是否搜索
	// SearchType
	private static GeoPoint seachTyep_routeStart_GeoPoint = null;
	private static GeoPoint seachTyep_routeEnd_GeoPoint = null;
	/**
	 * Set from the first location fix or from a tap on the location marker; failed route searches
	 * recenter the map here.
	 */
	static GeoPoint myLocationGeoPoint = null;
	/**
	 * Travel mode compared with Constant.TRIP_MODE_DRIVING, TRIP_MODE_WALK and TRIP_MODE_BUS to
	 * pick the search, the list builder and the nodeClick branch.
	 */
	private static int mode = Constant.TRIP_MODE_DRIVING; // 交通方式
	MapApplication app = null;
	private PopupOverlay popmyLocation = null;
	private TextView popupText = null;
	private View viewCache = null;
	private UserVO user;
	private Util util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The map manager lives on the application object, so it is created only by the first
		// instance in a process and later instances reuse it.
		super.onCreate(savedInstanceState);
		// 使用地图sdk前需先初始化BMapManager.
		app = (MapApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MapApplication.MyGeneralListener());
		}
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		util = new Util(TripLineBDMapViewActivity.this);
		setContentView(R.layout.trip_line_mapview);
		activity = util.getActivity();
		user = Util.getUserVO();
		// Get Edit Activity Intent String
		Intent it = this.getIntent();
		// The info screen sends the mode as an int, the edit screen as a String (tripMode, which
		// is also passed back to the edit screen); mode takes whichever came.
		tripId = it.getStringExtra(MyLinesActivity.TRIP_ID);
		mode = it.getIntExtra(MyLinesActivity.TRIP_MODE, Constant.TRIP_MODE_DRIVING);
		tripName = it.getStringExtra(MyLinesActivity.TRIP_NAME);
		tripDesc = it.getStringExtra(MyLinesActivity.TRIP_REMARKS);
		tripMode = it.getStringExtra(MyLinesActivity.TRIP_MODE);
		// A String mode wins over the int one and must be a decimal integer for parseInt, e.g. "2"
		// gives mode 2. When no String was sent, tripMode is filled from the int, so the back
		// paths always have a mode string to send.
		if (tripMode != null) {
			mode = Integer.parseInt(tripMode);
		} else {
			tripMode = String.valueOf(mode);
		}
		tripStrat = it.getStringExtra(MyLinesActivity.TRIP_ADD_START);
		tripEnd = it.getStringExtra(MyLinesActivity.TRIP_ADD_END);
		tripCanjoin = it.getStringExtra(MyLinesActivity.TRIP_CAN_JOIN);
		returnFlag = it.getStringExtra(TripLineBDMapViewActivity.Return_Activity);
		tripDateStart = it.getStringExtra(MyLinesActivity.TRIP_DATE_START);
		tripDateEnd = it.getStringExtra(MyLinesActivity.TRIP_DATE_END);
		tripIsShareFoot = it.getStringExtra(MyLinesActivity.TRIP_SHARE_FOOT);
		// Init Layout
		initRoadDirectLayout();
		initPopView();
		// A search starts only when the caller is the edit or info screen and both addresses are
		// present; otherwise the map just shows the user's location.
		if (returnFlag.equalsIgnoreCase("EditLineActivity") || returnFlag.equalsIgnoreCase("LineInfoActivity")) {
			if (tripStrat != null && tripEnd != null) {
				// Both points come from the latitude extras through Util.getGeoPoint. They are
				// also kept in the static fields for the save button.
				seachTyep_routeStart_GeoPoint = Util.getGeoPoint(it.getStringExtra(MyLinesActivity.TRIP_START_LATITUDE));
				seachTyep_routeEnd_GeoPoint = Util.getGeoPoint(it.getStringExtra(MyLinesActivity.TRIP_END_LATITUDE));
				// Each plan node carries only a point; results arrive asynchronously in
				// mSearchListener's route callbacks.
				MKPlanNode stNode = new MKPlanNode();
				stNode.pt = seachTyep_routeStart_GeoPoint;
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = seachTyep_routeEnd_GeoPoint;
				util.hindInputMethod();
				// Transit (mode 1) searches a transit route, whose items the list and node buttons
				// step through.
				if (mode == Constant.TRIP_MODE_DRIVING) {
					mSearch.setDrivingPolicy(1);
					mSearch.drivingSearch(null, stNode, null, enNode);
				} else if (mode == Constant.TRIP_MODE_WALK) {
					mSearch.walkingSearch(null, stNode, null, enNode);
				} else if (mode == Constant.TRIP_MODE_BUS) {
					mSearch.transitSearch("", stNode, enNode);
				}
			}
		}
	}

	/**
	 * Inflates the bubble layout used for step popups and keeps its TextView in popupText;
	 * nodeClick and the list rows set its text and render it to a bitmap. The PopupOverlay is
	 * bound to mMapView, so this must run after the map view is looked up, and it is also
	 * published in MyLocationMapView.pop. Taps on the popup are ignored.
	 */
	private void initPopView() {
		viewCache = this.getLayoutInflater().inflate(R.layout.overlay_popup, null);
		popupText = (TextView) viewCache.findViewById(R.id.map_bubbleTitle);
		popupText.setBackgroundResource(R.drawable.bubble_background);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		popmyLocation = new PopupOverlay(mMapView, popListener);
		MyLocationMapView.pop = popmyLocation;
	}

	/**
	 * Wires the route panel, buttons and map view, starts the location client with its overlay,
	 * and creates the map and search listeners. The previous and next buttons go to nodeClick,
	 * while the list, show-map, save and back buttons go to this activity's onClick.
	 */
	private void initRoadDirectLayout() {
		OnClickListener nodeClickListener = new OnClickListener() {
			public void onClick(View v) {
				nodeClick(v);
			}
		};
		// 地图初始化
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapView.setClickable(true);
		mMapController = mMapView.getController();
		initPopView();
		roaditemsistLayout = (LinearLayout) findViewById(R.id.roaditems_list);
		roadlistLayout = (LinearLayout) findViewById(R.id.roadlist_layout);
		roadDirecthLayout = (LinearLayout) findViewById(R.id.direct_roads);
		roadlists_Btn = (ImageButton) findViewById(R.id.roadlists);
		roadlists_Btn.setOnClickListener(this);
		roadpre_Btn = (ImageButton) findViewById(R.id.roadpre);
		roadpre_Btn.setOnClickListener(nodeClickListener);
		roadnext_Btn = (ImageButton) findViewById(R.id.roadnext);
		roadnext_Btn.setOnClickListener(nodeClickListener);
		inflater = LayoutInflater.from(this);
		start_textView = (TextView) findViewById(R.id.start_textView);
		end_textView = (TextView) findViewById(R.id.end_textView);
		roadinfo_textView = (TextView) findViewById(R.id.roadinfo_textView);
		// ImageView
		mode_icon_img = (ImageView) findViewById(R.id.mode_icon_img);
		// Button
		btn_map_show = (Button) findViewById(R.id.btn_map_show);
		btn_line_save = (Button) findViewById(R.id.btn_linesave);
		btn_line_back = (Button) findViewById(R.id.btn_back);
		btn_map_show.setOnClickListener(this);
		btn_line_save.setOnClickListener(this);
		btn_line_back.setOnClickListener(this);
		mMapView.setSatellite(false);
		mMapView.setTraffic(false);
		mMapView.setFocusable(true);
		mMapView.invalidate();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		// Callers from the info screen only view the route, so the save button is removed.
		if (returnFlag.equalsIgnoreCase("LineInfoActivity")) {
			btn_line_save.setVisibility(View.GONE);
		}
		// Add Baidu Map GPS
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The overlay draws locData, which the listener refreshes on each fix.
		myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();

		/**
		 * 地图事件监听器
		 */
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				mLocClient.stop();
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				String title = "";
				// A null POI is ignored, so no toast appears.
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
		// The listener is registered with the application's shared manager.
		mMapView.regMapViewListener(app.mBMapManager, mMapListener);
		/**
		 * init
		 */
		mSearch = new MKSearch();
		mSearchListener = new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			// Address results come from the reverse geocode started in dispatchTap. Only a failure
			// is reported; both success branches are empty.
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					util.showToast(R.string.tool_map_getaddress_fail);
				} else {
					if (res.type == MKAddrInfo.MK_GEOCODE) {
					}
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					}
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_getaddress_fail);
					return;
				}

				if (res != null && res.getCurrentNumPois() > 0) {
					// 将poi结果显示到地图上
					GeoPoint ptGeo = res.getAllPoi().get(0).pt;
					mMapView.getController().animateTo(ptGeo);
					// 获取坐标信息
					String strInfo = String.format("纬度：%f 经度：%f\r\n", ptGeo.getLatitudeE6() / 1e6, ptGeo.getLongitudeE6() / 1e6);

					strInfo += "\r\n附近有：";
					for (int i = 0; i < res.getAllPoi().size(); i++) {
						strInfo += (res.getAllPoi().get(i).name) + ";";
					}
					util.showToast(strInfo);
				}

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// Once a driving result arrives, MyLocationListenner ignores further fixes so they
				// do not move the map away from the route.
				isLocationClientStop = true;
				// 错误号可参考MKEvent中的定义
				if (error == 4) {
					// 起点是否有歧义
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					// 终点是否有歧义
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					// 起点城市列表
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					// 终点城市列表
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;

				}
				// On failure the map returns to the last known location and no route state
				// changes.
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}

				// Only the first route of the first plan is drawn. Clearing the overlays also
				// removes the my-location overlay. The map zooms to the route's span, then centers
				// on its start.
				isSearchOK = true;
				RouteOverlay routeOverlay = new RouteOverlay(TripLineBDMapViewActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mRoute = res.getPlan(0).getRoute(0);
				// Starts before step 0, with previous disabled and next enabled, so the first
				// "next" press shows step 0.
				nodeIndex = -1;
				createRouteTextList(mRoute);
				roadDirecthLayout.setVisibility(View.VISIBLE);
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			/**
			 * 公交路线搜索
			 */
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error == 4) {
					// 起点是否有歧义
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					// 终点是否有歧义
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					// 起点城市列表
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					// 终点城市列表
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;
				}
				// Same failure handling as the driving result.
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}

				isSearchOK = true;
				TransitOverlay routeOverlay = new TransitOverlay(TripLineBDMapViewActivity.this, mMapView);
				// 此处仅展示一個方案作为示例
				routeOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mtransit = routeOverlay;
				// Starts at 0 because transit rows begin at item 1; the first "next" press moves
				// to item 1.
				nodeIndex = 0;
				createRouteTextListTransit(mtransit);
				roadDirecthLayout.setVisibility(View.VISIBLE);
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				if (error == 4) {
					// 起点是否有歧义
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					// 终点是否有歧义
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					// 起点城市列表
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					// 终点城市列表
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;
				}
				// Same failure handling as the driving result. Unlike driving, a walking result
				// leaves location updates on.
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}
				// Same drawing, step list and button setup as the driving result, with nodeIndex
				// reset to -1.
				isSearchOK = true;
				RouteOverlay routeOverlay = new RouteOverlay(TripLineBDMapViewActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上

				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mRoute = res.getPlan(0).getRoute(0);
				nodeIndex = -1;
				createRouteTextList(mRoute);
				roadDirecthLayout.setVisibility(View.VISIBLE);
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
		};
		// Binds the listener to the shared manager; searches started before this call would not
		// reach it.
		mSearch.init(app.mBMapManager, mSearchListener);
	}

	/**
	 * Rebuilds the step list from a driving or walking route: one row per step plus a separator
	 * line. Each row's text view gets the step index as its view id, so its click handler finds
	 * the step through v.getId(). For a 3-step route the rows read "1.", "2.", "3." with start,
	 * point and end icons. In a 1-step route, step 0 hits both branches and ends with the end
	 * icon.
	 */
	private void createRouteTextList(MKRoute route) {
		roaditemsistLayout.removeAllViews();
		roaditemtext = null;
		for (int i = 0; i < route.getNumSteps(); i++) {
			roaditemtext = roaditemtext == null ? (i + 1) + "." + route.getStep(i).getContent() + ";" : roaditemtext + (i + 1) + "."
					+ route.getStep(i).getContent() + ";";
			LinearLayout roaditemlayout = (LinearLayout) inflater.inflate(R.layout.tool_map_roaditem, null);
			final TextView roadtextView = (TextView) roaditemlayout.findViewById(R.id.roaditem_text);
			roadtextView.setId(i);
			ImageView roadimg = (ImageView) roaditemlayout.findViewById(R.id.roaditem_icon_img);
			if (i == 0) {
				// The icon is resized to 25 by 25 pixels, since LinearLayout.LayoutParams takes
				// pixels.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25, 25);
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_startpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_startpoint2);
			}
			if (i == route.getNumSteps() - 1) {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25, 25);
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_endpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_endpoint2);
			} else if (i < route.getNumSteps() && i > 0) {
				roadimg.setBackgroundResource(R.drawable.map_point);
			}
			roadtextView.setText((i + 1) + "." + route.getStep(i).getContent());
			roadtextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row switches back to the map, makes that step current, centers on
					// it and shows its text in the popup, then sets the buttons for the new
					// position.
					roadDirecthLayout.setVisibility(View.VISIBLE);
					roadlistLayout.setVisibility(View.GONE);
					nodeIndex = v.getId();
					mMapView.getController().animateTo(mRoute.getStep(v.getId()).getPoint());
					popupText.setText((v.getId() + 1) + "." + mRoute.getStep(v.getId()).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mRoute.getStep(v.getId()).getPoint(), 5);
					// Last step disables next, first step disables previous, and any step between
					// enables both.
					if (nodeIndex >= mRoute.getNumSteps() - 1) {
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
						roadnext_Btn.setEnabled(false);
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
						roadpre_Btn.setEnabled(true);
					} else if (nodeIndex <= 0) {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
						roadpre_Btn.setEnabled(false);
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
						roadnext_Btn.setEnabled(true);
					} else {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
						roadpre_Btn.setEnabled(true);
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
						roadnext_Btn.setEnabled(true);
					}
				}
			});
			roaditemsistLayout.addView(roaditemlayout);
			View view = new View(this);
			view.setBackgroundResource(R.drawable.spacing_line);
			roaditemsistLayout.addView(view);
		}

	}

	/**
	 * Rebuilds the list from a transit overlay, skipping its first and last items: for 5 items,
	 * rows "1.", "2.", "3." show items 1 to 3, with item 1 marked as start and item 3 as end. Row
	 * ids are overlay item indexes, so a tap maps straight back to mtransit.getItem.
	 */
	private void createRouteTextListTransit(TransitOverlay transit) {
		roaditemsistLayout.removeAllViews();
		roaditemtext = null;
		for (int i = 1; i < transit.getAllItem().size() - 1; i++) {
			roaditemtext = roaditemtext == null ? i + "." + transit.getItem(i).getTitle() + ";" : roaditemtext + i + "."
					+ transit.getItem(i).getTitle() + ";";
			LinearLayout roaditemlayout = (LinearLayout) inflater.inflate(R.layout.tool_map_roaditem, null);
			final TextView roadtextView = (TextView) roaditemlayout.findViewById(R.id.roaditem_text);
			roadtextView.setId(i);
			ImageView roadimg = (ImageView) roaditemlayout.findViewById(R.id.roaditem_icon_img);
			if (i == 1) {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25, 25);
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_startpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_startpoint2);
			}
			if (i == transit.getAllItem().size() - 2) {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25, 25);
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_endpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_endpoint2);
			} else if (i < transit.getAllItem().size() - 2 && i > 1) {
				roadimg.setBackgroundResource(R.drawable.map_point);
			}
			roadtextView.setText(i + "." + transit.getItem(i).getTitle());
			roadtextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					roadDirecthLayout.setVisibility(View.VISIBLE);
					roadlistLayout.setVisibility(View.GONE);
					nodeIndex = v.getId();
					// The popup shows the item's title without a number prefix, unlike the driving
					// and walking popups.
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mtransit.getItem(nodeIndex).getPoint(), 5);
					if (nodeIndex >= mtransit.getAllItem().size() - 2) {
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
						roadnext_Btn.setEnabled(false);
					} else if (nodeIndex <= 0) {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
						roadpre_Btn.setEnabled(false);
					} else {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
						roadpre_Btn.setEnabled(true);
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
						roadnext_Btn.setEnabled(true);
					}
				}
			});
			roaditemsistLayout.addView(roaditemlayout);
			View view = new View(this);
			view.setBackgroundResource(R.drawable.spacing_line);
			roaditemsistLayout.addView(view);
		}

	}

	/**
	 * 实现导航监听
	 */

	public void nodeClick(View v) {
		if (mode == Constant.TRIP_MODE_DRIVING || mode == Constant.TRIP_MODE_WALK) {
			// Does nothing before a route exists or when nodeIndex is out of range.
			if (nodeIndex < -1 || mRoute == null || nodeIndex >= mRoute.getNumSteps())
				return;
			/**
			 * 上一个节点
			 */
			if (roadpre_Btn.equals(v)) {
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
				// Stepping back from 1 to 0 skips the first branch and shows step 0 as "1." with
				// previous disabled. Stepping from 3 to 2 shows step 2 as "3.".
				nodeIndex--;
				if (nodeIndex >= 1) {
					mMapView.getController().animateTo(mRoute.getStep(nodeIndex).getPoint());
					popupText.setText((nodeIndex + 1) + "." + mRoute.getStep(nodeIndex).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mRoute.getStep(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex <= 0) {
					mMapView.getController().animateTo(mRoute.getStep(0).getPoint());
					popupText.setText("1." + mRoute.getStep(0).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mRoute.getStep(0).getPoint(), 5);
					roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
					roadpre_Btn.setEnabled(false);
				}

			}
			/**
			 * 下一个节点
			 */
			if (roadnext_Btn.equals(v)) {
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
				roadpre_Btn.setEnabled(true);
				// With 4 steps, moving from 2 to 3 reaches getNumSteps()-1, so the last step is
				// shown as "4." and next is disabled.
				nodeIndex++;
				if (nodeIndex < mRoute.getNumSteps() - 1) {
					mMapView.getController().animateTo(mRoute.getStep(nodeIndex).getPoint());
					popupText.setText((nodeIndex + 1) + "." + mRoute.getStep(nodeIndex).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mRoute.getStep(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex >= mRoute.getNumSteps() - 1) {
					mMapView.getController().animateTo(mRoute.getStep(mRoute.getNumSteps() - 1).getPoint());
					popupText.setText((mRoute.getNumSteps()) + "." + mRoute.getStep(mRoute.getNumSteps() - 1).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mRoute.getStep(mRoute.getNumSteps() - 1).getPoint(), 5);
					roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
					roadnext_Btn.setEnabled(false);
				}
			}
		}
		if (mode == Constant.TRIP_MODE_BUS) {
			// Same range guard as above, checked against the overlay's item count.
			if (nodeIndex < -1 || mtransit == null || nodeIndex >= mtransit.getAllItem().size())
				return;
			/**
			 * 上一个节点
			 */
			if (roadpre_Btn.equals(v)) {
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
				// At item 1 or below, the item is still shown, but previous is disabled because
				// item 1 is the first listed one.
				nodeIndex--;
				if (nodeIndex > 1) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mtransit.getItem(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex <= 1) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mtransit.getItem(nodeIndex).getPoint(), 5);
					roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
					roadpre_Btn.setEnabled(false);
				}

			}
			/**
			 * 下一个节点
			 */
			if (roadnext_Btn.equals(v)) {
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
				roadpre_Btn.setEnabled(true);
				// With 5 items, moving from 2 to 3 reaches size-2, the last listed item, so next
				// is disabled.
				nodeIndex++;
				if (nodeIndex < mtransit.getAllItem().size() - 2) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mtransit.getItem(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex >= mtransit.getAllItem().size() - 2) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), mtransit.getItem(nodeIndex).getPoint(), 5);
					roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
					roadnext_Btn.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Back from the edit screen restarts it with the trip's id, name, addresses and join flag, but
	 * without mode, remarks or dates, then finishes. Other callers get the default back handling.
	 * Exceptions are only logged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // ** when press
															// back
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK && returnFlag != null
					&& returnFlag.equalsIgnoreCase("EditLineActivity")) {
				Intent it = new Intent();
				it.setClass(this, EditLineActivity.class);
				if (tripId != null) {
					it.putExtra(MyLinesActivity.TRIP_ID, tripId);
				}
				it.putExtra(MyLinesActivity.TRIP_NAME, tripName);
				it.putExtra(MyLinesActivity.TRIP_ADD_START, tripStrat);
				it.putExtra(MyLinesActivity.TRIP_ADD_END, tripEnd);
				if (tripCanjoin != null)
					it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, tripCanjoin);
				startActivity(it);
				finish();
			}
		} catch (Exception ex) {
			Log.e("MapWebViewActivity return  home is error!", ex.toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/**
		 * 显示地图
		 */
		case R.id.btn_map_show:
			roadDirecthLayout.setVisibility(View.VISIBLE);
			roadlistLayout.setVisibility(View.GONE);
			break;
		/**
		 * 列出路线
		 */
		case R.id.roadlists: // show Roads List
			// The list header shows the addresses. For driving and walking it shows the route
			// distance divided by 1000 plus the unit string, e.g. 12345 gives "12.345". The panels
			// switch to the list only once a route exists for the current mode.
			start_textView.setText(tripStrat);
			end_textView.setText(tripEnd);
			if (mode == Constant.TRIP_MODE_DRIVING || mode == Constant.TRIP_MODE_WALK) {
				if (mRoute != null) {
					if (mode == Constant.TRIP_MODE_DRIVING)
						roadinfo_textView.setText((float) mRoute.getDistance() / 1000f + util.getString(R.string.distance_unit));
					if (mode == Constant.TRIP_MODE_WALK)
						roadinfo_textView.setText((float) mRoute.getDistance() / 1000f + util.getString(R.string.distance_unit));
					// Mode Set
					if (mode == Constant.TRIP_MODE_DRIVING)
						mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
					if (mode == Constant.TRIP_MODE_BUS)
						mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
					if (mode == Constant.TRIP_MODE_WALK)
						mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
					roadDirecthLayout.setVisibility(View.GONE);
					roadlistLayout.setVisibility(View.VISIBLE);
				}

			}
			// Transit shows a fixed label instead of a distance; the panels switch only after a
			// transit result.
			if (mode == Constant.TRIP_MODE_BUS) {
				if (mtransit != null) {
					roadinfo_textView.setText(util.getString(R.string.tool_map_mode_bus));
					// Mode Set
					if (mode == Constant.TRIP_MODE_DRIVING)
						mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
					if (mode == Constant.TRIP_MODE_BUS)
						mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
					if (mode == Constant.TRIP_MODE_WALK)
						mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
					roadDirecthLayout.setVisibility(View.GONE);
					roadlistLayout.setVisibility(View.VISIBLE);
				}

			}
			break;

		/**
		 * 保存行程
		 */
		case R.id.btn_linesave:
			// Saves only after a successful search since the last resume. Coordinates go back to
			// degree strings (39915000 gives "39.915"). A present tripId turns the request into an
			// update of that id, not a new line. The progress indicator stays up until mHandler
			// receives the task's reply.
			if (isSearchOK) {
				TripLine tripLine = new TripLine();
				tripLine.setEndAddress(tripEnd);
				tripLine.setTripName(tripName);
				tripLine.setStartAddress(tripStrat);
				tripLine.setManagerId(user.getId());
				tripLine.setDateStrat(tripDateStart);
				tripLine.setDateEnd(tripDateEnd);
				tripLine.setCanJoin(tripCanjoin);
				tripLine.setIsSharefoot(tripIsShareFoot);
				tripLine.setTripMode((long) mode);
				tripLine.setRemarks(tripDesc);
				tripLine.setStartLatitude(String.valueOf(seachTyep_routeStart_GeoPoint.getLatitudeE6() / 1E6));
				tripLine.setStartLongitude(String.valueOf(seachTyep_routeStart_GeoPoint.getLongitudeE6() / 1E6));
				tripLine.setEndLatitude(String.valueOf(seachTyep_routeEnd_GeoPoint.getLatitudeE6() / 1E6));
				tripLine.setEndLongitude(String.valueOf(seachTyep_routeEnd_GeoPoint.getLongitudeE6() / 1E6));
				int handlertype = R.id.trip_add_new_line;
				if (tripId != null) {
					tripLine.setId(new Long(tripId));
					handlertype = R.id.trip_update_line;
				}
				showProgress();
				TripLineHandlerTask tripLinetask = new TripLineHandlerTask(mHandler, handlertype, tripLine);
				if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
					tripLinetask.cancel(true);
					tripLinetask.execute();
				} else {
					tripLinetask.execute();
				}
			}
			break;
		/**
		 * 返回
		 */
		case R.id.btn_back:
			// Returns to the edit screen with every trip field, whatever the caller; dates are
			// added only when present.
			Intent it = new Intent();
			it.setClass(this, EditLineActivity.class);
			it.putExtra(MyLinesActivity.TRIP_ID, tripId);
			it.putExtra(MyLinesActivity.TRIP_NAME, tripName);
			it.putExtra(MyLinesActivity.TRIP_ADD_START, tripStrat);
			it.putExtra(MyLinesActivity.TRIP_ADD_END, tripEnd);
			it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, tripCanjoin);
			it.putExtra(MyLinesActivity.TRIP_SHARE_FOOT, tripIsShareFoot);
			it.putExtra(MyLinesActivity.TRIP_MODE, tripMode);
			it.putExtra(MyLinesActivity.TRIP_REMARKS, tripDesc);
			if (tripDateStart != null) {
				it.putExtra(MyLinesActivity.TRIP_DATE_START, tripDateStart);
			}
			if (tripDateEnd != null) {
				it.putExtra(MyLinesActivity.TRIP_DATE_END, tripDateEnd);
			}
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view must follow the activity's pause and resume.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Clears the search flag on every resume, so saving needs a route result that arrived
		// after the latest resume.
		isSearchOK = false;
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and releases the map; exceptions here are swallowed.
		super.onDestroy();
		try {
			if (mLocClient != null)
				mLocClient.stop();
			if (mMapView != null)
				mMapView.destroy();
		} catch (Exception exception) {
		}
	}

	/**
	 * 覆盖物,用于定位数据显示
	 */
	public class locationOverlay extends MyLocationOverlay {

		/**
		 * Location marker overlay. Tapping it reverse-geocodes the user's position, which reaches
		 * onGetAddrResult.
		 */
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Without a stored point, one is built from locData in E6 units: 39.915 times 1e6
			// gives 39915000.
			if (myLocationGeoPoint == null) {
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
			}
			mSearch.reverseGeocode(myLocationGeoPoint);
			return true;
		}
	}

	/**
	 * 定位函数,获取定位数据
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores null fixes and every fix after a driving result arrives.
			if (location == null || isLocationClientStop)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();

			// 更新图层数据执行刷新后生效
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
				// 移动地图到定位点
				mMapController.animateTo(myLocationGeoPoint);
				isRequest = false;
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		// The menu depends on the caller: edit and info get a back menu.
		if (returnFlag.equalsIgnoreCase("EditLineActivity"))
			menuInflater.inflate(R.menu.back, menu);
		if (returnFlag.equalsIgnoreCase("LineInfoActivity"))
			menuInflater.inflate(R.menu.back, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The menu's return item rebuilds the full edit-screen Intent for edit callers and simply
		// finishes for info callers; exceptions are only logged.
		switch (item.getItemId()) {
		case R.id.menu_return:
			try {
				if (returnFlag != null) {
					if (returnFlag.equalsIgnoreCase("EditLineActivity")) {
						Intent it = new Intent();
						it.setClass(this, EditLineActivity.class);
						it.putExtra(MyLinesActivity.TRIP_ID, tripId);
						it.putExtra(MyLinesActivity.TRIP_NAME, tripName);
						it.putExtra(MyLinesActivity.TRIP_ADD_START, tripStrat);
						it.putExtra(MyLinesActivity.TRIP_ADD_END, tripEnd);
						it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, tripCanjoin);
						it.putExtra(MyLinesActivity.TRIP_SHARE_FOOT, tripIsShareFoot);
						it.putExtra(MyLinesActivity.TRIP_MODE, tripMode);
						it.putExtra(MyLinesActivity.TRIP_REMARKS, tripDesc);
						if (tripDateStart != null) {
							it.putExtra(MyLinesActivity.TRIP_DATE_START, tripDateStart);
						}
						if (tripDateEnd != null) {
							it.putExtra(MyLinesActivity.TRIP_DATE_END, tripDateEnd);
						}
						startActivity(it);
						finish();
					}
					if (returnFlag.equalsIgnoreCase("LineInfoActivity")) {
						finish();
					}
				}
			} catch (Exception ex) {
				Log.e("MapWebViewActivity return  home is error!", ex.toString());
			}
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Receives TripLineHandlerTask's reply for both new and updated lines. msg.obj is read as a
	 * Long: 1 means success, which shows a toast, opens MyLinesActivity through util.changeMain
	 * and finishes. Any other value shows the failure toast. A null obj only hides the progress
	 * indicator.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case R.id.trip_add_new_line:
			case R.id.trip_update_line:
				cancelProgress();
				if (msg.obj != null) {
					if (((Long) msg.obj).longValue() == 1L) {
						util.showToast(R.string.trip_add_edit_line_success);
						util.changeMain(MyLinesActivity.class.getName());
						finish();
					} else {
						util.showToast(R.string.trip_add_edit_line_fail);
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
