/*
 * Wraps NumberPicker as a wheel of strings: setItems swaps the list and clamps the selection into
 * range. The listener from setListener hears both user scrolls and any selection a list swap
 * moves.
 */
package com.zaldelio.dianxesj.view.huadongview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择器，由NumberPicker完成滚动和选中
 */
public class LoopView extends NumberPicker {

	private OnItemSelectedListener listener;

	public LoopView(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/** 不循环滚动 */
	public void setNotLoop() {
		setWrapSelectorWheel(false);
	}

	/** 换了选项后选中位置超出时落在最后一项，并通知选中 */
	public void setItems(List<String> items) {
		int old = getValue();
		// Clears the old labels before the range changes, because NumberPicker rejects a label
		// array shorter than its range.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(items.size() - 1, 0));
		if (!items.isEmpty()) {
			setDisplayedValues(items.toArray(new String[items.size()]));
		}
		// Shrinking the maximum clamps the value without firing OnValueChangeListener, so the
		// change is reported here. For example, a selection at 2 with two new items lands on 1 and
		// the listener gets 1.
		if (listener != null && getValue() != old) {
			listener.onItemSelected(getValue());
		}
	}

	public void setInitPosition(int position) {
		setValue(position);
	}

	public void setListener(final OnItemSelectedListener listener) {
		this.listener = listener;
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				listener.onItemSelected(newVal);
			}
		});
	}
}
