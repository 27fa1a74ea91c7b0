// Stand-in for the push SDK's PushManager (not the real SDK): remembers the alias the app binds.
// See README.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private String alias;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return true;
	}

	public String getAlias() {
		return alias;
	}
}
