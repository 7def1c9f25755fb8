/*
 * Shows a screen whose title reads the edit-password string, and closes it when the user taps that
 * title.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;

public class EditPwActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private ImageButton title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw_old);
		title_name = (TextView) findViewById(R.id.title_name);
		// Tapping the title is how the user leaves, since onClick acts only on this id.
		title_name.setOnClickListener(this);
		title_name
				.setText(getResources().getString(R.string.edit_password));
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
