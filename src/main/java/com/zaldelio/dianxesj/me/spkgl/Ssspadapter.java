/*
 * Binds a list of goods to list rows, showing name, spec, prices, sales, stock, a picture and two
 * badges, one for out of stock and one for a special offer. The activity fills it through clear
 * and addAll and reads rows back with getItem. A row click does not act here: it sends a message
 * with what 0 and the row index to the Handler given at construction, which decides what to open.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售商品列表数据适配器
 */
public class Ssspadapter extends BaseAdapter {
	/**
	 * Never null after construction. A null list passed in is replaced by an empty one, so
	 * getItem, addAll and clear can use it directly.
	 */
	private List<Commodity1> commodityList;
	private Context context;

	private Handler mHandle = null;

	public Ssspadapter(Context context, List<Commodity1> commodityList, Handler mHandle) {
		super();
		if (commodityList == null) {
			this.commodityList = new ArrayList<Commodity1>();
		} else {
			this.commodityList = commodityList;
		}
		this.context = context;
		this.mHandle = mHandle;
	}

	@Override
	public int getCount() {
		return commodityList != null ? commodityList.size() : 0;
	}

	@Override
	public Commodity1 getItem(int arg0) {
		return commodityList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position is used as the id, so ids change when rows are cleared or reordered.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates a row only when there is no view to recycle. A recycled view brings its
		// ViewHolder in the tag, which saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_sssp_item, null);
			holder.tv_sssp_name = (TextView) convertView.findViewById(R.id.tv_sssp_name);
			holder.tv_sssp_guige = (TextView) convertView.findViewById(R.id.tv_sssp_guige);
			holder.tv_sssp_shoujia = (TextView) convertView.findViewById(R.id.tv_sssp_shoujia);
			holder.tv_sssp_jinjia = (TextView) convertView.findViewById(R.id.tv_sssp_jinjia);
			holder.tv_sssp_xiaoliang = (TextView) convertView.findViewById(R.id.tv_sssp_xiaoliang);
			holder.tv_sssp_kucun = (TextView) convertView.findViewById(R.id.tv_sssp_kucun);
			holder.iv_sssp_pic = (ImageView) convertView.findViewById(R.id.iv_sssp_pic);
			holder.iv_sssp_sx = (ImageView) convertView.findViewById(R.id.iv_sssp_sx);
			holder.iv_sssp_tj = (ImageView) convertView.findViewById(R.id.iv_sssp_tj);
			// Both badges start hidden. Each bind below sets them again, because a recycled row
			// may still show the previous item's badges.
			holder.iv_sssp_sx.setVisibility(View.GONE);
			holder.iv_sssp_tj.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Commodity1 data = getItem(position);

		if (data != null && (data.toString().length() > 0) && (data.getGoods_name() != null)) {

			holder.tv_sssp_name.setText(data.getGoods_name());
			holder.tv_sssp_guige.setText(data.getSpec());
			holder.tv_sssp_shoujia.setText("￥" + data.getPrice());
			holder.tv_sssp_jinjia.setText("￥"+data.getOld_price());
			holder.tv_sssp_xiaoliang.setText(data.getSales());
			holder.tv_sssp_kucun.setText(data.getStock());
			// The image view's tag keeps the URL it is showing. A recycled row that already shows
			// this picture skips the reload.
			if (!data.getPic().equals(holder.iv_sssp_pic.getTag())) {
				holder.iv_sssp_pic.setTag(data.getPic());
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
				bitmapUtils.display(holder.iv_sssp_pic, data.getPic());

			}
			// A stock that is not an integer string counts as not out of stock.
			int kucun = -1;
			try {
				kucun = Integer.parseInt(data.getStock());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Stock 0 shows the out-of-stock badge. Any other number, or text that is not a number
			// (kept as -1), hides it.
			if (kucun == 0) {// 缺货
				holder.iv_sssp_sx.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sssp_sx.setVisibility(View.GONE);
			}
			// Only the exact string True turns on the offer badge.
			if (data.getIs_offer().equals("True")) {// 特价
				holder.iv_sssp_tj.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sssp_tj.setVisibility(View.GONE);
			}
			// When an item is both out of stock and on offer, only the out-of-stock badge is
			// shown.
			if (kucun == 0 && (data.getIs_offer().equals("True"))) {
				holder.iv_sssp_sx.setVisibility(View.VISIBLE);
				holder.iv_sssp_tj.setVisibility(View.GONE);
			}

			// A new listener for each bind, so a recycled view reports the item and position it
			// shows now.
			convertView.setOnClickListener(new MOnClickListener(data,position));

		}

		return convertView;

	}

	class ViewHolder {
		TextView tv_sssp_name, tv_sssp_guige, tv_sssp_shoujia, tv_sssp_jinjia, tv_sssp_xiaoliang, tv_sssp_kucun;

		ImageView iv_sssp_pic, iv_sssp_sx, iv_sssp_tj;

	}

	class MOnClickListener implements View.OnClickListener {
		private Commodity1 commodity1 = null;
		private int position = 0;

		public MOnClickListener(Commodity1 commodity1, int position) {
			this.commodity1 = commodity1;
			this.position = position;
		}

		@Override
		public void onClick(View view) {

			// what 0 is the open-details case in the activity's Handler. arg1 and djid both carry
			// the row index, and the item goes in the bundle under commodity1.
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putInt("djid", position);
			bundle.putSerializable("commodity1", commodity1);
			msg.setData(bundle);
			msg.arg1 = position;

			Ssspadapter.this.mHandle.sendMessage(msg);
		}
	}

	/**
	 * 添加数所组对象到集合中
	 * 
	 * @param commodityList
	 */
	public void addAll(List<Commodity1> commodityList) {
		// Appends after the current rows and redraws. A null list is ignored.
		if (commodityList != null) {
			this.commodityList.addAll(commodityList);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// Empties the rows without redrawing, so the caller must notify afterwards, as the
		// activity does after addAll.
		if (commodityList != null) {
			commodityList.clear();
		}
	}

}
