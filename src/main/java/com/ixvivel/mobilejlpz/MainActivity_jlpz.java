/*
 * Hosts the app's main screen as four tabs in a RadioGroup, each backed by a fragment placed in
 * R.id.tabcontent under a fixed tag. On creation it registers itself with PZApplication, sets
 * Constants.mVerEnum to MobileJLPZ and checks the home tab, which runs onCheckedChanged. A switch
 * hides the fragment tagged currentTab and shows the target, creating it on the first visit, so
 * each tab's fragment is built once and then kept hidden in the manager. Two back presses within
 * one second exit the whole application through PZApplication.
 */
package com.ixvivel.mobilejlpz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.PZApplication;
import com.ixvivel.mobilejlpz.fragment.ApplicationFragment;
import com.ixvivel.mobilejlpz.fragment.HomePageFragment;
import com.ixvivel.mobilejlpz.fragment.MyProjectFragment;
import com.ixvivel.mobilejlpz.fragment.PersonalFragment;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity_jlpz extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	// Tab标签名字常量
	private static final String RB_HOMENAME = "home_page_name";
	private static final String RB_MYPRONAME = "my_project_name";
	private static final String RB_BZCYNAME = "standard_read_name";
	private static final String RB_GRZXNAME = "personal_center_name";
	/**
	 * Tag of the visible fragment; null until the first tab is checked, so the first switch has
	 * nothing to hide.
	 */
	private String currentTab;
	private FragmentManager mFragmentManager;
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_jlpz);
		PZApplication.getInstance().addActivity(this);
		Constants.mVerEnum = VerEnum.MobileJLPZ;
		mFragmentManager = this.getSupportFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		// Checking the home tab fires the listener registered just above, so the listener must be
		// set first for the initial fragment to appear.
		check(R.id.rb_home_page);
	}

	/**
	 * Switches tabs by checking the radio button, which runs onCheckedChanged, so button state and
	 * the shown fragment stay in step.
	 */
	public void check(int id) {
		tabGroup.check(id);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every branch repeats the same steps for its own tag: ignore a re-check of the current
		// tab, hide the current fragment, show the target by tag or add a new instance, then
		// commit.
		if (checkedId == R.id.rb_home_page) {
			if (!RB_HOMENAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();

				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
				if (fragment == null) {
					// findFragmentByTag returns null only before the first visit, so a new
					// fragment is added once; later visits just show the hidden instance.
					ft.add(R.id.tabcontent, new HomePageFragment(), RB_HOMENAME);
				} else {
					ft.show(fragment);
				}
				
				ft.commit();
				// Runs the commit at once, so a fragment added here can be found by its tag
				// straight away, for example to be hidden on the next switch.
				mFragmentManager.executePendingTransactions();
				
				// Set only after the transaction so the next switch hides this fragment.
				currentTab = RB_HOMENAME;
			}
		} else if (checkedId == R.id.rb_my_project) {
			if (!RB_MYPRONAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();

				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new MyProjectFragment(), RB_MYPRONAME);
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
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_BZCYNAME);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new ApplicationFragment(), RB_BZCYNAME);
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
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	 
	@Override
	public void onBackPressed() {
		// A second press within 1000 ms exits; presses at 5000 and 5600 differ by 600 and exit,
		// while 5000 then 6200 differ by 1200, show the toast again and restart the window.
		if ((System.currentTimeMillis() - exitTime) > 1000) { 
			Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show(); 
			exitTime = System.currentTimeMillis(); 
		} else {
			PZApplication.getInstance().exit();
		} 
	}
}
