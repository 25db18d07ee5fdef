/*
 * Shows one trip's sign points on a Baidu map and builds the panels around them. onCreate reads
 * the trip id and return flag from the intent and starts a FootingHandlerTask. mHandler turns each
 * task result, keyed by an R.id value, into markers, a polyline, a clickable route list, a comment
 * list, a profile panel or a share result, and it changes which LinearLayout panels are visible.
 * Prev/next buttons step through the signs using the static nodeIndex. Screenshots can be shared
 * through the WeChat SDK or the weibo activities. Many fields are static, so the trip header,
 * share flag and comment list outlive a single instance.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.FootingComment;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.activity.weibo.SinaWeiBoActivity;
import com.obtemex.outassistant.android.activity.weibo.TxWeiBoActivity;
import com.obtemex.outassistant.android.mapbd.BMapUtil;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;
import com.obtemex.outassistant.android.task.FootingHandlerTask;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 足迹查看
 */
public class FootingBDMapViewActivity extends BaseActivity implements  OnClickListener {
	
	/**
	 * Intent extra key. Its value, "ShareLineActivity" or "FootingListsActivity", decides the
	 * menu, what the comment button does, whether an empty result leaves the screen, and where
	 * menu_return goes.
	 */
	public static String Return_Activity="Return_Activity";
	/**
	 * The trip header fields are filled from the first sign in updateSignItmes and shown when the
	 * route list panel opens. Until signs load they stay empty.
	 */
	private static String TRIP_NAME ="";
	private static String TRIP_ADD_START="";
	private static String TRIP_ADD_END="";
	private static String TRIP_START_GEOPOINT = null;
	/**
	 * The activity returned by util.getActivity(). It is used as the owner of the share dialog.
	 */
	private Activity activity;
	private LinearLayout roaditemsistLayout;//路线图集
	private LinearLayout roadlistLayout;
	private LinearLayout roadDirecthLayout;//路线图Button面板
	ImageButton roadlists_Btn;
	ImageButton roadpre_Btn;
	ImageButton roadnext_Btn;
	private LayoutInflater inflater;
	/**
	 * Parsed with new Long in several places, so a non-numeric TRIP_ID extra throws
	 * NumberFormatException there.
	 */
	private static String tripId;
	/**
	 * Compared with equalsIgnoreCase in onCreate, onClick, the handler and the menu code. The
	 * intent must therefore always supply Return_Activity.
	 */
	private static String returnFlag;
	/**
	 * Page number handed back unchanged in the intent when menu_return goes back to the list
	 * screen.
	 */
	private static String myLineCurrPage;
	private final int menuBack = Menu.FIRST;
	private Drawable maps_startpoint;//路点
	private Drawable maps_endpoint;//路点
	/**
	 * Overwritten by every sign in updateSignItmes, so it holds the last sign's value. shareFoot
	 * reads it to decide whether its dialog switches sharing on or off.
	 */
	private static String TRIP_SHARE_FOOT = Constant.TRIP_SHARE_FOOT_NO;//行程日记分享标记符
	/**
	 * Index into tripSignList of the sign shown in the popup. -1 means none is chosen yet. It is
	 * reset to -1 each time a new sign list arrives.
	 */
	static int nodeIndex = -1;//变力图片切换键标记
	/**
	 * Static and only ever appended to by the comment-list handler. Every request for page 0
	 * clears it first; otherwise earlier comments would appear twice.
	 */
	private static List<FootingComment> footingCommentList = new ArrayList<FootingComment>();//足迹评论列表
	private LinearLayout footingCommentListLayout;//足迹评论列表
	private LinearLayout commentItemsListLayout;//足迹评论列表项
	private LinearLayout footingCommentWriteLayout;//足迹评论书写面板
	private LinearLayout lineManagerInfoLayout;//足迹创建人信息面板
	private UserVO user;//用户
	private Util util;
	private  Button btn_lineManager_return,btn_lineManager_addfriend,btn_map_show,btn_comment,btn_comment_return,btn_comment_write,btn_comment_save,btn_comment_cancel;
	private TextView start_textView,end_textView,tripName_textView,tripmodeTextView;//内容面板的起始和终点地址
	private	EditText commentContentEditText;
	private ImageView mode_icon_img;
	private TextView lineManagerNickname,lineManagerAge,lineManagerSex;
	private EditText inviteContentEditText;
	/**
	 * Creator's user id, taken from the first sign. It is the profile fetched when
	 * img_line_manager is tapped.
	 */
	private Long lineManagerId;
	/** 信息面板所显示用户(线路创建人或评论人)的id, 加好友发给此人 */
	private Long profileUserId;
	private ImageView img_line_manager;
	private View popView; 			// 点击mark时弹出的泡泡view
	private String roaditemtext;

	GeoPoint point_start = null;//行程开始
	GeoPoint point_end = null;//行程结束
	private static String weiboFilePath = "";
	/**
	 * Set by onGetCurrentMap. The weibo handler cases check it for null before opening a share
	 * activity.
	 */
	private static Bitmap weiboBitmap = null;
	/**
	 * Read in onGetCurrentMap to pick the handler message. 0 sends trip_share_foot_weibo_sina; any
	 * other value sends the tx case.
	 */
	private static int weiboType = 0; //  0 新浪微博    1 腾讯微博 
	/**
	 * Total and current page reported by the server in the last comment Page. addViewBtn compares
	 * the loaded count with the total to decide whether more can be fetched.
	 */
	Long commentTotalSize=0L;
	Long commentCurrentPage=0L;
	
	Button shareBobutton;
	
	MapApplication app = null;
	MyLocationMapView mMapView = null;	// 地图View
	MapController mMapController = null;
	PopupOverlay	 popmyLocation=null;//定义弹出窗口
	TextView popupText = null;//弹出窗口内容
	MKMapViewListener mMapListener = null;
	private Drawable addressPointDrawable;
	MyItemizedOverlay myOverlay = null;
	/**
	 * Passed unchanged to the MyItemizedOverlay constructor.
	 */
	int distanceX=10;
	int distanceY=20;
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The location flags work together: MyLocationListenner moves the map on the first fix or when
	 * isRequest is set, and onDestroy sets isLocationClientStop so late callbacks are ignored.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	boolean isLocationClientStop = false;
	locationOverlay myLocationOverlay = null;
	/**
	 * Last located point. It is written by the location listener and by
	 * locationOverlay.dispatchTap when still null.
	 */
	static GeoPoint myLocationGeoPoint = null;


	 /**
	  * Shared pattern for sign and comment times: four-digit year, month and day, then 24-hour
	  * time to seconds.
	  */
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 List<TripSign> tripSignList = null;
	
	/**
	 * Order matters here. setContentView must come before the init methods because they look up
	 * views. initMap must run before initPopView and initRoadDirectLayout because both use
	 * mMapView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		util = 	new Util(this);
		setContentView(R.layout.trip_footingcomment_mapview);
		activity = util.getActivity();
		user = Util.getUserVO();
		initMap();
		initPopView();
		initRoadDirectLayout();//初始化路线方向图面板
		initFootingCommentLayout();//初始化评论列表
		initlineManagerInfoLayout();//初始化足迹创建人信息面板
		
		Intent it = this.getIntent();
		tripId = it.getStringExtra(MyLinesActivity.TRIP_ID);  //行程ID
		returnFlag = it.getStringExtra(Return_Activity);
		myLineCurrPage = it.getStringExtra(MyLinesActivity.TRIP_CURRPAGE);  //当前页
		
		TripSign tripSign = new TripSign();
		// The query always carries the trip id.
		tripSign.setLineId(new Long(tripId));
		// The current user's id is added to the query only when the screen was opened from
		// ShareLineActivity.
		if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
			tripSign.setUserId(user.getId());
		}
		// Without a network only a notice is shown. No signs load, and the route-list button stays
		// invisible.
		if(Util.testNet()){
			util.hindInputMethod();
			this.showProgress();
			// The result comes back to mHandler as R.id.trip_sign_items with a Page in msg.obj.
			FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_sign_items,tripSign);
			if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
				tripsigntask.cancel(true);
				tripsigntask.execute();
			}else{
				tripsigntask.execute();
			}
		}else {
			util.showNetNull();
		}
		// Installs the menu-background factory on this activity's inflater once the layout is
		// built.
		setMenuBackground();
		
	}
	
	
	/**
	 * Prepares the map and the location client. The BMapManager is stored on the application and
	 * created only when none exists yet, so every map screen shares it.
	 */
	private void initMap() {
		app = (MapApplication)this.getApplication();
        if (app.mBMapManager == null) {
         app.mBMapManager = new BMapManager(this);
         //如果使用地图SDK，请初始化地图Activity
         app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MapApplication.MyGeneralListener());
        }
        mMapView = (MyLocationMapView)findViewById(R.id.bmapView);
		// Zoom level 14 is the starting scale. After signs load, the map only moves to the first
		// sign and does not rescale.
		mMapView.getController().setZoom(14.0f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();

        	//定位图层初始化
			mLocClient = new LocationClient(this);
			locData = new LocationData();
			//注册监听函数
			mLocClient.registerLocationListener( myListener );
			// GPS on, bd09ll coordinates to match the map, and a fix every 5000 ms until the
			// client is stopped.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);//打开gps
			option.setCoorType("bd09ll");     //设置坐标类型
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			
			// The location overlay shares the locData object with MyLocationListenner, which
			// updates its fields in place and then refreshes.
			myLocationOverlay = new locationOverlay(mMapView);
			//设置定位数据
		    myLocationOverlay.setData(locData);
			myLocationOverlay.enableCompass();
			//修改定位数据后刷新图层生效
			mMapView.refresh();
        
        // Both move-finish and animation-finish stop the location client. Once the map pans or
        // animates, whether by the user or by animateTo, position updates end.
        mMapListener = new MKMapViewListener()  {
		@Override
		public void onMapMoveFinish() {
			mLocClient.stop();
		}
		
		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
		    // Tapping a labelled map POI centres on it and shows its text as a toast.
		    if(mapPoiInfo != null){
		    	String title = mapPoiInfo.strText;
		    	mMapView.getController().animateTo(mapPoiInfo.geoPt);
		    	mMapView.refresh();
		    	util.showToast(title);
		    }
		}
			// Called after mMapView.getCurrentMap(), which the weibo share methods request. The
			// snapshot is written as PNG to the shared image file on external storage; PNG is
			// lossless, so the 70 quality hint has no effect. If the write fails, a toast is shown
			// and no share message is sent.
			@Override
			public void onGetCurrentMap(Bitmap b) {
				/* 屏幕快照后执行双 微博分享 */
				weiboBitmap = b ;
				String weibofile = Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
				weiboFilePath = weibofile;
				File file = new File(weibofile);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
				   if(b.compress(Bitmap.CompressFormat.PNG,70, out)) {
				       out.flush();
				       } } 
				catch (FileNotFoundException e) 
				{  e.printStackTrace(); util.showToast(R.string.no_extstore); return;}
				catch (IOException e)
				{ e.printStackTrace(); util.showToast(R.string.no_extstore); return;}
				finally
				{ Util.closeQuietly(out); }
				
				// weiboType was set before getCurrentMap was called, so this message matches the
				// share target the user picked.
				Message message = mHandler.obtainMessage();
				if(weiboType == 0 ){ 
					message.what = R.id.trip_share_foot_weibo_sina;
				}else {
					message.what = R.id.trip_share_foot_weibo_tx;
				}
				
				message.obj = null;
				mHandler.sendMessage(message);
			}
		@Override
		public void onMapAnimationFinish() {
		    mLocClient.stop();
		}
	};
	// The listener takes effect only once registered against the shared BMapManager.
	mMapView.regMapViewListener(app.mBMapManager, mMapListener);
}
	
	/**
	 * 初始化PopView
	 */
	private void initPopView() {
		// The bubble view and its TextView are reused for every sign. The route list and nodeClick
		// put new text into popupText and render it to a bitmap each time.
		popView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
		popupText = (TextView)popView.findViewById(R.id.map_bubbleTitle);
		popupText.setBackgroundResource(R.drawable.bubble_background);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				
			}
		};
		// Popup clicks do nothing. The popup is also placed in MyLocationMapView's static pop
		// field.
		popmyLocation = new PopupOverlay(mMapView,popListener);
		MyLocationMapView.pop = popmyLocation;
		addressPointDrawable = this.getResources().getDrawable(R.drawable.redflag); 
		// This second assignment replaces the first, so the marker overlay uses redflag0.
		addressPointDrawable = this.getResources().getDrawable(R.drawable.redflag0);

		// One itemized overlay holds every sign marker. updateSignItmes empties and refills it for
		// each new sign list.
		myOverlay = new MyItemizedOverlay(addressPointDrawable, mMapView,popView,popmyLocation,distanceX,distanceY,false);
	}
	
	/**
	 * 初始化路线方向图面板
	 */
	private void initRoadDirectLayout() {
		//路点点击监听
		OnClickListener nodeClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				nodeClick(v);
			}

		};
		maps_startpoint= this.getResources().getDrawable(R.drawable.ic_maps_startpoint2);	
		maps_endpoint= this.getResources().getDrawable(R.drawable.ic_maps_endpoint2);	
		

		roaditemsistLayout = (LinearLayout) findViewById(R.id.roaditems_list);
		roadlistLayout = (LinearLayout) findViewById(R.id.roadlist_layout);
		roadDirecthLayout = (LinearLayout) findViewById(R.id.direct_roads); 
		roadlists_Btn = (ImageButton)findViewById(R.id.roadlists);
		// Hidden until a non-empty sign list arrives; the trip_sign_items handler makes it
		// visible.
		roadlists_Btn.setVisibility(View.INVISIBLE);
		roadlists_Btn.setOnClickListener(this);
		roadpre_Btn = (ImageButton)findViewById(R.id.roadpre);
		roadpre_Btn.setOnClickListener(nodeClickListener);
		roadnext_Btn = (ImageButton)findViewById(R.id.roadnext);
		roadnext_Btn.setOnClickListener(nodeClickListener);
		inflater = LayoutInflater.from(this);
		
		start_textView = (TextView)findViewById(R.id.start_textView);	
		end_textView = (TextView)findViewById(R.id.end_textView);	
		tripName_textView = (TextView)findViewById(R.id.tripname_textView);	
		
		mode_icon_img = (ImageView)findViewById(R.id.mode_icon_img);
		tripmodeTextView = (TextView)findViewById(R.id.tripmode_textView);


		img_line_manager = (ImageView)findViewById(R.id.img_line_manager);
		// Tapping the creator image fetches the creator's profile into the profile panel.
		img_line_manager.setOnClickListener(this);
		btn_map_show = (Button)findViewById(R.id.btn_map_show);
		btn_comment = (Button)findViewById(R.id.btn_comment);
		btn_map_show.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		
		mMapView.setFocusable(true);
		mMapView.invalidate();
	}
	

	/**
	 * 初始化评论列表
	 */
	private void initFootingCommentLayout() {
		// Holds the comment list, the write panel, and the share button. The comment views are
		// rebuilt from footingCommentList whenever a page of comments arrives.
		footingCommentListLayout = (LinearLayout) findViewById(R.id.commentlist_layout);
		commentItemsListLayout = (LinearLayout) findViewById(R.id.comments_list);
		btn_comment_return = (Button)findViewById(R.id.btn_comment_return);
		btn_comment_write = (Button)findViewById(R.id.btn_comment_write);
		btn_comment_write.setOnClickListener(this);
		btn_comment_return.setOnClickListener(this);
		footingCommentWriteLayout = (LinearLayout) findViewById(R.id.commentwrite_layout);
		
		commentContentEditText = (EditText)findViewById(R.id.comment_content);
		
		btn_comment_save = (Button)findViewById(R.id.btn_comment_save);
		btn_comment_cancel = (Button)findViewById(R.id.btn_comment_cancel);
		btn_comment_save.setOnClickListener(this);
		btn_comment_cancel.setOnClickListener(this);
		


		// Opens the share-target dialog handled in onClick under R.id.btn_share.
		shareBobutton = (Button)findViewById(R.id.btn_share);
		shareBobutton.setOnClickListener(this);

		
	}
	
	/**
	 * Looks up the profile panel used for both the trip creator and commenters, and wires its
	 * add-friend and close buttons.
	 */
	private void initlineManagerInfoLayout() {
		lineManagerInfoLayout = (LinearLayout) findViewById(R.id.line_managerinfo_layout);
		lineManagerNickname = (TextView)findViewById(R.id.user_nickname);
		lineManagerAge = (TextView)findViewById(R.id.user_age);
		lineManagerSex = (TextView)findViewById(R.id.user_sex);
		btn_lineManager_addfriend = (Button)findViewById(R.id.btn_managerinfo_addfriend);
		btn_lineManager_return = (Button)findViewById(R.id.btn_managerinfo_cancel);
		btn_lineManager_addfriend.setOnClickListener(this);
		btn_lineManager_return.setOnClickListener(this);
		
		inviteContentEditText = (EditText)findViewById(R.id.addfriend_invite_content);

	}
	/**
	 * Rebuilds the markers from the sign list. Coordinates are degree strings turned into integer
	 * microdegrees; for example "39.5" becomes 39500000. The caller must pass a non-empty list
	 * because the map animates to the first point. Each sign's popup title starts with its 1-based
	 * position.
	 */
	private void updateSignItmes(List<TripSign> list){
		int tmp =0;
		myOverlay.removeAll();
		GeoPoint gp0 = null;
		for(TripSign ts:list){
			// Every sign writes this flag, so the last sign in the list decides the share state.
			TRIP_SHARE_FOOT = ts.getIsSharefoot();
			GeoPoint p = new GeoPoint((int)(Double.valueOf(ts.getLatitude())*1E6),
					(int)(Double.valueOf(ts.getLongitude())*1E6));
			 OverlayItem item = new OverlayItem(p, (tmp+1)+"."+ util.getString(R.string.trip_sign_time) +sdf.format(ts.getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+ts.getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+ts.getContent(), "");
			 myOverlay.addItem(item);
			 // The first sign supplies the trip name, addresses, creator id and travel mode.
			 if(tmp==0){
				gp0= p;
				TRIP_NAME = ts.getTripName();
				TRIP_ADD_START = ts.getStartAddress();
				TRIP_ADD_END = ts.getEndAddress();
				lineManagerId = ts.getUserId();
				
				// The three mode checks are independent. A mode matching none of the constants
				// leaves the icon and label as they were.
				if(ts.getTripMode()==Constant.TRIP_MODE_DRIVING){
					mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
					tripmodeTextView.setText(R.string.tool_map_mode_drving);
				}
				if(ts.getTripMode()==Constant.TRIP_MODE_BUS){
					mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
					tripmodeTextView.setText(R.string.tool_map_mode_bus);
				}
				if(ts.getTripMode()==Constant.TRIP_MODE_WALK){
					mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
					tripmodeTextView.setText(R.string.tool_map_mode_walk);
				}
			 }
			 tmp++;
			 if(tmp == list.size()){
				
			 }
		}
		// Clearing first removes the previous marker and line overlays. The handler adds the new
		// line overlay after this call, so reversing that order would wipe the line.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(myOverlay);
		mMapView.refresh();
		mMapView.getController().animateTo(gp0);
	}
	/**
	 * 生成路线图形
	 */
	private Graphic drawLine(List<TripSign> list){
		Geometry lineGeometry = new Geometry();
		//设置坐标点
		GeoPoint[] linePoints= new GeoPoint[list.size()];
		for(int i= 0;i<list.size();i++){
			linePoints[i] = new GeoPoint((int)(Double.valueOf(list.get(i).getLatitude())*1E6),(int)(Double.valueOf(list.get(i).getLongitude())*1E6));;
		}
		lineGeometry.setPolyLine(linePoints);
		//设定样式
		Symbol lineSymbol =new Symbol();
		Symbol.Color lineColor =lineSymbol.new Color();
		lineColor.red =100;
		lineColor.green =100;
		lineColor.blue =255;
		lineColor.alpha =255;
		lineSymbol.setLineSymbol(lineColor, 5);
		//生成Graphic对象
		Graphic lineGraphic =new Graphic(lineGeometry,lineSymbol);
		
		return lineGraphic;
		
	}
	/**
	 * 动态更新内容
	 */
	private void createRouteTextList() {
		// Rebuilds the clickable route list from tripSignList. Each row's TextView gets the sign
		// index as its view id, and the click handler reads it back with v.getId().
		roaditemsistLayout.removeAllViews();
		roaditemtext = null;
		
		for(int i = 0; i < tripSignList.size(); i++) {
			LinearLayout roaditemlayout = (LinearLayout)inflater.inflate(R.layout.tool_map_roaditem, null);
			TextView roadtextView = (TextView)roaditemlayout.findViewById(R.id.roaditem_text);
			roadtextView.setId(i);
			ImageView roadimg = (ImageView)roaditemlayout.findViewById(R.id.roaditem_icon_img);
			// Icon choice for a three-sign list: index 0 gets the start icon, 1 gets map_point, 2
			// gets the end icon. With a single sign, index 0 first gets the start icon and then
			// the end-icon branch overrides it.
			if(i==0){//起始点
		         LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25,25);
		         roadimg.setLayoutParams(p);
		         roadimg.setImageResource(R.drawable.ic_maps_startpoint2);
		         roadimg.setBackgroundResource(R.drawable.ic_maps_startpoint2);

			}
			if(i==tripSignList.size()-1){//终点点
		         LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(25,25);
		         roadimg.setLayoutParams(p);
		         roadimg.setImageResource(R.drawable.ic_maps_endpoint2);
		         roadimg.setBackgroundResource(R.drawable.ic_maps_endpoint2);
			}else if((i>0)&&(i<tripSignList.size())){//途中点
		         roadimg.setBackgroundResource(R.drawable.map_point);
			}
			
			roadtextView.setText((i+1)+"."+ util.getString(R.string.trip_sign_time) +sdf.format(tripSignList.get(i).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(i).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(i).getContent());

			roadtextView.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// A row tap switches to the direction panel, makes that sign current, centres
					// on it and shows its popup.
					roadDirecthLayout.setVisibility(LinearLayout.VISIBLE);
					roadlistLayout.setVisibility(LinearLayout.GONE);
					nodeIndex = v.getId();
					mMapView.getController().animateTo(
							new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
							(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)));
					
					popupText.setText((v.getId()+1)+"."+util.getString(R.string.trip_sign_time)+sdf.format(tripSignList.get(v.getId()).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(v.getId()).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(v.getId()).getContent());
					popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
							new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
									(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)),
									5);
					
					// Button states follow the chosen index. The last sign disables next, the
					// first disables prev, and any middle sign enables both. A one-sign list takes
					// the first branch because 0 >= 0.
					if(nodeIndex>=(tripSignList.size()-1)) {
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
						roadnext_Btn.setEnabled(false);
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
						roadpre_Btn.setEnabled(true);
					}else if(nodeIndex<=0) {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
						roadpre_Btn.setEnabled(false);	
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
						roadnext_Btn.setEnabled(true);
					}else {
						roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
						roadpre_Btn.setEnabled(true);
						roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
						roadnext_Btn.setEnabled(true);
					}
				}
				
			});
			roaditemsistLayout.addView(roaditemlayout);
			// A spacing_line view separates consecutive rows.
			View view = new View(this);
			view.setBackgroundResource(R.drawable.spacing_line);
			roaditemsistLayout.addView(view);
		}
		
	}

	/**
	 * 添加足迹评论项目
	 */
	private void addCommentItem(int position, final FootingComment footingComment) {
		// Inflates one comment row with content, nickname and creation time, then a cart_line
		// separator. Rows are appended to commentItemsListLayout in call order.
		View view = inflater.inflate(R.layout.trip_footing_comment_items, null);
		TextView bodyTextView = (TextView) view.findViewById(R.id.comment_content);
		bodyTextView.setText(footingComment.getCommentContent());
		TextView userNicknameTextView = (TextView) view.findViewById(R.id.nickname);
		userNicknameTextView.setText(footingComment.getUserNickName());
		userNicknameTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A previous invitation hides these controls, so they are shown again before a new
				// profile loads.
				btn_lineManager_addfriend.setVisibility(View.VISIBLE);
				inviteContentEditText.setVisibility(View.VISIBLE);
				showProgress();
				// The commenter becomes the target of any add-friend request. The fetched profile
				// arrives as R.id.user_get_info.
				profileUserId = footingComment.getUserId();
				UserVO uservo = Util.getUserVO();
				UserHandlerTask usertask = new UserHandlerTask(mHandler,R.id.user_get_info,uservo,Long.valueOf(footingComment.getUserId()));
				if(usertask.getStatus() == AsyncTask.Status.RUNNING){
					usertask.cancel(true);
					usertask.execute();
				}else{
					usertask.execute();
				}
			}
		});
		TextView timeTextView = (TextView) view.findViewById(R.id.time);
		timeTextView.setText(sdf.format(footingComment.getCreateTime()));
		commentItemsListLayout.addView(view);
		View lineView = new View(this);
		lineView.setBackgroundResource(R.drawable.cart_line);
		commentItemsListLayout.addView(lineView);

	}
	
	/**
	 * 添加一个用于加载更多的按钮
	 */
	private void addViewBtn() {
		// Appends the load-more button after the comments. The handler adds it only while fewer
		// comments than commentTotalSize are loaded, so it normally shows the "more" text. The
		// int-versus-Long test unboxes and compares numerically.
		final Button button = new Button(this);
		
		button.setBackgroundResource(R.drawable.favorite_btn);
		button.setText(footingCommentList.size() == commentTotalSize ? getText(R.string.message_list_finish) : getText(R.string.message_list_more));
		button.setEnabled(footingCommentList.size() == commentTotalSize ? false : true);

		button.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							if(Util.testNet()){
								showProgress();
								button.setText(util.getString(R.string.message_btn_loading));
								// Requests the next page. The start offset is page times
								// Constant.pageSize; if pageSize were 10, page 2 would start at
								// 20. The reply rebuilds the list, which removes this button.
								commentCurrentPage= commentCurrentPage+1;
								FootingComment footingComment = new FootingComment();
								footingComment.setLineId(new Long(tripId));
								footingComment.setCurrentPage(commentCurrentPage);
								footingComment.setPageSize(Constant.pageSize);
								footingComment.setStartNum(commentCurrentPage*Constant.pageSize);
								
								FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_footing_comment_list,footingComment);
								if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
									tripsigntask.cancel(true);
									tripsigntask.execute();
								}else{
									tripsigntask.execute();
								}
								}
							else {
								util.showNetNull();
								}
							
						}
					});
		commentItemsListLayout.addView(button);

	}
	


	/**
	 * Receives every task result on the UI thread. msg.what is the R.id the task was built with,
	 * and msg.obj carries a Page, a Long result code or a UserVO depending on the case.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case R.id.trip_sign_items:
					cancelProgress();
					Page page = (Page)msg.obj;
					List<TripSign> list = page.getObjList();
					// An empty or null sign list changes no map state.
					if(list != null && list.size() > 0 ){
						tripSignList = list;
						nodeIndex = -1;
						updateSignItmes(list);
						// The line overlay is added after updateSignItmes, which clears the
						// overlays. This keeps the polyline drawn together with the markers.
						GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
						mMapView.getOverlays().add(graphicsOverlay);
						graphicsOverlay.setData(drawLine(list));
						createRouteTextList();
						// The direction panel is shown only if the route list panel is not already
						// open.
						if(roadlistLayout.getVisibility() == LinearLayout.GONE){

							roadDirecthLayout.setVisibility(LinearLayout.VISIBLE);
							}
						roadlists_Btn.setVisibility(View.VISIBLE);
					}
					else {
						// Opened from ShareLineActivity with no signs, the screen shows a notice,
						// opens LineSignActivity and closes itself. From other callers it just
						// stays empty.
						if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
							util.showToast(R.string.trip_share_foot_null);
							Intent intent = new Intent(FootingBDMapViewActivity.this,LineSignActivity.class);
							startActivity(intent); 
							FootingBDMapViewActivity.this.finish();
							}
					}
					
					break;
				// A null Page is treated as a network failure.
				case R.id.trip_footing_comment_list:
					cancelProgress();
					Page pageComment = (Page)msg.obj;
					if(pageComment == null){
						util.showToast(R.string.fail_net_null);
					}else{
						lineManagerInfoLayout.setVisibility(LinearLayout.GONE);
						List<FootingComment> commentList = pageComment.getObjList();
						commentTotalSize = pageComment.getTotalSize();
						commentCurrentPage = pageComment.getCurrentPage();
						
						// All comment views are cleared and rebuilt from the whole accumulated
						// list, which also drops the old load-more button.
						commentItemsListLayout.removeAllViews();
						footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
						// The new page is appended, so callers that want a fresh list clear
						// footingCommentList before requesting page 0.
						footingCommentList.addAll(commentList);
						footingCommentListLayout.setVisibility(LinearLayout.VISIBLE);
						roadDirecthLayout.setVisibility(LinearLayout.GONE);
						roadlistLayout.setVisibility(LinearLayout.GONE);
						if(footingCommentList.size() > 0){
							for(int i = 0;i < footingCommentList.size() ; i++){
								addCommentItem(i,footingCommentList.get(i));
							}
						}
						if(footingCommentList.size() < commentTotalSize){
							//显示浏览更多按钮
							addViewBtn();
						}
						
					}					
					break;
				// Result codes: above 0 means saved, -1 means the content hit a keyword filter,
				// and anything else is a failure. The list is cleared before branching, even when
				// the save failed.
				case R.id.trip_footing_comment_save:
					footingCommentList.clear();
					// On success page 0 is reloaded. The progress dialog stays up until that list
					// result arrives.
					if((Long)msg.obj > 0 ){
						util.showToast(R.string.trip_lyfood_comment_save_ok);
						commentCurrentPage= 0L;
						FootingComment footingComment = new FootingComment();
						footingComment.setLineId(new Long(tripId));
						footingComment.setCurrentPage(commentCurrentPage);
						footingComment.setPageSize(Constant.pageSize);
						footingComment.setStartNum(commentCurrentPage*Constant.pageSize);

						FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_footing_comment_list,footingComment);
						if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
							tripsigntask.cancel(true);
							tripsigntask.execute();
						}else{
							tripsigntask.execute();
						}

					}else{
						cancelProgress();
						if((Long)msg.obj == -1){
							util.showToast(R.string.trip_lyfood_comment_contain_keyword);
						}else {
							util.showToast(R.string.trip_lyfood_comment_save_fail);
						}
						
					}
					break;
				// Reached only from onGetCurrentMap after the snapshot file is written. The weibo
				// activity receives the saved file path and the trip name.
				case R.id.trip_share_foot_weibo_sina:
					
					if(weiboBitmap == null){
						util.showToast(R.string.no_extstore);
					}else{
						Intent intent = new Intent(FootingBDMapViewActivity.this,SinaWeiBoActivity.class);
						intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weiboFilePath);
						intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
						startActivity(intent);
					}
					break;
				case R.id.trip_share_foot_weibo_tx:
					if(weiboBitmap == null){
						util.showToast(R.string.no_extstore);
					}else{
						Intent intent = new Intent(FootingBDMapViewActivity.this,	TxWeiBoActivity.class);
						intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weiboFilePath);
						intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
						startActivity(intent);
					}
					break;
				// A result of 1 means the share flag changed on the server. The signs are then
				// reloaded so updateSignItmes reads the new TRIP_SHARE_FOOT.
				case R.id.menu_share_foot:
					cancelProgress();
					Long result = ((Long)msg.obj);
					if(result != null && result.intValue() == 1){
						
						util.showToast(R.string.trip_share_foot_success);
						
						util.hindInputMethod();
						showProgress();
						TripSign tripSign = new TripSign();
						tripSign.setLineId(new Long(tripId));
						tripSign.setUserId(user.getId());
						FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_sign_items,tripSign);
						if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
							tripsigntask.cancel(true);
							tripsigntask.execute();
						}else{
							tripsigntask.execute();
						}
					}else{
						util.showToast(R.string.trip_share_foot_fail);
					}
					
					break;
				// The local user shadows the field of the same name; it is the profile being
				// displayed.
				case R.id.user_get_info:
					cancelProgress();
					final UserVO user = (UserVO)msg.obj;
				
					if(msg.obj != null){
						lineManagerNickname.setText(user.getNickName());
						lineManagerAge.setText(user.getAge());
						// Sex code "0" shows woman and "1" shows man. Any other value leaves the
						// previous text.
						if(user.getSex() != null){
							if(user.getSex().equalsIgnoreCase("0")){
								lineManagerSex.setText(util.getString(R.string.user_sex_woman));
							}							if(user.getSex().equalsIgnoreCase("1")){
								lineManagerSex.setText(util.getString(R.string.user_sex_man));
							}
						
						}
						// The invitation text is cleared and the profile panel is shown alone.
						inviteContentEditText.setText("");
						roadlistLayout.setVisibility(LinearLayout.GONE);
						roadDirecthLayout.setVisibility(LinearLayout.GONE);
						footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
						lineManagerInfoLayout.setVisibility(LinearLayout.VISIBLE);
					}else{
						util.showToast(R.string.fail_net_null);
					}
					break;
				// A positive Long means the invitation was sent; 0 or less means the two are
				// already friends. In both cases the invite controls are hidden until another
				// profile is opened.
				case R.id.message_send_frined_invite:
					cancelProgress();
					if(msg.obj != null){
						if((Long)msg.obj >0 ){
							util.showToast(R.string.trip_lyfood_addfriend_send_ok);
						}else{
							util.showToast(R.string.trip_lyfood_addfriend_exist);	
						}
						btn_lineManager_addfriend.setVisibility(View.GONE);
						inviteContentEditText.setVisibility(View.GONE);
						
					}else {
						util.showToast(R.string.trip_lyfood_addfriend_send_fail);
					}
					break;

				default: 
					break;
			}
		}
	};
	
	/**
	 * 快捷键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 点击操作监听
	 */
	
	@Override
	public void onClick(View v) {
		// Each case switches panel visibility or starts a task whose result comes back through
		// mHandler.
		switch (v.getId()) {
			//----------行程地图面板
			case R.id.btn_map_show:
				roadDirecthLayout.setVisibility(LinearLayout.VISIBLE);
				footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
				roadlistLayout.setVisibility(LinearLayout.GONE);
				break;
			case R.id.roadlists://行程列表
				// Fills the route list header from the static values set by the first sign.
				start_textView.setText(TRIP_ADD_START);
				end_textView.setText(TRIP_ADD_END);
				
				tripName_textView.setText(TRIP_NAME);
				roadDirecthLayout.setVisibility(LinearLayout.GONE);
				footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
				roadlistLayout.setVisibility(LinearLayout.VISIBLE);
				// From ShareLineActivity the creator image is hidden and btn_comment is
				// relabelled, because in that mode it toggles sharing instead of opening comments.
				if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
					img_line_manager.setVisibility(View.GONE);
					btn_comment.setText(util.getString(R.string.trip_share_title));
				}
				break;
			case R.id.img_line_manager:
				btn_lineManager_addfriend.setVisibility(View.VISIBLE);
				inviteContentEditText.setVisibility(View.VISIBLE);
				showProgress();
				// The creator becomes the add-friend target.
				profileUserId = lineManagerId;
				UserVO uservo = Util.getUserVO();
				UserHandlerTask usertask = new UserHandlerTask(mHandler,R.id.user_get_info,uservo,Long.valueOf(lineManagerId));
				if(usertask.getStatus() == AsyncTask.Status.RUNNING){
			    	usertask.cancel(true);
			    	usertask.execute();
			    }else{
			    	usertask.execute();
			    }
				break;
			case R.id.btn_comment:
				
				// In share mode this button opens the share-toggle dialog. Otherwise it loads
				// comment page 0 after clearing the accumulated list.
				if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
					shareFoot();
				}else {
					showProgress();
					footingCommentList.clear();
					FootingComment footingComment = new FootingComment();
					footingComment.setLineId(new Long(tripId));
					footingComment.setCurrentPage(0L);
					footingComment.setPageSize(Constant.pageSize);
					footingComment.setStartNum(0L);
					FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_footing_comment_list,footingComment);
					if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
						tripsigntask.cancel(true);
						tripsigntask.execute();
					}else{
						tripsigntask.execute();
					}
				}


			
			break;
			case R.id.btn_share:

			  util.hindInputMethod();
			  
				// The dialog rows come from two parallel resource arrays, images and titles,
				// matched by index. The title array's length sets the row count.
				TypedArray ta = getResources().obtainTypedArray(R.array.share_img_items);
				String[] titleArr = getResources().getStringArray(R.array.share_text_items);
				 ArrayList<HashMap<String, Object>> laylist = new ArrayList<HashMap<String,Object>>();
				 
				for(int i=0;i<titleArr.length;i++){
					ta.getResourceId(i, 0);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", ta.getResourceId(i, 0));
					map.put("ItemTitle", titleArr[i]);
					laylist.add(map);
					
				}
				ta.recycle();
				
				   ListAdapter adapter = new SimpleAdapter(this,laylist, R.layout.tool_map_menu_lay,
					         new String[] {"ItemImage", "ItemTitle"},
					         new int[] {R.id.ItemImage, R.id.ItemTitle});
				   AlertDialog dialog =new AlertDialog.Builder(util.getActivity())
					   .setTitle(getResources().getText(R.string.trip_share_weibo))//设置Dialog的标题
					   .setAdapter(adapter,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Actions are tied to row positions: 0 shares to WeChat, 1 saves a
							// screenshot and opens SinaWeiBoActivity, and 2 does the same for
							// TxWeiBoActivity after checking for an SD card. Reordering the arrays
							// changes which action each row runs.
							if(whichButton==0){
								sharetoWeiXin();
								}
							if(whichButton==1){
								
								Bitmap screen = Util.takeScreenShot(FootingBDMapViewActivity.this) ;
								String weibofile = Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
								Util.savePic(screen,weibofile);
								Intent intent = new Intent(FootingBDMapViewActivity.this,SinaWeiBoActivity.class);
								intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weibofile);
								intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
								startActivity(intent);
								}
							if(whichButton==2){
								
								Bitmap screen = Util.takeScreenShot(FootingBDMapViewActivity.this) ;
								String weibofile = Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
								Util.savePic(screen,weibofile);

								if(!util.isExistSdCard()){
									util.showToast(R.string.no_extstore);
								}else{
									Intent intent = new Intent(FootingBDMapViewActivity.this,TxWeiBoActivity.class);
									intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weibofile);
									intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
									startActivity(intent);
									}
								}
						   }
					    })
					   .setNegativeButton(getResources().getText(R.string.dialog_close), new DialogInterface.OnClickListener() {						
					   @Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
						}).create();//创建按钮
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					dialog.show();//显示对话框			
					break;	
	 
			case R.id.btn_comment_write:
				// Writing needs a logged-in user; otherwise the login flow starts.
				if(User.isLogin){
					commentContentEditText.setText(null);
					footingCommentWriteLayout.setVisibility(LinearLayout.VISIBLE);
				}else{
					util.userLogin();
				}
				break;
			case R.id.btn_comment_return:
				footingCommentListLayout.setVisibility(LinearLayout.GONE);
				roadDirecthLayout.setVisibility(LinearLayout.VISIBLE);
				roadlistLayout.setVisibility(LinearLayout.GONE);
				break;
			case R.id.btn_managerinfo_addfriend:

				if(User.isLogin){
					// Sending an invitation to oneself is refused with a toast.
					if(User.userid.equals(Long.valueOf(profileUserId))){
						util.showToast(R.string.trip_lyfood_addfriend_send_own);
					}else{
						Messages message = new Messages();
						message.setSenderId(User.userid);
						message.setReceiverId(profileUserId);
						//加多一条消息接收人列表
						message.getReceiverIdList().add(Long.valueOf(profileUserId));
						message.setMessageType(Messages.MESSAGE_TYPE_FRIEND_JOIN);
						// The message body is the field's hint in brackets followed by the typed
						// text. With hint "Hello" and nothing typed it is "[Hello]".
						message.setContent("["+inviteContentEditText.getHint().toString()+"]"+ (util.isEmpty(inviteContentEditText) == true? "" : util.getEditString(inviteContentEditText)));//内容 = 文本框提示 + 文本框输入
						util.hindInputMethod();
						showProgress();
						MessageHandlerTask messagetask = new MessageHandlerTask(mHandler,R.id.message_send_frined_invite,message);
						if(messagetask.getStatus() == AsyncTask.Status.RUNNING){
							messagetask.cancel(true);
							messagetask.execute();
						}else{
							messagetask.execute();
						}
					}
				}else{
					util.userLogin();
				}
				break;
			case R.id.btn_managerinfo_cancel:
				
				// Closing the profile returns to the route list and hides every other panel.
				roadlistLayout.setVisibility(LinearLayout.VISIBLE);
				roadDirecthLayout.setVisibility(LinearLayout.GONE);
				footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
				lineManagerInfoLayout.setVisibility(LinearLayout.GONE);
				footingCommentListLayout.setVisibility(LinearLayout.GONE);
				
				break;
			case R.id.btn_comment_save:
				// Empty content shows a prompt instead of sending. A save result arrives as
				// R.id.trip_footing_comment_save.
				if(util.isEmpty(commentContentEditText)){
					util.showEmpty(commentContentEditText, R.string.trip_lyfood_comment_content_null);
				}else{
					util.hindInputMethod();
					showProgress();
					FootingComment footingComment = new FootingComment();
					footingComment.setCommentContent(util.getEditString(commentContentEditText));
					footingComment.setLineId(new Long(tripId));
					footingComment.setUserId(User.userid);
					FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_footing_comment_save,footingComment);
					if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
						tripsigntask.cancel(true);
						tripsigntask.execute();
					}else{
						tripsigntask.execute();
					}
				}
				break;
			case R.id.btn_comment_cancel:
				footingCommentListLayout.setVisibility(LinearLayout.VISIBLE);
				footingCommentWriteLayout.setVisibility(LinearLayout.GONE);
				break;
			default:
				break;
			}
	}
	
	/**
	 * Saves a screenshot to the same file the weibo shares use, then sends it to the WeChat
	 * timeline as an image message referring to that path.
	 */
	private void sharetoWeiXin(){
		Bitmap screen = Util.takeScreenShot(FootingBDMapViewActivity.this) ;
		String imagefile = Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
		Util.savePic(screen,imagefile);
	
	      IWXAPI wXApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
	      wXApi.registerApp("YOUR_WEIXIN_APP_ID");
	    //图片媒体
          WXImageObject imgObj = new WXImageObject();
	      imgObj.setImagePath(imagefile);
         	
          WXMediaMessage msg = new WXMediaMessage();
          msg.title = util.getString(R.string.trip_share_foot_weixin);
          msg.mediaObject = imgObj;
          msg.description = util.getString(R.string.trip_share_foot_sina_weibo_sign);
          
        
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          // The transaction id is "img" followed by the current time in milliseconds.
          req.transaction = buildTransaction("img");
          req.message = msg;
          req.scene = SendMessageToWX.Req.WXSceneTimeline;
          wXApi.sendReq(req);
          } 
	private String buildTransaction(final String type) {
		// A null type gives just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
    /**
     * Moves the current sign by one and shows it. It returns early when no signs are loaded or
     * nodeIndex is outside -1 to size-1. Trace with three signs: from -1, next makes 0 and shows
     * sign "1."; next makes 1; next makes 2, which is the last, so the last sign is shown and next
     * is disabled.
     */
    public void nodeClick(View v) {
		
		if(nodeIndex < -1 || tripSignList == null || nodeIndex >= tripSignList.size()) return;
		
		if(roadpre_Btn.equals(v)) {
			
			roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_normal);
			roadnext_Btn.setEnabled(true);
			
			nodeIndex--;
			
			// Indices 1 and above are shown directly. Index 0 or below is handled next by clamping
			// the display to the first sign.
			if(nodeIndex>=1){
				mMapView.getController().animateTo(
					new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
					(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)));
				
				popupText.setText((nodeIndex+1)+"."+util.getString(R.string.trip_sign_time)+sdf.format(tripSignList.get(nodeIndex).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(nodeIndex).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(nodeIndex).getContent());
				popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
						new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
						(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)),
						5);
				
			}
			if(nodeIndex<=0) {
				
				mMapView.getController().animateTo(
						new GeoPoint((int)(Double.valueOf(tripSignList.get(0).getLatitude())*1E6),
						(int)(Double.valueOf(tripSignList.get(0).getLongitude())*1E6)));
				// Only this prev-to-first path switches the bubble background to R.drawable.popup.
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(1+"."+util.getString(R.string.trip_sign_time)+sdf.format(tripSignList.get(0).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(0).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(0).getContent());
				
				popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
						new GeoPoint((int)(Double.valueOf(tripSignList.get(0).getLatitude())*1E6),
								(int)(Double.valueOf(tripSignList.get(0).getLongitude())*1E6)),
								5);
				roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_disabled);
				roadpre_Btn.setEnabled(false);						
			}
		}
		if(roadnext_Btn.equals(v)) {
			
			roadpre_Btn.setBackgroundResource(R.drawable.btn_prev_down_normal);
			roadpre_Btn.setEnabled(true);
			
			nodeIndex++;
			
			// Indices short of the last are shown directly. Reaching or passing the last is
			// handled next by clamping the display to the final sign.
			if(nodeIndex<(tripSignList.size()-1)){
				
				mMapView.getController().animateTo(
						new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
						(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)));
				popupText.setText((nodeIndex+1)+"."+util.getString(R.string.trip_sign_time)+sdf.format(tripSignList.get(nodeIndex).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(nodeIndex).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(nodeIndex).getContent());
				popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
						new GeoPoint((int)(Double.valueOf(tripSignList.get(nodeIndex).getLatitude())*1E6),
								(int)(Double.valueOf(tripSignList.get(nodeIndex).getLongitude())*1E6)),
								5);
			}


			if(nodeIndex>=(tripSignList.size()-1)) {
				mMapView.getController().animateTo(
						new GeoPoint((int)(Double.valueOf(tripSignList.get(tripSignList.size()-1).getLatitude())*1E6),
						(int)(Double.valueOf(tripSignList.get(tripSignList.size()-1).getLongitude())*1E6)));
				popupText.setText(tripSignList.size()+"."+util.getString(R.string.trip_sign_time)+sdf.format(tripSignList.get(tripSignList.size()-1).getSignTime())+"\n"+util.getString(R.string.trip_sign_address)+tripSignList.get(tripSignList.size()-1).getAddress()+"\n"+util.getString(R.string.trip_sign_connet)+tripSignList.get(tripSignList.size()-1).getContent());
				popmyLocation.showPopup(BMapUtil.getBitmapFromView(popupText),
						new GeoPoint((int)(Double.valueOf(tripSignList.get(tripSignList.size()-1).getLatitude())*1E6),
								(int)(Double.valueOf(tripSignList.get(tripSignList.size()-1).getLongitude())*1E6)),
								5);
				roadnext_Btn.setBackgroundResource(R.drawable.btn_next_up_disabled);
				roadnext_Btn.setEnabled(false);					
			}
		}
	}
	
	/**
	 * 切换足迹分享状态
	 */
	private void shareFoot(){
		
		
		// Asks whether to switch the trip's sharing state. The wording and the value sent are the
		// opposite of the current TRIP_SHARE_FOOT. The result returns as R.id.menu_share_foot.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.trip_share_title);
		String btntext = "";
		String confStr = "";
		
		if(TRIP_SHARE_FOOT.equalsIgnoreCase(Constant.TRIP_SHARE_FOOT_NO)){
			 btntext = util.getString(R.string.trip_share_confim_ok);
			 confStr  = util.getString(R.string.trip_share_confim);
		}else{
			 btntext = util.getString(R.string.trip_share_cancle_ok);
			 confStr  = util.getString(R.string.trip_share_cancle);
		}
		
		builder.setMessage(confStr)
				.setCancelable(false)
				.setPositiveButton(btntext,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int id) {
								showProgress();
								TripLine tripLine = new TripLine();
								tripLine.setId(Long.valueOf(tripId));
								if(TRIP_SHARE_FOOT.equalsIgnoreCase(Constant.TRIP_SHARE_FOOT_NO)){
									tripLine.setIsSharefoot(Constant.TRIP_SHARE_FOOT_YES);
								}else{
									tripLine.setIsSharefoot(Constant.TRIP_SHARE_FOOT_NO);
								}
								FootingHandlerTask footingtask = new FootingHandlerTask(mHandler,R.id.menu_share_foot,tripLine);
								if(footingtask.getStatus() == AsyncTask.Status.RUNNING){
									footingtask.cancel(true);
									footingtask.execute();
								}else{
									footingtask.execute();
								}
								
							}
						})
				.setNegativeButton(util.getString(R.string.btn_cancel), null).show();

}
	
	/** 新浪分享 */
	private void shareFoot_SinaWeibo() {
		
		
		// weiboType must be set before the snapshot request, because onGetCurrentMap reads it when
		// the bitmap arrives.
		weiboType = 0;
		mMapView.getCurrentMap(); //  屏幕快照保存文件和分享文本
		
		
	}
	
	/** 腾讯微博分享 */
	private void shareFoot_TXWeibo() {
		
	
		
		weiboType = 1;
		mMapView.getCurrentMap(); //  屏幕快照保存文件和分享文本
		
	}
	
	
	/**
	 * 从足迹列表进入时加载菜单
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		// FootingListsActivity callers get foot_lists and ShareLineActivity callers get
		// tool_map_share_foot. Any other flag gives an empty menu that is still reported as shown.
		MenuInflater menuInflater = new MenuInflater(this);
		if(returnFlag.equalsIgnoreCase("FootingListsActivity")){
			menuInflater.inflate(R.menu.foot_lists, menu);
		}
		if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
			menuInflater.inflate(R.menu.tool_map_share_foot, menu);
		}
		return true;

	}
	
	/**
	 * 将菜单视图背景改为白色
	 */

	protected void setMenuBackground() {
		// Every view this inflater creates from now on gets a white background, posted to run
		// after inflation. With no prefix, only fully qualified tag names load here; a failure
		// returns null so the inflater's normal path is used. Android allows one factory per
		// inflater, so a second call on the same inflater fails.
		getLayoutInflater().setFactory(new Factory() {
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				try {
					// Ask our inflater to create the view
					final View view = getLayoutInflater().createView(name,
							null, attrs);
					new Handler().post(new Runnable() {
						public void run() {
							// sets the background color
							view.setBackgroundColor(Color.WHITE);
						}
					});
					return view;
				} catch (InflateException e) {
				} catch (ClassNotFoundException e) {
				}
				return null; }
			});
		}
	
	/**
	 * 处理菜单点击响应事件
	 */

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_return:
			try {
				// Goes back to the screen named by returnFlag, passing the saved page number, and
				// closes this one. Errors are only logged.
				if(returnFlag != null) {
					if(returnFlag.equalsIgnoreCase("ShareLineActivity")){
						Intent it = new Intent();
						it.setClass(this, ShareLineActivity.class);
						if(myLineCurrPage != null){
							it.putExtra(MyLinesActivity.TRIP_CURRPAGE,myLineCurrPage);
						}
						startActivity(it);
						this.finish();
						
					}
					if(returnFlag.equalsIgnoreCase("FootingListsActivity")){
						Intent it = new Intent();
						it.setClass(this, FootingListsActivity.class);
						if(myLineCurrPage != null){
							it.putExtra(MyLinesActivity.TRIP_CURRPAGE,myLineCurrPage);
						}
						startActivity(it); 
						this.finish();
					}
				}
				
			} catch (Exception e) {
				Log.e("MapWebViewActivity return  home is error!", e.toString());
			}
			break;
		case R.id.menu_foot_comment:

			showProgress();
			// Same as the non-share btn_comment path: clear the accumulated comments, then request
			// page 0.
			footingCommentList.clear();
			FootingComment footingComment = new FootingComment();
			footingComment.setLineId(new Long(tripId));
			footingComment.setCurrentPage(0L);
			footingComment.setPageSize(Constant.pageSize);
			footingComment.setStartNum(0L);
			FootingHandlerTask tripsigntask = new FootingHandlerTask(mHandler,R.id.trip_footing_comment_list,footingComment);
			if(tripsigntask.getStatus() == AsyncTask.Status.RUNNING){
				tripsigntask.cancel(true);
				tripsigntask.execute();
			}else{
				tripsigntask.execute();
			}
			break;
			
		case R.id.menu_share_foot_weixin:
			sharetoWeiXin();
			
			break;
		case R.id.menu_share_foot_sinaweibo:
			shareFoot_SinaWeibo();
			break;
		case R.id.menu_share_foot_txweibo:
			shareFoot_TXWeibo();
			break;
		case R.id.menu_share_foot:
			shareFoot();
			break;
		}
		// The base class still handles every item after the switch.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		// Stops location updates and sets the stop flag so a late callback does not touch the
		// destroyed map, then destroys the map view. Exceptions during teardown are swallowed.
		super.onDestroy();
		try {
			if(mLocClient != null){
	        	mLocClient.stop();
	        }
	        //关闭底图
	        isLocationClientStop = true;
	        if(mMapView != null){
	        	mMapView.destroy(); 
	        }
		} catch (Exception e) {
			 
		}
		
	}
	
	/**
	 * Copies each fix into the shared locData and refreshes the location overlay. The map moves to
	 * the fix only on the first fix or when isRequest is set. Fixes are ignored once
	 * isLocationClientStop is true.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null||isLocationClientStop)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			//更新定位数据
			myLocationOverlay.setData(locData);
			//更新图层数据执行刷新后生效
			mMapView.refresh();
			if (isRequest || isFirstLoc) {
				//移动地图到定位点
				myLocationGeoPoint = new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude *  1e6));
				mMapController.animateTo(myLocationGeoPoint);
				isRequest = false;
			}
			// Cleared after the first non-null fix, so later fixes update the overlay without
			// moving the map.
			isFirstLoc = false;
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Location overlay whose tap handler records the current position from locData if none is
	 * stored yet, and always consumes the tap.
	 */
	public class locationOverlay extends MyLocationOverlay{
		 
		
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			if(myLocationGeoPoint == null){
				myLocationGeoPoint = new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude *  1e6));
			}
			return true;
		}
	}
	
}
