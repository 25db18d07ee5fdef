/*
 * Fetches weather for a city name in the background and delivers it to a Handler. Each of the two
 * constructors stores the Handler and a resource-id type plus either a city name or a GeoPoint.
 * Only the search type makes a call, and it reads cityname, so a task built with the GeoPoint
 * constructor and the search type sends a null city. onPostExecute puts weather,
 * resultUpdateMyWeather or result into msg.obj according to the same type.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtemex.interfaces.vo.outassintant.weather.WeatherVO;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 获取天气多线程任务
 */
public class WeatherHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName = "WeatherHanderTask"; // 定义类名称
	private int type; // 加载类型
	private Handler myHandler; // void处理
	private String result = "99";// 返回结果
	/**
	 * Stays null when the search throws, so the handler receives null on failure.
	 */
	private WeatherVO weather = null;
	private GeoPoint myGeoPoint;// 地理位置
	private Integer resultUpdateMyWeather = 0;// 返回更新结果
	private String cityname;// 城市名称

	public WeatherHandlerTask(Handler myHandler, int type, GeoPoint geoPoint) {
		this.myHandler = myHandler;
		this.type = type;
		this.myGeoPoint = geoPoint;
	}

	public WeatherHandlerTask(Handler myHandler, int type, String cityname) {
		this.myHandler = myHandler;
		this.type = type;
		this.cityname = cityname;
	}

	@Override
	protected void onPostExecute(Object object) {
		Message msg = myHandler.obtainMessage();
		msg.what = type;
		switch (type) {
		// 搜索天气
		case R.id.tool_weather_search:
			msg.obj = weather;
			break;
		// 更新我的天气
		case R.id.tool_weather_setmyweather:
			msg.obj = resultUpdateMyWeather;
			break;
		default:
			msg.obj = result;
			break;
		}
		myHandler.sendMessage(msg);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			switch (type) {
			// 搜索天气
			case R.id.tool_weather_search:
				weather = Constant.getWebService().getCMSWeather(
						Constant.getTrader(), Util.getUserVO(), cityname);
				return weather;
			default:
				break;
			}
		} catch (Exception e) {
			// The failure is logged under ClassName with the exception message; onPostExecute
			// still sends a message afterwards.
			Log.e(ClassName, "失败:" + e.getMessage());
		}
		return null;
	}
}
