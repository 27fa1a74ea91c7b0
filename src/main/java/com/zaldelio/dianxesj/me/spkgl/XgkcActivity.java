/*
 * Stock-edit dialog that returns the new stock as the activity result code, with no result intent.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;

/**
 * 修改库存：新库存作为resultCode返回，直接返回时为原库存
 */
public class XgkcActivity extends BaseActivity {

	private EditText ed_xgkc_kucun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xgkc);
		int kucun = getIntent().getExtras().getInt("kucun");
		// 不修改直接返回时也带回原库存
		setResult(kucun);
		ed_xgkc_kucun = (EditText) findViewById(R.id.ed_xgkc_kucun);
		// Shows the current stock as text for editing.
		ed_xgkc_kucun.setText(kucun + "");
		findViewById(R.id.btn_xgkc_qd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field keeps the result set in onCreate, so the original stock comes
				// back.
				if (ed_xgkc_kucun.getText().length() > 0) {
					// The number itself becomes the code. A stock of 0 comes back as 0, the same
					// value as RESULT_CANCELED, so the caller must read the code as a count, not
					// as a status.
					setResult(Integer.parseInt(ed_xgkc_kucun.getText().toString()));
				}
				finish();
			}
		});
	}
}
