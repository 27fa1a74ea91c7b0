/*
 * Holds one goods line of an order. JsonUtil fills these String fields by name, so each field name
 * must match the server's key. The class is Serializable because orders holding these details are
 * put into a Bundle.
 */
package com.zaldelio.dianxesj.entity;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class Detail implements Serializable {
	private String goods_name;
	private String goods_num;
	private String goods_price;
	private String goods_pic;
	private String goods_spec;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_pic() {
		return goods_pic;
	}

	public String getGoods_spec() {
		return goods_spec;
	}
}
