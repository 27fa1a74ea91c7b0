package com.zaldelio.dianxesj;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.activity.LoginActivity;
import com.zaldelio.dianxesj.chat.ChatFragment;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.BaseApp;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.income.IncomeFragment;
import com.zaldelio.dianxesj.me.MeFragment;
import com.zaldelio.dianxesj.order.OrderFragment;
import com.zaldelio.dianxesj.serves.ServesFragment;
import com.igexin.sdk.PushManager;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.ConversationInfo;
import com.yzxIM.listener.IConversationListener;
import com.yzxIM.listener.MessageListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 主Activity，底部为订单、服务、聊天、收入、我的导航
 */
public class MainActivity extends BaseActivity implements ChatFragment.refreshUnReadMessageListener, MessageListener,
		IConversationListener {
	private static final String TAG = "MainActivity";
	private long temptime;
	private final int DBCLICKTIME = 2000;
	private static FragmentTabHost tabHost;// Fragment切换控件

	private IMManager imManager;// IM相关的类

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 406:
				checkUnReadMsg();
				Intent intent = new Intent();
				intent.setAction("action.refreshFriend");
				sendBroadcast(intent);
				// 定义Notification管理器
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.ic_launcher, "这是通知文本",
						System.currentTimeMillis());
				// 点击通知后打开MainActivity
				Intent pushintent = new Intent(MainActivity.this, MainActivity.class);
				pushintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent
						.getActivity(MainActivity.this, 0, pushintent, 0);
				notification.setLatestEventInfo(MainActivity.this, "点小二商家版", "新消息", pi);
				// 设置notification的各种属性，设置通知时发出的声音
				notification.defaults = Notification.DEFAULT_ALL;
				notification.vibrate = new long[] { 0, 2000 };
				// 设置notification的各种属性 LED灯
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 1000;
				notification.ledOffMS = 1000;
				notification.flags = Notification.FLAG_SHOW_LIGHTS;

				// 通过管理器发出通知，1是通知的ID，相同ID的通知会相互覆盖
				manager.notify(1, notification);

				break;
			case 20:// 会话更新，检查未读消息
				checkUnReadMsg();
				break;
			}
		};
	};

	/**
	 * 刷新未读消息数 检查是否有未读消息，未读就显示有多少条，来设置界面数字显示
	 */
	@Override
	public void onRefreshUnReadMessage() {
		checkUnReadMsg();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检测用户是否登录
		// 如果已登录：加载信息
		// 如果未登录：转到登录界面
		if ((TextUtils.isEmpty(CommonUtil.getPwd(MainActivity.this)))
				|| (TextUtils.isEmpty(CommonUtil.getPhone(MainActivity.this)))) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			launch();

		}
		setContentView(R.layout.activity_main);
		bieming();
		tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		imManager = IMManager.getInstance(getApplicationContext());// IM相关的实例
		imManager.setSendMsgListener(this);
		imManager.setConversationListener(this);
		// 取消通知栏的消息
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 取消通知栏上的消息提醒
		notificationManager.cancel(1);
		PushManager.getInstance().initialize(this.getApplicationContext());// 推送功能

		tabHost.setup(this, getSupportFragmentManager(), R.id.real_fragment);
		// 获取Fragment,添加导航
		tabHost.addTab(tabHost.newTabSpec("order")
				.setIndicator(getTabView("订单", R.drawable.selector_table_list)), OrderFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("serves").setIndicator(getTabView("服务", R.drawable.selector_table_serves)),
				ServesFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("chat").setIndicator(getTabView("聊天", R.drawable.selector_table_chat)),
				ChatFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("income").setIndicator(getTabView("收入", R.drawable.selector_table_income)),
				IncomeFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator(getTabView("我", R.drawable.selector_table_me)),
				MeFragment.class, null);
		tabHost.setCurrentTabByTag("order");
		if ("chat".equals(getIntent().getStringExtra("tag"))) {
			tabHost.setCurrentTabByTag("chat");
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zzzxxxccc");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);

	}

	/**
	 * 设置导航
	 */
	private View getTabView(String tab, int Img) {
		View v = getLayoutInflater().inflate(R.layout.layout_table_bar, null);
		ImageView iv = (ImageView) v.findViewById(R.id.im_tabhost_bar);
		TextView tv = (TextView) v.findViewById(R.id.tv_tabhost_bar);
		TextView tv_cart_count1 = (TextView) v.findViewById(R.id.tv_cart_count);
		// 记录消息数储存Textview
		if (tab.equals("聊天")) {
			tv_cart_count = tv_cart_count1;
		}
		// 红点控制显隐
		if (tab.equals("聊天")) {
			int unreadcount = IMManager.getInstance(this).getUnreadCountAll();
			if(unreadcount>0){
				tv_cart_count1.setVisibility(View.VISIBLE);
			}else{
				tv_cart_count1.setVisibility(View.GONE);
			}
		} else {
			tv_cart_count1.setVisibility(View.GONE);
		}
		iv.setImageResource(Img);
		tv.setText(tab);
		return v;
	}

	/**
	 * 静态方法切换tabHost
	 * 
	 */
	public static void setcurrTab(String tab) {
		tabHost.setCurrentTabByTag(tab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UCSManager.disconnect();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	public void onBackPressed() {
		if ((System.currentTimeMillis() - temptime) > DBCLICKTIME) {
			Toast toast = Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			temptime = System.currentTimeMillis();
		} else {
			BaseApp.getNewInstance().exit();
			finish();
		}
	};

	private Map<String, String> userMap;// 登录的post数据

	private void bieming() {
		// 绑定别名
		if (!CommonUtil.getPhone(MainActivity.this).equals("") && CommonUtil.getPhone(MainActivity.this).length() > 0) {
			PushManager.getInstance().bindAlias(this, CommonUtil.getPhone(MainActivity.this));
			System.out.println("绑定别名:");
		}

	}

	private static TextView tv_cart_count;

	public void checkUnReadMsg() {
		int unreadcount = IMManager.getInstance(this).getUnreadCountAll();
		if (unreadcount != 0) {
			if (unreadcount > 99) {
				tv_cart_count.setText("99+");
				tv_cart_count.setVisibility(View.VISIBLE);
			} else {
				tv_cart_count.setText(String.valueOf(unreadcount));
				tv_cart_count.setVisibility(View.VISIBLE);
				System.out.println("1234111222");
			}
		} else {
			tv_cart_count.setVisibility(View.GONE);
		}
	}

	protected void onResume() {
		super.onResume();
		imManager = IMManager.getInstance(getApplicationContext());
		checkUnReadMsg();
	}

	@Override
	public void onDownloadAttachedProgress(String arg0, String arg1, int arg2, int arg3) {
		
	}

	@Override
	// 收到IM消息
	public void onReceiveMessage(List msg) {
		List<ChatMessage> messages = msg;
		Log.i(TAG, "onReceiveMessage" + " msg size : " + msg.size());
		if (handler.hasMessages(406)) {
			handler.removeMessages(406);
		}
		Message message = handler.obtainMessage();
		message.obj = messages.get(messages.size() - 1);
		message.what = 406;
		handler.sendMessage(message);

	}

	@Override
	public void onSendMsgRespone(ChatMessage arg0) {
		
	}

	@Override
	public void onCreateConversation(ConversationInfo arg0) {
		android.os.Message message = handler.obtainMessage();
		message.what = 3;
		message.obj = arg0;
		handler.sendMessage(message);
	}

	@Override
	public void onDeleteConversation(ConversationInfo arg0) {
		
	}

	@Override
	public void onUpdateConversation(ConversationInfo arg0) {
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		sendBroadcast(intent);
		android.os.Message msgg = new android.os.Message();
		msgg.what = 20;
		handler.sendMessage(msgg);
	}

	/**
	 * 判断当前界面是否在消息界面
	 * */
	public static boolean isMessageActivity(Context context) {
		String resumeClassName;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
		ComponentName component = cinfo.topActivity;
		resumeClassName = component.getClassName();
		System.out.println("当前获取焦点的Activity class name ：" + resumeClassName);
		return !TextUtils.isEmpty(resumeClassName)
				&& resumeClassName.equals("com.zaldelio.dianxesj.chat.XiaoxiActivity");
	}

	// 重新登录
	private void launch() {
		loginTask = new LoginTask(this, true);
		loginTask.execute();
	}

	private LoginTask loginTask = null;

	private class LoginTask extends LoadViewTask {
		public LoginTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return httpData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loginTask = null;
			String mString = (String) result;// 服务器返回的字符串
			if (mString != null) {
				try {
					JSONObject jsonObject = new JSONObject(mString);
					// 解析数据，登录成功则保存店铺信息
					if ("0000".equals(jsonObject.getString("code"))) {
						String mJsonData = jsonObject.getString("data");
						JSONObject mJson = new JSONObject(mJsonData);
						CommonUtil.setAddress(MainActivity.this, mJson.getString("address"));
						CommonUtil.setSname(MainActivity.this, mJson.getString("name"));
						CommonUtil.setLname(MainActivity.this, mJson.getString("contacts"));
						CommonUtil.setSstate(MainActivity.this, mJson.getString("state"));
						CommonUtil.setPhone(MainActivity.this, mJson.getString("phone"));
						CommonUtil.setSid(MainActivity.this, mJson.getString("id"));
						CommonUtil.setPhoto(MainActivity.this, mJson.getString("photo"));
						CommonUtil.setKcs(MainActivity.this, mJson.getString("islock_stock"));
						CommonUtil.setTime(MainActivity.this, mJson.getString("open_time"),
								mJson.getString("close_time"));
						CommonUtil.setYoufei(MainActivity.this, mJson.getString("limit"), mJson.getString("fare"));
						System.out.println("  tester  " + CommonUtil.getAddress(MainActivity.this) + "=="
								+ CommonUtil.getSname(MainActivity.this) + "=="
								+ CommonUtil.getPhone(MainActivity.this));
						// 登录时如果店铺的状态是限制营业的，清除密码并回到登录界面
						if ("3".equals(mJson.getString("state"))) {
							Toast.makeText(MainActivity.this, "您已被限制营业,请联系客服", Toast.LENGTH_SHORT).show();
							CommonUtil.setPwd(MainActivity.this, "");
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							return;
						}
						String IM_flag = mJson.getString("IM");
						if (!"{}".equals(IM_flag)) {
							JSONObject object = new JSONObject(mJson.getString("IM"));
							final String token = object.getString("loginToken");
							CommonUtil.setLoginToken(MainActivity.this, object.getString("loginToken"));
							Thread th = new Thread(new Runnable() {

								@Override
								public void run() {
									UCSManager.connect(token, new ILoginListener() {

										@Override
										public void onLogin(UcsReason reason) {
											if (reason.getReason() == 300107) {
												System.out.println("12315465498t4guiw9eh8484984849");
											}
										}
									});
								}
							});
							th.start();

						}

						System.out.println("tester   登陆成功 ");

					} else if ("0002".equals(jsonObject.getString("code"))) {
						Toast.makeText(MainActivity.this, "您已被限制营业,请联系客服", Toast.LENGTH_SHORT).show();
						CommonUtil.setPwd(MainActivity.this, "");
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						finish();

					} else {
						Toast.makeText(MainActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						CommonUtil.setPwd(MainActivity.this, "");
						Intent intent = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

		}
	}

	// Post登录数据，返回服务器结果
	private String httpData() {
		userMap = new HashMap<String, String>();
		userMap.put("phone", CommonUtil.getPhone(MainActivity.this));
		userMap.put("password", CommonUtil.getPwd(MainActivity.this));
		HttpGetJsonData mGetJsonData = new HttpGetJsonData(this, userMap, "https://api.store.example/api/store/login");
		String httpResultString = mGetJsonData.mHttpPostData();
		return httpResultString;
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("zzzxxxccc")) {
				checkUnReadMsg();
			}
		}
	};
}
