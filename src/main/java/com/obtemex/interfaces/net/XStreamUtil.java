/*
 * Lazily builds one shared XStream, limited to com.obtemex types, and uses it to turn objects into
 * XML and back. getXStream is synchronized, so concurrent first calls still create only one
 * instance.
 */
package com.obtemex.interfaces.net;

import com.thoughtworks.xstream.XStream;

/**
 * 远程调用的XML编码: 对象与XStream XML互转
 */
public class XStreamUtil {
	private static XStream xstream;

	private static synchronized XStream getXStream() {
		if (xstream == null) {
			xstream = new XStream();
			// 只允许本系统的VO类型(基本类型、字符串、日期和集合由XStream默认允许)
			xstream.allowTypesByWildcard(new String[] { "com.obtemex.**" });
		}
		return xstream;
	}

	public static String objectToXml(Object obj) {
		return getXStream().toXML(obj);
	}

	public static Object xmlToObject(String xml) {
		return getXStream().fromXML(xml);
	}
}
