/*
 * Shows one system notice: it reads the Hint passed under the key "Hint" and fills the content and
 * date views.
 */
package com.zaldelio.dianxesj.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;

/**
 * 系统通知详情
 */
public class XiaoXiInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi_info);
		((TextView) findViewById(R.id.tv_title_back)).setText("消息详情");
		// The starting intent must carry a Hint under exactly this key.
		Hint hint = (Hint) getIntent().getSerializableExtra("Hint");
		((TextView) findViewById(R.id.tv_xiaoxi_info_content)).setText(hint.getContent());
		((TextView) findViewById(R.id.tv_xiaoxi_info_date)).setText(hint.getDate());
	}

	// 标题栏返回(layout_title_back 的 onClick)
	public void onBack(View v) {
		finish();
	}
}
