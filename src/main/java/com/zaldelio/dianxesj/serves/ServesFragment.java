/*
 * Tab listing the parcels the store holds for collection. On creation ExpressGetTask loads the
 * list for the store id without a dialog. ExpressAdapter reports taps to handler with the
 * ExpressData attached. A contact tap offers to call the recipient. A delivered tap posts the
 * parcel id in ExpressSdTask; a True reply reloads the list, anything else shows a failure toast.
 * userMap is written by the handler and read by ExpressSdTask.
 */
package com.zaldelio.dianxesj.serves;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.adapter.ExpressAdapter;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.zaldelio.dianxesj.constant.Constant;
import com.zaldelio.dianxesj.entity.ExpressData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务：店铺代收的快递，联系收件人、确认送达
 */
public class ServesFragment extends Fragment {

	private ExpressAdapter expressAdapter;
	/**
	 * Shared between the handler and ExpressSdTask, set just before each confirm task starts.
	 */
	private Map<String, String> userMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_serves, null);
		ListView lv = (ListView) v.findViewById(R.id.lv_serves);
		// The list starts empty. handler is a field initializer, so it exists before this line
		// runs.
		expressAdapter = new ExpressAdapter(getActivity(), null, handler);
		lv.setAdapter(expressAdapter);
		// No progress dialog on the first load.
		new ExpressGetTask(getActivity(), false).execute();
		return v;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter must attach the item under ExpressData for both actions.
			final ExpressData expressData = (ExpressData) msg.getData().getSerializable("ExpressData");
			switch (msg.what) {
			case ExpressAdapter.CLICK_LX:// 联系收件人
				// The dialog title shows the recipient's phone number.
				new AlertDialog.Builder(getActivity()).setTitle(expressData.getUphone())
						.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials at once instead of opening the dialer, and
								// needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + expressData.getUphone()));
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).show();
				break;
			case ExpressAdapter.CLICK_SD:// 确认送达
				userMap = new HashMap<String, String>();
				// Only the parcel id is sent to confirm delivery.
				userMap.put("id", expressData.getId());
				new ExpressSdTask(getActivity(), true).execute();
				break;
			default:
				break;
			}
		}
	};

	private class ExpressGetTask extends LoadViewTask {
		public ExpressGetTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The store id selects which parcels are returned.
			map.put("storeid", CommonUtil.getSid(getActivity()));
			return new HttpGetJsonData(getActivity(), map, Constant.HUO_QU_KUAIDI_URL).mHttpGetData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Clearing before adding makes each load replace the list, including the reload after
			// a confirm.
			expressAdapter.clear();
			expressAdapter.addAll(JsonUtil.dataList((String) result, ExpressData.class));
			expressAdapter.notifyDataSetChanged();
		}
	}

	private class ExpressSdTask extends LoadViewTask {
		public ExpressSdTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return new HttpGetJsonData(getActivity(), userMap, Constant.SHANGHU_QUEREN_URL).mHttpPostData();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// Only a data value of exactly "True" counts. On success the list reloads quietly
				// and the method returns before the toast.
				if (result != null && "True".equals(new JSONObject((String) result).getString("data"))) {
					new ExpressGetTask(getActivity(), false).execute();
					return;
				}
			} catch (JSONException e) {
				// A malformed reply falls through to the failure toast below.
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "确认失败", Toast.LENGTH_SHORT).show();
		}
	}
}
