/*
 * User profile and login data: credentials, contact and device fields, position, and distance from
 * the viewer. Age, coordinates and distance are all held as strings, so callers must parse them
 * before doing any math.
 */
package com.obtemex.interfaces.vo.outassintant.user;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

public class UserVO extends ResponseOjb {
	/**
	 * Starting at -1L rather than null lets code test for login with a plain comparison against
	 * -1, without a null check.
	 */
	private Long id = -1L;// 未登录为-1
	private String userName;
	private String password;// MD5
	private String nickName;
	private String age;
	private String sex;// 0女 1男
	private String email;
	private String status;
	private String imei;
	private String mobiPhone;
	private String ua;
	/**
	 * Held as text; parse it before use, for example with Double.parseDouble(getLatitude()).
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	/**
	 * Held as text; for example, "1500" means 1.5 km.
	 */
	private String target_dist;// 与我的距离(米)

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMobiPhone() {
		return mobiPhone;
	}

	public void setMobiPhone(String mobiPhone) {
		this.mobiPhone = mobiPhone;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTarget_dist() {
		return target_dist;
	}

	public void setTarget_dist(String target_dist) {
		this.target_dist = target_dist;
	}

}
