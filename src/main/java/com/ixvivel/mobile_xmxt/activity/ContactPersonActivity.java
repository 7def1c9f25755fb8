/*
 * Hosts ContactPersonFragment in the shared fragment container under a fixed title.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;

import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.ContactPersonFragment;

/**
 * 个人中心进入的通讯录
 */
public class ContactPersonActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		setTitle("通讯录");
		// After recreation the fragment manager restores the fragment itself, so adding it only on
		// a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_fragment_container, new ContactPersonFragment()).commit();
		}
	}
}
