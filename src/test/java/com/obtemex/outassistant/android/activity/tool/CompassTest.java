/*
 * Feeds fake accelerometer and magnetic readings to the compass screen and checks the needle
 * view's rotation. Both sensors are added to the shadow sensor manager before the screen starts,
 * so the screen can find them when it is created.
 */
package com.obtemex.outassistant.android.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.R;

public class CompassTest extends AppTestCase {

	@Test
	public void needlePointsNorthAsThePhoneTurns() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetic);
		CompassViewActivity screen = start(new Intent(app, CompassViewActivity.class));

		// lying flat, the top of the phone towards the east: the field points to the phone's left
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.81f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] { -30, 0, -40 }).build());
		// Gravity along +z and a field along -x mean the top of the phone faces east, a heading of
		// 90 degrees, so the needle turns by -90 to keep pointing north; half a degree of error is
		// allowed.
		assertEquals(-90f, screen.findViewById(R.id.tool_compass_view).getRotation(), 0.5f);
	}
}
