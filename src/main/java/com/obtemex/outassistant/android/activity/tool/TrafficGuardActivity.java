/*
 * Settings screen for the traffic guard. Two checkboxes turn on a fatigue reminder and a speed
 * alarm, each with its own value field. start checks that at least one option is on and that each
 * checked option has a value. It then opens TrafficGuardWorkingActivity with string extras for the
 * checked options.
 */
package com.obtemex.outassistant.android.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;

/**
 * 交通卫士设置: 疲劳驾驶提醒(分钟)和超速报警(公里/小时), 开始后进入TrafficGuardWorkingActivity
 */
public class TrafficGuardActivity extends BaseActivity {
	private Util util = null;
	private CheckBox alertCheckBox;
	private EditText alertTimeEditText;
	private CheckBox speedCheckBox;
	private EditText speedEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		this.setContentView(R.layout.trip_trafficguard);
		util.setDefaultTitle(R.string.trip_trafficguard_title);
		bottomOnClick(this);

		alertCheckBox = (CheckBox) findViewById(R.id.alert);
		alertTimeEditText = (EditText) findViewById(R.id.alert_time_value);
		speedCheckBox = (CheckBox) findViewById(R.id.speed);
		speedEditText = (EditText) findViewById(R.id.alert_speed_value);
		Button startButton = (Button) findViewById(R.id.btn_submit_start);
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	private void start() {
		// The checks run in order and stop at the first failure, so only one message shows at a
		// time.
		if (!alertCheckBox.isChecked() && !speedCheckBox.isChecked()) {
			util.showToast(R.string.task_no_selected);
			return;
		}
		if (alertCheckBox.isChecked() && util.isEmpty(alertTimeEditText)) {
			util.showEmpty(alertTimeEditText, R.string.alert_time_set);
			return;
		}
		if (speedCheckBox.isChecked() && util.isEmpty(speedEditText)) {
			util.showEmpty(speedEditText, R.string.max_speed_set);
			return;
		}
		Intent intent = new Intent(this, TrafficGuardWorkingActivity.class);
		// Extras are added only for checked options. For example, fatigue on with "30" and speed
		// off gives alert_time="30" and no max_speed. The values stay strings, not numbers.
		if (alertCheckBox.isChecked()) {
			intent.putExtra("alert_time", util.getEditString(alertTimeEditText));
		}
		if (speedCheckBox.isChecked()) {
			intent.putExtra("max_speed", util.getEditString(speedEditText));
		}
		startActivity(intent);
		// 卫士结束时会重新打开本页
		finish();
	}
}
