/*
 * Dialog for one store product. It edits the special price and the special, recommended and hot
 * flags, or takes the item off sale. onCreate reads the current values from the launching intent.
 * onClick works out which settings changed, queues one POST per change in posts and fills data
 * with the new values. SaveTask then sends the posts in insertion order off the UI thread. Only if
 * every POST succeeds does it return data with RESULT_OK. The static post helper is shared with
 * DialogActivity.
 */
package com.zaldelio.dianxesj.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.constant.Constant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改特价价格、特价/推荐/热点，或下架。tj、tejia为0表示特价，tuijian、redian为1表示是
 */
public class DialogTJActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_tj_jiage;// 特价价格
	private CheckBox cb_tj_tejia, cb_tj_tuijian, cb_tj_redian;
	/**
	 * Starting values from the intent, kept so onClick can send only what differs.
	 */
	private int spid, tj, tuijian, redian;
	private String shoujia;

	/** 要提交的地址和参数，只含改变了的项 */
	private Map<String, Map<String, String>> posts;
	private Intent data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_tj);
		ed_tj_jiage = (EditText) findViewById(R.id.ed_tj_jiage);
		cb_tj_tejia = (CheckBox) findViewById(R.id.cb_tj_tejia);
		cb_tj_tuijian = (CheckBox) findViewById(R.id.cb_tj_tuijian);
		cb_tj_redian = (CheckBox) findViewById(R.id.cb_tj_redian);

		// The launching intent must carry extras; getInt returns 0 for a missing key, so a missing
		// tj shows the product as special.
		Bundle bundle = getIntent().getExtras();
		spid = bundle.getInt("spid");
		tj = bundle.getInt("tj");
		tuijian = bundle.getInt("tuijian");
		redian = bundle.getInt("redian");
		shoujia = bundle.getString("shoujia");
		ed_tj_jiage.setText(shoujia);
		cb_tj_tejia.setChecked(tj == 0);
		cb_tj_tuijian.setChecked(tuijian == 1);
		cb_tj_redian.setChecked(redian == 1);

		findViewById(R.id.btn_tj_qd).setOnClickListener(this);
		findViewById(R.id.btn_tj_xiajia).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both are rebuilt on every tap, so a retry after a failed save starts from the current
		// screen. LinkedHashMap keeps the price request ahead of the recommended and hot requests.
		posts = new LinkedHashMap<String, Map<String, String>>();
		data = new Intent();
		// Taking the item off sale sends only the state change, returns fanhui 1 and ignores the
		// edited fields.
		if (v.getId() == R.id.btn_tj_xiajia) {// 下架
			posts.put(Constant.SP_ZT_URL, params("state", "2"));
			data.putExtra("fanhui", 1);
		} else {
			String jiage = ed_tj_jiage.getText().toString();
			int tejia = cb_tj_tejia.isChecked() ? 0 : 1;
			int tuijian1 = cb_tj_tuijian.isChecked() ? 1 : 0;
			int redian1 = cb_tj_redian.isChecked() ? 1 : 0;
			// Price and special flag share one request, sent if either changed. Note the flip:
			// tejia 0 (checked) is sent as isoffer "1". Example: tj 1 and the box now checked give
			// tejia 0, so isoffer "1" goes out with the current price text, even if the price is
			// unchanged.
			if (tejia != tj || !jiage.equals(shoujia)) {
				Map<String, String> map = params("isoffer", tejia == 0 ? "1" : "0");
				map.put("price", jiage);
				posts.put(Constant.SP_TJ_URL, map);
			}
			// The recommended and hot flags each get their own request, sent only when they differ
			// from the starting values.
			if (tuijian1 != tuijian) {
				posts.put(Constant.TUIJIAN_URL, params("ispropose", tuijian1 + ""));
			}
			if (redian1 != redian) {
				posts.put(Constant.REDIAN_URL, params("ishot", redian1 + ""));
			}
			// Result extras are set even when nothing changed. posts is then empty, and SaveTask
			// reports success without sending anything.
			data.putExtra("shoujia", jiage);
			data.putExtra("tejia", tejia);
			data.putExtra("tuijian", tuijian1);
			data.putExtra("redian", redian1);
		}
		new SaveTask(this).execute();
	}

	/**
	 * Every request carries the product id and store id plus one setting; callers may add more
	 * keys to the returned map, as the price request does.
	 */
	private Map<String, String> params(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", spid + "");
		map.put("storeid", CommonUtil.getSid(this));
		map.put(key, value);
		return map;
	}

	/** 提交表单，服务器返回data为"True"时成功（DialogActivity也用） */
	public static boolean post(Context context, String url, Map<String, String> map) {
		// Called from doInBackground in both SaveTask and DialogActivity's AddTask, so the request
		// stays off the UI thread.
		String mString = new HttpGetJsonData(context, map, url).mHttpPostData();
		try {
			// A null reply, unparsable text or a missing data key counts as failure, since
			// getString then throws JSONException. So does any value other than exactly "True"
			// (case-sensitive).
			return mString != null && "True".equals(new JSONObject(mString).getString("data"));
		} catch (JSONException e) {
			return false;
		}
	}

	private class SaveTask extends LoadViewTask {

		public SaveTask(Context context) {
			super(context, true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Stops at the first failed request. Earlier requests in the map already returned True
			// and are not reversed, and the dialog stays open.
			for (Map.Entry<String, Map<String, String>> entry : posts.entrySet()) {
				if (!post(DialogTJActivity.this, entry.getKey(), entry.getValue())) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// doInBackground returns only true or false, so this cast always holds.
			if ((Boolean) result) {
				// The caller receives data with the new values only when every request succeeded.
				setResult(RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(DialogTJActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
