/*
 * Records one check-in on a trip: the trip it belongs to, the user, where and when it happened,
 * and a message. It also copies trip details such as name, endpoints, mode and the isSharefoot
 * flag, and inherits the fields of ResponseOjb. Only the coordinate accessors do more than read or
 * write a field.
 */
package com.obtemex.interfaces.vo.outassintant.trip;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

import java.util.Date;

public class TripSign extends ResponseOjb {
	private Long Id;
	private Long lineId;// 出行ID
	private Long userId;// 用户ID
	private String tripName;
	private String address;
	private String content;
	private String startAddress;
	private String endAddress;	
	private String isDelete; // 是否被删除
	private String latitude;// 纬度
	private String longitude;// 经度
	/**
	 * Unlike the String start and end times on TripLine, the sign time is a Date.
	 */
	private Date signTime;
	private Long tripMode;
	private String isSharefoot;
	public Long getTripMode() {
		return tripMode;
	}

	public void setTripMode(Long tripMode) {
		this.tripMode = tripMode;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}

	public Long getLineId() {
		return lineId;
	}

	public void setLineId(Long lineId) {
		this.lineId = lineId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Pads with one "0" when the value is non-empty, has a dot and is under 9 characters. This
	 * happens once in the setter and once more here on a copy, so "22.54" is stored as "22.540"
	 * and returned as "22.5400".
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

	/**
	 * Longitude allows up to 10 characters: "114.05" is stored as "114.050" and read as
	 * "114.0500", while "114.057800" (10 characters) is left as is.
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

	public String getIsSharefoot() {
		return isSharefoot;
	}

	public void setIsSharefoot(String isSharefoot) {
		this.isSharefoot = isSharefoot;
	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

}
