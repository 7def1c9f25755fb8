/*
 * Screen that sets its title to today's recheck label with the current date and places a new
 * TodayRecheckActivit_new fragment in the fl_main container.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobilecloudzljc.R;

public class ActivityFragmentTodayRecheck extends BaseFragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zljc_today_recheck_record);
         // The manager must be obtained before initView, which begins its transaction.
         fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        String date = TimeUtil.longToDate4(System.currentTimeMillis());
        setTitle("今日复查  " + date);
        TodayRecheckActivit_new fragment = new TodayRecheckActivit_new();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in fl_main, such as one restored after
        // recreation, instead of stacking a second one over it.
        fragmentTransaction.replace(R.id.fl_main,fragment);
        fragmentTransaction.commit();
    }
}
