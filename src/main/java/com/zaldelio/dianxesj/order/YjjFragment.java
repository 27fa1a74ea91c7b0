/*
 * Shows a pull-to-refresh list of a store's orders, fetched page by page with state "4", and
 * handles what the user does on each row. onCreateView builds the view once and starts the first
 * OrderGetDataTask. Pulling down reloads page 1 and replaces the list, and pulling up appends the
 * next page until the total count is reached. The adapter sends messages to the handler to call a
 * customer, confirm an order, or open its details. Confirming fills the shared mCheck and userMap
 * fields before OrderDelTask runs, and a "True" reply removes that order from the list.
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
import android.view.WindowManager.LayoutParams;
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

public class YjjFragment extends Fragment {
	
	/**
	 * Root view, inflated once and reused when the fragment's view is created again.
	 */
	private View v;
	
	private PullToRefreshListView lv;
	
	private List<Order> orders = new ArrayList<Order>();
	
	private OrderAdapter orderAdapter;
	
	private OrderGetDataTask orderGetDataTask;
	
	private OrderDelTask orderDelTask;
	
	/**
	 * Picks the endpoint httpDelData posts to and the failure text OrderDelTask shows; the confirm
	 * button sets it to 2.
	 */
	private int mCheck;
	
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int page = 1;
	
	/**
	 * When true, the next fetch result replaces the adapter contents instead of being appended.
	 */
	private boolean isClear;
	
	private TextView tvMl;
	
	/**
	 * When false, httpGetData skips the request and returns null.
	 */
	boolean hasMoreData = true;
	
    /** 请求参数 */
	private Map<String,String> userMap;
	
    /**
     * Total order count from the last response's data.count, kept as a string and parsed in
     * onPullUpToRefresh; the "0" default makes the first pull-up report no more data if no count
     * was read.
     */
    private String mAllCount = "0";
    
    
    /**
     * Page size used only to work out the page count; it is not sent in the request.
     */
    private int PageSize = 10;

	/**
	 * pull to refresh 监听者
	 */
	private OnRefreshListener2<ListView> rlis = new OnRefreshListener2<ListView>() {
		// Resets paging and re-enables pull-up so a full reload can page forward again.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			lv.setMode(Mode.BOTH);
			page = 1;
			isClear = true;
			hasMoreData = true;
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			System.out.println("李明" +orders.size());
			// 是否有更多的数据
			if (page >=  (int) Math.ceil((Float.valueOf(mAllCount) / PageSize))) {
				hasMoreData = false;
				
				lv.onRefreshComplete();
				// Turns off pull-up until the next pull-down sets Mode.BOTH again.
				lv.setMode(Mode.PULL_FROM_START);
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			} else {
				hasMoreData = true;
				lv.setMode(Mode.BOTH);
				page++;
				isClear = false;
				orderGetDataTask = new OrderGetDataTask(getActivity(), false);
				orderGetDataTask.execute();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and the first fetch happen only the first time; after that the cached view and
		// its list are returned as they are.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_order_state, null);
			
			lv = (PullToRefreshListView) v.findViewById(R.id.lv_order_state);
			tvMl = (TextView) v.findViewById(R.id.tv_order_meile);
			// A cache color hint of 0 is transparent, so rows keep the list's background while
			// scrolling.
			lv.getRefreshableView().setCacheColorHint(0);
			lv.getRefreshableView().setScrollbarFadingEnabled(true);
			lv.getRefreshableView().setVerticalScrollBarEnabled(false);
			lv.setOnRefreshListener(rlis);
			
			orderAdapter = new OrderAdapter(getActivity(), null, handler);
			lv.setAdapter(orderAdapter);
			
			orderGetDataTask = new OrderGetDataTask(getActivity(), false);
			orderGetDataTask.execute();
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
		return v;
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
			// Clears the reference so a finished task is not kept.
			orderGetDataTask = null;
			
			String mStringData = (String) result;
			if (mStringData != null) {
				try {
					JSONObject jsonObject = new JSONObject(mStringData);
					// The count is read only when code equals "0000"; a JSONException here is
					// printed and parsing of orders still goes ahead.
					if ("0000".equals(jsonObject.getString("code"))) {
						String mDataString = jsonObject.getString("data");
						if(mDataString != null){
							JSONObject mjJsonObject = new JSONObject(mDataString);
							mAllCount = mjJsonObject.getString("count");
							System.out.println("李明         "+mAllCount);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("li ming "+ mStringData);
				// orders now holds only this page, not everything shown; the adapter keeps the
				// full list.
				orders = JsonUtil.parseOrder(mStringData);
				if (isClear) {
					orderAdapter.clear();
				}
				orderAdapter.addAll(orders);
				// The empty text is hidden when this page has rows and shown only when both the
				// page and the adapter are empty; an empty page after earlier pages leaves it as
				// it is.
				if (!orders.isEmpty()) {
					tvMl.setVisibility(View.GONE);
				} else if (orderAdapter.isEmpty()) {
					tvMl.setVisibility(View.VISIBLE);
				}
			}
			// Runs even when result is null, so the refresh indicator always stops.
			lv.onRefreshComplete();
		}
	}
	
	/**
	 * Called from OrderGetDataTask.doInBackground; reads page and hasMoreData as they are at that
	 * moment.
	 */
	private String httpGetData() {

		String str = null;
		if (hasMoreData) {
			// This local map shadows the userMap field used by httpDelData.
			Map<String,String> userMap = new HashMap<String,String>();
            userMap.put("state", "4");
            userMap.put("page",page +"");
            userMap.put("sphone",CommonUtil.getPhone(getActivity()));
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),userMap, "https://api.shop.example/api/store/storeorder");
			str = mGetJsonData.mHttpGetData();
		}
		return str;
	}
	
	/**
	 * Sends the userMap prepared by the confirm button; when mCheck is 2 it posts to the
	 * order-state endpoint, and when no branch matches it returns null.
	 */
	private String httpDelData(){
		String result = null;
		if(mCheck == 2){
			 HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),
	                    userMap, "https://api.shop.example/api/store/orderstate");
			 result = mGetJsonData.mHttpPostData();
		}else if(mCheck == 1){
			HttpGetJsonData mGetJsonData = new HttpGetJsonData(getActivity(),
                    userMap, "https://api.shop.example/api/store/RefuseSingle");
			result = mGetJsonData.mHttpPostData();
		}
		return result;
	}
	
	/**
	 * Posts a change to one order and, on success, removes that order from the list.
	 */
	private class OrderDelTask extends LoadViewTask{
		
		/**
		 * Order removed on success; it stays null with the two-argument constructor.
		 */
		private Order mOrder = null;

		public OrderDelTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}
		
		public OrderDelTask(Context context, boolean isShowDialog,Order order){
			super(context, isShowDialog);
			mOrder = order ;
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
			// Stops any running refresh indicator before the reply is handled.
			lv.onRefreshComplete();
			String httpResultString = (String) result;
			if(httpResultString != null){
				System.out.println("李明     dddddddddddddddddddddddddddd");
				try {
					JSONObject mResultJsonObject = new JSONObject(httpResultString);
					if(mCheck == 2){
						// data must be the string "True"; get returns an Object, so a JSON boolean
						// true is a Boolean, fails equals and shows the failure toast.
						if("True".equals(mResultJsonObject.get("data"))){
							if (orders != null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
						}else{
							Toast.makeText(getActivity(), "确认发货失败", Toast.LENGTH_SHORT).show();
						}
					}else if(mCheck == 1){
						if("True".equals(mResultJsonObject.get("data"))){
							if (orders != null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
						}else{
							Toast.makeText(getActivity(), "拒单失败失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON shows the same failure text as a "False"
					// reply for that action.
					Toast.makeText(getActivity(), mCheck == 2 ? "确认发货失败" : "拒单失败失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

    /**
     * Receives row clicks from OrderAdapter; each message carries the row's Order under the
     * "order" key.
     */
    private Handler handler = new Handler(){
    	
    	
        @Override
        public void handleMessage(Message msg) {
            Bundle mBundle = msg.getData();
            final Order mOrder = (Order) mBundle.getSerializable("order");

            switch (msg.what) {
            case OrderAdapter.CLICK_LX_ITEM:
            	// The dialog is shown first and then its window content is replaced with the
            	// custom layout, so the lookups below find views in layout_dialog.
            	final AlertDialog dialog = new AlertDialog.Builder(getActivity()).show();  
                Window w=dialog.getWindow();  
                w.setContentView(R.layout.layout_dialog);  
                WindowManager windowManager = getActivity().getWindowManager();  
                Display display = windowManager.getDefaultDisplay();  
                LayoutParams lp = dialog.getWindow().getAttributes();  
                // Widens the dialog to the full display width, centered.
                lp.width = display.getWidth();  
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp); 
                final TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
                Button btQd = (Button) dialog.findViewById(R.id.bt_dialog_qd);
                Button btQx = (Button) dialog.findViewById(R.id.bt_dialog_qx);
                tvTitle.setText(mOrder.getUser_phone());
                btQd.setText("呼叫");
                btQx.setText("取消");
                btQx.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					dialog.dismiss();
    				}
    			});
                btQd.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					// ACTION_CALL dials straight away rather than opening the dialer.
    					Intent intent=new Intent(Intent.ACTION_CALL);
    					intent.setData(Uri.parse("tel:"+mOrder.getUser_phone()));  					
    					startActivity(intent);
    					dialog.dismiss();
    				}
    			});
            	break;
            case OrderAdapter.CLICK_PEISONG_ITEM:
            	final AlertDialog qrdialog = new AlertDialog.Builder(getActivity()).show();  
                Window w2=qrdialog.getWindow();  
                w2.setContentView(R.layout.layout_dialog);  
                WindowManager windowManager2 = getActivity().getWindowManager();
                Display display2 = windowManager2.getDefaultDisplay();  
                LayoutParams lp2 = qrdialog.getWindow().getAttributes();  
                lp2.width = display2.getWidth();  
                lp2.gravity = Gravity.CENTER;
                qrdialog.getWindow().setAttributes(lp2); 
                final TextView tvTitle2 = (TextView) qrdialog.findViewById(R.id.tv_dialog_title);
                Button btQd2 = (Button) qrdialog.findViewById(R.id.bt_dialog_qd);
                Button btQx2 = (Button) qrdialog.findViewById(R.id.bt_dialog_qx);
                btQx2.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					qrdialog.dismiss();
    				}
    			});
                btQd2.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					// mCheck and userMap are shared fields set just before the task starts, so
    					// httpDelData reads the values for this order.
    					mCheck = 2;
                        userMap = new HashMap<String, String>();
                        userMap.put("order", mOrder.getOrder_no());
                        userMap.put("storeid", CommonUtil.getSid(getActivity()));
                        userMap.put("state", "2");
                        orderDelTask = new OrderDelTask(getActivity(), false,mOrder);
                        orderDelTask.execute();
                        qrdialog.dismiss();
    				}
    			});

            	break;
            case OrderAdapter.CLICK_LLT:
            	// Opens the detail screen with the clicked Order passed as a Serializable extra
            	// under "order".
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
	
}
