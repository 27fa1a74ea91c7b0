// Stand-in for the IM SDK's conversation (not the real SDK): the other party, its messages and
// how many of them are unread. See README.
package com.yzxIM.data.db;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {

	private final String targetId;
	private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private int unread;

	public ConversationInfo(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	/** The text of the newest message, or "" when there is none. */
	public String getLastMsg() {
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
	}

	public int getMsgUnRead() {
		return unread;
	}

	public void addMessage(ChatMessage message, boolean isUnread) {
		messages.add(message);
		if (isUnread) {
			unread++;
		}
	}
}
