/*
 * Lets the user build a sampling plan for one date by choosing a sub-item on the left and toggling
 * materials under it on the right. On creation it looks up the plan for the current monomer, date
 * and user, inserts a new plan if none exists, and loads that plan's details into memory. Choosing
 * a left child stores its id as currentItem, loads that sub-item's items from the system database
 * and slides the right panel open. Tapping a material deletes its existing detail, or else asks
 * for a planned count and inserts a new detail. Confirm either finishes or opens
 * MonthPlanActivity, depending on the "flag" extra.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ItemAdapter;
import com.ixvivel.mobilejlpz.adapter.SubItemAdapterPlan;
import com.ixvivel.mobilejlpz.bean.MaterialStandard;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.bean.SubItem;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.TimeUtil;
import com.ixvivel.mobilejlpz.view.MyScrollView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

/**
 * 选择分部分项
 */
public class SelectSubItemActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private MyScrollView myView;
	private LinearLayout ll_right_view, ll_left_container;
	private ExpandableListView elv_subItem, elv_item_material;
	private ItemAdapter mAdapter;
	private Button btn_confirm;
	private EditText et_input;
	private AlertDialog mAlertDialog;
	/**
	 * mSubItems fills the left list once; mItems holds the right list's groups and is reloaded on
	 * each left-child click.
	 */
	private List<SubItem> mSubItems, mItems;
	private Context context;
	private SystemDBOperation sDB;
	private UserDBOperation udb;
	private SubItemAdapterPlan mSubItemAdapter;
	/**
	 * currentItem, materialId, textPeriod and itemId are set by list clicks and read later by
	 * savePlanDetail, so the dialog saves against the last material tapped.
	 */
	private String currentItem, materialId, textPeriod;
	private String planId, date,itemId;
	private boolean flag;
	/**
	 * In-memory copy of the plan's detail rows, updated together with every database insert and
	 * delete so the adapter can mark selected materials.
	 */
	private List<PlanDetail> mPlanDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subitem);
		context = this;
		date = getIntent().getStringExtra("date");
		udb = UserDBOperation.getInstance();
		planId = udb.getSamplingplanId(Constants.MONOMER_ID, date, Constants.USER_ID);
		// insertPlan assigns planId, so it must run before getPlanDetails below; a new plan yields
		// an empty detail list.
		if(TextUtils.isEmpty(planId)){
			insertPlan();
		} 
		// Defaults to false when the extra is absent, since the field is still unset here.
		flag = getIntent().getBooleanExtra("flag", flag);
		mPlanDetails = udb.getPlanDetails(planId);
		initView();
	}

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
				// The left column fades as the right panel slides, using the scroll progress as
				// alpha.
				ll_left_container.setAlpha(input);
			}
		});
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",
				Context.MODE_PRIVATE);
		// These global values are replaced from saved preferences every time the view is built.
		Constants.MONOMER_ID = sp.getString("monmer_id", null);
		Constants.PROJECT_ID = sp.getString("project_id", null);
		String pname = "***";
		String sname = "***";
		if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
			pname = udb.getProjectName(Constants.PROJECT_ID);
		}
		if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
			sname = udb.getProjectName(Constants.MONOMER_ID);
		}
		title.setText(pname + "-" + sname);

		title.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		elv_subItem
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						currentItem = mSubItems.get(groupPosition).getSubDeps()
								.get(childPosition).getId();
						openRightView();
						return false;
					}
				});

		elv_subItem
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group so at most one left group is expanded.
						for (int i = 0; i < mSubItems.size(); i++) {
							if (i != groupPosition) {
								elv_subItem.collapseGroup(i);
							}
						}
					}
				});
		elv_item_material
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						MaterialStandard ms = mItems.get(groupPosition)
								.getMaterials().get(childPosition);
						materialId = ms.get_id();
						textPeriod = ms.getTest_period();
						itemId = mItems.get(groupPosition).getId();
						boolean checked = false;
						// A detail matches only when both material id and item id agree, so the
						// same material under another item is a separate entry.
						for (int i = 0; i < mPlanDetails.size(); i++) {
							PlanDetail pd = mPlanDetails.get(i);
							if (TextUtils
									.equals(pd.getDetailId(), materialId) && TextUtils.equals(pd.getItemId(), itemId)) {
								checked = true;
								udb.deletePlanDetail(pd.getId());
								// The loop breaks right after removing, so the shifted indexes are
								// never visited.
								mPlanDetails.remove(i);
								mAdapter.setDatas(mPlanDetails);
								break;
							}
						}
						if (!checked) {
							showDialog();
						}
						return false;
					}
				});
		initData();
	}

	private void showDialog() {
		// The dialog and et_input are created on first use and reused afterwards.
		if (mAlertDialog == null) {
			createDialog();
		}
		if (!mAlertDialog.isShowing()) {
			// Each opening resets the count to 5 and places the cursor after that one character.
			et_input.setText("5");
			et_input.setSelection(1);
			mAlertDialog.show();
		}
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater
				.from(context)
				.inflate(R.layout.layout_set_check_cout, null, false);
		et_input = (EditText) view.findViewById(R.id.et_input);
		Button ok = (Button) view.findViewById(R.id.btn_ok);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = et_input.getText().toString().trim();
				// Empty or non-numeric input saves nothing and leaves the dialog open.
				int num = 0;
				try {
					num = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				// For example, input " 12 " is trimmed and saved as a planned count of 12.
				savePlanDetail(num);
				mAlertDialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		builder.setView(view);
		mAlertDialog = builder.create();
	}

	private void openRightView() {
		mSubItemAdapter.setCurrentItem(currentItem);
		// Items are reloaded from the system database for every sub-item chosen, then shown with
		// the current plan details.
		mItems = sDB.getItems(currentItem);
		mAdapter.setDatas(mItems, mPlanDetails);
		myView.open();
	}

	private void savePlanDetail(int num) {
		PlanDetail pd = new PlanDetail();
		// A new detail starts with an actual count of 0, the entered planned count, a fresh UUID
		// and the current plan as parent.
		pd.setActualNumber(0);
		pd.setClassificationId(currentItem);
		pd.setDetailId(materialId);
		pd.setId(UUID.randomUUID().toString());
		pd.setPid(planId);
		pd.setPlanNumber(num);
		pd.setSetTime(TimeUtil.getStringDate());
		pd.setTestPeriod(textPeriod);
		pd.setItemId(itemId);
		udb.insertPlanDetail(pd);
		mPlanDetails.add(pd);
		mAdapter.setDatas(mPlanDetails);
	}

	private void initData() {
		sDB = SystemDBOperation.getInstance();
		mSubItems = sDB.getSubItemsPlan();
		mSubItemAdapter = new SubItemAdapterPlan(mSubItems, context);
		elv_subItem.setAdapter(mSubItemAdapter);
		mAdapter = new ItemAdapter(context);
		elv_item_material.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_name) {
			finish();
		} else if (id == R.id.btn_ok) {
			saveItems();
		}
	}

	private void insertPlan() {
		SamplingPlan plan = new SamplingPlan();
		planId = UUID.randomUUID().toString();
		plan.setId(planId);
		plan.setPlanTime(date);
		plan.setProjectId(Constants.PROJECT_ID);
		plan.setUploaded(0);
		plan.setUserId(Constants.USER_ID);
		plan.setCreatTime(TimeUtil.getStringDate());
		udb.insertSamplingPlan(plan);
	}

	private void saveItems() {
		// When opened with flag true the screen just closes; otherwise it opens the month plan for
		// this plan id and date and stays in the back stack.
		if (flag) {
			finish();
		} else {
			Intent intent = new Intent(context, MonthPlanActivity.class);
			intent.putExtra("planId", planId);
			intent.putExtra("date", date);
			startActivity(intent);
		}
	}
}
