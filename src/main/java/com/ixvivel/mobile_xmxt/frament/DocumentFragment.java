/*
 * Shows the current project's documents as a pull-to-refresh expandable list of groups and their
 * child entries fetched from the server. getData checks the network and login state, then sends
 * the request. The shared listener replaces mList, marks each child with its local path and
 * whether it appears in the user's stored document list (via setDocumentState), hands the list to
 * the adapter and updates the empty-state tip. Observer callbacks registered in initView either
 * re-mark entries against the database or reload through frushData, and onDestroy unregisters the
 * same five keys.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.DocumentAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends Fragment {

    private PullToRefreshExpandableListView pullView;
    private DocumentAdapter mAdapter;
    private ExpandableListView mExpandableListView;
    /**
     * Starts empty so setTip and the adapter have a list before the first response. Loads replace
     * it with a new instance rather than clearing it, so every replacement must be passed to
     * mAdapter.setData.
     */
    private List<DocumentBean.DocumentArray> mList = new ArrayList<>();
    private View mNoDataView;
    private TextView mTvNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_document, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pullView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_refresh_elv);
        pullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullView.setVisibility(View.VISIBLE);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        // Runs before any data arrives, so it shows the login prompt when USER_ID is empty and the
        // no-documents message otherwise.
        setTip(mList);

        mAdapter = new DocumentAdapter(mList, getActivity());
        mExpandableListView = pullView.getRefreshableView();
        // Passing null removes the default expand arrow drawn beside each group.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                List<DocumentBean.ListBean> childList = mList.get(groupPosition).getList();
                if (childList == null || childList.size() <= 0) {
                }
                // Returning false leaves the click unhandled, so the list expands or collapses the
                // group itself.
                return false;
            }
        });
        // The first load must follow the adapter setup, because both getData and the listener call
        // mAdapter.setData.
        getData();
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

                // Keeps the header in its refreshing state until the listener or an early return
                // in getData calls onRefreshComplete.
                pullView.setRefreshing(true);
                getData();
            }

        });
        // This key and key 6 only re-mark the existing entries against the database and redraw,
        // with no network request.
        AppObserverUtils.registerObserver(Constants.NOTIFY_SGJL_DOCUMENT, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setDocumentState();
                mAdapter.setData(mList);
            }
        });
        // Keys 3, 4 and 2 each trigger a full reload through frushData.
        AppObserverUtils.registerObserver(3, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                frushData();
            }
        });
        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                frushData();
            }
        });
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                frushData();
            }
        });
        AppObserverUtils.registerObserver(6, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setDocumentState();
                mAdapter.setData(mList);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each key registered in initView is removed here, so a new registration there needs a
        // matching line here.
        AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SGJL_DOCUMENT);
        AppObserverUtils.unRegisterObserver(3);
        AppObserverUtils.unRegisterObserver(4);
        AppObserverUtils.unRegisterObserver(2);
        AppObserverUtils.unRegisterObserver(6);
    }

    /**
     * setTip runs immediately with the current list, so during a reload it reflects the old data
     * until the listener calls setTip again.
     */
    private void frushData() {
        if (TextUtils.isEmpty(Constants.USER_ID) || TextUtils.isEmpty(Constants.PROJECT_ID)) {
            mList = new ArrayList<>();
            mAdapter.setData(mList);
        } else {
            getData();
        }
        setTip(mList);
    }

    /**
     * 设置提示信息
     */
    private void setTip(List<DocumentBean.DocumentArray> datas) {
        // Login is checked first, so a logged-out user sees the login prompt even if old entries
        // remain in datas.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mTvNoData.setText("未登录!登录后查看");
        } else {
            if (datas == null || datas.size() <= 0) {
                mNoDataView.setVisibility(View.VISIBLE);
                mTvNoData.setText("暂无文档");
            } else {
                mNoDataView.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Every early return still calls onRefreshComplete so a pull gesture never stays stuck
     * refreshing.
     */
    public void getData() {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            ToastUtil.showToast(getActivity(), "请检查网络连接");
            pullView.onRefreshComplete();
            return;
        }
        // Without a user or project the list is emptied locally instead of requested; setTip is
        // not called on this path.
        if (TextUtils.isEmpty(Constants.USER_ID) || TextUtils.isEmpty(Constants.PROJECT_ID)) {
                        mList = new ArrayList<>();
                        mAdapter.setData(mList);
            pullView.onRefreshComplete();
            return;
        }
        // The tag "getDataList" is the one the listener filters on; changing one requires changing
        // the other.
        MobileEduServiceCommon.getInstance(getActivity()).getDocumentList("getDataList", listener);
    }

    /**
     * 初始化数据下载状态
     */
    protected void setDocumentState() {
        // The stored list is read once and compared by ID against every child, so the cost grows
        // with children times stored entries.
        List<DocumentBean.ListBean> userList = GdjtUserDataDBOperation.getInstance().getDocumentList();
        for (DocumentBean.DocumentArray courseDt : mList) {
            List<DocumentBean.ListBean> courseList = courseDt.getList();
            if (courseList != null && courseList.size() > 0) {
                for (DocumentBean.ListBean cours : courseList) {
                    boolean isAdd = false;
                    // Every child is stamped with the current USER_ID, overwriting whatever the
                    // server sent.
                    cours.setUserID(Constants.USER_ID);
                    if (!TextUtils.isEmpty(cours.getDocPath())) {
                        String url = cours.getDocPath();
                        String subStr = url.substring(Math.max(url.indexOf("Resource"), 0));
                        cours.setLocalPath(Constants.DOCUMENT_PAHT + subStr);
                    } else {
                        cours.setLocalPath("");
                    }

                    if (userList != null && userList.size() > 0) {
                        for (DocumentBean.ListBean userCours : userList) {
                            // TextUtils.equals also treats two null IDs as equal, so a child
                            // without an ID matches a stored entry without an ID.
                            if (TextUtils.equals(cours.getID(), userCours.getID())) {
                                isAdd = true;
                                break;
                            }
                        }
                    }
                    if (isAdd) {
                        cours.setIsAdd(1);
                    } else {
                        cours.setIsAdd(0);
                    }
                }
            }
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String dataValue, String tag) {
            // code and msg are inherited from RequestCallBackModel and read only after
            // super.onSuccess has run, so that call stays first.
            super.onSuccess(dataValue, tag);
            // Responses with any other tag are ignored, including the onRefreshComplete and setTip
            // calls below.
            if ("getDataList".equals(tag)) {
                if (code == 0) {
                    DocumentBean bean = JsonParse.toObject(dataValue, DocumentBean.class);
                    // getData() may return null or an empty list. A null list is replaced by an
                    // empty one, and the adapter is always handed the current list.
                    mList = bean.getData();
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    // An empty list has no children to mark, so setDocumentState is skipped.
                    if (mList.size() > 0) {
                        setDocumentState();
                    }
                    mAdapter.setData(mList);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
                pullView.onRefreshComplete();
                setTip(mList);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // The list is left as it was, so the tip reflects the previously loaded data.
            pullView.onRefreshComplete();
            setTip(mList);
        }
    };

}
