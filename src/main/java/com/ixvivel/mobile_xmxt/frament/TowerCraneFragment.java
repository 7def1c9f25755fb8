/*
 * Displays one tower crane's live readings and equipment details. onCreateView reads the device id
 * and a serialized detail bean from the arguments and fills the views from that bean at once.
 * Pulling down the scroll view requests fresh data for the same device under the tag
 * "getDataBean". A success response with code 0 is parsed and passed through the same updateView,
 * and both success and failure end the refresh animation.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.ixvivel.mobile_xmxt.util.ContextUtil;

@SuppressLint("ValidFragment")
public class TowerCraneFragment extends Fragment {

	private PullToRefreshScrollView mPullToRefreshScv;
	private ImageView mImageView;
	private TextView mOperatingStateTv, mTorqueTv, mLoadWeightTv, mWindSpeedTv, mMagnitudeTv, mHeightTv, mAngleTv, mInclinationTv;
	private TextView mTowerCraneNumberTv, mHostNumberTv, mManufacturerTv, mPropertyUnitTv, mArmLengthTv, mTailArmLengthTv, 
	mOperateDriverTv;
	/**
	 * Device id from the arguments, sent with every refresh request.
	 */
	private String mDeviceId;
	/**
	 * This default is overwritten in onCreateView by the bean passed in the arguments.
	 */
	private SpecialEquipBean.DataBean.DataDetailBean mDetailBean=new SpecialEquipBean.DataBean.DataDetailBean();
	private View towerLl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tower_crane, container, false);
		Bundle mBundle = getArguments();
		// Arguments are required here; a null bundle would throw before any view is built.
		mDeviceId = mBundle.getString("deviceId");
		mBundle.getString("deviceName");

		//获取 从上页面传来的数据
		mDetailBean = (SpecialEquipBean.DataBean.DataDetailBean) mBundle.getSerializable("bean");
		initView(view);
		// Must follow initView, because updateView writes into the views bound there.
		updateView(mDetailBean);
		return view;
	}

	private void initView(View view) {
		mPullToRefreshScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
		// Only a pull from the top of the scroll view triggers a refresh.
		mPullToRefreshScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});

		mImageView = (ImageView) view.findViewById(R.id.page_iv);
		mOperatingStateTv = (TextView) view.findViewById(R.id.operating_state_tv);
		mTorqueTv = (TextView) view.findViewById(R.id.torque_tv);
		mLoadWeightTv = (TextView) view.findViewById(R.id.load_weight_tv);
		mWindSpeedTv = (TextView) view.findViewById(R.id.wind_speed_tv);
		mMagnitudeTv = (TextView) view.findViewById(R.id.magnitude_tv);
		mHeightTv = (TextView) view.findViewById(R.id.height_tv);
		mAngleTv = (TextView) view.findViewById(R.id.angle_tv);
		mInclinationTv = (TextView) view.findViewById(R.id.inclination_tv);
		mTowerCraneNumberTv = (TextView) view.findViewById(R.id.tower_crane_number_tv);
		mHostNumberTv = (TextView) view.findViewById(R.id.host_number_tv);
		mManufacturerTv = (TextView) view.findViewById(R.id.manufacturer_tv);
		mPropertyUnitTv = (TextView) view.findViewById(R.id.property_unit_tv);
		mArmLengthTv = (TextView) view.findViewById(R.id.arm_length_tv);
		mTailArmLengthTv = (TextView) view.findViewById(R.id.tail_arm_length_tv);
		mOperateDriverTv = (TextView) view.findViewById(R.id.operate_driver_tv);

	}

	private void getData() {
		// The tag passed here is the one the listener compares against before parsing a response.
		MobileEduService.getInstance(getActivity()).getSpecialEquipData("1", mDeviceId, "getDataBean", listener);
	}
	/**
	 * The code and msg fields come from RequestCallBackModel and are read only after
	 * super.onSuccess has run.
	 */
	private RequestListener listener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Ends the refresh animation before the tag check, so it stops for any response.
			mPullToRefreshScv.onRefreshComplete();
			if ("getDataBean".equals(tag)){
				if (code == 0) {  //code为0,才能取回数据成功
					Log.d("zlw====","result==="+result);
					SpecialEquipBean bean= JsonParse.toObject(result,SpecialEquipBean.class);
					// The fresh detail is reached through getData().getDataDetail() and rendered
					// by the same method used for the initial bean.
					SpecialEquipBean.DataBean.DataDetailBean detailBean=bean.getData().getDataDetail();
					updateView(detailBean);
				}else {
					ToastUtil.showToast(getActivity(),msg);
				}

			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mPullToRefreshScv.onRefreshComplete();
		}
	};

	/**
	 * Maps runtime state 1 to green and states 2 to 4 to red; the red colour is set only while the
	 * fragment is attached. An unknown state clears the text and leaves the previous colour.
	 * Numeric fields show empty text when blank and otherwise append a unit, e.g. wind speed "3.5"
	 * becomes "3.5m/s" and angle "30" becomes "30°".
	 */
	private void updateView(SpecialEquipBean.DataBean.DataDetailBean detailBean){
		//运行状态：1，正常；2，报警；3，离线；4，故障
		if (detailBean.getRuntimeState().equals("1")){
			mOperatingStateTv.setText("正常");
			mOperatingStateTv.setTextColor(ContextUtil.getContext(getActivity()).getResources().getColor(R.color.green));
		}else if (detailBean.getRuntimeState().equals("2")){
			mOperatingStateTv.setText("报警");
			if (isAdded()){
				mOperatingStateTv.setTextColor(ContextUtil.getContext(getActivity()).getResources().getColor(R.color.red));
			}
		}else if (detailBean.getRuntimeState().equals("3")){
			mOperatingStateTv.setText("离线");
			if (isAdded()){
				mOperatingStateTv.setTextColor(ContextUtil.getContext(getActivity()).getResources().getColor(R.color.red));
			}
		}else if (detailBean.getRuntimeState().equals("4")){
			mOperatingStateTv.setText("故障");
			if (isAdded()){
				mOperatingStateTv.setTextColor(ContextUtil.getContext(getActivity()).getResources().getColor(R.color.red));
			}
		}else {
			mOperatingStateTv.setText("");
		}

		if(TextUtils.isEmpty(detailBean.getTorque())){
			mTorqueTv.setText("");
		}else {
			mTorqueTv.setText(detailBean.getTorque()+"m");
		}
		if(TextUtils.isEmpty(detailBean.getLoadHeavy())){
			mLoadWeightTv.setText("");
		}else {
			mLoadWeightTv.setText(detailBean.getLoadHeavy()+"t");
		}
		if(TextUtils.isEmpty(detailBean.getWindSpeed())){
			mWindSpeedTv.setText("");
		}else {
			mWindSpeedTv.setText(detailBean.getWindSpeed()+"m/s");
		}
		// Region is shown as received, with no empty check and no unit.
		mMagnitudeTv.setText(detailBean.getRegion());

		if(TextUtils.isEmpty(detailBean.getHeight())){
			mHeightTv.setText("");
		}else {
			mHeightTv.setText(detailBean.getHeight()+"m");
		}
		if(TextUtils.isEmpty(detailBean.getAngel())){
			mAngleTv.setText("");
		}else {
			mAngleTv.setText(detailBean.getAngel()+"°");
		}

		if(TextUtils.isEmpty(detailBean.getInclination())){
			mInclinationTv.setText("");
		}else {
			mInclinationTv.setText(detailBean.getInclination()+"°");
		}
		// The serial-number suffix is always appended, with no empty check, unlike the unit
		// fields.
		mTowerCraneNumberTv.setText(detailBean.getSerialNumber()+"号");
		mHostNumberTv.setText(detailBean.getEngineNumber());
		mManufacturerTv.setText(detailBean.getManufactureF());
		mPropertyUnitTv.setText(detailBean.getAuthorUnit());
		if(TextUtils.isEmpty(detailBean.getLength())){
			mArmLengthTv.setText("");
		}else {
			mArmLengthTv.setText(detailBean.getLength()+"m");
		}
		if(TextUtils.isEmpty(detailBean.getTailLength())){
			mTailArmLengthTv.setText("");
		}else {
			mTailArmLengthTv.setText(detailBean.getTailLength()+"m");
		}
		mOperateDriverTv.setText(detailBean.getDriver());
	}
}
