/*
 * Lists the current user's quality-assurance items due for recheck today in the current project,
 * in a RecyclerView, or a no-data view when there are none. A getDataTask reads the list from the
 * local database in the background and swaps the views in onPostExecute. It runs once when the
 * view is built and again on each UPDATE_ZLBZH_REVIEW_RECORD notice. That notice also forwards an
 * UPDATE_TODAY_RECHECK_NUM notice so that its observers can refresh.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ZlbzhTodayRecheckAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量保证能力验证复查Fragment
 */
public class ZlbzhReviewRecordFragment extends Fragment {

	private RecyclerView mReviewRecordRlv;
	private List<ZLBZH_zb> mNeedReviewRecords;
	private UserDBHelperZLJC mUserDb;
	private Context mContext;
	private ZlbzhTodayRecheckAdapter mAdapter;
	private View mNoDataView;
	private TextView mTvNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zlbzh_review_record, null);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mContext = getActivity();
		mUserDb = UserDBHelperZLJC.getInstance();
		// The list starts empty rather than null, and the background task replaces it with the
		// database result.
		mNeedReviewRecords = new ArrayList<>();
		mReviewRecordRlv = (RecyclerView) view.findViewById(R.id.rlv_zlbzh_review_record);
		mReviewRecordRlv.setLayoutManager(new LinearLayoutManager(mContext));
		mNoDataView = view.findViewById(R.id.no_data_view);
		mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getText(R.string.no_data_zlbzh));

		new getDataTask().execute();

		/**
		 * 刷新当前页面
		 */
		AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object o) {
				new getDataTask().execute();
				// After starting the reload, the change is passed on under the today-recheck-count
				// key with no bundle and no data; listeners of that key decide what to refresh.
				AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, null, null);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the 1009 listener that initView registered, so later notices do not reach this
		// fragment; a new view registers it again.
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD);
	}

	/**
	 * 异步获取数据库数据
	 */
	class getDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The argument order is user id first, then project id, which is the reverse of the
			// record fragment's getzlbzhRecords call.
			mNeedReviewRecords = mUserDb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The adapter is made only from a non-empty result. While it is still null, an empty
			// load just shows the no-data view, and the first non-empty load creates it. Later
			// loads refresh it with frushData only when the result is non-empty, so after an empty
			// reload the adapter keeps its old list behind the hidden RecyclerView.
			if (mAdapter == null) {
				if (mNeedReviewRecords != null && mNeedReviewRecords.size() > 0) {
					mAdapter = new ZlbzhTodayRecheckAdapter(mNeedReviewRecords, mContext);
					mReviewRecordRlv.setAdapter(mAdapter);
					mReviewRecordRlv.setVisibility(View.VISIBLE);
					mNoDataView.setVisibility(View.GONE);
				} else {
					mReviewRecordRlv.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNeedReviewRecords != null && mNeedReviewRecords.size() > 0) {
					mAdapter.frushData(mNeedReviewRecords);
					mReviewRecordRlv.setVisibility(View.VISIBLE);
					mNoDataView.setVisibility(View.GONE);
				} else {
					mReviewRecordRlv.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
