/*
 * Drives the 收入 tab against the shared API server, whose state carries from one test to the next.
 * setUp saves a login, opens the income tab and waits for the balance to show. Each test then
 * reads the app's screen and checks it against turnover(), which fetches the figures straight from
 * the server. The tests run in name order, so the one that drains the balance to 50.00 runs after
 * the tests that still need to withdraw.
 */
package com.zaldelio.dianxesj.income;

import static com.zaldelio.dianxesj.TestSupport.startNext;
import static com.zaldelio.dianxesj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelio.dianxesj.MainActivity;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.TestSupport;
import com.zaldelio.dianxesj.income.activity.TiXianGzActivity;
import com.zaldelio.dianxesj.income.activity.TxJlActivity;
import com.zaldelio.dianxesj.income.activity.YlJlActivity;
import com.zaldelio.dianxesj.income.activity.ZdActivity;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 收入 tab: figures, 提现 and its rules, the record screens. The low-balance test runs last. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IncomeTest {

	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.setcurrTab("income");
		// The tab's views exist only after the fragment attaches, and the balance text fills only
		// when the server replies.
		waitFor(() -> main.findViewById(R.id.tv_iconme_yue) != null && balance().length() > 0);
	}

	/** An amount that is no number, or a withdrawal the network loses, withdraws nothing. */
	@Test
	public void badAmountOrLostRequestWithdrawsNothing() throws Exception {
		String before = balance();
		// An empty amount is refused locally, so the toast can be read at once.
		withdraw("");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// Everything between offline() and online() reaches no server. The finally block restores
		// it so later tests, and the server check below, still work.
		TestSupport.offline();
		try {
			withdraw("10");
			waitFor(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestSupport.online();
		}
		// The server balance must match the one shown before: neither the bad input nor the lost
		// request withdrew anything.
		assertEquals(before, turnover().getString("balance"));
	}

	@Test
	public void incomeTabWithdrawsAndListsRecords() throws Exception {
		JSONObject t = turnover();
		assertEquals(t.getString("all_money"), text(R.id.tv_iconme_zong));
		assertEquals(t.getString("count"), text(R.id.tv_icome_jinri_order));
		String before = balance();
		withdraw("10");
		waitFor(() -> !balance().equals(before));
		// BigDecimal keeps the shown scale, so for example 500.00 minus 10 gives 490.00, the
		// format the app displays.
		assertEquals(new BigDecimal(before).subtract(BigDecimal.TEN).toString(), balance());
		// The screen must match the server after the withdrawal, not just subtract locally.
		assertEquals(turnover().getString("balance"), balance());

		// Each record screen is opened from its row; the list items' toString values are what is
		// checked.
		assertTrue(rows(ZdActivity.class, R.id.rl_icome_zhangdan).toString().contains("提现  -10.00元"));
		assertTrue(rows(YlJlActivity.class, R.id.rl_iconme_yingli_jilu).get(0).contains("盈利"));
		// The first withdrawal record is the one just made and is still under review.
		assertTrue(rows(TxJlActivity.class, R.id.rl_iconme_tixian_jilu).get(0).endsWith("提现 10.00元  审核中"));
		assertTrue(rows(TiXianGzActivity.class, R.id.rl_iconme_tixian_guize).toString().contains("100元"));
		main.findViewById(R.id.rl_iconme_shuiguo_jilu).performClick();
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lowBalanceRefusesWithdrawal() throws Exception {
		String before = balance();
		// Withdrawing the whole balance is refused before any request is sent.
		withdraw(before);
		assertEquals("超出了您的金额范围", ShadowToast.getTextOfLatestToast());
		// Leaves exactly 50 in the account; for example 490.00 minus 50 is 440.00 to withdraw.
		withdraw(new BigDecimal(before).subtract(new BigDecimal(50)).toString());
		waitFor(() -> balance().equals("50.00"));
		// Below 100 the button refuses at once, with a toast instead of the amount dialog.
		main.findViewById(R.id.bt_icome_tixian).performClick();
		assertEquals("账户余额不足100元", ShadowToast.getTextOfLatestToast());
		assertEquals("50.00", turnover().getString("balance"));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String balance() {
		return text(R.id.tv_iconme_yue);
	}

	/**
	 * Each call taps the button and fills the newest dialog. When the button refuses without a
	 * dialog, an earlier dialog may be reused.
	 */
	private void withdraw(String amount) {
		main.findViewById(R.id.bt_icome_tixian).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_income_jine)).setText(amount);
		dialog.findViewById(R.id.bt_custom_dialog_positive).performClick();
	}

	/** Opens a record screen from its row and returns the rows it lists. */
	private List<String> rows(Class<? extends Activity> type, int row) {
		main.findViewById(row).performClick();
		// startNext builds the activity that the row tap asked for; all three record screens share
		// the lv_jl list id.
		ListView lv = (ListView) startNext(main, type).findViewById(R.id.lv_jl);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(lv.getAdapter().getItem(i).toString());
		}
		System.out.println(type.getSimpleName() + " " + rows);
		return rows;
	}

	private static JSONObject turnover() throws Exception {
		URL url = new URL(TestSupport.SERVER.url() + "/api/store/turnover?storeid=1");
		// The \A delimiter makes Scanner return the whole response as one token, parsed as a JSON
		// object whose data member holds the figures.
		return new JSONObject(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
	}
}
