/*
 * Covers the dropped-connection activity, whose tap and back both return to login. It also builds
 * the two adapters directly and taps their rows, checking the Messages their handler receives. A
 * Handler on the main looper records copies of the Messages, which are read once the looper is
 * idled.
 */
package com.zaldelio.dianxesj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldelio.dianxesj.activity.LoginActivity;
import com.zaldelio.dianxesj.adapter.CashCouponAdapter;
import com.zaldelio.dianxesj.adapter.DfzyhAdapter;
import com.zaldelio.dianxesj.entity.DfzyhData;
import com.zaldelio.dianxesj.me.activity.CashCoupon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The dropped-connection dialog, and the two adapters no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmallScreensTest {

	@Test
	public void droppedConnectionTapAndBackOpenLogin() {
		// setup() creates the activity without any extra, since its actions need no input.
		DianxianDialogActivity dialog = Robolectric.buildActivity(DianxianDialogActivity.class).setup().get();
		dialog.findViewById(R.id.rl_diaoxian).performClick();
		dialog.onBackPressed();
		// The tap and the back each start LoginActivity, so two intents are queued and read here
		// in order.
		for (int i = 0; i < 2; i++) {
			Intent next = shadowOf(dialog).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		}
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void adapterRowsShowDataAndTapsSendTheItem() {
		// A bare Activity supplies the context and inflater the adapters need.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles a Message once handleMessage returns, which
				// would blank the stored fields.
				sent.add(Message.obtain(msg));
			}
		};
		CashCoupon coupon = new CashCoupon("A100", "5", "30", "13700000001", "2026-12-01", "2026-12-02", "2026-12-03");
		CashCouponAdapter coupons = new CashCouponAdapter(activity, new ArrayList<CashCoupon>(Arrays.asList(coupon)), handler);
		DfzyhData user = new DfzyhData("刘一", "幸福小区9栋");
		// Built with a null list and filled with addAll, so the adapter has to accept a missing
		// initial list.
		DfzyhAdapter users = new DfzyhAdapter(activity, null, handler);
		users.addAll(Arrays.asList(new DfzyhData("陈二", "幸福小区1栋"), user));
		FrameLayout parent = new FrameLayout(activity);

		View couponRow = coupons.getView(0, null, parent);
		// containsAll ignores order and any extra texts in the row; the check needs only these
		// labelled fields.
		assertTrue(TestSupport.texts(couponRow).containsAll(Arrays.asList("兑换码 :A100", "优惠金额 :5", "限制金额 :30",
				"发放人手机号 :13700000001", "兑换时间 :2026-12-03")));
		couponRow.findViewById(R.id.ll_coupon_give).performClick();
		// Position 1 is the second user added, the one kept in user.
		View userRow = users.getView(1, null, parent);
		assertEquals(Arrays.asList("刘一", "幸福小区9栋"), TestSupport.texts(userRow));
		userRow.findViewById(R.id.ll_dfzyh_lv).performClick();
		// Both taps post Messages; idling the main looper delivers them in tap order.
		shadowOf(Looper.getMainLooper()).idle();

		// The coupon tap comes first and carries the coupon object itself under its key.
		assertEquals(CashCouponAdapter.CLICK_BG, sent.get(0).what);
		assertSame(coupon, sent.get(0).getData().getSerializable("CashCoupon"));
		assertEquals(DfzyhAdapter.CLICK_BEIJING, sent.get(1).what);
		// The user row's tap sends its position in arg1, here 1.
		assertEquals(1, sent.get(1).arg1);
		assertSame(user, sent.get(1).getData().getSerializable("DfzyhData"));
	}
}
