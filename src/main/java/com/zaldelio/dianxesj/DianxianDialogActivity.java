package com.zaldelio.dianxesj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.zaldelio.dianxesj.activity.LoginActivity;

@SuppressLint("NewApi") public class DianxianDialogActivity extends Activity {
	RelativeLayout rl_diaoxian;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);// 弹出的activity点击空白处不关闭弹框的实现
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianxian_dialog);
		rl_diaoxian = (RelativeLayout) findViewById(R.id.rl_diaoxian);
		rl_diaoxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 回到登录界面
				Intent intent = new Intent(DianxianDialogActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	};

}
