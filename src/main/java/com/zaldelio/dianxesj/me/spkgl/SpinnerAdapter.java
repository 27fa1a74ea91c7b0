package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

// SKELETON: to be written
public class SpinnerAdapter extends ArrayAdapter<String> {
	public SpinnerAdapter(Context context, List<Category_fl> categories) {
		super(context, android.R.layout.simple_spinner_item);
	}
}
