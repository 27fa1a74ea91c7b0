/*
 * One day's row of the profit record, with date, takings, cost and profit all as strings.
 * YlJlActivity builds each list line from these getters. It is filled either by the four-argument
 * constructor or by the no-argument one plus setters.
 */
package com.zaldelio.dianxesj.entity;

import java.io.Serializable;

public class OrderProfit implements Serializable{
	private String date;
	private String total_money;
	private String old_money;
	private String order_profit;
	private String total_order_profit;
	/**
	 * Arguments go in the order date, takings, cost, profit; all are String, so swapping two still
	 * compiles.
	 */
	public OrderProfit(String date, String total_money, String old_money,
			String order_profit) {
		super();
		this.date = date;
		this.total_money = total_money;
		this.old_money = old_money;
		this.order_profit = order_profit;
	}
	public OrderProfit() {
		super();
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getOld_money() {
		return old_money;
	}
	public void setOld_money(String old_money) {
		this.old_money = old_money;
	}
	public String getOrder_profit() {
		return order_profit;
	}
	public void setOrder_profit(String order_profit) {
		this.order_profit = order_profit;
	}
}
