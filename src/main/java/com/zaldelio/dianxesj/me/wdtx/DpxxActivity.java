/*
 * Shows the shop owner's name, phone and shop address when the screen is created, reading each
 * value through CommonUtil for this activity's context, and closes the screen when either back
 * control is tapped. Nothing is edited or sent from here.
 */
package com.zaldelio.dianxesj.me.wdtx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;

public class DpxxActivity extends BaseActivity {

	ImageView iv_dpxx_fanhui;// 图片返回按钮
	TextView tv_dpxx_fanhui, tv_dpxx_dzxm, tv_dpxx_dzdh, tv_dpxx_dpdz;// 返回按钮，店主姓名，店主电话，店铺地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpxx);

		iv_dpxx_fanhui = (ImageView) findViewById(R.id.iv_dpxx_fanhui);
		tv_dpxx_fanhui = (TextView) findViewById(R.id.tv_dpxx_fanhui);
		tv_dpxx_dzxm = (TextView) findViewById(R.id.tv_dpxx_dzxm);
		tv_dpxx_dzdh = (TextView) findViewById(R.id.tv_dpxx_dzdh);
		// The three fields are filled once here, so a value stored later appears only when the
		// screen is opened again.
		tv_dpxx_dpdz = (TextView) findViewById(R.id.tv_dpxx_dpdz);

		// 调用店主姓名
		tv_dpxx_dzxm.setText(CommonUtil.getLname(DpxxActivity.this));
		// 调用店主电话
		tv_dpxx_dzdh.setText(CommonUtil.getPhone(DpxxActivity.this));
		// 调用店铺地址
		tv_dpxx_dpdz.setText(CommonUtil.getAddress(DpxxActivity.this));

		tv_dpxx_fanhui.setOnClickListener(new MyOnClickListener());
		iv_dpxx_fanhui.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * Shared by the image and the text back control; both ids fall through to finish, and clicks
	 * from any other view do nothing.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_dpxx_fanhui:
			case R.id.tv_dpxx_fanhui:
				DpxxActivity.this.finish();// 返回
				break;
			}
		}
	}

}
