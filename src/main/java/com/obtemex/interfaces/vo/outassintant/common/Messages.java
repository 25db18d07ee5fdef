/*
 * Serializable message record for system, friend, trip-group and friend-request messages, with
 * error code and paging fields inherited from ResponseOjb. The kind of message is a string code
 * from the MESSAGE_TYPE_* constants, and the reply to a request is a MESSAGE_RESULT_* code.
 */
package com.obtemex.interfaces.vo.outassintant.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Type and result codes are strings, so compare them with equals. For example,
 * MESSAGE_TYPE_FRIEND.equals(msg.getMessageType()) is true for a friend message.
 */
public class Messages extends ResponseOjb {
	/** 系统消息 */
	public static String MESSAGE_TYPE_SYS = "1";
	/** 好友消息 */
	public static String MESSAGE_TYPE_FRIEND = "2";
	/** 行程群消息 */
	public static String MESSAGE_TYPE_TRIP_GROUP = "3";
	/** 加好友请求 */
	public static String MESSAGE_TYPE_FRIEND_JOIN = "5";
	/** 接受请求 */
	public static String MESSAGE_RESULT_ACCEPT = "0";

	private Long id;
	private Long senderId;// 发送者
	private String senderNickname;
	private Long receiverId;// 接收者
	/**
	 * Starts as an empty list, so getReceiverIdList returns a non-null list unless
	 * setReceiverIdList is given null. It can hold several receivers, where receiverId holds one.
	 */
	private List<Long> receiverIdList = new ArrayList<Long>();// 接收者列表
	private String messageType;// MESSAGE_TYPE_*
	private String content;
	private String isRead = "0";// 0未读 1已读
	/**
	 * Starts at "0" like isRead; the shown code gives no other value a meaning.
	 */
	private String isDelete = "0";
	/**
	 * Holds a MESSAGE_RESULT_* code such as "0" for accept, and stays null until it is set.
	 */
	private String result;// MESSAGE_RESULT_*
	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public List<Long> getReceiverIdList() {
		return receiverIdList;
	}

	public void setReceiverIdList(List<Long> receiverIdList) {
		this.receiverIdList = receiverIdList;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
