/*
 * Hosts the quality-check screen. onCreate sets the layout, stores the support fragment manager
 * and puts a MyProjectFragment into the R.id.fl_main container through a committed replace
 * transaction. It then starts GetProjectUtil's synSpecialAndScoreCheck for Constants.USER_ID.
 */
package com.ixvivel.cloudzljc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudzljc.fragment.MyProjectFragment;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

public class ZLJCMainActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zljc_main_new);
        // Must be assigned before initView, which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        initView();
        // the special and score checks of the host's projects
        new GetProjectUtil(Constants.USER_ID, this).synSpecialAndScoreCheck(Constants.USER_ID);
    }

    private void initView() {
        setTitle("质量检查");
        MyProjectFragment fragment = new MyProjectFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one.
        fragmentTransaction.replace(R.id.fl_main, fragment);
        fragmentTransaction.commit();
    }
}
