/*
 * Sends a typed lock code to bind, or the stored code to unbind, through MobileEduServiceCommon
 * with the current USER_ID. When the server accepts, it updates the code kept in Constants and
 * preferences and closes. Both requests use LockCallBack, which closes the progress dialog and
 * then runs the caller's onAccepted or shows the reason in mTipTv. The unbind button and
 * current-code label start hidden.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

/**
 * 绑定加密锁：输入锁码提交，服务器确认（Code 0）后才记为当前用户的锁码；拒绝时显示原因
 */
public class EncryptionLockActivity extends BaseActivity {
	protected EditText mCodeEt;
	protected TextView mTipTv;
	protected TextView mCurrentCodeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encryption_lock);
		setTitle("加密锁");
		mCodeEt = (EditText) findViewById(R.id.et_lock_code);
		mTipTv = (TextView) findViewById(R.id.tv_lock_tip);
		mCurrentCodeTv = (TextView) findViewById(R.id.tv_current_code);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		findViewById(R.id.btn_unbind).setOnClickListener(this);
		mCurrentCodeTv.setVisibility(View.GONE);
		findViewById(R.id.btn_unbind).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_bind) {
			// The input is trimmed first, so input of only spaces counts as empty and no request
			// is sent.
			final String lockCode = mCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(lockCode)) {
				showShortToast("请输入加密锁码");
				return;
			}
			// This dialog is closed on every LockCallBack path: accepted, refused or network
			// failure.
			showConnectionProgress();
			MobileEduServiceCommon.getInstance(this).EncryptionLock(Constants.USER_ID, lockCode, "BindZLRJ", new LockCallBack() {
				@Override
				void onAccepted() {
					saveCode(lockCode);
					showShortToast("绑定成功");
					finish();
				}
			});
		} else if (v.getId() == R.id.btn_unbind) {
			showConnectionProgress();
			// Unbinding sends the code already held in USER_ZLYSCODE, not the typed text.
			MobileEduServiceCommon.getInstance(this).delEncryPtionNum(Constants.USER_ID, Constants.USER_ZLYSCODE, "BindZLRJDel", new LockCallBack() {
				@Override
				void onAccepted() {
					// On success the stored code becomes an empty string in both memory and
					// preferences.
					saveCode("");
					showShortToast("解绑成功");
					finish();
				}
			});
		}
	}

	/**
	 * 当前用户的锁码，写入内存与 sp_user_zlyscode
	 */
	protected void saveCode(String code) {
		Constants.USER_ZLYSCODE = code;
		PreferenceUtil.putString(Constants.SP_USER_ZLYSCODE, code);
	}

	/**
	 * 服务器回复：Code 0 时 onAccepted，否则显示拒绝原因
	 */
	abstract class LockCallBack extends RequestCallBackModel {
		abstract void onAccepted();

		@Override
		public void onSuccess(String result, String tag) {
			// code and msg come from RequestCallBackModel and are read only after super.onSuccess
			// has run.
			super.onSuccess(result, tag);
			closeConnectionProgress();
			if (code == 0) {
				onAccepted();
			} else {
				// An empty msg falls back to a generic failure text.
				showRefusal(TextUtils.isEmpty(msg) ? "操作失败" : msg);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			// A failed request keeps the screen open so the user can try again.
			showRefusal("网络连接失败，请重试");
		}
	}

	protected void showRefusal(String text) {
		// The reason stays in mTipTv after the toast has gone.
		mTipTv.setText(text);
		mTipTv.setVisibility(View.VISIBLE);
		showShortToast(text);
	}
}
