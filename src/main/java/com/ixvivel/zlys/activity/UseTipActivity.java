/*
 * Shows the static help screen from activity_use_tip with the use_tip string as its title, and
 * closes when the title bar's back view is tapped.
 */
package com.ixvivel.zlys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;

/**
 * [功能描述]：使用帮助
 *
 */
public class UseTipActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_tip);
        title_name = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_name.setText(getResources().getString(R.string.use_tip));
    }

	/**
	 * Only title_back is registered with this listener, so any other id reaches the default case
	 * and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
