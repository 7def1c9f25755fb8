/*
 * Help page that shows the usage layout, titles it from a string resource, and closes when the
 * title is tapped.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;

/**
 * 使用帮助页面
 */
public class UseTipActivity extends Activity implements View.OnClickListener
{

	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_tip);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setOnClickListener(this);
		title_name.setText(getResources().getString(R.string.use_tip));
	}

	@Override
	public void onClick(View view)
	{
		// The title is the only view with this listener, so any other id is ignored.
		if (view.getId() == R.id.title_name)
		{
			finish();
		}
	}

}
