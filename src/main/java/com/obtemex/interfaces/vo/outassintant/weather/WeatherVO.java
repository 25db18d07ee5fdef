package com.obtemex.interfaces.vo.outassintant.weather;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

import java.util.ArrayList;
import java.util.List;

/**
 * Current weather for one city, plus a forecast list; all readings are kept as strings as
 * received.
 */
public class WeatherVO extends ResponseOjb {

	private Long id;
	private String cityname;// 城市
	private String myWeatherUrl;
	private String current_day; // 今天
	private String current_conditions; // 天气情况
	/**
	 * Fahrenheit and Celsius are stored separately; nothing here converts one to the other.
	 */
	private String current_temp_f;// 华氏
	private String current_temp_c;// 摄氏
	private String current_humidity; // 湿度
	private String current_icon; // 天气图标
	private String current_wind_condition; // 风
	/**
	 * Starts as an empty list, not null, but setForecastlist can replace it with null.
	 */
	private List<ForecastVO> forecastlist = new ArrayList<ForecastVO>();

	public String getMyWeatherUrl() {
		return myWeatherUrl;
	}

	public void setMyWeatherUrl(String myWeatherUrl) {
		this.myWeatherUrl = myWeatherUrl;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCurrent_day() {
		return current_day;
	}

	public void setCurrent_day(String current_day) {
		this.current_day = current_day;
	}

	public String getCurrent_conditions() {
		return current_conditions;
	}

	public void setCurrent_conditions(String current_conditions) {
		this.current_conditions = current_conditions;
	}

	public String getCurrent_temp_f() {
		return current_temp_f;
	}

	public void setCurrent_temp_f(String current_temp_f) {
		this.current_temp_f = current_temp_f;
	}

	public String getCurrent_temp_c() {
		return current_temp_c;
	}

	public void setCurrent_temp_c(String current_temp_c) {
		this.current_temp_c = current_temp_c;
	}

	public String getCurrent_humidity() {
		return current_humidity;
	}

	public void setCurrent_humidity(String current_humidity) {
		this.current_humidity = current_humidity;
	}

	public String getCurrent_icon() {
		return current_icon;
	}

	public void setCurrent_icon(String current_icon) {
		this.current_icon = current_icon;
	}

	public String getCurrent_wind_condition() {
		return current_wind_condition;
	}

	public void setCurrent_wind_condition(String current_wind_condition) {
		this.current_wind_condition = current_wind_condition;
	}

	public List<ForecastVO> getForecastlist() {
		return forecastlist;
	}

	public void setForecastlist(List<ForecastVO> forecastlist) {
		this.forecastlist = forecastlist;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
