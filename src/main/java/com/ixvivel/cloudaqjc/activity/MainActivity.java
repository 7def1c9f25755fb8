/*
 * Hosts four tab fragments switched by a RadioGroup, with each radio id mapped to a fragment tag.
 * On a tab change, onCheckedChanged hides the fragment tagged currentTab, then adds the target
 * fragment on its first visit or shows the existing one. It commits and executes the transaction
 * immediately and then records the new currentTab. onCreate registers the activity with the
 * application, sets the global version enum, selects the home tab and copies the stored unit and
 * duty into Constants. Pressing back twice within one second exits the application.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.ApplicationmarketFragment;
import com.ixvivel.cloudaqjc.fragment.CheckRecordFragment;
import com.ixvivel.cloudaqjc.fragment.HomePageFragment;
import com.ixvivel.cloudaqjc.fragment.PersonalFragment;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Tags used with findFragmentByTag, so each tab's fragment is created only once and then
	 * reused.
	 */
	private static final String RB_HOMENAME = "home_page_name";
	private static final String RB_MYPRONAME = "my_project_name";
	private static final String RB_BZCYNAME = "standard_read_name";
	private static final String RB_GRZXNAME = "personal_center_name";
	private FragmentManager mFragmentManager;
	private RadioGroup tabGroup;
	/**
	 * Null before the first selection, so the first switch has nothing to hide.
	 */
	private String currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_aqjc);
		AqjcApplication.getInstance().addActivity(this);
		Constants.mVerEnum = VerEnum.MobileAQJC;

		mFragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);

		// The listener is already set, so this call runs onCheckedChanged and shows the home
		// fragment.
		check(R.id.rb_home_page);
		
		// These values are read only after the home tab's transaction has been executed.
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
	}

	public void check(int id) {
		tabGroup.check(id);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_home_page) {
			// Selecting the tab that is already current does nothing.
			if (!RB_HOMENAME.equals(currentTab)) {
				FragmentTransaction ft =mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						// The fragment is hidden rather than removed, so it keeps its state for
						// the next time its tab is shown.
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_HOMENAME);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				// Runs the transaction at once, so a quick next switch can already find this
				// fragment by its tag.
				mFragmentManager.executePendingTransactions();
				currentTab = RB_HOMENAME;
			}
		} else if (checkedId == R.id.rb_my_project) {

			if (!RB_MYPRONAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_MYPRONAME);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new CheckRecordFragment(), RB_MYPRONAME);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_MYPRONAME;
			}
		} else if (checkedId == R.id.rb_app_market) {
			if (!RB_BZCYNAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_BZCYNAME);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new ApplicationmarketFragment(), RB_BZCYNAME);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_BZCYNAME;
			}
		} else if (checkedId == R.id.rb_personal_center) {
			if (!RB_GRZXNAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_GRZXNAME);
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

	/**
	 * Holds the time of the last back press that showed the hint. Because it starts at 0, the
	 * first press always shows the hint.
	 */
	private long exitTime = 0;
	// 连按两次回退键退出程序
	@Override
	public void onBackPressed() {

        // For example, if the hint appeared at time t, a press at t+800ms exits, while a press at
        // t+1500ms shows the hint again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
        	AqjcApplication.getInstance().exit();
        }
	}
}
