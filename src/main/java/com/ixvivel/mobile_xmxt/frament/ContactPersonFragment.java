/*
 * Shows the people of the chosen project in a searchable list, fetching from the server on first
 * view, on each edit of the search box and each time the fragment is shown again. Every fetch
 * takes a new sequence number and only the newest reply may change the list, so a slow earlier
 * reply cannot overwrite a later one. Results pass through showList, which hands the adapter its
 * data and shows the no-data text when the list is empty.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ContactPersonAdapter;
import com.ixvivel.mobile_xmxt.bean.ContactPersonBean;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：当前工程的人员（可按姓名或账号搜索），点号码打电话，点人进入聊天
 */
public class ContactPersonFragment extends Fragment {

	private EditText mSearchEt;
	private TextView mNoDataTv;
	private ContactPersonAdapter mAdapter;
	private List<ContactPersonBean.DataBean> mPersonList = new ArrayList<>();
	/**
	 * Counts fetches; a reply is used only if its number still equals this, e.g. typing a then ab
	 * sends fetches 1 and 2, and a late reply to 1 is dropped.
	 */
	private int mRequestSeq;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_person, container, false);
		mSearchEt = (EditText) view.findViewById(R.id.et_search_contact);
		mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		ListView listView = (ListView) view.findViewById(R.id.lv_contact_person);
		mAdapter = new ContactPersonAdapter(mPersonList, getActivity(), "");
		listView.setAdapter(mAdapter);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires once per edit, so each keystroke sends a new request.
				getData();
			}
		});
		getData();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切换工程后回到通讯录时重新取人员
		if (!hidden) {
			getData();
		}
	}

	private void getData() {
		// Taken before the project check, so clearing the project also voids any reply still
		// pending.
		final int seq = ++mRequestSeq;
		if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
			showList(new ArrayList<ContactPersonBean.DataBean>(), "");
			// Set after showList, which resets the text to the no-data tip, so this prompt to pick
			// a project is what stays on screen.
			mNoDataTv.setText("请先选择工程");
			return;
		}
		final String key = mSearchEt.getText().toString().trim();
		MobileEduServiceCommon.getInstance(getActivity()).getGetPrjPersonList(key, "getPrjPersonList", new RequestCallBackModel() {
			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				// Drops the reply when the fragment is no longer attached or a newer fetch has
				// started.
				if (!isAdded() || seq != mRequestSeq) {
					return;
				}
				ContactPersonBean bean = JsonTools.fromJson(result, ContactPersonBean.class);
				// code comes from the callback's base class; only 0 with a parsed bean counts as
				// success, anything else clears the list and shows a toast.
				if (code == 0 && bean != null) {
					showList(bean.getData(), key);
				} else {
					showList(new ArrayList<ContactPersonBean.DataBean>(), key);
					ToastUtil.showToast(getActivity(), "获取通讯录失败");
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				if (isAdded()) {
					ToastUtil.showToast(getActivity(), "获取通讯录失败");
				}
			}
		});
	}

	private void showList(List<ContactPersonBean.DataBean> list, String key) {
		mPersonList = list == null ? new ArrayList<ContactPersonBean.DataBean>() : list;
		mAdapter.setData(mPersonList, key);
		mNoDataTv.setText(R.string.no_data_tip);
		mNoDataTv.setVisibility(mPersonList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
