/*
 * Shows the about text and the app URL in the shared info layout under a fixed title. The back
 * button only closes the screen.
 */
package com.obtemex.outassistant.android.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
	private Util util = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		this.setContentView(R.layout.common_showinfo);
		util.setDefaultTitle(R.string.more_about_title);
		// Runs after setContentView, so any views that BaseActivity looks up already exist.
		bottomOnClick(this);

		((TextView) findViewById(R.id.showinfo_text)).setText(R.string.more_about_content);
		((TextView) findViewById(R.id.showinfo_url)).setText(R.string.app_url);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
