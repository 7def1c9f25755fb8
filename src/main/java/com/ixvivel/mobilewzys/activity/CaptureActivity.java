package com.ixvivel.mobilewzys.activity;

import com.ixvivel.commonlib.activity.BaseActivity;

public class CaptureActivity extends BaseActivity {
}
