/*
 * Starts MainActivity with a launcher intent while no login is saved. It checks that MainActivity
 * finishes at once and hands over to LoginActivity, whose login button is then shown.
 */
package com.zaldelio.dianxesj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldelio.dianxesj.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The start: MainActivity launched as the launcher would, with no saved login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchTest {

	@Test
	public void launchWithoutLoginShowsLoginScreen() {
		System.out.println("API stand-in at " + TestSupport.SERVER.url());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start and resume, so any redirect MainActivity makes at startup has
		// already happened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// With no saved login MainActivity closes itself instead of showing its tabs.
		assertTrue(main.isFinishing());
		// Builds the activity that MainActivity asked for from the recorded intent, as the system
		// would.
		LoginActivity login = TestSupport.startNext(main, LoginActivity.class);
		System.out.println("Screen: " + login.getClass().getSimpleName() + " " + TestSupport.texts(login.getWindow().getDecorView()));
		assertEquals("登录", ((android.widget.Button) login.findViewById(R.id.bt_login)).getText().toString());
	}
}
