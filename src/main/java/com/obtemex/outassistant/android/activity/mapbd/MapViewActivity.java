/*
 * Shows a map with the device's live position, place search by address, and driving, walking or
 * transit route planning with step-by-step browsing of the result. onCreate builds the panels and
 * the map, starts a location client that reports every 5000 ms, and registers one map listener and
 * one search listener. For a route, the submit button reads the start and end text, and
 * MapbdHandlerTask jobs look up the endpoints and post GeoPoints to myHandler. Once both endpoints
 * are set and isRouteSearch is true, myHandler runs the MKSearch call for the current mode. The
 * search listener draws the route, fills the step list, resets nodeIndex and sets the prev/next
 * buttons that nodeClick then drives. mode, nodeIndex, the endpoints and several buttons and
 * layouts are static, so they persist past this instance and are shared by every instance of the
 * activity.
 */
package com.obtemex.outassistant.android.activity.mapbd;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.mapbd.BMapUtil;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;
import com.obtemex.outassistant.android.task.MapbdHandlerTask;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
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
import java.util.HashMap;


/**
 * Handles clicks from the submit, mode, list, map-show and SMS buttons with one switch on the view
 * id. The prev/next buttons go to nodeClick through a separate listener instead.
 */
public class MapViewActivity extends BaseActivity implements OnClickListener {
	static final String TAG = "MapViewActivity";
	private Util util;
	private MapController mMapController = null;
	FrameLayout mMapViewContainer = null;
	MKMapViewListener mMapListener = null;
	MKSearchListener mSearchListener = null;
	LocationClient mLocClient;
	LocationData locData = null;
	MyLocationListenner myLocationListener = new MyLocationListenner();
	/**
	 * Draws locData as the position marker. Its tap handler reverse-geocodes the current point.
	 */
	locationOverlay myLocationOverlay = null;
	/**
	 * Replaced with a new marker overlay on each geocode result. The old overlays stay on the map
	 * until a route result or the my-location menu clears the overlay list.
	 */
	private static MyItemizedOverlay myOverlay = null;
	/**
	 * The single popup bubble used for geocode results, the tapped position's address and route
	 * steps. createPaopao also hands it to MyLocationMapView.pop.
	 */
	private PopupOverlay popmyLocation = null;
	private TextView popupText = null;
	private View popView = null;
	private MKOfflineMap mOffline = null;
	MKSearch mSearch = null;
	MyLocationMapView mMapView = null;
	View popupInfoSearch = null;
	/**
	 * Set by the my-location menu so that the next accepted fix recentres the map. The listener
	 * clears it after that fix.
	 */
	boolean isRequest = false;
	/**
	 * Makes the first accepted fix recentre the map. It becomes false after any fix that is not
	 * ignored.
	 */
	boolean isFirstLoc = true;
	/**
	 * While true, onReceiveLocation drops every fix. It is set on pause, destroy and while a place
	 * search runs, and cleared on resume and by the my-location menu.
	 */
	boolean isLocationClientStop = false;
	/**
	 * Popup offsets passed to MyItemizedOverlay. distanceY is also the offset for the geocode
	 * popup.
	 */
	int distanceX = 0;
	int distanceY = 45;
	private static String myLocationAddress = null;
	/**
	 * Last recentred position in microdegrees, for example a latitude of 39.915 is stored as
	 * 39915000. It is the default route start and the fallback point the map animates to after
	 * failures.
	 */
	static GeoPoint myLocationGeoPoint = null;
	/**
	 * Route endpoints. myHandler starts a search only when both are non-null. Both are cleared
	 * after every successful route and when the route-plan or search menu is chosen.
	 */
	private static GeoPoint seachTyep_routeStart_GeoPoint = null;
	private static GeoPoint seachTyep_routeEnd_GeoPoint = null;
	/**
	 * One of "driving", "walking" or "busing". It picks the search call in myHandler and decides
	 * whether nodeClick steps through mRoute or mtransit.
	 */
	private static String mode = "driving";
	public static LinearLayout roadDirecthLayout = null;
	public static LinearLayout roadlistLayout = null;
	LinearLayout roadSearchLayout = null;
	/**
	 * Index of the step shown on the map. Driving and walking results set it to -1, so the first
	 * "next" lands on step 0. Transit results set it to 0.
	 */
	static int nodeIndex = -1;
	/**
	 * The first route of the first plan from the last driving or walking result. nodeClick and the
	 * list click handlers read its steps.
	 */
	MKRoute mRoute = null;
	TransitOverlay mtransit = null;
	/**
	 * Start and end labels shown in the route list header. roadSearch_Str holds a fixed label
	 * string when the start field is empty.
	 */
	String roadSearch_Str = null;
	String roadSearch_End = null;
	/**
	 * Gate for myHandler's route search. Submit sets it and the route-plan menu clears it, so
	 * endpoints resolved after the menu is opened do not start a search by themselves.
	 */
	boolean isRouteSearch = false;
	Button roadSearchButton = null;
	EditText startEditText = null;
	EditText endEditText = null;
	public static LayoutInflater inflater = null;
	public static LinearLayout roaditemsistLayout = null;
	static ImageButton roadpre_Btn = null;
	static ImageButton roadnext_Btn = null;
	static ImageButton roadlists_Btn = null;
	static ImageButton mode_driving_Btn = null;
	static ImageButton mode_bus_Btn = null;
	static ImageButton mode_walking_Btn = null;
	private TextView start_textView = null;
	private TextView end_textView = null;
	private TextView roadinfo_textView = null;
	/**
	 * All steps joined as "1.A;2.B;", built with the step list and sent as the SMS body.
	 */
	private String roaditemtext = null;
	private String query;
	private ImageView mode_icon_img = null;
	private Button btn_map_show;
	private Button btn_sms_send;
	MapApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is created once and stored on MapApplication, so later activities reuse
		// it. It is set up before setContentView inflates the layout that holds the map view.
		app = (MapApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapApplication.MyGeneralListener());
		}
		util = new Util(this);
		setContentView(R.layout.tool_map);
		// Both helpers only bind views and listeners. They must run after setContentView and
		// before any route result touches roadDirecthLayout or the prev/next buttons.
		initRoadSearchLayout();
		initRoadDirectLayout();
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		// Needs mMapView, so it runs after the view lookup. It must also run before any location
		// fix arrives, because the listener hides popView.
		createPaopao();
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myLocationListener);
		// Asks for bd09ll coordinates every 5000 ms. Fixes keep arriving until the client is
		// stopped or isLocationClientStop filters them out.
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// locData is shared with the listener, which mutates it and re-sets it on this overlay for
		// each fix.
		myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
		// Stopping the location client after the user pans or an animation ends keeps later fixes
		// from pulling the map back. The my-location menu starts the client again.
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				mLocClient.stop();
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				// Tapping a labelled map POI centres the map on it and toasts its name.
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
		mSearch = new MKSearch();
		// Receives the results of the MKSearch calls in this file: geocode from onResume,
		// reverseGeocode from the position marker, and the three route searches started in
		// myHandler.
		mSearchListener = new MKSearchListener() {
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On failure, a message is posted to myHandler, which toasts and recentres the map
				// on myLocationGeoPoint.
				if (error != 0) {
					Message message = myHandler.obtainMessage();
					message.what = R.id.tool_map_search_fail;
					message.obj = null;
					myHandler.sendMessage(message);
					return;
				} else {
					// A forward geocode adds a marker with the address, shows it in the popup and
					// centres the map there.
					if (res.type == MKAddrInfo.MK_GEOCODE) {
						myOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.icon_marka),mMapView,popView,popmyLocation,distanceX,
											distanceY,false);
						OverlayItem overlayItem_cocode = new OverlayItem(res.geoPt,res.strAddr, res.strAddr);
						popupText.setText(res.strAddr);
						popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),res.geoPt,distanceY);
						myOverlay.addItem(overlayItem_cocode);
						mMapView.getOverlays().add(myOverlay);
						mMapView.getController().animateTo(res.geoPt);
						mMapView.refresh();
					}
					// A reverse geocode from tapping the position marker shows the address above
					// myLocationGeoPoint with a vertical offset of 8.
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
						String address = res.strAddr;
						popupText.setText(address);
						popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText), myLocationGeoPoint, 8);
					}
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Returns when there is an error or no POIs. Otherwise it centres on the first POI
				// and toasts its coordinates converted from microdegrees, for example 39915000 /
				// 1E6 = 39.915, then every POI name followed by ";".
				if (error != 0 || res == null) {
					return;
				}
				if (res == null || res == null || res.getCurrentNumPois() <= 0) {
					return;
				}
				GeoPoint ptGeo = new GeoPoint(res.getAllPoi().get(0).pt.getLatitudeE6(), res.getAllPoi().get(0).pt.getLongitudeE6());
				mMapView.getController().animateTo(ptGeo);
				String strInfo = String.format("纬度：%f 经度：%f\r\n",
						res.getAllPoi().get(0).pt.getLatitudeE6() / 1E6,
						res.getAllPoi().get(0).pt.getLongitudeE6() / 1E6);
				strInfo += "\r\n附近有：";
				for (int i = 0; i < res.getAllPoi().size(); i++) {
					strInfo += (res.getAllPoi().get(i).name) + ";";
				}
				util.showToast(strInfo);
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// The overlay list is cleared first, including the position marker. The map then
				// holds only the route until the my-location menu puts the marker back.
				mMapView.getOverlays().clear();
				mMapView.refresh();
				if (error == 4) {
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;
				}
				// On failure a toast is shown and the map returns to the current position. The
				// endpoints stay set in this case.
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(MapViewActivity.this, mMapView);
				// Only the first route of the first plan is drawn and browsed.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// Zooms to the route's extent first, then centres on the start, so the whole route
				// is visible.
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mRoute = res.getPlan(0).getRoute(0);
				// -1 means "before step 0", so the first next press shows step 1 of the list.
				nodeIndex = -1;
				createRouteTextList(mRoute);
				roadDirecthLayout.setVisibility(View.VISIBLE);
				// Clearing both endpoints means a later myHandler message cannot start another
				// search until both are looked up again.
				seachTyep_routeStart_GeoPoint = null;
				seachTyep_routeEnd_GeoPoint = null;
				// Prev starts disabled and next enabled, matching nodeIndex -1.
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				mMapView.getOverlays().clear();
				mMapView.refresh();
				if (error == 4) {
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;
				}
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}
				// The transit overlay's items include a start and an end marker around the stops.
				// createRouteTextListTransit and nodeClick rely on that layout.
				TransitOverlay routeOverlay = new TransitOverlay(MapViewActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mtransit = routeOverlay;
				// Item 0 is the start marker, so browsing begins there. The list rows start at
				// item 1.
				nodeIndex = 0;
				createRouteTextListTransit(mtransit);		
				roadDirecthLayout.setVisibility(View.VISIBLE);
				seachTyep_routeStart_GeoPoint = null;
				seachTyep_routeEnd_GeoPoint = null;
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				// Same flow as the driving result, using the walking plan.
				mMapView.getOverlays().clear();
				mMapView.refresh();
				if (error == 4) {
					ArrayList<MKPoiInfo> mStartPoiList = res.getAddrResult().mStartPoiList;
					ArrayList<MKPoiInfo> mEndPoiList = res.getAddrResult().mEndPoiList;
					ArrayList<MKCityListInfo> mStartCityList = res.getAddrResult().mStartCityList;
					ArrayList<MKCityListInfo> mEndCityList = res.getAddrResult().mEndCityList;
				}
				if (error != 0 || res == null) {
					util.showToast(R.string.tool_map_roadsearch_fail);
					mMapController.animateTo(myLocationGeoPoint);
					return;
				}

				RouteOverlay routeOverlay = new RouteOverlay(MapViewActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				mRoute = res.getPlan(0).getRoute(0);
				nodeIndex = -1;
				createRouteTextList(mRoute);
				roadDirecthLayout.setVisibility(View.VISIBLE);
				seachTyep_routeStart_GeoPoint = null;
				seachTyep_routeEnd_GeoPoint = null;
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
		};
		mSearch.init(app.mBMapManager, mSearchListener);
	}

	/**
	 * Builds the bubble shared by every popup. popupText is rendered to a bitmap each time a popup
	 * is shown, so its current text and background decide what appears.
	 */
	public void createPaopao() {
		popView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
		popupText = (TextView) popView.findViewById(R.id.map_bubbleTitle);
		popupText.setBackgroundResource(R.drawable.bubble_background);
		popView.setClickable(true);
		mMapView.addView(popView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, null,81));
		// The inflated view stays hidden. Popups draw bitmaps of popupText through popmyLocation
		// instead.
		popView.setVisibility(View.GONE);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		this.popmyLocation = new PopupOverlay(mMapView, popListener);
		// MyLocationMapView reads this static field, so it points at the popup of the most
		// recently created activity.
		MyLocationMapView.pop = this.popmyLocation;
	}

	/**
	 * Binds the route search panel: the submit button, the two address fields and the driving and
	 * walking mode buttons.
	 */
	private void initRoadSearchLayout() {
		roadSearchLayout = (LinearLayout) findViewById(R.id.roadSearch_layout);
		roadSearchButton = (Button) findViewById(R.id.btn_submit);
		roadSearchButton.setOnClickListener(this);

		startEditText = (EditText) findViewById(R.id.start_address);
		endEditText = (EditText) findViewById(R.id.end_address);

		// When the end field gains focus, a non-empty start is geocoded in the background. Its
		// result reaches myHandler as tool_map_searchroad_start, so the start point may be ready
		// before submit.
		endEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (util.isEmpty(startEditText)) {
						roadSearch_Str = util.getString(R.string.tool_map_roadsearch_start);
					} else {
						roadSearch_Str = util.getEditString(startEditText);
						MapbdHandlerTask task = new MapbdHandlerTask(app,myHandler, R.id.tool_map_searchroad_start,roadSearch_Str);
						if (task.getStatus() == Status.RUNNING) {
							task.cancel(true);
							task.execute();
						} else {
							task.execute();
						}
					}
				}
			}
		});

		mode_driving_Btn = (ImageButton) findViewById(R.id.mode_driving);
		mode_driving_Btn.setOnClickListener(this);
		mode_walking_Btn = (ImageButton) findViewById(R.id.mode_walking);
		mode_walking_Btn.setOnClickListener(this);
	}

	/**
	 * Prev and next go to nodeClick. The list, map-show and SMS buttons go to this activity's
	 * onClick.
	 */
	private void initRoadDirectLayout() {
		OnClickListener nodeClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				nodeClick(v);
			}
		};

		roaditemsistLayout = (LinearLayout) findViewById(R.id.roaditems_list);
		roadlistLayout = (LinearLayout) findViewById(R.id.roadlist_layout);
		roadDirecthLayout = (LinearLayout) findViewById(R.id.direct_roads);

		roadlists_Btn = (ImageButton) findViewById(R.id.roadlists);
		roadlists_Btn.setOnClickListener(this);
		roadpre_Btn = (ImageButton) findViewById(R.id.roadpre);
		roadpre_Btn.setOnClickListener(nodeClickListener);
		roadnext_Btn = (ImageButton) findViewById(R.id.roadnext);
		roadnext_Btn.setOnClickListener(nodeClickListener);
		// Static inflater used by both list builders to create step rows.
		inflater = LayoutInflater.from(this);
		start_textView = (TextView) findViewById(R.id.start_textView);
		end_textView = (TextView) findViewById(R.id.end_textView);
		roadinfo_textView = (TextView) findViewById(R.id.roadinfo_textView);
		mode_icon_img = (ImageView) findViewById(R.id.mode_icon_img);
		btn_map_show = (Button) findViewById(R.id.btn_map_show);
		btn_sms_send = (Button) findViewById(R.id.btn_sms_send);
		btn_map_show.setOnClickListener(this);
		btn_sms_send.setOnClickListener(this);
	}

	/**
	 * Rebuilds the step list for a driving or walking route, with one row and one spacer line per
	 * step. For example, 3 steps give rows "1.", "2." and "3.", with start, dot and end icons, and
	 * roaditemtext "1.A;2.B;3.C;".
	 */
	private void createRouteTextList(MKRoute route) {
		roaditemsistLayout.removeAllViews();
		LinearLayout roaditemlayout = null;
		ImageView roadimg = null;
		roaditemtext = null;
		for (int i = 0; i < route.getNumSteps(); i++) {
			if (roaditemtext == null) {
				roaditemtext = (i + 1) + "." + route.getStep(i).getContent()	+ ";";
			} else {
				roaditemtext = roaditemtext + (i + 1) + "."	+ route.getStep(i).getContent() + ";";
			}
			roaditemlayout = (LinearLayout) inflater.inflate(R.layout.tool_map_roaditem, null);	
			TextView roadtextView = (TextView) roaditemlayout.findViewById(R.id.roaditem_text);
			// The row's view id is set to the step index. The click handler gets the index back
			// through getId.
			roadtextView.setId(i);
			roadimg = (ImageView) roaditemlayout.findViewById(R.id.roaditem_icon_img);
			if (i == 0) {
				LayoutParams p = new LayoutParams(25, 25); 
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_startpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_startpoint2);
			}
			// For a one-step route both checks match row 0, and the end icon overwrites the start
			// icon.
			if (i == route.getNumSteps() - 1) {
				LayoutParams p = new LayoutParams(25, 25); 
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
					roadDirecthLayout.setVisibility(View.VISIBLE);
					roadlistLayout.setVisibility(View.GONE);
					// Jumps straight to the tapped step and sets prev/next by position. For
					// example, with 5 steps, tapping id 4 (4 >= 4) disables next and enables prev.
					nodeIndex = v.getId();
					mMapView.getController().animateTo(mRoute.getStep(v.getId()).getPoint());
					popupText.setText((v.getId() + 1) + "."	+ mRoute.getStep(v.getId()).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mRoute.getStep(v.getId()).getPoint(),5);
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
	 * Builds the transit list from overlay items 1 to size-2 and numbers rows by item index. For
	 * example, 6 items give rows 1 to 4, with row 1 marked as start and row 4 as end.
	 */
	private void createRouteTextListTransit(TransitOverlay transit) {
		roaditemsistLayout.removeAllViews();
		LinearLayout roaditemlayout = null;
		ImageView roadimg = null;
		roaditemtext = null;
		// the first and last items are the start and end markers
		for (int i = 1; i < transit.getAllItem().size() - 1; i++) {
			if (roaditemtext == null) {
				roaditemtext =  i + "." + transit.getItem(i).getTitle()+ ";";
			} else {
				roaditemtext = roaditemtext + i + "."+ transit.getItem(i).getTitle() + ";";
			}
			roaditemlayout = (LinearLayout) inflater.inflate(R.layout.tool_map_roaditem, null);	
			TextView roadtextView = (TextView) roaditemlayout.findViewById(R.id.roaditem_text);
			roadtextView.setId(i);
			roadimg = (ImageView) roaditemlayout.findViewById(R.id.roaditem_icon_img);
			if (i == 1) {
				LayoutParams p = new LayoutParams(25, 25); 
				roadimg.setLayoutParams(p);
				roadimg.setImageResource(R.drawable.ic_maps_startpoint2);
				roadimg.setBackgroundResource(R.drawable.ic_maps_startpoint2);
			}
			if (i == transit.getAllItem().size() - 2) {
				LayoutParams p = new LayoutParams(25, 25); 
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
					// The row id is the overlay item index, so nodeIndex points directly at
					// mtransit's items.
					nodeIndex = v.getId();
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
							mtransit.getItem(nodeIndex).getPoint(), 5);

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
	 * Moves nodeIndex one step back or forward depending on which button was tapped. It then
	 * centres the map on that step, shows it in the popup and sets the buttons at either end.
	 * Walking and driving use mRoute steps. "busing" uses mtransit items.
	 */
	public void nodeClick(View v) {
		if (mode.equalsIgnoreCase("walking") || mode.equalsIgnoreCase("driving")) {
			// Returns when there is no route or the index is outside -1 to numSteps-1.
			if (nodeIndex < -1 || mRoute == null || nodeIndex >= mRoute.getNumSteps())
				return;
			if (roadpre_Btn.equals(v)) {
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
				// Stepping back from 1 gives 0, which falls to the clamp below. It shows "1.<step
				// 0>" and disables prev.
				nodeIndex--;
				if (nodeIndex >= 1) {
					mMapView.getController().animateTo(mRoute.getStep(nodeIndex).getPoint());
					popupText.setText(nodeIndex + 1 + "."+ mRoute.getStep(nodeIndex).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mRoute.getStep(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex <= 0) {
					mMapView.getController().animateTo(mRoute.getStep(0).getPoint());
					// The popup background set here stays on popupText for every later popup.
					popupText.setBackgroundResource(R.drawable.popup);
					popupText.setText("1." + mRoute.getStep(0).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mRoute.getStep(0).getPoint(), 5);
					roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
					roadpre_Btn.setEnabled(false);
				}
			}
			if (roadnext_Btn.equals(v)) {
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
				roadpre_Btn.setEnabled(true);
				// From -1 the first press gives 0 and shows "1.<step 0>". For example, with 3
				// steps the presses go -1→0→1→2, and reaching 2 (numSteps-1) shows "3.<last>" and
				// disables next.
				nodeIndex++;
				if (nodeIndex < mRoute.getNumSteps() - 1) {
					mMapView.getController().animateTo(mRoute.getStep(nodeIndex).getPoint());
					popupText.setText(nodeIndex + 1 + "."+ mRoute.getStep(nodeIndex).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mRoute.getStep(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex >= mRoute.getNumSteps() - 1) {
					mMapView.getController().animateTo(mRoute.getStep(mRoute.getNumSteps() - 1).getPoint());
					popupText.setText(mRoute.getNumSteps() + "."+ mRoute.getStep(mRoute.getNumSteps() - 1).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mRoute.getStep(mRoute.getNumSteps() - 1).getPoint(), 5);
					roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
					roadnext_Btn.setEnabled(false);
				}
			}
		}
		// Transit browsing works on overlay items instead of route steps. It runs only while
		// nodeIndex is from -1 to size-1.
		if (mode.equalsIgnoreCase("busing") && nodeIndex >= -1 && mtransit != null	&& nodeIndex < mtransit.getAllItem().size()) {
			if (roadpre_Btn.equals(v)) {
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
				roadnext_Btn.setEnabled(true);
				nodeIndex--;
				if (nodeIndex > 2) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mtransit.getItem(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex <= 1) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mtransit.getItem(nodeIndex).getPoint(), 5);
					roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
					roadpre_Btn.setEnabled(false);
				}
			}
			// Next re-enables prev, increments nodeIndex and moves the map to that item.
			if (roadnext_Btn.equals(v)) {
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
				roadpre_Btn.setEnabled(true);
				nodeIndex++;
				if (nodeIndex < mtransit.getAllItem().size() - 3) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mtransit.getItem(nodeIndex).getPoint(), 5);
				}
				if (nodeIndex <= mtransit.getAllItem().size() - 2) {
					mMapView.getController().animateTo(mtransit.getItem(nodeIndex).getPoint());
					popupText.setText(mtransit.getItem(nodeIndex).getTitle());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),mtransit.getItem(nodeIndex).getPoint(), 5);
					roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
					roadnext_Btn.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_map_show:
			roadDirecthLayout.setVisibility(View.VISIBLE);
			roadlistLayout.setVisibility(View.GONE);
			break;
		// Sends the joined step text as SMS_CONTENT to an activity started by action name with
		// request code 0.
		case R.id.btn_sms_send:
			roadDirecthLayout.setVisibility(View.VISIBLE);
			roadlistLayout.setVisibility(View.GONE);
			Intent intent = new Intent("com.obtemex.outassistant.android.activity.tool.SMSSendActivity");
			intent.putExtra("SMS_CONTENT", roaditemtext );
			this.startActivityForResult(intent, 0);
			break;
		// Only mode and the button backgrounds change. The new mode applies to the next search
		// started by myHandler.
		case R.id.mode_driving:
			mode = "driving";
			mode_driving_Btn.setBackgroundResource(R.drawable.mode_driving_on);
			mode_walking_Btn.setBackgroundResource(R.drawable.roadsearch_mode_walk);
			break;
		case R.id.mode_walking:
			mode = "walking";
			mode_walking_Btn.setBackgroundResource(R.drawable.mode_walk_on2);
			mode_driving_Btn.setBackgroundResource(R.drawable.roadsearch_mode_driving);
			break;
		// An empty start uses the current position and a fixed label. Otherwise the start point is
		// cleared, so myHandler geocodes the start text after the end result arrives.
		case R.id.btn_submit:
			isRouteSearch = true;
			if (util.isEmpty(startEditText)) {
				roadSearch_Str = util.getString(R.string.tool_map_roadsearch_start);
				seachTyep_routeStart_GeoPoint = myLocationGeoPoint;
			} else {
				roadSearch_Str = util.getEditString(startEditText);
				seachTyep_routeStart_GeoPoint = null;
			}
			if (util.isEmpty(endEditText)) {
				// An empty end field shows a message and ends the submit without starting any
				// lookup.
				util.showEmpty(endEditText,R.string.tool_map_roadsearch_end_null);
				return;
			} else {
				roadSearch_End = util.getEditString(endEditText);
			}
			if (!Util.testNet()) {
				util.showNetNull();
				return;
			}
			// The end point is looked up again from the current text at each submit. Its result
			// reaches myHandler, which starts the route search.
			seachTyep_routeEnd_GeoPoint = null;
			if (seachTyep_routeEnd_GeoPoint == null) {
					MapbdHandlerTask task = new MapbdHandlerTask(app,myHandler, R.id.tool_map_searchroad_end,roadSearch_End);
					if (task.getStatus() == Status.RUNNING) {
						task.cancel(true);
						task.execute();
					} else {
						task.execute();
					}
			}
			break;
		// Fills the list header and switches from the direction bar to the full step list. For
		// driving and walking the distance is divided by 1000, so 12500 shows as 12.5 with the
		// unit string.
		case R.id.roadlists:
			if (mode.equalsIgnoreCase("walking")	|| mode.equalsIgnoreCase("driving")) {
				if (mRoute != null) {
					start_textView.setText(roadSearch_Str);
					end_textView.setText(roadSearch_End);
					if (mode.equalsIgnoreCase("driving")) {
						roadinfo_textView.setText(util.getString(R.string.tool_map_mode_drving)+ " " + (mRoute.getDistance() / 1000f)	+ util.getString(R.string.distance_unit));
					}
					if (mode.equalsIgnoreCase("walking")) {
						roadinfo_textView.setText(util.getString(R.string.tool_map_mode_walk) + " "+ (mRoute.getDistance() / 1000f)	+ util.getString(R.string.distance_unit));
					}
					if (mode.equalsIgnoreCase("driving")) {
						mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
					}
					if (mode.equalsIgnoreCase("busing")) {
						mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
					}
					if (mode.equalsIgnoreCase("walking")) {
						mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
					}
					roadDirecthLayout.setVisibility(View.GONE);
					roadlistLayout.setVisibility(View.VISIBLE);
				}
			}
			// For transit the header shows the transit label only, with no distance.
			if (mode.equalsIgnoreCase("busing") && mtransit != null) {
				start_textView.setText(roadSearch_Str);
				end_textView.setText(roadSearch_End);
				roadinfo_textView.setText(util.getString(R.string.tool_map_mode_bus));
				if (mode.equalsIgnoreCase("driving")) {
					mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
				}
				if (mode.equalsIgnoreCase("busing")) {
					mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
				}
				if (mode.equalsIgnoreCase("walking")) {
					mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
				}
				roadDirecthLayout.setVisibility(View.GONE);
				roadlistLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the system search UI with no preset text. Returning true marks the request as handled.
	 */
	@Override
	public boolean onSearchRequested() {
		startSearch(null, false, null, false);
		return true;
	}

	@Override
	protected void onPause() {
		// Fixes are dropped while paused. The location client itself keeps running.
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Fixes are accepted again on resume unless a search intent below turns them off.
		isLocationClientStop = false;
		mMapView.onResume();
		super.onResume();
		Intent intent = getIntent();
		// A search launched through onSearchRequested returns as an ACTION_SEARCH intent. Its
		// geocode result is handled in onGetAddrResult with type 0. The action is then cleared, so
		// a later resume does not search again.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			intent.setAction(null);
			// The query is saved to recent suggestions. The keyboard is hidden and fixes are
			// ignored, so the map stays on the search result.
			query = intent.getStringExtra(SearchManager.QUERY);
			if (Util.testNet()) {
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
						MapViewActivity.this,
						"com.obtemex.outassistant.android.map.SearchSuggestionProvider",
						1);
				suggestions.saveRecentQuery(query, null);
				util.hindInputMethod();
				isLocationClientStop = true;
				// Geocodes the query with an empty city. The result arrives in onGetAddrResult.
				mSearch.geocode(query, "");
			} else {
				util.showNetNull();
			}
		}
	}

	/**
	 * Stops the location client and destroys the map view. Any exception during cleanup is
	 * swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mLocClient != null)
				mLocClient.stop();
			isLocationClientStop = true;
			if (mMapView != null)
				mMapView.destroy();
		} catch (Exception e) {

		}
	}

	/**
	 * The map view saves and restores its own state alongside the activity's.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.tool_map, menu);
		return true;
	}

	/**
	 * Handles the options menu: go home, open route planning, start a place search, choose map
	 * layers, or return to the current position.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_return:
			try {
				Intent intent = new Intent();
				intent.setClass(MapViewActivity.this, AppHome.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				Log.e("MapWebViewActivity return  home is error!", e.toString());
			}
			break;
		case R.id.menu_roadplan:
			// Shows only the search panel and resets isRouteSearch and both endpoints, so an
			// earlier lookup cannot start a route.
			roadDirecthLayout.setVisibility(View.GONE);
			roadSearchLayout.setVisibility(View.VISIBLE);
			roadlistLayout.setVisibility(View.GONE);
			isRouteSearch = false;
			seachTyep_routeStart_GeoPoint = null;
			seachTyep_routeEnd_GeoPoint = null;
			break;
		case R.id.menu_search:
			// Hides every route panel and ignores fixes before opening the search UI.
			isLocationClientStop = true;
			roadlistLayout.setVisibility(View.GONE);
			roadSearchLayout.setVisibility(View.GONE);
			roadDirecthLayout.setVisibility(View.GONE);
			seachTyep_routeStart_GeoPoint = null;
			seachTyep_routeEnd_GeoPoint = null;
			onSearchRequested();
			break;
		case R.id.menu_lay:
			roadSearchLayout.setVisibility(View.GONE);
			roadDirecthLayout.setVisibility(View.GONE);
			roadlistLayout.setVisibility(View.GONE);
			// Builds the layer list from a parallel icon array and title array. A choice is
			// matched by its title text against three strings, which set the plain, live-traffic
			// or satellite view.
			TypedArray ta    =     getResources().obtainTypedArray(R.array.map_lay_icon_items);
			final String[] titleArr = getResources().getStringArray(R.array.map_lay_text_items);
			ArrayList<HashMap<String, Object>> laylist = new ArrayList<HashMap<String, Object>>(); 
			for (int i = 0; i < titleArr.length; i++) {
				ta.getResourceId(i, 0);
				HashMap<String, Object> map = new HashMap<String, Object>(); 
				map.put("ItemImage", ta.getResourceId(i, 0)); 
				map.put("ItemTitle", titleArr[i]); 
				laylist.add(map); 
			}
			SimpleAdapter adapter = new SimpleAdapter(this, laylist,R.layout.tool_map_menu_lay,new String[] {"ItemImage","ItemTitle"}, new int[] {R.id.ItemImage,R.id.ItemTitle });
			AlertDialog dialog = new AlertDialog.Builder(util.getActivity()).setTitle(getResources().getText(R.string.menu_lay)).setAdapter(adapter,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					String dialogValue = titleArr[whichButton];
					if(dialogValue.equalsIgnoreCase((String) getResources().getText(R.string.tool_map_menu_lay_map))){
						mMapView.setSatellite(false);
						mMapView.setTraffic(false);
						mMapView.setFocusable(true);
					}
					if(dialogValue.equalsIgnoreCase((String) getResources().getText(R.string.tool_map_menu_lay_realtraffic))){
						mMapView.setSatellite(false);
						mMapView.setTraffic(true);
						mMapView.setFocusable(true);
					}
					if(dialogValue.equalsIgnoreCase((String) getResources().getText(R.string.tool_map_menu_lay_satellite))){
						mMapView.setSatellite(true);
						mMapView.setTraffic(false);
						mMapView.setFocusable(true);
					}
				}
            }).setNegativeButton(getResources().getText(R.string.dialog_close),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton) {
                	mMapView.setFocusable(true);
                    mMapView.invalidate();
                }
			}).create();	
			// Dismissing the dialog in any way makes the map focusable again and redraws it.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					mMapView.setFocusable(true);
					mMapView.invalidate();
				}
			});
            dialog.show();  
			break;
		case R.id.menu_mylocation:
			roadSearchLayout.setVisibility(View.GONE);
			roadDirecthLayout.setVisibility(View.GONE);
			roadlistLayout.setVisibility(View.GONE);
			// Restarts the location client and sets isRequest, so the next fix recentres the map
			// and becomes the route start. The overlays are reset to just the position marker.
			isRequest = true;
			mLocClient.start();
			isLocationClientStop = false;
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(myLocationOverlay);
			// Asks for a fix now instead of waiting for the 5000 ms cycle.
			mLocClient.requestLocation();
			break;
		default:
			break;
		}
		// Every branch, including default, also passes the item to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the step list and returns to the direction bar. When the list is not
		// showing, back opens AppHome and finishes, and super.onKeyDown still runs after that.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (roadlistLayout.getVisibility() == View.VISIBLE) {
				roadDirecthLayout.setVisibility(View.VISIBLE);
				roadlistLayout.setVisibility(View.GONE);
				return false;
			} else {
				try {
					Intent intent = new Intent();
					intent.setClass(MapViewActivity.this, AppHome.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Log.e("MapWebViewActivity return  home is error!",e.toString());
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies each accepted fix into locData and redraws the marker. On the first fix or a
	 * requested one, it also recentres the map and sets the route start.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped when null or while isLocationClientStop is true. locData then
			// keeps the last position.
			if (location == null || isLocationClientStop)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			// Any fix hides the inflated bubble view.
			popView.setVisibility(View.GONE);
			mMapView.refresh();
			if (isRequest || isFirstLoc) {
				// Degrees are converted to microdegrees and truncated, for example 39.915 * 1e6
				// gives 39915000.
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapController.animateTo(myLocationGeoPoint);
				isRequest = false;
				seachTyep_routeStart_GeoPoint = myLocationGeoPoint;
			}
			// Only the first accepted fix counts as first. After that, only isRequest recentres
			// the map.
			isFirstLoc = false;
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Tapping the position marker looks up its address. The result shows in onGetAddrResult's
	 * reverse-geocode branch.
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Before any recentring fix, the point is built from locData, which holds whatever the
			// listener last wrote.
			if (myLocationGeoPoint == null) {
				myLocationGeoPoint = new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
			}
			mSearch.reverseGeocode(myLocationGeoPoint);
			return true;
		}
	}
	
	// Collects the geocoded start/end points and starts the route search once both are known
	Handler myHandler = new Handler() {
		// Each message either records one endpoint or reports a failure. The checks after the
		// switch then decide whether to search or to look up the missing start. For example, with
		// text in both fields, submit sends the end message, the start is still null so the start
		// is geocoded, and its message completes the pair and starts the route search.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.tool_map_search_fail:
				startEditText.setFocusable(true);
				util.showToast(R.string.tool_map_getaddress_fail);
				mMapController.animateTo(myLocationGeoPoint);
				break;
			case R.id.tool_map_searchroad_start:
				seachTyep_routeStart_GeoPoint = (GeoPoint) msg.obj;
				break;
			case R.id.tool_map_searchroad_start_error:
				startEditText.setFocusable(true);
				util.showToast(R.string.tool_map_searchroad_start_error);
				break;
			case R.id.tool_map_searchroad_end:
				seachTyep_routeEnd_GeoPoint = (GeoPoint) msg.obj;
				break;
			case R.id.tool_map_searchroad_end_error:
				util.showToast(R.string.tool_map_searchroad_end_error);
				break;
			default:
				break;
			}
			// A route search runs only when both endpoints are present and submit set
			// isRouteSearch. The result listener clears the endpoints, so this block runs once per
			// completed pair.
			if (seachTyep_routeStart_GeoPoint != null && seachTyep_routeEnd_GeoPoint != null) {
				if (isRouteSearch) {
					// The search is re-initialised with the same listener before each route
					// request. Driving uses policy 1.
					mSearch.init(app.mBMapManager, mSearchListener);
					MKPlanNode node_start = new MKPlanNode();
					node_start.pt = seachTyep_routeStart_GeoPoint;
					MKPlanNode node_end = new MKPlanNode();
					node_end.pt = seachTyep_routeEnd_GeoPoint;
					util.hindInputMethod();
					if (mode.equalsIgnoreCase("driving")) {
						mSearch.setDrivingPolicy(1);
						mSearch.drivingSearch(null, node_start, null, node_end);					
					} else if (mode.equalsIgnoreCase("busing")) {
						mSearch.transitSearch("", node_start, node_end);
					} else if (mode.equalsIgnoreCase("walking")) {
						mSearch.walkingSearch(null, node_start, null, node_end);
					}
					// The search panel hides as soon as the request is made, before any result
					// arrives.
					roadSearchLayout.setVisibility(View.GONE);
				}
			}
			// While the start is unresolved, each message (other than a start error) starts
			// another start lookup from the current start text. Its reply comes back here, so this
			// repeats until a start point or a start error arrives.
			if (seachTyep_routeStart_GeoPoint == null && msg.what != R.id.tool_map_searchroad_start_error) {
				roadSearch_Str = util.getEditString(startEditText);
				MapbdHandlerTask task = new MapbdHandlerTask(app,myHandler, R.id.tool_map_searchroad_start,roadSearch_Str);
				if (task.getStatus() == Status.RUNNING) {
						task.cancel(true);
						task.execute();
				} else {
						task.execute();
				}
			}
		}
	};
}
