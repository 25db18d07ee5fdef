/*
 * Base class for most VOs here. It carries a call's result code plus paging inputs (start row,
 * page size, current page), all null until set. Every subclass therefore carries a result code and
 * paging values along with its own fields.
 */
package com.obtemex.interfaces.vo.outassintant.common;

import java.io.Serializable;

public class ResponseOjb implements Serializable {
	private String errCode;// 结果代码, ErrorCodeVO
	private Long startNum;// 分页起始行
	private Long pageSize;// 分页大小
	private Long currentPage;// 当前页

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public Long getStartNum() {
		return startNum;
	}

	public void setStartNum(Long startNum) {
		this.startNum = startNum;
	}

	public Long getPageSize() {
		return pageSize;
	}

	public void setPageSize(Long pageSize) {
		this.pageSize = pageSize;
	}

	public Long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Long currentPage) {
		this.currentPage = currentPage;
	}

}
