/*
 * Fills the rows of a goods list for an order's details with picture, spec, name, quantity and
 * price. The items cannot be added or cleared through this adapter, and a null list simply gives
 * no rows.
 */
package com.zaldelio.dianxesj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.Xutils;
import com.zaldelio.dianxesj.entity.Detail;

import java.util.List;

/**
 * 订单详情的物品适配器
 * 
 */
public class OrderXqAdapter extends BaseAdapter {

	private List<Detail> details;
	private LayoutInflater lif;

	public OrderXqAdapter(Context context, List<Detail> details) {

		// The list is kept as given and may be null; getCount then returns 0, so the list never
		// asks for an item.
		this.details = details;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return details != null ? details.size() : 0;
	}

	@Override
	public Detail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.layout_order_xq_lv_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.im_lv_order_xq_item_photo);

			holder.tvGuige = (TextView) convertView.findViewById(R.id.tv_lv_order_item_format);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_order_item_goos_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_lv_order_xq_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_order_xq_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Detail detail = getItem(position);
		// Xutils.bmpUtils gets the row's ImageView and the detail's picture value; the view is
		// reused, so every bind sets it again.
		Xutils.bmpUtils.display(holder.img, detail.getGoods_pic());
		holder.tvGuige.setText(detail.getGoods_spec());
		holder.tvName.setText(detail.getGoods_name());
		// Quantity shows after a multiplication sign and price after a yuan sign, so 2 and 9.9
		// give ×2 and ￥9.9.
		holder.tvNum.setText("×" + detail.getGoods_num());
		holder.tvPrice.setText("￥" + detail.getGoods_price());

		return convertView;
	}

	class ViewHolder {
		ImageView img;// 商品图片
		TextView tvGuige;// 商品规格
		TextView tvName;// 商品名称
		TextView tvNum;// 商品数量
		TextView tvPrice;// 商品价格

	}
}
