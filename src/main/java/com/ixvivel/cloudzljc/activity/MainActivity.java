/*
 * Main tab screen. On creation it copies the user and project values from the "sp_Mobile_XMXT"
 * preferences and PreferenceUtil into static Constants fields that other screens read, such as
 * USER_ID in the item selection database calls. It then hosts four tabs through a RadioGroup. Each
 * tab's fragment is added once under a fixed tag and afterwards only hidden or shown, so a
 * fragment keeps its state across tab switches. Leaving the app takes two back presses within
 * three seconds.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.cloudzljc.fragment.ApplicationmarketFragment;
import com.ixvivel.cloudzljc.fragment.HomePageFragment;
import com.ixvivel.cloudzljc.fragment.MyProjectFragment;
import com.ixvivel.cloudzljc.fragment.PersonalFragment;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{


	/**
	 * These four strings are both the fragment tags and the values stored in currentTab.
	 */
	private static final String RB_HOMENAME = "home_page_name";
    private static final String RB_MYPRONAME = "my_project_name";
    private static final String RB_BZCYNAME = "standard_read_name";
    private static final String RB_GRZXNAME = "personal_center_name";
    private Context context;
    private FragmentManager mFragmentManager;
    /**
     * Null until the first tab is shown; otherwise the tag of the visible fragment, used to find
     * and hide it on the next switch.
     */
    private String currentTab;
    private RadioGroup tabGroup;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show the toast.
     */
    long time = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_tab);
        context = this;
        // Missing keys give null for user name and id, and true for IS_PERSONAL; the static fields
        // are set before any tab fragment is created.
        Constants.USER_NAME = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("user_name", null);
        Constants.USER_ID = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("user_id", null);
        Constants.IS_PERSONAL = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getBoolean("u_isperson", true);



        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");


        Constants.PROJECT_ID = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("project_id", "");
        // Surrounding whitespace is trimmed from the stored rule id; a missing key gives "".
        Constants.PROJECT_RULEID=context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("project_rule_id","").toString().trim();
        Constants.PROJECT_NAME = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("project_name", "");
        // The keys "monmer_id" and "monmer_name" must match the keys used when these values are
        // written.
        Constants.MONOMER_ID = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("monmer_id", "");
        Constants.MONOMER_NAME = context.getSharedPreferences("sp_Mobile_XMXT",
                Context.MODE_PRIVATE).getString("monmer_name", "");



        mFragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // The listener is set before check so that checking the home button fires onCheckedChanged
        // and adds the home fragment.
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.rb_home_page);
        check(R.id.rb_home_page);
        // From KITKAT on the status bar is made translucent; older versions hide it with full
        // screen instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * tabGroup.check fires onCheckedChanged, so a tab switched from code goes through the same
     * fragment swap as a tap; RadioGroup does not fire again for the id already checked.
     */
    public void check(int id) {
        tabGroup.check(id);
    }

    /**
     * All four branches share one pattern: do nothing if the tab is already current, else hide the
     * current fragment, then add the target under its tag the first time or show it later.
     * Example: home to my project the first time hides home and adds MyProjectFragment; back to
     * home hides it and shows the existing home fragment.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment lastfragment;
        FragmentTransaction ft;
        Fragment fragment;
        if (checkedId==R.id.rb_home_page ){
            if (!RB_HOMENAME.equals(currentTab)) {
                ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    lastfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (lastfragment != null) {
                        ft.hide(lastfragment);
                    }
                }
                fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
                if (fragment == null) {
                    ft.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
                } else {
                    ft.show(fragment);
                }
                ft.commit();
                // Running the commit at once makes the new fragment findable by tag on the very
                // next switch, even if taps come quickly.
                mFragmentManager.executePendingTransactions();
                // currentTab changes only after the transaction has run, so the next switch hides
                // the right fragment.
                currentTab = RB_HOMENAME;
            }
        }
        else if(checkedId==R.id.rb_my_project ){
            if (!RB_MYPRONAME.equals(currentTab)) {
                ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    lastfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (lastfragment != null) {
                        ft.hide(lastfragment);
                    }
                }
                fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
                if (fragment == null) {
                    ft.add(R.id.tabcontent, new MyProjectFragment(), RB_MYPRONAME);
                } else {
                    ft.show(fragment);
                }
                ft.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_MYPRONAME;
            }
        }

        else if (checkedId==R.id.rb_app_market) {
            if (!RB_BZCYNAME.equals(currentTab)){
                ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    lastfragment = mFragmentManager.findFragmentByTag(currentTab);
                    if (lastfragment != null) {
                        ft.hide(lastfragment);
                    }
                }
                fragment = mFragmentManager.findFragmentByTag(RB_BZCYNAME);
                if (fragment == null) {
                    ft.add(R.id.tabcontent, new ApplicationmarketFragment(), RB_BZCYNAME);
                } else {
                    ft.show(fragment);
                }
                ft.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_BZCYNAME;
            }
        }

        else if (checkedId==  R.id.rb_personal_center){
            if (!RB_GRZXNAME.equals(currentTab)) {
                ft = mFragmentManager.beginTransaction();
                if (currentTab != null) {
                    lastfragment = mFragmentManager
                            .findFragmentByTag(currentTab);
                    if (lastfragment != null) {
                        ft.hide(lastfragment);
                    }
                }
                fragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
                if (fragment == null) {
                    ft.add(R.id.tabcontent, new PersonalFragment(), RB_GRZXNAME);
                } else {
                    ft.show(fragment);
                }
                ft.commit();
                mFragmentManager.executePendingTransactions();
                currentTab = RB_GRZXNAME;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and sets time to 10000; a press at 12500
        // gives 2500 < 3000 and exits; a press at 14000 instead gives 4000, shows the toast again
        // and resets time.
        if (System.currentTimeMillis() - time < 3000) {
            super.onBackPressed();
        } else {
            Toast.makeText(context, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        }
    }


}
