/*
 * Shows a pull-to-refresh list of the store's orders, loaded page by page from a remote service,
 * and handles the actions that the list adapter reports for each order. onCreateView builds the
 * view once and starts the first load. Pull gestures set page, isClear and hasMoreData, then start
 * an OrderGetDataTask, which fetches through httpGetData and fills the adapter from the JSON it
 * gets back. Adapter clicks reach handler, which opens a call dialog, a confirm dialog or the
 * detail screen. Confirming sets mCheck and userMap before starting OrderDelTask, because
 * httpDelData reads those fields in the background.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成的订单
 */

public class YwcFragment extends Fragment {
    /**
     * One-based number of the last page requested; pull-down resets it to 1 and each accepted
     * pull-up adds one.
     */
    private int page = 1;
    private View v;
    private PullToRefreshListView lv;
    /**
     * Request parameters for OrderDelTask, filled by the confirm button just before the task
     * starts; httpGetData uses its own local map instead.
     */
    private Map<String, String> userMap;
    /**
     * Replaced by each load with only the page just parsed, while the adapter keeps the
     * accumulated rows, so after paging this holds the latest page only.
     */
    private List<Order> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;
    /**
     * Selects the post-load action in httpDelData and OrderDelTask: 2 posts to the orderstate
     * endpoint, 1 to the RefuseSingle endpoint, and any other value sends nothing.
     */
    private int mCheck;
    // 是否还有更多数据可加载
    boolean hasMoreData = true;
    // 加载完成后是否先清空列表
    private boolean isClear;
    private OrderGetDataTask orderGetDataTask;
    private OrderDelTask orderDelTask;
    /**
     * Total order count as a number string from the last successful response; starting at "0"
     * means a pull-up before any count arrives gives zero pages and is refused.
     */
    private String mAllCount = "0";
    private int PageSize = 10;
    /**
     * Empty-state view, shown only when a load returns no orders and the adapter is also empty.
     */
    private TextView tvMl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in v, so a recreated view reuses the same list and adapter,
        // and only the first call starts a load.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_order_state, null);
            lv = (PullToRefreshListView) v.findViewById(R.id.lv_order_state);
            tvMl = (TextView) v.findViewById(R.id.tv_order_meile);

            // A cache color hint of 0 keeps the list background transparent while scrolling.
            lv.getRefreshableView().setCacheColorHint(0);
            lv.getRefreshableView().setScrollbarFadingEnabled(true);
            lv.getRefreshableView().setVerticalScrollBarEnabled(false);
            lv.setOnRefreshListener(rlis);
            // Passing handler lets the adapter post row clicks back to this fragment as messages.
            orderAdapter = new OrderAdapter(getActivity(), null, handler);
            lv.setAdapter(orderAdapter);
            orderGetDataTask = new OrderGetDataTask(getActivity(), false);
            orderGetDataTask.execute();
        }

        // A cached view may still be attached to the container from an earlier onCreateView, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> rlis = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Mode BOTH turns pull-up back on in case an earlier pull-up switched the list to
            // PULL_FROM_START.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
            // Resetting page, isClear and hasMoreData together makes the next load replace the
            // list with page 1; with hasMoreData still false, httpGetData would return null and
            // nothing would load.
            page = 1;
            isClear = true;
            hasMoreData = true;
            orderGetDataTask = new OrderGetDataTask(getActivity(), false);
            orderGetDataTask.execute();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            System.out.println("李明" + orders.size());
            // Page count is the total divided by PageSize, rounded up: a count of "23" gives 23/10
            // = 2.3, so 3 pages, and at page 3 the request is refused.
            int pageTotal = (int) Math.ceil(Float.valueOf(mAllCount) / PageSize);
            if (page >= pageTotal) {
                hasMoreData = false;
                lv.onRefreshComplete();
                // PULL_FROM_START blocks further pull-ups until a pull-down sets the mode back to
                // BOTH.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                hasMoreData = true;
                lv.setMode(PullToRefreshBase.Mode.BOTH);
                // page is bumped before the task starts because httpGetData reads it on the
                // background thread.
                page++;
                isClear = false;
                orderGetDataTask = new OrderGetDataTask(getActivity(), false);
                orderGetDataTask.execute();
            }

        }

    };

    private class OrderGetDataTask extends LoadViewTask {

        public OrderGetDataTask(Context context, boolean isShowDialog) {
            super(context, isShowDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            // Runs off the UI thread; the result is the raw response string, or null when
            // hasMoreData is false.
            return httpGetData();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Clearing the reference marks that no load is running.
            orderGetDataTask = null;
            String mStringData = (String) result;
            if (mStringData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(mStringData);
                    // The total count is read only when the response code equals "0000";
                    // otherwise, or if parsing throws, mAllCount keeps its earlier value and the
                    // order list is still parsed below.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        String mDataString = jsonObject.getString("data");
                        if (mDataString != null) {
                            JSONObject mjJsonObject = new JSONObject(mDataString);
                            mAllCount = mjJsonObject.getString("count");
                            System.out.println("李明         " + mAllCount);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("li ming " + mStringData);
                // JsonUtil.parseOrder is given the whole response string, not only the data
                // object.
                orders = JsonUtil.parseOrder(mStringData);
                // isClear is true after a pull-down, so page 1 replaces the rows; after a pull-up
                // it is false and the new page is appended.
                if (isClear) {
                    orderAdapter.clear();
                }
                orderAdapter.addAll(orders);
                if (!orders.isEmpty()) {
                    tvMl.setVisibility(View.GONE);
                } else if (orderAdapter.isEmpty()) {
                    tvMl.setVisibility(View.VISIBLE);
                }
            }
            // Called even when the result is null, so the refresh indicator always stops.
            lv.onRefreshComplete();
        }

    }

    private String httpGetData() {
        String jsonData = null;
        // With no more pages nothing is requested and null is returned, which onPostExecute treats
        // as no data.
        if (hasMoreData) {
            // This local map shadows the userMap field, so a load cannot overwrite the parameters
            // of a pending OrderDelTask.
            Map<String, String> userMap = new HashMap<>();
            userMap.put("state", "3");
            userMap.put("page", page + "");
            userMap.put("sphone", CommonUtil.getPhone(getActivity()));
            HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(), userMap,
                    "https://api.store.example/api/store/storeorder");
            jsonData = mGetJsonData.mHttpGetData();
        }

        return jsonData;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is expected to carry the clicked Order under the key "order" in its
            // data bundle.
            Order mOrder = (Order) msg.getData().getSerializable("order");

            switch (msg.what) {
                // 0 拨打用户电话，1 确认发货，2 订单详情
                case OrderAdapter.CLICK_LX_ITEM:
                    // The dialog is shown first and its window content is replaced afterwards, so
                    // the findViewById calls below find the views of layout_dialog.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).show();
                    Window w = dialog.getWindow();
                    w.setContentView(R.layout.layout_dialog);
                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    // Widens the dialog to the full display width.
                    lp.width = display.getWidth(); // 设置宽度
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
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
                            // Dials the order's user phone number directly through a tel: URI
                            // rather than opening the dialer.
                            Intent intent = new Intent(Intent.ACTION_CALL);

                            Uri data = Uri.parse("tel:" + mOrder.getUser_phone());

                            intent.setData(data);

                            startActivity(intent);

                            dialog.dismiss();
                        }
                    });


                    break;
                case OrderAdapter.CLICK_PEISONG_ITEM:
                    final AlertDialog dialog1 = new AlertDialog.Builder(getActivity()).show();
                    Window w1 = dialog1.getWindow();
                    w1.setContentView(R.layout.layout_dialog);
                    WindowManager windowManager1 = getActivity().getWindowManager();
                    Display display1 = windowManager1.getDefaultDisplay();
                    WindowManager.LayoutParams lp1 = dialog1.getWindow().getAttributes();
                    lp1.width = display1.getWidth(); // 设置宽度
                    lp1.gravity = Gravity.CENTER;
                    dialog1.getWindow().setAttributes(lp1);
                    TextView tvTitle1 = (TextView) dialog1.findViewById(R.id.tv_dialog_title);
                    Button btQd1 = (Button) dialog1.findViewById(R.id.bt_dialog_qd);
                    Button btQx1 = (Button) dialog1.findViewById(R.id.bt_dialog_qx);
                    btQx1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog1.dismiss();
                        }
                    });
                    btQd1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // mCheck and userMap are fields read by httpDelData on the background
                            // thread, so they are set before execute; a second confirm before the
                            // first task finishes would replace them.
                            mCheck = 2;
                            userMap = new HashMap<>();
                            userMap.put("order", mOrder.getOrder_no());
                            userMap.put("storeid", CommonUtil.getSid(getActivity()));
                            userMap.put("state", "2");

                            // The clicked order is handed to the task so that onPostExecute knows
                            // which row to remove.
                            orderDelTask = new OrderDelTask(getActivity(), false, mOrder);
                            orderDelTask.execute();
                            dialog1.dismiss();

                        }
                    });

                    break;
                case OrderAdapter.CLICK_LLT:
                    // 跳转到订单详情页面
                    Intent intent = new Intent(getActivity(), OrderXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mOrder);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    };

    private class OrderDelTask extends LoadViewTask {
        /**
         * The order that this request acts on, removed from the list when the server reports
         * success.
         */
        private Order mOrder = null;

        public OrderDelTask(Context context, boolean isShowDialog) {
            super(context, isShowDialog);
        }

        /**
         * Used by the confirm button; the two-argument constructor leaves mOrder null, and
         * removing null removes nothing.
         */
        public OrderDelTask(Context context, boolean isShowDialog, Order mOrder) {
            super(context, isShowDialog);
            this.mOrder = mOrder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            return httpDelData();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            orderDelTask = null;
            // Called before the result is checked, so any refresh indicator stops even when the
            // request fails.
            lv.onRefreshComplete();
            String httpResultString = (String) result;
            System.out.println("李明     得到的json" + httpResultString);
            // A null result, from a failed request or from an mCheck other than 1 or 2, is ignored
            // without a message.
            if (httpResultString != null) {
                System.out.println("李明     dddddddddddddddddddddddddddd");
                try {
                    JSONObject mResultJsonObject = new JSONObject(httpResultString);
                    if (mCheck == 2) {
                        // Success means the "data" value is the string "True"; a boolean true or
                        // any other value shows the failure toast instead.
                        if ("True".equals(mResultJsonObject.get("data"))) {
                            // 成功把数据移除
                            if (orders != null) {
                                // The row is dropped from both the latest-page list and the
                                // adapter, without reloading.
                                orders.remove(mOrder);
                                orderAdapter.remove(mOrder);
                            }
                        } else {
                            Toast.makeText(getActivity(), "确认发货失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCheck == 1) {
                        if ("True".equals(mResultJsonObject.get("data"))) {
                            if (orders != null) {
                                orders.remove(mOrder);
                                orderAdapter.remove(mOrder);
                            }
                        } else {
                            Toast.makeText(getActivity(), "拒单失败失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows the same failure message as a non-"True" result, chosen
                    // by mCheck.
                    Toast.makeText(getActivity(), mCheck == 2 ? "确认发货失败" : "拒单失败失败", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    private String httpDelData() {
        String httpJsonData = null;
        // Both branches post userMap to the endpoint chosen by mCheck and return the raw response;
        // the caller must set mCheck and userMap first.
        if (mCheck == 2) {
            HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(), userMap,
                    "https://api.store.example/api/store/orderstate");
            httpJsonData = mGetJsonData.mHttpPostData();
        } else if (mCheck == 1) {
            HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(), userMap,
                    "https://api.store.example/api/store/RefuseSingle");
            httpJsonData = mGetJsonData.mHttpPostData();
        }

        return httpJsonData;
    }

}
