/*
 * A product-library category. cate1 holds its subcategories as the same type, so the tree can
 * nest. The list is null unless it is filled or set.
 */
package com.zaldelio.dianxesj.me;

import java.io.Serializable;
import java.util.List;

/**
 * 商品库分类，cate1为其下的小类
 */
public class Category implements Serializable {
	private String id;
	private String name;
	private List<Category> cate1;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Category> getCate1() {
		return cate1;
	}

	public void setCate1(List<Category> cate1) {
		this.cate1 = cate1;
	}
}
