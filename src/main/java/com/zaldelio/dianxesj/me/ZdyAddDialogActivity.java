/*
 * Bottom-anchored, full-width picker that loads the store's category tree in the background and
 * shows two non-looping wheels: major categories, and the sub-entries of the chosen major. The
 * wheel listeners keep the indexes dalei and xiaolei, and the major wheel rebuilds the minor
 * wheel's items whenever it moves. Confirm returns the selected entries to the caller, and cancel
 * just closes.
 */
package com.zaldelio.dianxesj.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpUtil;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.view.huadongview.LoopView;
import com.zaldelio.dianxesj.view.huadongview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ZdyAddDialogActivity extends Activity {
	private TextView tv_dialog_songhuo_qx;
	private TextView tv_dialog_songhuo_qd;
	private RelativeLayout rl_dialog_dalei;
	private RelativeLayout rl_dialog_xiaolei;
	private RelativeLayout.LayoutParams layoutParams1;
	private RelativeLayout.LayoutParams layoutParams2;
	private List<String> dl;
	private List<String> xl;
	/**
	 * Index into categories and into that entry's getCate1 list; both start at 0 to match the
	 * wheels' initial position.
	 */
	private int dalei = 0;// 大类下标
	private int xiaolei = 0;// 小类下标

	/**
	 * Set in doInBackground and read by the confirm click, so it stays null until the load
	 * finishes.
	 */
	private List<Category> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zdy_add_dialog);

		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindow.setAttributes(layoutParams);
		// init runs first because it finds the views and builds the layout params that the click
		// listeners and the wheel setup use.
		init();
		data();
		setOnClickListeners();

	}

	private void data() {
		dl = new ArrayList<String>();// 大类集合
		xl = new ArrayList<String>();// 小类集合

		new AsyncTask<String, Void, List<Category>>() {

			@Override
			protected List<Category> doInBackground(String... params) {
				// The store id from CommonUtil is appended to the request address passed to
				// execute, so the tree is for the current store.
				String jsonStr = HttpUtil.getJsonStrFromNet(params[0]);
				categories = JsonUtil.CategoryList1(jsonStr);
				return categories;
			}

			@Override
			protected void onPostExecute(List<Category> result) {
				// dl gets every major name in response order, so wheel index i maps to
				// categories.get(i).
				for (int i = 0; i < result.size(); i++) {
					dl.add(result.get(i).getName());
				}
				// The minor wheel starts from the first major category. Without one (a failed
				// request or a store without categories) no wheel is shown.
				if (result.isEmpty()) {
					return;
				}
				// Only the first major's sub-entries fill the minor wheel at start.
				for (int i = 0; i < result.get(0).getCate1().size(); i++) {
					xl.add(result.get(0).getCate1().get(i).getName());
				}

				final LoopView loopView = new LoopView(ZdyAddDialogActivity.this);// 大类
				final LoopView loopView1 = new LoopView(
						ZdyAddDialogActivity.this);// 小类
				loopView.setNotLoop();
				loopView1.setNotLoop();
				loopView.setItems(dl);
				loopView1.setItems(xl);
				loopView.setInitPosition(0);
				loopView1.setInitPosition(0);
				loopView.setTextSize(20);
				loopView1.setTextSize(20);

				// Both wheels are centred in their containers through layoutParams1 and
				// layoutParams2.
				rl_dialog_dalei.addView(loopView, layoutParams1);
				rl_dialog_xiaolei.addView(loopView1, layoutParams2);
				loopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						Log.d("debug", "Item " + index);
						dalei = index;
						// A fresh list replaces xl for the chosen major. Removing and re-adding
						// loopView1 after setItems puts the new names on screen, e.g. picking
						// major 2 shows the sub-entries of categories.get(2).
						xl = new ArrayList<String>();
						for (int i = 0; i < result.get(index).getCate1().size(); i++) {
							xl.add(result.get(index).getCate1().get(i).getName());
						}

						rl_dialog_xiaolei.removeAllViews();
						loopView1.setItems(xl);
						rl_dialog_xiaolei.addView(loopView1, layoutParams2);
					}
				});

				loopView1.setListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(int index) {
						Log.d("debug", "Item " + index);
						// Only the index is kept; the Category itself is looked up on confirm.
						xiaolei = index;
					}
				});

			}

		}.execute("https://open.store.example/api/stock/category?storeid="
				+ CommonUtil.getSid(this));

	}

	private void init() {
		tv_dialog_songhuo_qx = (TextView) findViewById(R.id.tv_dialog_songhuo_qx);
		tv_dialog_songhuo_qd = (TextView) findViewById(R.id.tv_dialog_songhuo_qd);
		rl_dialog_dalei = (RelativeLayout) findViewById(R.id.rl_dialog_dalei);
		rl_dialog_xiaolei = (RelativeLayout) findViewById(R.id.rl_dialog_xiaolei);
		layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	private void setOnClickListeners() {
		tv_dialog_songhuo_qx.setOnClickListener(new MyOnClickListener());

		tv_dialog_songhuo_qd.setOnClickListener(new MyOnClickListener());
	}

	class MyOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_dialog_songhuo_qx:
				finish();
				break;
			case R.id.tv_dialog_songhuo_qd:
				// The chosen Category and its sub-entry go back as serializable extras under dalei
				// and xiaolei, with result code 123. Before the categories have arrived, or with no
				// sub-entry to choose, there is nothing to return.
				if (categories == null || categories.isEmpty()
						|| categories.get(dalei).getCate1().isEmpty()) {
					break;
				}
				System.out.println("大类属性===" + categories.get(dalei).getId()
						+ categories.get(dalei).getName());
				System.out.println("小类属性==="
						+ categories.get(dalei).getCate1().get(xiaolei).getId()
						+ categories.get(dalei).getCate1().get(xiaolei)
								.getName());
				// The launching intent is reused to carry the result.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("dalei", categories.get(dalei));
				bundle.putSerializable("xiaolei",
						categories.get(dalei).getCate1().get(xiaolei));
				intent.putExtras(bundle);
				setResult(123, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
