/*
 * Shows an about screen with the app version and tappable rows. All clicks come to this activity's
 * onClick: the agreement row opens WebViewActivity with "title" and "url" extras, each of the four
 * phone rows starts a call intent built from that row's own trimmed text, and the back icon closes
 * the screen. Any other click does nothing.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;

/**
 * 项目名称：mobile_xmxt, 类名称： AboutUsActivity， 类描述：关于我们
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle(getResources().getString(R.string.about_us));
		initView();
	}

	private void initView() {
		// The agreement row and the four phone rows all use this activity as their click listener.
		findViewById(R.id.sevice_ll).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_version)).setText("当前版本 V"
				+ PhoneUtil.getVerName(context));
		// onClick casts each phone row to TextView, so these ids must stay TextViews in the
		// layout.
		findViewById(R.id.service_tel_one).setOnClickListener(this);
		findViewById(R.id.service_tel_two).setOnClickListener(this);
		findViewById(R.id.sel_tel_one).setOnClickListener(this);
		findViewById(R.id.sel_tel_two).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (R.id.sevice_ll == v.getId()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "服务协议");
			intent.putExtra("url",
					"http://app.example:11082/appview/fwxyshow.aspx?partype=xmxt");
			startActivity(intent);
		} else if (R.id.service_tel_one == v.getId()) {
			// The dialed number is whatever text the row shows, so editing the label changes the
			// number called.
			startActivity(IntentDocumentView.getCallIntent(((TextView) v)
					.getText().toString().trim()));
		} else if (R.id.service_tel_two == v.getId()) {
			startActivity(IntentDocumentView.getCallIntent(((TextView) v)
					.getText().toString().trim()));
		} else if (R.id.sel_tel_one == v.getId()) {
			startActivity(IntentDocumentView.getCallIntent(((TextView) v)
					.getText().toString().trim()));
		} else if (R.id.sel_tel_two == v.getId()) {
			startActivity(IntentDocumentView.getCallIntent(((TextView) v)
					.getText().toString().trim()));
		} else if (R.id.iv_common_back == v.getId()) {
			finish();
		}
	}

}
