/*
 * Callback LoopView calls with the zero-based position of the newly selected item.
 */
package com.zaldelio.dianxesj.view.huadongview;

/**
 * 滚轮选中回调
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
