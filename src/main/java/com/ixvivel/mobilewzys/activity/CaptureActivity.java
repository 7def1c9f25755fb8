package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.mobilewzys.R;

/**
 * 扫码界面. The camera is the phone's: this screen stands in for the scanner and takes the
 * scanned code as text (the device stand-in types it), then opens the delivery by its key.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	private EditText et_scan_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		et_scan_code = (EditText) findViewById(R.id.et_scan_code);
		findViewById(R.id.btn_scan_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String result = et_scan_code.getText().toString().trim();
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		Intent intent = new Intent(this, GoodsMessageActivity.class);
		intent.putExtra("flag", 0);
		intent.putExtra("data", bundle);
		startActivity(intent);
		finish();
	}
}
