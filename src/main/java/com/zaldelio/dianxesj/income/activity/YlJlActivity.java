/*
 * Profit history, one list item per day. Each item has the date on the first line and takings,
 * cost and profit on the second.
 */
package com.zaldelio.dianxesj.income.activity;

import com.zaldelio.dianxesj.common.JsonUtil;
import com.zaldelio.dianxesj.constant.Constant;
import com.zaldelio.dianxesj.entity.OrderProfit;

import java.util.ArrayList;
import java.util.List;

// 盈利记录：每天的营业额、成本、盈利
public class YlJlActivity extends JlActivity {
	public YlJlActivity() {
		super("盈利记录", Constant.YINGLI_JU_URL);
	}

	@Override
	protected List<String> rows(String json) {
		List<String> rows = new ArrayList<String>();
		for (OrderProfit o : JsonUtil.dataList(json, OrderProfit.class)) {
			// With date d, takings 300, cost 200 and profit 100, this gives d, then "营业额 300  成本
			// 200  盈利 100".
			rows.add(o.getDate() + "\n营业额 " + o.getTotal_money() + "  成本 " + o.getOld_money() + "  盈利 "
					+ o.getOrder_profit());
		}
		return rows;
	}
}
