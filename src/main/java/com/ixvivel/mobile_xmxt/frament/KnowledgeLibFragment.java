/*
 * Shows a pull-to-refresh knowledge library screen: a grid of document groups and, below it, a
 * list of the documents from every group with the newest first. Every reload goes through
 * freshData, which runs on creation, on a pull and on three app notifications. It either clears
 * both lists when no user or project is set, or calls getData, whose response reaches listener;
 * listener replaces mTypeList, and setAllDocList flattens, sorts and hands both lists to their
 * adapters. setTip then picks the panel to show. mAllDocList is shared by the list adapter, the
 * share callback and the list activity.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DocumentListActivity;
import com.ixvivel.mobile_xmxt.adapter.DocumentListAdapter;
import com.ixvivel.mobile_xmxt.adapter.DocumentTypeAdapter;
import com.ixvivel.mobile_xmxt.util.ShareUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class KnowledgeLibFragment extends Fragment implements View.OnClickListener {


    private PullToRefreshScrollView mPullRefreshScrollView;
    private View mNoDataView;
    private TextView mTvNoData;
    private View mDataView;
    private View mNewDocView;
    private DocumentTypeAdapter mDocTypeAdapter;
    private DocumentListAdapter mDocListAdapter;
    private MyGridView mTypeGv;
    /**
     * Replaced by reference on a successful response, so the grid adapter only sees new groups
     * through setData.
     */
    private List<DocumentBean.DocumentArray> mTypeList = new ArrayList<>();
    private ListViewForScrollView mNewDocLv;
    //    全部文档列表
    private List<DocumentBean.ListBean> mAllDocList = new ArrayList<>();
    /**
     * Passed to the list adapter on creation and again with every setData call, so the adapter
     * always receives the same count.
     */
    private int mVisibleCount = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_knowledge_lib, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mDataView = view.findViewById(R.id.view_data);
        mNewDocView = view.findViewById(R.id.view_new_document);
        mTypeGv = (MyGridView) view.findViewById(R.id.mgv_type);
        mNewDocLv = (ListViewForScrollView) view.findViewById(R.id.lv_new_document);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);

        view.findViewById(R.id.view_more).setOnClickListener(this);
        mDocTypeAdapter = new DocumentTypeAdapter(getActivity(), mTypeList);
        mTypeGv.setAdapter(mDocTypeAdapter);
        mDocListAdapter = new DocumentListAdapter(getActivity(), mAllDocList, mVisibleCount);
        mNewDocLv.setAdapter(mDocListAdapter);

        // Runs once before the refresh listener is set, so the screen shows either the cleared
        // state or a fetch result without a pull.
        freshData();
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                freshData();
            }

        });
        mDocListAdapter.setOnShareListener(new DocumentListAdapter.OnShareListener() {
            @Override
            public void OnShare(int position) {
                // position comes from the list adapter, which holds this same list in its sorted
                // order.
                DocumentBean.ListBean listBean = mAllDocList.get(position);
                // The share link is the backstage base URL joined to the server docPath, not the
                // local path built in setAllDocList.
                String url = ServerConst.getBackstageURL() + listBean.getDocPath();
                ShareUtil shareUtil = new ShareUtil(getActivity(), "项目协同", url, listBean.getDocName(), "http://share-host.example:11082/Images/logo/zhjz.png", BaseUiListener);
                shareUtil.showShareDialog();
            }
        });
//        收到对应通知时刷新数据
        AppObserverUtils.registerObserver(3, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object observerable) {
                freshData();
            }
        });
        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object observerable) {
                freshData();
            }
        });
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object observerable) {
                freshData();
            }
        });
    }

    /**
     * Reports the share outcome as a toast. It is passed both to the share dialog and to the
     * result forwarding in onActivityResult.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showToast(getActivity(), "分享成功");
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showToast(getActivity(), "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(getActivity(), "取消分享");
        }

    };

    /**
     * With no user or project there is no request, so onRefreshComplete is called here directly to
     * end any pull animation.
     */
    private void freshData() {
        //        用户未登录或者没有选择工程，清空列表，恢复初始化状态
        if (TextUtils.isEmpty(Constants.USER_ID) || TextUtils.isEmpty(Constants.PROJECT_ID)) {
            mTypeList.clear();
            mAllDocList.clear();
            mDocTypeAdapter.setData(mTypeList);
            mDocListAdapter.setData(mAllDocList, mVisibleCount);
            setTip();
            mPullRefreshScrollView.onRefreshComplete();
        } else{
            getData();
        }

    }

    /**
     * Only responses tagged "getDataList", the tag getData sends, are handled. code and msg are
     * inherited fields read after the super call. A nonzero code leaves both lists as they were,
     * shows msg, and still runs setTip.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getDataList".equals(tag)) {
                if (code == 0) {
                    DocumentBean bean = JsonParse.toObject(result, DocumentBean.class);
                    mTypeList.clear();
                    // mAllDocList is emptied here because setAllDocList only appends to it.
                    mAllDocList.clear();
                    // mTypeList now points to the parsed list, not the one given to the adapter at
                    // construction, so setAllDocList has to pass it through setData. A missing
                    // list is replaced by an empty one.
                    mTypeList = bean.getData() != null ? bean.getData() : new ArrayList<DocumentBean.DocumentArray>();
                    setAllDocList();
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
                // Runs on both branches, so a failed code still ends the pull and updates the tip.
                setTip();
                mPullRefreshScrollView.onRefreshComplete();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // On failure the lists keep their earlier content, so setTip shows the last good data
            // or the matching empty message.
            super.onFailed(error);
            mPullRefreshScrollView.onRefreshComplete();
            setTip();
        }
    };

    /**
     * 获取知识库分类和文件数据
     */
    public void getData() {
        // Offline: no request is sent, the pull ends, and the no-data panel shows a network
        // message. The lists keep their previous content.
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            mPullRefreshScrollView.onRefreshComplete();
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("请检查网络连接");
        } else {
            // The reply comes back to listener with the tag "getDataList".
            MobileEduServiceCommon.getInstance(getActivity()).getDocumentList("getDataList", listener);
        }

    }

    /**
     * Flattens every group's documents into mAllDocList and tags each with its group name. The
     * local path is DOCUMENT_PAHT plus docPath from the first "Resource" onward:
     * "/Upload/Resource/a.pdf" gives DOCUMENT_PAHT + "Resource/a.pdf". A non-empty docPath without
     * "Resource" is appended whole.
     */
    private void setAllDocList() {
//        拼接列表内容
        if (mTypeList != null && mTypeList.size() > 0) {
            for (DocumentBean.DocumentArray group : mTypeList) {
                List<DocumentBean.ListBean> childList = group.getList();
                if (childList != null && childList.size() > 0) {
                    for (DocumentBean.ListBean child : childList) {
                        child.setTypeName(group.getName());
                        if (!TextUtils.isEmpty(child.getDocPath())) {
                            String url = child.getDocPath();
                            // indexOf returns -1 when "Resource" is absent, and Math.max turns
                            // that into 0, so substring keeps the whole path.
                            String subStr = url.substring(Math.max(url.indexOf("Resource"), 0));
                            child.setLocalPath(Constants.DOCUMENT_PAHT + subStr);
                        }else{
                            // Set explicitly so a document with no path gets an empty local path.
                            child.setLocalPath("");
                        }
                        mAllDocList.add(child);
                    }
                }
            }
        }
//        资料按照最近更新时间进行排序
        if (mAllDocList != null && mAllDocList.size() > 0) {
            // One formatter serves every comparison in this sort. Dates must match this pattern
            // exactly to parse.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Collections.sort(mAllDocList, new Comparator<DocumentBean.ListBean>() {
                @Override
                public int compare(DocumentBean.ListBean arg0, DocumentBean.ListBean arg1) {
                    int mark = 0;
                    // Long.MIN_VALUE stays when parsing fails, so that document sorts after every
                    // dated one. For example, if arg0 fails and arg1 parses to 1000, then time0 <
                    // time1, compare returns 1, and arg0 goes after arg1.
                    long time0 = Long.MIN_VALUE;
                    long time1 = Long.MIN_VALUE;
                    try {
                        Date date0 = sdf.parse(arg0.getBuildDate());
                        time0 = date0.getTime();
                    } catch (ParseException e) {
                        Log.e("wtt", "文档日期转换异常" + e.toString());
                        e.printStackTrace();
                    }
                    try {
                        Date date1 = sdf.parse(arg1.getBuildDate());
                        time1 = date1.getTime();
                    } catch (ParseException e) {
                        Log.e("wtt", "文档日期转换异常" + e.toString());
                        e.printStackTrace();
                    }
                    // Returning -1 when arg0 is later puts newer documents first. Two equal or
                    // both unparseable dates return 0, and Collections.sort keeps their existing
                    // order.
                    if (time0 > time1) {
                        mark = -1;
                    } else if (time0 < time1) {
                        mark = 1;
                    }
                    return mark;
                }
            });
        }
        Log.i("wtt", mAllDocList.toString());
        // Both adapters get the current references. This is required for the grid because
        // mTypeList was reassigned.
        mDocTypeAdapter.setData(mTypeList);
        mDocListAdapter.setData(mAllDocList, mVisibleCount);
    }

    /**
     * 设置无数据提示
     */
    private void setTip() {
        // Checks run in priority order: no user, then no project, then no groups, then data. If
        // there are groups but no documents, the data panel shows with the newest-document section
        // hidden.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("未登录!登录后查看");
        } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("请选择工程后查看");
        } else if (mTypeList == null || mTypeList.size() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("暂无文档");
        } else {
            mNoDataView.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);
            if (mAllDocList != null && mAllDocList.size() > 0) {
                mNewDocView.setVisibility(View.VISIBLE);
            } else {
                mNewDocView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to the share SDK, which reports through
        // BaseUiListener.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    BaseUiListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current list to the adapter again each time the fragment resumes.
        mDocListAdapter.setData(mAllDocList, mVisibleCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more://查看更多列表
                startListAct();
                break;
            default:
                break;
        }
    }

    private void startListAct() {
        Intent intent = new Intent(getActivity(), DocumentListActivity.class);
        intent.putExtra("title", "最新文档");
        // mAllDocList is declared as an ArrayList and never reassigned, so the cast holds. The
        // full sorted list is sent, not only the rows visible here.
        intent.putExtra("list", (Serializable) mAllDocList);
        startActivity(intent);
    }
}
