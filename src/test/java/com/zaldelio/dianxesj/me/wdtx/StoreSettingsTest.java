/*
 * Robolectric tests that drive the store-info, stock-lock and password-change screens against
 * SERVER after a login saved before each test. The helpers read a view's text or the latest
 * dialog's message and send form posts outside the UI. The stock-lock and password tests change
 * server state, then set it back (the password in a finally block) so later tests still start from
 * the saved login.
 */
package com.zaldelio.dianxesj.me.wdtx;

import static com.zaldelio.dianxesj.TestSupport.PHONE;
import static com.zaldelio.dianxesj.TestSupport.SERVER;
import static com.zaldelio.dianxesj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.TestSupport;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.constant.Constant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Store info, stock lock, password change. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreSettingsTest {

	@Before
	public void login() {
		// Runs before every test, so each activity built afterwards finds the login that
		// TestSupport saves into the application.
		TestSupport.saveLogin(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the CustomDialog shown last, or null. */
	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown yet or the latest one has no message view, so waitFor
		// polls never throw before the dialog appears.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.tv_custom_dialog_message);
		return t == null ? null : t.getText().toString();
	}

	/** A form POST to the stand-in; the answer's code. */
	private static String post(String url, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// kv is read as key/value pairs, so post(url, "phone", P) gives {phone=P}; an odd count
		// throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		// Parses the body as JSON and keeps only "code"; an answer that is not JSON throws
		// JSONException and fails the test.
		return new JSONObject(new HttpGetJsonData(null, map, url).mHttpPostData()).getString("code");
	}

	@Test
	public void storeInfoShowsSavedContactPhoneAndAddress() {
		DpxxActivity d = Robolectric.buildActivity(DpxxActivity.class).setup().get();
		// Comparing one list means a failure shows all three values at once.
		assertEquals(Arrays.asList("王店长", PHONE, "幸福路88号"), Arrays.asList(text(d, R.id.tv_dpxx_dzxm),
				text(d, R.id.tv_dpxx_dzdh), text(d, R.id.tv_dpxx_dpdz)));
	}

	@Test
	public void stockLockSwitchPostsEachChange() {
		KcsActivity k = Robolectric.buildActivity(KcsActivity.class).setup().get();
		ToggleButton off = k.findViewById(R.id.btn_kcs_off);
		// Unchecked at first, matching the server's starting "False".
		assertFalse(off.isChecked());
		off.performClick();
		// The confirmation dialog appears only after the change is handled, so it is polled, not
		// asserted at once.
		waitFor(() -> "修改成功，库存将不再变化".equals(dialogMessage()));
		assertEquals("True", SERVER.store().get("islock_stock"));

		// reopened, the switch starts from the saved "True"; switching it off restores the stand-in
		k = Robolectric.buildActivity(KcsActivity.class).setup().get();
		off = k.findViewById(R.id.btn_kcs_off);
		assertTrue(off.isChecked());
		off.performClick();
		waitFor(() -> "修改成功，库存将会变化".equals(dialogMessage()));
		assertEquals("False", SERVER.store().get("islock_stock"));

		// a change the server never gets: the switch goes back and the saved setting stays
		ToggleButton again = off;
		TestSupport.offline();
		try {
			again.performClick();
			// The toggle springs back once the offline change fails.
			waitFor(() -> !again.isChecked());
		} finally {
			// Restores connectivity even if the wait fails, so later tests are not left offline.
			TestSupport.online();
		}
		// The locally saved setting is still the "False" from the last change that succeeded.
		assertEquals("False", CommonUtil.getKcs(k));
	}

	private static void save(MmxgActivity m, String old, String new1, String new2, String code) {
		// ids and values are parallel: old password, new, repeat, code.
		int[] ids = {R.id.ed_mmxg_ysmm, R.id.ed_mmxg_xmm, R.id.ed_mmxg_cfmm, R.id.ed_mmxg_yzm};
		String[] values = {old, new1, new2, code};
		for (int i = 0; i < ids.length; i++) {
			((TextView) m.findViewById(ids[i])).setText(values[i]);
		}
		m.findViewById(R.id.btn_mmxg_bc).performClick();
	}

	/** Confirms the "您确定要修改密码？" dialog. */
	private static void confirm() {
		// Checked before tapping, so the wrong dialog is never confirmed.
		assertEquals("您确定要修改密码？", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_custom_dialog_positive).performClick();
	}

	@Test
	public void passwordChangeChecksInOrderThenNeedsTheCode() throws Exception {
		MmxgActivity m = Robolectric.buildActivity(MmxgActivity.class).setup().get();
		// Each row is old, new, repeat, code, expected toast; the order shows which check wins,
		// e.g. an empty new password with a repeat gives "请输入新密码" before any mismatch, and lengths
		// 5 and 13 both fall outside 6 to 12.
		String[][] cases = {{"", "", "", "", "请输入原密码"}, {"123456", "", "654321", "", "请输入新密码"},
				{"123456", "654321", "654320", "", "两次新密码输入的不一致"}, {"123456", "123456", "123456", "", "原密码与新密码一致"},
				{"123456", "12345", "12345", "", "请设置6到12位的密码"},
				{"123456", "1234567890123", "1234567890123", "", "请设置6到12位的密码"},
				{"123456", "654321", "654321", "", "请输入验证码"}};
		for (String[] c : cases) {
			save(m, c[0], c[1], c[2], c[3]);
			// Validation toasts come at once, without waiting.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		m.findViewById(R.id.btn_xgmm).performClick();
		// The countdown label shows the code request went through.
		waitFor(() -> text(m, R.id.btn_xgmm).matches("\\d+秒后重发"));

		// A wrong code passes local checks but the server refuses it.
		save(m, "123456", "654321", "654321", "x");
		confirm();
		waitFor(() -> "修改失败，请检查密码或验证码是否输入正确".equals(ShadowToast.getTextOfLatestToast()));

		save(m, "123456", "654321", "654321", SERVER.lastCode());
		confirm();
		// Success closes the screen.
		waitFor(m::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		try {
			assertEquals("0000", post(Constant.LOGIN_URL, "phone", PHONE, "password", "654321"));
		} finally {
			// Requests a new code and changes the password back to 123456, so the saved login
			// still works.
			post(Constant.MSG_URL_SEND, "phone", PHONE);
			assertEquals("0000", post(Constant.XIUGAI_MIMA, "phone", PHONE, "code", SERVER.lastCode(), "oldpwd", "654321",
					"newpwd", "123456"));
		}
	}
}
