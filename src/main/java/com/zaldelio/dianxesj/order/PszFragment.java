/*
 * Lists orders of one state (request parameter state "2") with paged pull-to-refresh loading, and
 * handles item actions that OrderAdapter sends through a Handler: calling the customer, confirming
 * delivery or opening order details. OrderGetDataTask runs httpGetData in the background and
 * merges the parsed orders into the adapter. The refresh listener sets page, isClear and
 * hasMoreData before each task starts. Confirming delivery fills userMap and mCheck first;
 * OrderDelTask then posts to the endpoint that mCheck selects and, when the response data is
 * "True", removes the order and sends an IM text to the order's phone.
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
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.activity.OrderXqActivity;
import com.zaldelio.dianxesj.adapter.OrderAdapter;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.entity.Order;
import com.yzxIM.IMManager;
import com.yzxIM.data.MSGTYPE;
import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.SingleChat;
import com.yzxIM.listener.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with IMManager as its send listener in onCreateView; every callback of the interface
 * is left empty.
 */
public class PszFragment extends Fragment implements MessageListener {
	private View rootView;
	private PullToRefreshListView listView;
	private OrderAdapter orderAdapter;
	/**
	 * Reassigned to each freshly parsed page, so it holds only the last page; the adapter holds
	 * the accumulated list.
	 */
	private List<Order> orders = new ArrayList<Order>();
	/**
	 * 1-based page number sent as the "page" request parameter.
	 */
	private int page = 1;
	/**
	 * Gates httpGetData: while false, no request is made and the task gets null.
	 */
	boolean hasMoreData = true;
	private OrderGetDataTask orderGetDataTask;
	/**
	 * Total order count from the server's "count" field, kept as a string and parsed as a float
	 * for the page math; it starts at "0".
	 */
	private String mAllCount = "0";
	private TextView tvMl;
	/**
	 * Used only to compute the page count and never sent in the request.
	 */
	private int PageSize = 10;
	private String phone = null;
	/**
	 * True for a pull-down refresh, so the adapter is cleared before the new page is added; false
	 * when paging appends.
	 */
	private boolean isClear;
	private OrderDelTask orderDelTask;
	private Map<String, String> userMap;
	/**
	 * Picks both the endpoint in httpDelData and the result handling in OrderDelTask; the delivery
	 * dialog sets it to 2.
	 */
	private int mCheck;
	private IMManager imManager;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Restores both pull directions, because a pull-up that hit the last page narrows the
			// mode to PULL_FROM_START.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			page = 1;
			isClear = true;
			hasMoreData = true;
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			System.out.println("李明" + orders.size());
			// Example: with mAllCount "23", 23/10 = 2.3 rounds up to 3 pages, so paging stops once
			// page is 3. With "0" the page count is 0, so page 1 already stops.
			if (page >= (int) Math.ceil(Float.valueOf(mAllCount) / PageSize)) {
				hasMoreData = false;
				// No task runs on this branch, so the refresh indicator must be ended here.
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
						.show();
			} else {
				hasMoreData = true;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				// Incremented before the task starts so httpGetData requests the next page.
				page += 1;
				isClear = false;
				orderGetDataTask = new OrderGetDataTask(getActivity(), false);
				orderGetDataTask.execute();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and the first load are created only once; later calls reuse the cached view
		// without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_order_state, null);
			listView = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_order_state);
			tvMl = (TextView) rootView.findViewById(R.id.tv_order_meile);
			listView.getRefreshableView().setCacheColorHint(0);
			listView.getRefreshableView().setScrollbarFadingEnabled(true);
			listView.getRefreshableView().setVerticalScrollBarEnabled(false);
			listView.setOnRefreshListener(refreshListener);
			orderAdapter = new OrderAdapter(getActivity(), null, handler);
			listView.setAdapter(orderAdapter);
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();
		}

		// The cached view may still be attached to a previous parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// A view that still has a parent cannot be added to a new container, so it is detached
			// before being returned.
			parent.removeView(rootView);
		}

		// The listener is registered again on every view creation, including reuse of the cached
		// view.
		imManager = IMManager.getInstance(getActivity());
		imManager.setSendMsgListener(this);
		return rootView;
	}

	private String httpGetData() {
		String data = null;
		if (hasMoreData) {
			Map<String, String> userMap = new HashMap<String, String>();
			// The state and the shop phone are fixed parameters; only page varies between
			// requests.
			userMap.put("state", "2");
			userMap.put("page", page + "");
			userMap.put("sphone", CommonUtil.getPhone(getActivity()));
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),
					userMap, "https://shop-api.example/api/store/storeorder");
			data = mGetJsonData.mHttpGetData();
		}
		return data;
	}

	private String httpDelData() {
		String httpJsonData = null;
		// Any mCheck value other than 1 or 2 sends nothing and returns null.
		if (mCheck == 2) {
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),
					userMap, "https://shop-api.example/api/store/orderstate");
			httpJsonData = mGetJsonData.mHttpPostData();
		} else if (mCheck == 1) {
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(), userMap,
					"https://shop-api.example/api/store/RefuseSingle");
			httpJsonData = mGetJsonData.mHttpPostData();
		}
		return httpJsonData;
	}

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
			return httpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Drops the finished task reference.
			orderGetDataTask = null;
			String mStringData = (String) result;
			if (mStringData != null) {
				try {
					JSONObject jsonObject = new JSONObject(mStringData);
					// The count is read only when code is "0000". A JSONException here is caught,
					// and the list below is still parsed from the same raw string.
					if ("0000".equals(jsonObject.getString("code"))) {
						String mDataString = jsonObject.getString("data");
						if (mDataString != null) {
							JSONObject mjJsonObject = new JSONObject(
									mDataString);
							// Refreshes the total that the next pull-up compares against.
							mAllCount = mjJsonObject.getString("count");
							System.out.println("李明         " + mAllCount);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("li ming " + mStringData);
				// JsonUtil.parseOrder is given the whole raw response, not the extracted data
				// object.
				orders = JsonUtil.parseOrder(mStringData);
				if (isClear) {
					orderAdapter.clear();
				}
				orderAdapter.addAll(orders);
				// The empty-list hint is shown only when both the new page and the adapter are
				// empty.
				if (!orders.isEmpty()) {
					tvMl.setVisibility(View.GONE);
				} else if (orderAdapter.isEmpty()) {
					tvMl.setVisibility(View.VISIBLE);
				}
			}
			// Runs even for a null result, so the pull indicator always ends.
			listView.onRefreshComplete();
		}
	}

	private class OrderDelTask extends LoadViewTask {
		/**
		 * The order being acted on, removed on success; the two-argument constructor leaves it
		 * null.
		 */
		private Order mOrder = null;

		public OrderDelTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		public OrderDelTask(Context context, boolean isShowDialog, Order mOrder) {
			super(context, isShowDialog);
			this.mOrder = mOrder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpDelData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			orderDelTask = null;
			listView.onRefreshComplete();
			String httpResultString = (String) result;
			if (httpResultString != null) {
				System.out.println("李明     dddddddddddddddddddddddddddd");
				try {
					JSONObject mResultJsonObject = new JSONObject(
							httpResultString);
					if (mCheck == 2) {
						// get returns an Object, so this matches only a JSON string "True"; a JSON
						// boolean would not be equal to it.
						if ("True".equals(mResultJsonObject.get("data"))) {

							// Removes the order from both the last-page list and the adapter so
							// the row disappears.
							if (orders != null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
							// The notice is sent only when the shop's own phone is non-empty and
							// the order has a phone.
							if (!TextUtils.isEmpty(CommonUtil
									.getPhone(getActivity()))
									&& !TextUtils.equals(mOrder.getPhone(), null)) {
								// sendmessage is called off the UI thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										ChatMessage message = new SingleChat();
										message.setTargetId(mOrder.getPhone());
										// The sender id is the shop's phone with "0" in front of
										// it.
										message.setSenderId("0"
												+ CommonUtil
														.getPhone(getActivity()));
										message.setMsgType(MSGTYPE.MSG_DATA_TEXT);
										message.setContent("您的订单已经配送成功，请在收到货后点击确认送达");
										message.setFromMyself(true);
										if (imManager.sendmessage(message)) {
											Message msg = new Message();
											msg.obj = message;
											msg.what = 1;
										}
									}
								}).start();
							}
						} else {
							Toast.makeText(getActivity(), "确认发货失败",
									Toast.LENGTH_SHORT).show();
						}
					} else if (mCheck == 1) {
						// The refusal path removes the order the same way but sends no message.
						if ("True".equals(mResultJsonObject.get("data"))) {

							if (orders != null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
						} else {
							Toast.makeText(getActivity(), "拒单失败失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The failure toast text is chosen by mCheck, the same way as for a "True"
					// mismatch above.
					Toast.makeText(getActivity(), mCheck == 2 ? "确认发货失败" : "拒单失败失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message must carry a Serializable "order" in its data bundle; otherwise mOrder
			// is null and getPhone throws.
			final Order mOrder = (Order) msg.getData().getSerializable("order");
			phone = mOrder.getPhone();
			switch (msg.what) {
			// The dialog is shown first, then its window content is replaced with the custom
			// layout and widened to the full display width.
			case OrderAdapter.CLICK_LX_ITEM:
				final AlertDialog dialog = new AlertDialog.Builder(
						getActivity()).show();
				Window w = dialog.getWindow();
				w.setContentView(R.layout.layout_dialog);
				WindowManager wm = getActivity().getWindowManager();
				Display display = wm.getDefaultDisplay();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = display.getWidth();
				lp.gravity = Gravity.CENTER;
				dialog.getWindow().setAttributes(lp);
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.tv_dialog_title);
				Button btQd = (Button) dialog.findViewById(R.id.bt_dialog_qd);
				Button btQx = (Button) dialog.findViewById(R.id.bt_dialog_qx);
				tvTitle.setText(mOrder.getUser_phone());
				btQd.setText("呼叫");
				btQx.setText("取消");
				btQx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				btQd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"
								+ mOrder.getUser_phone()));
						startActivity(intent);
						dialog.dismiss();
					}
				});
				break;
			case OrderAdapter.CLICK_PEISONG_ITEM:
				final AlertDialog dialog2 = new AlertDialog.Builder(
						getActivity()).show();
				Window w2 = dialog2.getWindow();
				w2.setContentView(R.layout.layout_dialog);
				WindowManager wm2 = getActivity().getWindowManager();
				Display display2 = wm2.getDefaultDisplay();
				WindowManager.LayoutParams lp2 = dialog2.getWindow().getAttributes();
				lp2.width = display2.getWidth();
				lp2.gravity = Gravity.CENTER;
				dialog2.getWindow().setAttributes(lp2);
				TextView tvTitle2 = (TextView) dialog2
						.findViewById(R.id.tv_dialog_title);
				tvTitle2.setText("确认送达");
				Button btQd2 = (Button) dialog2.findViewById(R.id.bt_dialog_qd);
				Button btQx2 = (Button) dialog2.findViewById(R.id.bt_dialog_qx);
				btQx2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog2.dismiss();
					}
				});
				btQd2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Set before the task starts so httpDelData and onPostExecute both take
						// the delivery branch.
						mCheck = 2;
						userMap = new HashMap<String, String>();
						userMap.put("order", mOrder.getOrder_no());
						userMap.put("storeid", CommonUtil.getSid(getActivity()));
						// The order number, store id and state "7" are posted to the orderstate
						// endpoint.
						userMap.put("state", "7");
						orderDelTask = new OrderDelTask(getActivity(), false,
								mOrder);
						orderDelTask.execute();
						dialog2.dismiss();
					}
				});
				break;
			case OrderAdapter.CLICK_LLT:
				// Passes the whole order as a Serializable extra under the same "order" key the
				// adapter uses.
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

	/**
	 * Required by MessageListener; incoming messages are ignored here.
	 */
	@Override
	public void onReceiveMessage(List msg) {

	}

	@Override
	public void onDownloadAttachedProgress(String msgId, String filePath,
			int progress, int status) {

	}

	@Override
	public void onSendMsgRespone(ChatMessage message) {
	}
}
