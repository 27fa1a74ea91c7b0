/*
 * Shows a pull-to-refresh list of orders with state "7", loaded page by page from a server, and
 * lets the user call a buyer, confirm shipping or open an order's details. onCreateView starts
 * OrderGetDataTask, which runs httpGetData off the UI thread and, in onPostExecute, reads the
 * total count and feeds the parsed orders into OrderAdapter. Row clicks come back from the adapter
 * as Handler messages. Confirming shipping fills userMap, sets mCheck and runs OrderDelTask, which
 * calls httpDelData and removes the order when the server answers "True". The refresh listener and
 * both tasks share page, isClear, hasMoreData and mAllCount.
 */
package com.zaldelio.dianxesj.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.activity.OrderXqActivity;
import com.zaldelio.dianxesj.adapter.OrderAdapter;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.entity.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YpsFragment extends Fragment {

	private View rootView;
	private PullToRefreshListView listView;

	/**
	 * Holds only the orders parsed from the most recent page response, because onPostExecute
	 * replaces it with each fetch.
	 */
	private List<Order> orders = new ArrayList<Order>();// 订单集合
	/**
	 * One-based page number sent to the server; pull-down resets it to 1 and pull-up advances it.
	 */
	private int page = 1;
	// 是否有加载更多数据标识
	boolean hasMoreData = true;
	// 下拉刷新时清空集合标识
	private boolean isClear;
	// 网络请求afsnc标识
	private OrderGetDataTask orderGetDataTask;
	// 删除订单AsncTask
	private OrderDelTask orderDelTask;
	// Adapter
	private OrderAdapter orderAdapter;

	// 订单总共数量
	private String mAllCount = "0";

	// 查询订单状态（第几页）

	// 每页显示订单数量
	private int PageSize = 10;

	// 判断拒单或发货标识
	private int mCheck;

	/**
	 * Empty-list hint shown when neither the last page nor the adapter has any rows.
	 */
	private TextView tvMl;

	/**
	 * Request parameters for OrderDelTask; they are built on the UI thread before the task runs
	 * and read by httpDelData in the background.
	 */
	private Map<String, String> userMap;// 请求参数

	private OnRefreshListener2<ListView> rlis = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			listView.setMode(Mode.BOTH);
			// A pull-down always reloads from the first page.
			page = 1;

			// Makes onPostExecute clear the adapter before adding rows, so the refreshed first
			// page replaces the old list instead of being appended.
			isClear = true;
			// 是否有加载更多数据标识
			hasMoreData = true;
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


			System.out.println("李明" + orders.size());
			// Compares the current page with the page count derived from the server total. For
			// example, count "23" with PageSize 10 gives ceil(2.3) = 3, so a pull-up on page 3
			// stops here. Count "0" gives 0, so no further page is ever requested.
			if (page >= (int) Math.ceil(Float.valueOf(mAllCount) / PageSize)) {
				// 表示没有更多数据
				hasMoreData = false;// 没有更多数据了
				// 表示加载结束
				listView.onRefreshComplete();
				// After the last page only pull-down is allowed; the next pull-down switches back
				// to Mode.BOTH.
				listView.setMode(Mode.PULL_FROM_START);// 只能下拉刷新
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			} else {
				hasMoreData = true;// 可以刷新数据
				// 设置上拉和下拉刷新
				listView.setMode(Mode.BOTH);
				page++;
				// Keeps the current rows so the new page is appended after them.
				isClear = false;
				// 执行查询
				orderGetDataTask = new OrderGetDataTask(getActivity(), false);
				orderGetDataTask.execute();
			}
		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message is expected to carry the clicked order as the Serializable "order" in
			// its data bundle; it is read before the switch so all cases share it.
			final Order mOrder = (Order) msg.getData().getSerializable("order");
			switch (msg.what) {
			case OrderAdapter.CLICK_LX_ITEM:
				/** 呼叫买家 */
				final AlertDialog dialog1 = new AlertDialog.Builder(
						getActivity()).show();
				Window w1 = dialog1.getWindow();
				// Replaces the shown dialog's content with the custom layout, so the findViewById
				// calls below look up views from that layout.
				w1.setContentView(R.layout.layout_dialog);

				// 获得创建对话框的窗口
				WindowManager windowManager1 = getActivity().getWindowManager();
				Display display1 = windowManager1.getDefaultDisplay();
				WindowManager.LayoutParams lp1 = dialog1.getWindow()
						.getAttributes();
				// 设置宽度
				lp1.width = display1.getWidth();
				lp1.gravity = Gravity.CENTER;
				// 设置大小
				dialog1.getWindow().setAttributes(lp1);

				// 初始化
				TextView tvTitle1 = (TextView) dialog1
						.findViewById(R.id.tv_dialog_title);
				Button btQd1 = (Button) dialog1.findViewById(R.id.bt_dialog_qd);
				Button btQx1 = (Button) dialog1.findViewById(R.id.bt_dialog_qx);

				tvTitle1.setText(mOrder.getUser_phone());

				btQd1.setText("呼叫");
				btQx1.setText("取消");
				btQx1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				btQd1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials the number directly instead of opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + mOrder.getUser_phone());
						intent.setData(data);
						startActivity(intent);
						dialog1.dismiss();
					}
				});

				break;
			case OrderAdapter.CLICK_PEISONG_ITEM:
				/** 确认发货 */
				final AlertDialog dialog = new AlertDialog.Builder(
						getActivity()).show();
				Window w = dialog.getWindow();
				w.setContentView(R.layout.layout_dialog);

				// 获得创建对话框的窗口
				WindowManager windowManager = getActivity().getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// 设置宽度
				lp.width = display.getWidth();
				lp.gravity = Gravity.CENTER;
				// 设置大小
				dialog.getWindow().setAttributes(lp);

				// 初始化
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.tv_dialog_title);
				Button btQd = (Button) dialog.findViewById(R.id.bt_dialog_qd);
				Button btQx = (Button) dialog.findViewById(R.id.bt_dialog_qx);
				btQx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btQd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 设置完成状态判断标识
						mCheck = 2;
						// 执行的时候请求参数
						userMap = new HashMap<String, String>();
						// mCheck is set to 2 just above, so httpDelData posts to the order-state
						// endpoint and onPostExecute takes the shipping branch. The map sends
						// state "2" for this order and store.
						userMap.put("order", mOrder.getOrder_no());
						userMap.put("storeid", CommonUtil.getSid(getActivity()));
						userMap.put("state", "2");
						orderDelTask = new OrderDelTask(getActivity(), false,
								mOrder);
						orderDelTask.execute();

						dialog.dismiss();
					}
				});

				break;
			case OrderAdapter.CLICK_LLT:
				/** 订单详情 */
				Intent intent = new Intent(getActivity(), OrderXqActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", mOrder);
				intent.putExtras(bundle);
				startActivity(intent);

				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across view recreation, so the first page is requested only
		// the first time the view is created.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_order_state, null);
			listView = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_order_state);
			tvMl = (TextView) rootView.findViewById(R.id.tv_order_meile);
			// 防闪烁
			listView.getRefreshableView().setCacheColorHint(0);
			// 设置滚动条渐隐组
			listView.getRefreshableView().setScrollbarFadingEnabled(true);
			// 隐藏垂直滚动条
			listView.getRefreshableView().setVerticalScrollBarEnabled(false);
			listView.setOnRefreshListener(rlis);
			// Starts with no data; the handler is how row clicks reach this fragment as messages
			// with the adapter's CLICK_ codes.
			orderAdapter = new OrderAdapter(getActivity(), null, handler);
			listView.setAdapter(orderAdapter);
			// 请求网络
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();

		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A cached view may still be attached to its previous container; a view with a parent
		// cannot be added again, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 查询订单
	 */
	private class OrderGetDataTask extends LoadViewTask {

		public OrderGetDataTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {
			/* 获取订单信息 */
			return httpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clears the reference once the request has finished.
			orderGetDataTask = null;
			String mStringData = (String) result;
			if (mStringData != null) {

				try {
					JSONObject jsonObject = new JSONObject(mStringData);

					// The total count is updated only when the response code is "0000". Otherwise
					// mAllCount keeps its previous value, which the pull-up check then uses.
					if ("0000".equals(jsonObject.getString("code"))) {
						String mDataString = jsonObject.getString("data");
						if (mDataString != null) {
							JSONObject mjJsonObject = new JSONObject(
									mDataString);
							mAllCount = mjJsonObject.getString("count");

							System.out.println("李明         " + mAllCount);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.out.println("li ming " + mStringData);
				// Orders are parsed from the whole response whether or not the code check above
				// passed.
				orders = JsonUtil.parseOrder(mStringData);
				// 判断是否清除adapter数据
				if (isClear) {
					orderAdapter.clear();
				}
				orderAdapter.addAll(orders);
				// 有订单时隐藏空列表提示
				if (!orders.isEmpty()) {
					tvMl.setVisibility(View.GONE);
				} else if (orderAdapter.isEmpty()) {
					tvMl.setVisibility(View.VISIBLE);
				}

			}
			// 结束刷新
			listView.onRefreshComplete();
		}
	}

	/**
	 * 分页查询订单
	 */
	private String httpGetData() {
		String url = "https://open.store.example/api/store/storeorder";
		String returnJson = null;
		// When no more pages exist, no request is made and null is returned, so onPostExecute
		// skips parsing and only ends the refresh.
		if (hasMoreData) {
			// 重新组装参数
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("state", "7");
			// The page number is sent as a decimal string.
			userMap.put("page", page + "");
			userMap.put("sphone", CommonUtil.getPhone(getActivity()));
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),
					userMap, url);
			returnJson = mGetJsonData.mHttpGetData();
		}
		return returnJson;
	}

	/**
	 * 确认发货或者拒单
	 */
	private class OrderDelTask extends LoadViewTask {
		/**
		 * Order to remove from the list when the server confirms the change.
		 */
		private Order mOrder;

		public OrderDelTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);

			mOrder = null;
		}

		public OrderDelTask(Context context, boolean isShowDialog,
				Order mOrder) {
			super(context, isShowDialog);

			this.mOrder = mOrder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {
			/* 拒单或发货 */
			return httpDelData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			orderDelTask = null;
			// 结束刷新
			listView.onRefreshComplete();
			String httpResultString = (String) result;
			System.out.println("李明     得到的json" + httpResultString);
			if (httpResultString != null) {
				System.out.println("李明     dddddddddddddddddddddddddddd");
				try {
					JSONObject mResultJsonObject = new JSONObject(
							httpResultString);
					// mCheck is read when the task completes, so it decides both the endpoint and
					// which result branch runs.
					if (mCheck == 2) {
						/* 确认发货 */
						if ("True".equals(mResultJsonObject.get("data"))) {
							if (orders != null) {
								/* 清除选中的订单 */
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
						} else {
							/* 修改失败 */
							Toast.makeText(getActivity(), "确认发货失败",
									Toast.LENGTH_SHORT).show();
						}
					} else if (mCheck == 1) {
						if ("True".equals(mResultJsonObject.get("data"))) {
							if (orders != null) {
								/* 清除选中的订单 */
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
						} else {
							/* 修改失败 */
							Toast.makeText(getActivity(), "拒单失败失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable response is reported with the failure message that matches
					// the current action.
					Toast.makeText(getActivity(), mCheck == 2 ? "确认发货失败" : "拒单失败失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 确认发货或者拒单 mCheck:1 表示拒单 2.表示发货
	 */
	private String httpDelData() {
		HttpGetJsonData mGetJsonData;
		String url;
		String jsonstring = null;
		// mCheck 2 posts userMap to the order-state endpoint and 1 posts it to the refuse
		// endpoint. Any other value sends nothing and returns null, which onPostExecute ignores.
		if (mCheck == 2) {
			url = "https://open.store.example/api/store/orderstate";
			mGetJsonData = new HttpGetJsonData(getActivity(), userMap, url);
			jsonstring = mGetJsonData.mHttpPostData();
		} else if (mCheck == 1) {
			url = "https://open.store.example/api/store/RefuseSingle";
			mGetJsonData = new HttpGetJsonData(getActivity(), userMap, url);
			jsonstring = mGetJsonData.mHttpPostData();
		}
		return jsonstring;
	}
}
