/*
 * Shows the service agreement in the same info layout as AboutActivity. The URL line is set to
 * GONE, so it also takes no space, and the back button only closes the screen.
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
 * 服务协议界面
 */
public class ServiceAgreementActivity extends BaseActivity {
	private Util util = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		this.setContentView(R.layout.common_showinfo);
		util.setDefaultTitle(R.string.agreement_title);
		bottomOnClick(this);

		((TextView) findViewById(R.id.showinfo_text)).setText(R.string.agreement_content);
		findViewById(R.id.showinfo_url).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
