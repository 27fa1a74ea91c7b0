/*
 * Serializable holder for one express record made of eight String fields. It can be filled all at
 * once through the eight-argument constructor or field by field through the no-argument
 * constructor and setters, and is read back through getters. Nothing is validated, so any field
 * may be null or empty.
 */
package com.zaldelio.dianxesj.entity;

import java.io.Serializable;

public class ExpressData implements Serializable{
	private String id;
	private String eorder;
	private String egs;
	private String ssh_date;
	private String uphone;
	private String uaddress;
	private String ush_date;
	private String ssd_date;
	/**
	 * Arguments are taken in the order id, eorder, egs, ssh_date, uphone, uaddress, ush_date,
	 * ssd_date; since all are Strings, swapping two still compiles and silently stores values in
	 * the wrong fields.
	 */
	public ExpressData(String id,String eorder, String egs,
			String ssh_date, String uphone, String uaddress, String ush_date,
			String ssd_date) {
		super();
		this.id = id;
		this.eorder = eorder;
		this.egs = egs;
		this.ssh_date = ssh_date;
		this.uphone = uphone;
		this.uaddress = uaddress;
		this.ush_date = ush_date;
		this.ssd_date = ssd_date;
	}
	/**
	 * Leaves all eight fields null until their setters are called.
	 */
	public ExpressData() {
		super();
	}
	public String getEorder() {
		return eorder;
	}
	public void setEorder(String eorder) {
		this.eorder = eorder;
	}
	public String getEgs() {
		return egs;
	}
	public void setEgs(String egs) {
		this.egs = egs;
	}
	public String getSsh_date() {
		return ssh_date;
	}
	public void setSsh_date(String ssh_date) {
		this.ssh_date = ssh_date;
	}
	public String getUphone() {
		return uphone;
	}
	public void setUphone(String uphone) {
		this.uphone = uphone;
	}
	public String getUaddress() {
		return uaddress;
	}
	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
	public String getUsh_date() {
		return ush_date;
	}
	public void setUsh_date(String ush_date) {
		this.ush_date = ush_date;
	}
	public String getSsd_date() {
		return ssd_date;
	}
	public void setSsd_date(String ssd_date) {
		this.ssd_date = ssd_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
