/*
 * Shows the current user's quality-assurance check records for the current project in an
 * expandable list, or a no-data view when there are none. Records are read from the local database
 * on a background AsyncTask and bound to the list in onPostExecute. This load runs when the view
 * is built and again on each UPDATE_ZLBZH_RECORD notice; the observer is registered in onCreate
 * and removed in onDestroy. The start button opens MonthlyQuarterActivity for the current project,
 * but only after a network check passes, and it is shown only in the MobileXMXT version.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.MonthlyQuarterActivity;
import com.ixvivel.cloudzljc.adapter.ZlbzhRecordsAdapter;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

/**
 * 质量保证能力验证 记录Fragment
 */
public class ZlbzhRecordFragment extends Fragment implements View.OnClickListener {
	private TextView mTvNoData;
	private ExpandableListView mRecordElv;
	private UserDBHelperZLJC mUdb;
	private List<ZlbzhCheckRecord> mRecords;
	private ZlbzhRecordsAdapter mRecordAdapter;
	private View mNoDataView;
	private View mStartCheckView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener reloads the records whenever another part of the app posts this key, and
		// onDestroy removes it by the same key.
		AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZLBZH_RECORD, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object data) {
				new FrushRecoresTask().execute(); //刷新记录界面
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zlbzh_record, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mUdb = UserDBHelperZLJC.getInstance();
		mRecordElv = (ExpandableListView) view.findViewById(R.id.elv_zlbzh_record);
		mNoDataView = view.findViewById(R.id.no_data_view);
		mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
		mStartCheckView = view.findViewById(R.id.btn_start_zlbzh);
		mStartCheckView.setOnClickListener(this);
		if (Constants.mVerEnum == VerEnum.MobileXMXT) {
			mStartCheckView.setVisibility(View.VISIBLE);
		} else {
			mStartCheckView.setVisibility(View.GONE);
		}
		mTvNoData.setText(getResources().getText(R.string.no_data_zlbzh));

		new FrushRecoresTask().execute();

		// Returning true consumes every group click, so groups cannot be collapsed by tapping and
		// stay expanded as onPostExecute leaves them.
		mRecordElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_ZLBZH_RECORD);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_start_zlbzh:
				// Opening the monthly/quarterly screen depends on PhoneUtil.checkNetInfo. When
				// that check fails, a toast asks the user to check the connection instead.
				if (PhoneUtil.checkNetInfo(getContext())) {
					Intent i = new Intent(getActivity(), MonthlyQuarterActivity.class);
					i.putExtra("projectId", Constants.PROJECT_ID);
					startActivity(i);
				} else {
					ToastUtil.showToast(getActivity(), "请检查网络连接");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The task reads the records off the main thread and updates the views on it. The result is
	 * passed through the mRecords field rather than through the task's return value.
	 */
	private class FrushRecoresTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mRecords = mUdb.getzlbzhRecords(Constants.PROJECT_ID, Constants.USER_ID);
			LogUtils.e(mRecords.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// The adapter is created once, on the first load, and later loads hand it the new list
			// through frushData, so the list view keeps the same adapter.
			if (mRecordAdapter == null) {
				mRecordAdapter = new ZlbzhRecordsAdapter(mRecords,getActivity());
				mRecordElv.setAdapter(mRecordAdapter);
			}else {
				mRecordAdapter.frushData(mRecords);
			}
			// Every group is expanded after each load. Together with the consuming group-click
			// listener, this keeps all children visible.
			for (int i = 0; i < mRecords.size(); i++) {
				mRecordElv.expandGroup(i);
			}
			if (mRecords != null && mRecords.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
			} else {
				mNoDataView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(aVoid);
		}
	}

}
