package com.zaldelio.dianxesj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldelio.dianxesj.common.CommonUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.ApiServer;

/** Shared by the tests: one API stand-in for the run, the api.server setting, waiting helpers. */
public final class TestSupport {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	public static final ApiServer SERVER = ApiServer.start(0);

	static {
		System.setProperty("api.server", SERVER.url());
	}

	private TestSupport() {
	}

	/** Saves the main shop's login as LoginActivity does after a successful login. */
	public static void saveLogin(Context context) {
		CommonUtil.setPhone(context, PHONE);
		CommonUtil.setPwd(context, PASSWORD);
		CommonUtil.setSid(context, "1");
		CommonUtil.setSname(context, "小二便利店");
		CommonUtil.setLname(context, "王店长");
		CommonUtil.setAddress(context, "幸福路88号");
		CommonUtil.setKcs(context, "False");
	}

	/** Points the app at a port where nothing listens, as when the network is down, until online(). */
	public static void offline() {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("api.server", "http://127.0.0.1:" + closed.getLocalPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void online() {
		System.setProperty("api.server", SERVER.url());
	}

	/** Runs the main looper until the condition holds (background requests post their results). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertTrue("condition not reached in time", false);
	}

	/** Starts the activity the given one asked for, as Android would. */
	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(type, next);
		return controller.setup().get();
	}

	/** The texts of the shown text views under the root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
