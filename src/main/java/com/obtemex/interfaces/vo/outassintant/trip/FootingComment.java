/*
 * Serializable comment on a line identified by lineId. It holds the author's id and nickname, the
 * text and its creation time, and inherits error code and paging from ResponseOjb.
 */
package com.obtemex.interfaces.vo.outassintant.trip;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;
import java.util.Date;

public class FootingComment extends ResponseOjb {
	private Long id;
	private Long lineId;
	private Long userId;
	/**
	 * The nickname is stored next to userId, so a reader of this object gets both values from it
	 * directly.
	 */
	private String userNickName;
	private String commentContent;
	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLineId() {
		return lineId;
	}

	public void setLineId(Long lineId) {
		this.lineId = lineId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
