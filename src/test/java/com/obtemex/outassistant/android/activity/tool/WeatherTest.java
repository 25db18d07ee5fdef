/*
 * Exercises the weather screen: the empty-box and unknown-city toasts, a city search that fills
 * weather_list with forecast rows and an icon loaded later, and saving the city as "my weather" so
 * a new screen reloads it. Rows are read back by view id through rows and text.
 */
package com.obtemex.outassistant.android.activity.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;

public class WeatherTest extends AppTestCase {

	private static LinearLayout rows(WeatherActivity screen) {
		return (LinearLayout) screen.findViewById(R.id.weather_list);
	}

	/**
	 * Looks the id up inside the given row, so the same ids in different rows are told apart by
	 * the row passed.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheForecastAndSetsMyWeather() {
		WeatherActivity screen = start(new Intent(app, WeatherActivity.class));
		click(screen.findViewById(R.id.myweather_btn));
		// "My weather" with no saved city toasts instead of searching.
		assertEquals(app.getString(R.string.tool_weather_myweather_null), toast());

		type(screen, R.id.search_txtSearch, "杭州");
		click(screen.findViewById(R.id.chaxun_btnSearch));
		// The shared static progress dialog closing marks the end of the search.
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		// The found city yields six forecast rows; the first row is today's.
		assertEquals(6, rows(screen).getChildCount());
		View first = rows(screen).getChildAt(0);
		assertEquals("12月13日 星期日", text(first, R.id.weekday));
		assertEquals("天气:小雨", text(first, R.id.condition));
		assertEquals("温度:5~10℃", text(first, R.id.temp_low));
		ImageView icon = (ImageView) first.findViewById(R.id.weather_icon_img);
		// The icon arrives as a BitmapDrawable only once loaded, so this is polled before its
		// width, 16 px, is read.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		click(screen.findViewById(R.id.setmyweather));
		assertEquals(app.getString(R.string.tool_weather_set_myweather_success), toast());
		// A fresh screen restores the saved city into the box and loads its six rows itself.
		WeatherActivity again = start(new Intent(app, WeatherActivity.class));
		waitFor(() -> rows(again).getChildCount() == 6);
		assertEquals("杭州", ((TextView) again.findViewById(R.id.search_txtSearch)).getText().toString());
	}

	@Test
	public void unknownCityAndEmptyBoxToast() {
		WeatherActivity screen = start(new Intent(app, WeatherActivity.class));
		// An empty box toasts before any lookup.
		click(screen.findViewById(R.id.chaxun_btnSearch));
		assertEquals(app.getString(R.string.tool_weather_cityname_null), toast());
		type(screen, R.id.search_txtSearch, "火星");
		click(screen.findViewById(R.id.chaxun_btnSearch));
		assertEquals(app.getString(R.string.tool_weather_city_no), toast());
		// After a failed search the button to save the city stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.setmyweather).getVisibility());
	}
}
