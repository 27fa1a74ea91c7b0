/*
 * Shows one commodity's details for editing, filled from either a list entry (extra commodity1) or
 * a scan result (extra result). From here the user can change the two prices, open the stock and
 * flag screens, scan a barcode, and submit. The click listener and the barcode dialog each build
 * userMap and set ISLEIBIE before calling exeLoadTask. The background task then reads both fields
 * in qiangHttpJson to pick the endpoint, and onPostExecute reads ISLEIBIE again to decide how to
 * finish. Edited prices and stock go back to the caller in the launching intent's extras, with
 * result code 1 from the back buttons or 123 after a successful update.
 */
package com.zaldelio.dianxesj.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.me.spkgl.Commodity1;
import com.zaldelio.dianxesj.me.spkgl.XgkcActivity;
import com.zaldelio.dianxesj.smewm.MipcaActivityCapture;
import com.zaldelio.dianxesj.views.CustomDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpxqActivity extends BaseActivity {
	private ImageView iv_spxq_fanhui;
	private TextView tv_spxq_fanhui;
	private ImageView iv_spxq_pic;
	private ImageView iv_spxq_gd;// 修改
	private TextView tv_spxq_name;
	private EditText ed_spxq_jinjia, ed_spxq_shoujia;
	private TextView tv_spxq_dalei;
	private TextView tv_spxq_xiaolei;
	private TextView tv_spxq_guige;
	private TextView tv_spxq_kucun;
	private Button btn_spxq;
	/**
	 * Flags sent to DialogTJActivity and read back from it. tuijian and redian are 1 when the
	 * matching commodity flag is "True", but tj is inverted: 0 when is_offer is "True" and 1
	 * otherwise.
	 */
	private int tj, tuijian, redian;
	/**
	 * Current stock, shown in tv_spxq_kucun and sent with the update; the stock screen replaces it
	 * with its result code.
	 */
	private int kucun;
	private int djid;
	private String shoujia;
	/**
	 * Numeric goods id sent as goods_id on update, parsed from getId in both branches.
	 */
	private int spid;
	private RelativeLayout rl_spxq_kucun;
	private RelativeLayout rl_spxq_saomiao;
	/**
	 * In the scanned branch this comes from getGoods_id while spid comes from getId, so the two
	 * values can differ.
	 */
	private String id;// 扫描提交的商品id
	private MessageCheckLoadTask messageCheckLoadTask = null;
	private Map<String, String> userMap = null;
	private String barcode;
	/**
	 * Read on the background thread by qiangHttpJson and again in onPostExecute, so it has to be
	 * set before exeLoadTask and keep its value until the task ends.
	 */
	private int ISLEIBIE = 1;// 1 表示修改商品信息 2 表示扫描条形码
	private ImageView iv_spxq_tj, iv_spxq_sx;

	private static final int SCANNING_REQUEST_CODE = 0X002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spxq);
		ed_spxq_jinjia = (EditText) findViewById(R.id.ed_spxq_jinjia);
		iv_spxq_pic = (ImageView) findViewById(R.id.iv_spxq_pic);
		iv_spxq_gd = (ImageView) findViewById(R.id.iv_spxq_gd);
		ed_spxq_shoujia = (EditText) findViewById(R.id.ed_spxq_shoujia);
		iv_spxq_fanhui = (ImageView) findViewById(R.id.iv_spxq_fanhui);

		tv_spxq_name = (TextView) findViewById(R.id.tv_spxq_name);
		tv_spxq_dalei = (TextView) findViewById(R.id.tv_spxq_dalei);
		tv_spxq_xiaolei = (TextView) findViewById(R.id.tv_spxq_xiaolei);
		tv_spxq_guige = (TextView) findViewById(R.id.tv_spxq_guige);
		tv_spxq_kucun = (TextView) findViewById(R.id.tv_spxq_kucun);
		tv_spxq_fanhui = (TextView) findViewById(R.id.tv_spxq_fanhui);
		btn_spxq = (Button) findViewById(R.id.btn_spxq);
		rl_spxq_kucun = (RelativeLayout) findViewById(R.id.rl_spxq_kucun);
		rl_spxq_saomiao = (RelativeLayout) findViewById(R.id.rl_spxq_saomiao);
		iv_spxq_tj = (ImageView) findViewById(R.id.iv_spxq_tj);
		iv_spxq_sx = (ImageView) findViewById(R.id.iv_spxq_sx);
		iv_spxq_tj.setVisibility(View.GONE);
		iv_spxq_sx.setVisibility(View.GONE);

		Intent intent = getIntent();
		djid = intent.getExtras().getInt("djid");
		Commodity1 commodity = (Commodity1) intent
				.getSerializableExtra("commodity1");
		Commodity scannedCommodity = (Commodity) intent
				.getSerializableExtra("result");
		// Both extras are checked independently; if both were present, the scanned branch runs
		// second and its values overwrite these. Only this branch hides the scan row.
		if (commodity != null) {
			rl_spxq_saomiao.setVisibility(View.GONE);
			id = commodity.getId();
			ed_spxq_jinjia.setText(commodity.getOld_price());
			ed_spxq_shoujia.setText(commodity.getPrice());
			tv_spxq_name.setText(commodity.getGoods_name());
			tv_spxq_dalei.setText(commodity.getDalei());
			tv_spxq_xiaolei.setText(commodity.getXiaolei());
			tv_spxq_guige.setText(commodity.getSpec());
			// Stock and id must be integer strings; Integer.parseInt throws NumberFormatException
			// otherwise, which would stop onCreate.
			kucun = Integer.parseInt(commodity.getStock());
			spid = Integer.parseInt(commodity.getId());
			// The comparison is exact and case-sensitive, so "true" or "1" count as not hot.
			if (commodity.getIs_hot().equals("True")) {
				redian = 1;
			} else {
				redian = 0;
			}
			if (commodity.getIs_offer().equals("True")) {// 显示的是是否促销图片
				tj = 0;
				iv_spxq_tj.setVisibility(View.VISIBLE);
			} else {
				tj = 1;
				iv_spxq_tj.setVisibility(View.GONE);
			}
			if (commodity.getIs_propose().equals("True")) {
				tuijian = 1;
			} else {
				tuijian = 0;
			}
			// Zero stock overrides the offer icon: with is_offer "True" and stock 0, the tj icon
			// shown above is hidden again and the sx icon is shown instead.
			if (kucun == 0) {
				iv_spxq_tj.setVisibility(View.GONE);
				iv_spxq_sx.setVisibility(View.VISIBLE);
			} else {
				iv_spxq_sx.setVisibility(View.GONE);
			}
			tv_spxq_kucun.setText(kucun + "");
			BitmapUtils bitmapUtils = new BitmapUtils(SpxqActivity.this);
			bitmapUtils.display(iv_spxq_pic, commodity.getPic());
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		}
		// The scan variant shows the scan row and does not apply the zero-stock icon rule used
		// above.
		if (scannedCommodity != null) {
			rl_spxq_saomiao.setVisibility(View.VISIBLE);
			id = scannedCommodity.getGoods_id();
			ed_spxq_jinjia.setText(scannedCommodity.getOld_price());
			ed_spxq_shoujia.setText(scannedCommodity.getPrice());
			tv_spxq_name.setText(scannedCommodity.getGoods_name());
			tv_spxq_dalei.setText(scannedCommodity.getDalei());
			tv_spxq_xiaolei.setText(scannedCommodity.getXiaolei());
			tv_spxq_guige.setText(scannedCommodity.getSpec());
			spid = Integer.parseInt(scannedCommodity.getId());
			kucun = Integer.parseInt(scannedCommodity.getStock());
			tv_spxq_kucun.setText(kucun + "");
			if (scannedCommodity.getIs_hot().equals("True")) {
				redian = 1;
			} else {
				redian = 0;
			}
			if (scannedCommodity.getIs_offer().equals("True")) {
				tj = 0;
				iv_spxq_tj.setVisibility(View.VISIBLE);
			} else {
				tj = 1;
				iv_spxq_tj.setVisibility(View.GONE);
			}
			if (scannedCommodity.getIs_propose().equals("True")) {
				tuijian = 1;
			} else {
				tuijian = 0;
			}
			BitmapUtils bitmapUtils = new BitmapUtils(SpxqActivity.this);
			bitmapUtils.display(iv_spxq_pic, scannedCommodity.getPic());
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);

			// Any editor action on the sale price hides the soft keyboard; returning true consumes
			// the action so no default handling follows.
			ed_spxq_shoujia
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							InputMethodManager imm = (InputMethodManager) SpxqActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									ed_spxq_shoujia.getWindowToken(), 0);
							return true;
						}
					});
		}
		// One listener class serves all six views and dispatches on the view id.
		rl_spxq_kucun.setOnClickListener(new MyOnClickListener());
		tv_spxq_fanhui.setOnClickListener(new MyOnClickListener());
		iv_spxq_fanhui.setOnClickListener(new MyOnClickListener());
		iv_spxq_gd.setOnClickListener(new MyOnClickListener());
		btn_spxq.setOnClickListener(new MyOnClickListener());
		rl_spxq_saomiao.setOnClickListener(new MyOnClickListener());
	}

	class MyOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_spxq_fanhui:
			case R.id.tv_spxq_fanhui:
				// Intent.getExtras returns a copy, so the edited values are written back with
				// putExtras before the intent becomes the result. This path returns code 1 without
				// contacting the server.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				bundle.putString("price", ed_spxq_shoujia.getText().toString());// 改过的
				bundle.putString("old_price", ed_spxq_jinjia.getText()
						.toString());// 改过的
				bundle.putString("stock", kucun + "");// 库存
				bundle.putString("exists", "True");// 是否存在
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
				break;
			// 点击修改进入修改价格
			case R.id.iv_spxq_gd:
				// Opens the flag editor with the current flags and the typed sale price; its
				// answer arrives in onActivityResult under request 0x3d9.
				Intent intent1 = new Intent(SpxqActivity.this,
						DialogTJActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putInt("spid", spid);
				bundle1.putInt("tj", tj);
				bundle1.putInt("tuijian", tuijian);
				bundle1.putInt("redian", redian);
				shoujia = ed_spxq_shoujia.getText().toString();
				bundle1.putString("shoujia", shoujia);
				System.out.println(kucun + "kucun=commodity.getStock();");
				intent1.putExtras(bundle1);
				startActivityForResult(intent1, 0x3d9);
				break;
			// 点击扫描进入
			case R.id.rl_spxq_saomiao:
				Intent intent2 = new Intent(SpxqActivity.this,
						MipcaActivityCapture.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent2, SCANNING_REQUEST_CODE);
				break;
			// 点击库存进入
			case R.id.rl_spxq_kucun:
				// Opens the stock editor with the current stock; the new value comes back as the
				// result code of request 0x38f.
				Intent intent3 = new Intent(SpxqActivity.this,
						XgkcActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("kucun", kucun);
				System.out.println(kucun + "kucun=commodity.getStock();");
				intent3.putExtras(bundle3);
				startActivityForResult(intent3, 0x38f);
				break;
			case R.id.btn_spxq:
				// Builds the update request from the current fields, e.g. spid 42, kucun 7 and
				// prices "12.5" and "10" become goods_id "42", stock "7", price "12.5", old_price
				// "10". The price text is sent as typed, with no checks here.
				ISLEIBIE = 1;
				userMap = new HashMap<String, String>();
				userMap.put("storeid", CommonUtil.getSid(SpxqActivity.this));
				userMap.put("goods_id", spid + "");// goods_id
				userMap.put("stock", kucun + "");
				userMap.put("price", ed_spxq_shoujia.getText().toString()
						+ "");
				userMap.put("old_price", ed_spxq_jinjia.getText().toString()
						+ "");
				exeLoadTask();
				break;// 点击修改提交
			default:
				break;
			}
		}
	}

	private void exeLoadTask() {
		// A new task object is created on each call, since an AsyncTask instance can run only
		// once.
		messageCheckLoadTask = new MessageCheckLoadTask(SpxqActivity.this, true);
		messageCheckLoadTask.execute();
	}

	private class MessageCheckLoadTask extends LoadViewTask {
		public MessageCheckLoadTask(Context mContext, boolean isLoad) {
			super(mContext, isLoad);
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the UI thread; the returned String, or null, is what onPostExecute
			// receives.
			return qiangHttpJson();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The reference is cleared once the task is done, so exeLoadTask can start a fresh
			// one.
			messageCheckLoadTask = null;
			String httpResultString = (String) result;
			System.out.println("httpResultString222" + httpResultString);
			// A null response is ignored silently, and malformed JSON shows the failure toast.
			// Success needs a data field of exactly "True".
			if (httpResultString != null) {
				String mDataString;
				try {
					mDataString = new JSONObject(httpResultString)
							.getString("data");
					System.out.println("mDataString" + mDataString);
					// After "True", ISLEIBIE picks the ending: 1 returns the edited values with
					// code 123, 2 only toasts and closes without setting a result.
					if (mDataString.equals("True")) {
						if (ISLEIBIE == 1) {
							Toast.makeText(SpxqActivity.this, "成功",
									Toast.LENGTH_LONG).show();
							Intent intent = getIntent();
							Bundle bundle = intent.getExtras();
							bundle.putString("price", ed_spxq_shoujia
									.getText().toString());// 改过的
							bundle.putString("old_price", ed_spxq_jinjia
									.getText().toString());// 改过的
							bundle.putString("stock", kucun + "");// 库存
							bundle.putString("exists", "True");// 是否存在
							intent.putExtras(bundle);
							setResult(123, intent);
							finish();
						} else if (ISLEIBIE == 2) {
							System.out.println("商品++++id" + id);
							System.out.println("map+++++=="
									+ userMap.toString());
							Toast.makeText(SpxqActivity.this, "提交成功",
									Toast.LENGTH_LONG).show();
							finish();
						}

					} else {
						Toast.makeText(SpxqActivity.this, "失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SpxqActivity.this, "失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * 修改Json
	 * **/
	private String qiangHttpJson() {
		HttpGetJsonData mGetJsonData = null;
		// ISLEIBIE 1 posts the price and stock update, 2 posts the id and barcode pair; userMap is
		// sent as the caller built it.
		if (ISLEIBIE == 1) {
			mGetJsonData = new HttpGetJsonData(SpxqActivity.this, userMap,
					"https://open.store.example/api/goods/modifybyself");

		} else if (ISLEIBIE == 2) {
			mGetJsonData = new HttpGetJsonData(SpxqActivity.this, userMap,
					"https://open.store.example/api/stock/setbarcode");
		}
		// mHttpPostData runs the request on this background thread, and its return value is passed
		// through unchanged.
		String httpResultString = mGetJsonData.mHttpPostData();
		System.out.println("httpResultString11" + httpResultString);
		return httpResultString;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 库存页返回
		if (requestCode == 0x38f) {
			// The stock screen reports the new stock as its result code, e.g. finishing with 15
			// makes kucun 15. The server only learns of it when btn_spxq is pressed.
			kucun = resultCode;
			tv_spxq_kucun.setText(kucun + "");
		}
		if (requestCode == 0x3d9) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The flag editor returns the offer flag under tejia, not tj. The returned price
				// replaces the sale price text, so a later submit sends it.
				shoujia = bundle.getString("shoujia");
				tj = bundle.getInt("tejia");
				tuijian = bundle.getInt("tuijian");
				redian = bundle.getInt("redian");
				ed_spxq_shoujia.setText(shoujia + "");// 要给服务器的价格
				int fanhui = bundle.getInt("fanhui");
				// A fanhui of 1 closes this screen too, without setting a result here.
				if (fanhui == 1) {
					finish();
				}
			}
		}
		// 扫描之后获取的数据
		if (requestCode == SCANNING_REQUEST_CODE) {
			// Only a successful scan continues; the dialog shows the scanned code and offers to
			// submit it.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				barcode = bundle.getString("result");
				CustomDialog.Builder builder = new CustomDialog.Builder(
						SpxqActivity.this);
				builder.setMessage(bundle.getString("result"));
				builder.setTitle("扫描到的条形码");
				builder.setNegativeButton("提交到商品库",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Switching to mode 2 and replacing userMap before exeLoadTask
								// makes the task post id and barcode to the barcode endpoint.
								ISLEIBIE = 2;
								userMap = new HashMap<String, String>();
								userMap.put("id", id);
								userMap.put("barcode", barcode);

								exeLoadTask();
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

		}
	}

}
