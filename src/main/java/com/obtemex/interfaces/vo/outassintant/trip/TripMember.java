/*
 * Links one member, joinerId, to one trip line, lineId, under its own id, plus the inherited error
 * code and paging fields.
 */
package com.obtemex.interfaces.vo.outassintant.trip;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

public class TripMember extends ResponseOjb {
	private Long id;
	private Long lineId;
	private Long joinerId;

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

	public Long getJoinerId() {
		return joinerId;
	}

	public void setJoinerId(Long joinerId) {
		this.joinerId = joinerId;
	}

}
