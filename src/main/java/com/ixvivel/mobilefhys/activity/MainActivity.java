/*
 * Switches between two tab fragments in one container, keyed by tag strings. onCreate registers
 * the listener before checking the home button, so the first fragment is also added through
 * onCheckedChanged. Each change hides the fragment for currentTab and then adds or shows the
 * chosen one, all in a single transaction.
 */
package com.ixvivel.mobilefhys.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.ixvivel.mobilefhys.fragment.HomePageFragment;
import com.ixvivel.mobilefhys.fragment.PersonalFragment;
import com.ixvivel.mobilefhyslib.R;

/**
 * The module shell's main screen: home and personal-centre tabs. A tab's fragment is made on its
 * first selection and then hidden and shown, so each keeps its state.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String TAB_HOME = "home_page_name";
	private static final String TAB_PERSONAL = "personal_center_name";
	private String currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_main_fhys);
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.check(R.id.rb_home_page);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the personal button counts as the home tab.
		String tab = checkedId == R.id.rb_personal_center ? TAB_PERSONAL : TAB_HOME;
		// Selecting the current tab again does nothing, which prevents a second fragment from
		// being added under the same tag.
		if (tab.equals(currentTab)) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab != null) {
			ft.hide(getSupportFragmentManager().findFragmentByTag(currentTab));
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
		if (fragment == null) {
			ft.add(R.id.fl_tab_count, TAB_HOME.equals(tab) ? new HomePageFragment() : new PersonalFragment(), tab);
		} else {
			ft.show(fragment);
		}
		ft.commit();
		// Runs the transaction at once, so a fragment added here can be found by its tag when the
		// next switch hides it.
		getSupportFragmentManager().executePendingTransactions();
		currentTab = tab;
	}
}
