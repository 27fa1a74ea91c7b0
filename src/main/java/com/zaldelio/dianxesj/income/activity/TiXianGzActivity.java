package com.zaldelio.dianxesj.income.activity;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class TiXianGzActivity extends BaseActivity {
}
