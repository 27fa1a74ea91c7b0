// Stand-in for the IM SDK's message manager (not the real SDK): keeps one application's
// conversations in memory. A sent message lands in the conversation with its target; an incoming
// one, delivered by receiveMessage (the IM server's side), is stored as unread. Listeners are
// told of both. See README.
package com.yzxIM;

import android.content.Context;

import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.ConversationInfo;
import com.yzxIM.listener.IConversationListener;
import com.yzxIM.listener.MessageListener;
import com.yzxtcp.UCSManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMManager {

	private static IMManager instance;

	private final Context context;
	private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private final List<IConversationListener> conversationListeners = new CopyOnWriteArrayList<IConversationListener>();
	private final Map<String, ConversationInfo> conversations = new LinkedHashMap<String, ConversationInfo>();

	private IMManager(Context context) {
		this.context = context;
	}

	/** One manager per application: a new application starts with no conversations. */
	public static synchronized IMManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new IMManager(app);
		}
		return instance;
	}

	public void setSendMsgListener(MessageListener listener) {
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void setConversationListener(IConversationListener listener) {
		if (!conversationListeners.contains(listener)) {
			conversationListeners.add(listener);
		}
	}

	public synchronized int getUnreadCountAll() {
		int count = 0;
		for (ConversationInfo info : conversations.values()) {
			count += info.getMsgUnRead();
		}
		return count;
	}

	public synchronized List<ConversationInfo> getConversationList() {
		return new ArrayList<ConversationInfo>(conversations.values());
	}

	/** Sends only while connected; the message is kept in the conversation with its target. */
	public boolean sendmessage(ChatMessage message) {
		if (UCSManager.getToken() == null || message.getTargetId() == null) {
			return false;
		}
		ConversationInfo info = store(message.getTargetId(), message, false);
		for (MessageListener listener : messageListeners) {
			listener.onSendMsgRespone(message);
		}
		for (IConversationListener listener : conversationListeners) {
			listener.onUpdateConversation(info);
		}
		return true;
	}

	/** The IM server's side: a message from senderId arrives and is stored as unread. */
	public void receiveMessage(ChatMessage message) {
		boolean isNew;
		synchronized (this) {
			isNew = !conversations.containsKey(message.getSenderId());
		}
		ConversationInfo info = store(message.getSenderId(), message, true);
		for (IConversationListener listener : conversationListeners) {
			if (isNew) {
				listener.onCreateConversation(info);
			}
			listener.onUpdateConversation(info);
		}
		for (MessageListener listener : messageListeners) {
			listener.onReceiveMessage(Collections.singletonList(message));
		}
	}

	private synchronized ConversationInfo store(String party, ChatMessage message, boolean unread) {
		ConversationInfo info = conversations.get(party);
		if (info == null) {
			info = new ConversationInfo(party);
			conversations.put(party, info);
		}
		info.addMessage(message, unread);
		return info;
	}
}
