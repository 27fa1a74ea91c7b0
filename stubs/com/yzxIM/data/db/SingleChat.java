// Stand-in for the IM SDK's one-to-one message (not the real SDK). See README.
package com.yzxIM.data.db;

public class SingleChat extends ChatMessage {
}
