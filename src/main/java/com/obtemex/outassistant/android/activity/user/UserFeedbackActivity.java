/*
 * Shows a single text box for feedback and submits its text, tagged with the id held in
 * User.userid, through a UserHandlerTask. The task's reply comes back to myhandler. On a positive
 * result the box and the button are hidden, so the same form cannot be sent again until the screen
 * is reopened.
 */
package com.obtemex.outassistant.android.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtemex.interfaces.vo.outassintant.user.FeedBack;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

public class UserFeedbackActivity extends BaseActivity {
	
    private EditText contentEditText;
    private Util util = null;
    private Button saveButton = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		util = new Util(this);
		setContentView(R.layout.user_feedback);
		
		util.setDefaultTitle(R.string.more_feedback_title);
		//底部导航事件
		bottomOnClick(this);
		initData();
	}
		
	private void initData() {
		initView();
	}
	
	private void initView() {
		contentEditText = (EditText) findViewById(R.id.feedback_content);
		contentEditText.setText("");
		saveButton = (Button) findViewById(R.id.btn_submit);
		contentEditText.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				if (util.isEmpty(contentEditText)) {
					util
							.showEmpty(contentEditText,
									R.string.more_feedback_content_null);
				} else {
					// The request carries User.userid as it stands at the moment of the tap.
					FeedBack fb = new FeedBack();
					fb.setUserId(User.userid);
					fb.setContent(util.getEditString(contentEditText));
					showProgress();
					UserHandlerTask usertask = new UserHandlerTask(
							myhandler, R.id.user_feedback, fb);
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    Handler myhandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.user_feedback:
				cancelProgress();
				if (msg.obj != null) {
					// The reply is a Long: a value above zero counts as accepted and zero or below
					// as rejected. A null object is treated as a lost connection.
					long relust = (Long) msg.obj;
					if(relust>0){
						contentEditText.setVisibility(View.GONE);
						saveButton.setVisibility(View.GONE);
						util.showToast(R.string.more_feedback_ok);
					}else{
						util.showToast(R.string.more_feedback_fail);
					}
				} else {// 处理网络断开的问题:
					util.showToast(R.string.fail_net_null);
					
				}
				break;
			 }
		}
	};
}
