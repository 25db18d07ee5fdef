/*
 * Lets the user send a join invitation for one trip line to that line's manager. onCreate copies
 * the trip name, id and manager id from the launching Intent into the TRIP_* fields before
 * initView and initAction run, because both the hint text and the send handler read them. Pressing
 * send builds a TripInvite, shows progress and runs a TripLineHandlerTask. The task's reply comes
 * back through myhandler, keyed by R.id.trip_send_invite. Cancel only hides the keyboard and
 * closes the screen.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

public class SendJoinInviteActivity extends BaseActivity{
	private EditText contentEditText=null;
	private Util util;
	private Button sendBtn;
	private Button cancelBtn;
	private UserVO user;
	public String TRIP_NAME="TRIP_NAME";
	public String TRIP_ID="TRIP_ID";  
	public String TRIP_USERID="TRIP_USERID";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util=new Util(SendJoinInviteActivity.this);
		setContentView(R.layout.trip_send_joininvite);
		this.bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_join_line_invite_title);
		user=Util.getUserVO();
		Intent it=getIntent();
		// Each invite screen keeps its own trip name, id and receiver.
		TRIP_NAME=it.getStringExtra(MyLinesActivity.TRIP_NAME);
		TRIP_ID=it.getStringExtra(MyLinesActivity.TRIP_ID);
		// The receiver id comes from the manager-id extra, so the invite is addressed to the
		// line's manager.
		TRIP_USERID=it.getStringExtra(MyLinesActivity.TRIP_MANAGERID);
		initView();
		initAction();
	}
	public void initView(){
		contentEditText=(EditText)findViewById(R.id.remarks_content);
		sendBtn=(Button)findViewById(R.id.btn_send);
		cancelBtn=(Button)findViewById(R.id.btn_cancel);
		// The hint becomes the layout hint, then ":", then the trip name; for example, hint "H"
		// and trip "Lake" give "H:Lake". The send handler can later use this text as the remarks.
		contentEditText.setHint(contentEditText.getHint()+":"+TRIP_NAME);
	}

	private void initAction(){
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		 
				util.hindInputMethod();
				// The empty-field warning appears only when the field is empty and there is also
				// no hint; in every other case the send goes ahead.
				if(util.isEmpty(contentEditText)&&contentEditText.getHint()==null){
					util.showEmpty(contentEditText, R.string.trip_send_invite_null);  
				}else{	
					// A user who is not logged in is sent to the login flow, and no invite is
					// built or sent.
					if(!User.isLogin){						
						util.userLogin();
					}else{
				    TripInvite tripInvite=new TripInvite();		
				    // new Long parses the string extra and throws NumberFormatException if it is
				    // missing or not numeric. The same holds for TRIP_USERID on the next line.
				    tripInvite.setJoinLineId(new Long(TRIP_ID));
				    tripInvite.setReceiverId(new Long(TRIP_USERID));
				    // 未填写备注时使用提示文字作为备注
				    if(!util.isEmpty(contentEditText)){
				    tripInvite.setSenderRemarks(util.getEditString(contentEditText)); }
				    else{				    	
				    	tripInvite.setSenderRemarks(contentEditText.getHint().toString());
				    }
				    tripInvite.setSenderId(User.userid);    		
					showProgress();
					// The task posts its result to myhandler with what set to
					// R.id.trip_send_invite, and handleMessage uses that value to recognise this
					// reply.
					TripLineHandlerTask tripLinetask=new TripLineHandlerTask(myhandler,R.id.trip_send_invite,tripInvite);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);
						tripLinetask.execute(); 
					} else {
						tripLinetask.execute(); 
					}
				  } 
				 }
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				 
				util.hindInputMethod();
				finish();	
			}
		});		
	}
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_send_invite:						 
				cancelProgress();
				// A null result hides the progress but shows no toast. The screen stays open in
				// both cases.
				if (msg.obj != null) {	
					util.showToast(R.string.trip_send_invite);	 
				}
				break;
			}
		};
	};
}
