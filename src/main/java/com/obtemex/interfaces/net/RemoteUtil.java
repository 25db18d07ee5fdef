/*
 * Makes one remote method call as a form POST. getRemoteObject sends the method name and the
 * XStreamUtil-serialized arguments along with the trader's stored cookie string. It then saves any
 * returned cookies back onto the trader and converts the reply body into an object. The target
 * comes from static fields that the constructor sets, so an instance must exist before the first
 * call.
 */
package com.obtemex.interfaces.net;

import java.net.URLDecoder;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

public class RemoteUtil {
	private static String hostname;
	private static int port;
	private static String protocol;
	private static String url;
	/**
	 * Shared by every call; the block below allows at most 30 connections per host and 40 in
	 * total.
	 */
	private static MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
	static {
		// Stale checking tests an idle pooled connection before it is reused.
		connectionManager.setConnectionStaleCheckingEnabled(true);

		connectionManager.setMaxConnectionsPerHost(30);
		connectionManager.setMaxTotalConnections(40);

	}
	/**
	 * Writes the static target fields, so the most recently constructed instance decides where
	 * every later call goes.
	 */
	public RemoteUtil(String hostName, int Port, String Protocol, String Url) {
		hostname = hostName;
		port = Port;
		protocol = Protocol;
		url = Url;
	}

	public static Object getRemoteObject(String methodName,
			Object[] methodObjectBody) {
		RemoteCentralMobileFacadeServiceImpl.getInstance();
		/**
		 * 实例化HTTP请求对象
		 */
		HttpClient client = new HttpClient(connectionManager);

		try {

			// set host and timeout
			client.getHostConfiguration().setHost(hostname, port, protocol);

			// This manager is the shared pool, so the 10-second connect timeout applies to every
			// client that uses it.
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(10000);
			/**
			 * 请求服务器方式为post
			 */
			PostMethod postMethod = new PostMethod(url);
			postMethod.setRequestHeader("User-Agent",
					"Wap Client");
			postMethod.setRequestHeader("Accept",
					"application/xml, */*");
			postMethod.setRequestHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			postMethod.setRequestHeader("Connection", "keep-alive");
			postMethod.setRequestHeader("cookie", RemoteCentralMobileFacadeServiceImpl.getTrader().getUserToken());
			postMethod.setParameter("methodName", methodName);
			String methodBody = XStreamUtil.objectToXml(methodObjectBody);
			postMethod.setParameter("methodBody", methodBody);
			// execute the method
			int status;
			String response;
			try {
				status = client.executeMethod(postMethod);
				response = postMethod.getResponseBodyAsString();
			} finally {
				// Releasing in finally returns the connection to the pool even when reading the
				// body throws.
				postMethod.releaseConnection();
			}

			Cookie[] cookies = client.getState().getCookies();
			String tmpcookies = "";
			for (Cookie c : cookies) {
				// Cookies are joined with "; ", so cookies a=1 and b=2 give "a=1; b=2". Each call
				// uses a fresh HttpClient, so only this exchange's cookies appear.
				tmpcookies += (tmpcookies.length() > 0 ? "; " : "") + c.toString();
			}
			// With no cookies the old token is kept. This update runs before the status check, so
			// error replies still refresh the token.
			if (!tmpcookies.equalsIgnoreCase("")) {
				RemoteCentralMobileFacadeServiceImpl.getTrader().setUserToken(tmpcookies);
			}
			// parse the information from the server response
			if (status != HttpStatus.SC_OK) {
				Header error = postMethod.getResponseHeader("error");
				// A URL-encoded "error" header becomes the message; without one, a 500 reply gives
				// "HTTP 500".
				String errorString = error == null ? "HTTP " + status : URLDecoder.decode(error.getValue(),"utf-8");

				throw new RuntimeException(errorString);
			}
			return XStreamUtil.xmlToObject(response);

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception ex) {
			// Checked exceptions are rewrapped with only their message, while runtime ones pass
			// through unchanged.
			throw new RuntimeException(ex.getMessage());
		}

	}

}
