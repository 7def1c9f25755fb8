/*
 * Shows one month's plan as two swipeable pages: the plan's material detail rows for planId, read
 * from the local user database, and the sub items checked for that plan. onCreate reads the intent
 * extras before initView, because initViewPager needs date and planId, and onResume reloads both
 * lists. The edit button toggles a mode that shows the add button and switches the material
 * adapter's mode. The upload icon collects the plan's rows to upload, serializes them with Gson
 * and sends them, and a reply code of 0 marks the plan uploaded in the local database.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.adapter.ItemCollectAdapter;
import com.ixvivel.mobilejzqy.adapter.MaterialCollectAdapter;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.PlanDetailInfo;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.net.MobileEduService;
import com.ixvivel.mobilejzqy.net.RequestListener;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthPlanActivity extends BaseActivity {
	private String projectId;
	private ImageView ibtn_upload;
	private ViewPager mPager;
	private List<View> mViews;
	private ListView lv_material, lv_items;
	private List<PlanDetail> mPlanDetails;
	private String planId;
	private Context context;
	private List<PlanDetail> uploadDetails;
	private MaterialCollectAdapter mCollectAdapter;
	private ItemCollectAdapter mItemCollectAdapter;
	private Button btn_alter;
	private TextView tv_plan_details, tv_items;
	/**
	 * False at start, so the first tap on the edit button enters edit mode; modeAlter is the only
	 * writer.
	 */
	private boolean mode_alter;
	private Button btn_add;
	private UserDBOperation_JZQY udb;
	private SystemDBOperation sdb;
	private List<SubItem> mItems;
	private String date;
	private View line1, line2;
	private String createTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_plan);
		context = this;
		udb = UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
		planId = getIntent().getStringExtra("planId");
		projectId = getIntent().getStringExtra("projectId");
		createTime = getIntent().getStringExtra("create_time");
		// The "date" extra must be present, since initViewPager calls replace on it.
		date = getIntent().getStringExtra("date");
		initView();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		tv_plan_details = (TextView) findViewById(R.id.tv_plan_detail);
		tv_items = (TextView) findViewById(R.id.tv_items);
		ibtn_upload = (ImageView) findViewById(R.id.iv_refresh_pro);
		// The refresh icon in the layout is reused here as the upload button, with its own
		// background and image.
		ibtn_upload.setBackgroundResource(R.drawable.selector_back);
		ibtn_upload.setImageResource(R.drawable.view_uploaded);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		btn_alter = (Button) findViewById(R.id.btn_recheck);
		btn_alter.setText("编辑");
		btn_add = (Button) findViewById(R.id.btn_add);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		// initViewPager has to run here, before the listeners are set, because it creates
		// lv_material, lv_items and both list adapters.
		initViewPager();
		setTitle(Constants.PROJECT_NAME);
		ibtn_upload.setOnClickListener(this);
		tv_plan_details.setOnClickListener(this);
		btn_alter.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		tv_items.setOnClickListener(this);
		// Keeps the tab labels in step with the pager: page 0 underlines and colours the plan
		// detail label, and any other page does the same for the items label.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					line1.setVisibility(View.VISIBLE);
					tv_plan_details.setTextColor(getResources().getColor(
							R.color.common_blue));
					line2.setVisibility(View.INVISIBLE);
					tv_items.setTextColor(Color.BLACK);
				} else {
					line2.setVisibility(View.VISIBLE);
					tv_items.setTextColor(getResources().getColor(
							R.color.common_blue));
					tv_plan_details.setTextColor(Color.BLACK);
					line1.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both lists each time the screen comes back, so edits made in the screens started
		// from here appear on return.
		updatePlan();
		updateItems();
	}

	private void initViewPager() {
		mViews = new ArrayList<View>();
		View view1 = LayoutInflater.from(context).inflate(
				R.layout.layout_plan_collect, null);
		lv_material = (ListView) view1.findViewById(R.id.lv_details);
		TextView tv_date = (TextView) view1.findViewById(R.id.tv_date);
		// Each hyphen becomes 年 and 月 is appended, so a value of the form YYYY-MM is shown as
		// YYYY年MM月.
		String dateTime = date.replace("-", "年") + "月";
		tv_date.setText(dateTime);
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.layout_item_collect, null);
		lv_items = (ListView) view2.findViewById(R.id.lv_items);
		// These calls must come before setOnPlanChangeListener below, because updatePlan is what
		// first creates mCollectAdapter and binds it to lv_material.
		updatePlan();
		updateItems();
		mViews.add(view1);
		mViews.add(view2);
		// The pager shows exactly the two views added to mViews, in order: plan details at 0 and
		// items at 1.
		mPager.setAdapter(new MyViewPagerAdapter());
		/**
		 * 材料计划变动监听
		 */
		mCollectAdapter
				.setOnPlanChangeListener(new MaterialCollectAdapter.OnPlanChangeListener() {

					@Override
					public void planDeleted() {
						updatePlan();
						updateItems();
					}

					@Override
					public void planChanged(boolean isChanged) {
						updatePlan();
					}
				});
		lv_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes mPlanDetails, which is the same list updatePlan last handed to
				// the adapter, so the row clicked and the data sent to NewCheckActivity stay
				// matched.
				Intent intent = new Intent(context, NewCheckActivity.class);
				intent.putExtra("materialName", mPlanDetails.get(position)
						.getMaterialName());
				intent.putExtra("project_id", projectId);
				intent.putExtra("test_period", mPlanDetails.get(position)
						.getTestPeriod());
				intent.putExtra("material_id", mPlanDetails.get(position)
						.getDetailId());
				startActivity(intent);
			}
		});
	}

	private void updatePlan() {
		// Re-queries the plan's rows and fills in their material names from the system database.
		// The adapter is built once, and every later call passes it the new list.
		mPlanDetails = udb.getHzPlanDetails(planId);
		sdb.setMaterialName(mPlanDetails);
		if (mCollectAdapter == null) {
			mCollectAdapter = new MaterialCollectAdapter(context, mPlanDetails);
			lv_material.setAdapter(mCollectAdapter);
		} else
			mCollectAdapter.setData(mPlanDetails);
	}

	/**
	 * Serves the two prebuilt page views: instantiateItem attaches the cached view and returns it
	 * as the page key, and destroyItem only detaches it, so the same views are reused.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The progress dialog opened here is closed by the listener on success, on failure and on
		// an unparsable reply.
		if (id == R.id.iv_refresh_pro) {
			showConnectionProgress();
			uploadDetails = udb.getUploadHzPlanDetails(planId);
			uploadJZPlan(uploadDetails);
		} else if (id == R.id.tv_plan_detail) {
			mPager.setCurrentItem(0);
		} else if (id == R.id.tv_items) {
			mPager.setCurrentItem(1);
		} else if (id == R.id.btn_recheck) {
			modeAlter();
		} else if (id == R.id.btn_add) {
			Intent intent = new Intent(context, SelectSubItemActivity.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("date", date);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
	}

	/**
	 * 上传计划
	 * 
	 * @param planDetails
	 */
	private void uploadJZPlan(List<PlanDetail> planDetails) {
		// Plan-level fields come from the intent extras. Each PlanDetail is then copied field by
		// field into a PlanDetailInfo.Detail, in list order.
		PlanDetailInfo planDetailInfo = new PlanDetailInfo();
		List<PlanDetailInfo.Detail> details = new ArrayList<PlanDetailInfo.Detail>();
		planDetailInfo.setId(planId);
		planDetailInfo.setCreate_time(createTime);
		planDetailInfo.setProjectId(projectId);
		planDetailInfo.setPlan_time(date);
		for (int i = 0; i < planDetails.size(); i++) {
			PlanDetailInfo.Detail detail = new PlanDetailInfo.Detail();
			detail.setId(planDetails.get(i).getId());
			detail.setClassification_id(planDetails.get(i)
					.getClassificationId());
			detail.setMaterialId(planDetails.get(i).getDetailId());
			detail.setPlan_number(planDetails.get(i).getPlanNumber());
			detail.setActual_number(planDetails.get(i).getActualNumber());
			detail.setSet_time(planDetails.get(i).getSetTime());
			detail.setTest_period(planDetails.get(i).getTestPeriod());
			detail.setItem_id(planDetails.get(i).getItemId());
			details.add(detail);
		}
		planDetailInfo.setPlanDetails(details);
		Gson gson = new Gson();
		// The JSON is sent with Constants.USER_ID and the tag "uploadJZPlan". The result arrives
		// in listener.
		String planString = gson.toJson(planDetailInfo);
		Log.e("uploadJZPlan", "---------------uploadJZPlan------------------");
		MobileEduService.getInstance(this).uploadJZPlan(planString,
				Constants.USER_ID, listener, "uploadJZPlan");
	}

	private RequestListener listener = new RequestListener() {

		@Override
		public void onSuccess(String result, String tag) {
			try {
				// The reply must be a JSON object with an integer "code". Code 0 sets the plan's
				// upload flag to 1 locally, and any other code is shown in the toast. A parse
				// error closes the dialog without a toast.
				JSONObject o = new JSONObject(result);
				int code = o.getInt("code");
				if (code == 0) {
					showShortToast("上传成功！");
					udb.updatePlanUpload(planId, 1);
				} else
					showShortToast("上传失败！code = " + code);
				closeConnectionProgress();
			} catch (JSONException e) {
				closeConnectionProgress();
				e.printStackTrace();
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			closeConnectionProgress();
			showShortToast("上传失败！");
		}
	};

	/**
	 * 编辑/完成
	 */
	private void modeAlter() {
		// Flips mode_alter: edit mode labels the button 完成 and shows the add button, and leaving
		// it restores 编辑 and hides the add button. The adapter is told the new mode in both cases.
		if (mode_alter) {
			btn_alter.setText("编辑");
			mode_alter = false;
			btn_add.setVisibility(View.GONE);
		} else {
			btn_alter.setText("完成");
			mode_alter = true;
			btn_add.setVisibility(View.VISIBLE);
		}
		mCollectAdapter.changeMode(mode_alter);
	}

	/**
	 * An empty planId skips the query. An empty itemIds empties mItems, which stays null on the
	 * first call.
	 */
	private void updateItems() {
		// The checked item ids for the plan come from the user database as one string, which the
		// system database expands into SubItem rows.
		String itemIds = null;
		if (!TextUtils.isEmpty(planId))
			itemIds = udb.getCheckedItems(planId);
		if (!TextUtils.isEmpty(itemIds))
			mItems = sdb.getSubItems(itemIds);
		else if (mItems != null)
			mItems = new ArrayList<SubItem>();
		// Like updatePlan, this builds the adapter on the first call only and passes new data on
		// later calls.
		if (mItemCollectAdapter == null) {
			mItemCollectAdapter = new ItemCollectAdapter(context, mItems);
			lv_items.setAdapter(mItemCollectAdapter);
		} else
			mItemCollectAdapter.setData(mItems);
	}

}
