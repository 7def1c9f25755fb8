/*
 * Lets the user build a sampling plan for one project and date. On start it finds the current
 * user's plan, or creates one, and loads its details. It then shows sub-item groups on the left;
 * tapping a child loads that child's items and materials into a sliding right panel. Tapping a
 * material toggles it in the plan: a matching detail is deleted, otherwise a dialog asks for a
 * count and a new detail is stored. The fields currentItem, materialId, textPeriod and itemId are
 * set by earlier taps and read when the dialog is confirmed, so taps must come in that order.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.adapter.ItemAdapter;
import com.ixvivel.mobilejzqy.adapter.SubItemAdapter;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.List;
import java.util.UUID;

public class SelectSubItemActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private ExpandableListView elv_subItem;
	private ExpandableListView elv_item_material;
	private Button btn_confirm;
	private String date;
	private String projectId;
	private SystemDBOperation sDB;
	private List<SubItem> mSubItems;
	private List<SubItem> mItems;
	private SubItemAdapter mSubItemAdapter;
	private ItemAdapter mAdapter;
	/**
	 * Read from the intent with the field's own false as default; true makes the confirm button
	 * just close this screen instead of opening the month plan.
	 */
	private boolean flag;
	private String currentItem;
	private UserDBOperation_JZQY udb;
	private String planId;
	private MyScrollView myView;
	private LinearLayout ll_right_view;
	private LinearLayout ll_left_container;
	/**
	 * In-memory copy of the plan's details. Each insert and delete below changes both the database
	 * and this list, so the toggle check stays in step without reloading.
	 */
	private List<PlanDetail> mPlanDetails;
	private Context context;
	private EditText et_input;
	private AlertDialog mAlertDialog;
	/**
	 * These last-tapped material values are held in fields until the dialog's OK builds a detail
	 * from them.
	 */
	private String materialId;
	private String textPeriod;
	private String createTime;
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subitem);
		context = this;
		date = getIntent().getStringExtra("date");
		projectId = getIntent().getStringExtra("projectId");
		udb = UserDBOperation_JZQY.getInstance();
		planId = udb.getSamplingplanId(projectId, date, Constants.USER_ID);
		createTime = udb.getSamplingplanCreateTime(projectId, date, Constants.USER_ID);
		// With no sampling plan yet for this project, date and user, one is created and planId set
		// here, before the plan details are loaded by that id. createTime is then set to the new
		// plan's create time.
		if(TextUtils.isEmpty(planId)){
			insertPlan();
		}
		flag = getIntent().getBooleanExtra("flag", flag);
		// Loaded after a possible insertPlan, so a newly created plan is queried by its new id.
		mPlanDetails = udb.getPlanDetails(planId);
		initView();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.title_name);
		myView = (MyScrollView) findViewById(R.id.right_view);
		ll_right_view = (LinearLayout) findViewById(R.id.ll_right_view);
		ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
		elv_subItem = (ExpandableListView) findViewById(R.id.elv_material);
		elv_item_material = (ExpandableListView) findViewById(R.id.elv_item_material);
		btn_confirm = (Button) findViewById(R.id.btn_ok);
		
		myView.setView(ll_right_view, this);
		myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {
			@Override
			public void onScorlling(float input, boolean isOpen) {
				// The left list fades as the right panel slides, using the progress value the
				// scroll view reports.
				ll_left_container.setAlpha(input);
			}
		});
		title.setText(Constants.PROJECT_NAME);
		
		title.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		
		elv_subItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The tapped child's id becomes currentItem. openRightView loads items by it, and
				// savePlanDetail stores it as the classification id.
				currentItem = mSubItems.get(groupPosition).getSubDeps().get(childPosition).getId();
				
				openRightView();
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});
		
		//展开一个组时收起其余的组
		elv_subItem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				
				for (int i = 0; i < mSubItems.size(); i++) {
					
					if(i != groupPosition){
						elv_subItem.collapseGroup(i);
					}
				
				}
				
			}
		});
		
		
		elv_item_material.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MaterialStandard ms = mItems.get(groupPosition).getMaterials().get(childPosition);
				materialId = ms.get_id();
				textPeriod = ms.getTest_period();
				itemId = mItems.get(groupPosition).getId();
				// A detail matches only on both material id and item id. If material M is already
				// planned under item A and is tapped under item B, nothing matches and a second
				// detail is added.
				boolean isExist = false;
				for (int i = 0; i < mPlanDetails.size(); i++) {
					PlanDetail pd = mPlanDetails.get(i);
					if(TextUtils.equals(pd.getDetailId(), materialId) && TextUtils.equals(pd.getItemId(),itemId)){
						isExist = true;
						udb.deletePlanDetail(pd.getId());
						mPlanDetails.remove(i);
						mAdapter.setDatas(mPlanDetails);
						// Stopping at the first match is needed because the list was just
						// shortened; continuing the loop would skip the shifted element.
						break;
					}
				}
				if(!isExist){
					showDialog();
				}
			
				return false;
			}

		});
		
		initData();
	}
	

	private void showDialog() {
		// The dialog is built once and reused. et_input is only assigned in createDialog, so that
		// call must come before setText.
		if(mAlertDialog == null){
			createDialog();
		}
	
		if(!mAlertDialog.isShowing()){
			// Each showing starts from a default count of 5, with the cursor after its single
			// character.
			et_input.setText("5");
			et_input.setSelection(1);
			mAlertDialog.show();
		}
		
	}

	private void createDialog() {
		
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_set_check_cout, null, false);
		et_input = (EditText) view.findViewById(R.id.et_input);
		Button ok = (Button) view.findViewById(R.id.btn_ok);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = et_input.getText().toString().trim();
				// Input that is not an integer, such as an empty field, leaves the count at 0, and
				// a detail with plan number 0 is still saved.
				int checkCout = 0;
				try {
					 checkCout = Integer.parseInt(input);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				savePlanDetail(checkCout);
				mAlertDialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		b.setView(view);
		mAlertDialog = b.create();
	}

	/**
	 * 打开右侧视图
	 */
	private void openRightView() {
		// The adapter is told the selected sub-item, then given that sub-item's items along with
		// the current plan details before the panel opens.
		mSubItemAdapter.setCurrentItem(currentItem);
		// sDB is set in initData, which runs at the end of initView, before any child click can
		// reach here.
		mItems = sDB.getItems(currentItem);
		mAdapter.setDatas(mItems, mPlanDetails);
		myView.open();
	}

	private void savePlanDetail(int input) {

			// 将数据存入到本地数据库
			PlanDetail pd = new PlanDetail();
			pd.setActualNumber(0);
			pd.setClassificationId(currentItem);
			pd.setDetailId(materialId);
			pd.setId(UUID.randomUUID().toString());
			pd.setPid(planId);
			pd.setPlanNumber(input);
			pd.setSetTime(TimeUtil.getStringDate());
			pd.setTestPeriod(textPeriod);
			pd.setItemId(itemId);
			pd.setUploaded(0);
			udb.insertPlanDetail(pd);
			// Adding a detail marks the whole plan as not uploaded again.
			udb.updatePlanUpload(planId, 0);
			
			// Appending here lets a second tap on the same material find this detail and delete
			// it.
			mPlanDetails.add(pd);
			mAdapter.setDatas(mPlanDetails);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		sDB = SystemDBOperation.getInstance();
		mSubItems = sDB.getSubItems();

		mSubItemAdapter = new SubItemAdapter(mSubItems,context);
		elv_subItem.setAdapter(mSubItemAdapter);
		mAdapter = new ItemAdapter(context);
		elv_item_material.setAdapter(mAdapter);
		
	}

	@Override
	public void onClick(View v) {

		int id1 = v.getId();
		if (id1 == R.id.title_name) {
			//返回
			finish();
		} else if (id1 == R.id.btn_ok) {
			saveItems();
		}
	}
	
	/**
	 * 新增计划
	 */
	private void insertPlan() {
		
		SamplingPlan p = new SamplingPlan();
		// The fresh id replaces the empty planId from the lookup, and createTime is set to now,
		// matching the values a found plan would have supplied.
		planId = UUID.randomUUID().toString();
		p.setId(planId);
		p.setPlanTime(date);
		p.setProjectId(projectId);
		p.setUploaded(0);
		p.setUserId(Constants.USER_ID);
		createTime = TimeUtil.getStringDate();
		p.setCreateTime(createTime);
		udb.insertSamplingPlan(p);
	}

	/**
	 * 保存选取的项目
	 */
	private void saveItems() {

		if(flag){
			finish();
		}else{
			//编辑计划
			Intent intent = new Intent(context, MonthPlanActivity.class);
			intent.putExtra("planId",planId);
			intent.putExtra("date",date);
			intent.putExtra("projectId",projectId);
			// The create time passed on is either the looked-up value or the one set by
			// insertPlan.
			intent.putExtra("create_time",createTime);
			startActivity(intent);
			
		}
		
		
	}

}
