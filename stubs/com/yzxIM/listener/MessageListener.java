// Stand-in for the IM SDK's message callback (not the real SDK). See README.
package com.yzxIM.listener;

import java.util.List;

import com.yzxIM.data.db.ChatMessage;

public interface MessageListener {
	void onReceiveMessage(List messages);

	void onSendMsgRespone(ChatMessage message);

	void onDownloadAttachedProgress(String msgId, String path, int size, int progress);
}
