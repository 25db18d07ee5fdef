/*
 * Holds one log record of an application interface call as a Serializable bean: caller, request
 * data, client address, position, SIM key, time and any exception text. Its coordinate accessors
 * append a trailing zero to short decimal strings, both when storing and again when reading.
 */
package com.obtemex.interfaces.vo.outassintant.common;

import java.io.Serializable;
import java.util.Date;

public class AppLogs implements Serializable {
	private Long id;
	private Long userId;
	private String appName;
	private String callInterfaceName;// 调用接口
	private String requestBody;// 调用数据
	private String clientIp;
	private String  longitude;//经度
	private String	latitude;//纬度
	private String unionKey; // 手机卡
	/**
	 * The bean accessors keep the underscore name: getCreate_time and setCreate_time.
	 */
	private Date create_time;
	private String exceptionString;// 异常

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCallInterfaceName() {
		return callInterfaceName;
	}

	public void setCallInterfaceName(String callInterfaceName) {
		this.callInterfaceName = callInterfaceName;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getUnionKey() {
		return unionKey;
	}

	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public String getExceptionString() {
		return exceptionString;
	}

	public void setExceptionString(String exceptionString) {
		this.exceptionString = exceptionString;
	}

	/**
	 * Appends one "0" when the stored value is non-empty, contains a dot and is under 10
	 * characters. Since the setter already padded once, "116.3974" is stored as "116.39740" and
	 * read back as "116.397400".
	 */
	public String getLongitude() {
		String longitude = this.longitude;
		if(this.longitude != null&&!this.longitude.equalsIgnoreCase("")&&this.longitude.length()<10&&this.longitude.contains(".")){
			longitude += "0";
		}
		return longitude;
	}

	public void setLongitude(String longitude) {
		if(longitude != null&&!longitude.equalsIgnoreCase("")&&longitude.length()<10&&longitude.contains(".")){
			longitude += "0";
		}
		this.longitude = longitude;
	}

	/**
	 * Uses the same rule as longitude but with a 9-character limit: "39.9" is stored as "39.90"
	 * and returned as "39.900". Null and empty values pass through unchanged.
	 */
	public String getLatitude() {
		String latitude = this.latitude;
		if(this.latitude != null&&!this.latitude.equalsIgnoreCase("")&&this.latitude.length()<9&&this.latitude.contains(".")){
			latitude += "0";
		}
		return latitude;
	}

	public void setLatitude(String latitude) {
		if(latitude != null&&!latitude.equalsIgnoreCase("")&&latitude.length()<9&&latitude.contains(".")){
			latitude += "0";
		}
		this.latitude = latitude;
	}
	
	

}
