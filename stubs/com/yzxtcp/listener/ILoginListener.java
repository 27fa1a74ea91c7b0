// Stand-in for the IM SDK's login callback (not the real SDK). See README.
package com.yzxtcp.listener;

import com.yzxtcp.data.UcsReason;

public interface ILoginListener {
	void onLogin(UcsReason reason);
}
