// Stand-in for the IM SDK's message (not the real SDK). See README.
package com.yzxIM.data.db;

import com.yzxIM.data.MSGTYPE;

/**
 * Plain holder for a message's parties, type, text and own-message flag.
 */
public abstract class ChatMessage {

	private String targetId;
	private String senderId;
	private MSGTYPE msgType;
	private String content;
	private boolean fromMyself;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setMsgType(MSGTYPE msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isFromMyself() {
		return fromMyself;
	}

	public void setFromMyself(boolean fromMyself) {
		this.fromMyself = fromMyself;
	}
}
