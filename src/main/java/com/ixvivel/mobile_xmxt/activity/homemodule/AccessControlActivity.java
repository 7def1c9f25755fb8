/*
 * Shows AllPersonSituationFragment alone in the shared fragment container, with the modeName extra
 * as the title.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.os.Bundle;

import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.AllPersonSituationFragment;

/**
 * 首页模块 31“劳务实名制”：门禁人员情况
 */
public class AccessControlActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		setTitle(getIntent().getStringExtra("modeName"));
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it along with its state.
		if (savedInstanceState == null) {
			AllPersonSituationFragment fragment = new AllPersonSituationFragment();
			// 唯一的一页，一开始就可见，视图建好即取数据
			fragment.setUserVisibleHint(true);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_fragment_container, fragment).commit();
		}
	}
}
