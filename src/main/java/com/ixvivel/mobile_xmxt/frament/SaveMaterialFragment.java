/*
 * Shows material-saving data as a circular progress bar for a percentage and a horizontal bar
 * chart, inside a pull-to-refresh scroll view. newInstance stores the current page number in the
 * arguments, and getData sends it as the request parameter. The listener parses the reply into
 * mMaterialData on code 0 and calls fresh to draw both views. fetchData draws only the progress
 * bar from the data already held before requesting, and a pull from the top repeats the request.
 */
package com.ixvivel.mobile_xmxt.frament;

import com.ixvivel.cloudaqjc.fragment.BasePageFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.HorizontalBarChart;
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
import com.ixvivel.mobile_xmxt.bean.Material;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.view.CircleProgressBar2;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 节材页面fragment实现类
 *
 */
public class SaveMaterialFragment extends BasePageFragment {

    protected HorizontalBarChart mChart;
    private PullToRefreshScrollView mPullToRefreshScv;
    private View view;


    private CircleProgressBar2 mCircleProgressBar;
    /**
     * Starts non-null so fetchData can read the percentage before any reply.
     */
    private Material mMaterialData = new Material();

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Logs the global current page, which can differ from the page number stored in this
            // fragment's arguments.
            Log.e("wtt", "Refresh  " + Constants.CURRENT_PAGE);
            getData();
        }
    };

    /**
     * The argument Bundle stores Constants.CURRENT_PAGE at creation as this page's number; title is not stored.
     * The sample data uses Constants.CURRENT_PAGE.
     */
    public static SaveMaterialFragment newInstance(String title) {
        SaveMaterialFragment fragment = new SaveMaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", Constants.CURRENT_PAGE);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same view caching as creation: inflate once, and on reuse detach the view from its old
        // parent.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_save_material, container, false);
            initView();
        }
        Log.e("wtt", "onCreateView  " + Constants.CURRENT_PAGE);
        return view;
    }


    private void initView() {
        mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        mCircleProgressBar = (CircleProgressBar2) view.findViewById(R.id.color_progress_view);
        mChart = (HorizontalBarChart) view.findViewById(R.id.chart);
        mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener(refreshListener);

    }

    /**
     * The percentage must be integer text: an empty or null value draws 0, while text such as
     * "35.5" makes Integer.parseInt throw NumberFormatException.
     */
    private void fresh() {
        mPullToRefreshScv.onRefreshComplete();
        String percentStr = mMaterialData.getPercentValue();
        percentStr = TextUtils.isEmpty(percentStr) ? "0" : percentStr;
        int percentValue = Integer.parseInt(percentStr);
        GreenSaveData.initSaveMaterialProgressData(mCircleProgressBar, percentValue);
        GreenSaveData.initSaveMaterialChartData(getContext(), mChart, mMaterialData);
    }


    // 按当前页构造示例数据
    private void initData() {
        // Example with CURRENT_PAGE 2: the percentage is "32", the loop runs i = 1 to 9, giving
        // dates "2012.1" to "2012.9" with volumes "33" to "41", and the average row with "32"
        // makes ten entries.
        mMaterialData = new Material();

        mMaterialData.setPercentValue("" + (Constants.CURRENT_PAGE + 30));

        List<Material.Volume> volumes = new ArrayList<Material.Volume>();
        for (int i = 1; i < 8 + Constants.CURRENT_PAGE; i++) {
            Material.Volume item = new Material.Volume();
            // The year is built by string joining, so page 2 gives "2012" but page 10 would give
            // "20110".
            item.setDate("201" + Constants.CURRENT_PAGE + "." + i);
            item.setVolume("" + (Constants.CURRENT_PAGE + 30 + i));
            volumes.add(item);
        }
        Material.Volume item = new Material.Volume();
        item.setDate("平均");
        item.setVolume(mMaterialData.getPercentValue());
        volumes.add(item);

        mMaterialData.setVolumeList(volumes);

    }

    private void getData() {
        if (!PhoneUtil.checkNetInfo(getContext())) {
            ToastUtil.showToast(getContext(), "请检查网络连接");
            // The request is skipped, so the pull animation is ended here rather than by the
            // listener.
            mPullToRefreshScv.onRefreshComplete();
            return;
        } else {
            AnimationLoadingDialog.ShowProgressDialog(getContext());

            // This page's own number is sent as a string and is the only request parameter.
            MobileEduService.getInstance(getContext()).getMaterialData("" + getArguments().getInt("page"), "getMaterial", listener);
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            AnimationLoadingDialog.CloseProgressDialog();
            if (TextUtils.equals("getMaterial", tag)) {
                if (code == 0) {
                    // This new instance is replaced at once by the parsed result on the next line.
                    mMaterialData = new Material();
                    mMaterialData = JsonTools.fromJson(data, Material.class);
                    fresh();
                } else {
                    ToastUtil.showToast(getContext(), "获取数据失败");
                }
            }
            // Ends the refresh on every tag and code, including after fresh has already ended it.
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

    @Override
    public void fetchData() {
        Log.e("wtt", "fetchData  " + Constants.CURRENT_PAGE);
        String percentStr = mMaterialData.getPercentValue();
        percentStr = TextUtils.isEmpty(percentStr) ? "0" : percentStr;
        int percentValue = Integer.parseInt(percentStr);
        GreenSaveData.initSaveMaterialProgressData(mCircleProgressBar, percentValue);
        getData();
    }
}
