/*
 * Binds each goods item of an order to a bare square image cell, reusing the parent adapter's list
 * and item lookup, so the grid shows only pictures.
 */
package com.zaldelio.dianxesj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zaldelio.dianxesj.common.Xutils;
import com.zaldelio.dianxesj.entity.Detail;

import java.util.List;

/**
 * 订单列表中一行商品图片：与订单详情同样的商品，每个只显示图片
 */
public class GridViewAdapter extends OrderXqAdapter {

	private Context context;

	public GridViewAdapter(Context context, List<Detail> details) {
		super(context, details);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is already a sized and scaled ImageView, so only a new cell needs setup;
		// 148 matches the column width OrderAdapter gives the grid.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			img.setLayoutParams(new AbsListView.LayoutParams(148, 148));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Loading goes through the shared loader BaseApp creates at startup, which shows the
		// launcher icon when an image fails.
		Xutils.bmpUtils.display(img, getItem(position).getGoods_pic());
		return img;
	}
}
