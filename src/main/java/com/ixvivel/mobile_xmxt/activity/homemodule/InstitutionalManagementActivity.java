/*
 * Shows a searchable, paged list fetched through MobileEduService.getManageCategoryList, and opens
 * a tapped entry's file in FileDisplayActivity once storage permissions are held. Every fetch goes
 * through getData, which sends the search text, pageIndex and pageSize and reports to the shared
 * listener. A successful reply is parsed and handed to updateView. mPullFlag decides whether
 * updateView replaces the list (0: first load, pull-down, search, emptied search box) or appends a
 * page (1: pull-up).
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.InstitutionalManagementAdapter;
import com.ixvivel.mobile_xmxt.bean.InstitutionaBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.KeyBoardUtils;
import com.ixvivel.mobile_xmxt.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 制度管理
 * 
 *
 */
public class InstitutionalManagementActivity extends BaseActivity {

	private PullToRefreshListView institutional_lv;
	private View mNoDataView;
	private InstitutionalManagementAdapter institutionalManagementAdapter;
	/**
	 * The same list object is given to the adapter and refilled in place by updateView; it is
	 * never reassigned.
	 */
	private List<InstitutionaBean.DataBean> mList = new ArrayList<InstitutionaBean.DataBean>();
	/**
	 * This is the 1-based page number sent to the server. A fresh load resets it to 1, and
	 * updateView increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * 0 means the next result replaces the rows; 1 means the next result is appended after them.
	 */
	private int mPullFlag = 0;
	private TextView mNoDataTv;
	private EditText mSearchEdt;
	private View mAddView;
	
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// The refresh indicator and loading dialog are closed on both outcomes before anything
			// else. Only replies tagged getManageCategoryList with a code of 0 reach updateView.
			institutional_lv.onRefreshComplete();
			AnimationLoadingDialog.CloseProgressDialog();
			if ("getManageCategoryList".equals(tag)) {
				if (code == 0) {
					InstitutionaBean bean = JsonTools.fromJson(result, InstitutionaBean.class);
					updateView(bean);
				}
			}
		}
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			institutional_lv.onRefreshComplete();
			AnimationLoadingDialog.CloseProgressDialog();
			// On failure the no-data view is shown, but mList and the adapter keep their current
			// rows.
			mNoDataView.setVisibility(View.VISIBLE);
		}
	};
	
	private static final int REQUEST_CODE_ADD = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institution_management);
		setTitle("制度管理");
		initView();
		// Flag 0 shows the loading dialog; the pull handlers pass 1 because the list's own
		// indicator is already showing progress.
		getData(0);
	}
	
	private void initView() {
	    hideHeadBar();
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getString(R.string.no_data_tip));
		mAddView = findViewById(R.id.add_btn);
		mAddView.setOnClickListener(this);
		mSearchEdt = (EditText) findViewById(R.id.edt_search);
		mSearchEdt.setHint("请输入搜索关键字");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		mSearchEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an emptied search box triggers a reload: page 1 is fetched with no keyword
				// and replaces the filtered rows. Typed text is sent only when the search button
				// is pressed.
				String key = mSearchEdt.getText().toString();
				if (key.length() == 0) {
					KeyBoardUtils.hideSoftInput(InstitutionalManagementActivity.this);
					mPullFlag = 0;
					pageIndex = 1;
					getData(0);
				}
			}
		});
		institutional_lv = (PullToRefreshListView) findViewById(R.id.institutional_lv);
		institutional_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter receives the current search text here, and updateView passes it again with
		// each data set.
		institutionalManagementAdapter = new InstitutionalManagementAdapter(mSearchEdt.getText().toString(), this, mList);
		institutional_lv.setAdapter(institutionalManagementAdapter);
		institutional_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mList != null && mList.size() > 0) {
					// The tapped position is shifted down by one before indexing mList, so
					// position 1 maps to the first item at index 0.
					int index = position - 1;
					String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
					String filePath = mList.get(index).getDownloadUrl();
					String title = mList.get(index).getName();
					
					if (!EasyPermissions.hasPermissions(InstitutionalManagementActivity.this, perms)) {
						// If either storage permission is missing, it is requested with code 10086
						// and the file is not opened on this tap.
						EasyPermissions.requestPermissions(InstitutionalManagementActivity.this, "需要访问手机存储权限！", 10086, perms);
					}else{
						FileDisplayActivity.show(InstitutionalManagementActivity.this, filePath, title);
					}
				}
				
			}
		});
		institutional_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 in replace mode. Pull-up keeps pageIndex and
				// switches to append mode, so the next page is added after the current rows.
				mPullFlag = 0;
				pageIndex = 1;
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullFlag = 1;
				getData(1);
			}
		});

	}
	
	private void getData(int flag) {
		// With no network, a toast is shown and the refresh indicator is stopped here, because no
		// listener callback will arrive to stop it.
		if (!PhoneUtil.checkNetInfo(this)) {
			SingleToast.show(this, "请检查网络");
			institutional_lv.onRefreshComplete();
		} else {
			if (flag == 0) {
				AnimationLoadingDialog.ShowProgressDialog(this);
			}
			// The page values are sent as strings, for example "2" and "20" for the second page.
			MobileEduService.getInstance(this).getManageCategoryList(mSearchEdt.getText().toString(), "" + pageIndex, "" + pageSize, "getManageCategoryList", listener);
		}
	}
	
	private void updateView(InstitutionaBean bean) {
		// Worked example: 20 rows are shown and pageIndex is 2. A pull-up sets mPullFlag to 1, and
		// a reply with 20 rows gives 40 rows and pageIndex 3. A pull-down instead resets pageIndex
		// to 1 and mPullFlag to 0, so the list is cleared first.
		if (mPullFlag == 0) {
			mList.clear();
		}
		// A null bean or null data clears every row and shows the no-data view, even in append
		// mode.
		if (bean != null && bean.getData() != null) {
			mList.addAll(bean.getData());
			// The size check covers the whole list, not just the new page, so an empty pull-up
			// reply still increments pageIndex while rows remain.
			if (mList.size() > 0) {
				pageIndex++;
				mNoDataView.setVisibility(View.GONE);
			}else {
				mNoDataView.setVisibility(View.VISIBLE);
			}
			institutionalManagementAdapter.setData(mSearchEdt.getText().toString(), mList);
		}else {
			mList.clear();
			institutionalManagementAdapter.setData(mSearchEdt.getText().toString(), mList);
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_search:
			// The search button hides the keyboard and reloads page 1 in replace mode with the
			// current text, showing the loading dialog.
			KeyBoardUtils.hideSoftInput(this);
			mPullFlag = 0;
			pageIndex = 1;
			getData(0);
			break;
		default:
			break;
		}
	}

}
