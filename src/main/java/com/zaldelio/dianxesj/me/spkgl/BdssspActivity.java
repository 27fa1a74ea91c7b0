/*
 * Searches the store's own products by name. The search button sends the typed text and the store
 * id in SearchTask, and the reply replaces the list held by Ssspadapter. The adapter reports a
 * tapped row to mHandle with what 0. The handler then opens SpxqActivity with that product and its
 * id. Any other message is ignored.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.constant.Constant;
import com.zaldelio.dianxesj.me.SpxqActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称搜索本店商品，点击进入商品详情（扫描条形码模式）
 */
public class BdssspActivity extends BaseActivity {

	private EditText ed_bdsssp_name;
	private Ssspadapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdsssp);
		ed_bdsssp_name = (EditText) findViewById(R.id.ed_bdsssp_name);
		// The list starts empty. mHandle is a field initializer, so it already exists when it is
		// passed here.
		adapter = new Ssspadapter(this, null, mHandle);
		((ListView) findViewById(R.id.lv_bdsssp)).setAdapter(adapter);

		findViewById(R.id.iv_bdsssp_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_bdsssp_ss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task. The text is read on the UI thread and passed as
				// params[0], empty text included.
				new SearchTask(BdssspActivity.this).execute(ed_bdsssp_name.getText().toString());
			}
		});
	}

	/** what 0：点击了一行，带着商品打开详情 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent(BdssspActivity.this, SpxqActivity.class);
				// The adapter must put the product under commodity1 and the id in arg1; they go on
				// to the detail screen as result and djid.
				intent.putExtra("result", msg.getData().getSerializable("commodity1"));
				intent.putExtra("djid", msg.arg1);
				startActivity(intent);
			}
		}
	};

	private class SearchTask extends LoadViewTask {

		public SearchTask(Context context) {
			super(context, true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("storeid", CommonUtil.getSid(BdssspActivity.this));
			// Cast from the single execute argument.
			userMap.put("name", (String) params[0]);
			return new HttpGetJsonData(BdssspActivity.this, userMap, Constant.BD_SS_URL).mHttpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clearing before adding makes a new search replace the old results instead of
			// appending to them.
			adapter.clear();
			// The reply text is parsed into Commodity1 rows.
			adapter.addAll(JsonUtil.dataList((String) result, Commodity1.class));
			adapter.notifyDataSetChanged();
		}
	}
}
