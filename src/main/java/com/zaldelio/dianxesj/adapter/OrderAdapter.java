/*
 * Shows orders as rows with delivery time, address, price, a horizontal grid of goods and two
 * action buttons, and reports taps to the caller's handler. getView binds one order, builds a new
 * grid adapter from its details, sizes the grid to one column per item and sets the button texts
 * by order state. Every tap, on either button or on the row area, sends a Message with what = the
 * tap code, arg1 = the row position and the order under "order". addAll, remove and clear all act
 * on the list the constructor kept.
 */
package com.zaldelio.dianxesj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<Order> orders;
	/**
	 * Grid column width; together with hSpacing, each goods column takes 158 of the grid width set
	 * below.
	 */
	private int cWidth = 148;
	private LayoutInflater lif;
	private int hSpacing = 10;
	private Handler handler;
	/**
	 * Tap codes sent as Message.what: 0 for the left button, 1 for the right button and 2 for the
	 * row area.
	 */
	public static final int CLICK_LX_ITEM = 0;
	public static final int CLICK_PEISONG_ITEM = 1;
	public static final int CLICK_LLT = 2;
	private Context context;

	public OrderAdapter(Context context, List<Order> orders, Handler handler) {
		if (orders == null) {
			this.orders = new ArrayList<Order>();
		} else {
			this.orders = orders;
		}
		lif = LayoutInflater.from(context);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.layout_order_state_lv_item, null);
			holder.tvSh = (TextView) convertView.findViewById(R.id.tv_order_lv_songhuo_sudu);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_order_lv_songhuo_address);
			holder.tvClean = (TextView) convertView.findViewById(R.id.tv_order_lv_item_lianxi);
			holder.tvQd = (TextView) convertView.findViewById(R.id.tv_order_lv_item_songda);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_lv_item_shiji_price);
			holder.rl = (LinearLayout) convertView.findViewById(R.id.order_all_llt);
			holder.gv = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = getItem(position);

		holder.tvSh.setText("送达时间: " + order.getPicking_type());
		holder.tvAddress.setText("配送地址: " + order.getAddress());

		// A new grid adapter is made on every bind because each order has its own details.
		GridViewAdapter gridAdapter = new GridViewAdapter(context, order.getDetails());
		int count = gridAdapter.getCount();
		// The grid is as wide as count columns of 158 (148 plus 10 spacing), so 3 goods give 474,
		// and it has exactly count columns, so all items sit in one row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(count * 158, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.gv.setLayoutParams(params);
		holder.gv.setColumnWidth(cWidth);
		holder.gv.setHorizontalSpacing(hSpacing);
		holder.gv.setStretchMode(GridView.NO_STRETCH);
		holder.gv.setNumColumns(count);
		holder.gv.setAdapter(gridAdapter);

		// States are compared as strings with the literal first, so a null state matches no
		// branch. 1 offers reject and shipped, 2 offers contact and delivered (tvQd shown again on a
		// recycled row), and 7, 3 and 4 offer contact only with tvQd hidden.
		if ("1".equals(order.getState())) {
			holder.tvClean.setText("拒绝订单");
			holder.tvQd.setText("我已发货");
			holder.tvQd.setVisibility(View.VISIBLE);
			holder.tvQd.setBackgroundResource(R.drawable.shape_order_bt_bg3);

		} else if ("2".equals(order.getState())) {

			holder.tvClean.setText("联系买家");
			holder.tvQd.setText("我已送达");
			holder.tvQd.setVisibility(View.VISIBLE);
			holder.tvQd.setBackgroundResource(R.drawable.shape_order_bt_bg3);

		} else if ("7".equals(order.getState())) {
			holder.tvClean.setText("联系买家");
			holder.tvQd.setVisibility(View.GONE);

		} else if ("3".equals(order.getState())) {
			holder.tvClean.setText("联系买家");
			holder.tvQd.setVisibility(View.GONE);
		} else if ("4".equals(order.getState())) {
			// Only state 4 sets tvClean visible; the other branches leave its visibility as it
			// was. A state outside 1, 2, 3, 4 and 7 leaves both buttons as the recycled row had
			// them.
			holder.tvClean.setVisibility(View.VISIBLE);
			holder.tvClean.setText("联系买家");
			holder.tvQd.setVisibility(View.GONE);
		}

		// All three listeners are replaced on every bind, so a reused row reports its current
		// position.
		holder.tvClean.setOnClickListener(new OnItemChildClickListener(CLICK_LX_ITEM, position));
		holder.tvQd.setOnClickListener(new OnItemChildClickListener(CLICK_PEISONG_ITEM, position));
		holder.rl.setOnClickListener(new OnItemChildClickListener(CLICK_LLT, position));
		holder.tvPrice.setText(order.getReal_money());

		return convertView;
	}

	class ViewHolder {
		TextView tvSh, tvAddress, tvClean, tvQd, tvPrice;
		LinearLayout rl;
		GridView gv;
	}

	public void addAll(List<Order> orders) {
		if (orders != null) {
			this.orders.addAll(orders);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Takes a handled order out of the rows shown and refreshes.
	 */
	public void remove(Order order) {
		// List.remove(Object) drops the first element equal to order; if none matches, the list is
		// unchanged but still redrawn.
		orders.remove(order);
		notifyDataSetChanged();
	}

	/**
	 * Clears without notifying, so the rows update only on the next notify.
	 */
	public void clear() {
		if (orders != null) {
			orders.clear();
		}
	}

	private class OnItemChildClickListener implements View.OnClickListener {

		private int clickIndex;
		private int position;

		public OnItemChildClickListener(int clickIndex, int position) {
			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (clickIndex) {
			case CLICK_LX_ITEM:
				break;
			case CLICK_PEISONG_ITEM:

				break;
			case CLICK_LLT:
				System.out.println("voice  ");

			default:
				break;
			}

			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;
			Bundle bundle = new Bundle();
			// The order is read from the list at tap time, using the position bound in getView.
			bundle.putSerializable("order", orders.get(position));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
}
