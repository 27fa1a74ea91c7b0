/*
 * One page of products plus the total count. The no-argument form starts with an empty list, so
 * its getCommodityList is never null. The two-argument form keeps whatever list it is given.
 */
package com.zaldelio.dianxesj.me.spkgl;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页商品和商品总数
 */
public class Commodity_data1 {
	private int count;
	private List<Commodity1> commodityList = new ArrayList<Commodity1>();

	public Commodity_data1() {
	}

	public Commodity_data1(int count, List<Commodity1> commodityList) {
		this.count = count;
		this.commodityList = commodityList;
	}

	public int getCount() {
		return count;
	}

	public List<Commodity1> getCommodityList() {
		return commodityList;
	}
}
