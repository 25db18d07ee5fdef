/*
 * Shared base for the app's screens. It hides the window title, adds each instance to
 * MapApplication.activityList, removes the left and right buttons from a titlebar after every
 * setContentView, and wires a five-tab bottom menu. A subclass calls bottomOnClick(this) after its
 * layout is set; that stores the activity in a static field and makes this instance the listener
 * for the tabs. A tab click records its index in the static menuIndex, then either opens AppHome
 * or shows a list dialog whose chosen label is matched to an activity to start. One static
 * ProgressDialog is shared by showProgress and cancelProgress across all subclasses.
 */
package com.obtemex.outassistant.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtemex.outassistant.android.activity.common.AboutActivity;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.activity.mapbd.MapViewActivity;
import com.obtemex.outassistant.android.activity.tool.CompassViewActivity;
import com.obtemex.outassistant.android.activity.tool.TrafficGuardActivity;
import com.obtemex.outassistant.android.activity.tool.WeatherActivity;
import com.obtemex.outassistant.android.activity.trip.FootingListsActivity;
import com.obtemex.outassistant.android.activity.trip.LineListActivity;
import com.obtemex.outassistant.android.activity.trip.LineSignActivity;
import com.obtemex.outassistant.android.activity.trip.MyJoinLinesActivity;
import com.obtemex.outassistant.android.activity.trip.MyLinesActivity;
import com.obtemex.outassistant.android.activity.trip.PartnerActivity;
import com.obtemex.outassistant.android.activity.trip.ShareLineActivity;
import com.obtemex.outassistant.android.activity.user.MessageMainActivity;
import com.obtemex.outassistant.android.activity.user.MyFriendsActivity;
import com.obtemex.outassistant.android.activity.user.UserFeedbackActivity;
import com.obtemex.outassistant.android.activity.user.UserInfoActivity;
import com.obtemex.outassistant.android.util.Util;

/**
 * 基页面activity，本页面初始化时含有顶部的标题栏TITILE，底部的全局功能菜单bottom menu<br>
 * 所有页面或Activity需继承本Activity<br>
 * Title需添加在包含头部header的layout布局下.<br>
 * bothom menu需添加在layout布局下，实现类调用bottomOnClick方法即可<br>
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in onCreate, so it is null only before onCreate has run; cancelToast cancels it.
	 */
	private Toast toast;
	/**
	 * Static, so it holds the last activity passed to bottomOnClick across all instances;
	 * showListDialog and onClick use it to read strings and as the context for intents.
	 */
	private static Activity activity;
	
	/**
	 * Static label of the last list item picked in showListDialog; it keeps its value between
	 * dialogs and between activities.
	 */
	private static String dialogValue ="-0";
	
	/**
	 * Static tab index: 0 home, 1 tool, 2 trip, 3 share, 4 more. onClick sets it before
	 * navigating, so the next screen that calls bottomOnClick highlights the tab that led there.
	 */
	private static int menuIndex=0;
	
	/**
	 * Public and static, so one dialog reference is shared by every subclass; showProgress
	 * replaces it and cancelProgress closes it.
	 */
	public static ProgressDialog progressDialog;
	
	private Util util;
	/**
	 * 当前activity 初始化
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view is set, so it sits in
		// onCreate ahead of the subclass's setContentView call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		toast = new Toast(this);
		util =new Util(this);
		// Every created screen is added to the application's shared activity list.
		MapApplication.activityList.add(this);
	}

	/**
	 * 重写setContentView，并自加Title调用<br>
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after inflation so that findViewById can reach the titlebar of the new layout.
		initTitle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt with this activity on each resume.
		util = new Util(this);
	}

	/**
	 * 标题栏TITILE
	 */
	protected void initTitle() {

		// Layouts without R.id.titlebar are left untouched. When it is present, the left and right
		// title buttons are removed from it, and each removal is skipped if that button is absent.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
        if (rl != null) {
            Button buttonLeft = (Button) findViewById(R.id.title_left_btn);
            if (buttonLeft != null) {
                rl.removeView(buttonLeft);
            }

            Button buttonRight = (Button) findViewById(R.id.title_right_btn);
            if (buttonRight != null) {
                rl.removeView(buttonRight);
            }
        }
	}
	
	
	/**
	 * 获得底部菜单的按钮<br>
	 * @param activity
	 * @return
	 */
	public LinearLayout getBottomView(Activity activity){
		// Returns null when the given activity's layout has no R.id.linear_bottom.
		LinearLayout layout =(LinearLayout)activity.findViewById(R.id.linear_bottom);
		return layout;
	}
	
	
	/**
	 * 加载底部菜单<br>
	 * 实现类调用<br>
	 */
	 public void bottomOnClick(Activity activity) {
		 	// Requires the layout to hold linear_bottom and the five bottom text views; a missing
		 	// one gives null and fails at the listener calls. Writing the static field makes this
		 	// activity the context for later dialog and click handling.
		 	this.activity=activity;   
		 	LinearLayout view = getBottomView(activity);
		 	TextView homeTextView = (TextView) view.findViewById(R.id.bottom_home);
			TextView toolTextView = (TextView) view.findViewById(R.id.bottom_tool);
	        TextView tripTextView = (TextView) view.findViewById(R.id.bottom_trip);
	        TextView moreTextView = (TextView) view.findViewById(R.id.bottom_more);
	        TextView shareTextView = (TextView) view.findViewById(R.id.bottom_share);
	        
	        // This instance handles all five tab clicks in onClick.
	        toolTextView.setOnClickListener(this);
	        tripTextView.setOnClickListener(this);
	        homeTextView.setOnClickListener(this);
	        moreTextView.setOnClickListener(this);
	        shareTextView.setOnClickListener(this);
	        
	        // Only the tab matching menuIndex gets its highlighted background, and the others keep
	        // the layout's background. For example, after the trip tab is tapped, menuIndex is 2
	        // and tripTextView gets bottom2. A value outside 0 to 4 highlights no tab.
	        if(menuIndex==0){
	        	homeTextView.setBackgroundResource(R.drawable.bottom0);
	        }
	        
	        if(menuIndex==1){
	         toolTextView.setBackgroundResource(R.drawable.bottom1);
	        }

	        if(menuIndex==2){
	        	tripTextView.setBackgroundResource(R.drawable.bottom2);
	        }

	        if(menuIndex==3){
	        	shareTextView.setBackgroundResource(R.drawable.bottom3);
	        }
	        
	        if(menuIndex==4){
	        	moreTextView.setBackgroundResource(R.drawable.bottom4);
	        }
	}
	 
	public void showProgress() {
	       showProgress(R.string.loading_net);
	    }

	public void showProgress(int resID) {
		try {
			// Any earlier dialog is cancelled first, so only one stays referenced. Because the
			// field is static, that dialog may have been opened by another activity.
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}
			progressDialog  = ProgressDialog.show(this, "", getResources().getString(resID));
			// Lets the user dismiss the dialog with the back key.
			progressDialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
			// If cancelling or showing fails, the stack trace is printed and the dialog is shown
			// once more; a second failure propagates to the caller.
			progressDialog  = ProgressDialog.show(this, "", getResources().getString(resID));
			progressDialog.setCancelable(true);
		}
	}


	public void cancelProgress() {
		try {
			// Dismisses and then cancels the dialog. Exceptions from either call are swallowed,
			// and the field keeps its reference.
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	
	 /**
     * 取消当前Toast
     */
    public void cancelToast(){
    	if (toast != null) {
    		toast.cancel();
    	}
    }
    
    
    /**
	 * 框架页面,需传入ListView中字符数组
	 * @param srcid
	 * @param initselectid
	 * @return
	 */
    public String showListDialog(final Activity context,String title,int srcid,int initselectid,String closetitle) {
	        // Labels come from the string array srcid; the code below matches the selected label
	        // against screen titles.
	        final String[] items = context.getResources().getStringArray(srcid);
		final AlertDialog dialog =
			new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {//列表按钮监听
						// The picked label is stored in the static dialogValue before matching.
						dialogValue=items[whichButton];
						dialog.dismiss();
						Intent  intent=null;
						// Each check compares the label, ignoring case, with a title string read
						// through the static activity. The last match wins; a label that matches
						// none leaves intent null, so nothing starts. For example, picking the
						// entry equal to tool_weather_title starts WeatherActivity.
						if(dialogValue.equalsIgnoreCase(activity.getString(R.string.tool_compass_title))){
						   intent = new Intent(activity, CompassViewActivity.class);      
						}
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.tool_weather_title))){
                           intent = new Intent(activity, WeatherActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.tool_map_title))){
                           intent = new Intent(activity, MapViewActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_trafficguard_title))){
                           intent = new Intent(activity, TrafficGuardActivity.class);      
                        }
                        //行程
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_linelist_title))){
                           intent = new Intent(activity, LineListActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_my_jointrip))){
                           intent = new Intent(activity, MyJoinLinesActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_my_trip))){
                           intent = new Intent(activity, MyLinesActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_sign_title))){
                           intent = new Intent(activity, LineSignActivity.class);      
                        }
                        if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_lyfoot_title))){
                           intent = new Intent(activity, FootingListsActivity.class);      
                        }
                       if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_share_title))){
                           intent = new Intent(activity, ShareLineActivity.class);      
                       }
                       if(dialogValue.equalsIgnoreCase(activity.getString(R.string.trip_partner_title))){
                           intent = new Intent(activity, PartnerActivity.class);      
                       }
                       //用户
                       if(dialogValue.equalsIgnoreCase(activity.getString(R.string.user_info_title))){
                           intent = new Intent(activity, UserInfoActivity.class);      
                       }
                       if(dialogValue.equalsIgnoreCase(activity.getString(R.string.user_friend_title))){
                           intent = new Intent(activity, MyFriendsActivity.class);      
                       }
                       if(dialogValue.equalsIgnoreCase(activity.getString(R.string.message_title))){
                           intent = new Intent(activity, MessageMainActivity.class);      
                       }
					    //更多
						if(dialogValue.equalsIgnoreCase(activity.getString(R.string.more_feedback_title))){
                           intent = new Intent(activity, UserFeedbackActivity.class);      
                        }
						if(dialogValue.equalsIgnoreCase(activity.getString(R.string.more_about_title))){
                           intent = new Intent(activity, AboutActivity.class);      
                        }
					    // Started from this instance, while the intent's context is the static
					    // activity.
					    if(intent!=null)	
						   startActivity(intent);
					}
				})
				.setNegativeButton(closetitle, new DialogInterface.OnClickListener() {
					// The close button adds no behaviour of its own; AlertDialog dismisses the
					// dialog after a button click.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).create();
			dialog.setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				}
			);
			dialog.show();
			// The dialog does not block, so this returns the label stored by an earlier selection,
			// or the initial value if nothing has been picked yet.
			return dialogValue;
		}
    

	@Override
	public void onClick(View v) {
		// Each case sets menuIndex first and logs any exception under its own tag, so no exception
		// escapes.
		switch (v.getId()) {
			
			case R.id.bottom_home:
				try {
					menuIndex=0;
					// Tapping home while on the home screen starts nothing.
					if(this.getClass() != AppHome.class){
				       Intent intent = new Intent();
				       // The intent's context is the activity held by util.
				       intent.setClass(util.getActivity(), AppHome.class);
					   startActivity(intent);
					}
				} catch (Exception e) {
					Log.e("BaseActivity create bottom home is error!",e.toString());
				}
				break;
			
			case R.id.bottom_tool: 
				try {
					menuIndex=1;
					// The tool, trip, share and more tabs each open the list dialog with their own
					// title and string array. The static activity must already be set by
					// bottomOnClick, because the title and close label are read through it.
					showListDialog(util.getActivity(),activity.getString(R.string.bottom_title_tool), R.array.array_tool_items,0,activity.getString(R.string.dialog_close));
				} catch (Exception e) {
					Log.e("BaseActivity create bottom array_tool_items is error!",e.toString());
				}
				break;
		
			case R.id.bottom_trip:
				try {
					menuIndex=2;
					showListDialog(util.getActivity(),activity.getString(R.string.bottom_title_trip), R.array.array_trip_items,0,activity.getString(R.string.dialog_close));
				} catch (Exception e) {
					Log.e("BaseActivity create bottom array_trip_items is error!",e.toString());
				}
				break;
				
			case R.id.bottom_share:
				try {
					menuIndex=3;
					showListDialog(util.getActivity(),activity.getString(R.string.bottom_title_share), R.array.array_share_items,0,activity.getString(R.string.dialog_close));
				} catch (Exception e) {
					Log.e("BaseActivity create bottom array_share_items is error!",e.toString());
				}
				break;	
				
			case R.id.bottom_more:
				try {
					menuIndex=4;
					showListDialog(util.getActivity(),activity.getString(R.string.bottom_title_more), R.array.array_more_items,0,activity.getString(R.string.dialog_close));
				} catch (Exception e) {
					Log.e("BaseActivity create bottom array_more_items is error!",e.toString());
				}
				break;
		}
	}

}
