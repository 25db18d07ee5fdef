/* Stand-in for the Baidu map SDK 2.x (not served by any registry): called members only. */
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
	}
}
