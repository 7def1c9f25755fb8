/*
 * Opens a one-to-one chat screen whose title is the conv_title extra and whose input box is
 * prefilled with the draft extra; no messages are loaded here.
 */
package com.ixvivel.mobile_xmxt.jmessage.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;

/**
 * 单聊（extras：targetId 对方聊天账号，targetAppKey，conv_title 对方姓名，draft 草稿）；
 * 聊天服务连不上（见 stubs 的 JMessage 替身），没有消息可显示
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setTitle(getIntent().getStringExtra("conv_title"));
		((EditText) findViewById(R.id.et_chat_input)).setText(getIntent().getStringExtra("draft"));
	}
}
