/*
 * Shows one lift's running state, sensor readings and registration details. The first values come
 * from the fragment's "bean" argument and are drawn right away. A pull sends a request with the
 * device id from the arguments, and a successful reply is drawn through the same updateView. The
 * arguments must be present and hold a non-null bean, because onCreateView and updateView
 * dereference them.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.SpecialEquipBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;

@SuppressLint("ValidFragment")
public class LiftFragment extends Fragment {
    private View lift_ll;
    private PullToRefreshScrollView mPullToRefreshScv;
    private TextView mOperatingStateTv;//运行状态
    private TextView mPeopleNumTv;//载人数
    private TextView mTiltTv;//倾斜
    private TextView mLiftingTv;//起重
    private TextView mSpeedTv;//速度
    private TextView mHeightTv;//高度
    private TextView mObstacleTv;//障碍物
    private TextView mDoorLockTv;//门锁
    private TextView mLiftNumberTv;//电梯编号
    private TextView mHostNumberTv;//主机号
    private TextView mManufacturerTv;//生产单位
    private TextView mPropertyUnitTv;//产权单位
    private TextView mLoadWeightTv;//载重
    private TextView mOperateDriverTv;//操作司机
    private String mDeviceId;
    private ImageView mImageView;
    /**
     * Overwritten in onCreateView by the "bean" argument before any drawing.
     */
    private SpecialEquipBean.DataBean.DataDetailBean mDetailBean = new SpecialEquipBean.DataBean.DataDetailBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lift, container, false);
        Bundle mBundle = getArguments();
        // The device id is kept only for pull-to-refresh requests.
        mDeviceId = mBundle.getString("deviceId");
        mBundle.getString("deviceName");
        mDetailBean = (SpecialEquipBean.DataBean.DataDetailBean) mBundle.getSerializable("bean");
        // initView must run before updateView, since updateView writes to the views it looks up.
        initView(view);
        updateView(mDetailBean);
        return view;
    }


    private void initView(View view) {
        mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        // Only a pull from the top starts a refresh.
        mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
        lift_ll = view.findViewById(R.id.lift_ll);
        mImageView = (ImageView) view.findViewById(R.id.page_iv);
        mOperatingStateTv = (TextView) view.findViewById(R.id.operating_state_tv);
        mPeopleNumTv = (TextView) view.findViewById(R.id.people_num_tv);
        mTiltTv = (TextView) view.findViewById(R.id.tilt_tv);
        mLiftingTv = (TextView) view.findViewById(R.id.lifting_tv);
        mSpeedTv = (TextView) view.findViewById(R.id.speed_tv);
        mHeightTv = (TextView) view.findViewById(R.id.height_tv);
        mDoorLockTv = (TextView) view.findViewById(R.id.door_lock_tv);
        mObstacleTv = (TextView) view.findViewById(R.id.obstacle_tv);
        mLiftNumberTv = (TextView) view.findViewById(R.id.lift_number_tv);
        mHostNumberTv = (TextView) view.findViewById(R.id.host_number_tv);
        mManufacturerTv = (TextView) view.findViewById(R.id.manufacturer_tv);
        mPropertyUnitTv = (TextView) view.findViewById(R.id.property_unit_tv);
        mLoadWeightTv = (TextView) view.findViewById(R.id.load_weight_tv);
        mOperateDriverTv = (TextView) view.findViewById(R.id.operate_driver_tv);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The spinner ends before the tag check, so any successful reply stops it.
            mPullToRefreshScv.onRefreshComplete();
            if ("getDataBean".equals(tag)) {
                // A nonzero code keeps the values already shown and only toasts msg.
                if (code == 0) {
                    SpecialEquipBean bean = JsonParse.toObject(result, SpecialEquipBean.class);
                    // bean.getData() is dereferenced directly, so a reply without data does not
                    // reach updateView.
                    SpecialEquipBean.DataBean.DataDetailBean detailBean = bean.getData().getDataDetail();
                    updateView(detailBean);
                } else {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mPullToRefreshScv.onRefreshComplete();
        }
    };


    private void getData() {
        // Sends the fixed first argument "2" with the stored device id. The reply comes back to
        // listener tagged "getDataBean".
        MobileEduService.getInstance(getActivity()).getSpecialEquipData("2", mDeviceId, "getDataBean", listener);
    }

    private void updateView(SpecialEquipBean.DataBean.DataDetailBean detailBean) {
        lift_ll.setVisibility(View.VISIBLE);
        // Maps "1" to normal in green and "2", "3" and "4" to alarm, offline and fault in red. Any
        // other code blanks the text but keeps the earlier color. getRuntimeState must be
        // non-null. Colors are set only while the fragment is added, because getResources needs an
        // attached fragment.
        if (detailBean.getRuntimeState().equals("1")) {
            mOperatingStateTv.setText("正常");
            if (isAdded()) {
                mOperatingStateTv.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (detailBean.getRuntimeState().equals("2")) {
            mOperatingStateTv.setText("报警");
            if (isAdded()) {
                mOperatingStateTv.setTextColor(getResources().getColor(R.color.red));
            }
        } else if (detailBean.getRuntimeState().equals("3")) {
            mOperatingStateTv.setText("离线");
            if (isAdded()) {
                mOperatingStateTv.setTextColor(getResources().getColor(R.color.red));
            }
        } else if (detailBean.getRuntimeState().equals("4")) {
            mOperatingStateTv.setText("故障");
            if (isAdded()) {
                mOperatingStateTv.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            mOperatingStateTv.setText("");
        }
        // Units are added only to non-empty values: a height of "12" shows "12m", and an empty or
        // null height shows "". Speed, tilt, lifting and load follow the same rule with their own
        // units.
        if (TextUtils.isEmpty(detailBean.getHeight())) {
            mHeightTv.setText("");
        } else {
            mHeightTv.setText(detailBean.getHeight() + "m");
        }
        // These fields are shown as received, with no unit and no empty check.
        mPeopleNumTv.setText(detailBean.getPersonNumber());
        if (TextUtils.isEmpty(detailBean.getInclination())) {
            mTiltTv.setText("");
        } else {
            mTiltTv.setText(detailBean.getInclination() + "°");
        }
        if (TextUtils.isEmpty(detailBean.getJackup())) {
            mLiftingTv.setText("");
        } else {
            mLiftingTv.setText(detailBean.getJackup() + "t");
        }
        if (TextUtils.isEmpty(detailBean.getSpeed())) {
            mSpeedTv.setText("");
        } else {
            mSpeedTv.setText(detailBean.getSpeed() + "m/s");
        }
        mDoorLockTv.setText(detailBean.getLocked());
        mObstacleTv.setText(detailBean.getObstacle());
        mLiftNumberTv.setText(detailBean.getSerialNumber());
        mHostNumberTv.setText(detailBean.getEngineNumber());
        mManufacturerTv.setText(detailBean.getManufactureF());
        mPropertyUnitTv.setText(detailBean.getAuthorUnit());
        if (TextUtils.isEmpty(detailBean.getLoadHeavy())) {
            mLoadWeightTv.setText("");
        } else {
            mLoadWeightTv.setText(detailBean.getLoadHeavy() + "t");
        }
        mOperateDriverTv.setText(detailBean.getDriver());
    }
}
