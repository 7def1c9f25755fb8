/*
 * Main tabbed screen. onCreate loads the signed-in user's id, name and role from the
 * sp_Mobile_XMXT preferences into Constants statics and restores the project id saved under that
 * user id. It starts MessageCenterService when needed, then picks the first tab from
 * Constants.selectFlag. Each tab switch hides the current fragment and either adds the target by
 * tag or shows it, so each tab's fragment is created once and kept. Two back presses within a
 * second exit through the application.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.fragment.GoodsYsFragment;
import com.ixvivel.mobilewzys.fragment.HomePageFragment;
import com.ixvivel.mobilewzys.fragment.PersonalFragment;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private static final String RB_HOMENAME = "home_page_name";
	private static final String RB_MYPRONAME = "my_project_name";
	private static final String RB_GRZXNAME = "personal_center_name";

	private RadioGroup tabGroup;
	/**
	 * 管理Fragment
	 */
	private FragmentManager mFragmentManager;
	private long exitTime = 0;
	/**
	 * 当前正显示的
	 */
	private String currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on the status bar is made translucent; on older versions the window goes
		// fullscreen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_main);
		WZYSApplication.getInstance().addActivityToList(this);
		Constants.mVerEnum = VerEnum.MobileWZYS;
		SharedPreferences sp_version = this.getSharedPreferences(
				"sp_Mobile_XMXT", Context.MODE_PRIVATE);
		Constants.USER_ID = sp_version.getString("user_id", "");
		Constants.USER_NAME = sp_version.getString("user_name", "");
		Constants.USER_ROLE = sp_version.getString("user_role", "");
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			// The project id is stored under the user id as its key. It is only read when a user
			// id exists, so otherwise PROJECT_ID keeps whatever it already held.
			Constants.PROJECT_ID = sp_version.getString(Constants.USER_ID, "");
			// The service is started only for a signed-in user, and only when it is not already
			// among the running services.
			if (!(isServiceWork(this,
					"com.ixvivel.mobilewzys.service.MessageCenterService"))) {
				Intent mIntent = new Intent(this, MessageCenterService.class);
				startService(mIntent);
			}
		}
		// Registered with an empty body, so a CHANGE_PROJECT event does nothing on this screen.
		AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object data) {
            }
        });
		mFragmentManager = getSupportFragmentManager();
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
		findViewById(R.id.ctl_tab).setVisibility(android.view.View.GONE); // the host's tab bar in the shared activity_main
		// Must be set before check below, because the listener call triggered by check is what
		// adds the first fragment.
		tabGroup.setOnCheckedChangeListener(this);
        // 0 selects home and 1 selects my project. Any other value checks nothing, so no fragment
        // is shown until a tab is tapped.
        if(Constants.selectFlag == 0){
            check(R.id.rb_home_page);
        }else if(Constants.selectFlag == 1){
            check(R.id.rb_my_project);
        }
	}

    public void check(int resId){
        tabGroup.check(resId);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All three branches follow the same steps. Re-selecting the current tab does nothing, and
		// on the first selection currentTab is null so nothing is hidden. Going from home to my
		// project hides home, then adds GoodsYsFragment the first time and only shows it
		// afterwards.
		if (checkedId == R.id.rb_home_page) {
			if (!RB_HOMENAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_HOMENAME);
				if (fragment == null) {
					ft.add(R.id.fl_tab_count, new HomePageFragment(),
							RB_HOMENAME);
				}else{
                    ft.show(fragment);
                }
				ft.commit();
				// Runs the commit at once, so the fragment is already registered under its tag
				// before currentTab points at it.
				mFragmentManager.executePendingTransactions();
				currentTab = RB_HOMENAME;
			}
		} else if (R.id.rb_my_project == checkedId) {
			if (!RB_MYPRONAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_MYPRONAME);
				if (fragment == null) {
					ft.add(R.id.fl_tab_count, new GoodsYsFragment(),
							RB_MYPRONAME);
				}else{
                    ft.show(fragment);
                }
				ft.commit();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_MYPRONAME;
			}
		} else if (checkedId == R.id.rb_personal_center) {
			if (!RB_GRZXNAME.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_GRZXNAME);
				if (fragment == null) {
					ft.add(R.id.fl_tab_count, new PersonalFragment(),
							RB_GRZXNAME);
				}else{
                    ft.show(fragment);
                }
				ft.commit();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_GRZXNAME;
			}
		}
	}

	private void changeState(int flag){
        switch (flag){
            case 1:
                break;
            case 2:
                break;
        }
    }

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast. A second press 800 ms
		// later exits; one 1500 ms later shows the toast again and restarts the timer.
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			WZYSApplication.getInstance().exit();
		}
	}

	// 判断Service是否运行
	public boolean isServiceWork(Context mContext, String serviceName) {
		// Matches the full class name of each running service from getRunningServices against
		// serviceName; an empty list returns false.
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(Integer.MAX_VALUE);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

}
