/*
 * Hosts the main screen, where a radio group of tabs swaps four fragments inside one container.
 * onCreate first fills the shared Constants fields (version, user name, id, role, personal flag,
 * unit and duty) from stored preferences. It then wires the tab listener and checks the home tab,
 * which builds the first fragment. onCheckedChanged keeps currentTab as the tag of the visible
 * fragment, so each tab's fragment is created once and then hidden or shown. A second back press
 * within one second quits through JzqyApplication.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.cloudaqjc.fragment.ApplicationmarketFragment;
import com.ixvivel.mobilejzqy.fragment.HomePageFragment;
import com.ixvivel.mobilejzqy.fragment.MyProjectFragment;
import com.ixvivel.mobilejzqy.fragment.PersonalCenterFragment;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup tabGroup;
	private FragmentManager mFragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		JzqyApplication.getInstance().addActivity(this);
		// The globals are set before any fragment exists, so the tab fragments read filled-in
		// values; missing keys give empty strings, and a missing user_type gives 0, which is not
		// personal.
		Constants.mVerEnum = VerEnum.MobileJZQY;
		Constants.USER_NAME = getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getString("user_name", "");
		Constants.USER_ID = getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getString("user_id", "");
		Constants.USER_ROLE = getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE).getString("user_role", "");
		Constants.USER_ROLE = getSharedPreferences("user_type",	Context.MODE_PRIVATE).getString("user_role", "");
		// The login stores user_type as an int; types 1 and 3 are personal, as the login sets.
		int userType = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getInt("user_type", 0);
		Constants.IS_PERSONAL = userType == 1 || userType == 3;
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
		mFragmentManager = getSupportFragmentManager();
		tabGroup = ((RadioGroup) findViewById(R.id.rg_tab_group));
		findViewById(R.id.ctl_tab).setVisibility(android.view.View.GONE); // the host's tab bar in the shared activity_main
		// The listener must be in place before check() below, or the first selection would not
		// reach onCheckedChanged and no fragment would be added.
		tabGroup.setOnCheckedChangeListener(this);
		check(R.id.rb_home_page);
	}
	
	
	/**
	 * RadioGroup.check fires onCheckedChanged when the selection changes, so a tab picked from
	 * code goes through the same fragment swap as a tap.
	 */
	public void check(int id){
		tabGroup.check(id);
	}

	/**
	 * Tag of the fragment now shown in fl_tab_count; it stays null until the first tab is picked,
	 * which is why the hide step checks for null.
	 */
	private String currentTab;
	private static final String RB_HOMENAME = "home_page_name";
	private static final String RB_BZCYNAME = "standard_read_name";
	private static final String RB_MYPRONAME = "my_project_name";
	private static final String RB_GRZXNAME = "personal_center_name";
	
	/**
	 * Each branch works the same way: reselecting the current tab does nothing; otherwise one
	 * transaction hides the old fragment and adds the new tab's fragment under its tag, or shows
	 * it if it was added before.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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
					ft.add(R.id.fl_tab_count, new HomePageFragment(), RB_HOMENAME);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				// Runs the commit at once so the fragment can be found by its tag on the next
				// switch, which would otherwise add a second copy.
				mFragmentManager.executePendingTransactions();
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
					ft.add(R.id.fl_tab_count, new MyProjectFragment(), RB_MYPRONAME);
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
					// The app-market tab is stored under the RB_BZCYNAME tag.
					ft.add(R.id.fl_tab_count, new ApplicationmarketFragment(), RB_BZCYNAME);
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
					ft.add(R.id.fl_tab_count, new PersonalCenterFragment(), RB_GRZXNAME);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_GRZXNAME;
			}
				
		} 
	}
	
	private void changeState(int flag)
	{
		switch(flag){
		default:
			
			break;
		}
		
	}
	
	/**
	 * Time of the last back press that showed the prompt; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	
	@Override
	public void onBackPressed() {
		// For example, a press at 5000 ms shows the toast and stores 5000; a press at 5600 ms
		// gives 600, which is not over 1000, so the app exits, while a press at 6200 ms shows the
		// toast again.
		if (System.currentTimeMillis() - exitTime > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			JzqyApplication.getInstance().exit();
		}
	}
	
}
