/*
 * Shows a paged, pull-to-refresh list of fire approval records, filtered by a level chosen from a
 * popup and, when the "deviceId" argument is "1", by today's date. Every load goes through
 * getData, whose one shared listener parses the reply and hands it to updateView. mPullFlag and
 * pageIndex, set by the caller before each request, decide whether the reply replaces or extends
 * mDataList and which page is requested next. Reloads from page 1 happen on pull-down, on
 * fetchData, after a level is picked, after a record is added and after a successful "deleteData"
 * reply. Tapping a row opens its detail screen by record id.
 */
package com.ixvivel.mobile_xmxt.frament;

import com.ixvivel.cloudaqjc.fragment.BasePageFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.FireApprovalDetailActivity;
import com.ixvivel.mobile_xmxt.activity.NewFireApprovalActivity;
import com.ixvivel.mobile_xmxt.adapter.FireApprovalItemAdapter;
import com.ixvivel.mobile_xmxt.bean.FireApprovalBean;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.SingleToast;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FireApprovalFragment extends BasePageFragment implements View.OnClickListener {
    private View mHeaderView;
    private View mNoDataView;
    private TextView mNoDataTv;
    private PullToRefreshListView mRecordPullLv;
    /**
     * 1-based page number sent with each request; updateView advances it after a load that leaves
     * the list non-empty, and every full reload resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size, sent as a string.
     */
    private int pageSize = 20;

    private List<FireApprovalBean.DataBean> mDataList = new ArrayList<>();
    private FireApprovalItemAdapter mFireApprovalItemAdapter;
    /**
     * 0 makes updateView replace the list (full reload); 1 makes it append (load more).
     */
    private int mPullFlag = 0;

    private View fire_level_ll;
    private TextView fire_level_select_tv;
    private List<LevelBean> mLevelList = new ArrayList<>();   //级别列表
    private LevelBean mSelectLevel;  //选择的级别
    /**
     * Level value sent as the filter; it starts at 0 and takes the value of whichever level is
     * picked in the popup.
     */
    private int mLevel = 0;
    private String mDate;
    private String mRecordId;
    /**
     * onActivityResult reloads the list only for this request code.
     */
    private static final int REQUEST_CODE_ADD=0x10;

    /**
     * Read from the "deviceId" argument; when it equals "1", each request is limited to today's
     * date.
     */
    private String manageType;
    private String mDviceName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fire_approval, container, false);
        // An arguments bundle is required; without one, the getString calls below throw.
        Bundle mBundle = getArguments();
        manageType=mBundle.getString("deviceId");
        mDviceName=mBundle.getString("deviceName");

        // The first level in the list is the initial selection; a null or empty list falls back to
        // a blank LevelBean, so mSelectLevel is never null when the popup opens.
        mLevelList = DataInit.initFireSelectLevelList();
        if (mLevelList != null && mLevelList.size() > 0) {
            mSelectLevel = mLevelList.get(0);
        } else {
            mSelectLevel = new LevelBean();
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getString(R.string.no_data_tip));

        mRecordPullLv = (PullToRefreshListView) view.findViewById(R.id.record_pull_lv);
        // BOTH enables pull-down (reload from page 1) and pull-up (fetch the next page).
        mRecordPullLv.setMode(PullToRefreshBase.Mode.BOTH);
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_activity_fire_approval, null, false);
        // The header holds the level filter row, so it scrolls with the records and shifts their
        // row positions.
        mRecordPullLv.getRefreshableView().addHeaderView(mHeaderView);
        fire_level_ll = mHeaderView.findViewById(R.id.fire_level_ll);
        fire_level_select_tv = (TextView) mHeaderView.findViewById(R.id.fire_level_select_tv);
        fire_level_ll.setOnClickListener(this);
        view.findViewById(R.id.add_btn).setOnClickListener(this);


        mFireApprovalItemAdapter = new FireApprovalItemAdapter(getActivity(), mDataList);
        mRecordPullLv.getRefreshableView().setAdapter(mFireApprovalItemAdapter);

        mRecordPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullFlag = 0;
                pageIndex = 1;
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is left as updateView set it, so the next page is requested and
                // appended; flag 1 skips the loading dialog.
                mPullFlag = 1;
                getData(1);
            }
        });
        mRecordPullLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Records start at list position 2, so position 2 maps to mDataList index 0;
                // position 1 is the filter header and is ignored.
                if (position != 1 && mDataList != null && mDataList.size() > 0) {
                    FireApprovalBean.DataBean bean = mDataList.get(position - 2);
                    Intent intent = new Intent(getActivity(), FireApprovalDetailActivity.class);
                    String recordId=bean.getRecordId();
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * 获取动火列表
     */
    private void getData(int flag) {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            SingleToast.show(getActivity(), "请检查网络");
            mRecordPullLv.onRefreshComplete();
        } else {
            // Flag 0 shows the loading dialog, but only if the activity window has focus; flag 1
            // relies on the pull-to-refresh indicator instead.
            if (flag == 0 && getActivity() != null && getActivity().hasWindowFocus()) {
                AnimationLoadingDialog.ShowProgressDialog(getActivity());
            }
            // When manageType is "1", today's date comes from TimeUtil; any other value sends an
            // empty date.
            if (manageType.equals("1")){
                mDate = TimeUtil.getStringDateShort();
            }else{
                mDate="";
            }
            // Page number and size go as strings; the "getDataBean" tag routes the reply inside
            // the listener.
            MobileEduService.getInstance(getActivity()).getFireApprovalData(mDate, mLevel, pageIndex + "", pageSize + "", "getDataBean", listener);
        }
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            // The base callback fills code and msg, which the branches below read.
            super.onSuccess(result, tag);
            // The refresh indicator and the dialog are closed for every reply, before the tag is
            // checked.
            mRecordPullLv.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
            if ("getDataBean".equals(tag)) {
                // List replies count code 0 as success, while the "deleteData" branch below counts
                // code 1.
                if (code == 0) {
                    FireApprovalBean bean = JsonTools.fromJson(result, FireApprovalBean.class);
                    updateView(bean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }else if ("deleteData".equals(tag)) {
                if (code == 1) {
                    ToastUtil.showToast(getActivity(), "数据删除成功");
                    // After a successful delete, the list reloads from page 1 with the loading
                    // dialog.
                    pageIndex=1;
                    getData(0);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // On a request failure, the empty-state view is shown while the records already loaded
            // stay in the list.
            mNoDataView.setVisibility(View.VISIBLE);
            mRecordPullLv.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
        }
    };

    /**
     * 更新界面数据
     */
    private void updateView(FireApprovalBean bean) {
        // Example: a pull-down reply of 20 records clears the list, adds the 20 and moves
        // pageIndex from 1 to 2; a later pull-up appends its reply to those 20.
        if (mPullFlag == 0) {
            mDataList.clear();
        }
        if (bean != null) {
            mDataList.addAll(bean.getData());
            if (mDataList != null && mDataList.size() > 0) {
                // pageIndex advances whenever the combined list is non-empty after appending.
                pageIndex++;
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same list object it was constructed with.
        mFireApprovalItemAdapter.setData(mDataList);
    }


    @Override
    public void fetchData() {
        // Always restarts from page 1 and replaces the list (mPullFlag 0); the loading dialog is
        // shown (flag 0).
        mPullFlag = 0;
        pageIndex = 1;
        getData(0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_btn: //添加记录
                Intent intent = new Intent(getContext(), NewFireApprovalActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.fire_level_ll: //筛选级别
                // A level picked in the popup reaches the page that opened it. It resets to page 1
                // and replaces the list, with the loading dialog (flag 0).
                AppObserverUtils.registerObserver(10021, new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle bundle, Object object) {
                        // The object passed through the observer is cast to LevelBean; its name
                        // fills the header and its value becomes the level filter.
                        mSelectLevel = (LevelBean) object;
                        fire_level_select_tv.setText(mSelectLevel.getLevelName());
                        mLevel = mSelectLevel.getLevelValue();
                        mPullFlag = 0;
                        pageIndex = 1;
                        getData(0);
                    }
                });
                PopView.showSelectFireLevelPop(getActivity(), fire_level_ll, mLevelList, mSelectLevel);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                // Any result other than RESULT_CANCELED counts, so an add screen that closes
                // without setting a result does not trigger a reload.
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        break;

                    default:
                        switch (requestCode) {
                            case REQUEST_CODE_ADD:
                            mPullFlag = 0;
                            pageIndex=1;
                            getData(0);
                                break;

                            default:
                        }
                        break;
                }

    }
}
