/*
 * Base screen for the income records. Each subclass passes a title and a request address and turns
 * the reply into display lines in rows. onCreate sets the title and the back button, then picks
 * one of two paths. A null address calls show(null) at once. Otherwise a LoadViewTask fetches data
 * for the store id off the UI thread and hands the reply text to show. show puts the lines from
 * rows into an ArrayAdapter, one list item per string.
 */
package com.zaldelio.dianxesj.income.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入下的记录界面：标题、返回、列表；有地址时按店铺id获取数据，每条一行
 */
public abstract class JlActivity extends BaseActivity {
	private String title;
	private String url;
	private ListView lv;

	/** 账单、提现记录的一行 */
	public static class Jl {
		/**
		 * Subclasses in this package read these fields directly, since there are no getters. Bill
		 * rows use date, content and money; withdrawal rows use date, money and state.
		 */
		String date, money, content, state;
	}

	/**
	 * Package-private, so only subclasses in this package can build a screen; a null url means a
	 * static screen that sends no request.
	 */
	JlActivity(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/** 把返回的数据变成每一行的文字，json为null时是没有地址的界面 */
	protected abstract List<String> rows(String json);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_jl);
		((TextView) findViewById(R.id.tv_jl_title)).setText(title);
		lv = (ListView) findViewById(R.id.lv_jl);
		// 返回
		findViewById(R.id.ll_jl_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no address there is nothing to load, so rows is called with null and must not read
		// it.
		if (url == null) {
			show(null);
		} else {
			new JlGetDataTask(this, true).execute();
		}
	}

	private void show(String json) {
		// Runs on the UI thread in both paths, so replacing the adapter here is allowed; each call
		// builds a fresh adapter.
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_income_jl_item, rows(json)));
	}

	private class JlGetDataTask extends LoadViewTask {
		public JlGetDataTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> userMap = new HashMap<String, String>();
			// The store id is the only request parameter.
			userMap.put("storeid", CommonUtil.getSid(JlActivity.this));
			return new HttpGetJsonData(JlActivity.this, userMap, url).mHttpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The reply text goes to the subclass's rows unchanged.
			show((String) result);
		}
	}
}
