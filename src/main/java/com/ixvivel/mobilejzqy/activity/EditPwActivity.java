/*
 * Shows a screen titled with the edit-password string; tapping the title text closes the activity.
 * Only the title view is wired up, with the activity itself as its click listener.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.molilejzqy.R;

public class EditPwActivity extends Activity implements View.OnClickListener {
	private TextView title_name;
	private ImageButton title_back;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw_old);
		
		//初始化标题栏
		title_name=(TextView) findViewById(R.id.title_name);
		
		// The title text is the tap target that closes this screen.
		title_name.setOnClickListener(this);
		
		title_name.setText(getResources().getString(R.string.edit_password));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name:
			finish();
			break;
		}
	}

}
