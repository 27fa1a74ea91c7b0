package com.zaldelio.dianxesj.order;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class XiaoXiInfoActivity extends BaseActivity {
}
