// Stand-in for the IM SDK's conversation callback (not the real SDK). See README.
package com.yzxIM.listener;

import com.yzxIM.data.db.ConversationInfo;

public interface IConversationListener {
	void onCreateConversation(ConversationInfo info);

	void onDeleteConversation(ConversationInfo info);

	void onUpdateConversation(ConversationInfo info);
}
