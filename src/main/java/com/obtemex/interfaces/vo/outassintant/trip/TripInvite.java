/*
 * Request from a sender to join the trip given by joinLineId, addressed to the trip's manager as
 * receiverId. It carries remarks from both sides, read and delete flags, the reply and a creation
 * date, plus the inherited error code and paging fields.
 */
package com.obtemex.interfaces.vo.outassintant.trip;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;
import java.util.Date;

public class TripInvite extends ResponseOjb {
	private Long id;
	private Long joinLineId;// 申请加入的行程
	/**
	 * The trip name travels alongside joinLineId in the same object.
	 */
	private String tripName;
	private Long senderId;
	private String senderNickname;
	private String senderRemarks;
	private Long receiverId;// 行程管理员
	private String revicerRemarks;
	/**
	 * Both flags start at "0", the same unread default that Messages uses.
	 */
	private String isRead = "0";
	private String isDelete = "0";
	/**
	 * "0" is the same value as Messages.MESSAGE_RESULT_ACCEPT. The field stays null until a reply
	 * is set.
	 */
	private String result;// 0接受 1拒绝
	private Date createCime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getJoinLineId() {
		return joinLineId;
	}

	public void setJoinLineId(Long joinLineId) {
		this.joinLineId = joinLineId;
	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getSenderRemarks() {
		return senderRemarks;
	}

	public void setSenderRemarks(String senderRemarks) {
		this.senderRemarks = senderRemarks;
	}

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public String getRevicerRemarks() {
		return revicerRemarks;
	}

	public void setRevicerRemarks(String revicerRemarks) {
		this.revicerRemarks = revicerRemarks;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Date getCreateCime() {
		return createCime;
	}

	public void setCreateCime(Date createCime) {
		this.createCime = createCime;
	}

}
