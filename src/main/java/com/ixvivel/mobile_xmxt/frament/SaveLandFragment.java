/*
 * Shows land-saving figures as a pie chart inside a pull-to-refresh scroll view, loaded by a
 * network request keyed by the "titleID" argument. fetchData draws the chart from an empty
 * SaveLandValue and starts getData, which checks connectivity, shows a loading dialog and sends
 * the request. The listener closes the dialog, parses the reply into mSaveLandValue when code is 0
 * and calls fresh to redraw. A pull from the top runs getData again, and every path ends the pull
 * animation.
 */
package com.ixvivel.mobile_xmxt.frament;

import com.ixvivel.cloudaqjc.fragment.BasePageFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.GreenSaveData;
import com.ixvivel.mobile_xmxt.bean.SaveLandValue;
import com.ixvivel.mobile_xmxt.net.MobileEduService;

/**
 * Description : 节地页面fragment实现类
 *
 */
public class SaveLandFragment extends BasePageFragment {

    private PieChart mChart;

    private View view;

    private PullToRefreshScrollView mPullToRefreshScv;
    private String mTitleID;

    /**
     * Starts non-null so the chart setup in fetchData has a value to draw before any reply
     * arrives.
     */
    private SaveLandValue mSaveLandValue = new SaveLandValue();


    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getData();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across calls, so inflation and initView run once; a reused view is
        // detached from its old parent because a view can only have one parent when the system
        // attaches it again.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_save_land, container, false);
            initView();
        }
        return view;
    }


    private void initView() {
        // Needs an arguments Bundle; without a "titleID" key the id is null and is sent as is.
        mTitleID = getArguments().getString("titleID");

        mChart = (PieChart) view.findViewById(R.id.pie_chart);
        mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener(refreshListener);
    }

    private void getData() {
        // The reset happens before the network check, so even the offline path drops the old
        // values, though the chart is not redrawn then.
        mSaveLandValue = new SaveLandValue();
        if (!PhoneUtil.checkNetInfo(getContext())) {
            ToastUtil.showToast(getContext(), "请检查网络连接");
            // No callback will follow on this path, so the pull animation must be ended here.
            mPullToRefreshScv.onRefreshComplete();
            return;
        } else {
            AnimationLoadingDialog.ShowProgressDialog(getContext());

            MobileEduService.getInstance(getContext()).getSaveLandData(mTitleID, "getSaveLandData", listener);
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            AnimationLoadingDialog.CloseProgressDialog();
            // code and data are fields inherited from RequestCallBackModel and are read only after
            // super.onSuccess has run; other tags just close the dialog and end the refresh.
            if (TextUtils.equals("getSaveLandData", tag)) {
                if (code == 0) {
                    mSaveLandValue = JsonTools.fromJson(data, SaveLandValue.class);
                    fresh();
                } else {
                    ToastUtil.showToast(getContext(), "获取数据失败");
                }
            }
            // Runs on every tag and code; on success fresh has already ended the refresh, so it is
            // ended twice.
            mPullToRefreshScv.onRefreshComplete();
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            AnimationLoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(getContext(), "获取数据失败");
            mPullToRefreshScv.onRefreshComplete();
        }
    };


    private void fresh() {
        GreenSaveData.setPieChartData(getContext(), mChart, mSaveLandValue);
        mPullToRefreshScv.onRefreshComplete();
    }

    @Override
    public void fetchData() {
        // getData is asynchronous and has already swapped in an empty SaveLandValue, so the next
        // two lines draw an empty chart; the real figures are drawn later by the listener through
        // fresh.
        getData();
        GreenSaveData.initSaveLandPieChartView(getContext(), mChart, mSaveLandValue);
        fresh();
    }
}
