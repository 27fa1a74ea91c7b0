/*
 * Shows each record's name and address in a list row and posts a Message to the caller's handler
 * when a row is tapped. getView builds or recycles rows through a holder, and each bind attaches a
 * listener holding the row position. A tap sends what = CLICK_BEIJING, arg1 = that position and
 * the record under the key "DfzyhData", read from the list at tap time.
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
import com.zaldelio.dianxesj.entity.DfzyhData;

import java.util.ArrayList;
import java.util.List;

public class DfzyhAdapter extends BaseAdapter{
	
	private List<DfzyhData> dfzyhDatas;
	private LayoutInflater lif;
	private Handler handler;
	
	/**
	 * Message what code for a row tap.
	 */
	public static final int CLICK_BEIJING = 0;
	private Context context;
	/**
	 * The given list is kept and shared, not copied; null becomes a new empty list so getItem and
	 * addAll need no null checks.
	 */
	public DfzyhAdapter(Context context,List<DfzyhData> dfzyhDatas,Handler handler) {
		if(dfzyhDatas == null){
			this.dfzyhDatas = new ArrayList<DfzyhData>();
		}else{
			this.dfzyhDatas = dfzyhDatas;
		}
		this.handler = handler;
		lif = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return dfzyhDatas != null ? dfzyhDatas.size() : 0;
	}

	@Override
	public DfzyhData getItem(int position) {
		
		return dfzyhDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = lif.inflate(R.layout.layout_dfzyh_state_lv_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_dfzyh_lv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_dfzyh_lv_address);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_dfzyh_lv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DfzyhData dfzyhData = getItem(position);
		holder.tvName.setText(dfzyhData.getUname());
		holder.tvAddress.setText(dfzyhData.getUaddress());
		holder.ll.setOnClickListener(new OnItemClickListener(CLICK_BEIJING, position));
		return convertView;
	}
	
	
	/**
	 * Null is ignored; otherwise the items are appended and the list redraws.
	 */
	public void addAll(List<DfzyhData> dfzyhDatas){
		if(dfzyhDatas != null){
			this.dfzyhDatas.addAll(dfzyhDatas);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does not notify, so the rows change only on the next notify.
	 */
	public void clear(){
		if(dfzyhDatas != null){
			dfzyhDatas.clear();
		}
	}
	
	class ViewHolder{
		TextView tvName,tvAddress;
		LinearLayout ll;
	}
	
	private class OnItemClickListener implements View.OnClickListener{
		
		private int clickIndex;
		private int position;
		
		public OnItemClickListener(int clickIndex,int position) {
			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = clickIndex;
			// arg1 gives the receiver the index as well as the record; for example, a tap on the
			// third row sends arg1 = 2.
			msg.arg1 = position;
			Bundle bundle = new Bundle();
			bundle.putSerializable("DfzyhData", dfzyhDatas.get(position));
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
	}

}
