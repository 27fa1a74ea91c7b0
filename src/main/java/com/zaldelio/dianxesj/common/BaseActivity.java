/*
 * Registers every screen that extends it with BaseApp's activity list on create and removes it on
 * destroy, so BaseApp.exit can finish all open screens.
 */
package com.zaldelio.dianxesj.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类，打开时登记到BaseApp，关闭时移除
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp.getNewInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.getNewInstance().removeActivity(this);
	}
}
