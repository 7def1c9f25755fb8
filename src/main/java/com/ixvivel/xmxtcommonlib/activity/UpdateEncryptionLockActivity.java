/*
 * Reuses the bind screen of EncryptionLockActivity to change or unbind an existing lock code. The
 * bind button is relabelled, the unbind button and the current-code line are shown, and the code
 * is then checked against the server.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

/**
 * 已有加密锁码时：显示当前锁码（并向服务器核对），可更换或解绑
 */
public class UpdateEncryptionLockActivity extends EncryptionLockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更换加密锁");
		((Button) findViewById(R.id.btn_bind)).setText("更换");
		findViewById(R.id.btn_unbind).setVisibility(View.VISIBLE);
		mCurrentCodeTv.setVisibility(View.VISIBLE);
		mCurrentCodeTv.setText("当前加密锁：" + Constants.USER_ZLYSCODE);
		MobileEduServiceCommon.getInstance(this).getEncryPtionNum(Constants.USER_ID, "", "GetZLRJ", new LockCallBack() {
			@Override
			void onAccepted() {
				// Null or the text "null" leaves the locally stored code on screen.
				if (data != null && !"null".equals(data)) {
					mCurrentCodeTv.setText("当前加密锁：" + data);
				}
			}
		});
	}
}
