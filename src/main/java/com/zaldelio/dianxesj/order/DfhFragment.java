package com.zaldelio.dianxesj.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

/*
 * 代发货 fragment
 */
public class DfhFragment extends Fragment implements MessageListener {
//数据适配器
	private OrderAdapter orderAdapter;
	//订单
	private List<Order> orders=new ArrayList<Order>();
	
	private PullToRefreshListView lv;
	
	private int page=1;
	
	boolean hasMoreData = true;
	private String mAllCount="0";
	
	private int PageSize=10;
	//还是判断拒单和发货的
	private int mCheck;
	private TextView tvMl;
	
	private String phone=null;
	
	private View v;
	
	//即时通讯操作
		private IMManager imManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so the layout is inflated, the adapter built
		// and the first page requested only once per fragment instance.
		if (v==null) {
			v=inflater.inflate(R.layout.fragment_order_state,null);
			lv=(PullToRefreshListView) v.findViewById(R.id.lv_order_state);
			
			tvMl=(TextView) v.findViewById(R.id.tv_order_meile);
			lv.getRefreshableView().setCacheColorHint(0);
			lv.getRefreshableView().setScrollbarFadingEnabled(true);
			lv.getRefreshableView().setVerticalScrollBarEnabled(false);
			lv.setOnRefreshListener(rlis);
			orderAdapter=new OrderAdapter(getActivity(),null,handler);
			lv.setAdapter(orderAdapter);
			orderGetDataTask=new OrderGetDataTask(getActivity(),false);
			orderGetDataTask.execute();
			
		}
		// The kept view may still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent=(ViewGroup) v.getParent();
		if (parent!=null) {
			parent.removeView(v);
		}
		//初始化即时通讯
				imManager=IMManager.getInstance(getActivity());
				// Registered on every onCreateView, so this fragment is the IM send listener while
				// its view exists.
				imManager.setSendMsgListener(this);
		return v;
	}
	
	
	private Map<String, String> userMap;
	private OrderGetDataTask orderGetDataTask;
	private OrderDelTask orderDelTask;
	private boolean isClear;
	//下拉刷新
		private PullToRefreshBase.OnRefreshListener2<ListView> rlis=new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and sets isClear so the adapter is emptied before
				// the fresh page is appended.
				lv.setMode(Mode.BOTH);
				page=1;
				isClear=true;
				hasMoreData = true;
				orderGetDataTask=new OrderGetDataTask(getActivity(),false);
				orderGetDataTask.execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				
				System.out.println("王磊"+orders.size());
				// Total pages is ceil(count / PageSize), e.g. count "23" with PageSize 10 gives 3,
				// so pull-up stops once page reaches 3. While mAllCount is still "0" this gives 0
				// pages, so no further page is requested. A non-numeric count throws
				// NumberFormatException here.
				if(page>=((int)Math.ceil(Float.valueOf(mAllCount)/PageSize))){
					hasMoreData = false;
					lv.onRefreshComplete();
					// Only pull-down stays enabled until a later refresh sets Mode.BOTH again.
					lv.setMode(Mode.PULL_FROM_START);
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				}else{
					lv.setMode(Mode.BOTH);
					hasMoreData = true;
					System.out.println("王磊走没走");
					page=page+1;
					isClear=false;
					orderGetDataTask=new OrderGetDataTask(getActivity(),false);
					orderGetDataTask.execute();
				}
			
			}
			
		};
	
	/**
	 * Runs on the task's background thread and returns null without a request when hasMoreData is
	 * false. State "1" selects this tab's orders.
	 */
	private String httpGetData(){
		String httpJsonData = null;
		if (!hasMoreData) {
			
		}else{
			Map<String, String> userMap = new HashMap<String, String>();
			
			userMap.put("state", "1");
			userMap.put("page", String.valueOf(page));
			userMap.put("sphone", CommonUtil.getPhone(getActivity()));
			HttpGetJsonData mGetJsonData=new HttpGetJsonData(getActivity(), userMap, "https://open.shop.example/api/store/storeorder");
			httpJsonData=mGetJsonData.mHttpGetData();
			
			System.out.println("wanglei  获取订单的json"+httpJsonData);
		}
		return httpJsonData;
	}
	//发送同意拒单或者发货请求
	private String httpDelData(){
		// mCheck picks the endpoint: 2 posts the ship state change, 1 posts the refusal, and any
		// other value returns null. userMap must already hold the body built by the dialog button.
		String httpJsonData = null;
		
		if (mCheck==2) {
			HttpGetJsonData mGetJsonData=	new HttpGetJsonData(getActivity(),userMap, "https://open.shop.example/api/store/orderstate");
			
			httpJsonData=mGetJsonData.mHttpPostData();
		}else if (mCheck==1) {
			//代卖家拒单
			HttpGetJsonData mGetJsonData=new HttpGetJsonData(getActivity(), userMap, "https://open.shop.example/api/store/RefuseSingle");
			httpJsonData=mGetJsonData.mHttpPostData();
			
		}
		
		
		
		System.out.println("wanglei   拒单和发货的json"+httpJsonData);
		return httpJsonData;
	}
	
	
	
	//获取订单信息
	private class OrderGetDataTask extends LoadViewTask{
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
			orderGetDataTask=null;
			
			String mStringData=(String) result;
			
			System.out.println("wanglei   得到的json"+mStringData);
			
			// A null result, from no request or a failed one, skips parsing and only ends the
			// refresh indicator.
			if (mStringData!=null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(mStringData);
					// A missing key throws JSONException, which is caught. mAllCount then keeps
					// its previous value while the orders below are still parsed.
					String code=jsonObject.getString("code");
					if ("0000".equals(code)) {
						String dataString=jsonObject.getString("data");
						if (dataString!=null) {
							JSONObject mjJsonObject=new JSONObject(dataString);
							//获取总数
							mAllCount=mjJsonObject.getString("count");
							System.out.println("王磊         "+mAllCount);
						}
					}
					
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				System.out.println("wang lei "+mStringData);
				
				
				// orders holds only the page just fetched, not everything the adapter shows.
				orders=JsonUtil.parseOrder(mStringData);
				
				// isClear is true only after a pull-down. The first load and pull-ups append.
				if(isClear){
					orderAdapter.clear();
				}
				orderAdapter.addAll(orders);
			
				// The empty-list text is hidden once a page has orders and shown again when the
				// list is left empty.
				if (!orders.isEmpty()) {
					tvMl.setVisibility(View.GONE);
				} else if (orderAdapter.isEmpty()) {
					tvMl.setVisibility(View.VISIBLE);
				}
			}
			lv.onRefreshComplete();
			
		}
		
		}
	
	/**
	 * Messages come from the adapter. Each must carry an Order under "order"; what 0 refuses it, 1
	 * ships it and 2 opens its details. phone is overwritten on every message; the chat notice
	 * goes to the buyer of the order the request was for.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			final Order mOrder=(Order) bundle.getSerializable("order");
			//存了
			phone=mOrder.getPhone();
			System.out.println("phone====="+phone);
			switch (msg.what) {
			case OrderAdapter.CLICK_LX_ITEM://拒单
				View view=LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_content, null);
				
				final Dialog dialog1=new AlertDialog.Builder(getActivity())
				.setView(view)
				.show();
				dialog1.setContentView(R.layout.layout_dialog_content);
				dialog1.show();
				final EditText edContent=(EditText) dialog1.findViewById(R.id.ed_dialog_content);
				Button btQd1=(Button) dialog1.findViewById(R.id.bt_dialog_content_qd);
				Button btQx1=(Button) dialog1.findViewById(R.id.bt_dialog_content_qx);
				btQx1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				btQd1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// mCheck is a shared field. Its value when the result arrives decides
						// which branch of httpDelData and onPostExecute runs.
						mCheck=1;
						userMap=new HashMap<String, String>();
						userMap.put("order", mOrder.getOrder_no());
						userMap.put("storeid", CommonUtil.getSid(getActivity()));
						userMap.put("reason", edContent.getText().toString());
						orderDelTask=new OrderDelTask(getActivity(),false,mOrder);
						orderDelTask.execute();
						dialog1.dismiss();
					}
				});
				break;
			case OrderAdapter.CLICK_PEISONG_ITEM://发货
				final AlertDialog alertDialog1;
				
				
				
				// The alert builds its own layout when shown, so the custom layout is put on the
				// window after show() to replace it.
				alertDialog1= new AlertDialog.Builder(getActivity())
				.show();
				Window window=alertDialog1.getWindow();
				window.setContentView(R.layout.layout_dialog);
				WindowManager windowManager = getActivity().getWindowManager();
				Display display1 = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = alertDialog1.getWindow().getAttributes();
				// Stretches the dialog to the full display width.
				lp.width = display1.getWidth(); //设置宽度
				lp.gravity=Gravity.CENTER;
				alertDialog1.getWindow().setAttributes(lp);
				
				TextView tvTitle=(TextView) alertDialog1.findViewById(R.id.tv_dialog_title);
				Button btQd=(Button) alertDialog1.findViewById(R.id.bt_dialog_qd);
				Button btQx=(Button) alertDialog1.findViewById(R.id.bt_dialog_qx);
				
				
				
				btQx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog1.dismiss();
					}
				});
				btQd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCheck=2;
						userMap=new HashMap<String, String>();
						userMap.put("order", mOrder.getOrder_no());
						userMap.put("storeid", CommonUtil.getSid(getActivity()));
						userMap.put("state","2");
						orderDelTask=new OrderDelTask(getActivity(),false,mOrder);
						orderDelTask.execute();
						alertDialog1.dismiss();
					}
				});
				
				break;
			case OrderAdapter.CLICK_LLT:
				//订单详情界面
				
				Intent intent=new Intent(getActivity(),OrderXqActivity.class);
				
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("order", mOrder);
				intent.putExtras(mBundle);
				startActivity(intent);
				
				
				break;

			default:
				break;
			}
		
			
		}
	};
	//发货和拒单
	private class OrderDelTask extends LoadViewTask{
		/**
		 * mOrder is removed from the rows shown on success, which relies on Order equality matching
		 * the instance in the adapter's list.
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
			lv.onRefreshComplete();
			
			String httpResultString=(String) result;
			
			if (httpResultString!=null) {
				System.out.println("王磊     dddddddddddddddddddddddddddd");
				try {
					JSONObject mResultJsonObject=new JSONObject(httpResultString);
					
					
					// Success is signalled by the exact string "True" in data; any other value
					// shows the failure toast.
					if (mCheck==2) {
						String dataString=mResultJsonObject.get("data").toString();
						if ("True".equals(dataString)) {
							
							if (orders!=null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
							
							// The buyer is notified only when the seller phone is stored and a
							// buyer phone was taken from the order. The sender id is "0" followed
							// by the seller phone, and sending runs off the main thread.
							if (!TextUtils.isEmpty(CommonUtil.getPhone(getActivity()))&&mOrder.getPhone()!=null) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										ChatMessage message=new SingleChat();
										message.setTargetId(mOrder.getPhone());
										message.setSenderId("0"+CommonUtil.getPhone(getActivity()));
										message.setMsgType(MSGTYPE.MSG_DATA_TEXT);
										message.setContent("您的订单已经接收，正在配送中。");
										message.setFromMyself(true);
										boolean sendState=imManager.sendmessage(message);
										if (sendState) {
											Message msg=new Message();
											msg.obj=message;
											msg.what=1;
											
										}
									}
								}).start();
								
							}
							//发货成功
							//订单编号，被那个卖家发出的，然后存放了手机号码，调用接口后，直接发送信息
						}else{
							Toast.makeText(getActivity(), "确认发货失败", Toast.LENGTH_SHORT).show();
						}
					}else if (mCheck==1) {
						String dataString=mResultJsonObject.get("data").toString();
						if ("True".equals(dataString)) {
							
							if (orders!=null) {
								orders.remove(mOrder);
								orderAdapter.remove(mOrder);
							}
							
							
							//发送给买家
							new Thread(new Runnable() {
								@Override
								public void run() {
									ChatMessage message=new SingleChat();
									message.setTargetId(mOrder.getPhone());
									message.setSenderId("0"+CommonUtil.getPhone(getActivity()));
									message.setMsgType(MSGTYPE.MSG_DATA_TEXT);
									message.setContent("很抱歉，您的订单已被拒绝。");
									message.setFromMyself(true);
									boolean sendState=imManager.sendmessage(message);
									if (sendState) {
										Message msg=new Message();
										msg.obj=message;
										msg.what=1;
										
									}
								}
							}).start();
							
						}else{
							Toast.makeText(getActivity(), "拒单失败失败", Toast.LENGTH_SHORT).show();
						}
					}
					
				
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), mCheck == 2 ? "确认发货失败" : "拒单失败失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}


	/**
	 * Incoming messages and attachment progress are not handled in this fragment.
	 */
	@Override
	public void onReceiveMessage(List arg0) {
		
	}


	@Override
	public void onSendMsgRespone(ChatMessage chatMessage) {
	}


	@Override
	public void onDownloadAttachedProgress(String arg0, String arg1, int arg2, int arg3) {
		
	
	}

}
