/*
 * Serializable set of plain string fields describing a caller: account name and password,
 * interface version and protocol, client system, union key, app name, client version as both a
 * code and a name, and a session token. Every field starts null and has a plain getter and setter.
 * Nothing is checked or derived here.
 */
package com.obtemex.interfaces.vo.outassintant.common;

import java.io.Serializable;

public class Trader implements Serializable {
	private String traderName;
	private String traderPassword;
	/**
	 * Held as a String, not a number, so version values compare as text.
	 */
	private String interfaceVersion;
	private String protocol;
	private String clientSystem;
	private String unionKey;
	private String appName;
	/**
	 * The version code and the version name are separate strings, and nothing here keeps them
	 * consistent.
	 */
	private String clientVersionCode;
	private String clientVersionName;
	private String userToken;// 会话cookie

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

	public String getTraderPassword() {
		return traderPassword;
	}

	public void setTraderPassword(String traderPassword) {
		this.traderPassword = traderPassword;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getClientVersionCode() {
		return clientVersionCode;
	}

	public void setClientVersionCode(String clientVersionCode) {
		this.clientVersionCode = clientVersionCode;
	}

	public String getClientVersionName() {
		return clientVersionName;
	}

	public void setClientVersionName(String clientVersionName) {
		this.clientVersionName = clientVersionName;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
