/*
 * Friendship record from userId to friendUserId, with the friend's nickname, a remark name, sex
 * and a status flag, plus the inherited error code and paging fields.
 */
package com.obtemex.interfaces.vo.outassintant.user;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

public class Friend extends ResponseOjb {
	private Long id;
	private Long userId;
	private Long friendUserId;
	private String friendNickName;
	private String remarkName;// 备注名
	private String sex;
	/**
	 * Status is a Long, unlike the String flags in the other VOs. Compare it with a Long, for
	 * example Long.valueOf(1).equals(getStatus()), not with "1".
	 */
	private Long status;// 1删除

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

	public Long getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(Long friendUserId) {
		this.friendUserId = friendUserId;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

}
