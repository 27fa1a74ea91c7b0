/*
 * Lists messages with their text and date and reports row taps to the caller's handler. getView
 * inflates or reuses a row through a holder, and each bind attaches a listener with CLICK_BG and
 * the position. A tap sends what = 0, arg1 = the position and the Hint under the key "Hint".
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
import com.zaldelio.dianxesj.order.Hint;

import java.util.ArrayList;
import java.util.List;

public class HintAdapter extends BaseAdapter {

	private List<Hint> hints;
	private LayoutInflater lif;

	private Handler handler;
	public static final int CLICK_BG = 0;

	/**
	 * The list passed in is kept and shared; null becomes a new empty list so later calls need no
	 * null check.
	 */
	public HintAdapter(Context context, List<Hint> hints, Handler handler) {
		if (hints == null) {
			this.hints = new ArrayList<Hint>();
		} else {
			this.hints = hints;
		}
		this.handler = handler;
		lif = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return hints != null ? hints.size() : 0;
	}

	@Override
	public Hint getItem(int position) {
		return hints.get(position);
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
			convertView = lif.inflate(R.layout.layout_xiaoxi_lv_item, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_xiaoxi_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_xiaoxi_time);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_xiaoxi_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Hint hint = getItem(position);
		holder.tvContent.setText(hint.getContent());
		holder.tvDate.setText(hint.getDate());

		holder.ll.setOnClickListener(new OnItemClickListener(CLICK_BG, position));

		return convertView;
	}

	class ViewHolder {

		TextView tvContent;
		TextView tvDate;
		LinearLayout ll;
	}

	/**
	 * Empties the list but does not notify, so the rows redraw only after the next notify, such as
	 * a non-null addAll.
	 */
	public void clear() {
		if (hints != null) {
			hints.clear();
		}
	}

	/**
	 * Null input is ignored; otherwise the items are appended and the list redraws.
	 */
	public void addAll(List<Hint> hints) {
		if (hints != null) {
			this.hints.addAll(hints);
			this.notifyDataSetChanged();
		}
	}

	class OnItemClickListener implements View.OnClickListener {

		private int clickIndex;
		private int position;

		public OnItemClickListener(int clickIndex, int position) {

			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;
			Bundle bundle = new Bundle();
			// The Hint is taken from the list at tap time, so the bound position must still be
			// valid then.
			bundle.putSerializable("Hint", hints.get(position));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
}
