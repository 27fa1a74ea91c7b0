/*
 * One customer order as plain strings: number, times, delivery type, money, buyer and receiver,
 * state and refusal reason, plus its item list and the buyer's rating. Only details and mAssess
 * have setters. Every other field has only a getter, so only reflection or deserialization can
 * fill it.
 */
package com.zaldelio.dianxesj.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {
	private String order_no;
	private String order_time;
	private String picking_type;// 送达时间
	private String last_time;
	private String remark;
	/**
	 * Money values are kept as text, so totals or comparisons need parsing first.
	 */
	private String price;
	private String real_money;
	private String picking_price;// 运费
	private String user_name;// 收货人
	private String user_phone;// 收货人电话
	private String phone;// 买家帐号
	private String address;
	/**
	 * The order state is a string, so compare it with equals and not as a number.
	 */
	private String state;
	private String reason;// 拒单理由
	/**
	 * Null until setDetails is called or the field is filled some other way.
	 */
	private List<Detail> details;
	private Assess mAssess;// 评价

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getPicking_type() {
		return picking_type;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getRemark() {
		return remark;
	}

	public String getPrice() {
		return price;
	}

	public String getReal_money() {
		return real_money;
	}

	public String getPicking_price() {
		return picking_price;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getState() {
		return state;
	}

	public String getReason() {
		return reason;
	}

	public List<Detail> getDetails() {
		return details;
	}

	public void setDetails(List<Detail> details) {
		this.details = details;
	}

	public Assess getmAssess() {
		return mAssess;
	}

	public void setmAssess(Assess mAssess) {
		this.mAssess = mAssess;
	}

	/**
	 * 买家的评价
	 */
	public static class Assess implements Serializable {
		/**
		 * Rating scores default to 0 when nothing fills them.
		 */
		private int service;
		private int speed;
		private String content;

		public int getService() {
			return service;
		}

		public int getSpeed() {
			return speed;
		}

		public String getContent() {
			return content;
		}
	}
}
