/*
 * Shown after a successful registration; its only action is the submit button, which takes the
 * user on to UserInfoActivity by class name through util.changeMain.
 */
package com.obtemex.outassistant.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;

/**
 * 注册成功界面
 */
public class RegisterSuccessActivity extends BaseActivity{
	/**
	 * Assigned in onCreate before init runs, because the click listener uses it.
	 */
	private Util util = null;
	private Button pinfoButton = null;
	private Button lateButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		// 设定布局
		this.setContentView(R.layout.user_register_ok);
		
		//设置标题
		util.setDefaultTitle(R.string.regist_success_title);
		
		// 设置底部按钮事件
		bottomOnClick(this);
		
		init();
	}
	
	private void init(){
		pinfoButton = (Button)findViewById(R.id.submit_btn);
		
		pinfoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target is given as a full class name string, so it must match the activity's
				// package and class exactly.
				util.changeMain("com.obtemex.outassistant.android.activity.user.UserInfoActivity");
			}
		});
	}
}
