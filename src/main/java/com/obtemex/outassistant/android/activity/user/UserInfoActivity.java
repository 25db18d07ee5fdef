/*
 * Shows and edits the logged-in user's profile, and switches the same screen to a password-change
 * panel. On each resume it either opens login or loads the profile through a UserHandlerTask.
 * Every load, save and password change starts such a task with a request code, and myhandler
 * receives the result under that same code and updates views or shows a toast. The views must be
 * looked up before a result arrives, since the handler writes into them. The two LinearLayouts are
 * toggled so only one panel is visible at a time.
 */
package com.obtemex.outassistant.android.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.StringUtil;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

/**
 * 用户信息修改
 */
public class UserInfoActivity extends BaseActivity {
   private Util util = null;
   private TextView usernameTextView;
   private EditText nicknameEditText,userageEditText,useremailEditText;
   private Spinner usersexEditText;

   private Button saveButton = null;
   private Button passwdButton = null;
   private Button cancleButton = null;

	private LinearLayout updateInfoLayout,updatePasswordLayout;
	//密码修改
	private Button modify_pwd_okbtn = null;
	private EditText modify_oldpwdEditText,modify_newpwdEditText,modify_checkpwdEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.user_info);
		util.setDefaultTitle(R.string.user_info_title);
		bottomOnClick(this);
	}
	/**
	 * Called from onResume, so the profile is fetched again each time the screen returns to the
	 * foreground. The views are looked up first because myhandler fills them when the user_my_info
	 * result arrives.
	 */
	private void initData(){
		showProgress();
		initView();
		  UserVO uservo = Util.getUserVO();
	      // The user_my_info code travels with the task and comes back as msg.what, which selects
	      // the first case in myhandler.
	      UserHandlerTask usertask=new UserHandlerTask(myhandler,R.id.user_my_info,uservo);
	      if(usertask.getStatus()==AsyncTask.Status.RUNNING){
	          usertask.cancel(true);
	          usertask.execute();
	      }else{
	          usertask.execute();
	      }
	}
	
	private void initView(){
		updateInfoLayout = (LinearLayout) findViewById(R.id.updateinfo_layout);
		updatePasswordLayout = (LinearLayout) findViewById(R.id.updatemapssword_layout);
		usernameTextView = (TextView) findViewById(R.id.user_username);
		nicknameEditText = (EditText) findViewById(R.id.user_nickname);
		usersexEditText = (Spinner) findViewById(R.id.user_sex);
		userageEditText = (EditText) findViewById(R.id.user_age);
		userageEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		useremailEditText =	(EditText) findViewById(R.id.user_email);
		useremailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		saveButton = (Button) findViewById(R.id.submit_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// Nickname is the only required field; age may be empty and is sent as whatever
				// text the field holds.
				if(util.isEmpty(nicknameEditText)){
					util.showToast(R.string.user_nickname_null);
				}else{
			        UserVO uservo = Util.getUserVO();
					uservo.setStatus("0");
					uservo.setNickName(util.getEditString(nicknameEditText));
					uservo.setAge(util.getEditString(userageEditText));
					// Sex is sent as the spinner's selected item id in decimal, and myhandler uses
					// the loaded value as a spinner position. For example, an id of 1 is saved as
					// "1" and later selects position 1.
					uservo.setSex(String.valueOf(usersexEditText.getSelectedItemId()));
					// Email is optional: when the field is blank setEmail is not called, so the VO
					// keeps the email that Util.getUserVO returned. A non-blank value that fails
					// the pattern stops the save with a toast.
					if(!util.isEmpty(useremailEditText)){
						// Needs letters or digits, optionally joined by single _, - or .
						// characters, on both sides of @, and a final dot followed by at least two
						// letters. For example, a.b@c-d.com matches, while a@b fails for lack of a
						// dot and suffix.
						String regmail_html="^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,}$";
						if(useremailEditText.getText().toString().matches(regmail_html)){
							uservo.setEmail(util.getEditString(useremailEditText));
						}else{
							util.showToast(R.string.regist_email_not_correct);
							return;
						}
					}
					// The progress indicator is shown only after validation passes; the
					// user_update_info case in myhandler hides it.
					showProgress();
			        //启动异步更新用户信息
					UserHandlerTask usertask=new UserHandlerTask(myhandler,R.id.user_update_info,uservo);
				      if(usertask.getStatus()==AsyncTask.Status.RUNNING){
				          usertask.cancel(true);
				          usertask.execute();
				      }else{
				          usertask.execute();
				      }
				}
			}
		});
		
		passwdButton = (Button) findViewById(R.id.passwrod_btn);
		passwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// The info fields keep their text while hidden, so Cancel returns to them as they
				// were left.
				util.setDefaultTitle(R.string.mystore_change_password);
				updateInfoLayout.setVisibility(View.GONE);
				updatePasswordLayout.setVisibility(View.VISIBLE);
				
				initModifyView();
			}
		});
		
		cancleButton = (Button) findViewById(R.id.btn_cancle);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				updateInfoLayout.setVisibility(View.VISIBLE);
				updatePasswordLayout.setVisibility(View.GONE);
				initModifyView();
			}
		});
	}
	
	/**
	 * Looks up the password fields and installs the OK listener. It runs each time either panel
	 * button is clicked, replacing the previous listener on the same button.
	 */
	private void initModifyView(){
		modify_pwd_okbtn = (Button) findViewById(R.id.modify_pwd_okbtn);
		modify_oldpwdEditText = (EditText) findViewById(R.id.modify_oldpwd);
		modify_newpwdEditText = (EditText) findViewById(R.id.modify_newpwd);
		modify_checkpwdEditText = (EditText) findViewById(R.id.modify_checkpwd);
		
		
		modify_pwd_okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
			     // Checks run in order: old password present and well-formed, then new password
			     // present and well-formed, then the confirmation equal to it. The first failure
			     // shows its toast and nothing is sent.
			     UserVO uservo = Util.getUserVO();
				//判断旧密码
				if(!util.isEmpty(modify_oldpwdEditText)){
					// Accepts 6 to 20 word characters (letters, digits, underscore). For example,
					// abc_12 passes, while abc (too short) and abc-123 (hyphen) fail.
					String regpassword_html="^(\\w){6,20}$";
					if(modify_oldpwdEditText.getText().toString().matches(regpassword_html)){
						// The old password is sent after StringUtil.getMD5Str in the VO's imei
						// field, and the new one, treated the same way, in its password field.
						uservo.setImei(StringUtil.getMD5Str(util.getEditString(modify_oldpwdEditText)));
						//新密码
						if(!util.isEmpty(modify_newpwdEditText)){
							regpassword_html="^(\\w){6,20}$";
							if(modify_newpwdEditText.getText().toString().matches(regpassword_html)){
								// The confirmation field is not format-checked itself; it only has
								// to equal the new password exactly.
								if(util.getEditString(modify_newpwdEditText).equals(util.getEditString(modify_checkpwdEditText))){
									uservo.setPassword(StringUtil.getMD5Str(util.getEditString(modify_newpwdEditText)));
									showProgress();
									UserHandlerTask usertask=new UserHandlerTask(myhandler,R.id.user_update_password,uservo);
								      if(usertask.getStatus()==AsyncTask.Status.RUNNING){
								          usertask.cancel(true);
								          usertask.execute();
								      }else{
								          usertask.execute();
								      }
								}else{
									util.showToast(R.string.regist_not_equal);
								}
							}else{
								util.showToast(R.string.regist_pass_format_net);
							}
						}else{
							util.showToast(R.string.user_modify_new_null);
						}
					}else{
						util.showToast(R.string.regist_pass_format_net);
					}
				}else{
					util.showToast(R.string.user_modify_old_null);
				}
			}
		});
	}
	/**
	 * Built on the main thread, so handleMessage runs there and may touch views. msg.what names
	 * the finished request, and in every case a null obj is shown as a network failure.
	 */
	Handler myhandler=new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case R.id.user_my_info:
	            	cancelProgress();
	            	if(msg.obj!=null){  
	            		UserVO user = (UserVO) msg.obj;
	   					usernameTextView.setText(user.getUserName());
	   					nicknameEditText.setText(user.getNickName());
	   					userageEditText.setText(user.getAge());
	   					useremailEditText.setText(user.getEmail());
	   					if(user.getSex()!=null){
	   						// The stored sex string is parsed as the spinner position, mirroring
	   						// how the save click writes it.
	   						usersexEditText.setSelection(Integer.parseInt(user.getSex()));
	   					}
	            	}else{
	            		  util.showToast(R.string.fail_net_null);
	            	}
		            break;
	            case R.id.user_update_info:
	            	cancelProgress();
	            	if(msg.obj!=null){  
	            		// For a profile update any result of zero or more counts as success, so 0
	            		// shows the ok toast, whereas the password case needs a value above zero.
	            		if((Long)msg.obj>=0){
	            			  util.showToast(R.string.user_update_info_ok);
	            		}else{
	            			  util.showToast(R.string.user_update_info_fail);
	            		}
	            	}else{
	            		  util.showToast(R.string.fail_net_null);
	            	}
		            break;
	            case R.id.user_update_password:
	            	cancelProgress();
	            	if(msg.obj!=null){  
	            		if((Long)msg.obj>0){
	            			  util.showToast(R.string.user_updatepassword_ok);
	            			  // After a successful change the info panel comes back; the password
	            			  // fields keep their text.
	            			  updatePasswordLayout.setVisibility(View.GONE);
	    					 updateInfoLayout.setVisibility(View.VISIBLE);
	            		}else{
	            			  util.showToast(R.string.user_updatepassword_fail);
	            		}
	            	}else{
	            		  util.showToast(R.string.fail_net_null);
	            	}
		            break;
	            default:
	            	// A code this handler does not know is reported like a network failure.
	            	util.showToast(R.string.fail_net_null);
	            	break;
	            }
	        }
	    };
    @Override
	protected void onResume() {
		super.onResume();
		// Without a login nothing is loaded and util.userLogin takes over instead.
		if(User.isLogin){
 	    	initData();
 	    }else{
 	    	util.userLogin();
 	    }
	}

}
