/*
 * Checks MainActivity with a saved login: the five tab labels, the 我 tab rows opening their
 * screens, and incoming chat messages raising a badge and a notification. It also checks the
 * serves tab confirming a delivery and the double-back exit. setUp saves a login before each test,
 * so MainActivity stays open instead of redirecting to login. Tabs are switched through the static
 * MainActivity.setcurrTab, and server-loaded content is awaited with TestSupport.waitFor.
 */
package com.zaldelio.dianxesj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.dianxesj.me.spkgl.SsspActivity;
import com.zaldelio.dianxesj.me.wdtx.DpxxActivity;
import com.zaldelio.dianxesj.me.wdtx.KcsActivity;
import com.zaldelio.dianxesj.me.wdtx.MmxgActivity;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.SingleChat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs, the chat badge and notification. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainTabsTest {

	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Texts visible in the fragment area, which holds the current tab's content.
	 */
	private List<String> screen() {
		return TestSupport.texts(main.findViewById(R.id.real_fragment));
	}

	/** The badge of the 聊天 tab. */
	private TextView badge() {
		List<View> found = new ArrayList<View>();
		// Finds the tab label by its text, then goes up two parents to the tab's own layout, where
		// the count badge sits. This depends on the tab layout keeping that nesting.
		main.findViewById(R.id.tabhost).findViewsWithText((ArrayList<View>) found, "聊天", View.FIND_VIEWS_WITH_TEXT);
		return (TextView) ((View) found.get(0).getParent().getParent()).findViewById(R.id.tv_cart_count);
	}

	/**
	 * Hands messages straight to IMManager as if they came over the network, numbered from 0 so
	 * their contents differ.
	 */
	private void receive(String from, int count) {
		for (int i = 0; i < count; i++) {
			ChatMessage message = new SingleChat();
			message.setSenderId(from);
			message.setContent("在吗 " + i);
			IMManager.getInstance(main).receiveMessage(message);
		}
	}

	@Test
	public void savedLoginShowsTabsAndMeRowsOpenScreens() {
		List<String> tabs = TestSupport.texts(main.findViewById(R.id.tabhost));
		for (String tab : new String[] { "订单", "服务", "聊天", "收入", "我" }) {
			assertTrue(tab, tabs.contains(tab));
		}
		// The order tab loads first and fills from the server; this text appearing marks it
		// loaded.
		TestSupport.waitFor(() -> screen().contains("拒绝订单"));
		MainActivity.setcurrTab("me");
		TestSupport.waitFor(() -> screen().contains(TestSupport.PHONE));
		assertTrue(screen().contains("小二便利店"));
		int[] rows = { R.id.rl_me_dpxx, R.id.rl_me_sssp, R.id.rl_me_kcs, R.id.rl_me_mmxg };
		Class<?>[] screens = { DpxxActivity.class, SsspActivity.class, KcsActivity.class, MmxgActivity.class };
		// Rows and screens are paired by index. Each tap must start exactly the matching activity,
		// read off with getNextStartedActivity.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void incomingMessageNotifiesSetsBadgeAndListsConversation() {
		TextView badge = badge();
		// No unread messages yet, so the badge starts hidden.
		assertEquals(View.GONE, badge.getVisibility());
		receive("13700000001", 1);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the notification the app posts for chat; it is checked again after
		// NotificationActivity opens.
		assertTrue(shadowOf(nm).getNotification(1) != null);

		MainActivity.setcurrTab("chat");
		TestSupport.waitFor(() -> screen().contains("13700000001"));
		assertTrue(screen().contains("在吗 0"));

		// Together with the first message this makes 101 unread, over the 99 the badge can show,
		// so it reads 99+.
		receive("13700000002", 100);
		TestSupport.waitFor(() -> "99+".equals(badge.getText().toString()));
		// Hiding the badge by hand and sending this broadcast action shows that the action alone
		// makes MainActivity show the badge again.
		badge.setVisibility(View.GONE);
		main.sendBroadcast(new Intent("zzzxxxccc"));
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);

		// 点击通知打开的界面取消通知
		Robolectric.buildActivity(NotificationActivity.class).setup();
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void servesTabConfirmsDelivery() {
		MainActivity.setcurrTab("serves");
		TestSupport.waitFor(() -> main.findViewById(R.id.lv_serves) != null);
		ListView lv = (ListView) main.findViewById(R.id.lv_serves);
		// The server returns three deliveries for this store.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
		// A fresh row view from the adapter. Later checks build another one, because the list is
		// never laid out here.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_service_kuaidi_lv_queren).getVisibility());
		String phone = ((TextView) row.findViewById(R.id.tv_service_kuaidi_lv_phone)).getText().toString();

		row.findViewById(R.id.tv_service_kuaidi_lv_lianxi).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button of the contact dialog dials the phone shown in the row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("tel:" + phone, shadowOf(main).getNextStartedActivity().getDataString());

		// Confirming sends the delivery to the server. Afterwards the rebuilt row hides the
		// confirm button and shows a delivery time.
		row.findViewById(R.id.tv_service_kuaidi_lv_queren).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_service_kuaidi_lv_queren)
				.getVisibility() == View.GONE);
		assertFalse(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_service_kuaidi_lv_songda_date))
				.getText().toString().isEmpty());
	}

	@Test
	public void twoBacksWithinTwoSecondsExit() {
		// The first back only shows a toast; a second back soon after finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
