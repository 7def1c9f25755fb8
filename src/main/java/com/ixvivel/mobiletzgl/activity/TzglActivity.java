package com.ixvivel.mobiletzgl.activity;

import android.app.Activity;

public class TzglActivity extends Activity {
}
