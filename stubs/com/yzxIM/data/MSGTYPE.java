// Stand-in for the IM SDK's message types (not the real SDK). See README.
package com.yzxIM.data;

public enum MSGTYPE {
	MSG_DATA_TEXT
}
