/*
 * Lists every push message stored in the local database for Constants.USER_ID. The list is read
 * once in onCreate and handed to AllMessageAdapter; nothing here reloads it, so messages that
 * arrive while the screen is open only appear after it is opened again.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.AllMessageAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

/**
 * 项目名称：mobile_xmxt， 类名称：AllMessageActivity， 类描述：所有消息
 */
public class AllMessageActivity extends BaseActivity {

    private ListView mMessageLv;
    private AllMessageAdapter mMessageAdapter;
    private List<PushMessage> mMessageList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        initView();
    }

    private void initView() {
        setTitle("消息通知");
        mMessageLv = (ListView) findViewById(R.id.lv_message);
        // The query runs directly on the UI thread during onCreate, and the returned list is the
        // one the adapter keeps.
        mMessageList = UserDBOperationXMXTCommom.getInstance().getAllPushMessages(Constants.USER_ID);
        mMessageAdapter = new AllMessageAdapter(context, mMessageList);
        mMessageLv.setAdapter(mMessageAdapter);
    }
}
