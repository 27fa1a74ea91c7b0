package com.zaldelio.dianxesj.me.spkgl;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class XgkcActivity extends BaseActivity {
}
