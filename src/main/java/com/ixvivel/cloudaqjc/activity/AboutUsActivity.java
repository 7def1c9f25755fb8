/*
 * Shows the version name and sends taps onward. A tap on the service agreement row opens
 * WebActivity with a fixed address. A tap on any of the four phone text views starts a call intent
 * for the number that view shows.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.PhoneUtil;

/**
 * 关于我们：版本号、服务协议与客服电话
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle("关于我们");
		((TextView) findViewById(R.id.tv_version)).setText("当前版本 V" + PhoneUtil.getVerName(this));
		findViewById(R.id.sevice_ll).setOnClickListener(this);
		findViewById(R.id.service_tel_one).setOnClickListener(this);
		findViewById(R.id.service_tel_two).setOnClickListener(this);
		findViewById(R.id.sel_tel_one).setOnClickListener(this);
		findViewById(R.id.sel_tel_two).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The agreement row is checked first, because it is registered like the phone views but is
		// not meant to dial. Every other registered view dials its own trimmed text, so editing
		// that text in the layout changes the number called.
		if (R.id.sevice_ll == v.getId()) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://app.example:11082/appview/fwxyshow.aspx?partype=xmxt");
			startActivity(intent);
		} else if (v instanceof TextView) {
			startActivity(IntentDocumentView.getCallIntent(((TextView) v).getText().toString().trim()));
		}
	}
}
