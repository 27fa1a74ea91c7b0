// Stand-in for the IM SDK's login result (not the real SDK). See README.
package com.yzxtcp.data;

public class UcsReason {

	private final int reason;

	public UcsReason(int reason) {
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
