/*
 * Reads the title and a serialized document list from the intent, shows an empty notice when the
 * list is empty, and binds the list to DocumentListAdapter. Sharing a row builds a link from the
 * server base address and the document's path, opens the share dialog, and reports the outcome in
 * a toast.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.DocumentListAdapter;
import com.ixvivel.mobile_xmxt.util.ShareUtil;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库文档列表（extras：title 标题，list 文档）：每个文档可下载、打开、分享
 */
public class DocumentListActivity extends BaseActivity {

	private List<DocumentBean.ListBean> mDocList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_list);
		setTitle(getIntent().getStringExtra("title"));
		mDocList = (List<DocumentBean.ListBean>) getIntent().getSerializableExtra("list");
		// A missing extra becomes an empty list, so the empty notice shows and the adapter is
		// given a count of 0.
		if (mDocList == null) {
			mDocList = new ArrayList<DocumentBean.ListBean>();
		}
		ListView listView = (ListView) findViewById(R.id.lv_document_list);
		findViewById(R.id.no_data_tv).setVisibility(mDocList.isEmpty() ? View.VISIBLE : View.GONE);
		DocumentListAdapter adapter = new DocumentListAdapter(this, mDocList, mDocList.size());
		adapter.setOnShareListener(new DocumentListAdapter.OnShareListener() {
			@Override
			public void OnShare(int position) {
				DocumentBean.ListBean listBean = mDocList.get(position);
				// The document path is appended exactly as stored, with no separator added here.
				String url = ServerConst.getBackstageURL() + listBean.getDocPath();
				new ShareUtil(DocumentListActivity.this, "项目协同", url, listBean.getDocName(),
						"http://share-host.example:11082/Images/logo/zhjz.png", mUiListener).showShareDialog();
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Created by a field initializer, so it exists before onCreate runs and before any share
	 * callback can refer to it.
	 */
	private IUiListener mUiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(DocumentListActivity.this, "分享成功");
		}

		@Override
		public void onError(UiError uiError) {
			ToastUtil.showToast(DocumentListActivity.this, "分享失败");
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(DocumentListActivity.this, "取消分享");
		}
	};
}
