/*
 * The store owner's "me" tab. It shows the saved shop name and phone number. Tapping one of four
 * rows opens shop info, product management, stock lock or password change. One shared listener
 * picks the screen by the tapped view's id.
 */
package com.zaldelio.dianxesj.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.me.spkgl.SsspActivity;
import com.zaldelio.dianxesj.me.wdtx.DpxxActivity;
import com.zaldelio.dianxesj.me.wdtx.KcsActivity;
import com.zaldelio.dianxesj.me.wdtx.MmxgActivity;

/**
 * 我：店铺名称、电话，以及店铺信息、商品管理、库存锁定、修改密码入口
 */
public class MeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me, null);
		((TextView) v.findViewById(R.id.tv_me_name)).setText(CommonUtil.getSname(getActivity()));
		((TextView) v.findViewById(R.id.tv_me_phone)).setText(CommonUtil.getPhone(getActivity()));
		// All four rows share clickLis; a new row needs both a listener here and a case in the
		// switch below.
		v.findViewById(R.id.rl_me_dpxx).setOnClickListener(clickLis);
		v.findViewById(R.id.rl_me_sssp).setOnClickListener(clickLis);
		v.findViewById(R.id.rl_me_kcs).setOnClickListener(clickLis);
		v.findViewById(R.id.rl_me_mmxg).setOnClickListener(clickLis);
		return v;
	}

	/**
	 * A field initializer runs when the fragment is constructed, before onCreateView, so clickLis
	 * is already set when the rows receive it.
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_me_dpxx:// 店铺信息
				startActivity(new Intent(getActivity(), DpxxActivity.class));
				break;
			case R.id.rl_me_sssp:// 商品管理
				startActivity(new Intent(getActivity(), SsspActivity.class));
				break;
			case R.id.rl_me_kcs:// 库存锁定
				startActivity(new Intent(getActivity(), KcsActivity.class));
				break;
			case R.id.rl_me_mmxg:// 修改密码
				startActivity(new Intent(getActivity(), MmxgActivity.class));
				break;
			// Any other view id does nothing.
			default:
				break;
			}
		}
	};
}
