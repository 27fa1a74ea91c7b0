package com.zaldelio.dianxesj.smewm;

import com.zaldelio.dianxesj.common.BaseActivity;

// SKELETON: to be written
public class MipcaActivityCapture extends BaseActivity {
}
