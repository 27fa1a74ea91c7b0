package com.zaldelio.dianxesj.order;

import static com.zaldelio.dianxesj.TestSupport.SERVER;
import static com.zaldelio.dianxesj.TestSupport.startNext;
import static com.zaldelio.dianxesj.TestSupport.texts;
import static com.zaldelio.dianxesj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ConversationInfo;
import com.yzxtcp.UCSManager;
import com.zaldelio.dianxesj.MainActivity;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.TestSupport;
import com.zaldelio.dianxesj.activity.OrderXqActivity;
import com.zaldelio.dianxesj.adapter.HintAdapter;
import com.zaldelio.dianxesj.adapter.OrderAdapter;
import com.zaldelio.dianxesj.bluetooth.PrintDataActivity;
import com.zaldelio.dianxesj.common.CommonUtil;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The orders tab from MainActivity with a saved login, its lists, the detail, printing, notices. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrdersTest {

	private static final String NO = "202612170";
	private MainActivity main;

	@Before
	public void setUp() {
		OrderXqActivity.mService = null;
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void ordersTabShowsStoreStatesAndHints() {
		waitFor(() -> main.findViewById(R.id.order_tabhost) != null);
		assertEquals("小二便利店", text(main, R.id.tv_order_title));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(R.id.order_tabhost);
		// Robolectric's TabHost keeps the tab labels as its own last children
		assertTrue(texts(tabs).toString().endsWith(", 待发货, 配送中, 已配送, 已完成, 已拒绝]"));
		// each tab's first row is of its state (addresses end in 100 + the order's number)
		String[] tags = { "dfh", "psz", "yps", "ywc", "yjj" }, states = { "1", "2", "7", "3", "4" },
				firstRows = { "拒绝订单, 我已发货", "126室", "128室", "131室", "133室" };
		for (int i = 0; i < 5; i++) {
			String row = texts(tab(tags[i], states[i]).getView(0, null, list())).toString();
			assertTrue(row, row.contains(firstRows[i]));
		}
		main.findViewById(R.id.rl_order_tishi).performClick();
		startNext(main, HintActivity.class);
	}

	private OrderAdapter tab(String tag, final String state) {
		waitFor(() -> main.findViewById(R.id.order_tabhost) != null);
		((FragmentTabHost) main.findViewById(R.id.order_tabhost)).setCurrentTabByTag(tag);
		waitFor(() -> list() != null && rows().getCount() > 0 && state.equals(rows().getItem(0).getState()));
		return rows();
	}

	private PullToRefreshListView list() {
		return (PullToRefreshListView) main.findViewById(R.id.lv_order_state);
	}

	private OrderAdapter rows() {
		return adapter(list());
	}

	@SuppressWarnings("unchecked")
	private static <T> T adapter(PullToRefreshListView lv) {
		ListAdapter a = lv.getRefreshableView().getAdapter();
		return (T) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private int index(String no) {
		for (int i = 0; i < rows().getCount(); i++) {
			if (no.equals(rows().getItem(i).getOrder_no())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a view of the order's row as the list shows it and lets the screen react. */
	private void click(String no, int id) {
		rows().getView(index(no), null, list()).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(Object root, int id) {
		return root instanceof Dialog ? ((Dialog) root).findViewById(id)
				: root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	private static String text(Object root, int id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	private void waitForIm(final String buyer, final String text) {
		waitFor(() -> {
			for (ConversationInfo c : IMManager.getInstance(main).getConversationList()) {
				if (c.getTargetId().equals(buyer) && c.getLastMsg().equals(text)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The refresh listener the list calls when pulled. */
	private static OnRefreshListener2<ListView> pull(PullToRefreshListView lv) {
		return ReflectionHelpers.getField(lv, "mOnRefreshListener2");
	}

	@Test
	public void waitingOrdersPageRefuseShipAndOpen() {
		assertEquals(10, tab("dfh", "1").getCount());
		final PullToRefreshListView lv = list();
		OnRefreshListener2<ListView> refresh = pull(lv);
		refresh.onPullUpToRefresh(lv);
		waitFor(() -> rows().getCount() == 20);
		assertTrue(rows().getItem(10).getOrder_no().compareTo(rows().getItem(9).getOrder_no()) < 0);
		while (ShadowToast.shownToastCount() == 0) {
			final int before = rows().getCount();
			refresh.onPullUpToRefresh(lv);
			waitFor(() -> rows().getCount() > before || ShadowToast.shownToastCount() > 0);
		}
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		refresh.onPullDownToRefresh(lv);
		waitFor(() -> rows().getCount() == 10);
		waitFor(() -> UCSManager.getToken() != null);

		click(NO + "0023", R.id.tv_order_lv_item_lianxi);
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.ed_dialog_content)).setText("商品已售完");
		reason.findViewById(R.id.bt_dialog_content_qd).performClick();
		waitFor(() -> index(NO + "0023") < 0);
		assertEquals("4", SERVER.order(NO + "0023").get("state"));
		assertEquals("商品已售完", SERVER.order(NO + "0023").get("reason"));
		waitForIm("13700000003", "很抱歉，您的订单已被拒绝。");

		click(NO + "0022", R.id.tv_order_lv_item_songda);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		waitFor(() -> index(NO + "0022") < 0);
		assertEquals("2", SERVER.order(NO + "0022").get("state"));
		waitForIm("13700000002", "您的订单已经接收，正在配送中。");

		String first = rows().getItem(0).getOrder_no();
		click(first, R.id.order_all_llt);
		assertEquals(first, text(startNext(main, OrderXqActivity.class), R.id.tv_order_xq_order_hao));
	}

	/** Shipping a page-1 order after a pull-up keeps every other row of both pages. */
	@Test
	public void shippingAfterPullUpKeepsTheOtherRows() {
		tab("dfh", "1");
		final PullToRefreshListView lv = list();
		pull(lv).onPullUpToRefresh(lv);
		waitFor(() -> rows().getCount() == 20);
		List<String> others = shownOrders();
		final String shipped = NO + "0020";
		assertTrue(others.indexOf(shipped) < 10 && others.remove(shipped));
		click(shipped, R.id.tv_order_lv_item_songda);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		waitFor(() -> "2".equals(SERVER.order(shipped).get("state")) && index(shipped) < 0);
		assertEquals(others, shownOrders());
	}

	/** The notice goes to the buyer of the order shipped, though another order was tapped since. */
	@Test
	public void shippingNoticeGoesToTheShippedOrdersBuyer() {
		tab("dfh", "1");
		waitFor(() -> UCSManager.getToken() != null);
		click(NO + "0021", R.id.tv_order_lv_item_songda);
		Dialog ship = ShadowDialog.getLatestDialog();
		click(NO + "0019", R.id.order_all_llt);
		ship.findViewById(R.id.bt_dialog_qd).performClick();
		waitFor(() -> index(NO + "0021") < 0);
		waitForIm((String) SERVER.order(NO + "0021").get("phone"), "您的订单已经接收，正在配送中。");
	}

	/** With the first pages lost, pulling up any list or the notices says there is no more. */
	@Test
	public void pullUpAfterAFailedFirstLoadSaysNoMore() {
		TestSupport.offline();
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> main.findViewById(R.id.order_tabhost) != null);
			for (String tag : new String[] { "dfh", "psz", "yps", "ywc", "yjj" }) {
				((FragmentTabHost) main.findViewById(R.id.order_tabhost)).setCurrentTabByTag(tag);
				shadowOf(Looper.getMainLooper()).idle();
				ShadowToast.reset();
				pull(list()).onPullUpToRefresh(list());
				assertEquals(tag, "没有更多数据了", ShadowToast.getTextOfLatestToast());
			}
			main.findViewById(R.id.rl_order_tishi).performClick();
			PullToRefreshListView notices = (PullToRefreshListView) startNext(main, HintActivity.class).findViewById(R.id.lv_xiaoxi);
			pull(notices).onPullUpToRefresh(notices);
			assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.online();
		}
	}

	private List<String> shownOrders() {
		List<String> nos = new ArrayList<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			nos.add(rows().getItem(i).getOrder_no());
		}
		return nos;
	}

	@Test
	public void deliveringOrdersCallBuyerAndDeliver() {
		tab("psz", "2");
		waitFor(() -> UCSManager.getToken() != null);
		click(NO + "0024", R.id.tv_order_lv_item_lianxi);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("15900000024", text(call, R.id.tv_dialog_title));
		call.findViewById(R.id.bt_dialog_qd).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:15900000024", dial.getAction() + " " + dial.getDataString());

		click(NO + "0024", R.id.tv_order_lv_item_songda);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_qd).performClick();
		waitFor(() -> index(NO + "0024") < 0);
		assertEquals("7", SERVER.order(NO + "0024").get("state"));
		waitForIm("13700000004", "您的订单已经配送成功，请在收到货后点击确认送达");
	}

	/** Opens the order's detail from its row in the tab. */
	private OrderXqActivity detail(String tag, String state, String no) {
		tab(tag, state);
		click(no, R.id.order_all_llt);
		return startNext(main, OrderXqActivity.class);
	}

	@Test
	public void doneListsOpenTheirDetails() {
		Activity delivered = detail("yps", "7", NO + "0028");
		assertEquals(View.GONE, delivered.findViewById(R.id.li_order_xq_pingjia).getVisibility());
		assertEquals(View.GONE, delivered.findViewById(R.id.rl_order_xq_judan).getVisibility());
		Activity unrated = detail("ywc", "3", NO + "0031");
		assertEquals(View.GONE, unrated.findViewById(R.id.li_order_xq_pingjia).getVisibility());
		Activity refused = detail("yjj", "4", NO + "0033");
		assertEquals("超出配送范围", text(refused, R.id.tv_order_xq_judan_));
		assertTrue(refused.findViewById(R.id.rl_order_xq_judan).isShown());
		click(NO + "0033", R.id.tv_order_lv_item_lianxi);
		assertEquals("15900000033", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title));
	}

	@Test
	public void detailShowsOrderAndPrintsReceipt() throws Exception {
		Map<String, Object> o = SERVER.order(NO + "0029");
		OrderXqActivity xq = detail("ywc", "3", NO + "0029");
		int[] ids = { R.id.tv_order_xq_order_hao, R.id.tv_order_xq_xiadan, R.id.tv_order_xq_peisong,
				R.id.tv_order_xq_wancheng, R.id.tv_order_xq_price, R.id.tv_order_xq_sf, R.id.tv_order_xq_sname,
				R.id.tv_order_xq_sphone, R.id.tv_order_xq_saddress };
		String[] keys = { "order_no", "order_time", "picking_type", "last_time", "price", "real_money", "user_name",
				"user_phone", "address" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(o.get(keys[i]), text(xq, ids[i]));
		}
		assertEquals("送货很快，态度很好", text(xq, R.id.tv_order_xq_pingjia_content));
		assertTrue(xq.findViewById(R.id.li_order_xq_pingjia).isShown());
		ListView goods = (ListView) xq.findViewById(R.id.lv_order_xq_shangpin);
		List<?> details = (List<?>) o.get("details");
		assertEquals(details.size(), goods.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) details.get(0);
		View row = goods.getAdapter().getView(0, null, goods);
		assertEquals("[" + first.get("goods_name") + ", " + first.get("goods_spec") + ", ×" + first.get("goods_num")
				+ ", ￥" + first.get("goods_price") + "]", texts(row).toString());
		waitFor(() -> ((ImageView) row.findViewById(R.id.im_lv_order_xq_item_photo)).getDrawable() != null);

		// 蓝牙关着：选打印机
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("58打印机");
		shadowOf(bt).setBondedDevices(Collections.singleton(printer));
		shadowOf(bt).setEnabled(false);
		xq.findViewById(R.id.rl_order_xq_right).performClick();
		PrintDataActivity pick = startNext(xq, PrintDataActivity.class);
		Intent ask = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(bt).setEnabled(true);
		shadowOf(pick).receiveResult(ask, Activity.RESULT_OK, null);
		ListView printers = (ListView) pick.findViewById(R.id.lv_print_data);
		assertEquals("58打印机\n00:11:22:33:44:55", printers.getAdapter().getItem(0));
		shadowOf(printers).performItemClick(0);
		assertTrue(pick.isFinishing());
		assertEquals("58打印机 00:11:22:33:44:55", CommonUtil.getBluetoothName(pick) + " " + CommonUtil.getBluetoothAddress(pick));

		// 蓝牙开着、已存打印机：第一次点时还在连接，连上就打印
		PipedInputStream sink = new PipedInputStream(1 << 16);
		BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(socket).setOutputStream(new PipedOutputStream(sink));
		shadowOf(socket).blockConnect();
		xq.findViewById(R.id.rl_order_xq_right).performClick();
		shadowOf(socket).unblockConnect();
		waitFor(() -> "连接至58打印机".equals(ShadowToast.getTextOfLatestToast()));
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		String receipt = new String(bytes, "GB2312");
		for (String part : new String[] { "\u001D!\u0002\u001Ba\u0001订单列表 \n", "\u001D!\u0000\u001Ba\u0000小铺 " + NO + "0029\n",
				"商品            数量        金额\n" + first.get("goods_name"), "运送费：5元\n", "优惠金额：2.00\n", "合计：" + o.get("real_money") + "元\n",
				"收货地址：" + o.get("address") + "\n", "打印日期：" + CommonUtil.getCurrentTimeAll().substring(0, 10) }) {
			assertTrue(part, receipt.contains(part));
		}
		xq.findViewById(R.id.rl_order_xq_right).performClick();// 已连接：再打一张
		assertEquals(bytes.length, sink.available());
	}

	@Test
	public void unreachablePrinterIsForgotten() throws Exception {
		OrderXqActivity xq = detail("yps", "7", NO + "0027");
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		CommonUtil.setBluetoothName(xq, "旧打印机");
		CommonUtil.setBluetoothAddress(xq, "00:11:22:33:44:66");
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:66");
		printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // 打印机关着：连接失败
		xq.findViewById(R.id.rl_order_xq_right).performClick();
		waitFor(() -> "连接失败，请检查打印机是否开启".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, OrderXqActivity.mService.getState());
		assertEquals("", CommonUtil.getBluetoothName(xq) + CommonUtil.getBluetoothAddress(xq));
	}

	@Test
	public void noticesPageAndOpenOne() {
		waitFor(() -> main.findViewById(R.id.rl_order_tishi) != null);
		main.findViewById(R.id.rl_order_tishi).performClick();
		HintActivity hints = startNext(main, HintActivity.class);
		final PullToRefreshListView lv = (PullToRefreshListView) hints.findViewById(R.id.lv_xiaoxi);
		final HintAdapter notices = adapter(lv);
		waitFor(() -> notices.getCount() == 30);
		OnRefreshListener2<ListView> refresh = pull(lv);
		refresh.onPullUpToRefresh(lv);
		waitFor(() -> notices.getCount() == 35);
		refresh.onPullUpToRefresh(lv);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		View row = notices.getView(32, null, lv.getRefreshableView());
		row.findViewById(R.id.ll_xiaoxi_lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		XiaoXiInfoActivity info = startNext(hints, XiaoXiInfoActivity.class);
		assertEquals("[返回, 消息详情, " + texts(row).get(0) + ", " + texts(row).get(1) + "]",
				texts(info.getWindow().getDecorView()).toString());
		assertTrue(texts(row).get(0).startsWith("平台公告第3期"));
	}
}
