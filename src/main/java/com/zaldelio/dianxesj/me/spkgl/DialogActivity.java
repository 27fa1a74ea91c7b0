/*
 * Dialog for adding a custom product. The user types a name and price and picks a category in
 * ZdyAddDialogActivity, which returns both the main and the sub category. Saving builds the
 * request from the fields and the chosen ids, then posts it in AddTask through
 * DialogTJActivity.post. On success the dialog closes; on failure it shows a toast and stays open.
 */
package com.zaldelio.dianxesj.me.spkgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.constant.Constant;
import com.zaldelio.dianxesj.me.Category;
import com.zaldelio.dianxesj.me.DialogTJActivity;
import com.zaldelio.dianxesj.me.ZdyAddDialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加自定义商品：名称、价格，分类在ZdyAddDialogActivity里选
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_zdy_name, ed_zdy_price;
	private TextView tv_zdy_fenlei;
	/**
	 * Empty strings until a category comes back, so saving without picking one sends empty cate
	 * and cate1.
	 */
	private String cate = "", cate1 = "";// 大类id，小类id
	/**
	 * Built on the UI thread in onClick and read by AddTask in the background; each save makes a
	 * new map.
	 */
	private Map<String, String> userMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zdy_add);
		ed_zdy_name = (EditText) findViewById(R.id.ed_zdy_name);
		ed_zdy_price = (EditText) findViewById(R.id.ed_zdy_price);
		tv_zdy_fenlei = (TextView) findViewById(R.id.tv_zdy_fenlei);
		tv_zdy_fenlei.setOnClickListener(this);
		findViewById(R.id.btn_zdy_qx).setOnClickListener(this);
		findViewById(R.id.btn_zdy_qd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zdy_fenlei:// 选择分类
			// Request code 0; onActivityResult goes by the result code only.
			startActivityForResult(new Intent(this, ZdyAddDialogActivity.class), 0);
			break;
		case R.id.btn_zdy_qx:
			finish();
			break;
		case R.id.btn_zdy_qd:// 保存
			userMap = new HashMap<String, String>();
			userMap.put("storeid", CommonUtil.getSid(this));
			// Name and price are sent as typed.
			userMap.put("name", ed_zdy_name.getText().toString());
			userMap.put("price", ed_zdy_price.getText().toString());
			userMap.put("cate", cate);
			userMap.put("cate1", cate1);
			new AddTask(this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 123 counts as a pick. Any other code keeps the previous choice. The
		// picker must return both dalei and xiaolei with that code.
		if (resultCode == 123) {
			Category dalei = (Category) data.getSerializableExtra("dalei");
			Category xiaolei = (Category) data.getSerializableExtra("xiaolei");
			cate = dalei.getId();
			cate1 = xiaolei.getId();
			// The label joins both names with a space; main A and sub B show as "A B".
			tv_zdy_fenlei.setText(dalei.getName() + " " + xiaolei.getName());
		}
	}

	private class AddTask extends LoadViewTask {

		public AddTask(Context context) {
			super(context, true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// post returns a boolean, so onPostExecute can cast the result to Boolean.
			return DialogTJActivity.post(DialogActivity.this, Constant.ZDY_ADD_URL, userMap);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if ((Boolean) result) {
				Toast.makeText(DialogActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(DialogActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
