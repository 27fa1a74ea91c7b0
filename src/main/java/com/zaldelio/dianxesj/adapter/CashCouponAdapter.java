/*
 * Binds coupon records to rows of a list and reports a tap on any row to the caller's handler. The
 * constructor keeps the given list itself, or a new empty one for null, so addAll and clear change
 * the caller's list. getView fills a new or recycled row through a holder and attaches a fresh
 * listener carrying the row's position. On a tap the listener reads the coupon from the list and
 * posts it in a Message whose what is CLICK_BG.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.me.activity.CashCoupon;

import java.util.ArrayList;
import java.util.List;

public class CashCouponAdapter extends BaseAdapter {

	private List<CashCoupon> cashCoupons;
	private LayoutInflater lif;

	private Handler handler;
	/**
	 * Message code for a row tap; receivers of this adapter's messages match on it.
	 */
	public static final int CLICK_BG = 1;

	public CashCouponAdapter(Context context, List<CashCoupon> cashCoupons, Handler handler) {
		if (cashCoupons == null) {
			this.cashCoupons = new ArrayList<CashCoupon>();
		} else {
			this.cashCoupons = cashCoupons;
		}
		lif = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The constructor never leaves the list null, so an empty list is the only way to get zero
		// rows.
		return cashCoupons != null ? cashCoupons.size() : 0;
	}

	@Override
	public CashCoupon getItem(int position) {
		return cashCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// cached in a holder stored as the tag; later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.layout_coupon_give_item, null);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_coupon_give);
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_coupon_give_no);
			holder.tvCmoney = (TextView) convertView.findViewById(R.id.tv_coupon_give_cmoney);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_coupon_give_money);
			holder.tvuPhone = (TextView) convertView.findViewById(R.id.tv_coupon_give_phone);
			holder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_coupon_give_addtime);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_coupon_give_sendtime);
			holder.tvCashTime = (TextView) convertView.findViewById(R.id.tv_coupon_give_cashtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CashCoupon cashCoupon = getItem(position);

		holder.tvNo.setText("兑换码 :" + cashCoupon.getNo());
		holder.tvCmoney.setText("优惠金额 :" + cashCoupon.getCmoney());
		holder.tvMoney.setText("限制金额 :" + cashCoupon.getMoney());
		holder.tvuPhone.setText("发放人手机号 :" + cashCoupon.getUphone());
		holder.tvAddTime.setText("生成时间 :" + cashCoupon.getAddtime());
		holder.tvSendTime.setText("发出时间 :" + cashCoupon.getSendtime());
		holder.tvCashTime.setText("兑换时间 :" + cashCoupon.getCashtime());

		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row reports its current position.
		holder.ll.setOnClickListener(new OnItemClickListener(1, position));

		return convertView;
	}

	class ViewHolder {
		TextView tvNo, tvCmoney, tvMoney, tvuPhone, tvAddTime, tvSendTime, tvCashTime;
		LinearLayout ll;
	}

	/**
	 * Null input is ignored; otherwise the items are appended after the existing ones and the list
	 * redraws.
	 */
	public void addAll(List<CashCoupon> cashCoupons) {
		if (cashCoupons != null) {
			this.cashCoupons.addAll(cashCoupons);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list without notifying, so the rows change only when the adapter is next
	 * notified, for example by addAll with a non-null list.
	 */
	public void clear() {
		if (cashCoupons != null) {
			cashCoupons.clear();
		}
	}

	private class OnItemClickListener implements View.OnClickListener {

		int clickIndex = 0;
		int position = 0;

		public OnItemClickListener(int clickIndex, int position) {
			super();
			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			Message message = new Message();
			Bundle bundle = new Bundle();
			// The item is looked up by the bound index at tap time.
			bundle.putSerializable("CashCoupon", cashCoupons.get(position));
			message.setData(bundle);
			// what is always CLICK_BG, and no arg1 is set.
			message.what = CLICK_BG;
			handler.sendMessage(message);
		}
	}
}
