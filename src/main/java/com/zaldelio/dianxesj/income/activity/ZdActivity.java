/*
 * Bill screen. Each record becomes two lines: the date, then the description, two spaces, the
 * amount and "元". For example, content c and money 20 give "c  20元".
 */
package com.zaldelio.dianxesj.income.activity;

import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.constant.Constant;

import java.util.ArrayList;
import java.util.List;

// 账单
public class ZdActivity extends JlActivity {
	public ZdActivity() {
		super("账单", Constant.HUOQU_ZHANGDAN_URL);
	}

	@Override
	protected List<String> rows(String json) {
		List<String> rows = new ArrayList<String>();
		for (Jl jl : JsonUtil.dataList(json, Jl.class)) {
			rows.add(jl.date + "\n" + jl.content + "  " + jl.money + "元");
		}
		return rows;
	}
}
