/* Stand-in for the Baidu location SDK (not served by any registry): reports the position that Android's LocationManager knows. */
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/**
	 * Ignored here; the SDK returns coordinates in the named type, such as bd09ll.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between reports; under 1000 reports once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
