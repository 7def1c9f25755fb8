package com.ixvivel.zlys.activity;

import android.app.Activity;

public class DrawingCheckActivity_New extends Activity {
}
