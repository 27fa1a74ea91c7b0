package com.zaldelio.dianxesj.me;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class DialogTJActivity extends BaseActivity {
}
