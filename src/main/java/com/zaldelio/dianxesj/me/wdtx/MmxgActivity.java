/*
 * Changes the store password once a code sent to the user's phone has been entered. One request
 * path serves two calls: mIsGetYanZheng "1" asks the server to send a code, and "2" submits phone,
 * code, old and new password. exeLoadTask starts MessageCheckLoadTask, httpJson picks the endpoint
 * from that mode, and onPostExecute reads the reply under the same mode. A successful code request
 * starts a 60-second countdown on the code button, and a successful change closes the screen.
 */
package com.zaldelio.dianxesj.me.wdtx;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class MmxgActivity extends BaseActivity {

	private TextView tv_mmxg_fanhui;
	private ImageView iv_mmxg_fanhui;

	private TextView tv_mmxg_phone;// 手机号码
	private Button btn_mmxg_bc, btn_xgmm;// 保存，获取验证码

	private EditText ed_mmxg_ysmm, ed_mmxg_xmm, ed_mmxg_cfmm, ed_mmxg_yzm;// 原始密码，新密码，重复密码，验证码

	/**
	 * Countdown that blocks the code button between requests; it is created once in onCreate and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmxg);

		iv_mmxg_fanhui = (ImageView) findViewById(R.id.iv_mmxg_fanhui);
		tv_mmxg_fanhui = (TextView) findViewById(R.id.tv_mmxg_fanhui);
		tv_mmxg_phone = (TextView) findViewById(R.id.tv_mmxg_phone);
		btn_mmxg_bc = (Button) findViewById(R.id.btn_mmxg_bc);
		btn_xgmm = (Button) findViewById(R.id.btn_xgmm);

		ed_mmxg_ysmm = (EditText) findViewById(R.id.ed_mmxg_ysmm);
		ed_mmxg_xmm = (EditText) findViewById(R.id.ed_mmxg_xmm);
		ed_mmxg_cfmm = (EditText) findViewById(R.id.ed_mmxg_cfmm);
		ed_mmxg_yzm = (EditText) findViewById(R.id.ed_mmxg_yzm);

		// 60000 ms in total with a tick every 1000 ms.
		time = new TimeCount(60000, 1000);

		btn_xgmm.setBackgroundResource(R.drawable.bg_white);
		btn_mmxg_bc.setOnClickListener(new BtnOnClickListener());
		tv_mmxg_fanhui.setOnClickListener(new BtnOnClickListener());
		iv_mmxg_fanhui.setOnClickListener(new BtnOnClickListener());
		btn_xgmm.setOnClickListener(new BtnOnClickListener());

		tv_mmxg_phone.setText(CommonUtil.getPhone(MmxgActivity.this));

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so that onTick and onFinish no longer touch the button after the
		// activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/** 启动验证码倒计时 */
	private void initBroadCast() {

		time.start();

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,//计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btn_xgmm.setText("重新验证");
			btn_xgmm.setBackgroundResource(R.drawable.bg_white);
			btn_xgmm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示

			// Each tick keeps the button unclickable, so no new code can be requested during the
			// countdown. Integer division drops the fraction, so 42500 ms left shows 42.
			btn_xgmm.setClickable(false);
			btn_xgmm.setBackgroundResource(R.color.white_dark);
			btn_xgmm.setBackgroundResource(R.drawable.bg_white);
			btn_xgmm.setTextColor(getResources().getColor(R.color.dark_half_green));
			btn_xgmm.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_mmxg_fanhui:
			case R.id.tv_mmxg_fanhui:
				MmxgActivity.this.finish();// 返回
				break;
			case R.id.btn_xgmm:// 点击获取验证码
				// In mode "1", onPostExecute starts the countdown only when the reply code is
				// "0000". The phone is taken from the label filled in onCreate.
				mIsGetYanZheng = "1";
				userMap = new HashMap<String, String>();
				userMap.put("phone", tv_mmxg_phone.getText().toString());
				exeLoadTask();
				break;

			case R.id.btn_mmxg_bc:// 保存
				// The checks run in a fixed order, and the first one that fails shows its toast:
				// old password present, both new fields present, new equals repeat, new differs
				// from old, length 6 to 12, code present. For example, "abc12" typed twice passes
				// up to the length check and fails it with 5 characters.
				if (ed_mmxg_ysmm.getText().toString().length() > 0) {
					if (ed_mmxg_xmm.getText().toString().length() > 0
							&& ed_mmxg_cfmm.getText().toString().length() > 0) {
						if (ed_mmxg_xmm.getText().toString()
								.equals(ed_mmxg_cfmm.getText().toString())) {
							if (!ed_mmxg_ysmm.getText().toString()
									.equals(ed_mmxg_xmm.getText().toString())) {
								if (ed_mmxg_xmm.getText().toString().length() <= 12
										&& ed_mmxg_xmm.getText().toString()
												.length() >= 6
										&& ed_mmxg_cfmm.getText().toString()
												.length() <= 12
										&& ed_mmxg_cfmm.getText().toString()
												.length() >= 6) {
									if (ed_mmxg_yzm.getText().toString()
											.length() > 0) {
										CustomDialog.Builder builder = new CustomDialog.Builder(
												MmxgActivity.this);
										builder.setMessage("您确定要修改密码？");
										builder.setTitle("提示");
										builder.setPositiveButton(
												"确定",
												new android.content.DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();

														// The mode and the map are built only when the user
														// confirms, from the field contents at that moment.
														mIsGetYanZheng = "2";
														userMap = new HashMap<String, String>();
														userMap.put(
																"phone",
																tv_mmxg_phone
																		.getText()
																		.toString());
														userMap.put(
																"code",
																ed_mmxg_yzm
																		.getText()
																		.toString());
														userMap.put(
																"oldpwd",
																ed_mmxg_ysmm
																		.getText()
																		.toString());
														userMap.put(
																"newpwd",
																ed_mmxg_xmm
																		.getText()
																		.toString());
														exeLoadTask();
													}
												});
										builder.setNegativeButton(
												"取消",
												new android.content.DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();
									} else {
										Toast.makeText(MmxgActivity.this,
												"请输入验证码", Toast.LENGTH_LONG).show();
									}

								} else {
									Toast.makeText(MmxgActivity.this,
											"请设置6到12位的密码", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(MmxgActivity.this, "原密码与新密码一致", Toast.LENGTH_SHORT)
										.show();
							}
						} else {

							Toast.makeText(MmxgActivity.this, "两次新密码输入的不一致", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(MmxgActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
					}

				} else {

					Toast.makeText(MmxgActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}
	}

	

	private void exeLoadTask() {
		// Both request modes start here and share userMap and mIsGetYanZheng, so both must be set
		// before this call; true is passed as isShowDialog.
		messageCheckLoadTask = new MessageCheckLoadTask(MmxgActivity.this,
				true);
		messageCheckLoadTask.execute();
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
			if (httpResultString != null) {
				try {
					JSONObject mResultJsonObject = new JSONObject(
							httpResultString);
					// A failed code request and a null reply show nothing.
					if ("1".equals(mIsGetYanZheng)) {
						if ("0000".equals(mResultJsonObject.getString("code"))) {
							initBroadCast();
						}
					} else if ("2".equals(mIsGetYanZheng)) {

						String mDataString = mResultJsonObject
								.getString("data");

						// Success needs data to be exactly "True"; any other value shows the
						// check-your-input toast and keeps the screen open.
						if ("True".equals(mResultJsonObject.getString("data"))
								&& mDataString != null
								&& !"".equals(mDataString)) {
							Toast.makeText(MmxgActivity.this, "修改成功", Toast.LENGTH_LONG).show();
							MmxgActivity.this.finish();

						} else {
							Toast.makeText(MmxgActivity.this, "修改失败，请检查密码或验证码是否输入正确", Toast.LENGTH_LONG)
									.show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is reported only for the password change; a bad reply to a
					// code request stays silent and starts no countdown.
					if ("2".equals(mIsGetYanZheng)) {
						Toast.makeText(MmxgActivity.this, "修改失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Request mode shared by the click handlers, httpJson and onPostExecute: "1" sends a code, "2"
	 * changes the password. It is null until the first request.
	 */
	private String mIsGetYanZheng = null;

	private String httpJson() {
		// 构造HTTP请求
		HttpGetJsonData mGetJsonData = null;
		// The endpoint follows the mode. The userMap built for that mode goes to HttpGetJsonData,
		// and the string from mHttpPostData is returned unchanged.
		if ("1".equals(mIsGetYanZheng)) {
			mGetJsonData = new HttpGetJsonData(MmxgActivity.this, userMap,
					"https://open.shop-api.example/api/user/sendcode");
		} else if ("2".equals(mIsGetYanZheng)) {
			mGetJsonData = new HttpGetJsonData(MmxgActivity.this, userMap,
					"https://open.shop-api.example/api/store/setpassword");
		}
		String mString = mGetJsonData.mHttpPostData();

		System.out.println("test   返回内容  " + mString);

		return mString;
	}

}
