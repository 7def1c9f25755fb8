/*
 * Shows the check items of one acceptance record as an expandable list and opens a per-item check
 * screen when a leaf group or a child is tapped. GetJypItemsTask reads the record, its record
 * chain, the root items and their sub-items from the system and user databases, then rebuilds
 * firstItems and a fresh JypItemAdapter. It runs from init, on every resume after the first, when
 * the CHECKRECORD_ITEM_CHANGE observer fires, and when the user switches between the original and
 * the review record. Confirming derives one overall result from the stored item records and the
 * hidden-check record and writes it to the record, and also to the parent record when there is a
 * pid. In the MobileXMXT version a footer button opens a dialog whose checkboxes edit
 * selectSideIds, which are stored as links to CheckSide records.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PopShowUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.adapter.CheckDialogAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.HiddenContent;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.JLPZ_UserDBOperation;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.util.JKYUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AcceptanceRecordActivity extends BaseActivity  {

	/**进入验收纪录的方式，0代表原记录，1代表复查*/
	private int flag;
	/**
	 * Read from the intent with default 0 and only passed on, unchanged, to CheckNoPicActivity.
	 */
	private int isCopy;

	/**
	 * Static, so the value is shared by every instance and kept between visits; initData sets it
	 * to 1 when the item has radio names, and new item records saved from the edit dialog store
	 * it.
	 */
	private static int curRadioIndex = 0;

	/**
	 * Key for all system-database lookups (items, sub-info, name, glpz flag); unlike jypRecordId
	 * it never changes while the activity is open.
	 */
	private String jypId;
	/**
	 * Id of the record whose items are shown; the record-type popup and the original-record list
	 * change it before rerunning GetJypItemsTask.
	 */
	private String jypRecordId;
	/**
	 * When this intent value is empty, each item's own drawing path is passed to the drawing
	 * screen instead.
	 */
	private String drawingPath;
	private String projectId;
	private String monomerId;
	
	private JypRecord jypRecord;
	/**
	 * Last record of the chain; set by GetOriginalRecordsTask, or by GetJypItemsTask to the
	 * current record in review mode when it is still null.
	 */
	private JypRecord reviewRecord;
	private UserDBOperation udb;
	private SystemDBOperation sdb;
	
	/**
	 * Root items with their sub-items filled in by GetJypItemsTask; a synthetic hidden-check group
	 * is appended at the end when hContent is present.
	 */
	private List<JypItem> firstItems;

	private ExpandableListView elv_jyp_item;
	private JypItemAdapter jypItemAdapter;
	/**
	 * Current selection used for highlighting; a child position of -1 means the group row itself
	 * is selected.
	 */
	private int mGroupPosition = 0, mChildPosition = 0;
	private TextView tv_jyp_name;
	private TextView tv_sample_count;
	private TextView tv_design_requirement;
	private TextView tv_rule;
	private TextView tv_variables;
	private TextView tv_radioName;
	private TextView tv_dialog_title;
	private Button bt_confirm;
	/**
	 * The index of each label equals the flag value: 0 for the original record, 1 for the review.
	 */
	private List<String> recordTypes;

	private Dialog editDialog;
	private GridView gv_drawing_check;
	/**
	 * Item record being edited in the drawing-check dialog; initData, setFollowTypeView,
	 * getPopListSize and showVariableDialog all read it, and several of them replace it.
	 */
	private JypItemRecord jypItemRecord;

	private JypInfo.SubJypInfo jypInfo;

	private List<JypRecord> reviewRecords;
	/**
	 * The same list object is handed to OriginalRecordAdapter, so GetOriginalRecordsTask can clear
	 * and refill it in place and the adapter sees the change.
	 */
	private List<JypRecord> originalRecords = new ArrayList<>();

	private Dialog reviewRecordDialog;
	private ListView lv_review_record;

	private ListView lv_original_record;
	private OriginalRecordAdapter originalAdapter;
	private Dialog originalRecordDialog;
	private ProgressDialog proDialog;
	/**
	 * Whole record chain for the current original record; one element means there is no review
	 * yet.
	 */
	private List<JypRecord> allRecords = new ArrayList<>();
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before setListener because the listeners are attached to views that init
		// looks up.
		setContentView(R.layout.activity_acceptance_record);
		init();
		setListener();
	}

	/**
	 * 关联旁站记录dialog
	 */
	private AlertDialog pzDialog;
	private PzAdapter pzAdapter;
	private Button btn_glpz;
	private JLPZ_UserDBOperation jlpzUdb;
	/**
	 * Replaced by each query rather than refilled, so a PzAdapter built earlier keeps the list it
	 * was given.
	 */
	private List<CheckSide> pzSideList;
	private String item_id;
	private String t_dep_id;
	private String t_sdep_id;
	/**
	 * Ids of the CheckSide records ticked in the dialog; loaded when the dialog opens, edited by
	 * the row checkboxes and stored by insertGlpz when the dialog is confirmed.
	 */
	private List<String> selectSideIds;
	private HiddenContent hContent;
	/**
	 * True when the project item type is "3"; with a matching side record it causes the footer to
	 * be added.
	 */
	private boolean isGd = false;
	private int isGlpz;
	private ListView lv_pz_listview;

	/**
	 * Builds the dialog that lists pzSideList with checkboxes; the footer button calls it only
	 * after checking that pzSideList is not empty.
	 */
	private void createPZdialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_glpz, null);
		builder.setView(view);
		lv_pz_listview = (ListView) view.findViewById(R.id.lv_pz_listview);
		TextView tv_pz_quding = (TextView) view.findViewById(R.id.tv_pz_quding);
		ImageView iv_sideserch = (ImageView) view.findViewById(R.id.iv_sideserch);
		final EditText et_edit_sidename = (EditText) view.findViewById(R.id.et_edit_sidename);
		final EditText et_edit_sidepart = (EditText) view.findViewById(R.id.et_edit_sidepart);
		pzDialog = builder.create();
		pzDialog.show();
		// 动态调节对话框大小
		WindowManager wm = this.getWindowManager();
		double dwidth = wm.getDefaultDisplay().getWidth() * 0.9;//注意类型转换，后面需要用到
		int width = (int) dwidth;
		double dheight = wm.getDefaultDisplay().getHeight() * 0.7;
		int height = (int) dheight;

		pzDialog.getWindow().setLayout(width, height);
		// Reloading from the database drops ticks left unsaved from an earlier opening of the
		// dialog.
		selectSideIds = udb.getSelectSideIds(jypRecordId);
		pzAdapter = new PzAdapter(pzSideList,1);

		lv_pz_listview.setAdapter(pzAdapter);
		iv_sideserch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sideName = et_edit_sidename.getText().toString().trim();
				String sidePart = et_edit_sidepart.getText().toString().trim();
				// At least one of name or part must be filled; an empty field still takes part in
				// the match below.
				if (TextUtils.isEmpty(sideName)&&TextUtils.isEmpty(sidePart)){
					showToast("请输入内容！");
				}else{
					List<CheckSide> searchList = new ArrayList<CheckSide>();

					// 遍历查询名称和部位都匹配的旁站记录
					Iterator<CheckSide> it = pzSideList.iterator();
					while (it.hasNext()) {
						CheckSide checkSide = it.next();
						String positionName = checkSide.getSideName();
						String positionPart = checkSide.getPart();
						// Both tests are substring matches, and contains("") is true, so an empty
						// field matches every row; for example name "A" with an empty part keeps
						// every side whose name contains "A".
						if (positionName.contains(sideName)&&positionPart.contains(sidePart)) {
							searchList.add(checkSide);
						}
					}

					// With no match the full list is shown again along with a toast, so the list
					// is never left empty by a search.
					if (searchList != null && searchList.size() > 0) {
						pzAdapter = new PzAdapter(searchList,1);
						lv_pz_listview.setAdapter(pzAdapter);
					} else {
						pzAdapter = new PzAdapter(pzSideList,1);
						lv_pz_listview.setAdapter(pzAdapter);
						AcceptanceRecordActivity.this.showToast("未搜到结果！");
					}
				}
			}
		});
		tv_pz_quding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing comes first, then the current selection is written and the side lists
				// are reloaded from the database.
				pzDialog.dismiss();
				udb.insertGlpz(selectSideIds, jypRecordId);
				frushPzlist();
			}
		});
		et_edit_sidename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers every non-empty side name from pzSideList in a popup anchored to the
				// field; duplicates are kept and the popup is skipped when there are none.
				List<String> nameList = new ArrayList<>();
				Iterator<CheckSide> it = pzSideList.iterator();
				while (it.hasNext()) {
					CheckSide side = it.next();
					String name = side.getSideName();
					if (!TextUtils.isEmpty(name)) {
						nameList.add(name);
					}
				}
				if (nameList != null && nameList.size() > 0) {
					PopShowUtil.showPop(AcceptanceRecordActivity.this, nameList, et_edit_sidename);
				}
			}
		});
		et_edit_sidepart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the name field, but lists the non-empty part values.
				List<String> partList = new ArrayList<>();
				Iterator<CheckSide> it = pzSideList.iterator();
				while (it.hasNext()) {
					CheckSide side = it.next();
					String name = side.getPart();
					if (!TextUtils.isEmpty(name)) {
						partList.add(name);
					}
				}
				if (partList != null && partList.size() > 0) {
					PopShowUtil.showPop(AcceptanceRecordActivity.this, partList, et_edit_sidepart);
				}
			}
		});
	}

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reloads pzSideList for the department, sub-department and item found by the footer button's
	 * last click, and reloads selectSideIds from the stored links.
	 */
	private void frushPzlist() {
		if (pzSideList == null){
			pzSideList = new ArrayList<CheckSide>();
		}else {
			// clear() empties the old list object, which an existing PzAdapter may still hold,
			// before the field is pointed at the new query result.
			pzSideList.clear();
		}
		pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id, item_id, Constants.MONOMER_ID);
		selectSideIds = udb.getSelectSideIds(jypRecordId);
		List<CheckSide> checkList = new ArrayList<>();
		for (CheckSide checkSide : pzSideList) {
			if (selectSideIds.contains(checkSide.getId())){
				checkList.add(checkSide);
			}
		}
	}

	/**
	 * Reads the intent, finds the views, decides whether to add the glpz footer and starts the
	 * first item load.
	 */
	private void init() {
		recordTypes = new ArrayList<>();
		recordTypes.add("原记录");
		recordTypes.add("复    查");
		setTitle("验收记录");

		udb = UserDBOperation.getInstance();
		sdb = SystemDBOperation.getInstance();

		jypId = getIntent().getStringExtra("jypId");
		jypRecordId = getIntent().getStringExtra("jypRecordId");
		drawingPath = getIntent().getStringExtra("drawingPath");
		projectId = getIntent().getStringExtra("projectId");
		monomerId = getIntent().getStringExtra("monomerId");

		// A missing extra gives 0, so the activity opens on the original record by default.
		flag = getIntent().getIntExtra("flag", 0);
		isCopy = getIntent().getIntExtra("isCopy", 0);
        // The record-type selector is shown only when the activity is entered in review mode.
        if(flag == 1){
            tv_record_type.setVisibility(View.VISIBLE);
        }else {
            tv_record_type.setVisibility(View.GONE);
        }
		tv_jyp_name = (TextView) findViewById(R.id.tv_jyp_name);
		elv_jyp_item = (ExpandableListView) findViewById(R.id.elv_jyp_item);
		// The footer is inflated here but attached to the list only under the conditions below.
		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_is_glpz, null,false);
		btn_glpz = (Button) footerView.findViewById(R.id.btn_glpz);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);

		jlpzUdb = JLPZ_UserDBOperation.getInstance();
		pzSideList = new ArrayList<CheckSide>();
		// The project item type is read from the user database that matches the running app
		// version.
		if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
			if(TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(),"3")){
				isGd = true;
			}
		}else{
			if(TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(),"3")) {
				isGd = true;
			}
		}

		// Loaded on the main thread because item_id and the footer decision are needed before the
		// background task runs.
		jypRecord = udb.getJypRecord(jypRecordId);
		item_id = jypRecord.getItemId();
		// Only the MobileXMXT version shows the footer: it is added when isGd holds and side
		// records exist, or when the item's glpz flag is 1; the footer count check keeps it from
		// being added twice.
		if (Constants.mVerEnum == VerEnum.MobileXMXT) {
			if (isGd && jlpzUdb.isExistsPzRecord(jypRecord.getItemId(), Constants.MONOMER_ID)) {
				elv_jyp_item.addFooterView(footerView);
			}
			isGlpz = sdb.getIsGlpz(jypId);
			if (isGlpz == 1 && elv_jyp_item.getFooterViewsCount() == 0) {
				elv_jyp_item.addFooterView(footerView);
			}
		}
		btn_glpz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sub-department comes from the item id and the department from the
				// sub-department; both stay in fields for frushPzlist.
				t_sdep_id = sdb.getsub_dep_idByJyp_Id(item_id);
				t_dep_id = sdb.getdep_idByJyp_Id(t_sdep_id);
				pzSideList = jlpzUdb.getPzCheckSideRecords(t_dep_id, t_sdep_id, item_id, Constants.MONOMER_ID);
				Log.i("devuser", "pzSideList is: " + pzSideList.toString());
				if (pzSideList != null && pzSideList.size() > 0) {
					createPZdialog();
				} else {
					showShortToast("没有关联的旁站记录");
				}

			}
		});
		new GetJypItemsTask().execute();
		
		// Fired when an item record is saved in this or another screen; the registration is
		// removed in onDestroy.
		AppObserverUtils.registerObserver(ZlysApplication.CHECKRECORD_ITEM_CHANGE, new ObserverListener() {
			@Override
			public void notifyChange(Bundle key, Object value) {
				new GetJypItemsTask().execute();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// frush is false on the first resume, so the load started in init is not repeated; on
		// every later return from a check screen the items reload.
		if(frush){
			new GetJypItemsTask().execute();
		}
		frush = true;
	}

	private boolean frush = false;
	private void setListener() {
		
		// Sends the same JYP_RECORD_CHANGE notice as onBackPressed before closing.
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppObserverUtils.notifyDataChange(ZlysApplication.JYP_RECORD_CHANGE, null, null);
				AcceptanceRecordActivity.this.finish();
			}
		});

		tv_record_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecordTypePop(v);
			}
		});

		// The listener always returns true, so tapping a group never collapses or expands it.
		elv_jyp_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
					long id) {
				mGroupPosition = groupPosition;
				// -1 makes getGroupView highlight the group row itself.
				mChildPosition = -1;
				JypItem jypItem = firstItems.get(groupPosition);
				List<JypItem> subItems = jypItem.getSubItems();

				// Only leaf groups of item type 0 without children open a check screen; other
				// groups take the tap and do nothing.
				if ((subItems == null || subItems.size() == 0) && jypItem.getItemType() == 0 && !jypItem.isHasChild()) {
					refreshAdapter();
					
					// rangeType 1 opens the drawing screen with the whole item tree and the group
					// position; any other value opens CheckNoPicActivity with just this item.
					if (jypItem.getRangeType() == 1) {
						
						Intent intent = new Intent(context, DrawingCheckActivity_New.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("firstItems", (Serializable) firstItems);
						bundle.putInt("groupPosition", groupPosition);
						bundle.putString("jypRecordId", jypRecordId);
						// A drawing path from the intent takes precedence over the item's own
						// path.
						if (TextUtils.isEmpty(drawingPath)) {
							bundle.putString("drawingPath", jypItem.getDrawing_path());
						} else {
							bundle.putString("drawingPath", drawingPath);
						}
						bundle.putInt("flag", flag);
						intent.putExtras(bundle);
						startActivity(intent);
						
					} else {
						Intent intent = new Intent(AcceptanceRecordActivity.this, CheckNoPicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("jypItem", jypItem);
						bundle.putString("jypRecordId", jypRecordId);
						bundle.putInt("flag", flag);
						bundle.putInt("isCopy", isCopy);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				}
				
				return true;
			}
		});

		// Routes by rangeType: 1 drawing screen, 2 screen without a picture, -1 the synthetic
		// hidden-check child; any other value does nothing, but the tap is still consumed.
		elv_jyp_item.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				refreshAdapter();
				JypItem jypItem = firstItems.get(groupPosition).getSubItems().get(childPosition);
				int rangeType = jypItem.getRangeType();
				if (rangeType == 1) {
					Intent intent = new Intent(context, DrawingCheckActivity_New.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("firstItems", (Serializable) firstItems);
					bundle.putInt("groupPosition", groupPosition);
					bundle.putInt("childPosition", childPosition);
					bundle.putString("jypRecordId", jypRecordId);
					if (TextUtils.isEmpty(drawingPath)) {
						bundle.putString("drawingPath", jypItem.getDrawing_path());
					} else {
						bundle.putString("drawingPath", drawingPath);
					}
					bundle.putInt("flag", flag);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (rangeType == 2) {
					Intent intent = new Intent(context, CheckNoPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jypItem", jypItem);
					bundle.putInt("isCopy", isCopy);
					bundle.putString("jypRecordId", jypRecordId);
					bundle.putInt("flag", flag);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (rangeType == -1) {
					
					// A -1 child exists only when GetJypItemsTask appended the hidden-check group,
					// and that happens only with a non-null hContent, so getContent() has an
					// object here.
					Intent intent = new Intent(context, HiddenCheckActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jypItem", jypItem);
					bundle.putString("content", hContent.getContent());
					bundle.putString("jypId", jypId);
					bundle.putString("jypRecordId", jypRecordId);
					// The earlier hidden-check record's id is passed only when one was found.
					if(oldHcRecord != null){
						bundle.putString("hcRecordId", oldHcRecord.getId());
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
				return true;
			}
		});
		
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReminderDialog();
			}
		});
	}
	
	/**
	 * The sure button computes and saves the result; the cancel button just finishes the activity
	 * without touching the record.
	 */
	private void showReminderDialog() {
		
		new SimpleDialog(context, "温馨提示", "请确认是否完成现场验收，确认后本记录不可编辑", "保存验收数据", "确定", false)
		   .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener(){
			
			@Override
			public void onMySure() {
				clickDialogSure();
			}
			
			@Override
			public void onMyCancle() {
				finish();
			}
		});
	}

	/**
	 * Turns the stored item records and the hidden-check record into one result: 2 if any check
	 * failed, 1 if none failed and at least one passed, 0 otherwise.
	 */
	private void clickDialogSure() {
		List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(jypRecordId);
		HiddenCheckRecord hcRecord = udb.getHcRecord(jypRecordId, jypId);
		// With neither item records nor a hidden-check record nothing is written and the activity
		// stays open.
		if (jypItemRecords.size() == 0 && hcRecord == null) {
			showShortToast("没有进行任何检查，无法确认");
		} else {
			int checkResult = 0;
			int count = 0, count_pass = 0;
			
			if (jypItemRecords.size() > 0) {
				for (JypItemRecord jypItemRecord : jypItemRecords) {
					int pass = jypItemRecord.getPass();
					// Example: item passes 1, 1, 0 and a hidden-check result of 1 give count 0 and
					// count_pass 3, so the result is 1; passes 1 and 2 give count 1 and the result
					// is 2.
					if (pass == 2) {
						count++;
					}
					if (pass == 1) {
						count_pass++;
					}
				}
				// The hidden-check record counts as one more check, and any result other than 1
				// counts as a failure.
				if (hcRecord != null) {
					if (hcRecord.getCheckResult() == 1) {
						count_pass++;
					} else {
						count++;
					}
				}
			} else if (hcRecord != null) {
				if (hcRecord.getCheckResult() == 1) {
					count_pass++;
				} else {
					count++;
				}
			}
			if (count > 0) {
				checkResult = 2;
			} else if (count_pass > 0) {
				checkResult = 1;
			}
			jypRecord.setCheckResult(checkResult);
			// Resetting the upload flag marks the record to be sent again with its new result.
			jypRecord.setUploaded(0);
			udb.updateJypRecord(jypRecord);

			if (!TextUtils.isEmpty(jypRecord.getPid())) { // 复查记录会更新原记录的复查结果
				// The parent is loaded fresh by pid and gets the same result as its recheck
				// result.
				JypRecord record = udb.getJypRecord(jypRecord.getPid());
				record.setRecheckResult(checkResult);
				record.setUploaded(0);
				udb.updateJypRecord(record);
			}
			
			String s = Constants.MONOMER_ID;
			AppObserverUtils.notifyDataChange(ZlysApplication.JYP_RECORD_CHANGE, null, null);

			// MobileXMXT returns to the record list; the other version goes back to MainActivity,
			// clearing the activities above it.
			if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
				Intent intent = new Intent(context, CheckRecordActivity_New.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * 刷新adapter 
	 */
	public void refreshAdapter() {
		// Requires jypItemAdapter, which exists only after GetJypItemsTask has finished once; the
		// invalidate call makes every row rebind with the new selection.
		jypItemAdapter.setSelectedGroupPosition(mGroupPosition);
		jypItemAdapter.setSelectedChildPosition(mChildPosition);
		jypItemAdapter.notifyDataSetInvalidated();
	}
	
	public void setMinSampleText(JypItem jypItem) {
		boolean[] b = new boolean[1];
		// JKYUtil fills b[0] as an out flag: true keeps the normal background, false paints the
		// sample count red. Double.valueOf throws NumberFormatException if capacity is not a
		// number.
		tv_sample_count.setText(JKYUtil.getMinSampleText(jypItem, Double.valueOf(jypRecord.getCapacity()).doubleValue(),getPopListSize(jypItem), b));
		if(b[0]){
			tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
		}else{
			tv_sample_count.setBackgroundResource(R.color.red);
		}
	}
	/**
	 * Counts the "|"-separated point segments of the current item record, for example
	 * "1,2|3,4|5,6" gives 3; no record or an empty pointXY gives 0, and split drops trailing empty
	 * segments, so "1,2|" gives 1.
	 */
	public int getPopListSize(JypItem jypItem){
		int size = 0;
		if(jypItemRecord != null){
			String pointxy = jypItemRecord.getPointXY();
			if(!TextUtils.isEmpty(pointxy)){
				List<String> pointList = new ArrayList<String>(Arrays.asList(pointxy.split("\\|")));
				for (int i = 0; i < pointList.size(); i++) {
					if(pointList.get(i) != null){
						size++;
					}
				}
			}

		}
		return size;
	}

	@SuppressLint("InflateParams")
	private void showDrawingCheckDialog(final JypItem jypItem) {
		jypItemRecord = new JypItemRecord();
		// The fresh instance is replaced at once by the database result, which may be null;
		// initData later substitutes an empty record.
		jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());

		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_drawing_check_detail, null);
		Button dialog_btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		Button dialog_btn_save = (Button) view.findViewById(R.id.dialog_btn_save);

		tv_sample_count = (TextView) view.findViewById(R.id.tv_sample_count);
		tv_design_requirement = (TextView) view.findViewById(R.id.tv_design_requirement);
		tv_radioName = (TextView) view.findViewById(R.id.tv_radioName);
		tv_rule = (TextView) view.findViewById(R.id.tv_rule);
		tv_variables = (TextView) view.findViewById(R.id.tv_variables);
		gv_drawing_check = (GridView) view.findViewById(R.id.gv_drawing_check);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(jypItem.getName().toString());

		// Must run after the views above are found, since it writes to them, and before the
		// adapter is built, since it may replace or pad jypItemRecord.
		initData(jypItem);
		
		CheckDialogAdapter dialogAdapter = new CheckDialogAdapter(jypItemRecord, this, jypItem.getIsNumber());
		gv_drawing_check.setAdapter(dialogAdapter);
		
		builder.setView(view);
		editDialog = builder.create();
		editDialog.setCanceledOnTouchOutside(false);
		editDialog.show();
		// Clearing this flag lets the soft keyboard appear for edit fields inside the AlertDialog.
		editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// 动态调节对话框大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = editDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// 60% of display height and 90% of width; a 1080x1920 display gives a 972x1152 dialog.
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.9);
		editDialog.getWindow().setAttributes(p);

		dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		dialog_btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Output array filled by the evaluator: nums[0] is the number of passing points
				// and nums[1] the total.
				int[] nums = new int[2];
				int pass;
				// Items with isNumber 0 or 1 are judged as yes/no content; any other value is
				// judged together with the entered variables.
				if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
					pass = JKYUtil.evaluateYN(jypItem, jypItemRecord.getCheck_content(), nums, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
				} else {
					pass = JKYUtil.evaluateVar(jypItem, jypItemRecord.getVariable(), jypItemRecord.getCheck_content(), nums, Double.valueOf(jypRecord.getCapacity()), jypItemRecord.getPoint_pass());
				}
				
				jypItemRecord.setPass(pass);
				jypItemRecord.setPassPointNum(nums[0]);
				jypItemRecord.setTotalPointNum(nums[1]);
				// The record's point pass value is overwritten with the value held in
				// Global.pointPass.
				jypItemRecord.setPoint_pass(Global.pointPass);
				
				// An empty id marks a record that is not in the database yet: it gets a new UUID,
				// the item's layout fields and the current designReq and curRadioIndex, and is
				// inserted instead of updated.
				if (!TextUtils.isEmpty(jypItemRecord.getId())) {
					udb.updateData(jypRecordId, jypItem.getId(), jypItemRecord);
				} else {
					jypItemRecord.setId(UUID.randomUUID().toString().trim());
					jypItemRecord.setJypPosition_id(jypRecordId);
					if (!TextUtils.isEmpty(jypItem.getInputVariable())) {
						jypItemRecord.setVariable(jypItem.getInputVariable());
					}
					jypItemRecord.setItem_id(jypItem.getId());
					jypItemRecord.setCheck_begin_row(jypItem.getRow());
					jypItemRecord.setCheck_begin_col(jypItem.getCol());
					jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
					jypItemRecord.setDesginReq(designReq);
					jypItemRecord.setRadioIndex(curRadioIndex);
					jypItemRecord.setPageIndex(jypItem.getPageIndex());
					jypItemRecord.setVariableRow(jypItem.getVariableRow());
					jypItemRecord.setVariableCol(jypItem.getVariableCol());
					// The drawing path field stores Constants.minSample as text.
					jypItemRecord.setDrawingPath(Constants.minSample+"");
					
					udb.insertJypItemRecord(jypItemRecord);
				}

				// The observer registered in init reruns GetJypItemsTask, so the list shows the
				// new pass icon.
				AppObserverUtils.notifyDataChange(ZlysApplication.CHECKRECORD_ITEM_CHANGE, null, null);
				editDialog.dismiss();
			}
		});
	}

	/**
	 * Drop-down of record types, as wide as the selector and one selector height per type, e.g.
	 * two types under a 40-pixel selector give an 80-pixel popup.
	 */
	private void showRecordTypePop(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_pop_layout, null);
		ListView lv_select = (ListView) view.findViewById(R.id.lv_select);

		RecordTypeAdapter sAdapter = new RecordTypeAdapter();
		lv_select.setAdapter(sAdapter);

		int width = tv_record_type.getWidth();
		int height = tv_record_type.getHeight();
		height = height * recordTypes.size();

		pop = new PopupWindow(view);
		pop.setFocusable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setWidth(width);
		pop.setHeight(height);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(v);
	}

	PopupWindow pop;

	/**
	 * Opens a dialog listing the original records of the chain and starts GetOriginalRecordsTask
	 * to fill it.
	 */
	private void showOriginalRecords() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_review_record_dialog, null);
		lv_original_record = (ListView) view.findViewById(R.id.lv_review_record);

		originalRecordDialog = new Dialog(context, R.style.filletDialog);
		originalRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		originalRecordDialog.setContentView(view);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// Integer division runs first, so a 1080-pixel width gives 1080/4*3 = 810 and a 1081-pixel
		// width also gives 810.
		originalRecordDialog.getWindow().setLayout(outSize.x / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		originalRecordDialog.show();

		originalAdapter = new OriginalRecordAdapter(originalRecords);
		lv_original_record.setAdapter(originalAdapter);

		new GetOriginalRecordsTask().execute();
	}

	/**
	 * Reloads the record chain and splits it into the original records for the list and the last
	 * record as reviewRecord.
	 */
	class GetOriginalRecordsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Cleared on the main thread before the load, so the dialog's list starts empty.
			originalRecords.clear();
			// A progress dialog is created only when none is showing; onPostExecute dismisses it
			// and nulls the field.
			if (proDialog == null) {
				proDialog = new ProgressDialog(context);
				proDialog.setMessage("加载中，请稍候");
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A review record has a pid, so the chain is looked up from the parent; either way
			// both records see the same chain.
			if (TextUtils.isEmpty(jypRecord.getPid())) {
				allRecords = udb.getAllRecords(jypRecordId);
			} else {
				allRecords = udb.getAllRecords(jypRecord.getPid());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			if (allRecords.size() > 0) {
				// With a single record there is nothing to choose, so the dialog is closed.
				if(allRecords.size() == 1){
					if(originalRecordDialog.isShowing()){
						originalRecordDialog.dismiss();
					}
					originalRecords.addAll(allRecords);
				}else{
					// The last record is the review; every record before it is an original, e.g. a
					// chain of 3 puts indices 0 and 1 in the list and index 2 in reviewRecord.
					reviewRecord = allRecords.get(allRecords.size() - 1);
					if (allRecords.size() == 2) {
						originalRecords.add(allRecords.get(0)); // 原纪录只有一条，第0条
					} else {
						for (int i = 0; i < allRecords.size() - 1; i++) {
							originalRecords.add(allRecords.get(i));
						}
					}
					originalAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	class OriginalRecordAdapter extends BaseAdapter {

		private List<JypRecord> records;

		public OriginalRecordAdapter(List<JypRecord> records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			// Gives the list size, with 0 for an empty list.
			return records.size() > 0 ? records.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_review_record_item, parent, false);
				holder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
				holder.tv_jyp_name = (TextView) convertView.findViewById(R.id.tv_jyp_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final JypRecord record = records.get(position);
			holder.tv_position_name.setText(record.getCheckPosition());
			holder.tv_jyp_name.setText(record.getJypName());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a record switches the screen to it in original mode and reloads its
					// items.
					originalRecordDialog.dismiss();

					jypRecordId = record.getId();
					flag = 0;
					new GetJypItemsTask().execute();

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_position_name;
			TextView tv_jyp_name;
		}

	}

	class RecordTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return recordTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_spinner_item, parent, false);
				holder.itemText = (TextView) convertView.findViewById(R.id.zlys_itemText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String text = recordTypes.get(position);
			holder.itemText.setText(text);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Position 0 opens the list of original records; position 1 switches to the
					// review record when the chain has more than one element.
					if (position == 0) {
						showOriginalRecords();
					} else if (position == 1) {

						// allRecords comes from the last GetJypItemsTask or GetOriginalRecordsTask
						// run; when it is empty neither branch runs and only the popup closes.
						if (allRecords.size() == 1) {
							showShortToast("没有复查记录");
						} else if (allRecords.size() > 1) {
							flag = 1;
							// If the review record is already shown only a toast appears; the
							// label is set to the review type either way.
							if (jypRecordId.equals(reviewRecord.getId())) {
								showShortToast("当前已是复查纪录，无需重复查看");
							} else {
								jypRecordId = reviewRecord.getId();
								new GetJypItemsTask().execute();
							}
							tv_record_type.setText(recordTypes.get(1));
						}
					}
					pop.dismiss();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView itemText;
		}
	}

	/**
	 * Two-level adapter over firstItems that colors rows by item type, selection and pass state.
	 */
	class JypItemAdapter extends BaseExpandableListAdapter {

		private List<JypItem> jypItems = new ArrayList<>();
		private int groupPosition, childPosition;

		/**
		 * The selection is taken from the activity's mGroupPosition and mChildPosition fields, not
		 * from the constructor arguments.
		 */
		public JypItemAdapter(List<JypItem> jypItems, int groupPosition, int childPosition) {
			this.jypItems = jypItems;
			this.groupPosition = mGroupPosition;
			this.childPosition = mChildPosition;
		}

		public void setSelectedGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public void setSelectedChildPosition(int childPosition) {
			this.childPosition = childPosition;
		}

		@Override
		public int getGroupCount() {
			return jypItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null sub-item list counts as zero children.
			List<JypItem> subItems = jypItems.get(groupPosition).getSubItems();
			if (subItems == null) {
				subItems = new ArrayList<>();
			}
			return subItems.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return jypItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			List<JypItem> subItems = jypItems.get(groupPosition).getSubItems();
			if (subItems == null || subItems.size() <= 0) {
				subItems = new ArrayList<>();
			}
			return subItems.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are declared unstable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, parent, false);

				holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				holder.jyp_item_map = (ImageView) convertView.findViewById(R.id.jyp_item_map);
				holder.iv_item_ispass = (ImageView) convertView.findViewById(R.id.iv_item_ispass);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JypItem jypItem = jypItems.get(groupPosition);
			holder.tv_item_name.setText(jypItem.getName());
			// Text size is reset on every bind because rows are recycled.
			holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			// Hidden first because a recycled row may still show the map icon from another item.
			holder.jyp_item_map.setVisibility(View.GONE);
			// Item type 0 rows are yellow with children and gray without, with a map icon when a
			// leaf has rangeType 1; other types, such as the synthetic hidden-check group, get a
			// blue background and no pass icon.
			if (jypItem.getItemType() == 0) {
				if (jypItem.isHasChild()) {
					convertView.setBackgroundColor(getResources().getColor(R.color.item_yellow));
				} else {
					convertView.setBackgroundColor(getResources().getColor(R.color.item_gray));
					if (jypItem.getRangeType() == 1) {
						holder.jyp_item_map.setVisibility(View.VISIBLE);
					} else {
						holder.jyp_item_map.setVisibility(View.GONE);
					}
				}

				// A group is highlighted only while it is the selected group and the child
				// selection is -1.
				if (this.groupPosition == groupPosition && childPosition == -1) {
					convertView.setBackgroundColor(0xffe9e9e9);
				}

				// Pass 0 hides the icon, 1 shows the pass image, 2 the fail image; any other value
				// leaves the recycled row's icon unchanged.
				switch (jypItem.getPass()) {
				case 0:
					holder.iv_item_ispass.setVisibility(View.INVISIBLE);
					break;
				case 1:
					holder.iv_item_ispass.setVisibility(View.VISIBLE);
					holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
					break;
				case 2:
					holder.iv_item_ispass.setVisibility(View.VISIBLE);
					holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
					break;
				}
			} else {
				convertView.setBackgroundColor(0xff70a7c9);
				holder.iv_item_ispass.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_jypitem_item, parent, false);
				holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				holder.jyp_item_map = (ImageView) convertView.findViewById(R.id.jyp_item_map);
				holder.iv_item_ispass = (ImageView) convertView.findViewById(R.id.iv_item_ispass);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JypItem jypItem = jypItems.get(groupPosition).getSubItems().get(childPosition);
			holder.tv_item_name.setText(jypItem.getName());
			holder.tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if (jypItem.getRangeType() == 1) {
				holder.jyp_item_map.setVisibility(View.VISIBLE);
			} else {
				holder.jyp_item_map.setVisibility(View.GONE);
			}
			// A child is highlighted only when both the group and the child positions match the
			// selection.
			if (this.childPosition == childPosition && this.groupPosition == groupPosition) {
				convertView.setBackgroundColor(getResources().getColor(R.color.item_pressed_color));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.item_gray));
			}
			switch (jypItem.getPass()) {
			case 0:
				holder.iv_item_ispass.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.iv_item_ispass.setVisibility(View.VISIBLE);
				holder.iv_item_ispass.setImageResource(R.drawable.btn_check_ok_on);
				break;
			case 2:
				holder.iv_item_ispass.setVisibility(View.VISIBLE);
				holder.iv_item_ispass.setImageResource(R.drawable.btn_check_no_on);
				break;
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			TextView tv_item_name;
			ImageView jyp_item_map;
			ImageView iv_item_ispass;
		}
	}

	/**
	 * Rebuilds the item tree for the current jypRecordId and flag, then replaces the list adapter.
	 */
	class GetJypItemsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reloaded every run so a change of jypRecordId or of the stored result takes effect.
			jypRecord = udb.getJypRecord(jypRecordId);
			if (jypRecord != null) {
				pid = jypRecord.getPid();
			}
			// In review mode the shown record becomes reviewRecord when no other task has set it
			// yet.
			if (flag == 1) {
				if (reviewRecord == null) {
					reviewRecord = jypRecord;
				}
			}
			jypInfo = sdb.getSubJypInfo(jypId);
			
			// Hidden-check content is loaded only for jyp types marked with hidden works value 1.
			if(jypInfo.getHiddenWorks() == 1){
				hContent = sdb.getHContent(jypInfo.getHiddenContentId());
			}
			
			// Same chain rule as GetOriginalRecordsTask: look up from the parent when the record
			// has a pid.
			if (TextUtils.isEmpty(pid)) {
				allRecords = udb.getAllRecords(jypRecordId);
			} else {
				allRecords = udb.getAllRecords(jypRecord.getPid());
			}
			firstItems = sdb.getRootJypItems(jypId);
			// Attaches this record's pass state to each root item so the list can show icons.
			firstItems = udb.addPassForItems(firstItems, jypRecordId);
			Log.i("devuser", "firstitems: " + firstItems.toString());
			// Only item type 0 groups with children get sub-items; every other group gets null,
			// which the adapter treats as no children.
			for (JypItem firstItem : firstItems) {
				if (firstItem.getItemType() == 0) {
					if (TextUtils.isEmpty(firstItem.getRadioName())) {
						if (firstItem.isHasChild()) {
							List<JypItem> subItems = sdb.getJypItemsByPid(firstItem.getId());
							subItems = udb.addPassForItems(subItems, jypRecordId);
							firstItem.setSubItems(subItems);
						} else {
							firstItem.setSubItems(null);
						}
					} else {
						if (firstItem.isHasChild()) {
							List<JypItem> subItems = sdb.getJypItemsByPid(firstItem.getId());
							// 有数据的选中项位置
							int selectIndex = 0;
							List<JypItemRecord> existItems = udb.isExistItem(jypRecordId, subItems);
							if(existItems.size() != 0){
								selectIndex = existItems.get(0).getRadioIndex() - 1;
							}
							if (selectIndex <= 0) {
								selectIndex = 0;
							}
							String defaultRadio = firstItem.getRadioName().trim().split(",")[selectIndex];
							// Children are reduced to those belonging to the chosen radio option
							// before pass states are added.
							subItems = sdb.getChildItemByRange(defaultRadio, jypId, subItems);
							subItems = udb.addPassForItems(subItems, jypRecordId);
							firstItem.setSubItems(subItems);
						} else {
							firstItem.setSubItems(null);
						}
					}
				} else {
					firstItem.setSubItems(null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			
			if (firstItems != null && firstItems.size() > 0) {
				// The group selection is set to 1 in both branches; the child becomes 0 only when
				// the first group has sub-items, otherwise -1.
				if (firstItems.get(0).getSubItems() == null || firstItems.get(0).getSubItems().size() == 0) {
					mGroupPosition = 1;
					mChildPosition = -1;
				} else {
					mGroupPosition = 1;
					mChildPosition = 0;
				}
			}
			
			String jypName = sdb.getJypName(jypId);
			tv_jyp_name.setText(jypName);
			// Uses flag as an index into recordTypes, so flag must be 0 or 1.
			tv_record_type.setText(recordTypes.get(flag));
			
			// Appends a synthetic group with one child, both with rangeType -1, which the child
			// listener routes to HiddenCheckActivity.
			if(hContent!= null){
				JypItem generalDes = new JypItem();
				generalDes.setName("隐检");
				generalDes.setItemType(3);
				generalDes.setRangeType(-1);
				firstItems.add(generalDes);
				
				JypItem subItem = new JypItem();
				subItem.setName("隐蔽工程验收");
				subItem.setItemType(3);
				subItem.setRangeType(-1);
				
				// The current record's hidden check is compared with a baseline: the same record
				// in original mode; in review mode the parent's when there is one review, else the
				// second-to-last review's, e.g. index 1 when there are 3.
				curHcRecord = udb.getHcRecord(jypRecordId, jypId);
				if(flag == 0){
					oldHcRecord = curHcRecord;
				}else if(flag == 1){
					List<JypRecord> reviewRecords = udb.getReviewRecords(jypRecord.getPid());
					if(reviewRecords.size() == 1){
						oldHcRecord = udb.getHcRecord(jypRecord.getPid(), jypId);
					}else if(reviewRecords.size() > 1){
						oldHcRecord = udb.getHcRecord(reviewRecords.get(reviewRecords.size()-2).getId(), jypId);
					}
				}
				// The child shows a pass icon only when both the baseline and the current
				// hidden-check records exist.
				if(oldHcRecord != null && curHcRecord != null){
					subItem.setPass(curHcRecord.getCheckResult());
				}
				
				List<JypItem> items = new ArrayList<>();
				items.add(subItem);
				generalDes.setSubItems(items);
			}
			
			int res = jypRecord.getCheckResult();
			// Once a result is stored the record can't be confirmed again, so the button is
			// hidden.
			if (res != 0) {
				bt_confirm.setVisibility(View.GONE);
			} else {
				bt_confirm.setVisibility(View.VISIBLE);
			}

			// A new adapter is built on every load and every group is expanded, because group taps
			// are consumed and can't expand them.
			jypItemAdapter = new JypItemAdapter(firstItems, mGroupPosition, mChildPosition);
			elv_jyp_item.setAdapter(jypItemAdapter);
			for (int i = 0; i < firstItems.size(); i++) {
				elv_jyp_item.expandGroup(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		AppObserverUtils.notifyDataChange(ZlysApplication.JYP_RECORD_CHANGE, null, null);
		super.onBackPressed();
	}

	/**
	 * Design requirement shown in the edit dialog; set by setFollowTypeView and copied into newly
	 * inserted item records.
	 */
	String designReq="";
	/**
	 * 需求信息的设置
	 *
	 * @param jypItem
	 */
	protected void setFollowTypeView(JypItem jypItem) {
		Integer followType = jypItem.getFollowType();
		// 表示有编辑纪录
		boolean hasDataFlag = false;
		// A stored item record takes precedence; its blank requirement becomes "" rather than
		// falling back to the item's entered requirement.
		if (jypItemRecord!=null) {
			hasDataFlag = true;
			designReq = TextUtils.isEmpty(jypItemRecord.getDesginReq())?"":jypItemRecord
					.getDesginReq();
		}else {
			designReq = jypItem.getInputDesignReq();
		}

		if (TextUtils.isEmpty(designReq)) {
			designReq = "";
		}

		// followType is an Integer, so a null value throws on unboxing here; values outside 1 to 6
		// leave the views as they were.
		switch (followType) {
			case 1://变量验收
				tv_design_requirement.setVisibility(View.GONE);
				tv_rule.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(jypItem.getVariable())) {
					tv_variables.setVisibility(View.GONE);
				} else {
					tv_variables.setVisibility(View.VISIBLE);
					// First lists each variable with a placeholder, e.g. "a,b" becomes "a = ? b =
					// ? ", then replaces it with values when they are known.
					String[] variables = jypItem.getVariable().split(",");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < variables.length; i++) {
						sb.append(variables[i] + " = ? ");
					}
					tv_variables.setText(sb.toString());
					// 需要另外判断是不是以前输入过的
					if (hasDataFlag) {
						// 数据库保存的变量
						if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
							// No stored values, so the user is asked for them now.
							showVariableDialog(jypItem);
						}else {
							String[] inputVariables = jypItemRecord.getVariable().split(",");
							StringBuilder sb2 = new StringBuilder();
							for (int i = 0; i < variables.length; i++) {
								// Values are matched to names by position, so the stored list
								// needs at least as many entries as there are names; "a,b" with
								// "3,4" shows "a = 3 b = 4 ".
								sb2.append(variables[i] + " = " + inputVariables[i] + " ");
							}
							tv_variables.setText(sb2.toString());
						}
					}else {
						// 需要显示本次的录入的变量值
						if (TextUtils.isEmpty(jypItem.getInputVariable())) {
							showVariableDialog(jypItem);
						}else {
							String[] inputVariables = jypItem.getInputVariable().split(",");
							StringBuilder sb2 = new StringBuilder();
							for (int i = 0; i < variables.length; i++) {
								sb2.append(variables[i] + " = " + inputVariables[i] + " ");
							}
							tv_variables.setText(sb2.toString());
						}
					}
				}
				break;
			case 2:
				tv_design_requirement.setVisibility(View.VISIBLE);
				tv_variables.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
				tv_design_requirement.setText("设计要求:" + designReq);
				break;
			case 3:// C类
				tv_design_requirement.setVisibility(View.VISIBLE);
				tv_variables.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
				tv_design_requirement.setText("设计要求:C" + designReq);
				break;
			case 4:// M类
				tv_design_requirement.setVisibility(View.VISIBLE);
				tv_variables.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
				tv_design_requirement.setText("设计要求:M" + designReq);
				break;
			case 5:// MU类
				tv_design_requirement.setVisibility(View.VISIBLE);
				tv_variables.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
				tv_design_requirement.setText("设计要求:MU" + designReq);
				break;
			case 6://变量验收
				tv_design_requirement.setVisibility(View.VISIBLE);
				tv_rule.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(jypItem.getVariable())) {
					tv_variables.setVisibility(View.GONE);
				} else {
					tv_variables.setVisibility(View.VISIBLE);
					String[] variables = jypItem.getVariable().split(",");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < variables.length; i++) {
						sb.append(variables[i] + " = ? ");
					}
					tv_variables.setText(sb.toString());
					// 需要另外判断是不是以前输入过的
					if (hasDataFlag) {
						// 数据库保存的变量
						if (TextUtils.isEmpty(jypItemRecord.getVariable())) {
							showVariableDialog(jypItem);
						}else {
							String[] inputVariables = jypItemRecord.getVariable().split(",");
							StringBuilder sb2 = new StringBuilder();
							for (int i = 0; i < variables.length; i++) {
								sb2.append(variables[i] + " = " + inputVariables[i] + " ");
							}
							tv_variables.setText(sb2.toString());
						}
					}else {
						// 需要显示本次的录入的变量值
						if (TextUtils.isEmpty(jypItem.getInputVariable())) {
							showVariableDialog(jypItem);
						}else {
							String[] inputVariables = jypItem.getInputVariable().split(",");
							StringBuilder sb2 = new StringBuilder();
							for (int i = 0; i < variables.length; i++) {
								sb2.append(variables[i] + " = " + inputVariables[i] + " ");
							}
							tv_variables.setText(sb2.toString());
						}
					}
				}

				tv_design_requirement.setText("设计要求:" + designReq);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for up to three variable values; with more than three names no input row is shown and
	 * confirming stores an empty string.
	 */
	private void showVariableDialog(final JypItem jypItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = LayoutInflater.from(context).inflate(R.layout.dialog_variable, null);
		builder.setView(view);
		builder.setTitle("请输入变量值");
		// Not cancelable, so the back key can't close it; only the two buttons can.
		builder.setCancelable(false);

		final LinearLayout ll_variable1 = (LinearLayout) view.findViewById(R.id.ll_variable1);
		final LinearLayout ll_variable2 = (LinearLayout) view.findViewById(R.id.ll_variable2);
		final LinearLayout ll_variable3 = (LinearLayout) view.findViewById(R.id.ll_variable3);
		TextView tv_variable1 = (TextView) view.findViewById(R.id.tv_variable1);
		TextView tv_variable2 = (TextView) view.findViewById(R.id.tv_variable2);
		TextView tv_variable3 = (TextView) view.findViewById(R.id.tv_variable3);
		final EditText et_variable1 = (EditText) view.findViewById(R.id.et_variable1);
		final EditText et_variable2 = (EditText) view.findViewById(R.id.et_variable2);
		final EditText et_variable3 = (EditText) view.findViewById(R.id.et_variable3);
		final String[] variables = jypItem.getVariable().split(",");
		switch (variables.length) {
			case 1:
				ll_variable1.setVisibility(View.VISIBLE);
				tv_variable1.setText(variables[0]+" = ");
				// Prefills from the stored record when it has values, splitting them by comma for
				// two or three variables.
				if(jypItemRecord != null){
					if(!TextUtils.isEmpty(jypItemRecord.getVariable())){
						et_variable1.setText(jypItemRecord.getVariable());
						et_variable1.setSelection(jypItemRecord.getVariable().length());
					}
				}
				break;
			case 2:
				ll_variable1.setVisibility(View.VISIBLE);
				ll_variable2.setVisibility(View.VISIBLE);
				tv_variable1.setText(variables[0]+" = ");
				tv_variable2.setText(variables[1]+" = ");
				if(jypItemRecord != null){
					if(!TextUtils.isEmpty(jypItemRecord.getVariable())){
						String[] temp = jypItemRecord.getVariable().split(",");
						et_variable1.setText(temp[0]);
						et_variable1.setSelection(jypItemRecord.getVariable().length());
						et_variable2.setText(temp[1]);
					}
				}
				break;
			case 3:
				ll_variable1.setVisibility(View.VISIBLE);
				ll_variable2.setVisibility(View.VISIBLE);
				ll_variable3.setVisibility(View.VISIBLE);
				tv_variable1.setText(variables[0]+" = ");
				tv_variable2.setText(variables[1]+" = ");
				tv_variable3.setText(variables[2]+" = ");

				if(jypItemRecord != null){
					if(!TextUtils.isEmpty(jypItemRecord.getVariable())){
						String[] temp = jypItemRecord.getVariable().split(",");
						et_variable1.setText(temp[0]);
						et_variable1.setSelection(jypItemRecord.getVariable().length());
						et_variable2.setText(temp[1]);
						et_variable3.setText(temp[2]);
					}
				}
				break;
			default:
				break;
		}

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Values are joined with commas, the same format that is split when reading, e.g.
				// "3,4" for two variables.
				String inputVariable = "";
				String var1 = et_variable1.getText().toString().trim();
				String var2 = et_variable2.getText().toString().trim();
				String var3 = et_variable3.getText().toString().trim();
				switch (variables.length) {
					case 1:
						inputVariable = var1;
						tv_variables.setText(variables[0] + "=" + var1);
						break;
					case 2:
						inputVariable = var1 + "," + var2;
						tv_variables.setText(variables[0] + "=" + var1 + " " + variables[1] + "=" + var2);
						break;
					case 3:
						inputVariable = var1 + "," + var2 + "," + var3;
						tv_variables.setText(variables[0] + "=" + var1 + " " + variables[1] + "=" + var2 + " " + variables[2] + "=" + var3);
						break;
					default:
						break;
				}
				// Saved to the database at once, independent of the edit dialog's save button, and
				// mirrored into the item and the current record so a later save uses them.
				jypItem.setInputVariable(inputVariable);
				udb.updateVariable(jypRecordId, jypItem.getId(), inputVariable);
				if(jypItemRecord!=null){
					jypItemRecord.setVariable(inputVariable);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}


	/**
	 * Fills the edit dialog views for one item and makes sure jypItemRecord is non-null before the
	 * grid adapter reads it.
	 */
	private void initData(JypItem jypItem) {
		// A leaf item with radio names shows its range number; every other item shows its range
		// name.
		if (!jypItem.isHasChild() && !TextUtils.isEmpty(jypItem.getRadioName())) {
			tv_rule.setText("规范规定" + jypItem.getRangeNum());
		} else {
			tv_rule.setText("规范规定" + jypItem.getRangeName());
		}

		String radioName = jypItem.getRadioName();
		if (!TextUtils.isEmpty(radioName)) {
			tv_radioName.setVisibility(View.VISIBLE);
			// The first radio option is shown and curRadioIndex is set to 1, a 1-based index that
			// GetJypItemsTask lowers by one when reading.
			tv_radioName.setText(radioName.split(",")[0]);
			curRadioIndex = 1;
		} else {
			tv_radioName.setVisibility(View.GONE);
			tv_radioName.setText(radioName);
		}

		// Runs before the null record is replaced, so setFollowTypeView can tell whether a stored
		// record existed.
		setFollowTypeView(jypItem);
		if (jypItemRecord == null) {
			jypItemRecord = new JypItemRecord();
		}
		setMinSampleText(jypItem);
		// When variables are shown and the record holds values, the text is rebuilt from the
		// stored values.
		if (!TextUtils.isEmpty(tv_variables.getText().toString())) {
			if (!TextUtils.isEmpty(jypItemRecord.getVariable())) {
				String[] inputVariables = jypItemRecord.getVariable().split(",");
				String[] variables = jypItem.getVariable().split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < variables.length; i++) {
					sb.append(variables[i] + " = " + inputVariables[i] + " ");
				}
				tv_variables.setText(sb.toString());
			}
		}

		// Only items with isNumber 2 get grid placeholders prepared.
		if (jypItem.getIsNumber() == 2) {
			initGridView(jypItem);
		}
	}

	/**
	 * Pads the record's "|"-separated point, content and picture fields up to the minimum sample
	 * count; more entries than the minimum are left as they are.
	 */
	private void initGridView(JypItem jypItem) {
		String[] contentArr = new String[0];
		if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getCheck_content())) {
			contentArr = jypItemRecord.getCheck_content().split("\\|");
		}else{
			jypItemRecord = new JypItemRecord();
		}
		int size = JKYUtil.getMinSampleNum(jypItem, Double.valueOf(jypRecord.getCapacity()));
		if (contentArr.length == 0) {
			// With no content, a minimum of 3 gives pointXY "1000,1000|1000,1000|1000,1000",
			// content "null|null|null" and picture ids "new|new|new".
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					jypItemRecord.setPointXY("1000,1000");
					jypItemRecord.setCheck_content("null");
					jypItemRecord.setPoint_pic_id("new");
				} else {
					jypItemRecord
							.setPointXY(jypItemRecord.getPointXY() + "|1000,1000");
					jypItemRecord.setCheck_content(jypItemRecord.getCheck_content()+"|null");
					jypItemRecord.setPoint_pic_id(jypItemRecord.getPoint_pic_id() + "|new");
				}
			}
		} else if (size > contentArr.length && contentArr.length > 0) {
			for (int i = 0; i < size - contentArr.length; i++) {
				jypItemRecord
						.setPointXY(jypItemRecord.getPointXY() + "|1000,1000");
				jypItemRecord
						.setCheck_content(jypItemRecord.getCheck_content()+ "|null");
				jypItemRecord.setPoint_pic_id(jypItemRecord.getPoint_pic_id() + "|new");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer registered in init so it no longer starts reloads.
		AppObserverUtils.unRegisterObserver(ZlysApplication.CHECKRECORD_ITEM_CHANGE);
	}

	/**
	 * Baseline hidden-check record chosen by GetJypItemsTask; its id goes to HiddenCheckActivity.
	 */
	private HiddenCheckRecord oldHcRecord = null;
	private HiddenCheckRecord curHcRecord = null;
	
	/**
	 * Lists CheckSide rows; isShowCheckBox 1 shows the checkboxes, which read and write the
	 * activity's selectSideIds.
	 */
	class PzAdapter extends BaseAdapter{
		List<CheckSide> pzSideList;
		private int isShowCheckBox = 0;

		public PzAdapter(List<CheckSide> pzSideList,int isShowCheckBox) {
			this.pzSideList = pzSideList;
			this.isShowCheckBox = isShowCheckBox;
		}

		@Override
		public int getCount() {
			int count = 0;
			if(pzSideList != null && pzSideList.size() > 0){
				count = pzSideList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			CheckSide side = null;
			// An empty or null list yields a blank CheckSide, though getCount then reports 0 rows.
			if(pzSideList != null && pzSideList.size() > 0){
				side = pzSideList.get(position);
			}else{
				side = new CheckSide();
			}
			return side;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_pz_dialog_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.item_cb_pz = (CheckBox) convertView.findViewById(R.id.item_cb_pz);
				viewHolder.itme_side_name = (TextView) convertView.findViewById(R.id.itme_side_name);
				viewHolder.itme_side_part = (TextView) convertView.findViewById(R.id.itme_side_part);
				viewHolder.itme_side_date = (TextView) convertView.findViewById(R.id.itme_side_date);
				viewHolder.itme_side_weather = (TextView) convertView.findViewById(R.id.itme_side_weather);
				viewHolder.itme_start_time = (TextView) convertView.findViewById(R.id.itme_start_time);
				viewHolder.itme_end_time = (TextView) convertView.findViewById(R.id.itme_end_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CheckSide side = (CheckSide) getItem(position);
			viewHolder.itme_side_name.setText(side.getSideName());
			viewHolder.itme_side_part.setText(side.getPart());
			viewHolder.itme_side_date.setText(side.getCheckDate());
			viewHolder.itme_side_weather.setText(side.getWeather());
			viewHolder.itme_start_time.setText(side.getStartTime());
			viewHolder.itme_end_time.setText(side.getEndTime());
			if (isShowCheckBox == 0) {
				viewHolder.item_cb_pz.setVisibility(View.GONE);
			} else if (isShowCheckBox == 1) {
				viewHolder.item_cb_pz.setVisibility(View.VISIBLE);
			}
			// The old listener is removed before setChecked so a recycled row does not change
			// selectSideIds on behalf of another side.
			viewHolder.item_cb_pz.setOnCheckedChangeListener(null);
			if (selectSideIds.contains(side.getId())) {
				viewHolder.item_cb_pz.setChecked(true);
			} else {
				viewHolder.item_cb_pz.setChecked(false);
			}
			viewHolder.item_cb_pz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// The contains checks keep each id in the list at most once.
						if (!selectSideIds.contains(side.getId())) {
							selectSideIds.add(side.getId());
						}
					} else {
						if (selectSideIds.contains(side.getId())) {
							// The id is a String, so this removes by value rather than by index.
							selectSideIds.remove(side.getId());
						}
					}
				}
			});
			// Tapping a row opens its preview with the record id and side id; an empty side id
			// shows a toast instead.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sideId = side.getSideId();
					if (TextUtils.isEmpty(sideId)) {
						showShortToast("数据有误，请联系开发人员！");
					} else {
						Intent intent = new Intent(context, PreviewActivit_Zlys.class);
						intent.putExtra("check_record_id", side.getId());
						intent.putExtra("side_id", sideId);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

		private class ViewHolder{
			CheckBox item_cb_pz;
			TextView itme_side_name,itme_side_part,itme_side_date,itme_side_weather,itme_start_time,itme_end_time;
		}
	}
}
