/*
 * Withdrawal history. Each record becomes two lines: the date, then "提现 ", the amount, "元" and the
 * state. For example, money 50 gives "提现 50元  " followed by the state.
 */
package com.zaldelio.dianxesj.income.activity;

import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.constant.Constant;

import java.util.ArrayList;
import java.util.List;

// 提现记录
public class TxJlActivity extends JlActivity {
	public TxJlActivity() {
		super("提现记录", Constant.TIXIAN_JILU_URL);
	}

	@Override
	protected List<String> rows(String json) {
		List<String> rows = new ArrayList<String>();
		for (Jl jl : JsonUtil.dataList(json, Jl.class)) {
			rows.add(jl.date + "\n提现 " + jl.money + "元  " + jl.state);
		}
		return rows;
	}
}
