/*
 * Keeps the application instance in a static field set in onCreate, sets up the shared image
 * loader, and holds the list of open activities that BaseActivity maintains.
 */
package com.zaldelio.dianxesj.common;

import android.app.Activity;
import android.app.Application;

import com.zaldelio.dianxesj.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的Activity，退出时全部关闭
 */
public class BaseApp extends Application {

	private static BaseApp instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getNewInstance returns null until this runs, and afterwards returns this same running
		// instance.
		instance = this;
		Xutils.bmpUtils = new BitmapUtils(this);
		Xutils.bmpUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
	}

	public static BaseApp getNewInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void exit() {
		// Iterates over a copy so the list may change while the activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
