/*
 * Lets the shop switch stock locking on or off, sends the choice to the server and keeps the
 * stored setting in step with the server's answer. onCreate sets the toggle from the stored value.
 * A click records the wanted state in kcs and islock, exeLoadTask fills userMap and starts
 * MessageCheckLoadTask, and that task calls httpJson and handles the reply. The local value is
 * written only after the server confirms; on any other outcome the toggle is flipped back.
 */
package com.zaldelio.dianxesj.me.wdtx;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.views.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KcsActivity extends BaseActivity {

	private ToggleButton btn_kcs_off;// 开关
	private ImageView iv_kcs_fanhui;// 图片返回按钮
	private TextView tv_kcs_fanhui;// 返回按钮
	/**
	 * Stored flag text, "True" or "False"; it takes the wanted value on each click but is saved
	 * locally only on a successful reply.
	 */
	private String kcs;
	/**
	 * 1 when the request asks to lock stock, 0 when it asks to unlock; it is sent as text and also
	 * picks the dialog message and the revert state.
	 */
	private int islock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kcs);

		btn_kcs_off = (ToggleButton) findViewById(R.id.btn_kcs_off);
		iv_kcs_fanhui = (ImageView) findViewById(R.id.iv_kcs_fanhui);
		tv_kcs_fanhui = (TextView) findViewById(R.id.tv_kcs_fanhui);

		kcs = CommonUtil.getKcs(KcsActivity.this);

		// Only the exact text "False" clears the toggle; any other stored value checks it, and
		// null leaves the layout's default.
		if (kcs != null) {
			if (kcs.equals("False")) {
				btn_kcs_off.setChecked(false);
			} else {
				btn_kcs_off.setChecked(true);
			}
		}

		tv_kcs_fanhui.setOnClickListener(new MyOnClickListener());
		iv_kcs_fanhui.setOnClickListener(new MyOnClickListener());
		btn_kcs_off.setOnClickListener(new MyOnClickListener());
	}

	// 设置是否锁定库存
	private void exeLoadTask() {
		// httpJson reads this map when the task runs, so it must be rebuilt before execute; islock
		// becomes "1" or "0" through string concatenation.
		userMap = new HashMap<String, String>();
		userMap.put("storeid", CommonUtil.getSid(KcsActivity.this));
		userMap.put("sphone", CommonUtil.getPhone(KcsActivity.this));
		userMap.put("islock", islock + "");// 锁定库存
		messageCheckLoadTask = new MessageCheckLoadTask(KcsActivity.this, true);
		messageCheckLoadTask.execute();

	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_kcs_fanhui:
			case R.id.tv_kcs_fanhui:
				KcsActivity.this.finish();// 返回
				break;

			case R.id.btn_kcs_off:
				// The toggle has already flipped by the time the click listener runs, so isChecked
				// gives the state the user wants.
				if (btn_kcs_off.isChecked()) {
					// 开
					kcs = "True";
					islock = 1;
					exeLoadTask();

				} else {
					// 关
					kcs = "False";
					islock = 0;
					exeLoadTask();

				}
				break;
			}
		}
	}

	private MessageCheckLoadTask messageCheckLoadTask = null;
	private Map<String, String> userMap = null;

	private class MessageCheckLoadTask extends LoadViewTask {

		public MessageCheckLoadTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {

			return httpJson();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			messageCheckLoadTask = null;

			String httpResultString = (String) result;
			boolean saved = false;
			if (httpResultString != null) {
				try {

					JSONObject mResultJsonObject = new JSONObject(
							httpResultString);

					if ("True".equals(mResultJsonObject.getString("data"))) {
						// 服务器改成功后才保存在本地
						saved = true;
						CommonUtil.setKcs(KcsActivity.this, kcs);

						CustomDialog.Builder builder = new CustomDialog.Builder(
								KcsActivity.this);
						if (islock == 1) {
							builder.setMessage("修改成功，库存将不再变化");
						} else if (islock == 0) {
							builder.setMessage("修改成功，库存将会变化");
						}

						builder.setTitle("提示");
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						Toast.makeText(KcsActivity.this, "修改失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(KcsActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}

			}
			// 没改成功时开关回到原来的状态
			if (!saved) {
				// Reached on a null reply, a data value other than "True", or a JSON error. For
				// example, islock 1 means the user tried to lock, so the toggle goes back to
				// unchecked. A null reply shows no toast.
				btn_kcs_off.setChecked(islock == 0);
			}
		}
	}
	
	
	private String httpJson() {
		// 构造HTTP请求
		HttpGetJsonData mGetJsonData = new HttpGetJsonData(this, userMap,
				"https://open.shop-api.example/api/store/setlockstock");

		String mString = mGetJsonData.mHttpPostData();

		return mString;
	}

}
