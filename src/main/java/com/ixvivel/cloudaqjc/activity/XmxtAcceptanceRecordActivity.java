/*
 * Opens the acceptance-record screen by placing a new SafeAcceptanceFrament into the fl_main
 * container under the title "验收记录". onCreate sets the layout before initView runs, because replace
 * needs fl_main to exist in the content view.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.SafeAcceptanceFrament;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;

/**
 * 项目管理系统-我的安全监督员-验收记录
 */
public class XmxtAcceptanceRecordActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmxt_aqys_record);
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        setTitle("验收记录");
        SafeAcceptanceFrament fragment = new SafeAcceptanceFrament();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_main, fragment);
        // commit schedules the replacement, and the fragment is attached on a later pass of the
        // main thread rather than inside this call.
        fragmentTransaction.commit();
    }
}
