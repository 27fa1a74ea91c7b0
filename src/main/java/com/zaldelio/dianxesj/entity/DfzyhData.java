/*
 * Holds a user's name and address, set once by the constructor and only read back; Serializable,
 * so it can be put in a Bundle or Intent.
 */
package com.zaldelio.dianxesj.entity;

import java.io.Serializable;

/**
 * 代发展用户
 */
public class DfzyhData implements Serializable {
	private String uname;
	private String uaddress;

	public DfzyhData(String uname, String uaddress) {
		this.uname = uname;
		this.uaddress = uaddress;
	}

	public String getUname() {
		return uname;
	}

	public String getUaddress() {
		return uaddress;
	}
}
