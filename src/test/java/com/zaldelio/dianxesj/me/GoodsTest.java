/*
 * Drives the goods screens against the shared API server. The tests cover category and status
 * filters, paging, row badges, the detail editor and its child dialogs, and search with a camera
 * barcode scan. They also cover adding custom goods through the category wheels. Child activities
 * are started from the intents their parents record, and their results are handed back with
 * result(). Server-side effects are checked through SERVER.goods and SERVER.goodsList. settle()
 * and waitFor cover the background requests, whose replies reach the UI only when the main looper
 * runs.
 */
package com.zaldelio.dianxesj.me;

import static com.zaldelio.dianxesj.TestSupport.SERVER;
import static com.zaldelio.dianxesj.TestSupport.startNext;
import static com.zaldelio.dianxesj.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.TestSupport;
import com.zaldelio.dianxesj.me.spkgl.BdssspActivity;
import com.zaldelio.dianxesj.me.spkgl.DialogActivity;
import com.zaldelio.dianxesj.me.spkgl.SsspActivity;
import com.zaldelio.dianxesj.me.spkgl.Ssspadapter;
import com.zaldelio.dianxesj.me.spkgl.XgkcActivity;
import com.zaldelio.dianxesj.smewm.MipcaActivityCapture;
import com.zaldelio.dianxesj.view.huadongview.LoopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Goods list, detail, search with barcode scan, custom goods. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsTest {

	/** SsspActivity as the 我 tab opens it, once its categories have loaded. */
	private static SsspActivity open() {
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
		SsspActivity a = Robolectric.buildActivity(SsspActivity.class).setup().get();
		// The category spinner gets an adapter only when categories come back, which marks the
		// screen ready.
		waitFor(() -> ((Spinner) a.findViewById(R.id.sp_sssp_fl)).getAdapter() != null);
		return a;
	}

	private static SsspActivity open(int category, String first) {
		SsspActivity a = open();
		((Spinner) a.findViewById(R.id.sp_sssp_fl)).setSelection(category);
		// Waits until the first row is the expected item, so the list shown belongs to the chosen
		// category and not the previous load.
		waitFor(() -> !names(a).isEmpty() && names(a).get(0).equals(first));
		return a;
	}

	private static ListView list(SsspActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_sssp)).getRefreshableView();
	}

	private static Ssspadapter rows(SsspActivity a) {
		// The pull-to-refresh list wraps the adapter with header and footer views, so the goods
		// adapter sits inside HeaderViewListAdapter.
		return (Ssspadapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(SsspActivity a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(a).getCount(); i++) {
			names.add(rows(a).getItem(i).getGoods_name());
		}
		return names;
	}

	private static View row(SsspActivity a, int i) {
		// Builds a detached row view; the list is never laid out in these tests.
		return rows(a).getView(i, null, list(a));
	}

	/** Waits until the background tasks started so far have run and posted their results. */
	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after tasks
		// already queued with execute() have finished. Idling the looper then delivers their
		// posted results.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pull(SsspActivity a, boolean up) {
		PullToRefreshListView lv = a.findViewById(R.id.lv_sssp);
		// Calls the refresh listener directly, because no pull gesture is simulated.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(lv, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(lv);
		} else {
			l.onPullDownToRefresh(lv);
		}
	}

	private static SpxqActivity tap(SsspActivity a, int i) {
		row(a, i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row tap starts the detail activity, which is then built from that intent.
		return startNext(a, SpxqActivity.class);
	}

	/** Hands the finished child's result to its parent, as Android does. */
	private static void result(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// Uses the child's own intent as the request, so the parent's onActivityResult sees the
		// result code and data the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Creates the preview surface (Robolectric doesn't) and returns the camera then previewing. */
	private static Camera camera(MipcaActivityCapture c) {
		SurfaceView sv = c.findViewById(R.id.sv_capture);
		// Robolectric never creates the surface, so each registered callback is told it exists,
		// which makes the activity open its camera preview.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(c, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		return camera;
	}

	/** An NV21 preview frame showing the text as a CODE_128 barcode (null text: a blank frame). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size s = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luminance plane followed by a half-size chroma plane. A 4 by 2
		// preview, for example, takes 12 bytes, the first 8 of them luminance.
		byte[] nv21 = new byte[s.width * s.height * 3 / 2];
		BitMatrix m = text == null ? new BitMatrix(s.width, s.height)
				: new Code128Writer().encode(text, BarcodeFormat.CODE_128, s.width, s.height);
		for (int i = 0; i < s.width * s.height; i++) {
			// Row-major walk: x is i modulo the width and y is i divided by the width. Barcode
			// modules become 0 (black), everything else 255 (white), and chroma stays 0.
			nv21[i] = (byte) (m.get(i % s.width, i / s.width) ? 0 : 255);
		}
		return nv21;
	}

	@Test
	public void goodsListFiltersPagesAndShowsBadges() {
		SsspActivity a = open();
		Spinner fl = a.findViewById(R.id.sp_sssp_fl), zt = a.findViewById(R.id.sp_sssp_zt);
		List<Object> categories = new ArrayList<Object>();
		for (int i = 0; i < fl.getCount(); i++) {
			categories.add(fl.getItemAtPosition(i));
		}
		// The four categories the server returns, in spinner order.
		assertEquals(Arrays.asList("饮料", "零食", "日用品", "水果"), categories);
		fl.setSelection(3);
		zt.setSelection(1);
		// Category index 3 with the second status shows just these three goods.
		waitFor(() -> names(a).equals(Arrays.asList("橙子", "车厘子", "猕猴桃")));
		fl.setSelection(0);
		zt.setSelection(0);
		// The first page holds 60 goods.
		waitFor(() -> names(a).size() == 60 && names(a).get(0).equals("可乐 250ml"));
		// Lets the filter reloads finish first, so the pull-up appends to the final list instead
		// of racing with it.
		settle();
		pull(a, true);
		// The second page adds the last five goods, 65 in all.
		waitFor(() -> names(a).size() == 65 && names(a).get(64).equals("天然苏打水 2L"));
		pull(a, true);
		// Pulling past the last page sends no load and only shows this toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// goods 1 plain, 3 on offer, 5 on offer and out of stock, 20 out of stock
		int[][] badges = {{0, View.GONE, View.GONE}, {2, View.GONE, View.VISIBLE}, {4, View.VISIBLE, View.GONE},
				{19, View.VISIBLE, View.GONE}};
		// Each row gives position, then the visibility of iv_sssp_sx and of iv_sssp_tj.
		for (int[] b : badges) {
			View row = row(a, b[0]);
			assertEquals(b[1], row.findViewById(R.id.iv_sssp_sx).getVisibility());
			assertEquals(b[2], row.findViewById(R.id.iv_sssp_tj).getVisibility());
		}
		rows(a).getItem(0).setStock("");// a stock the server left empty is not out of stock
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.iv_sssp_sx).getVisibility());
		SpxqActivity d = tap(a, 2);
		assertEquals("可乐 500ml", text(d, R.id.tv_spxq_name));
		// Opened from the list, the detail screen hides its scan row.
		assertEquals(View.GONE, d.findViewById(R.id.rl_spxq_saomiao).getVisibility());
		fl.setSelection(1);// after paging, another category starts again from page 1
		waitFor(() -> names(a).equals(Arrays.asList("苏打饼干", "巧克力饼干", "薯片", "奶糖", "开心果")));
	}

	@Test
	public void goodsDetailEditsStockFlagsAndPricesThenDelists() {
		SsspActivity a = open(2, "抽纸");
		// The detail screen passes the stock editor's result straight back into its own stock
		// field.
		SpxqActivity d = tap(a, 0);// goods 71, recommended
		click(d, R.id.rl_spxq_kucun);
		XgkcActivity k = startNext(d, XgkcActivity.class);
		set(k, R.id.ed_xgkc_kucun, "88");
		click(k, R.id.btn_xgkc_qd);
		result(d, k);
		assertEquals("88", text(d, R.id.tv_spxq_kucun));

		click(d, R.id.iv_spxq_gd);
		DialogTJActivity t = startNext(d, DialogTJActivity.class);
		// Goods 71 is recommended, so the flags dialog opens with that box ticked.
		assertTrue(((CheckBox) t.findViewById(R.id.cb_tj_tuijian)).isChecked());
		set(t, R.id.ed_tj_jiage, "6.5");
		// Turns the offer on and the recommendation off, with 6.5 as the offer price. The server
		// stores these as True, False and 6.50.
		click(t, R.id.cb_tj_tejia);
		click(t, R.id.cb_tj_tuijian);
		click(t, R.id.btn_tj_qd);
		waitFor(t::isFinishing);
		result(d, t);
		Map<String, Object> g = SERVER.goods("71");
		assertEquals(Arrays.asList("True", "False", "6.50"), Arrays.asList(g.get("is_offer"), g.get("is_propose"), g.get("price")));
		// The detail price field shows the price as typed, not in the server's two-decimal form.
		assertEquals("6.5", text(d, R.id.ed_spxq_shoujia));
		set(d, R.id.ed_spxq_jinjia, "3");

		// Saving sends stock, price and the newly typed cost; the server formats both prices with
		// two decimals.
		click(d, R.id.btn_spxq);
		waitFor(d::isFinishing);
		result(a, d);
		assertEquals(Arrays.asList("88", "6.50", "3.00"), Arrays.asList(g.get("stock"), g.get("price"), g.get("old_price")));
		List<String> row = TestSupport.texts(row(a, 0));
		// Text positions follow the row layout: 2 and 3 are the two prices, 7 is the stock. The
		// prices drop their trailing zeros.
		assertEquals(Arrays.asList("￥6.5", "￥3"), row.subList(2, 4));
		assertEquals("88", row.get(7));

		SpxqActivity d2 = tap(a, 1);// goods 72
		click(d2, R.id.tv_spxq_fanhui);
		assertTrue(d2.isFinishing());
		// The back text closes the detail with result code 1.
		assertEquals(1, shadowOf(d2).getResultCode());

		SpxqActivity d3 = tap(a, 1);
		click(d3, R.id.iv_spxq_gd);
		DialogTJActivity t3 = startNext(d3, DialogTJActivity.class);
		// Delisting sets state 2 on the server and closes the detail screen as well.
		click(t3, R.id.btn_tj_xiajia);
		waitFor(t3::isFinishing);
		result(d3, t3);
		assertTrue(d3.isFinishing());
		assertEquals("2", SERVER.goods("72").get("state"));
	}

	@Test
	public void searchOpensDetailInScanModeAndScannedBarcodeReachesStore() throws Exception {
		SsspActivity a = open();
		click(a, R.id.btn_sssp_ss);
		BdssspActivity s = startNext(a, BdssspActivity.class);
		set(s, R.id.ed_bdsssp_name, "饼干");
		click(s, R.id.btn_bdsssp_ss);
		ListView lv = s.findViewById(R.id.lv_bdsssp);
		// Searching 饼干 returns two goods; the second is opened.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("巧克力饼干", ((TextView) row.findViewById(R.id.tv_sssp_name)).getText().toString());
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SpxqActivity d = startNext(s, SpxqActivity.class);
		// Opened from search, the detail screen shows the scan row the list view hides.
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_spxq_saomiao).getVisibility());

		click(d, R.id.rl_spxq_saomiao);
		MipcaActivityCapture c = startNext(d, MipcaActivityCapture.class);
		Camera camera = camera(c);
		// One frame carrying the barcode is enough for the capture activity to decode it and
		// finish with the code as its result.
		shadowOf(camera).invokePreviewCallback(frame(camera, "6920000001067"));
		// The returned code goes to the detail screen, which shows it in a confirmation dialog.
		result(d, c);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("6920000001067", ((TextView) dialog.findViewById(R.id.tv_custom_dialog_message)).getText().toString());
		// The detail screen then finishes, and the server holds the scanned code as goods 67's
		// barcode.
		dialog.findViewById(R.id.bt_custom_dialog_negative).performClick();
		waitFor(d::isFinishing);
		assertEquals("6920000001067", SERVER.goods("67").get("barcode"));
	}

	private static void move(LoopView wheel, int index) {
		// setValueInternal with notify true fires OnValueChangeListener the way a user scroll
		// does. The public setValue passes false and would not fire it.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, wheel, "setValueInternal",
				ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
	}

	@Test
	public void customGoodsTakesCategoryFromWheelsAndIsAdded() {
		SsspActivity a = open(3, "苹果");
		click(a, R.id.iv_sssp_gd);
		DialogActivity g = startNext(a, DialogActivity.class);
		click(g, R.id.tv_zdy_fenlei);
		ZdyAddDialogActivity z = startNext(g, ZdyAddDialogActivity.class);
		RelativeLayout dl = z.findViewById(R.id.rl_dialog_dalei), xl = z.findViewById(R.id.rl_dialog_xiaolei);
		// The wheels are added only once the categories arrive from the server.
		waitFor(() -> dl.getChildCount() == 1);
		assertArrayEquals(new String[] {"饮料", "零食", "日用品", "水果"}, ((LoopView) dl.getChildAt(0)).getDisplayedValues());
		assertArrayEquals(new String[] {"碳酸饮料", "果汁", "饮用水"}, ((LoopView) xl.getChildAt(0)).getDisplayedValues());
		move((LoopView) xl.getChildAt(0), 2);
		// 水果 has two sub-categories: the picked 饮用水 position falls back to the last one
		move((LoopView) dl.getChildAt(0), 3);
		// setItems clamped the sub wheel from position 2 to 1, so 进口水果 is the one confirmed below.
		assertArrayEquals(new String[] {"时令水果", "进口水果"}, ((LoopView) xl.getChildAt(0)).getDisplayedValues());
		click(z, R.id.tv_dialog_songhuo_qd);
		result(g, z);
		assertEquals("水果 进口水果", text(g, R.id.tv_zdy_fenlei));

		set(g, R.id.ed_zdy_name, "自制果盘");
		set(g, R.id.ed_zdy_price, "12.5");
		click(g, R.id.btn_zdy_qd);
		waitFor(g::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> added = null;
		// Keeps the last goods with this name, so the check reads the one just added.
		for (Map<String, Object> x : SERVER.goodsList()) {
			added = "自制果盘".equals(x.get("goods_name")) ? x : added;
		}
		assertEquals(Arrays.asList("4", "42", "12.50"), Arrays.asList(added.get("cate"), added.get("cate1"), added.get("price")));
		// A pull-down reloads from page 1, so the new goods show up in the list.
		pull(a, false);
		waitFor(() -> names(a).contains("自制果盘"));
	}

	/** Without categories the picker shows no wheel and confirming returns nothing. */
	@Test
	public void categoryPickerWithoutCategoriesReturnsNothing() {
		SsspActivity a = open();
		click(a, R.id.iv_sssp_gd);
		DialogActivity g = startNext(a, DialogActivity.class);
		click(g, R.id.tv_zdy_fenlei);
		// Offline only from here: the goods screens were opened while online, but the picker's
		// category request fails.
		TestSupport.offline();
		try {
			ZdyAddDialogActivity z = startNext(g, ZdyAddDialogActivity.class);
			// Lets the failed request finish, so the empty wheel area reflects its outcome and not
			// a pending load.
			settle();
			assertEquals(0, ((RelativeLayout) z.findViewById(R.id.rl_dialog_dalei)).getChildCount());
			click(z, R.id.tv_dialog_songhuo_qd);
			// With no categories, confirming keeps the picker open and returns no result.
			assertFalse(z.isFinishing());
		} finally {
			TestSupport.online();
		}
	}

	@Test
	public void editorsKeepOldValuesOnBackAndRefuseIncompleteGoods() throws Exception {
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
		// Starts the stock editor with an old stock of 17.
		Intent stock = new Intent(RuntimeEnvironment.getApplication(), XgkcActivity.class).putExtra("kucun", 17);
		XgkcActivity k = Robolectric.buildActivity(XgkcActivity.class, stock).setup().get();
		set(k, R.id.ed_xgkc_kucun, "20");
		k.onBackPressed();
		// Back discards the typed 20 and returns the old stock as the result code.
		assertEquals(17, shadowOf(k).getResultCode());

		// a frame without a barcode keeps scanning; back returns nothing
		MipcaActivityCapture c = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		Camera camera = camera(c);
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(c.isFinishing());
		c.onBackPressed();
		// Back after a frame with no barcode ends the capture with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());

		// no category picked: the stand-in refuses, the dialog stays
		DialogActivity g = Robolectric.buildActivity(DialogActivity.class).setup().get();
		set(g, R.id.ed_zdy_name, "无分类商品");
		set(g, R.id.ed_zdy_price, "1");
		click(g, R.id.btn_zdy_qd);
		waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(g.isFinishing());
	}
}
