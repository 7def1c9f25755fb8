/*
 * Shows checks fetched from the server page by page, ten rows per request, in a list that pulls
 * both ways. Pulling down goes through resetData, which clears the rows and asks for page 1;
 * pulling up goes through loadMore, which asks for the next page; both skip the request when there
 * is no network. Each response reaches parseData, which appends rows and steps pageIndex back when
 * a later page brings none. fetchData also listens on observer key 10007, which
 * AqjcDataListFragment fires after a successful upload, so the list restarts from page 1.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.cloudaqjc.adapter.NetNormalCheckAdapter;
import com.ixvivel.cloudaqjc.bean.NetRecord;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AqjcNetDataListFragment extends BasePageFragment {

	private PullToRefreshListView mRecordPlv;
	private ListView mRecordLv;
	private NetNormalCheckAdapter mAdapter;

	private View mNoDataView;
	private TextView mNoDataTv;

	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Created up front and shared with the adapter; it is only cleared or appended to, never
	 * replaced.
	 */
	private List<NetRecord> mResults = new ArrayList<NetRecord>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_aqjc_data_list,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mRecordPlv = (PullToRefreshListView) view
				.findViewById(R.id.record_pull_lv);
		mNoDataView = view.findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_rcjc));
		// The shared layout's new-check controls are hidden, since this list only shows server
		// records.
		view.findViewById(R.id.ll_new_check).setVisibility(View.GONE);

		mRecordPlv.setMode(PullToRefreshBase.Mode.BOTH);
		mRecordLv = mRecordPlv.getRefreshableView();
		mAdapter = new NetNormalCheckAdapter(getActivity(), mResults);
		mRecordLv.setAdapter(mAdapter);
		mRecordPlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						resetData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});

		mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 maps to element 0, and the detail screen opens with the record's
				// result id in FLAG_NET mode.
				NetRecord tempCheckResult = mResults.get(position - 1);
				CheckDetailActivity.startCheckDetailActivity(getActivity(),
						tempCheckResult.getResultId(),
                        CheckDetailActivity.FLAG_NET);

			}

		});

	}

	private void resetData() {
		if (netAvailable()) {
			// Clearing the rows before the request keeps page 1 from being appended after older
			// pages.
			pageIndex = 1;
			mResults.clear();
			mAdapter.setData(mResults);
			getData();
		}
	}

	private void loadMore() {
		if (netAvailable()) {
			// From page 2 this asks for page 3; if page 3 brings no rows, parseData steps
			// pageIndex back to 2.
			pageIndex++;
			getData();
		}
	}

	private boolean netAvailable() {
		boolean avaiable = PhoneUtil.checkNetInfo(getActivity());
		if (!avaiable) {
			ToastUtil.showToast(getActivity(), "请检查网络连接");
			// Without a request no callback would stop the pull indicator, so it is stopped here.
			mRecordPlv.onRefreshComplete();
		}
		return avaiable;
	}

	private void getData() {
		LoadingDialog.ShowProgressDialog(getActivity());
		// The tag lets the listener tell this response apart; pageIndex is read when the request
		// is built.
		MobileEduServiceNew.getInstance(getActivity()).getNetRecordList(
				pageIndex, pageSize, "getNetRecordListNet", listener);
	}

	/**
	 * Appends parsed rows and never clears them. An empty string refreshes the no-data view
	 * against the rows already shown, and a later page that brings no rows is requested again.
	 */
	private void parseData(String data) {
		boolean added = false;
		if (!TextUtils.isEmpty(data)) {
			List<NetRecord> tempResults = JsonTools.jsonToArrayList(data,
					NetRecord.class);
			if (tempResults != null && tempResults.size() > 0) {
				mResults.addAll(tempResults);
				added = true;
			}
		}
		if (!added && pageIndex > 1) {
			// No rows came for this page, so the next pull-up asks for the same page again.
			pageIndex--;
		}
		mAdapter.setData(mResults);
		if (mResults != null && mResults.size() > 0) {
			mNoDataView.setVisibility(View.GONE);
		} else {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void fetchData() {

		// The observer is registered again on every fetchData call and removed only in onDestroy.
		AppObserverUtils.registerObserver(10007,
				new ObserverListener() {

					@Override
					public void notifyChange(Bundle data, Object object) {
						resetData();
					}
				});

		resetData();
	}

	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// The dialog and pull indicator stop for any response, before the tag is checked.
			LoadingDialog.CloseProgressDialog();
			mRecordPlv.onRefreshComplete();
			if ("getNetRecordListNet".equals(tag)) {
				// With code 0 the inherited data field is parsed; otherwise an empty parse keeps
				// the rows, steps back a later page and the server's msg is shown.
				if (code == 0) {
					parseData(data);
				} else {
					parseData("");
					ToastUtil.showToast(getActivity(), msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			mRecordPlv.onRefreshComplete();
			ToastUtil.showToast(getActivity(), "数据获取失败");
			// A failed request is treated like an empty page, so the shown rows stay and pageIndex
			// steps back.
			parseData("");
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(10007);
	}

}
