/*
 * A store product category with an int id and a name, only read back; SpinnerAdapter shows its
 * names.
 */
package com.zaldelio.dianxesj.me.spkgl;

/**
 * 店铺的商品分类
 */
public class Category_fl {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
