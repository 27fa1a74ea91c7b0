/*
 * A coupon: redemption code, discount, minimum spend, issuer's phone and three time strings. All
 * are set once by the constructor and read back. Serializable, so it can be passed as an extra.
 */
package com.zaldelio.dianxesj.me.activity;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CashCoupon implements Serializable {
	private String no;// 兑换码
	private String cmoney;// 优惠金额
	private String money;// 限制金额
	private String uphone;// 发放人手机号
	private String addtime;
	private String sendtime;
	private String cashtime;

	/**
	 * The argument order must match the fields; all seven are String, so a swap compiles without
	 * error.
	 */
	public CashCoupon(String no, String cmoney, String money, String uphone, String addtime,
			String sendtime, String cashtime) {
		this.no = no;
		this.cmoney = cmoney;
		this.money = money;
		this.uphone = uphone;
		this.addtime = addtime;
		this.sendtime = sendtime;
		this.cashtime = cashtime;
	}

	public String getNo() {
		return no;
	}

	public String getCmoney() {
		return cmoney;
	}

	public String getMoney() {
		return money;
	}

	public String getUphone() {
		return uphone;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getCashtime() {
		return cashtime;
	}
}
