/*
 * A store product plus its sales count, kept as a string with no setter.
 */
package com.zaldelio.dianxesj.me.spkgl;

import com.zaldelio.dianxesj.me.Commodity;

/**
 * 店铺出售的商品，带销量
 */
public class Commodity1 extends Commodity {
	private String sales;

	public String getSales() {
		return sales;
	}
}
