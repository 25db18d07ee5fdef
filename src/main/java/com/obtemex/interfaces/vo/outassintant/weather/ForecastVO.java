/*
 * One day of a weather forecast: day, weekday, condition, temperature, wind and icon, all held as
 * strings. It extends no VO base, so it has no error code or paging fields and is only
 * Serializable.
 */
package com.obtemex.interfaces.vo.outassintant.weather;

import java.io.Serializable;

public class ForecastVO implements Serializable {
	private String current_day;
	private String day_of_week;
	private String condition;
	/**
	 * The temperature is a string, so parse it before comparing or averaging.
	 */
	private String current_temp_c;
	private String current_wind_condition;
	private String current_icon;

	public String getCurrent_day() {
		return current_day;
	}

	public void setCurrent_day(String current_day) {
		this.current_day = current_day;
	}

	public String getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getCurrent_temp_c() {
		return current_temp_c;
	}

	public void setCurrent_temp_c(String current_temp_c) {
		this.current_temp_c = current_temp_c;
	}

	public String getCurrent_wind_condition() {
		return current_wind_condition;
	}

	public void setCurrent_wind_condition(String current_wind_condition) {
		this.current_wind_condition = current_wind_condition;
	}

	public String getCurrent_icon() {
		return current_icon;
	}

	public void setCurrent_icon(String current_icon) {
		this.current_icon = current_icon;
	}

}
