/*
 * Drives the account screen: one activity switches among three stacked layouts (login,
 * registration and password recovery) by toggling their visibility and the title. Each form checks
 * its fields locally, then starts a UserHandlerTask tagged with a request id. The task's reply
 * comes back to myhandler, which dispatches on that id. The registration and recovery forms share
 * one captcha reply (verifycodeVO), which must arrive before either form will submit, and its
 * token is sent with the submit. The remember-password choice and the saved name and password live
 * in a private preferences file and are written only after a successful login.
 */
package com.obtemex.outassistant.android.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.interfaces.vo.outassintant.user.VerifyCodeVO;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.ShowCheckCodeImage;
import com.obtemex.outassistant.android.util.StringUtil;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

public class UserActivity extends BaseActivity {

	// 设置每个小布局
	private LinearLayout landLayout = null;
	private LinearLayout registLayout = null;
	private LinearLayout forgetLayout = null;

	// /----------------------------------------------------------------------用户登录--------------------------------------------------------------
	private EditText landUserEditText = null; // 登录界面的用户框
	private EditText landPasswordEditText = null; // 登录界面的密码框
	private Button landButton = null; // 登录的登录按钮
	private Button registButton = null; // 登录界面的注册按钮
	private CheckBox rememberCheckBox = null; // 记住密码复选框
	// ///----------------------------------------------------------------------用户登录--------------------------------------------------------------

	// /--------------------------------------------------------------------注册--------------------------------------------------------------------------------
	private EditText registUserEditText = null; // 注册界面的用户框
	private EditText registPassEditText = null; // 注册界面的密码框
	private EditText registSecondPassEditText = null; // 注册界面的二次输入密码框
	private EditText registCodeEditText = null; // 注册界面的验证码输入框
	private Button registSubmitButton = null; // 注册界面的提交按钮
	private ImageView registCodeImageView = null; // 注册验证码的图片
	private TextView registCodeTextView = null; // 验证码的文本框
	private CheckBox agreementCheckBox = null; // 同意注册协议复选框
	private TextView agreementTextTextView = null; // 同意注册协议的文本
	/**
	 * Last captcha reply, written by the user_register_verifycode case of myhandler for whichever
	 * form asked for it. It stays null until a reply arrives, and both submit handlers refuse to
	 * send until then.
	 */
	private VerifyCodeVO verifycodeVO = null; // 验证码
	private Menu menu;
	// /--------------------------------------------------------------------注册--------------------------------------------------------------------------------

	private Util util = null;

	// /--------------------------------------------------------------------忘记密码--------------------------------------------------------------------------------
	private EditText forgetUserEditText = null; // 忘记密码界面的输入框
	private EditText forgetCodeEditText = null; // 忘记密码界面的验证码输入框
	private EditText forgetEmailEditText = null;// 忘记密码界面的邮箱输入框
	private Button forgetOkButton = null; // 忘记密码界面的确定按钮
	private ImageView forgetImageView = null; // 忘记密码界面的验证图
	private TextView forgeTextView = null; // 忘记密码界面的验证码文本框
	// /--------------------------------------------------------------------忘记密码--------------------------------------------------------------------------------

	// /--------------------------修改密码-------------------------------------------
	private EditText oldPwdEditText = null; // 原来的密码
	private EditText newPwdEditText = null; // 新密码
	private EditText checkPwdEditText = null; // 重复密码

	private Button modifyOkButton = null; // 确定按钮
	// ////--------------------------修改密码-------------------------------------------

	private String resultStr = ""; // 来接受返回的值，相当于错误标示码

	private String userName = "";
	String oldPwd = ""; // 原来的密码
	String newPwd = ""; // 新密码
	String checkPwd = ""; // 重复密码

	private int type = -1;// 操作的类型
	
	/**
	 * Mirrors the remember checkbox and starts from the saved preference. setShare persists it
	 * only after a successful login, so toggling the box without logging in changes nothing on
	 * disk.
	 */
	private boolean isCheck;
	
	/**
	 * Holds the reply to the most recent login request.
	 */
	private UserVO user = null;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.user);
		bottomOnClick(this);
		isCheck = getIsCheck();
		// Order matters: initLayout must find landLayout before initLogin shows it, and initLogin
		// must find landButton and registButton before initAction attaches their listeners.
		initLayout();
		initLogin();
		initAction();
	}

	private void initLayout() {
		landLayout = (LinearLayout) findViewById(R.id.userland_linear);
		registLayout = (LinearLayout) findViewById(R.id.regist_linear);
		forgetLayout = (LinearLayout) findViewById(R.id.forget_linear);
	}

	private void initLogin() {
		landLayout.setVisibility(View.VISIBLE);
		util.setDefaultTitle(R.string.userland_title);
		landUserEditText = (EditText) findViewById(R.id.userland_user); // 用户名
		// Prefilled from the saved preferences. The password box receives the stored MD5 digest
		// rather than the typed password, and getPasswordDigest later recognises that value.
		landUserEditText.setText(getShareString());
		landPasswordEditText = (EditText) findViewById(R.id.userland_pass);
		landPasswordEditText.setText(getPassword());
		rememberCheckBox = (CheckBox) findViewById(R.id.userland_check);//记住复选框
		rememberCheckBox.setChecked(getIsCheck());
		landButton = (Button) findViewById(R.id.userland_button_land); // 登录btn
		registButton = (Button) findViewById(R.id.userland_button_regist);//注册btn
		rememberCheckBox.setOnCheckedChangeListener(checkedChangeListener);

	}

	private void initRegist() {
		registUserEditText = (EditText) findViewById(R.id.regist_user);
		registCodeImageView = (ImageView) findViewById(R.id.regist_ver_img);
		registCodeTextView = (TextView) findViewById(R.id.regist_ver_text);
		registPassEditText = (EditText) findViewById(R.id.regist_pass);
		registCodeEditText = (EditText) findViewById(R.id.regist_ver_code);
		registSecondPassEditText = (EditText) findViewById(R.id.regist_secondpass);
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement_check);
		agreementTextTextView = (TextView) findViewById(R.id.agreement_text);
		agreementTextTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 下划线
		registSubmitButton = (Button) findViewById(R.id.regist_button_submit);
		//同意智能注册协议;
		agreementTextTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				util.changeMain("com.obtemex.outassistant.android.activity.common.ServiceAgreementActivity");
			}

		});

		//显示验证码;
		registCodeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the captcha text requests a fresh captcha; the reply replaces
				// verifycodeVO and redraws the image.
				if (Util.testNet()) {
					showProgress();
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_register_verifycode);
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				} else {
					util.showNetNull();
				}

			}

		});
		//提交注册信息;
		registSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否选择了同意服务;
				if (!agreementCheckBox.isChecked()) {
					util.showToast(R.string.regist_agreement_check_no);
					return;
				}

				if (util.isEmpty(registUserEditText)) {
					util.showEmpty(registUserEditText, R.string.userland_user_isempty);
					return;
				}

				// The name must start with a letter or underscore, followed by letters, digits or
				// underscores: "a_1" passes, while "1ab" and "ab-c" fail.
				String regUsername_html = "^[a-zA-Z_][a-zA-Z_0-9]{0,}";

				if (!registUserEditText.getText().toString()
						.matches(regUsername_html)) {
					util.showToast(R.string.regist_user_format_net);
					return;
				}

				if (util.isEmpty(registPassEditText)) {
					util.showEmpty(registPassEditText, R.string.userland_password_isempty);
					return;
				}

				// Six to twenty word characters: "abc12" (5) fails, "abc123" passes.
				String regpassword_html = "^(\\w){6,20}$";
				if (!registPassEditText.getText().toString()
						.matches(regpassword_html)) {
					util.showToast(R.string.regist_pass_format_net);
					return;
				}

				if (util.isEmpty(registSecondPassEditText)) {
					util.showEmpty(registSecondPassEditText,
							R.string.regist_repassword_isempty);
					return;
				}
				if (util.isEmpty(registCodeEditText)) {
					util.showEmpty(registCodeEditText, R.string.forget_code_isempty);
					return;
				}

				if (!(registCodeEditText.getText().toString().length() == 4)) {
					util.showToast(R.string.regist_code_error_net);
					return;
				}
				//两次输入的密码是否相同;
				if (!util.getEditString(registPassEditText).equals(
						util.getEditString(registSecondPassEditText))) {
					util.showToast(R.string.regist_not_equal);
					return;
				}

				if (verifycodeVO == null) {// 验证码未取到
					util.showToast(R.string.regist_code_error_net);
					return;
				}
				if (Util.testNet()) {
					showProgress();
					UserVO uservo = util.getUserVO();
					uservo.setUa(util.getUA());
					uservo.setUserName(registUserEditText.getText().toString());
					// Only the MD5 digest of the password is sent, the same form getPasswordDigest
					// produces at login. The captcha answer and the token of the captcha that was
					// shown go with it.
					uservo.setPassword(StringUtil.getMD5Str(registPassEditText
							.getText().toString()));
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_register, uservo, registCodeEditText.getText()
									.toString(), verifycodeVO.getTempToken());
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				} else {
					util.showNetNull();
				}
			}

		});

	}

	// 找回密码;
	private void initForget() {
		forgetUserEditText = (EditText) findViewById(R.id.forget_user);
		forgetCodeEditText = (EditText) findViewById(R.id.forget_ver_code);
		forgetEmailEditText = (EditText) findViewById(R.id.forget_email);
		
		forgetImageView = (ImageView) findViewById(R.id.forget_ver_img);
		forgeTextView = (TextView) findViewById(R.id.forget_ver_text);
		forgetOkButton = (Button) findViewById(R.id.forget_button_ok);

		forgeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Util.testNet()) {
					showProgress();
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_register_verifycode);
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});

		forgetOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (util.isEmpty(forgetUserEditText)) {
					util.showEmpty(forgetUserEditText, R.string.userland_user_isempty);
					return;
				}
				// The recovery form requires a valid email address, and an empty box fails this
				// pattern, so it needs no separate empty check. Example: "a.b@mail-x.com" passes,
				// while "a@b" fails because it has no dot suffix.
				String regUsername_html = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
				if (!forgetEmailEditText.getText().toString()
						.matches(regUsername_html)) {
					util.showToast(R.string.regist_email_not_correct);
					return;
				}

				if (util.isEmpty(forgetCodeEditText)) {
					util.showEmpty(forgetCodeEditText, R.string.forget_code_isempty);
					return;
				}
				if (verifycodeVO == null) {// 验证码未取到
					util.showToast(R.string.regist_code_error_net);
					return;
				}
				if (Util.testNet()) {
					showProgress();
					// Sends the name, email, captcha answer and captcha token as plain strings; no
					// password digest is involved here.
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_find_password, util
									.getEditString(forgetUserEditText), util
									.getEditString(forgetEmailEditText), util
									.getEditString(forgetCodeEditText), verifycodeVO
									.getTempToken());
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				} else {
					util.showNetNull();
				}

			}

		});

	}

	/**
	 * Makes three separate edits, each committed at once. With remembering on, it saves the
	 * password digest and the name; with it off, it blanks both, so the next start shows empty
	 * boxes. The check flag is stored in either case.
	 */
	private void setShare(boolean isChecked){
		if(isChecked){
			getSharedPreferences().edit().putString("password", getPasswordDigest()).commit();
			getSharedPreferences().edit().putString("user", util.getEditString(landUserEditText)).commit();
		}else{
			getSharedPreferences().edit().putString("user", "").commit();
			getSharedPreferences().edit().putString("password", "").commit();
		}
		getSharedPreferences().edit().putBoolean("check", isChecked).commit();
		
	}
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
			UserActivity.this.isCheck = isCheck;
		}
	};
	
	/**
	 * The private preferences file "user" holds the keys user, password and check, which the
	 * helper methods below read and setShare writes.
	 */
	private SharedPreferences getSharedPreferences(){
		SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		return sharedPreferences;
	}
	private String getShareString(){
		return getSharedPreferences().getString("user", "");
	}
	private String getPassword(){
		return getSharedPreferences().getString("password", "");
	}
	/**
	 * 登录发送的密码摘要. 记住密码时只保存摘要(不存明文), 框内仍是保存的摘要(32位, 长于任何密码)时直接使用.
	 */
	private String getPasswordDigest(){
		String password = util.getEditString(landPasswordEditText);
		// Example: typing "abc123" (6 characters) sends its MD5. After a remembered login, the box
		// is prefilled with the 32-character stored digest; because it equals getPassword(), it is
		// sent unchanged instead of being hashed a second time. A 32-character entry that differs
		// from the stored value is hashed like any other.
		return password.length() == 32 && password.equals(getPassword()) ? password : StringUtil.getMD5Str(password);
	}
	private boolean getIsCheck(){
		return getSharedPreferences().getBoolean("check", false);
	}
	/**
	 * Switches from registration back to login and carries over the name typed in the registration
	 * form. It reads registUserEditText, so initRegist must have run first. initLogin runs before
	 * that, and the name it prefills is then overwritten.
	 */
	private void landUser() {
		initLogin();
		registLayout.setVisibility(View.GONE);
		landLayout.setVisibility(View.VISIBLE);
		util.setDefaultTitle(R.string.userland_title);
		landUserEditText.setText(util.getEditString(registUserEditText));
	}

	private void initAction() {

		// 登录按钮的点击事件;
		landButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// Exactly one prompt is shown: for the password when a name is present, otherwise
				// for the name. The request below is sent only if both boxes hold text.
				if (!util.isEmpty(landUserEditText)) {
					util.showEmpty(landPasswordEditText,
							R.string.userland_password_isempty);
				} else {
					util
							.showEmpty(landUserEditText,
									R.string.userland_user_isempty);
				}

				if (!util.isEmpty(landUserEditText)
						&& !util.isEmpty(landPasswordEditText)) {
					if (Util.testNet()) {
						showProgress();
						UserVO uservo = util.getUserVO();
						uservo.setUa(util.getUA());
						uservo.setUserName(util.getEditString(landUserEditText));
						// Sends the digest, never the typed text.
						uservo.setPassword(getPasswordDigest());
						UserHandlerTask usertask = new UserHandlerTask(
								myhandler, R.id.user_login, uservo);
						if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
							usertask.cancel(true);
							usertask.execute();
						} else {
							usertask.execute();
						}
					} else {
						util.showNetNull();
					}
				}
			}
		});

		// 忘记密码: 打开找回密码界面并取验证码;
		findViewById(R.id.userland_forget).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initForget must run before performClick, because it finds forgeTextView and
				// attaches the listener that fetches a captcha. The simulated click then fetches
				// one as soon as the form appears.
				initForget();
				landLayout.setVisibility(View.GONE);
				forgetLayout.setVisibility(View.VISIBLE);
				util.setDefaultTitle(R.string.forget_title);
				forgeTextView.performClick();
			}
		});

		// 注册按钮的点击事件;
		registButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views are looked up and listeners attached each time the register button is
				// tapped. A captcha is then requested straight away, so the form opens with an
				// image.
				initRegist();// 有关注册的数据加载;
				landLayout.setVisibility(View.GONE);
				registLayout.setVisibility(View.VISIBLE);
				util.setDefaultTitle(R.string.regist_title);
				if (Util.testNet()) {
					showProgress();
					// 设置注册验证码的图片;
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_register_verifycode);
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
				} else {
					util.showNetNull();
				}

			}
		});
	}

	/*
	 * 登录、验证码、注册、找回密码请求的回调函数
	 */
	Handler myhandler = new Handler() {

		// msg.what carries the request id passed to UserHandlerTask, so each case handles the
		// reply to one kind of request.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.user_login:
				cancelProgress();
				if (msg.obj != null) {
					//这儿对密码不进行判断;
					user = (UserVO) msg.obj;
					// Success depends only on the error code matching ErrorCodeVO.OK, ignoring
					// case. The static User fields and the saved name and id then mark the session
					// as logged in before the activity closes.
					if (user.getErrCode().equalsIgnoreCase(ErrorCodeVO.OK)) {
						User.isLogin = true;
						User.userid = user.getId();
						User.username = user.getUserName();
						util.savaDatatoSharedPreferences("DATA_PARM_USERNAME", user.getUserName());
						util.savaDatatoSharedPreferences("DATA_PARM_USERID", String.valueOf(user.getId()));
						// Remembered credentials are saved only here, using the checkbox state at
						// the moment of success.
						setShare(isCheck);
						UserActivity.this.finish();
					} else {//用户名不正确或密码不正确;
						util.showToast(R.string.userland_login_fail);
					}
				} else {// 处理网络断开的问题:
					util.showToast(R.string.userland_login_fail);
				}
				break;
			// 注册中返回提交的验证码;
			case R.id.user_register_verifycode:
				if (msg.obj != null) {
					verifycodeVO = (VerifyCodeVO) msg.obj;
					// The bitmap is drawn from the reply's error-code value. Each image view is
					// updated when it has been found, since the reply may answer either form.
					ShowCheckCodeImage sci = new ShowCheckCodeImage(
							verifycodeVO.getErrCode());
					Bitmap bitmap = sci.createBitmap();
					if (registCodeImageView != null)
						registCodeImageView.setImageBitmap(bitmap);
					if (forgetImageView != null)
						forgetImageView.setImageBitmap(bitmap);
				} else {// 处理网络断开的问题:
					util.showNetNull();
				}
				cancelProgress();
				break;
			//注册中是否成功的标识;
			case R.id.user_register:
				cancelProgress();
				// Register replies are string codes: -99, -7 and -8 each show their own message
				// and leave handleMessage at once, and a positive number is the new user's id.
				// Example: "42" logs the user in as id 42 and opens the success screen. Any other
				// zero or negative value only closes the progress, with no message.
				String relust = (String) msg.obj;
				if (relust.equalsIgnoreCase("-99")) {
					util.showToast(R.string.regist_user_error_net);
					return;
				}
				if (relust.equalsIgnoreCase("-7")) {
					util.showToast(R.string.regist_code_error_net);
					return;
				}
				if (relust.equalsIgnoreCase("-8")) {
					util.showToast(R.string.regist_username_exist_net);
					return;
				}
				if (Long.valueOf(relust) > 0) {
					User.isLogin = true;
					User.userid = Long.valueOf(relust);
					User.username = util.getEditString(registUserEditText);
					util.savaDatatoSharedPreferences("DATA_PARM_USERNAME", User.username);
					util.savaDatatoSharedPreferences("DATA_PARM_USERID", String.valueOf(User.userid));
					util.changeMain("com.obtemex.outassistant.android.activity.user.RegisterSuccessActivity");
				}

				break;
				//返回是否成功;
			case R.id.user_find_password:
				cancelProgress();
				// This reuses the relust variable declared in the register case, since a switch
				// body is one scope.
				relust = (String) msg.obj;
				// "1" means the recovery request succeeded, and the app moves to the home screen.
				// "-4" and "-5" show the captcha and unknown-user messages, and any other code
				// shows nothing.
				if (relust.equalsIgnoreCase("1")) {
					util.showToast(R.string.forget_find_true);
					try {
						Intent i = new Intent();
						i = new Intent(UserActivity.this, AppHome.class);
						UserActivity.this.startActivity(i);
						finish();
					} catch (Exception e) {
						Log.e("user_find_password go to home is error!", e.toString());
					}
				}
				if (relust.equalsIgnoreCase("-4")) {
					util.showToast(R.string.regist_code_error_net);
				}
				if (relust.equalsIgnoreCase("-5")) {
					util.showToast(R.string.forget_user_no_exists);
				}

				break;
			}
		}
	};

}
