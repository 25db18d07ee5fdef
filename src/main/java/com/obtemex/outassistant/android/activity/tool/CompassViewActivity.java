/*
 * Turns a needle image so it points north, using accelerometer and magnetometer readings. onResume
 * registers both sensors and onPause removes them, so readings arrive only while the screen is
 * shown. Each event updates the latest gravity or magnetic vector. Once both exist, they give a
 * rotation matrix and then an azimuth in radians, which sets the needle angle.
 */
package com.obtemex.outassistant.android.activity.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;

/**
 * 指南针: 指针随手机方向转动, 总指向北
 */
public class CompassViewActivity extends BaseActivity implements SensorEventListener {
	private Util util = null;
	private SensorManager sensorManager;
	private ImageView needleView;
	private float[] gravity;
	private float[] geomagnetic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		this.setContentView(R.layout.tool_compass);
		util.setDefaultTitle(R.string.tool_compass_title);
		bottomOnClick(this);
		needleView = (ImageView) findViewById(R.id.tool_compass_view);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Copied because the framework may reuse the event's values array for later events.
			gravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values.clone();
		}
		float[] rotation = new float[9];
		// No rotation happens until both sensors have reported. If getRotationMatrix returns
		// false, the needle keeps its last angle.
		if (gravity != null && geomagnetic != null
				&& SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			float[] orientation = new float[3];
			// orientation[0] is the azimuth in radians. For example, 0.5236 rad is 30 degrees, so
			// the needle is set to -30 degrees.
			SensorManager.getOrientation(rotation, orientation);
			// 方位角是手机顶端偏离北方的角度, 指针反向转回北方
			needleView.setRotation(-(float) Math.toDegrees(orientation[0]));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
