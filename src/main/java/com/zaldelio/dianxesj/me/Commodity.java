/*
 * A product as one store sells it, with sale and purchase price, stock, picture and three flags,
 * all as strings. Only price, purchase price and stock have setters, so a screen can change those
 * in place after an edit. Every other field can only be filled by reflection or deserialization.
 * Commodity1 extends it with a sales count.
 */
package com.zaldelio.dianxesj.me;

import java.io.Serializable;

/**
 * 商品
 */
public class Commodity implements Serializable {
	private String id;// 店铺商品id
	private String goods_id;// 商品库id
	private String goods_name;
	/**
	 * Main and sub category of the product, kept as strings.
	 */
	private String dalei;
	private String xiaolei;
	private String spec;
	private String price;// 售价
	private String old_price;// 进价
	/**
	 * Stock is text here, so numeric edits must parse it and turn it back into a string.
	 */
	private String stock;
	private String pic;
	/**
	 * These flags are strings; compare them as text, not as booleans or ints.
	 */
	private String is_hot;
	private String is_offer;
	private String is_propose;

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getDalei() {
		return dalei;
	}

	public String getXiaolei() {
		return xiaolei;
	}

	public String getSpec() {
		return spec;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getPic() {
		return pic;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public String getIs_offer() {
		return is_offer;
	}

	public String getIs_propose() {
		return is_propose;
	}
}
