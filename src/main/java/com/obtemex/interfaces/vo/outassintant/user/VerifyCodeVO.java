package com.obtemex.interfaces.vo.outassintant.user;

import com.obtemex.interfaces.vo.outassintant.common.ResponseOjb;

/**
 * Response carrying a code URL and a temporary token, on top of the common ResponseOjb fields.
 */
public class VerifyCodeVO extends ResponseOjb {
	/**
	 * Both fields stay null until set.
	 */
	private String codeUrl = null;
	private String tempToken = null;

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public String getTempToken() {
		return tempToken;
	}

	public void setTempToken(String tempToken) {
		this.tempToken = tempToken;
	}

}
