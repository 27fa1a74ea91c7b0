/*
 * Lists delivery records with phone, order number and dates, and turns taps on two buttons in each
 * row into Messages for the caller's handler. getView binds a record through a holder and sets one
 * listener per button, tagged CLICK_LX or CLICK_SD with the row position. On a tap the listener
 * sends what = that tag, arg1 = the position and the record under "ExpressData", read from the
 * list at tap time. The confirm button appears only while the record has no delivered date.
 */
package com.zaldelio.dianxesj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.entity.ExpressData;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 * 
 */
public class ExpressAdapter extends BaseAdapter {

	private List<ExpressData> expressDatas;
	private LayoutInflater lif;
	private Handler handler;

	/**
	 * Tap codes used as Message.what: 0 for the contact button and 1 for the confirm button.
	 */
	public static final int CLICK_LX = 0;
	public static final int CLICK_SD = 1;
	private Context context;

	/**
	 * Keeps the given list itself, so addAll and clear change the caller's list; null becomes a
	 * new empty list.
	 */
	public ExpressAdapter(Context context, List<ExpressData> expressDatas, Handler handler) {
		if (expressDatas == null) {
			this.expressDatas = new ArrayList<ExpressData>();
		} else {
			this.expressDatas = expressDatas;
		}
		lif = LayoutInflater.from(context);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return expressDatas != null ? expressDatas.size() : 0;
	}

	@Override
	public ExpressData getItem(int position) {
		return expressDatas.get(position);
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
			convertView = lif.inflate(R.layout.layout_service_kuaidi_lv_item, null);
			holder.tvLx = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_lianxi);
			holder.tvLphone = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_phone);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_order);
			holder.tvSd = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_queren);
			holder.tvSdate = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_shouhuo_date);
			holder.tvSdDate = (TextView) convertView.findViewById(R.id.tv_service_kuaidi_lv_songda_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExpressData expressData = getItem(position);
		// A null phone shows as "null".
		holder.tvLphone.setText(String.valueOf(expressData.getUphone()));
		holder.tvOrder.setText(expressData.getEorder());
		holder.tvSdate.setText(expressData.getSsh_date());
		// TextUtils.isEmpty treats null and "" alike, so a record without a delivered date shows
		// the confirm button and one with a date hides it. Both branches set visibility, so a
		// recycled row never keeps the previous record's state.
		if (TextUtils.isEmpty(expressData.getSsd_date())) {
			holder.tvSd.setVisibility(View.VISIBLE);
		} else {
			holder.tvSd.setVisibility(View.GONE);
		}
		holder.tvSdDate.setText(expressData.getSsd_date());

		// Fresh listeners on every bind replace those of the row's former position.
		holder.tvLx.setOnClickListener(new OnItemChildClickListener(CLICK_LX, position));
		holder.tvSd.setOnClickListener(new OnItemChildClickListener(CLICK_SD, position));

		return convertView;
	}

	/**
	 * Null input is ignored; otherwise the items are appended and the list redraws.
	 */
	public void addAll(List<ExpressData> expressDatas) {
		if (expressDatas != null) {
			this.expressDatas.addAll(expressDatas);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Clears without notifying, so the rows update only on the next notify.
	 */
	public void clear() {
		if (expressDatas != null) {
			expressDatas.clear();
		}
	}

	class ViewHolder {
		TextView tvLx, tvLphone, tvOrder, tvSd, tvSdate, tvSdDate;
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
			case CLICK_LX:

			case CLICK_SD:

			}
			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;
			Bundle bundle = new Bundle();
			bundle.putSerializable("ExpressData", expressDatas.get(position));
			msg.setData(bundle);
			handler.sendMessage(msg);

		}

	}
}
