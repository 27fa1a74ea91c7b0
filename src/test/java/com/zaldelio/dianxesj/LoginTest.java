/*
 * Drives LoginActivity through empty, wrong, restricted and correct input, checking the toast each
 * time. After a successful login it checks the saved profile, IM token and push alias. It also
 * covers the forgot-password call and back button, and a saved login the server refuses when
 * MainActivity starts. The toasts arrive after background requests, so each check waits instead of
 * reading at once.
 */
package com.zaldelio.dianxesj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zaldelio.dianxesj.activity.LoginActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.me.wdtx.DpxxActivity;
import com.igexin.sdk.PushManager;
import com.yzxtcp.UCSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen, and a saved login that the server refuses. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fills both fields and taps the button. The fields are overwritten each time, so consecutive
	 * calls do not carry text over.
	 */
	private void login(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.ed_login_yhz)).setText(phone);
		((EditText) login.findViewById(R.id.ed_login_mima)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
	}

	private void toast(String text) {
		// Polls because server replies post the toast later. The empty-field toasts could be read
		// at once, but polling covers both cases.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginChecksInputAndLogsIn() {
		// Drops any IM connection first, so the token awaited at the end has to come from this
		// login.
		UCSManager.disconnect();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "", "");
		toast("请输入帐号");
		login(login, TestSupport.PHONE, "");
		toast("请输入密码");
		login(login, TestSupport.PHONE, "wrong1");
		toast("登录失败请检查帐号密码");
		// A second account the server accepts but marks restricted. It is refused with its own
		// toast, like a wrong password.
		login(login, "13900139000", TestSupport.PASSWORD);
		toast("您已被限制营业,请联系客服");
		// None of the failed attempts may leave the login screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		login(login, TestSupport.PHONE, TestSupport.PASSWORD);
		toast("登录成功");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Exactly CLEAR_TOP, with no other flag added.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertEquals("1", CommonUtil.getSid(app));
		assertEquals("小二便利店", CommonUtil.getSname(app));
		assertEquals(TestSupport.PASSWORD, CommonUtil.getPwd(app));
		assertEquals("token-13800138000", CommonUtil.getLoginToken(app));
		// The IM token is set by a background connect, so the test waits for it instead of
		// asserting directly.
		TestSupport.waitFor(() -> "token-13800138000".equals(UCSManager.getToken()));
		assertEquals(TestSupport.PHONE, PushManager.getInstance().getAlias());
	}

	@Test
	public void forgotPasswordCallsAndBackExits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A second live activity shows that back on the login screen closes other open activities
		// too, not only itself.
		DpxxActivity other = Robolectric.buildActivity(DpxxActivity.class).setup().get();
		login.findViewById(R.id.tv_login_wangji).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm button of the forgot-password dialog starts a direct phone call, not a
		// dialer screen.
		dialog.findViewById(R.id.bt_dialog_qd).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400000000", call.getDataString());

		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void savedLoginRefusedOrRestrictedGoesBackToLogin() {
		// Each row is saved phone, saved password and the expected toast: a changed password asks
		// for login again, and a restricted account gets the restriction message.
		String[][] cases = { { TestSupport.PHONE, "changed", "请重新登录" },
				{ "13900139000", TestSupport.PASSWORD, "您已被限制营业,请联系客服" } };
		for (String[] c : cases) {
			CommonUtil.setPhone(app, c[0]);
			CommonUtil.setPwd(app, c[1]);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			toast(c[2]);
			assertTrue(main.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// Either refusal wipes the saved password, so the next start will not retry it.
			assertEquals("", CommonUtil.getPwd(app));
		}
	}
}
