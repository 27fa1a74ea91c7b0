/*
 * Static withdrawal-rules screen; its null address makes JlActivity skip the request and show
 * these three fixed lines, ignoring json.
 */
package com.zaldelio.dianxesj.income.activity;

import java.util.Arrays;
import java.util.List;

// 提现规则
public class TiXianGzActivity extends JlActivity {
	public TiXianGzActivity() {
		super("提现规则", null);
	}

	@Override
	protected List<String> rows(String json) {
		return Arrays.asList("1. 账户余额不少于100元时才能提现", "2. 提现金额须小于账户余额",
				"3. 提现申请提交后进入审核，可在提现记录中查看");
	}
}
