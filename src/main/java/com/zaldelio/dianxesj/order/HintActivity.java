package com.zaldelio.dianxesj.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.adapter.HintAdapter;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息 界面
public class HintActivity extends BaseActivity {
	private XiaoXiGetDataTask xiaoXiGetDataTask;
	
	
	private PullToRefreshListView lv;
	private List<Hint> hints;
	private HintAdapter hintAdapter;
	private Map<String, String> userMap;
	
	private int page=1;
	/**
	 * Sent as "size", so each request asks for up to 30 notices.
	 */
	private int pageSize=30;
private boolean isClear;
private boolean hasMoreData = true;
/**
 * Set only by a response with code "0000"; until then it holds "0", so there is no page to pull up.
 */
private String mAllcount="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		lv=(PullToRefreshListView)findViewById(R.id.lv_xiaoxi);
		lv.getRefreshableView().setCacheColorHint(0);
		lv.getRefreshableView().setVerticalScrollBarEnabled(false);
		lv.getRefreshableView().setVerticalFadingEdgeEnabled(true);
		
		
		//下拉刷新
		lv.setOnRefreshListener(rlis);
		hintAdapter=new HintAdapter(this,null,handler);
		lv.setAdapter(hintAdapter);
		xiaoXiGetDataTask=new XiaoXiGetDataTask(this,false);
		xiaoXiGetDataTask.execute();
	}
	
	//下拉刷新
		private PullToRefreshBase.OnRefreshListener2<ListView> rlis=new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lv.setMode(Mode.BOTH);
				page=1;
				hasMoreData = true;
				isClear=true;
				xiaoXiGetDataTask=new XiaoXiGetDataTask(HintActivity.this,false);
				xiaoXiGetDataTask.execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			// Total pages is ceil(count / 30), e.g. count "65" gives 3, so pull-up stops once page
			// reaches 3.
			if(page>=((int)Math.ceil(Float.valueOf(mAllcount)/pageSize))){
					hasMoreData = false;
					lv.onRefreshComplete();
					lv.setMode(Mode.PULL_FROM_START);
					Toast.makeText(HintActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}else{
					hasMoreData = true;
					lv.setMode(Mode.BOTH);
					page=page+1;
					isClear=false;
					xiaoXiGetDataTask=new XiaoXiGetDataTask(HintActivity.this,false);
					xiaoXiGetDataTask.execute();
				}
			
			}
			
		};
		
		/**
		 * Returns null without a request when hasMoreData is false.
		 */
		private String httpGetData() {
			String mString=null;
			if (!hasMoreData) {
				
			}else{
				userMap=new HashMap<String, String>();
				userMap.put("page", String.valueOf(page));
				userMap.put("size", String.valueOf(pageSize));
				HttpGetJsonData httpGetJsonData=new HttpGetJsonData(this, userMap, "https://open.shop.example/api/sysnotify/get");
				mString=httpGetJsonData.mHttpGetData();
			}
			return mString;
			
		}
		private class XiaoXiGetDataTask extends LoadViewTask{
			public XiaoXiGetDataTask(Context context, boolean isShowDialog) {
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
				xiaoXiGetDataTask = null;
				String mStringData=(String) result;
				if (mStringData!=null) {
					try {
						JSONObject mDataJsonObject=new JSONObject(mStringData);
						String code=mDataJsonObject.getString("code");
						
						if ("0000".equals(code)) {
							// data is itself a JSON string holding count and list. Every list item
							// needs content, date and id, otherwise the JSONException drops the
							// whole page.
							JSONObject mJsonObject=new JSONObject(mDataJsonObject.getString("data"));
							mAllcount=mJsonObject.getString("count");
							JSONArray array=mJsonObject.getJSONArray("list");
							hints=new ArrayList<Hint>();
							if (array!=null&&array.length()>0) {
								  for (int i = 0; i < array.length(); i++) {
									  JSONObject jsonObject=array.getJSONObject(i);
									  Hint hint=new Hint();
									  hint.setContent(jsonObject.getString("content"));
									  hint.setDate(jsonObject.getString("date"));
									  hint.setId(jsonObject.getString("id"));
									  hints.add(hint);
								}
							}
							// An empty list still clears the adapter after a pull-down.
							if(isClear){
								hintAdapter.clear();
							}
							hintAdapter.addAll(hints);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				// Always ends the refresh indicator, even for a null or failed result.
				lv.onRefreshComplete();
				}
			
			}
	/**
	 * Messages come from the adapter. What 0 opens the notice detail with the Hint passed on under
	 * the "Hint" key.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			Hint hint =(Hint) bundle.getSerializable("Hint");
			switch (msg.what) {
			case HintAdapter.CLICK_BG:
				Intent intent=new Intent(HintActivity.this, XiaoXiInfoActivity.class);
				intent.putExtra("Hint", hint);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}
	;
}
