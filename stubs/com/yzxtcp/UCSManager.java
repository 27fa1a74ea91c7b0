// Stand-in for the IM SDK's connection manager (not the real SDK): remembers the token it was
// connected with and reports the login to the listener. See README.
package com.yzxtcp;

import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

public class UCSManager {

	private static volatile String token;

	public static void connect(String loginToken, ILoginListener listener) {
		token = loginToken;
		listener.onLogin(new UcsReason(0));
	}

	public static void disconnect() {
		token = null;
	}

	/** The token of the open connection, or null when disconnected. */
	public static String getToken() {
		return token;
	}
}
