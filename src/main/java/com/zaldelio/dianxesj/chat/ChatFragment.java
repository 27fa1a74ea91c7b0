/*
 * Shows the IM conversation list. On each resume, and on each action.refreshFriend broadcast while
 * resumed, it rebuilds the rows from IMManager's current conversations. It then asks the host
 * activity to refresh its unread count if that activity implements the listener. The receiver is
 * registered in onResume and unregistered in onPause, so broadcasts are handled only between the
 * two.
 */
package com.zaldelio.dianxesj.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldelio.dianxesj.R;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天：会话列表，显示对方、最后一条消息和未读数
 */
public class ChatFragment extends Fragment {

	/**
	 * 由Activity实现，会话显示时刷新底部未读数
	 */
	public interface refreshUnReadMessageListener {
		void onRefreshUnReadMessage();
	}

	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		View v = inflater.inflate(R.layout.fragment_chat, null);
		lv = (ListView) v.findViewById(R.id.lv_chat);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("action.refreshFriend"));
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(refreshReceiver);
	}

	private void refresh() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (ConversationInfo info : IMManager.getInstance(getActivity()).getConversationList()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("party", info.getTargetId());
			row.put("last", info.getLastMsg());
			// A zero count becomes an empty string so the badge is blank: 3 unread shows "3", 0
			// shows nothing.
			row.put("unread", info.getMsgUnRead() > 0 ? String.valueOf(info.getMsgUnRead()) : "");
			rows.add(row);
		}
		// A new adapter is set on every refresh; each key in the string array fills the view id at
		// the same index.
		lv.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.layout_chat_lv_item,
				new String[] { "party", "last", "unread" },
				new int[] { R.id.tv_chat_party, R.id.tv_chat_last, R.id.tv_chat_unread }));
		// instanceof is false for a null activity too, so the callback is then skipped.
		if (getActivity() instanceof refreshUnReadMessageListener) {
			((refreshUnReadMessageListener) getActivity()).onRefreshUnReadMessage();
		}
	}

	// MainActivity发出的会话更新广播
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
}
