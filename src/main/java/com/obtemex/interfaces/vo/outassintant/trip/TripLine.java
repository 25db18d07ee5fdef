/*
 * Describes one trip, on top of the fields inherited from ResponseOjb: its manager, member count,
 * route endpoints with coordinates, times, visibility and password, and deletion and active flags.
 * Most members are plain accessors. The four coordinate accessors pad short decimal strings with
 * one trailing "0" when set and again when read, latitude below 9 characters and longitude below
 * 10.
 */
package com.obtemex.interfaces.vo.outassintant.trip;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

import java.util.Date;

public class TripLine extends ResponseOjb {
	/**
	 * These are the values meant for isActive. They are public static and not final, so code
	 * elsewhere can reassign them.
	 */
	public static String IS_ACTIVE_YES = "1";// 开始行程同伴才可以签到
	public static String IS_ACTIVE_NO = "0";// 结束行程同伴不可以签到

	private Long Id;
	private Long managerId;		//行程管理员ID
	/**
	 * Starts at 0 rather than null, so a new trip reports zero members until set.
	 */
	private Long memberNum = 0L;	//行程人数
	private String tripName;		//行程名称
	private String startAddress;	//出发地
	private String endAddress;		//目的地	
	private String startTime;		
	private String endTime;		
	private String canJoin;			//public 1/private =0 公开或者不公开
	private String password;		//行程密码,私有密码
	private String remarks;
	private String dateEnd;
	private String dateStrat;
	private String isDelete;		//是否被删除
	private Date createTime;		
	private Date updateTime;		
	private Long tripMode;
	private String isSharefoot;
	private String isActive;		//1可以签到，0不可以签到
	private String startLatitude;//纬度
	private String startLongitude;//经度
	private String endLatitude;//纬度
	private String endLongitude;//经度
	public Long getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(Long memberNum) {
		this.memberNum = memberNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}

	public Long getManagerId() {
		return managerId;
	}

	public void setManagerId(Long managerId) {
		this.managerId = managerId;
	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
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

	public String getCanJoin() {
		return canJoin;
	}

	public void setCanJoin(String canJoin) {
		this.canJoin = canJoin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsSharefoot() {
		return isSharefoot;
	}

	public void setIsSharefoot(String isSharefoot) {
		this.isSharefoot = isSharefoot;
	}

	/**
	 * The spelling dateStrat is part of the bean property name, so mapping tools must use
	 * getDateStrat and setDateStrat.
	 */
	public String getDateStrat() {
		return dateStrat;
	}

	public void setDateStrat(String dateStrat) {
		this.dateStrat = dateStrat;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * Works on a copy, so reading never changes the field. The setter stores "31.2304" (7
	 * characters) as "31.23040", and this getter returns "31.230400".
	 */
	public String getStartLatitude() {
		String startLatitude = this.startLatitude;
		if(this.startLatitude != null&&!this.startLatitude.equalsIgnoreCase("")&&this.startLatitude.length()<9&&this.startLatitude.contains(".")){
			startLatitude += "0";
		}
		return startLatitude;
	}

	/**
	 * Null, empty strings and values without a dot are stored unchanged. Only values shorter than
	 * 9 characters gain a zero, so a 9-character value stays as given.
	 */
	public void setStartLatitude(String startLatitude) {
		if(startLatitude != null&&!startLatitude.equalsIgnoreCase("")&&startLatitude.length()<9&&startLatitude.contains(".")){
			startLatitude += "0";
		}
		this.startLatitude = startLatitude;
	}

	/**
	 * Longitude uses a 10-character limit instead of 9: "121.4737" is stored as "121.47370" and
	 * read as "121.473700".
	 */
	public String getStartLongitude() {
		String startLongitude = this.startLongitude;
		if(this.startLongitude != null&&!this.startLongitude.equalsIgnoreCase("")&&this.startLongitude.length()<10&&this.startLongitude.contains(".")){
			startLongitude += "0";
		}
		return startLongitude;
	}

	public void setStartLongitude(String startLongitude) {
		if(startLongitude != null&&!startLongitude.equalsIgnoreCase("")&&startLongitude.length()<10&&startLongitude.contains(".")){
			startLongitude += "0";
		}
		this.startLongitude = startLongitude;
	}

	/**
	 * Applies the same rule as the start latitude to the destination.
	 */
	public String getEndLatitude() {
		String endLatitude = this.endLatitude;
		if(this.endLatitude != null&&!this.endLatitude.equalsIgnoreCase("")&&this.endLatitude.length()<9&&this.endLatitude.contains(".")){
			endLatitude += "0";
		}
		return endLatitude;
	}

	public void setEndLatitude(String endLatitude) {
		if(endLatitude != null&&!endLatitude.equalsIgnoreCase("")&&endLatitude.length()<9&&endLatitude.contains(".")){
			endLatitude += "0";
		}
		this.endLatitude = endLatitude;
	}

	/**
	 * Uses the same 10-character rule as the start longitude, so a value of exactly 10 characters,
	 * such as "121.473700", is returned untouched.
	 */
	public String getEndLongitude() {
		String endLongitude = this.endLongitude;
		if(this.endLongitude != null&&!this.endLongitude.equalsIgnoreCase("")&&this.endLongitude.length()<10&&this.endLongitude.contains(".")){
			endLongitude += "0";
		}
		return endLongitude;
	}

	public void setEndLongitude(String endLongitude) {
		if(endLongitude != null&&!endLongitude.equalsIgnoreCase("")&&endLongitude.length()<10&&endLongitude.contains(".")){
			endLongitude += "0";
		}
		this.endLongitude = endLongitude;
	}

	public Long getTripMode() {
		return tripMode;
	}

	public void setTripMode(Long tripMode) {
		this.tripMode = tripMode;
	}
	
	

}
