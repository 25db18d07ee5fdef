/*
 * Lets a user create a trip line, or edit one whose fields arrive as intent extras, and then
 * either submit it or open it on a map. Both actions first validate the form in checkData and then
 * geocode the end address through the MKSearch listener. Its result reaches myhandler, which
 * starts a lookup of the start address and calls sendData once both points are held. The two
 * points live in static fields that are cleared in onResume and checkData. The isSendData and
 * isGotoMap flags set by the buttons decide what sendData does. A share dialog posts a screenshot
 * to Weixin or to the weibo activities.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.activity.weibo.SinaWeiBoActivity;
import com.obtemex.outassistant.android.activity.weibo.TxWeiBoActivity;
import com.obtemex.outassistant.android.task.MapbdHandlerTask;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;
import com.baidu.mapapi.BMapManager;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EditLineActivity extends BaseActivity {
	/**
	 * Trip mode sent with the line. Spinner position 0 keeps 0 and position 1 maps to
	 * Constant.TRIP_MODE_WALK, while an incoming mode of "2" is stored as 2.
	 */
	int trip_mode=Constant.TRIP_MODE_DRIVING;
	/**
	 * Which date field the picker writes to next. The start and end date touch listeners set it to
	 * 0 or 1, and mDateSetListener reads it. It is static, so all instances share it.
	 */
	private static int SHOW_DATAPICK = 0;
	private static final int SHOW_DATAPICK_START = 0;
	private static final int SHOW_DATAPICK_END = 1;
	/**
	 * Year, zero-based month and day, last picked or defaulted to today. They seed the picker
	 * dialog and feed updateDateDisplay.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Id of the line being edited, read from the intent. Null means a new line is added; otherwise
	 * the submit goes out as an update carrying this id. It is static, so it outlives the
	 * instance.
	 */
	public static String tripId;
	
	Button okButton;
	Button mapButton;
	Button shareBobutton;
	EditText tripNameEditText;
	EditText tripDescEditText;
	EditText startEditText;
	EditText endEditText;
	CheckBox canjoinCheckBox;
	CheckBox shareFootCheckBox;
	EditText tripdate_Start;
	EditText tripdate_End;
	ArrayAdapter spinnerAdapter; 
    Spinner tripModeSpinner;
    
    String tripName=null;
    String tripStrat=null;
    String tripEnd=null;
    String tripCanjoin=null;
    String tripShareFoot=null;
    String tripDateStart=null;
    String tripDateEnd=null;
    
    private UserVO user;
    
    MapApplication app=null;
    /**
     * Set by the submit and map buttons to choose what sendData does once both points are known.
     * They are cleared in onPause, onResume and onDestroy, so a lookup result arriving after
     * leaving the screen neither submits nor navigates.
     */
    boolean isSendData=false;
    boolean isGotoMap=false;
    private Util util ;
    MKSearch mSearch = null;
    MKSearchListener mSearchListener = null; 
    /**
     * Message code passed to TripLineHandlerTask and expected back in myhandler. It switches to
     * the update code when tripId is set.
     */
    int handlertype=R.id.trip_add_new_line;
    
    /**
     * Flags sent with the line and with the map intent. They start at the NO constants and become
     * YES in checkData when the matching box is ticked.
     */
    String canJoin=Constant.TRIP_CANJOIN_NO;
    String isSharefoot=Constant.TRIP_SHARE_FOOT_NO;
	/**
	 * Geocoded start and end points. They are static, so they are shared with any other instance,
	 * and sendData acts only when both are non-null.
	 */
	private static GeoPoint seachTyep_routeStart_GeoPoint=null;
	private static GeoPoint seachTyep_routeEnd_GeoPoint=null;

	
    
	/**
	 * Stores the picked date and writes it into whichever field SHOW_DATAPICK names.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(SHOW_DATAPICK);
		}
	};
    
	/**
	 * Runs on the main thread. It receives picker requests from the touch listeners, geocode
	 * results and errors, and the result of the save task.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK_START:
				showDialog(SHOW_DATAPICK_START);
				break;
			case SHOW_DATAPICK_END:
				showDialog(SHOW_DATAPICK_END);
				break;
			// Start point found: it is stored, and sendData then proceeds if the end point is
			// already held.
			case R.id.tool_map_searchroad_start:
				seachTyep_routeStart_GeoPoint=(GeoPoint)msg.obj;
				sendData();
				break;
			// End point found by the MKSearch callback, so the progress shown in checkData ends
			// here. checkData cleared the start point, so sendData does nothing unless a start
			// lookup has finished since then. The tail of this method starts that lookup.
			case R.id.tool_map_searchroad_end:
				cancelProgress();
				seachTyep_routeEnd_GeoPoint=(GeoPoint)msg.obj;
				sendData();
				break;
			case R.id.tool_map_searchroad_start_error:
				startEditText.setFocusable(true);
				util.showToast(R.string.tool_map_searchroad_start_error);
				break;
			case R.id.tool_map_searchroad_end_error:
				util.showToast(R.string.tool_map_searchroad_end_error);
				break;
			// Save result. A Long equal to 1 means success: it switches the main view to
			// MyLinesActivity and closes this screen. Any other Long shows the failure toast, and
			// a null object shows nothing.
			case R.id.trip_add_new_line:
			case R.id.trip_update_line:
				cancelProgress();
				if (msg.obj!=null) {
					if (((Long)msg.obj)==1L) {
						util.showToast(R.string.trip_add_edit_line_success);
						util.changeMain(MyLinesActivity.class.getName());
						finish();
					}else {
						util.showToast(R.string.trip_add_edit_line_fail);
					}
				}
				break;
			}

			// Runs after every message, including date-picker requests and save results, whenever
			// no start point is held. It starts a MapbdHandlerTask for the start text, which
			// reports back with the start code. It is skipped after a start error, so a failing
			// address doesn't trigger another lookup straight away.
			if(seachTyep_routeStart_GeoPoint==null 
					&& msg.what!=R.id.tool_map_searchroad_start_error){
				MapbdHandlerTask task  =new MapbdHandlerTask(app, myhandler, R.id.tool_map_searchroad_start, util.getEditString(startEditText));
				// A newly built task is still PENDING, so the execute in the else branch is the
				// one that runs.
				if(task.getStatus()==AsyncTask.Status.RUNNING){
					task.cancel(true);
					task.execute();
				}else {
					task.execute();
				}
			}
		};
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MapApplication)this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY" ,new MapApplication.MyGeneralListener());
		}
		util=new Util(this);		
		setContentView(R.layout.trip_edit_lins);
		bottomOnClick(EditLineActivity.this);	
		util.setDefaultTitle(R.string.trip_newline_title);	
		mSearch = new MKSearch();
		mSearchListener =new MKSearchListener(){
			public void onGetPoiDetailSearchResult(int type, int error) {}
			// Geocode callback for the end address. A non-zero error posts the end-error message,
			// and a geocode result posts the end code with its point for myhandler. A null result
			// instead ends the progress and shows a search-failure toast.
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (res!=null) {
					if (error!=0) {
						Message message =myhandler.obtainMessage();
						message.what=R.id.tool_map_searchroad_end_error;
						message.obj=null;
						myhandler.sendMessage(message);
					}
					if(res.type==MKAddrInfo.MK_GEOCODE){
						Message message =myhandler.obtainMessage();
						message.what=R.id.tool_map_searchroad_end;
						message.obj=res.geoPt;
						myhandler.sendMessage(message);
						seachTyep_routeEnd_GeoPoint=res.geoPt;
					}
					if (res.type==MKAddrInfo.MK_REVERSEGEOCODE) {
						String strAddr=res.strAddr;
					}
				}else {
					cancelProgress();
					util.showToast(R.string.trip_add_edit_line_search_fail);
				}
			}
			public void onGetPoiResult(MKPoiResult res, int type, int error) {}
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,int error) {}
			public void onGetTransitRouteResult(MKTransitRouteResult res,int error) {}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,int error) {}
			public void onGetBusDetailResult(MKBusLineResult result, int iError){}
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {}		
		};		
		mSearch.init(app.mBMapManager, mSearchListener);
		
		initView();
		initAction();
	}
	
	/**
	 * Binds the views and fills the spinner from R.array.array_trip_mode. It then prefills the
	 * fields from the intent extras keyed by MyLinesActivity constants; an absent extra leaves the
	 * layout's text.
	 */
	public void initView() {
		okButton=(Button)findViewById(R.id.btn_submit);
		mapButton=(Button)findViewById(R.id.btn_map);
		shareBobutton=(Button)findViewById(R.id.btn_weibo);
		tripNameEditText=(EditText)findViewById(R.id.trip_name);
		tripDescEditText=(EditText)findViewById(R.id.trip_desc);
		startEditText=(EditText)findViewById(R.id.trip_start);
		endEditText=(EditText)findViewById(R.id.trip_end);
		canjoinCheckBox=(CheckBox)findViewById(R.id.trip_canjoin);
		shareFootCheckBox=(CheckBox)findViewById(R.id.trip_share_foot);
		

		tripdate_Start=(EditText)findViewById(R.id.tripdate_start);
		tripdate_End=(EditText)findViewById(R.id.tripdate_end);
		
		tripModeSpinner= (Spinner) findViewById(R.id.trip_mode);
		spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_trip_mode, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tripModeSpinner.setAdapter(spinnerAdapter);
        tripModeSpinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		
		Intent it = getIntent();
		tripId=it.getStringExtra(MyLinesActivity.TRIP_ID);
        String tripName=it.getStringExtra(MyLinesActivity.TRIP_NAME);
        String tripStrat=it.getStringExtra(MyLinesActivity.TRIP_ADD_START);
        String tripEnd=it.getStringExtra(MyLinesActivity.TRIP_ADD_END);
        String tripCanjoin=it.getStringExtra(MyLinesActivity.TRIP_CAN_JOIN);
        String tripShareFoot=it.getStringExtra(MyLinesActivity.TRIP_SHARE_FOOT);
        String tripDateStart=it.getStringExtra(MyLinesActivity.TRIP_DATE_START);
        String tripDateEnd=it.getStringExtra(MyLinesActivity.TRIP_DATE_END);
		String tripMode=it.getStringExtra(MyLinesActivity.TRIP_MODE);
		String tripRemarks=it.getStringExtra(MyLinesActivity.TRIP_REMARKS);
		     
        // Only "0" and "2" are recognised. They select spinner positions 0 and 1 and set trip_mode
        // to that number; any other value keeps the driving default.
        if (tripMode!=null) {
        	if (tripMode.equalsIgnoreCase("0")) {
				tripModeSpinner.setSelection(0);
				trip_mode=Integer.parseInt(tripMode);
				
			}
        	if (tripMode.equalsIgnoreCase("2")) {
				tripModeSpinner.setSelection(1);
				trip_mode=Integer.parseInt(tripMode);
			}
		}
        
        if (tripName!=null) {
			tripNameEditText.setText(tripName);
		}
        if (tripRemarks != null) {
        	tripDescEditText.setText(tripRemarks);
        }
		if (tripStrat!=null) {
			startEditText.setText(tripStrat);
		}
		if (tripEnd!=null) {
			endEditText.setText(tripEnd);
		}
		if (tripDateStart!=null) {
			tripdate_Start.setText(tripDateStart);
		}
		if (tripDateEnd!=null) {
			tripdate_End.setText(tripDateEnd);
		}
		
		// A box is ticked only when the extra equals the YES constant, ignoring case; otherwise it
		// keeps its layout state.
		if (tripCanjoin!=null) {
			if (tripCanjoin.equalsIgnoreCase(Constant.TRIP_CANJOIN_YES)) {
				canjoinCheckBox.setChecked(true);
			}
		}
		
		if (tripShareFoot!=null) {
			if (tripShareFoot.equalsIgnoreCase(Constant.TRIP_SHARE_FOOT_YES)) {
				shareFootCheckBox.setChecked(true);
			}
		}

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// With no end date in the intent, both date fields get today's date, so a new line starts
		// as a one-day trip. An edited line keeps its date texts, while the picker still opens on
		// today.
		if (tripDateEnd == null) {
			setDateTime(SHOW_DATAPICK_START);
			setDateTime(SHOW_DATAPICK_END);
		}

	}
	/**
	 * Loads the current user, whose id sendData puts on the line. It then installs the listeners
	 * for end-field focus, date touches, the share-foot hint, submit, map and share.
	 */
	private void initAction() {
		user=Util.getUserVO();
		// Entering the end field geocodes the start address early when one is typed, or flags the
		// start field as empty.
		endEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			public void onFocusChange(View v, boolean hasFocus) {
				 if(hasFocus){  
					 if(util.isEmpty(startEditText)){
						 util.showEmpty(startEditText, R.string.trip_startaddress_null);
					}else {
						MapbdHandlerTask task  =new MapbdHandlerTask(app, myhandler, R.id.tool_map_searchroad_start,util.getEditString(startEditText));
						if(task.getStatus()==AsyncTask.Status.RUNNING){
							task.cancel(true);
							task.execute();
						}else {
							task.execute();
						}
					}
				 }
			}});
		        
        // Any touch on a date field records which field is edited and asks myhandler to open the
        // picker under that dialog id. Returning true consumes the event, so the EditText itself
        // doesn't handle it.
        tripdate_Start.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 SHOW_DATAPICK = 0;
			                Message msg = new Message();
			                msg.what = SHOW_DATAPICK_START;
			                myhandler.sendMessage(msg);
				return true;
			}
		});
        tripdate_End.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 SHOW_DATAPICK = 1;
			                Message msg = new Message();
			                msg.what = SHOW_DATAPICK_END;
			                myhandler.sendMessage(msg);
				return true;
			}
		});
        
        shareFootCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (shareFootCheckBox.isChecked()) {
					util.hindInputMethod();
					util.showToast(R.string.trip_share_foot_hint, Toast.LENGTH_LONG);
				}
			}
		});
		
		// Submit and map both run checkData and differ only in the flags, which sendData uses to
		// choose between saving the line and showing it on the map.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				util.hindInputMethod();
				isSendData=true;
				isGotoMap=false;
				checkData();
			}
		});
		mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				util.hindInputMethod();
				isGotoMap=true;
				isSendData=false;
				checkData();
			}
		});
		
		
		shareBobutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				util.hindInputMethod();
				// Icons and titles come from two resource arrays matched by index, and the item
				// count follows the title array.
				TypedArray ta =getResources().obtainTypedArray(R.array.share_img_items);
				String[] titleArr= getResources().getStringArray(R.array.share_text_items);
				ArrayList<HashMap<String, Object>> laylist=new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < titleArr.length; i++) {
					ta.getResourceId(i, 0);
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("ItemImage", ta.getResourceId(i, 0));
					map.put("ItemTitle", titleArr[i]);
					laylist.add(map);	
				}
				ta.recycle();
				
				ListAdapter adapter = new SimpleAdapter(EditLineActivity.this, laylist, R.layout.tool_map_menu_lay,
						new String[] { "ItemImage", "ItemTitle" }, 
						new int[] { R.id.ItemImage, R.id.ItemTitle });
				
				AlertDialog dialog= new AlertDialog.Builder(
				util.getActivity())
				.setTitle(getResources()
						.getText(R.string.trip_share_weibo))
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Items 0 to 2 each take a screenshot and save it to the same file on
						// external storage. Item 0 shares it to the Weixin timeline; items 1 and 2
						// open SinaWeiBoActivity and TxWeiBoActivity with the file path and trip
						// name. Only item 2 checks for an SD card, and it does so after saving.
						if (whichButton == 0) {
							Bitmap bitmap=util.takeScreenShot(EditLineActivity.this);
							String picfile=Environment.getExternalStorageDirectory()
							.getPath() + "/" + Constant.SHARE_WEIBO_IMG_FILE;
							util.savePic(bitmap, picfile);
							sharetoWeiXin(picfile);
						}
						
						if (whichButton == 1) {
							Bitmap bitmap=util.takeScreenShot(EditLineActivity.this);
							String weibofile =Environment.getExternalStorageDirectory()
									.getPath() + "/" + Constant.SHARE_WEIBO_IMG_FILE;
							util.savePic(bitmap, weibofile);
							Intent intent = new Intent(
									EditLineActivity.this,
									SinaWeiBoActivity.class);
							intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,
									weibofile);
							
							intent.putExtra(Constant.SHARE_WEIBO_TITLE, util.getEditString(tripNameEditText));
							EditLineActivity.this.startActivity(intent);
						}
						if (whichButton == 2) {
								Bitmap bitmap=util.takeScreenShot(EditLineActivity.this);
								String weibofile =Environment.getExternalStorageDirectory()
												.getPath() + "/" + Constant.SHARE_WEIBO_IMG_FILE;
								util.savePic(bitmap, weibofile);
								if (!util.isExistSdCard()) {
									util.showToast(R.string.no_extstore);
								} else {
									Intent intent = new Intent(EditLineActivity.this,TxWeiBoActivity.class);
									intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weibofile);
									intent.putExtra(Constant.SHARE_WEIBO_TITLE, util.getEditString(tripNameEditText));
									EditLineActivity.this.startActivity(intent);
								}
						}
					}
				})
				.setNegativeButton(
						getResources()
								.getText(R.string.dialog_close), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {}})
				.create();

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Registers the app with the Weixin SDK and wraps the saved image path in a media message,
	 * with title and description taken from string resources. It sends the message to the timeline
	 * scene.
	 */
	private void sharetoWeiXin(String imagefile) {
		IWXAPI wXApi= WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		wXApi.registerApp("YOUR_WEIXIN_APP_ID");
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagefile);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = util.getString(R.string.trip_share_foot_weixin);
        msg.mediaObject = imgObj;
        msg.description=util.getString(R.string.trip_share_foot_sina_weibo_sign);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wXApi.sendReq(req);
		
	}
	
	/**
	 * Builds a transaction id from the type and the current millisecond count, such as "img"
	 * followed by the millis. A null type gives the millis alone.
	 */
	private String buildTransaction(String type) {
		return (type == null)? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Checks name, start and end in that order and flags only the first empty field, then sends a
	 * logged-out user to UserActivity. Next the dates are checked and the end geocode is started.
	 * A date text that doesn't parse as yyyy-MM-dd throws, and the outer catch only prints the
	 * trace, so the user sees nothing.
	 */
	private void checkData() {
		if (util.isEmpty(tripNameEditText)) {
			util.showEmpty(tripNameEditText, R.string.trip_line_name_null);
		}else if (util.isEmpty(startEditText)) {
			util.showEmpty(startEditText, R.string.trip_startaddress_null);
		}else if (util.isEmpty(endEditText)) {
			util.showEmpty(endEditText, R.string.trip_endaddress_null);
		}else if (!User.isLogin) {
			util.changeMain("com.obtemex.outassistant.android.activity.user.UserActivity");
		}else {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	        
			try {
				Date startDate = sdf.parse(util.getEditString(tripdate_Start));
				Date endDate = sdf.parse(util.getEditString(tripdate_End));
				Date nowDate = new Date();
				Date nowday = sdf.parse(sdf.format(nowDate));
				
				Calendar cnow = Calendar.getInstance();
				cnow.setTime(nowday);
				Calendar cstart = Calendar.getInstance();
				cstart.setTime(startDate);
				Calendar cend = Calendar.getInstance();
				cend.setTime(endDate);
				// An end date before the start is rejected. Then start plus 31 days must not fall
				// before the end: with a start on day 1, an end on day 32 passes and one on day 33
				// fails.
				if (cend.compareTo(cstart)<0) {
					util.showToast(R.string.trip_enddate_early_startdate);
				}else {
					cstart.add(Calendar.DATE, 31);
					if (cstart.compareTo(cend)<0) {
						util.showToast(R.string.trip_enddate_long);
					}else {
						if (tripId!=null) {
							handlertype=R.id.trip_update_line;
						}
						if (canjoinCheckBox.isChecked()) {
							canJoin=Constant.TRIP_CANJOIN_YES;
						}
						if (shareFootCheckBox.isChecked()) {
							isSharefoot=Constant.TRIP_SHARE_FOOT_YES;
						}
						
						// Both points are looked up again from the current texts. Only the end
						// address is geocoded here. Its callback reaches the handler,
						// which then starts the start-address lookup. The progress dialog shown
						// here is cancelled when the end result arrives.
						seachTyep_routeStart_GeoPoint=null;
						seachTyep_routeEnd_GeoPoint=null;
						if(seachTyep_routeEnd_GeoPoint==null){
							showProgress();
							try {
								mSearch.init(app.mBMapManager, mSearchListener);
								mSearch.geocode(util.getEditString(endEditText),   "" );
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * Resets the picker values to today and writes that date into the field named by id. initView
	 * calls it for both fields.
	 */
	private void setDateTime(int id) {

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay(id);
	}

	/**
	 * Writes the date as year-MM-dd, adding 1 to the zero-based month and zero-padding month and
	 * day. Month index 2 with day 5 gives year-03-05, which matches the pattern checkData parses.
	 * Other ids are ignored.
	 */
	private void updateDateDisplay(int id) {
		switch (id) {
		case SHOW_DATAPICK_START:
			tripdate_Start.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
			break;
		case SHOW_DATAPICK_END:
			tripdate_End.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
			break;
		}
	}

	/**
	 * Both ids get the same kind of dialog, preset from mYear, mMonth and mDay, and showDialog
	 * keeps one instance per id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * A kept dialog would show its old date, so each showing is reset to the current mYear, mMonth
	 * and mDay.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	/**
	 * Acts only when both points are held. With isSendData it builds a TripLine from the form and
	 * the points and runs TripLineHandlerTask, whose result returns to myhandler under
	 * handlertype. With isGotoMap it passes the form to TripLineBDMapViewActivity and closes this
	 * screen.
	 */
	private void sendData() {
		if(seachTyep_routeStart_GeoPoint!=null && seachTyep_routeEnd_GeoPoint!=null){
			if (isSendData) {
				TripLine tripLine =new TripLine();
				tripLine.setEndAddress(endEditText.getText().toString());
				tripLine.setTripName(tripNameEditText.getText().toString());
				tripLine.setStartAddress(startEditText.getText().toString());
				tripLine.setManagerId(user.getId());
				tripLine.setDateStrat(util.getEditString(tripdate_Start));
				tripLine.setDateEnd(util.getEditString(tripdate_End));
				tripLine.setRemarks(util.getEditString(tripDescEditText));
				tripLine.setCanJoin(canJoin);
				tripLine.setIsSharefoot(isSharefoot);
				tripLine.setTripMode(Long.valueOf(trip_mode));
				if (tripLine.getTripMode()==null) {
					tripLine.setTripMode(0L);
				}
				
				// Points hold millionths of a degree, so dividing by 1E6 gives degrees: 39915000
				// becomes "39.915".
				tripLine.setStartLatitude(String.valueOf(seachTyep_routeStart_GeoPoint.getLatitudeE6()
						/1E6));
				tripLine.setStartLongitude(String.valueOf(seachTyep_routeStart_GeoPoint.getLongitudeE6()
						/1E6));
				tripLine.setEndLatitude(String.valueOf(seachTyep_routeEnd_GeoPoint.getLatitudeE6()
						/1E6));
				tripLine.setEndLongitude(String.valueOf(seachTyep_routeEnd_GeoPoint.getLongitudeE6()
						/1E6));
				
				if (tripId!=null) {
					tripLine.setId(Long.valueOf(tripId));
					handlertype=R.id.trip_update_line;
				}
		  	TripLineHandlerTask tripLinetask =new TripLineHandlerTask(myhandler, handlertype, tripLine);
			if(tripLinetask.getStatus()==AsyncTask.Status.RUNNING){
				tripLinetask.cancel(true);
				tripLinetask.execute();
			}else {
				tripLinetask.execute();
			}
		  }
		
		if(isGotoMap==true){
			Intent it =new Intent();
			it.setClass(this, TripLineBDMapViewActivity.class);
			
			it.putExtra(TripLineBDMapViewActivity.Return_Activity, "EditLineActivity");
            it.putExtra(MyLinesActivity.TRIP_NAME,tripNameEditText.getText().toString());
            it.putExtra(MyLinesActivity.TRIP_REMARKS,util.getEditString(tripDescEditText));
            it.putExtra(MyLinesActivity.TRIP_MODE,String.valueOf(trip_mode));
            it.putExtra(MyLinesActivity.TRIP_ADD_START,startEditText.getText().toString());
            it.putExtra(MyLinesActivity.TRIP_ADD_END,endEditText.getText().toString());
            it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, canJoin);
            it.putExtra(MyLinesActivity.TRIP_SHARE_FOOT, isSharefoot);
            it.putExtra(MyLinesActivity.TRIP_DATE_START,util.getEditString(tripdate_Start));
            it.putExtra(MyLinesActivity.TRIP_DATE_END,util.getEditString(tripdate_End));
            // Here the raw millionths are joined with an underscore, for example
            // "39915000_116404000".
            it.putExtra(MyLinesActivity.TRIP_START_LATITUDE,
            		seachTyep_routeStart_GeoPoint.getLatitudeE6()+"_"+seachTyep_routeStart_GeoPoint.getLongitudeE6());
            it.putExtra(MyLinesActivity.TRIP_END_LATITUDE,
            		seachTyep_routeEnd_GeoPoint.getLatitudeE6()+"_"+seachTyep_routeEnd_GeoPoint.getLongitudeE6());
            
            if (tripId!=null) {
				it.putExtra(MyLinesActivity.TRIP_ID,tripId);
			}
            startActivity(it);
			this.finish();
			onDestroy();
		}
		}

	}
	
	@Override
	protected void onPause() {
		isSendData=false;
		isGotoMap=false;
		super.onPause();
	}

	/**
	 * Clears the flags and both points on every resume. The points are static and may come from an
	 * earlier visit or another instance, so each submit needs a fresh lookup.
	 */
	@Override
	protected void onResume() {
		isSendData=false;
		isGotoMap=false;
		seachTyep_routeStart_GeoPoint=null;
		seachTyep_routeEnd_GeoPoint=null;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isSendData=false;
		isGotoMap=false;
		super.onDestroy();
	}
	
	/**
	 * Maps the spinner position to trip_mode. Position 0 stays 0 and position 1 becomes
	 * Constant.TRIP_MODE_WALK; any other position is stored as it is.
	 */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener{
		   
		@Override
		  public void onItemSelected(AdapterView<?> parent, View view, int position,
		    long id) {
			trip_mode=position;
			if (trip_mode==1) {
				trip_mode=Constant.TRIP_MODE_WALK;
			}
		  }
		   
		  @Override
		  public void onNothingSelected(AdapterView<?> arg0) {
		   
		  }
		  
		 }
	
	
	
}
