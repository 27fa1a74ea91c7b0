/*
 * Spinner adapter that copies each category's name in list order, so spinner position n shows
 * categories.get(n); the list must not be null.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldelio.dianxesj.R;

import java.util.List;

/**
 * 商品分类下拉框，显示分类名称，位置与分类集合一致
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, List<Category_fl> categories) {
		super(context, R.layout.spinner_item);
		for (Category_fl category : categories) {
			add(category.getName());
		}
	}
}
