/*
 * Builds the order screen: it inflates the layout, fills a FragmentTabHost with five child
 * fragments, each behind a tab whose label view comes from getTabView, and selects the first tab.
 * It also sets the title from CommonUtil.getSname and opens HintActivity when the hint area is
 * tapped.
 */
package com.zaldelio.dianxesj.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.CommonUtil;

public class OrderFragment extends Fragment {
	private View rootView;
	private FragmentTabHost tabHost;
	private TextView tvTitle;
	private ImageView imTs;
	private RelativeLayout rlTs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the framework adds it
		// to the container after this method returns.
		rootView=inflater.inflate(R.layout.fragment_order, null);
		imTs=(ImageView)rootView.findViewById(R.id.im_order_tishi);
		rlTs=(RelativeLayout)rootView.findViewById(R.id.rl_order_tishi);
		tvTitle=(TextView)rootView.findViewById(R.id.tv_order_title);
		tabHost=(FragmentTabHost)rootView.findViewById(R.id.order_tabhost);
		// setup must run before any addTab call. Tab contents are placed in the order_real_tabhost
		// container through the child fragment manager, so they are nested inside this fragment's
		// lifecycle.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.order_real_tabhost);
		// Each tab gets its own freshly inflated indicator view from getTabView; the tag string is
		// what setCurrentTabByTag matches against.
		tabHost.addTab(tabHost.newTabSpec("dfh").setIndicator(getTabView("待发货")), DfhFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("psz").setIndicator(getTabView("配送中")), PszFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("yps").setIndicator(getTabView("已配送")), YpsFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("ywc").setIndicator(getTabView("已完成")), YwcFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("yjj").setIndicator(getTabView("已拒绝")), YjjFragment.class, null);
		// Selects the first tab added, whose tag is "dfh", as the initial page.
		tabHost.setCurrentTabByTag("dfh");
		tvTitle.setText(CommonUtil.getSname(getActivity()));
		rlTs.setOnClickListener(clickListener);
		return rootView;
	}
	/**
	 * 提示点击事件
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(getActivity(),HintActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * 获取单个分项标签的view
	 */
	private View getTabView(String tab){
		// A new view is inflated on each call because one view can serve as the indicator for only
		// one tab. Only the text is filled; the icon keeps whatever the layout defines.
		View tabView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_table_order_child_bar, null);
		ImageView tabIcon=(ImageView)tabView.findViewById(R.id.im_table_order);
		TextView tabText=(TextView)tabView.findViewById(R.id.tv_table_order);
		tabText.setText(tab);
		return tabView;
	};
	
}
