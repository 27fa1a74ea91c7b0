package com.zaldelio.dianxesj.bluetooth;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class PrintDataActivity extends BaseActivity {
}
