/*
 * Feedback entry holding the sending user's id, free text and creation time under its own id, plus
 * the inherited error code and paging fields.
 */
package com.obtemex.interfaces.vo.outassintant.user;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;
import java.util.Date;

public class FeedBack extends ResponseOjb {
	private Long id;
	private Long userId;
	private String content;
	private Date createTime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
