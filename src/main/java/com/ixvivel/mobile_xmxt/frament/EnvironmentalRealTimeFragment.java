/*
 * Shows one snapshot of environmental readings (particulate values, temperature, weather,
 * humidity, wind, noise and an air index gauge) on a pull-to-refresh scroll view. onCreateView
 * binds the views and calls getData(1), which also shows a loading dialog; a pull calls
 * getData(2), which relies on the pull header instead. The shared listener ends the refresh,
 * closes the dialog and parses the response into EnvironmentRealBean. It then hands the data to
 * updateView, which writes each non-empty field into its TextView and drives the circular gauge
 * from the index value.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.EnvironmentRealBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.view.CircleProgressBar;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

public class EnvironmentalRealTimeFragment extends Fragment {
    private PullToRefreshScrollView mPullToRefreshScv;
    private CircleProgressBar color_progress_view;
    private TextView date_tv;// 日期
    private TextView update_time_tv;// 最近更新时间
    private TextView pm_tpf_tv; // PM2.5
    private TextView pm_ten_tv; // PM10
    private TextView pm_tsp_tv; // PM颗粒物
    private TextView temperature_tv; // 温度
    private TextView weather_tv;// 气候
    private TextView temperature_range_tv; // 温度范围
    private TextView humidity_tv; // 湿度
    private TextView wind_power_tv; // 风力
    private TextView wind_direction_tv; // 风向
    private TextView noise_tv; // 噪音值

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_environmental_real_time, null);
        initView(view);
        // The first load runs after initView so every view field is bound before the listener
        // writes to it.
        getData(1);
        return view;
    }

    private void initView(View view) {
        mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        // Only pulling from the top triggers a refresh.
        mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(2);
            }
        });

        color_progress_view = (CircleProgressBar) view.findViewById(R.id.color_progress_view);
        // 最高显示500
        color_progress_view.setMaxStepNum(500);

        date_tv = (TextView) view.findViewById(R.id.date_tv);
        update_time_tv = (TextView) view.findViewById(R.id.update_time_tv);
        pm_tpf_tv = (TextView) view.findViewById(R.id.pm_tpf_tv);
        pm_ten_tv = (TextView) view.findViewById(R.id.pm_ten_tv);
        pm_tsp_tv = (TextView) view.findViewById(R.id.pm_tsp_tv);
        temperature_tv = (TextView) view.findViewById(R.id.temperature_tv);
        weather_tv = (TextView) view.findViewById(R.id.weather_tv);
        temperature_range_tv = (TextView) view.findViewById(R.id.temperature_range_tv);
        humidity_tv = (TextView) view.findViewById(R.id.humidity_tv);
        wind_power_tv = (TextView) view.findViewById(R.id.wind_power_tv);
        wind_direction_tv = (TextView) view.findViewById(R.id.wind_direction_tv);
        noise_tv = (TextView) view.findViewById(R.id.noise_tv);
    }

    /**
     * A value of 1 shows the modal loading dialog; any other value skips it. With no network, only
     * a toast is shown and the refresh header is released, and no dialog is opened.
     */
    public void getData(int isShowDialog) {
        if (!PhoneUtil.checkNetInfo(getActivity())) {
            ToastUtil.showToast(getActivity(), "请检查网络连接");
            mPullToRefreshScv.onRefreshComplete();
        } else {
            if (isShowDialog == 1) {
                AnimationLoadingDialog.ShowProgressDialog(getContext());
            }
            // The tag "getDataBean" must match the one checked in onSuccess.
            MobileEduService.getInstance(getActivity()).getEnvironmentRealTimeData("getDataBean", listener);
        }
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String dataValue, String tag) {
            super.onSuccess(dataValue, tag);
            // The refresh state and dialog are closed before the tag is checked, so any successful
            // response clears both, whichever path started the request.
            mPullToRefreshScv.onRefreshComplete();
            AnimationLoadingDialog.CloseProgressDialog();
            if ("getDataBean".equals(tag)) {
                if (code == 0) {
                    // Only code 0 updates the views; otherwise the server's msg is shown and the
                    // previous values stay on screen.
                    EnvironmentRealBean bean = JsonParse.toObject(dataValue, EnvironmentRealBean.class);
                    updateView(bean.getData());
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
                mPullToRefreshScv.onRefreshComplete();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mPullToRefreshScv.onRefreshComplete();
            // A failed request leaves every view showing the values from the last successful load.
            AnimationLoadingDialog.CloseProgressDialog();
        }
    };

    /**
     * 刷新界面数据
     *
     */
    private void updateView(EnvironmentRealBean.DataBean dataBean) {
        // 日期
        date_tv.setText(dataBean.getDate());
        // 最近更新时间
        if (!TextUtils.isEmpty(dataBean.getUpdateTime())) {
            // Unlike the date, which is always set, every field below is written only when
            // non-empty, so a blank value keeps the text from the previous load.
            update_time_tv.setText("最近更新：" + dataBean.getUpdateTime());
        }
        if (!TextUtils.isEmpty(dataBean.getPMTpf())) {
            pm_tpf_tv.setText(dataBean.getPMTpf());
        }
        if (!TextUtils.isEmpty(dataBean.getPMTen())) {
            pm_ten_tv.setText(dataBean.getPMTen());
        }
        if (!TextUtils.isEmpty(dataBean.getTsp())) {
            pm_tsp_tv.setText(dataBean.getTsp());
        }

        String temperTrue = dataBean.getTemperture();
        if (!TextUtils.isEmpty(temperTrue)) {
            // The unit sign is stripped so only the number shows, e.g. "26℃" becomes "26".
            temperTrue = temperTrue.replace("℃", "");
            temperature_tv.setText(temperTrue);
        }

        // 空气状态
        if (!TextUtils.isEmpty(dataBean.getAirState())) {
            weather_tv.setText(dataBean.getAirState());
        }
        // 温度范围
        if (!TextUtils.isEmpty(dataBean.getTemperatureScope())) {
            temperature_range_tv.setText(dataBean.getTemperatureScope());
        }
        // 湿度
        if (!TextUtils.isEmpty(dataBean.getHumidity())) {
            humidity_tv.setText(dataBean.getHumidity());
        }
        // 风力
        if (!TextUtils.isEmpty(dataBean.getWindforce())) {
            wind_power_tv.setText(dataBean.getWindforce());
        }
        // 噪音
        if (!TextUtils.isEmpty(dataBean.getNoise())) {
            noise_tv.setText(dataBean.getNoise());
        }
        // 风向
        if (!TextUtils.isEmpty(dataBean.getWindDirection())) {
            wind_direction_tv.setText(dataBean.getWindDirection());
        }

        // 空气指数
        String eValue = dataBean.getEnvironmentValue();
        // 指数说明
        String degree = dataBean.getDegree();
        // 空气质量
        String degreeState = dataBean.getDegreeState();
        // Empty values get defaults: eValue "0" lets parseInt succeed, degree falls back to "优",
        // and degreeState to "0".
        if (TextUtils.isEmpty(eValue)) {
            eValue = "0";
        }
        if (TextUtils.isEmpty(degree)) {
            degree = "优";
        }
        if (TextUtils.isEmpty(degreeState)) {
            degreeState = "0";
        }

        // 按空气指数更新进度
        int count = Integer.parseInt(eValue);
        // For eValue "75", count is 75 and is passed to the gauge with 1000, degree and
        // degreeState; the gauge's maximum was set to 500 in initView. A value that is not a whole
        // number, such as "75.5", makes Integer.parseInt throw NumberFormatException.
        color_progress_view.update(count, 1000, degree, degreeState);
    }
}
