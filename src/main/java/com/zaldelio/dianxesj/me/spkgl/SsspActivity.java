/*
 * Shows a store's goods as a paged, pull-to-refresh list, filtered by a category spinner and a
 * state spinner. The categories are fetched first and fill one spinner. Each filter change,
 * pull-down or pull-up starts a new OrderGetDataTask, which sends the store id, state, type, page
 * and page size, parses the reply, and then replaces or extends the adapter's rows according to
 * isClear. Row clicks come from the adapter into mHandle, which opens a detail screen and
 * remembers the row. A result with code 123 writes the edited prices and stock back into that row.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.HttpUtil;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.me.SpxqActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsspActivity extends BaseActivity {

	private ImageView iv_sssp_fanhui, iv_sssp_gd;
	private Spinner sp_sssp_fl, sp_sssp_zt;
	private Button btn_sssp_ss;
	private PullToRefreshListView lv_sssp;

	private String[] mItems;

	/**
	 * One-based page number sent to the server. Every filter change and pull-down sets it back to
	 * 1; only a successful pull-up check raises it.
	 */
	private int page = 1;
	/**
	 * Until the state spinner reports a selection, 0 is sent; after that the value is the spinner
	 * index plus one.
	 */
	private int state = 0;// 查询不同状态商品
	private int type = 0;// 查询不同分类的商品

	private OrderGetDataTask orderGetDataTask = null;

	private Map<String, String> userMap;
	private Ssspadapter adapter;// 数据适配器
	private List<Category_fl> categories;
	private SpinnerAdapter spinnerAdapter;
	private List<Commodity1> commodityList;

	/**
	 * Total number of goods from the latest reply. Pull-up compares page against this divided by
	 * PageSize.
	 */
	private int mAllCount = 0;
	private int PageSize = 60;
	boolean hasMoreData = true;

	/**
	 * True means the next reply replaces the rows, false means it is appended. onPostExecute sets
	 * it back to true, so false lasts for exactly one reply.
	 */
	private boolean isClear = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sssp);

		iv_sssp_fanhui = (ImageView) findViewById(R.id.iv_sssp_fanhui);
		iv_sssp_gd = (ImageView) findViewById(R.id.iv_sssp_gd);
		sp_sssp_fl = (Spinner) findViewById(R.id.sp_sssp_fl);
		btn_sssp_ss = (Button) findViewById(R.id.btn_sssp_ss);
		lv_sssp = (PullToRefreshListView) findViewById(R.id.lv_sssp);
		sp_sssp_zt = (Spinner) findViewById(R.id.sp_sssp_zt);

		// --商品分类
		new AsyncTask<String, Void, List<Category_fl>>() {

			@Override
			protected List<Category_fl> doInBackground(String... arg0) {
				String jsonStr = HttpUtil.getJsonStrFromNet(arg0[0]);
				// The parsed list is also kept in the categories field, and this assignment runs
				// on the background thread.
				categories = JsonUtil.Category_fl_List(jsonStr);
				return categories;
			}

			@Override
			protected void onPostExecute(final List<Category_fl> result) {
				spinnerAdapter = new SpinnerAdapter(SsspActivity.this, result);
				sp_sssp_fl.setAdapter(spinnerAdapter);
				sp_sssp_fl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						isClear = true;
						page = 1;
						// The category's own id is sent as type, not the spinner position, so
						// server ids need not be consecutive.
						type = result.get(arg2).getId();
						hasMoreData = true;
						// Re-enables pull-up in case an earlier end-of-data check had restricted
						// the list to pull-down.
						lv_sssp.setMode(PullToRefreshBase.Mode.BOTH);
						orderGetDataTask = new OrderGetDataTask(SsspActivity.this, false);
						orderGetDataTask.execute();
						lv_sssp.getRefreshableView().setSelection(0);//设置listview到第一项
						lv_sssp.onRefreshComplete();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			}
		}.execute("https://open.shop.example/api/store/category?storeid=" + CommonUtil.getSid(this));

		// --状态
		mItems = getResources().getStringArray(R.array.languages);
		ArrayAdapter<String> adap = new ArrayAdapter<String>(this, R.layout.spinner_item, mItems);
		sp_sssp_zt.setAdapter(adap);

		sp_sssp_zt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				isClear = true;
				// Shifts the spinner index by one, so the first entry is sent as state 1, and
				// state 0 only appears in requests made before any selection.
				state = arg2+1;
				page = 1;
				hasMoreData = true;
				lv_sssp.setMode(PullToRefreshBase.Mode.BOTH);
				orderGetDataTask = new OrderGetDataTask(SsspActivity.this, false);
				orderGetDataTask.execute();
				lv_sssp.getRefreshableView().setSelection(0);//设置listview到第一项
				lv_sssp.onRefreshComplete();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		lv_sssp.getRefreshableView().setCacheColorHint(0);
		lv_sssp.getRefreshableView().setScrollbarFadingEnabled(true);

		lv_sssp.setOnRefreshListener(rlis);
		// The adapter starts with an empty list and reports row clicks to mHandle.
		adapter = new Ssspadapter(SsspActivity.this, null, mHandle);
		lv_sssp.setAdapter(adapter);
		// First load, using the initial filters state 0 and type 0.
		orderGetDataTask = new OrderGetDataTask(SsspActivity.this, false);
		orderGetDataTask.execute();

		iv_sssp_fanhui.setOnClickListener(new BtnOnClickListener());
		iv_sssp_gd.setOnClickListener(new BtnOnClickListener());
		btn_sssp_ss.setOnClickListener(new BtnOnClickListener());

	}

	/**
	 * Pull-down reloads page 1 and replaces the rows. Pull-up appends the next page only while
	 * pages remain.
	 */
	private PullToRefreshBase.OnRefreshListener2 rlis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			hasMoreData = true;
			lv_sssp.setMode(PullToRefreshBase.Mode.BOTH);
			page = 1;
			isClear = true;
			orderGetDataTask = new OrderGetDataTask(SsspActivity.this, false);
			orderGetDataTask.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page count is the ceiling of total over size. For example, 130 goods at 60 a page
			// gives ceil(2.17) = 3, so pull-up loads pages 2 and 3 and then stops. With a total of
			// 0 the ceiling is 0, so pull-up stops at once.
			if (page >= (int) Math.ceil(Float.valueOf(mAllCount) / PageSize)) {
				hasMoreData = false;
				lv_sssp.onRefreshComplete();
				// Leaves only pull-down enabled, so further pull-ups cannot trigger a request
				// until a reload sets the mode back to BOTH.
				lv_sssp.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(SsspActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			} else {
				hasMoreData = true;
				lv_sssp.setMode(PullToRefreshBase.Mode.BOTH);
				page += 1;
				// Makes the coming reply append to the current rows instead of replacing them.
				isClear = false;
				System.out.println("chchchchchchchchchc");
				orderGetDataTask = new OrderGetDataTask(SsspActivity.this, false);
				orderGetDataTask.execute();
			}
		}
	};

	class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.iv_sssp_fanhui:
				finish();
				break;
			case R.id.iv_sssp_gd:
				Intent intent = new Intent(SsspActivity.this, DialogActivity.class);
				startActivity(intent);

				break;
			case R.id.btn_sssp_ss:

				Intent intent2 = new Intent(SsspActivity.this, BdssspActivity.class);
				startActivity(intent2);
				break;
			default:
				break;

			}
		}

	}

	/**
	 * 获取数据
	 */
	private String httpGetData() {
		// Builds the query from the current page, state and type fields. The request therefore
		// uses whatever values those fields hold when the background task runs.
		userMap = new HashMap<String, String>();

		userMap.put("storeid", CommonUtil.getSid(this));// 商家id
		userMap.put("state", state + "");
		userMap.put("type", type + "");
		userMap.put("page", page + "");
		userMap.put("size", PageSize + "");

		HttpGetJsonData mGetJsonData = new HttpGetJsonData(this, userMap, "https://open.shop.example/api/store/typegoods");
		String httpJsonData = mGetJsonData.mHttpGetData();
		return httpJsonData;
	}

	/**
	 * 网络请求异步线程
	 */
	private class OrderGetDataTask extends LoadViewTask {

		public OrderGetDataTask(Context context, boolean mIsShowDialog) {
			super(context, mIsShowDialog);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread and returns the raw JSON string, which onPostExecute
			// parses.
			return httpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			orderGetDataTask = null;
			String mStringData = (String) result;
			System.out.println("chensheng " + mStringData);
			Commodity_data1 data = new Commodity_data1();
			System.out.println(mAllCount + "mAllCount");
			data = JsonUtil.Commodity(mStringData);
			// The stored total is refreshed on every reply, so a filter change also changes the
			// page limit used by pull-up.
			mAllCount = data.getCount();
			commodityList = data.getCommodityList();
			// Rows are cleared only for a first page, so pulled-up pages accumulate below the
			// earlier ones.
			if (isClear) {
				adapter.clear();
			}
			isClear = true;
			adapter.addAll(commodityList);
			adapter.notifyDataSetChanged();
			// Ends the refresh indicator that the pull gesture started.
			lv_sssp.onRefreshComplete();

		}
	}


	/**
	 * Row index of the last clicked or reported item. onActivityResult uses it to find the row to
	 * update.
	 */
	int position;
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Row click: the adapter's bundle, holding the item and its index, is passed to the
			// detail screen, and the screen is opened for a result.
			case 0:
				position = msg.arg1;
				Intent intent = new Intent(SsspActivity.this, SpxqActivity.class);
				intent.putExtras(msg.getData());
				startActivityForResult(intent, 0);
				System.out.println("\tposition = msg.arg1;" + position);
				break;
			// Records the row and redraws the list, without opening a screen.
			case 1:
				position = msg.arg1;
				System.out.println("\tposition = msg.arg1;" + position);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 123 carries the edited values. Any other code leaves the rows
		// unchanged.
		if (resultCode == 123) {
			Bundle bundle = data.getExtras();
			String shoujia = bundle.getString("price");
			String old_price = bundle.getString("old_price");
			String stock = bundle.getString("stock");
			// position is the row in the whole list, so look the item up in the adapter
			Commodity1 commodity = adapter.getItem(position);
			commodity.setOld_price(old_price);
			commodity.setPrice(shoujia);
			commodity.setStock(stock);
			adapter.notifyDataSetChanged();
		}

	}

}
