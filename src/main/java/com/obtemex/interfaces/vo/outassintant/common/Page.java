/*
 * Generic, serializable page of query results: the rows of the current page plus the page number,
 * page count, total row count and an unread count. Every counter starts at 0L and the list starts
 * empty, so a page that was never filled reads as empty rather than null.
 */
package com.obtemex.interfaces.vo.outassintant.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Page<T> implements Serializable {
	private List<T> objList = new ArrayList<T>();// 当前页的数据
	private Long currentPage = 0L;
	private Long totalPage = 0L;
	private Long totalSize = 0L;// 总记录数
	private Long newNum = 0L;// 未读条数

	public List<T> getObjList() {
		return objList;
	}

	public void setObjList(List<T> objList) {
		this.objList = objList;
	}

	public Long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Long currentPage) {
		this.currentPage = currentPage;
	}

	public Long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Long totalPage) {
		this.totalPage = totalPage;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}

	public Long getNewNum() {
		return newNum;
	}

	public void setNewNum(Long newNum) {
		this.newNum = newNum;
	}

}
