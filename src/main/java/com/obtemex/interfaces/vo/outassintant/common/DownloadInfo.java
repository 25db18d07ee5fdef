/*
 * Carries version and download information for one client application, on top of the fields
 * inherited from ResponseOjb. This covers server and client version codes, download URL,
 * description, force-update flag and whether the client is current. Every member is a plain
 * accessor with no checks.
 */
package com.obtemex.interfaces.vo.outassintant.common;

public class DownloadInfo extends ResponseOjb {
	/**
	 * The capitalized field is exposed through getId and setId, so bean tools see the property as
	 * id.
	 */
	private Long Id;
	private String clientSystem;
	private String appName;
	private String unionKey;//IMEI
	private String server_vresion_code;
	private String client_version_code;
	private String downloadUrl;
	private String descinfo;
	private String remark;
	/**
	 * New instances start with active set to 1 until setActive changes it, and setActive accepts
	 * null.
	 */
	private Long active = 1L;
	private String createTime;// 创建时间
	/**
	 * The force-update flag is a String while isNewVersion is a Long, so callers compare them
	 * differently.
	 */
	private String isForceUpdate;//是否需要强制更新
	private Long isNewVersion;//是最新的吗
	
	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}

	public String getClientSystem() {
		return clientSystem;
	}

	public void setClientSystem(String clientSystem) {
		this.clientSystem = clientSystem;
	}

	public String getUnionKey() {
		return unionKey;
	}

	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}

	public String getServer_vresion_code() {
		return server_vresion_code;
	}

	public void setServer_vresion_code(String server_vresion_code) {
		this.server_vresion_code = server_vresion_code;
	}

	public String getClient_version_code() {
		return client_version_code;
	}

	public void setClient_version_code(String client_version_code) {
		this.client_version_code = client_version_code;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescinfo() {
		return descinfo;
	}

	public void setDescinfo(String descinfo) {
		this.descinfo = descinfo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getActive() {
		return active;
	}

	public void setActive(Long active) {
		this.active = active;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public Long getIsNewVersion() {
		return isNewVersion;
	}

	public void setIsNewVersion(Long isNewVersion) {
		this.isNewVersion = isNewVersion;
	}
	
	
	

}
