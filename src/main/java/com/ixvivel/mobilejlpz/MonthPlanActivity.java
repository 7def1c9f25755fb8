/*
 * Shows one month's plan, chosen by the "planId" and "date" intent extras, as a two-page
 * ViewPager: a list of plan details (materials) and a list of checked sub-items. Both lists are
 * reloaded from the user and system databases on every resume and whenever the material adapter
 * reports a change. Tapping a detail opens CheckPartActivity for it, and the edit button switches
 * the material adapter into edit mode. Upload builds the plan JSON in an AsyncTask, then sends it
 * through the network service. The shared listener then marks the plan as uploaded, which blocks
 * both further editing and a second upload.
 */
package com.ixvivel.mobilejlpz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ItemCollectAdapter;
import com.ixvivel.mobilejlpz.adapter.MaterialCollectAdapter;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SubItem;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.mobilejlpz.net.RequestCallBackModel;
import com.ixvivel.mobilejlpz.net.RequestListener;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.mobilejlpz.util.NetUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class MonthPlanActivity extends BaseActivity implements OnClickListener {
	private Button btn_alter, btn_add;
	private ViewPager mPager;
	private List<View> mViews;
	private Context context;
	private ListView lv_material;
	private ListView lv_items;
	private UserDBOperation udb;
	private SystemDBOperation sdb;
	private TextView title, tv_plan_details, tv_items;
	private View line1, line2;
	private List<SubItem> mItems;
	private List<PlanDetail> mPlanDetails;
	private MaterialCollectAdapter mCollectAdapter;
	private ItemCollectAdapter mItemCollectAdapter;
	private String planId;
	private ImageButton ibtn_upload;
	private boolean mode_alter;
	/**
	 * 1 means uploaded. It is read from the database in initView and set on a successful upload.
	 * Editing needs exactly 0 and upload is refused only for 1, so any other value blocks editing
	 * but still allows an upload.
	 */
	int isUploaded = 0;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread
	 * once serialisation has finished.
	 */
	private String planJson="";
	/**
	 * Every hyphen is replaced by 年 and 月 is appended for display, so a year-hyphen-month value
	 * reads as year年month月.
	 */
	private String date;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_month_plan);
		context = this;
		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();
		planId = getIntent().getStringExtra("planId");
		date = getIntent().getStringExtra("date");
		// Must come after planId and date are read, because initViewPager formats date and the
		// list loaders query by planId.
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		tv_plan_details = (TextView) findViewById(R.id.tv_plan_detail);
		tv_items = (TextView) findViewById(R.id.tv_items);
		ibtn_upload = (ImageButton) findViewById(R.id.ibtn_upload);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		btn_alter = (Button) findViewById(R.id.btn_alter);
		btn_add = (Button) findViewById(R.id.btn_add);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		// Needs mPager to be found first, because it sets the pager adapter. It also creates
		// mCollectAdapter, which modeAlter depends on.
		initViewPager();
		setTitleName();
		title.setOnClickListener(this);
		ibtn_upload.setOnClickListener(this);
		tv_plan_details.setOnClickListener(this);
		btn_alter.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		tv_items.setOnClickListener(this);
		// The upload icon reflects the stored state: the uploaded image only for 1, the
		// not-uploaded image otherwise.
		isUploaded = udb.getPlanUploaded(planId);
		if (isUploaded == 1) {
			ibtn_upload.setImageResource(R.drawable.uploaded_new);
		} else {
			ibtn_upload.setImageResource(R.drawable.view_uploaded);

		}
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 is the plan-detail list and page 1 the item list. The matching tab gets
				// the blue text and underline, and the other tab is reset to black with its line
				// hidden.
				if (position == 0) {
					line1.setVisibility(View.VISIBLE);
					tv_plan_details.setTextColor(getResources().getColor(R.color.common_blue));
					line2.setVisibility(View.INVISIBLE);
					tv_items.setTextColor(Color.BLACK);
				} else {
					line2.setVisibility(View.VISIBLE);
					tv_items.setTextColor(getResources().getColor(R.color.common_blue));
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

	/**
	 * Both parts are looked up with getProjectName, one by project id and one by monomer id. An
	 * empty id leaves that part blank, so the title can read "-" or "name-".
	 */
	private void setTitleName() {
		String pName = "", sName="";
        if(!TextUtils.isEmpty(Constants.PROJECT_ID)) {
            pName = udb.getProjectName(Constants.PROJECT_ID);
        }
        if(!TextUtils.isEmpty(Constants.MONOMER_ID)) {
            sName = udb.getProjectName(Constants.MONOMER_ID);
        }
		title.setText(pName+"-"+sName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both lists so that changes made while another activity was in front appear. On
		// first start this repeats the load already done in initViewPager.
		updatePlan();
		updateItems();
	}

	@SuppressLint("InflateParams")
	private void initViewPager() {
		mViews = new ArrayList<>();
		View view = LayoutInflater.from(context).inflate(R.layout.layout_plan_collect, null);
		lv_material = (ListView) view.findViewById(R.id.lv_details);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		// Only hyphens are replaced; a date without one shows unchanged with 月 appended.
		String dateTime = date.replace("-", "年")+"月";
		tv_date.setText(dateTime);

		View view2 = LayoutInflater.from(context).inflate(R.layout.layout_item_collect, null);
		lv_items = (ListView) view2.findViewById(R.id.lv_items);
		updatePlan();
		updateItems();
		mViews.add(view);
		mViews.add(view2);
		mPager.setAdapter(new MyViewPagerAdapter());
		mCollectAdapter.setOnPlanChangeListener(new MaterialCollectAdapter.OnPlanChangeListener() {
			@Override
			public void planDeleted() {
				updatePlan();
				updateItems();
			}

			@Override
			public void planChanged(boolean isPlanChanged) {
				updatePlan();
			}
		});
		lv_material.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mPlanDetails directly, so the list must be the same one
				// the adapter was last given.
				PlanDetail planDetail = mPlanDetails.get(position);
				boolean isCustomSide = SystemDBOperation.getInstance().isCustomSide(planDetail.getDetailId());

				Intent intent = new Intent(context, CheckPartActivity.class);
				// "enterFlag" is sent only for details the system database marks as custom sides;
				// otherwise the extra is absent.
				if(isCustomSide) {
					intent.putExtra("enterFlag", 1);
				}
				intent.putExtra("side_id", planDetail.getDetailId());
				intent.putExtra("name", planDetail.getMaterialName());
				intent.putExtra("projectId", Constants.MONOMER_ID);
				intent.putExtra("planid", planDetail.getPid());
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the plan's details, fills in their material names from the system database, then
	 * creates the adapter on the first call or swaps its data on later calls.
	 */
	private void updatePlan() {
		mPlanDetails = udb.getHzPlanDetails(planId);
		sdb.setMaterialName(mPlanDetails);
		if (mCollectAdapter == null) {
			mCollectAdapter = new MaterialCollectAdapter(context, mPlanDetails);
			lv_material.setAdapter(mCollectAdapter);
		} else {
			mCollectAdapter.setData(mPlanDetails);
		}
	}

	/**
	 * Checked item ids come back from the user database as a single string that is passed as-is to
	 * getSubItemsPlan.
	 */
	private void updateItems() {
		String itemIds = null;
		if (!TextUtils.isEmpty(planId)) {
			itemIds = udb.getCheckedItems(planId);
		}

		// With an empty planId or no checked items, mItems becomes an empty list, or stays null
		// on the first call.
		if (!TextUtils.isEmpty(itemIds)) {
			mItems = sdb.getSubItemsPlan(itemIds);
		} else if (mItems != null) {
			mItems = new ArrayList<>();
		}
		// On a first call with no checked items, the adapter is created with a null list.
		if (mItemCollectAdapter == null) {
			mItemCollectAdapter = new ItemCollectAdapter(context, mItems);
			lv_items.setAdapter(mItemCollectAdapter);
		} else {
			mItemCollectAdapter.setData(mItems);
		}
	}


	/**
	 * Serves the two pre-inflated pages. instantiateItem adds the stored view and returns it as
	 * the page key, so isViewFromObject can compare by identity.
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
		int id = v.getId();
		if (id == R.id.title_name) {
			finish();
		} else if (id == R.id.ibtn_upload) {
			if (isUploaded == 1) {
				showShortToast("计划已经上传！");
			} else {
				// Uploads only when the plan is not yet marked uploaded and NetUtil reports a
				// usable network.
				if (NetUtil.isNetWorkEnable(this)) {
					new UploadedPlanDetails().execute();
				} else {
					showShortToast("请检查网络连接！");
				}

			}
		} else if (id == R.id.tv_plan_detail) {
			mPager.setCurrentItem(0);
		} else if (id == R.id.tv_items) {
			mPager.setCurrentItem(1);
		} else if (id == R.id.btn_alter) {
			if (isUploaded == 0) {
				modeAlter();
			} else {
				showShortToast("计划已经上传,不可编辑！");
			}
		} else if (id == R.id.btn_add) {
			// Opens sub-item selection for this month. The new items appear through the onResume
			// reload.
			Intent intent = new Intent(context, SelectSubItemActivity.class);
			intent.putExtra("date", date);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
	}

	/**
	 * Toggles edit mode. The add button is visible only while editing, and the adapter is told the
	 * new mode each time.
	 */
	private void modeAlter() {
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
	 * 在后台生成计划的JSON，完成后上传
	 */
	class UploadedPlanDetails extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The progress indicator opened here is closed only in the listener callbacks, not
			// when the task ends.
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the plan in its network form, fills in material names, and serialises it with
			// Gson off the UI thread.
			PlanNet planNetlist = udb.getPlanNetDetail(planId);
			SystemDBOperation.getInstance().setMaterialNameNet(planNetlist.planDetails);
			Gson builder = new Gson();
			planJson = builder.toJson(planNetlist);
			Log.i("MonthPlan","planNetlist is:  "+planNetlist.toString());
			Log.i("MonthPlan","planJson is:  "+planJson);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The request starts on the UI thread once planJson is ready. Its tag must match the
			// one checked in onSuccess.
			MobileEduService_new.getInstance(context).uploadedPlanDetails(Constants.USER_ID, planJson,listener,"UploadPlanDetails");
			super.onPostExecute(result);
		}
	}

	private RequestListener listener = new RequestCallBackModel() {


		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			closeConnectionProgress();
			if ("UploadPlanDetails".equals(tag) ) {

				// Only code 0 marks the plan as uploaded, in both the database and the field. Any
				// other code just closes the progress indicator, with no message.
				if(code ==0){
					udb.changePlanUploaded(planId);
					isUploaded = 1;
					ibtn_upload.setImageResource(R.drawable.uploaded_new);
					showShortToast("上传成功");
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
	};

}
