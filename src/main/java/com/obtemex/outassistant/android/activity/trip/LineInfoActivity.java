/*
 * Shows one trip line's details, taken from the launching intent, and lets the viewer act on the
 * line: join it or exit it, open it on a map, view the line manager's profile and send a friend
 * request, or share a screenshot. onCreate copies the intent extras into static fields, binds the
 * views and then attaches the listeners. Each network action builds a value object and starts a
 * handler task tagged with an R.id request code. myhandler switches on that same code to close the
 * progress indicator and update the screen. The static trip fields are shared by every instance of
 * the activity and are reread from the intent in onResume.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.weibo.SinaWeiBoActivity;
import com.obtemex.outassistant.android.activity.weibo.TxWeiBoActivity;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <p>Description: 查看线路基本信息</p>
 */
public class LineInfoActivity extends BaseActivity {

	/**
	 * The static trip fields are filled by initData from the intent extras named in
	 * MyLinesActivity. Being static, they hold whichever instance's intent was read last, which is
	 * why onResume reads them again.
	 */
	private static String TRIP_NAME = "";
	private static int TRIP_MODE = Constant.TRIP_MODE_DRIVING;
	private static String TRIP_START = "";
	private static String TRIP_END = "";
	private static String TRIP_ID = "";
	private static String TRIP_MEMBER_NUM = "";
	private static String TRIP_REMARKS = "";
	private static String TRIP_USERID = "";
	private static String TRIP_DATE = "";
	private static String TRIP_DATE_START = "";
	private static String TRIP_DATE_END = "";
	/**
	 * Holds the name of the screen that opened this one; the value "MyJoinLinesActivity" turns the
	 * join button into an exit action.
	 */
	private static String Return_Activity = "";
	/**
	 * The start and end position extras are not shown on screen; they are only passed on to the
	 * map screen.
	 */
	private static String  TRIP_START_GP= "";
	private static String  TRIP_END_GP= "";
	/**
	 * Compared against Constant.TRIP_CANJOIN_NO when the viewer asks to join the line.
	 */
	private static String  TRIP_CAN_JOIN= "";
	private ImageView img_line_manager;
	private TextView  tripNameEditText;
	private TextView startEditText;
	private TextView endEditText;
	private TextView memberNumEditText;
	private TextView remarksEditText;
	private TextView dateTextView;
	private ImageView  mode_icon_img;
	private TextView tripmodeTextView;
	
	Button joinButton;
	Button mapButton;
	Button  shareBobutton;
	private UserVO user;
	private  Util util;
	
	
	/**
	 * These controls belong to the line manager profile panel, which stays hidden until myhandler
	 * receives the manager's profile.
	 */
	private Button btn_lineManager_addfriend,btn_lineManager_return;
	/**
	 * joinInviteLayout is the panel where a join request is written; it is shown only after the
	 * join button's checks pass.
	 */
	private LinearLayout lineManagerInfoLayout,joinInviteLayout;
	private EditText inviteContentEditText,joinInvitecontentEditText=null;
	private  Button joinInvitecancelBtn,joinInvitesendBtn;
	private TextView lineManagerUsername, lineManagerNickname,
	lineManagerAge, lineManagerSex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util=new Util(this);
		setContentView(R.layout.trip_lineinfo);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_tripinfo_title);
		// initData must run before initView, because initView copies the static fields into the
		// views and reads Return_Activity to set the button label.
		initData();
		initView();
		initlineManagerInfoLayout();
		initjoinInviteLayout();
		// Listeners are attached last, because initAction uses views that the three init methods
		// look up and would hit null fields if it ran earlier.
		initAction();
	}

	public  void initView() {
		img_line_manager=(ImageView)findViewById(R.id.img_line_manager);
		tripNameEditText = (TextView) findViewById(R.id.name_textView);
		startEditText = (TextView) findViewById(R.id.start_textView);
		endEditText = (TextView) findViewById(R.id.end_textView);
		memberNumEditText = (TextView) findViewById(R.id.num_textView);
		remarksEditText = (TextView) findViewById(R.id.remarks_textView);
		dateTextView = (TextView) findViewById(R.id.date_textView);
		mode_icon_img=(ImageView)findViewById(R.id.mode_icon_img);
		tripmodeTextView=(TextView)findViewById(R.id.tripmode_textView);
		
		joinButton = (Button) findViewById(R.id.btn_join_trip);
		// The same button serves two purposes: a viewer who came from their list of joined lines
		// sees an exit label, and its click handler checks the same condition to choose between
		// exiting and joining.
		if(Return_Activity!=null&&Return_Activity.equalsIgnoreCase("MyJoinLinesActivity")){
			joinButton.setText(util.getString(R.string.btn_exit));
		}
		mapButton=(Button)findViewById(R.id.btn_map_show);

		tripNameEditText.setText(TRIP_NAME);
		startEditText.setText(TRIP_START);
		endEditText.setText(TRIP_END);
		memberNumEditText.setText(TRIP_MEMBER_NUM);

		dateTextView.setText(TRIP_DATE);
		remarksEditText.setText(TRIP_REMARKS);
		shareBobutton=(Button)findViewById(R.id.btn_share);
		// The remarks view is shown whenever the remarks extra exists, even when it is an empty
		// string.
		if (TRIP_REMARKS != null)
			remarksEditText.setVisibility(View.VISIBLE);

		// Any other mode leaves the layout defaults in place.
		if(TRIP_MODE==Constant.TRIP_MODE_DRIVING){
			mode_icon_img.setBackgroundResource(R.drawable.mode_driving_min);
			tripmodeTextView.setText(R.string.tool_map_mode_drving);
		}
		if(TRIP_MODE==Constant.TRIP_MODE_BUS){
			mode_icon_img.setBackgroundResource(R.drawable.mode_transit_off);
			tripmodeTextView.setText(R.string.tool_map_mode_bus);
			
		}
		if(TRIP_MODE==Constant.TRIP_MODE_WALK){
			mode_icon_img.setBackgroundResource(R.drawable.mode_walk_min);
			tripmodeTextView.setText(R.string.tool_map_mode_walk);
			
		}
	}

	private void initlineManagerInfoLayout(){
		lineManagerInfoLayout=(LinearLayout)findViewById(R.id.line_managerinfo_layout);
		lineManagerUsername = (TextView) findViewById(R.id.user_username);
		lineManagerNickname = (TextView) findViewById(R.id.user_nickname);
		lineManagerAge = (TextView) findViewById(R.id.user_age);
		lineManagerSex = (TextView) findViewById(R.id.user_sex);
		btn_lineManager_addfriend=(Button)findViewById(R.id.btn_managerinfo_addfriend);
		btn_lineManager_return=(Button)findViewById(R.id.btn_managerinfo_cancel);
		inviteContentEditText=(EditText)findViewById(R.id.addfriend_invite_content);
	}
	
	private void initjoinInviteLayout(){
		joinInviteLayout=(LinearLayout)findViewById(R.id.trip_invite_layout);
		joinInvitesendBtn=(Button)findViewById(R.id.btn_send_joininvite);
		joinInvitecancelBtn=(Button)findViewById(R.id.btn_cancel_joininvite);
		joinInvitecontentEditText=(EditText)findViewById(R.id.joininviteremarks_content);
	}
	
	/**
	 * Receives the result of every task this screen starts; msg.what is the request code given to
	 * the task and msg.obj is its result, where null is treated as a failure.
	 */
	Handler myhandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case R.id.user_get_info:
				cancelProgress();
				if(msg.obj!=null){
					UserVO user=(UserVO)msg.obj;
					lineManagerUsername.setText(user.getUserName());
					lineManagerNickname.setText(user.getNickName());
					lineManagerAge.setText(user.getAge());
					// Sex "0" selects the woman label and "1" the man label; any other value
					// leaves the text view as it was.
					if (user.getSex() != null) {
						if (user.getSex().equalsIgnoreCase("0"))
							lineManagerSex.setText(util.getString(R.string.user_sex_woman));
						if (user.getSex().equalsIgnoreCase("1"))
							lineManagerSex.setText(util.getString(R.string.user_sex_man));
					}
					lineManagerInfoLayout.setVisibility(View.VISIBLE);

				}else{
					util.showToast(R.string.fail_net_null);
				}
				break;
				// A non-null result is read as a Long: a value above zero means the request was
				// sent, and zero or less means the two users are already friends. In both cases
				// the add-friend controls are hidden so the request is not sent twice.
				case R.id.message_send_frined_invite:
					cancelProgress();
					if(msg.obj!=null){
						long flag=(Long)msg.obj;
						if(flag > 0 ){
							util.showToast(R.string.trip_lyfood_addfriend_send_ok);
						}else{
							util.showToast(R.string.trip_lyfood_addfriend_exist);
						}
						btn_lineManager_addfriend.setVisibility(View.GONE);
						inviteContentEditText.setVisibility(View.GONE);
					}else{
						util.showToast(R.string.trip_lyfood_addfriend_send_fail);
					}
					break;
       case R.id.trip_send_invite:
    	   cancelProgress();
if(msg.obj!=null){
	// Same convention for join requests: a positive Long means the request was sent, and anything
	// else shows the "already in the line" message.
	long invite_check=(Long)msg.obj;
	if(invite_check>0){
		util.showToast(R.string.trip_send_invite);
	}else{
		util.showToast(R.string.trip_send_invite_lineexist);
	}
	// The invite panel only closes when a result came back, so it stays open after a null result.
	joinInviteLayout.setVisibility(View.GONE);
}else{
	util.showToast(R.string.fail_net_null);
}
    	   
    	   break;
    	   // A non-null result from the exit request switches to the joined-lines list; on a null
    	   // result only the progress indicator is closed and the screen stays as it is.
    	   case R.id.trip_members_exit:
    		   cancelProgress();
    		   if(msg.obj!=null){
    				util.changeMain("com.obtemex.outassistant.android.activity.trip.MyJoinLinesActivity");
    			}
    		   break;
			}
		}
	};
	
	private void initData() {
		 Intent it= getIntent();
		 TRIP_NAME=it.getStringExtra(MyLinesActivity.TRIP_NAME);
		TRIP_START =it.getStringExtra(MyLinesActivity.TRIP_ADD_START);
	    TRIP_END =it.getStringExtra(MyLinesActivity.TRIP_ADD_END);
		TRIP_ID =it.getStringExtra(MyLinesActivity.TRIP_ID);
		TRIP_MEMBER_NUM =it.getStringExtra(MyLinesActivity.TRIP_MEMBER_NUM);
		TRIP_REMARKS =it.getStringExtra(MyLinesActivity.TRIP_REMARKS);
		TRIP_USERID=it.getStringExtra(MyLinesActivity.TRIP_MANAGERID);
		// The date range is built by plain string concatenation, so start "A" and end "B" give
		// "A---B", and a missing start extra gives "null---B".
		TRIP_DATE =it.getStringExtra(MyLinesActivity.TRIP_DATE_START)+"---"+ it.getStringExtra(MyLinesActivity.TRIP_DATE_END);
		TRIP_DATE_START =it.getStringExtra(MyLinesActivity.TRIP_DATE_START);
		TRIP_DATE_END=it.getStringExtra(MyLinesActivity.TRIP_DATE_END);
		Return_Activity=it.getStringExtra(MyLinesActivity.Return_Activity);
		TRIP_START_GP=it.getStringExtra(MyLinesActivity.TRIP_START_LATITUDE);
		TRIP_END_GP=it.getStringExtra(MyLinesActivity.TRIP_END_LATITUDE);
		// A missing mode extra gives -1, which then goes through the mode checks in initView.
		TRIP_MODE=it.getIntExtra(MyLinesActivity.TRIP_MODE, -1);
		TRIP_CAN_JOIN=it.getStringExtra(MyLinesActivity.TRIP_CAN_JOIN);
	}
	
	private void initAction(){
		user=Util.getUserVO();
				
		joinInvitecancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				joinInviteLayout.setVisibility(View.GONE);
			}
		});
		joinInvitesendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// The request may go ahead when the field has text or the field has a hint, so a
				// hint works as the default remark when nothing is typed.
				if (!util.isEmpty(joinInvitecontentEditText)
						|| joinInvitecontentEditText.getHint() != null) {
					if (!User.isLogin) {
						util.userLogin();
					} else {
						// TRIP_USERID and TRIP_ID must parse as longs here; new Long throws
						// NumberFormatException when they are missing or not numeric. A viewer
						// whose id matches the line manager's is stopped from requesting to join
						// their own line.
						if(User.userid.equals(new Long(TRIP_USERID))){
							util.showToast(R.string.trip_join_line_invite_own);
						}else{
							TripInvite tripInvite=new TripInvite();
							tripInvite.setJoinLineId(new Long(TRIP_ID));
							tripInvite.setReceiverId(new Long(TRIP_USERID));
							// Typed text takes priority over the hint, which is used only when the
							// field is empty.
							if (!util.isEmpty(joinInvitecontentEditText))
								tripInvite.setSenderRemarks(util.getEditString(joinInvitecontentEditText));
								else
									tripInvite.setSenderRemarks(joinInvitecontentEditText.getHint().toString());
							
							tripInvite.setSenderId(User.userid);
									// The progress indicator opened here is closed by myhandler's
									// trip_send_invite case.
									showProgress();
									TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
											myhandler,
											R.id.trip_send_invite, tripInvite);
									// The task is created just above, so the RUNNING check takes
									// the else branch and the task is executed once.
									if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
										tripLinetask.cancel(true);
										tripLinetask.execute();
									} else
										tripLinetask.execute();
						}
					
					}

				} else {
					util.showEmpty(joinInvitecontentEditText,
							R.string.trip_send_invite_null);
				}
				
		
			}
		});
		
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// Both the exit and the join path need a logged-in user; otherwise the login flow
				// is started and nothing else happens.
				if (!User.isLogin) {
					util.userLogin();
				} else {
					if (Return_Activity!=null&&Return_Activity.equalsIgnoreCase("MyJoinLinesActivity")) {
							// Exiting is confirmed through a dialog showing the trip name; only
							// the positive button sends the exit request, and the negative button
							// just closes the dialog.
							Dialog dialog = new AlertDialog.Builder(
									LineInfoActivity.this)
									.setIcon(android.R.drawable.ic_dialog_info)
									.setTitle(
											getResources().getString(
													R.string.trip_exit_join_line))
									.setMessage(TRIP_NAME)
									.setNegativeButton(
											getResources().getString(
													R.string.btn_cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											})
									.setPositiveButton(
											getResources().getString(
													R.string.btn_submit),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
						
													showProgress();
													// The exit request names the current user as the
													// joiner and TRIP_ID as the line; myhandler's
													// trip_members_exit case handles the reply.
													TripMember tripMember=new TripMember();
													tripMember.setJoinerId(User.userid);
													tripMember.setLineId(new Long(TRIP_ID));
													TripLineHandlerTask linetask = new TripLineHandlerTask(
														myhandler,
														R.id.trip_members_exit,
															tripMember);
													if (linetask.getStatus() == AsyncTask.Status.RUNNING) {
														linetask.cancel(true);
														linetask.execute();
													} else
														linetask.execute();
												}
											}).create();
							dialog.show();
						} else {
							// The line manager cannot join their own line, so they get a toast
							// instead of the invite panel.
							if (User.userid.equals(new Long(TRIP_USERID))) {
								util.showToast(R.string.trip_join_line_invite_own);
							} else {
								// TRIP_CAN_JOIN comes straight from the intent; an absent extra
								// counts as joinable.
								if(Constant.TRIP_CANJOIN_NO.equals(TRIP_CAN_JOIN))
									util.showToast(R.string.trip_join_line_not_allow_join);
								else
								joinInviteLayout.setVisibility(View.VISIBLE);
							}
						}

					}
				}
		});
		
		// Passes the trip extras on under the same keys it received them with, plus a return
		// marker, so the map screen can rebuild the same trip.
		mapButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				Intent it=new Intent();
				it.setClass(LineInfoActivity.this, TripLineBDMapViewActivity.class);
				it.putExtra(MyLinesActivity.TRIP_NAME,TRIP_NAME);
				it.putExtra(MyLinesActivity.TRIP_MODE,TRIP_MODE);
				it.putExtra(MyLinesActivity.TRIP_ID,TRIP_ID);
				it.putExtra(MyLinesActivity.TRIP_ADD_START,TRIP_START);
				it.putExtra(MyLinesActivity.TRIP_ADD_END,TRIP_END);
				it.putExtra(MyLinesActivity.TRIP_MEMBER_NUM,TRIP_MEMBER_NUM);
				it.putExtra(MyLinesActivity.TRIP_REMARKS,TRIP_REMARKS);
				it.putExtra(MyLinesActivity.TRIP_MANAGERID,TRIP_USERID);
				it.putExtra(MyLinesActivity.TRIP_DATE_START,TRIP_DATE_START);
				it.putExtra(MyLinesActivity.TRIP_DATE_END,TRIP_DATE_END);
				it.putExtra(MyLinesActivity.TRIP_START_LATITUDE,TRIP_START_GP);
				it.putExtra(MyLinesActivity.TRIP_END_LATITUDE,TRIP_END_GP);
				it.putExtra(TripLineBDMapViewActivity.Return_Activity,"LineInfoActivity");
				startActivity(it);
			}});
		
		// Tapping the manager's image re-shows the add-friend button and text field, which a
		// previous successful or duplicate request hid, and then fetches the manager's profile for
		// the panel.
		img_line_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				btn_lineManager_addfriend.setVisibility(View.VISIBLE);
				inviteContentEditText.setVisibility(View.VISIBLE);
				UserVO uservo = Util.getUserVO();
				UserHandlerTask usertask = new UserHandlerTask(myhandler,
						R.id.user_get_info, uservo,
						Long.valueOf(TRIP_USERID));
				if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
					usertask.cancel(true);
					usertask.execute();
				} else
					usertask.execute();
			}

		});
		
		btn_lineManager_addfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User.isLogin){
					// Long.valueOf is on the left side here, so the comparison works on the parsed
					// manager id and returns false rather than failing when User.userid is null.
					if (Long.valueOf(TRIP_USERID).equals(User.userid)) {
						util.showToast(R.string.trip_lyfood_addfriend_send_own);
					}else{
					// The friend request goes to the line manager, who is set both as the single
					// receiver and in the receiver list.
					Messages message = new Messages();
					message.setSenderId(User.userid);
					message.setReceiverId(Long.valueOf(TRIP_USERID));
					message.getReceiverIdList().add(Long.valueOf(TRIP_USERID));
					message.setMessageType(Messages.MESSAGE_TYPE_FRIEND_JOIN);
					// The content is the hint wrapped in brackets followed by any typed text; hint
					// "Hi" with typed "me" gives "[Hi]me", and with nothing typed gives "[Hi]". A
					// null hint would throw here.
					message.setContent("["
							+ inviteContentEditText.getHint().toString() + "]"
							+ (util.isEmpty(inviteContentEditText) ? "" : util
									.getEditString(inviteContentEditText)));
					util.hindInputMethod();
					showProgress();
					MessageHandlerTask messagetask = new MessageHandlerTask(
								myhandler, R.id.message_send_frined_invite,
								message);
					if (messagetask.getStatus() == AsyncTask.Status.RUNNING) {
								messagetask.cancel(true);
								messagetask.execute();
							} else
								messagetask.execute();
					}
				}else{
					util.userLogin();
				}
			}

		});

		btn_lineManager_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lineManagerInfoLayout.setVisibility(View.GONE);
			}
		});
		
		
		shareBobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// The share menu is built from two parallel resource arrays: titles from
				// share_text_items and icons from share_img_items, matched by index.
				TypedArray ta = getResources().obtainTypedArray(
						R.array.share_img_items);
				String[] titleArr = getResources().getStringArray(
						R.array.share_text_items);
				ArrayList<HashMap<String, Object>> laylist = new ArrayList<HashMap<String, Object>>();
				// The loop runs over the titles, so a missing icon at index i gives resource id 0
				// instead of an error.
				for (int i = 0; i < titleArr.length; i++) {
					ta.getResourceId(i, 0);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", ta.getResourceId(i, 0));// 添加图像资源的ID
					map.put("ItemTitle", titleArr[i]);// 按序号做ItemText
					laylist.add(map);
				}
				// TypedArray instances must be recycled after use; every resource id needed has
				// already been copied into laylist.
				ta.recycle();
				ListAdapter adapter = new SimpleAdapter(LineInfoActivity.this,
						laylist, R.layout.tool_map_menu_lay, new String[] {
								"ItemImage", "ItemTitle" }, new int[] {
								R.id.ItemImage, R.id.ItemTitle });
				AlertDialog dialog = new AlertDialog.Builder(
						util.getActivity())
						.setTitle(
								getResources().getText(
										R.string.trip_share_weibo))
						.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// whichButton is the position of the tapped row, so the
										// order of share_text_items must match these branches: 0
										// shares to WeiXin, 1 opens SinaWeiBoActivity and 2 opens
										// TxWeiBoActivity. Rows beyond 2 do nothing.
										if(whichButton == 0){
											Bitmap bm=Util.takeScreenShot(LineInfoActivity.this);
											// Every branch saves its screenshot to the same file
											// under external storage, so each share overwrites the
											// previous image.
											String picfile=Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
											Util.savePic(bm,picfile);
											sharetoWeiXin(picfile);
										}
										if(whichButton == 1){
											Bitmap bm=Util.takeScreenShot(LineInfoActivity.this);
											String weibofile=Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
											Util.savePic(bm,weibofile);
											// The Sina screen gets the image path and the trip
											// name as its title; unlike branch 2, this branch does
											// not check for external storage first.
											Intent intent=new Intent(LineInfoActivity.this,SinaWeiBoActivity.class);
											intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weibofile);
											intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
											startActivity(intent);
										}
										if(whichButton == 2){
											Bitmap bm=Util.takeScreenShot(LineInfoActivity.this);
											String weibofile=Environment.getExternalStorageDirectory().getPath()+"/"+Constant.SHARE_WEIBO_IMG_FILE;
											Util.savePic(bm,weibofile);
                                         // Without external storage the screenshot could not be saved.
                                         if(!util.isExistSdCard())
                                        	 util.showToast(R.string.no_extstore);
                                         else{
											Intent intent=new Intent(LineInfoActivity.this,TxWeiBoActivity.class);
											intent.putExtra(Constant.SHARE_WEIBO_IMG_FILE,weibofile);
											intent.putExtra(Constant.SHARE_WEIBO_TITLE,TRIP_NAME);
											startActivity(intent);
                                         }
										}
									}
								})
						.setNegativeButton(
								getResources().getText(R.string.dialog_close),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				// The dialog is created fresh on each tap, so closing it leaves nothing behind for
				// the next share.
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
	     * Registers with the WeiXin API, wraps the saved image path in an image message with a
	     * title and description from string resources, and sends it as a request.
	     */
	    private void sharetoWeiXin(String imagefile){
	    	final String APP_ID ="YOUR_WEIXIN_APP_ID";
		//第一步：创建IWXAPI对象
			IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID,false );	  
		//第二步：将应用注册到微信中
			api.registerApp(APP_ID);
			
			//第三步：封装你将要发送给对方的消息实体
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(imagefile);
				
		WXMediaMessage msg = new WXMediaMessage();
		msg.title=util.getString(R.string.trip_share_foot_weixin);
		msg.mediaObject = imgObj;
		msg.description = util.getString(R.string.trip_share_foot_sina_weibo_sign);
		
		
		//第四步：将你的消息实体包装为一个“消息请求”实体

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives the request a transaction tag built from "img" and the current time, so separate
		// shares get different tags.
		req.transaction = buildTransaction("img");
		req.message = msg;
		// 分享到朋友圈
		req.scene = 1;
		//第五部：发送出去
		api.sendReq(req);  
	    }
	    /**
	     * Returns the type followed by the current milliseconds, e.g. "img" at 12345 ms gives
	     * "img12345"; a null type gives just the milliseconds.
	     */
	    private String buildTransaction(final String type) {
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the static trip fields from this activity's own intent, so they match this
		// screen again after it returns to the foreground. The views are not refreshed here; they
		// keep the values set in onCreate.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	    // Finishing on pause means leaving this screen always closes it, so going back to the trip
	    // opens a new instance with a fresh intent.
	    finish();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

}
