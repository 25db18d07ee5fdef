/*
 * Holds a command name whose value equals its constant name.
 */
package com.obtemex.interfaces.vo.outassintant.common;

public class Order {
	
	public static String NAME_REGISTER_IMEI = "NAME_REGISTER_IMEI";// 统计

}
