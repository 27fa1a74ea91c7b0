/*
 * Shows a store's income figures and lets the user request a withdrawal. onCreateView builds the
 * layout once, stamps the current time, and starts IncomeGetDataTask, which requests the turnover
 * endpoint with the store id, fills the text views and stores the balance in zh_ye. The withdraw
 * button checks zh_ye against a floor of 100, asks for an amount in a dialog and, if it is below
 * the balance, runs IncomeTiXianTask. That task posts the amount and, on success, reruns the data
 * task so the figures and zh_ye refresh. zh_ye and tx_je are the state shared between the click
 * handlers and the background tasks.
 */
package com.zaldelio.dianxesj.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.constant.Constant;
import com.zaldelio.dianxesj.income.activity.TiXianGzActivity;
import com.zaldelio.dianxesj.income.activity.TxJlActivity;
import com.zaldelio.dianxesj.income.activity.YlJlActivity;
import com.zaldelio.dianxesj.income.activity.ZdActivity;
import com.zaldelio.dianxesj.views.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IncomeFragment extends Fragment{
	/**
	 * Cleared in IncomeGetDataTask.onPostExecute and reassigned whenever a new load starts.
	 */
	private IncomeGetDataTask incomeGetDataTask;
	private IncomeTiXianTask incomeTiXianTask;
	private Map<String, String> userMap;
	private View v;
	private TextView tvJr_dz;
	private TextView tvJr_order_num;
	private TextView tvJr_ye;
	private TextView tvBz_xs;
	private TextView tvSq;
	private TextView tvGx;
	private TextView tvZh_z_shouru;
	private TextView tvZh_ye;//账户余额
	private RelativeLayout rlSg_jl;
	private RelativeLayout rlTx_gz;
	private RelativeLayout rlTx_jl;
	private RelativeLayout rlYl_jl;
	private RelativeLayout rlZd;
	private LinearLayout liPm;
	private TextView tvZd;
	private Button btTx;
	/**
	 * Withdrawal amount as typed in the dialog; it must be set before IncomeTiXianTask starts
	 * because httpTiXianData reads it on the background thread.
	 */
	private String tx_je;
	/**
	 * Balance text from the last successful load; it stays null until a response with code "0000"
	 * arrives, which makes the withdraw button refuse.
	 */
	private String zh_ye=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired once and cached in v, so later calls to onCreateView
		// reuse the same widgets and listeners.
		if (v == null) {
			v = inflater.inflate(R.layout.fragment_icome, null);
			tvJr_dz = (TextView) v.findViewById(R.id.tv_icome_jinri_daozhang);
			tvJr_order_num = (TextView) v.findViewById(R.id.tv_icome_jinri_order);
			tvJr_ye = (TextView) v.findViewById(R.id.tv_icome_jinri_yingye);
			tvBz_xs = (TextView) v.findViewById(R.id.tv_iconme_benzhou_yingye);
			tvSq = (TextView) v.findViewById(R.id.tv_iconme_city);
			tvGx = (TextView) v.findViewById(R.id.tv_iconme_zuihou_gengxin);
			tvZh_z_shouru = (TextView) v.findViewById(R.id.tv_iconme_zong);
			tvZh_ye = (TextView) v.findViewById(R.id.tv_iconme_yue);
			rlSg_jl = (RelativeLayout) v.findViewById(R.id.rl_iconme_shuiguo_jilu);
			rlTx_gz = (RelativeLayout) v.findViewById(R.id.rl_iconme_tixian_guize);
			rlTx_jl = (RelativeLayout) v.findViewById(R.id.rl_iconme_tixian_jilu);
			rlYl_jl = (RelativeLayout) v.findViewById(R.id.rl_iconme_yingli_jilu);
			liPm = (LinearLayout) v.findViewById(R.id.li_iconme_paiming);
			tvZd = (TextView) v.findViewById(R.id.tv_icome_zhangdan);
			btTx = (Button) v.findViewById(R.id.bt_icome_tixian);
			rlZd = (RelativeLayout) v.findViewById(R.id.rl_icome_zhangdan);
			rlSg_jl.setOnClickListener(clickLis);
			rlTx_gz.setOnClickListener(clickLis);
			rlTx_jl.setOnClickListener(clickLis);
			rlYl_jl.setOnClickListener(clickLis);
			liPm.setOnClickListener(clickLis);
			btTx.setOnClickListener(clickLis);
			rlZd.setOnClickListener(clickLis);
		}
		// The cached view may still be attached to its previous container; it is detached first
		// because Android throws IllegalStateException when a view that already has a parent is
		// added again.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// The time shown is taken when the view is created and the request starts, not when the
		// response arrives.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date date=new Date(System.currentTimeMillis()); 
		String strData=format.format(date);
		tvGx.setText("(最后更新时间"+strData+")");
		// Every call to onCreateView starts a fresh load, passing false as isShowDialog.
		incomeGetDataTask = new IncomeGetDataTask(getActivity(),
				false);
		incomeGetDataTask.execute();
		return v;
	}
	/**
	 * One listener serves all clickable rows and the button, and dispatches on the clicked view's
	 * id.
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_icome_zhangdan:
				// 账单
				Intent intent_zd=new Intent(getActivity(),ZdActivity.class);
				startActivity(intent_zd);
				break;
			case R.id.rl_iconme_yingli_jilu:
				// 盈利记录
				Intent intent_yl=new Intent(getActivity(),YlJlActivity.class);
				startActivity(intent_yl);
				break;
			case R.id.rl_iconme_shuiguo_jilu:
				// 水果记录
				Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_LONG).show();
				break;
			case R.id.rl_iconme_tixian_jilu:
				// 提现记录
				Intent intent_tx_jl=new Intent(getActivity(),TxJlActivity.class);
				startActivity(intent_tx_jl);
				break;
			case R.id.rl_iconme_tixian_guize:
				// 提现规则
				Intent intent_tx_gz=new Intent(getActivity(),TiXianGzActivity.class);
				startActivity(intent_tx_gz);
				break;
			case R.id.bt_icome_tixian:
				// 提现
				if (zh_ye==null) {
					Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the integer part is compared: "256.80" becomes "256", which is 100 or more
				// and passes, while "99.99" becomes 99 and is rejected.
				String result=zh_ye.contains(".")?zh_ye.substring(0,zh_ye.indexOf(".")):zh_ye;
				if (Integer.parseInt(result)<100) {
					Toast.makeText(getActivity(), "账户余额不足100元", Toast.LENGTH_SHORT).show();
					return;
				}
				CustomDialog.Builder builder=new CustomDialog.Builder(getActivity());
				View view=LayoutInflater.from(getActivity()).inflate(R.layout.layout_income_tixian, null);
				final EditText edJe=(EditText) view.findViewById(R.id.ed_income_jine);
				builder.setContentView(view);
				builder.setTitle("请输入提现金额");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Stored in the field before the task starts, because the background
						// thread reads tx_je rather than a parameter.
						tx_je=edJe.getText().toString();
						// The parsed value is discarded; this only rejects empty or non-numeric
						// input, for which Float.valueOf throws NumberFormatException.
						try {
							Float.valueOf(tx_je);
						} catch (NumberFormatException e) {
							Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show();
							return;
						}
						// The comparison is strict, so with balance "256.80" an amount of 200
						// proceeds but exactly 256.80 is refused.
						if (Float.valueOf(tx_je)<Float.valueOf(zh_ye)) {
							incomeTiXianTask = new IncomeTiXianTask(getActivity(), true);
							incomeTiXianTask.execute();
						}else{
							Toast.makeText(getActivity(), "超出了您的金额范围", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Called from doInBackground; it builds a new parameter map holding only the store id and
	 * returns the response text unchanged to onPostExecute.
	 */
	private String httpGetData() {
		userMap = new HashMap<String, String>();
		userMap.put("storeid", CommonUtil.getSid(getActivity()));
		HttpGetJsonData httpGetJsonData = new HttpGetJsonData(getActivity(),
				userMap, Constant.INCOME_URL);
		String mStringData = httpGetJsonData.mHttpGetData();
		return mStringData;
	}
	/**
	 * Reassigns the shared userMap field and sends storeid plus tx_je as money through a POST.
	 */
	private String httpTiXianData() {
		userMap = new HashMap<String, String>();
		userMap.put("storeid", CommonUtil.getSid(getActivity()));
		userMap.put("money", tx_je);
		System.out.println("李雷"+zh_ye);
		HttpGetJsonData httpGetJsonData = new HttpGetJsonData(getActivity(),
				userMap, Constant.INCOME_TIXIAN_URL);
		String mStringData = httpGetJsonData.mHttpPostData();
		System.out.println("lilei "+mStringData);
		return mStringData;
	}
	private class IncomeGetDataTask extends LoadViewTask {
		public IncomeGetDataTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return httpGetData();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dropping the reference marks the load as finished, and a new task object is created
			// for each later load.
			incomeGetDataTask = null;
			String mResultData = (String) result;
			try {
				JSONObject jsonObject=null;
				// A null response or a code other than "0000" leaves every view and zh_ye
				// unchanged.
				if (mResultData != null) {
					jsonObject = new JSONObject(mResultData);
					if ("0000".equals(jsonObject.getString("code"))) {
						// data is read as text and parsed again, which works whether the server
						// sends a nested object or a string holding JSON.
						JSONObject mJsonObject = new JSONObject(jsonObject.getString("data"));
						// zh_ye is set before the views, so if a later key such as "count" is
						// missing, the JSONException leaves zh_ye and the views already set
						// updated and the rest stale.
						zh_ye=mJsonObject.getString("balance");
						System.out.println("李雷"+zh_ye);
						// The same "money" value fills both today's arrived and today's turnover
						// fields.
						tvJr_dz.setText(mJsonObject.getString("money"));
						tvJr_ye.setText(mJsonObject.getString("money"));
						tvJr_order_num.setText(mJsonObject.getString("count"));
						tvBz_xs.setText(mJsonObject.getString("week_money"));
						tvZh_ye.setText(mJsonObject.getString("balance"));
						tvZh_z_shouru.setText(mJsonObject.getString("all_money"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private class IncomeTiXianTask extends LoadViewTask {
		public IncomeTiXianTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return httpTiXianData();
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String mString = (String) result;
			System.out.println("lilei    得到的json "+mString);
			System.out.println("李雷   "+mString);
			// A null response is treated as a failed withdrawal, and no reload is started.
			if (mString==null) {
				Toast.makeText(getActivity(), "提现失败", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject mJsonObject=new JSONObject(mString);
				if ("0000".equals(mJsonObject.getString("code"))) {
					Toast.makeText(getActivity(), "提现成功", Toast.LENGTH_SHORT).show();
					System.out.println("李雷   "+mJsonObject.getString("data"));
					// The reload after success refreshes the displayed balance and zh_ye, so the
					// next withdrawal check uses the reduced amount.
					incomeGetDataTask = new IncomeGetDataTask(getActivity(),
							false);
					incomeGetDataTask.execute();
				}else{
					Toast.makeText(getActivity(), "提现失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "提现失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
