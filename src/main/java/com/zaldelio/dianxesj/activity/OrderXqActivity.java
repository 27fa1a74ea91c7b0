/*
 * Shows one order, received as the serializable "order" extra, by filling text views, rating bars
 * and an item list from it. Clicking rlLiaotian prints a receipt on a Bluetooth printer. The
 * static mService is shared by every instance. If Bluetooth is off or no printer name is saved,
 * the order goes to PrintDataActivity instead. Otherwise the click connects to the saved address
 * when no service exists yet, then writes GB2312 text lines through sendMessage. mHandler receives
 * PrintDataService callbacks, dismisses the progress dialog, and on failure clears the saved
 * printer.
 */
package com.zaldelio.dianxesj.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.adapter.OrderXqAdapter;
import com.zaldelio.dianxesj.bluetooth.PrintDataActivity;
import com.zaldelio.dianxesj.bluetooth.PrintDataService;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.BluetoothPrintFormatUtil;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.PicFromPrintUtils;
import com.zaldelio.dianxesj.entity.Detail;
import com.zaldelio.dianxesj.entity.Order;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderXqActivity extends BaseActivity {

	/**
	 * Item lines of the order, shown through orderXqAdapter.
	 */
	private List<Detail> details;

	private TextView tvOrder_no, tvXd, tvYy, tvWc, tvBz, tvPrice, tvYf, tvYh,
			tvReal, tvSname, tvSphone, tvSaddress, tvJd, tvLiaotian;

	private ListView lv;

	private RelativeLayout rlJd, rlLiaotian;

	// 评价
	private LinearLayout liPj;

	private RatingBar rbFw, rbPs;

	private TextView tvPj, tvZfZh, tvJrZfCs, tvYhZh;

	private OrderXqAdapter orderXqAdapter;

	/**
	 * Order read from the intent. It feeds both the views and the printed receipt.
	 */
	private Order order;

	/**
	 * 打印
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * 蓝牙请求码
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * 蓝牙适配器
	 */
	private BluetoothAdapter mBluetoothAdapter = null;

	// Message types sent from the PrintDataService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Key names received from the PrintDataService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Print Service Used to connect bluetooth printer
	public static PrintDataService mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_xq);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// 订单编号
		tvOrder_no = (TextView) findViewById(R.id.tv_order_xq_order_hao);
		// 下单时间
		tvXd = (TextView) findViewById(R.id.tv_order_xq_xiadan);
		// 配送时间
		tvYy = (TextView) findViewById(R.id.tv_order_xq_peisong);
		// 完成时间
		tvWc = (TextView) findViewById(R.id.tv_order_xq_wancheng);
		// 备注
		tvBz = (TextView) findViewById(R.id.tv_order_xq_beizhu);
		// 价格
		tvPrice = (TextView) findViewById(R.id.tv_order_xq_price);
		// 运费
		tvYf = (TextView) findViewById(R.id.tv_order_xq_yunfei);
		// 优惠券
		tvYh = (TextView) findViewById(R.id.tv_order_xq_youhuiquan);
		// 实付
		tvReal = (TextView) findViewById(R.id.tv_order_xq_sf);
		// 收货人姓名
		tvSname = (TextView) findViewById(R.id.tv_order_xq_sname);
		// 收货人手机号
		tvSphone = (TextView) findViewById(R.id.tv_order_xq_sphone);
		// 收货地址
		tvSaddress = (TextView) findViewById(R.id.tv_order_xq_saddress);
		// 理由详情
		tvJd = (TextView) findViewById(R.id.tv_order_xq_judan_);
		rlJd = (RelativeLayout) findViewById(R.id.rl_order_xq_judan);
		// 聊天标识
		tvLiaotian = (TextView) findViewById(R.id.tv_order_xq_right);
		// ListView
		lv = (ListView) findViewById(R.id.lv_order_xq_shangpin);
		rlLiaotian = (RelativeLayout) findViewById(R.id.rl_order_xq_right);
		// 评价界面
		liPj = (LinearLayout) findViewById(R.id.li_order_xq_pingjia);
		rbFw = (RatingBar) findViewById(R.id.bar_order_xq_fuwu);
		rbPs = (RatingBar) findViewById(R.id.bar_order_xq_peisong);
		tvPj = (TextView) findViewById(R.id.tv_order_xq_pingjia_content);
		// 支付信息
		tvZfZh = (TextView) findViewById(R.id.tv_order_xq_zifu_zhanghu);
		tvJrZfCs = (TextView) findViewById(R.id.tv_order_xq_jinrizhifu_cishu);
		tvYhZh = (TextView) findViewById(R.id.tv_order_xq_yonghu_zhanghu);

		Intent intent = getIntent();
		// The launching intent must carry an Order under "order". Every view below reads from it.
		order = (Order) intent.getSerializableExtra("order");

		// The reason row is hidden when the order has no reason text.
		if (TextUtils.isEmpty(order.getReason())) {
			rlJd.setVisibility(View.GONE);
		} else {
			tvJd.setText(order.getReason());
		}
		// The rating section appears only for state "3" orders that carry an assessment. Every
		// other case hides it.
		if ("3".equals(order.getState())) {
			if (order.getmAssess() == null) {// 是否有评价
				liPj.setVisibility(View.GONE);
			} else {

				liPj.setVisibility(View.VISIBLE);

				// The ratings are set as raw progress values, so what they display depends on each
				// RatingBar's max and step.
				rbFw.setProgress(order.getmAssess().getService());
				rbPs.setProgress(order.getmAssess().getSpeed());
				tvPj.setText(order.getmAssess().getContent());

			}
		} else {
			liPj.setVisibility(View.GONE);
		}

		tvOrder_no.setText(order.getOrder_no());
		tvXd.setText(order.getOrder_time());
		tvYy.setText(order.getPicking_type());
		tvWc.setText(order.getLast_time());
		tvBz.setText(order.getRemark());
		tvPrice.setText(order.getPrice());
		tvReal.setText(order.getReal_money());
		tvSname.setText(order.getUser_name());
		tvSphone.setText(order.getUser_phone());
		tvSaddress.setText(order.getAddress());
		tvZfZh.setText(order.getUser_name());
		tvYhZh.setText(order.getUser_phone());

		// 商品清单
		details = order.getDetails();
		orderXqAdapter = new OrderXqAdapter(this, details);
		lv.setAdapter(orderXqAdapter);

		rlLiaotian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// With Bluetooth off, the saved printer name and address are cleared and the
				// service is dropped. PrintDataActivity then starts from an empty selection.
				if (!mBluetoothAdapter.isEnabled()) {

					CommonUtil.setBluetoothName(OrderXqActivity.this, "");
					CommonUtil.setBluetoothAddress(OrderXqActivity.this, "");
					System.out.println("李明  判断是否打开蓝牙的页面");

					mService = null;
					Intent intent = new Intent(OrderXqActivity.this,PrintDataActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);

				} else {

					// Creates a service and connects only when none exists and an address is
					// saved. Connection results come back through mHandler, which closes the
					// dialog that dialogShow opens.
					if (mService == null && !TextUtils.isEmpty(CommonUtil.getBluetoothAddress(OrderXqActivity.this))) {

						mService = new PrintDataService(OrderXqActivity.this,mHandler);

						BluetoothDevice device = mBluetoothAdapter
								.getRemoteDevice(CommonUtil.getBluetoothAddress(OrderXqActivity.this));
						// Attempt to connect to the device
						mService.connect(device);
						dialogShow();
					}
					// Whether to print is decided by the saved printer name, not by the connection
					// state.
					if (!TextUtils.isEmpty(CommonUtil.getBluetoothName(OrderXqActivity.this))) {


						String time = CommonUtil.getCurrentTimeAll();

						// 打印字符串
						StringBuffer sb = new StringBuffer();

						// 订单列表

						sb.append("订单列表");

						// Size and alignment calls apply to the writes that follow them. The title
						// is sent large and centred, then the body at size 0, left-aligned.
						mService.printSize(2);
						mService.printCenter();

						sendMessage(sb.toString() + " \n");
						sendMessage(" \n");
						System.out.println(sb.toString());


						StringBuffer sb1 = new StringBuffer();

						sb1.append("小铺 " +order.getOrder_no()+ "\n");
						sb1.append("- - - - - - - - - - - - - - -\n");

						mService.printSize(0);
						mService.printLeft();

						sendMessage(sb1.toString());
						System.out.println(sb1.toString());

						StringBuffer sb2 = new StringBuffer();

						//打印数据：商品名称$购买数量$价格
						LinkedHashMap<String, LinkedList<String>> menuMsgMap = new LinkedHashMap<String, LinkedList<String>>();
						LinkedList<String> menuList = new LinkedList<String>();

						// Each item becomes "name$num$price".
						// BluetoothPrintFormatUtil.printMenuMSG formats the list, which is stored
						// under a single empty-string key.
						for (int i = 0; i < order.getDetails().size(); i++) {

							menuList.add(order.getDetails().get(i).getGoods_name() + "$"
									+ order.getDetails().get(i).getGoods_num() + "$"
									+ order.getDetails().get(i).getGoods_price());

						}

						menuMsgMap.put("", menuList);
						sb2.append(BluetoothPrintFormatUtil.printMenuMSG(menuMsgMap));


						// The discount is price minus real money, computed with BigDecimal. For
						// example, "30.5" minus "28" prints "2.5". toPlainString avoids exponent
						// notation. Both values must be numeric strings, or BigDecimal throws
						// NumberFormatException.
						sb2.append("- - - - - - - - - - - - - - -\n")
						.append("运送费：" + order.getPicking_price() + "元\n")
						.append("优惠金额：" +
								new BigDecimal(order.getPrice()).subtract(
										new BigDecimal(order.getReal_money())
								).toPlainString() + "\n\n")


						.append("合计：" + order.getReal_money() + "元\n")
						.append("- - - - - - - - - - - - - - -\n")
						.append("收货地址：" + order.getAddress() + "\n")
						.append("谢谢惠顾\n")
						.append("www.shop.example\n")
						.append("打印日期：" + time + "\n\n\n\n\n\n\n").append("\n\n");
						sendMessage(sb2.toString());


						System.out.println(sb2.toString());

						 System.out.println("李明  最后的地方走了嘛" );
					} else {

						System.out.println("李明    进来了吗");
						mService = null;
						Intent intent = new Intent(OrderXqActivity.this,PrintDataActivity.class);
						System.out.println("李明  判断蓝牙名称是否为空");
						intent.putExtra("order", order);
						startActivity(intent);

					}

				}

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

	}

		// The Handler that gets information back from the PrintDataService
		private final Handler mHandler = new Handler() {// Handler

			public void handleMessage(Message msg) {

				// State-change messages are received but ignored.
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					break;
				case MESSAGE_DEVICE_NAME:

					String mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(), "连接至" + mConnectedDeviceName, Toast.LENGTH_SHORT).show();

					// Closes the dialog created by dialogShow once the service reports the
					// connected device name.
					progressDialog.dismiss();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), "连接失败，请检查打印机是否开启", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					// After a failed connection, clearing the saved printer makes the next click
					// go to PrintDataActivity.
					CommonUtil.setBluetoothName(OrderXqActivity.this, "");
					CommonUtil.setBluetoothAddress(OrderXqActivity.this, "");
					break;

				}
			}

		};

		// 字符串信息传递
		private void sendMessage(String sb) {
			// Encodes non-empty text as GB2312, falling back to the platform default charset, and
			// writes the bytes through mService. An empty string writes nothing. mService must
			// already be set.
			if (mService.getState() != PrintDataService.STATE_CONNECTED) {

				Intent serverIntent = new Intent(OrderXqActivity.this, PrintDataActivity.class);
				serverIntent.putExtra("order", order);
			}

			// Check that there's actually something to send
			if (sb.length() > 0) {

				byte[] send;
				try {
					send = sb.getBytes("GB2312");
				} catch (UnsupportedEncodingException e) {

					send = sb.getBytes();
				}
				mService.write(send);
			}
		}

		// 图片信息传递
		private void sendMessage(Bitmap bitmap) {

			// Writes a bitmap only while connected: an init command, centring, the raster bytes
			// from PicFromPrintUtils.draw2PxPoint, then a trailing command. When not connected, it
			// shows a toast instead.
			if (mService.getState() != PrintDataService.STATE_CONNECTED) {

				Toast.makeText(this, "蓝牙没有连接", Toast.LENGTH_SHORT).show();

			} else {

				byte[] cmdinit = new byte[13];
				cmdinit[8] = 0x1B;
				cmdinit[9] = 0x40;

				cmdinit[10] = 0x1B;
				cmdinit[11] = 0x33;

				mService.write(cmdinit);

				mService.printCenter();

				byte[] data = PicFromPrintUtils.draw2PxPoint(bitmap);
				mService.write(data);

				byte[] cmd = new byte[4];

				cmd[0] = 0x1D;
				cmd[1] = 0x4C;
				cmd[2] = 0x1F;

				mService.write(cmd);

			}

		}

	// 蓝牙的Dialog
	private void dialogShow() {
		// Creates a new dialog on each call. Back can cancel it but an outside touch cannot. The
		// key listener dismisses it on any key-down and consumes every key event.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.load_hint));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				return true;
			}
		});
		progressDialog.show();
	}


}
