/*
 * Shows one inspection item's check records in an expandable list grouped by record type, and lets
 * the user mark results, open measurement entries, or attach a voucher and photos. On creation it
 * reads its mode from the launching intent. In normal mode a background thread may first create a
 * new parent item and one record per child check type, then loads the records. In recheck mode it
 * reuses or creates RecheckFhysCheckRecord copies of the parent's records. Each load builds a
 * type-keyed map off the UI thread and merges it into optionMap on the UI thread, which
 * OptionAdapter reads. Back and save write the parent's save state, close the screen and broadcast
 * CHECK_ITEM_CHANGE.
 */
package com.ixvivel.mobilefhys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.mobilefhys.bean.T_Check_Type;
import com.ixvivel.mobilefhys.db.FhysCheckRecorddb;
import com.ixvivel.mobilefhys.db.FhysSystemdb;
import com.ixvivel.mobilefhys.util.TakePhotoUtilFHYS;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 数据检验检查记录列表
 */
public class CheckItemActivity extends Activity implements OnClickListener {

	private TextView title_name;
	private ImageView ibtn_back;
	private Context context;
	private OptionAdapter adapter;
	/**
	 * Records shown by the list, keyed 0, 1 and 2 for record types 1, 2 and 3; a key is present
	 * only when its type has at least one record.
	 */
	private Map<Integer, List<FhysCheckRecord>> optionMap;
	/**
	 * Inspection item whose records are shown; it comes from the intent, or is rebuilt in
	 * initDate, and is stored again with a new isSave state on back or save.
	 */
	private CheckItemInfo parent;
	private ExpandableListView exp_listview;
	private DBbean<FhysCheckRecord> udbBbean;
	private FhysCheckRecorddb udb;
	private FhysSystemdb sdb;
	private Button mSave;
	private String mDrawingPath = "";
	/**
	 * Value 1 asks initDate to create a fresh parent item and its records; any other value keeps
	 * the parent passed in.
	 */
	private int isNewRecord =0;
	private String checkTypeId;
	private String checkTypeName;
	private String floor_name;
	private String unit_name;
	private String  floor_id;
	private String pid;
	/**
	 * Value 1 selects recheck mode, which works on RecheckFhysCheckRecord rows tied to the parent
	 * instead of the original FhysCheckRecord rows.
	 */
	private int recheck;
	/**
	 * Value 1 disables result checkboxes and the popup's save button and hides the main save
	 * button.
	 */
	private int readOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fhys_item);
		initView();
	}

	private void initView() {
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		sdb = new FhysSystemdb(context);
		udb = new FhysCheckRecorddb(context);
		udbBbean = new DBbean<FhysCheckRecord>(context, FhysCheckRecord.class);
		ibtn_back = (ImageView) findViewById(R.id.btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		exp_listview = (ExpandableListView) findViewById(R.id.exp_listview);
		mSave = (Button) findViewById(R.id.tv_is_save);
		mSave.setOnClickListener(this);
		ibtn_back.setOnClickListener(this);
		optionMap = new HashMap<Integer, List<FhysCheckRecord>>();
		adapter = new OptionAdapter();
		exp_listview.setAdapter(adapter);
		// Returning true consumes group taps, so users cannot collapse groups;
		// notifyDatasetChanged expands them in code instead.
		exp_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
					return true;
			}
		});
		Intent intent = getIntent();
		recheck = intent.getIntExtra("recheck", 0);
		mDrawingPath = intent.getStringExtra("drawingPath");
		isNewRecord = intent.getIntExtra("isNewRecord",0);
		checkTypeId = intent.getStringExtra("checkTypeId"); 
		checkTypeName = intent.getStringExtra("checkTypeName"); 
		floor_name = intent.getStringExtra("floor_name");
		unit_name = intent.getStringExtra("unit_name");
		floor_id = intent.getStringExtra("floor_id");
		pid = intent.getStringExtra("pid");
		readOnly = intent.getIntExtra("readOnly", 0);
		title_name.setText(floor_name+"-"+checkTypeName);
		// In normal mode with isNewRecord == 1 this value is replaced on the background thread by
		// initDate; recheck mode always relies on the value passed here.
		parent = (CheckItemInfo) intent.getSerializableExtra("parent");
		
		
		// Reloads the list whenever UPDATE_RESULT is broadcast, on a new thread because both
		// loaders query the database; recheck mode reloads only the latest batch of recheck rows.
		AppObserverUtils.registerObserver(FhysApplication.UPDATE_RESULT, new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object value) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(recheck != 1){
							setDate();
						}else{
							getRecheckRecord();
						}
						
					}
				}).start();
			}
		});
		// Recheck mode starts its own thread; normal mode must run initDate before setDate on one
		// thread so the new parent and its records exist before they are queried.
		if(recheck == 1){
			NewRecheckFhysRecord();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					initDate();
					setDate();
				}
			}).start();
		}
	}
	
	
	
	/**
	 * Creates and inserts a new parent item only when isNewRecord is 1 and a check type id was
	 * given, then builds its records and tells listeners the item list changed.
	 */
	private void initDate(){
		if(isNewRecord == 1 && !TextUtils.isEmpty(checkTypeId)){
			parent = new CheckItemInfo();
			parent._id = UUID.randomUUID().toString();
			parent.drawing_path = mDrawingPath;
			parent.floor_name = floor_name;
			parent.floor_id = floor_id;
			parent.pid = pid;
			parent.unit_name = unit_name;
			parent.project_id = Constants.PROJECT_ID;
			parent.single_id = Constants.MONOMER_ID;
			parent.time = TimeUtil.getCurDateStr();
			parent.title = checkTypeName;
			parent.upload = 0;
			parent.isSave = 0;
			parent.checkResult = 0;
			parent.checkTypeId = checkTypeId;
			parent.user_id = Constants.USER_ID;
			DBbean<CheckItemInfo> itemInfo = new DBbean<CheckItemInfo>(context, CheckItemInfo.class);
			itemInfo.insert(parent);
			// Must follow the assignment of parent, because every new record keeps a reference to
			// it.
			NewFhysRecord();
			AppObserverUtils.notifyDataChange(FhysApplication.CHECK_ITEM_CHANGE, null, null);
		}
		
	}
	
	/**
	 * Loads the parent's recheck rows ordered by createTime and shows only the leading run that
	 * shares the first row's createTime; with no rows the list is left unchanged.
	 */
	private void getRecheckRecord(){
		List<RecheckFhysCheckRecord> rechecks =  new DBbean<RecheckFhysCheckRecord>(context, RecheckFhysCheckRecord.class).
				select(Selector.from(RecheckFhysCheckRecord.class).where("parentId", "=", parent._id).orderBy("createTime", true));
		List<RecheckFhysCheckRecord> screenList = new ArrayList<RecheckFhysCheckRecord>();
		if(rechecks.size() > 0){
			// Example: createTimes 7, 7, 4 give a screen list of the first two rows; the third
			// differs, so the loop shows those two and returns.
			long createTimePre = rechecks.get(0).getCreateTime();
			for(int i=0;i<rechecks.size();i++){
				if(createTimePre != rechecks.get(i).getCreateTime()){
					setDate(screenList);
					return;
				}
				RecheckFhysCheckRecord checkRecord = rechecks.get(i);
				screenList.add(checkRecord);
				continue;
			}
			setDate(screenList);
		}
	}
	
  //item封装
	private void NewFhysRecord() {
		// Builds one FhysCheckRecord per child check type of checkTypeId, copying its name,
		// limits, deviation text and must-check flag; result starts at 0, meaning not yet checked.
		List<FhysCheckRecord> listUModel= new ArrayList<FhysCheckRecord>(); 
		List<FhysCheckRecord> insertlist= new ArrayList<FhysCheckRecord>(); 
		List <T_Check_Type> Syslist =sdb.getChildCheckType(checkTypeId);
		if(Syslist != null && Syslist.size() >0){
			for (T_Check_Type t_Check_Type : Syslist) {
				FhysCheckRecord checkRecord = new FhysCheckRecord();
				checkRecord.set_id(UUID.randomUUID().toString());
				checkRecord.setAllowable_deviation(t_Check_Type.getContents());
				checkRecord.setIsMustCheck(t_Check_Type.getIsMustCheck());
				checkRecord.setName(t_Check_Type.getName());
				checkRecord.setMax(t_Check_Type.getMaxValue());
				checkRecord.setMin(t_Check_Type.getMinValue());
				// A value type of "A", or none at all, stores 2 in isNumber; any other value type
				// stores 1.
				if(t_Check_Type.getValuetype() != null){
					if(t_Check_Type.getValuetype().equals("A")){
						checkRecord.setisNumber(2);
					}else{
						checkRecord.setisNumber(1);
					}
				}else{
					checkRecord.setisNumber(2);
				}
							
				// currentId links the record back to the check type definition it was built from.
				checkRecord.setCurrentId(t_Check_Type.getID());
				checkRecord.setResult(0);
				checkRecord.setType(t_Check_Type.getType());
				checkRecord.setCheckTypeId(checkTypeId);
				checkRecord.setCheckTypeName(checkTypeName);
				checkRecord.parent = parent;
				listUModel.add(checkRecord);
				}
	       }
		
		// Each record is passed to insert on its own, one call per record.
		if (listUModel != null && listUModel.size() > 0) {
			for (FhysCheckRecord fhysCheckRecord : listUModel) {
			    udbBbean.insert(fhysCheckRecord);
				}
			  }
		}

	/**
	 * Runs on its own thread: shows existing recheck rows for the parent, or on the first recheck
	 * copies every original record of the parent into a new recheck row.
	 */
	private void NewRecheckFhysRecord() {
		 new Thread(new Runnable() {
			 
			@Override
			public void run() {
				List<RecheckFhysCheckRecord> rechecks =  new DBbean<RecheckFhysCheckRecord>(context, RecheckFhysCheckRecord.class).
						select(Selector.from(RecheckFhysCheckRecord.class).where("parentId", "=", parent._id));
				// Rows already present are shown as they are, so a repeated recheck keeps earlier
				// recheck results.
				if(rechecks.size() > 0){
					setDate(rechecks);
				}else{
					List<RecheckFhysCheckRecord> insertlist= new ArrayList<RecheckFhysCheckRecord>(); 
					List<FhysCheckRecord> sysItem = udbBbean.select("parentId", "=", parent._id);
					if(sysItem != null && sysItem.size() >0){
						for (FhysCheckRecord t_Check_Type : sysItem) {
							RecheckFhysCheckRecord checkRecord = new RecheckFhysCheckRecord();
							// Marker points of the original record are loaded, given the new row's
							// id as pid and a fresh _id, and inserted, so the recheck row gets its
							// own set of points.
							List<FhysMarkerPoint> markerPoints = new DBbean<FhysMarkerPoint>(context, FhysMarkerPoint.class).select("pid", "=", t_Check_Type.get_id());
							String _id = UUID.randomUUID().toString();
							if(markerPoints != null && markerPoints.size() >0){
								for (int i = 0; i < markerPoints.size(); i++) {
									FhysMarkerPoint markerPoint =markerPoints.get(i);
									markerPoint.setPid(_id);
									markerPoint.set_id(UUID.randomUUID().toString());
									new DBbean<FhysMarkerPoint>(context, FhysMarkerPoint.class).insert(markerPoint);
								}
							}
							checkRecord.set_id(_id);
							checkRecord.setAllowable_deviation(t_Check_Type.getAllowable_deviation());
							checkRecord.setIsMustCheck(t_Check_Type.getIsMustCheck());
							checkRecord.setName(t_Check_Type.getName());
							checkRecord.setMax(t_Check_Type.getMax());
							checkRecord.setMin(t_Check_Type.getMin());
							checkRecord.setisNumber(t_Check_Type.getisNumber());
							// currentId of the copy holds the original record's _id, keeping the
							// link to the first inspection.
							checkRecord.setCurrentId(t_Check_Type.get_id());
							checkRecord.setResult(t_Check_Type.getResult());
							checkRecord.setType(t_Check_Type.getType());
							checkRecord.setCheckTypeId(t_Check_Type.getCheckTypeId());
							checkRecord.setCheckTypeName(t_Check_Type.getCheckTypeName());
							checkRecord.setVoucher(t_Check_Type.getVoucher());
							checkRecord.setPath(t_Check_Type.getPath());
							checkRecord.parent = t_Check_Type.parent;
							insertlist.add(checkRecord);
							}
					 }
					if (insertlist != null && insertlist.size() > 0) {
						for (RecheckFhysCheckRecord fhysCheckRecord : insertlist) {
						   	new DBbean<RecheckFhysCheckRecord>(context, RecheckFhysCheckRecord.class).insert(fhysCheckRecord);
							}
						  }
					
					// Shown even when empty, in which case no group is added.
					setDate(insertlist);
				}
			}
		}).start();
	}

	/**
	 * Normal-mode loader: reads the parent's records through udb and groups them by type; an empty
	 * parent id leaves the list empty.
	 */
	private void setDate() {
		List<FhysCheckRecord> insertlist= new ArrayList<FhysCheckRecord>(); 
		if(!TextUtils.isEmpty(parent._id)){
			insertlist = udb.getCheckRecords(parent._id); 
		}
			
		List<FhysCheckRecord> list1 = new ArrayList<FhysCheckRecord>();
		List<FhysCheckRecord> list2 = new ArrayList<FhysCheckRecord>();
		List<FhysCheckRecord> list3 = new ArrayList<FhysCheckRecord>();
		if (insertlist != null && insertlist.size() > 0) {
			for (FhysCheckRecord fhysCheckRecord : insertlist) {
				// Types other than 1, 2 and 3 fall into no list and are not shown.
				if (fhysCheckRecord.getType() == 1) {
					list1.add(fhysCheckRecord);
				} else if (fhysCheckRecord.getType() == 2) {
					list2.add(fhysCheckRecord);
				} else if (fhysCheckRecord.getType() == 3) {
					list3.add(fhysCheckRecord);
				}
			}
		}
		// Keys 0, 1 and 2 match types 1, 2 and 3; empty lists get no key, so group count equals
		// the number of non-empty types.
		final Map<Integer, List<FhysCheckRecord>> groups = new HashMap<Integer, List<FhysCheckRecord>>();
		if (list1 != null && list1.size() > 0) {
			groups.put(0, list1);
		}
		if (list2 != null && list2.size() > 0) {
			groups.put(1, list2);
		}
		if (list3 != null && list3.size() > 0) {
			groups.put(2, list3);
		}
		// The map is merged on the UI thread because the adapter reads optionMap while drawing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keys present in groups replace their old lists; keys absent from groups keep
				// whatever list they held before.
				optionMap.putAll(groups);
				notifyDatasetChanged();
			}
		});
	}

	/**
	 * Recheck-mode loader with the same grouping as the normal loader, applied to a list already
	 * read from the database.
	 */
	private void setDate(List<RecheckFhysCheckRecord> insertlist) {
		List<FhysCheckRecord> list1 = new ArrayList<FhysCheckRecord>();
		List<FhysCheckRecord> list2 = new ArrayList<FhysCheckRecord>();
		List<FhysCheckRecord> list3 = new ArrayList<FhysCheckRecord>();
		if (insertlist != null && insertlist.size() > 0) {
			// The loop element type requires RecheckFhysCheckRecord to be a subtype of
			// FhysCheckRecord, which lets both modes share the adapter.
			for (FhysCheckRecord fhysCheckRecord : insertlist) {
				if (fhysCheckRecord.getType() == 1) {
					list1.add(fhysCheckRecord);
				} else if (fhysCheckRecord.getType() == 2) {
					list2.add(fhysCheckRecord);
				} else if (fhysCheckRecord.getType() == 3) {
					list3.add(fhysCheckRecord);
				}
			}
		}
		final Map<Integer, List<FhysCheckRecord>> groups = new HashMap<Integer, List<FhysCheckRecord>>();
		if (list1 != null && list1.size() > 0) {
			groups.put(0, list1);
		}
		if (list2 != null && list2.size() > 0) {
			groups.put(1, list2);
		}
		if (list3 != null && list3.size() > 0) {
			groups.put(2, list3);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				optionMap.putAll(groups);
				notifyDatasetChanged();
			}
		});
	}
	
	

	/**
	 * Redraws the list and expands groups 0 up to the group count minus one; with group clicks
	 * consumed this is the only way groups open.
	 */
	private void notifyDatasetChanged() {
		adapter.notifyDataSetChanged();
		for (int i = 0; i < optionMap.size(); i++) {
			exp_listview.expandGroup(i);
		}
	}

	/**
	 * Sets the whole window's alpha; the type-3 popup uses 0.5 while shown and 1 after dismissal.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0表示完全透明 1.0表示完全不透明
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		if (v == this.ibtn_back) {
			// Leaving a recheck without read-only mode and without saving marks the parent with
			// isSave 2.
			if(recheck == 1 && readOnly != 1){//标识复检并未做保存按钮操作
				parent.isSave = 2;
			}
			DBbean<CheckItemInfo> itemInfo = new DBbean<CheckItemInfo>(context, CheckItemInfo.class);
			// The parent is written on every back press, before the screen closes.
			itemInfo.insert(parent);
			notifyDateChange();
		}else if(v == this.mSave){
			// Saving stores isSave 3 for a recheck and 1 for a normal check, and upload is reset
			// to 0.
			if(recheck == 1){
				parent.isSave = 3;
			}else{
				parent.isSave = 1;
			}
			parent.upload = 0;
			DBbean<CheckItemInfo> itemInfo = new DBbean<CheckItemInfo>(context, CheckItemInfo.class);
			itemInfo.insert(parent);
			notifyDateChange();
		}
	}
	
	/**
	 * Called once parent is written, so the lists that channel 1 reloads read it. Channel 1
	 * is notified from a background thread.
	 */
	private void notifyDateChange() {
		// The screen finishes first; the change broadcast then runs on a separate thread, after
		// the parent row has already been written by the caller.
		this.finish();
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppObserverUtils.notifyDataChange(FhysApplication.CHECK_ITEM_CHANGE, null, null);
			}
		}).start();
	}

	/**
	 * Adapter over optionMap: group positions are converted to map keys with groupKey, so a
	 * missing type leaves no gap in the list.
	 */
	private class OptionAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			int gCount = 0;
			if (optionMap != null && optionMap.size() > 0) {
				gCount = optionMap.size();
			}
			return gCount;
		}

		/**
		 * Walks keys 0 to 2 and counts only those present; example: keys 0 and 2 present, position
		 * 0 gives key 0 and position 1 gives key 2.
		 */
		private int groupKey(int groupPosition) {
			int index = -1;
			for (int key = 0; key < 3; key++) {
				if (optionMap.get(key) != null && ++index == groupPosition) {
					return key;
				}
			}
			// When the position exceeds the present keys, the position itself is used as the key.
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int cCount = 0;
			// The group position is mapped to its map key.
			if (optionMap != null && optionMap.size() > 0 && optionMap.get(groupKey(groupPosition)) != null && optionMap.get(groupKey(groupPosition)).size() > 0) {
				cCount = optionMap.get(groupKey(groupPosition)).size();
			}

			return cCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns the fixed label for key 0, 1 or 2, or an empty string for any other key.
			String group = "";
			int key = groupKey(groupPosition);
			if (key == 0) {
				group = "观感质量检查";
			} else if (key == 1) {
				group = "实测实量项目检查";
			} else if (key == 2) {
				group = "功能项目检查";
			}
			return group;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A blank record is returned when the group has no list, so callers never receive
			// null.
			FhysCheckRecord child = new FhysCheckRecord();
			if (optionMap != null && optionMap.size() > 0 && optionMap.get(groupKey(groupPosition)) != null && optionMap.get(groupKey(groupPosition)).size() > 0) {
				child = optionMap.get(groupKey(groupPosition)).get(childPosition);
			}
			return child;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder gholder;
			if (convertView == null) {
				// Groups and children share one row layout; group rows bind only the name text.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_option_item, parent, false);
				gholder = new ViewHolder();
				gholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(gholder);
			} else {
				gholder = (ViewHolder) convertView.getTag();
			}

			final String name = (String) getGroup(groupPosition);
			gholder.tv_name.setText(name);
			gholder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			gholder.tv_name.setTextColor(getResources().getColor(R.color.black));
			convertView.setBackgroundResource(R.color.fh_check_item_bg);
			return convertView;
		}

		/**  
		 * 显示每一个孩子
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder cholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_option_item, parent, false);
				cholder = new ViewHolder();
				cholder.iv_is_must_check = (ImageView) convertView.findViewById(R.id.iv_is_must_check);
				cholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				cholder.cb_result = (CheckBox) convertView.findViewById(R.id.cb_result);
				cholder.iv_result = (ImageView) convertView.findViewById(R.id.iv_result);
				cholder.itemStandard = (ImageView) convertView.findViewById(R.id.iv_standard);
				convertView.setTag(cholder);
			} else {
				cholder = (ViewHolder) convertView.getTag();
			}
			// Type decides the row controls: type 1 uses a checkbox, types 2 and 3 use a result
			// image.
			final FhysCheckRecord option = (FhysCheckRecord) getChild(groupPosition, childPosition);
			cholder.tv_name.setText(option.getName());
			// For type 1 the must-check marker is hidden for 0, shown for 1, and left visible for
			// any other value.
			if (option.getType() == 1) {
				cholder.itemStandard.setVisibility(View.VISIBLE);
				cholder.iv_is_must_check.setVisibility(View.VISIBLE);
				cholder.cb_result.setVisibility(View.VISIBLE);
				cholder.iv_result.setVisibility(View.GONE);
				if (option.getIsMustCheck() == 0) {
					cholder.iv_is_must_check.setVisibility(View.GONE);
				} else if (option.getIsMustCheck() == 1) {
					cholder.iv_is_must_check.setVisibility(View.VISIBLE);
				}

				// The listener is cleared before setChecked, so a recycled row's old listener does
				// not change another record while the row is rebound.
				cholder.cb_result.setOnCheckedChangeListener(null);
				// Result 2 shows unchecked; 0 and 1 both show checked.
				if (option.getResult() == 2) {
					cholder.cb_result.setChecked(false);
				} else {
					cholder.cb_result.setChecked(true);
				}

			} else if (option.getType() == 2) {
				// Result 2 shows the fail image, 1 the pass image, and 0 hides the image.
				cholder.itemStandard.setVisibility(View.GONE);
				cholder.iv_is_must_check.setVisibility(View.GONE);
				cholder.cb_result.setVisibility(View.GONE);
				cholder.iv_result.setVisibility(View.VISIBLE);
				if (option.getResult() == 2) {
					cholder.iv_result.setImageResource(R.drawable.btn_check_no_on);
				} else if (option.getResult() == 1) {
					cholder.iv_result.setImageResource(R.drawable.btn_check_ok_on);
				} else {
					cholder.iv_result.setVisibility(View.GONE);
				}
			} else if (option.getType() == 3) {
				cholder.itemStandard.setVisibility(View.GONE);
				cholder.iv_is_must_check.setVisibility(View.GONE);
				cholder.cb_result.setVisibility(View.GONE);
				cholder.iv_result.setVisibility(View.VISIBLE);
				if (option.getResult() == 2) {
					cholder.iv_result.setImageResource(R.drawable.btn_check_no_on);
				} else if (option.getResult() == 1) {
					cholder.iv_result.setImageResource(R.drawable.btn_check_ok_on);
				} else {
					cholder.iv_result.setVisibility(View.GONE);
				}
			}
			
			// Runs for every child drawn, so the main save button's state follows readOnly each
			// time the list redraws.
			if(readOnly == 1){
				cholder.cb_result.setEnabled(false);
				mSave.setVisibility(View.GONE);
				mSave.setEnabled(false);
			}else{
				cholder.cb_result.setEnabled(true);
				mSave.setVisibility(View.VISIBLE);
				mSave.setEnabled(true);
			}
			
			// The standard icon only shows a notice toast.
			cholder.itemStandard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtil.showToast(context, "该功能暂未开放，敬请期待！");
				}
				
			});
			
			// Checkbox changes flip the stored result and save the record in the table that
			// matches the mode.
			cholder.cb_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Example: result 0 displays checked; unchecking stores 2, and checking again
					// stores 1.
					if (option.getType() == 1) {
						if (option.getResult() == 2) {
							option.setResult(1);
						} else {
							option.setResult(2);
						}
					}
					// In recheck mode the record is saved without a list refresh; normal mode
					// saves and redraws.
					if(recheck == 1){
						RecheckFhysCheckRecord checkRecord = new RecheckFhysCheckRecord();
						if(option instanceof RecheckFhysCheckRecord){
							checkRecord = (RecheckFhysCheckRecord) option;
						}
						new DBbean<RecheckFhysCheckRecord>(context, RecheckFhysCheckRecord.class).insert(checkRecord);
					}else{
						udbBbean.insert(option);
						notifyDataSetChanged();
					}
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a type-2 row opens FhysCheckActivity with every type-2 record, the
					// tapped record's id, and the mode flags.
					if (option.getType() == 2) {
						Intent intent = new Intent(context, FhysCheckActivity.class);
						intent.putExtra("drawingPath", mDrawingPath);
						intent.putExtra("checkRecords", (Serializable) optionMap.get(1));
						intent.putExtra("clickRecordId", option.get_id());
						intent.putExtra("recheck", recheck);
						intent.putExtra("readOnly", readOnly);
						// opt_type 1 is sent for a record not yet checked (result 0), and 4
						// otherwise.
						if (option.getResult() == 0) {
							intent.putExtra("opt_type", 1);
						} else {
							intent.putExtra("opt_type", 4);
						}
						context.startActivity(intent);
					} else if (option.getType() == 3) {
						// 弹出凭证和图片框
						View popupWindow_view = LayoutInflater.from(CheckItemActivity.this).inflate(R.layout.fhys_input_dialog_voucher, null, false);
						WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						Display display = windowManager.getDefaultDisplay();
						Point outSize = new Point();
						display.getSize(outSize);
						// Width is 4/5 of the screen, computed after integer division: 1080 / 5 =
						// 216, then 216 * 4 = 864 pixels.
						final PopupWindow popupWindow = new PopupWindow(popupWindow_view, outSize.x / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
						popupWindow.setAnimationStyle(R.style.Dialog);
						popupWindow.setOutsideTouchable(true);
						popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						Button cancelBtn = (Button) popupWindow_view.findViewById(R.id.dialog_btn_cancel);
						if (cancelBtn != null) {
							cancelBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							});
						}
						 img_dialog_add_photo = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_add_photo);
						 img_dialog_photos = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_photos);
						RadioGroup radioGroup = (RadioGroup) popupWindow_view.findViewById(R.id.radioGroup1);
						Button saveBtn = (Button) popupWindow_view.findViewById(R.id.dialog_btn_save);
						final EditText voucher = (EditText) popupWindow_view.findViewById(R.id.et_voucher);
						// The photo helper, photo view and photo list are stored in activity
						// fields so onActivityResult can update the popup that is currently open.
						mTakePhotoUtil = new TakePhotoUtilFHYS(CheckItemActivity.this, img_dialog_photos);
						listPhotos = new ArrayList<PhotoFHYS>();
						
						// The record's path holds the photo list as JSON; an empty or null path
						// starts an empty list.
						if(option.getPath() != null && !option.getPath().equals("")){
							Type type = new TypeToken<List<PhotoFHYS>>(){}.getType();
							listPhotos = new Gson().fromJson(option.getPath(), type);
						}
						if(option.getVoucher() != null && !option.getPath().equals("")){
							voucher.setText(option.getVoucher());
						}
						
						// In read-only mode the popup opens but its save button is disabled.
						if(readOnly == 1){
							saveBtn.setEnabled(false);
						}
						
						// A non-empty list shows the photos icon with its count; otherwise the
						// icon is hidden and a new empty list replaces a null one.
						if (listPhotos != null && listPhotos.size() > 0) {
							img_dialog_photos.setVisibility(View.VISIBLE);
							mTakePhotoUtil.setPhotoNumber(img_dialog_photos, listPhotos.size());
						}else{
							listPhotos = new ArrayList<PhotoFHYS>();
							img_dialog_photos.setVisibility(View.GONE);
						}
						
						img_dialog_add_photo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mTakePhotoUtil.takePhoto(getWindow().getDecorView());
							}
						});
						img_dialog_photos.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								mTakePhotoUtil.showPhotos(listPhotos, true, 0);
							}
						});
						// Result 2 preselects radio1; any other result preselects radio0.
						if (option != null && option.getResult() >= 0) {
							if (option.getResult() == 2) {
								((RadioButton) (popupWindow_view.findViewById(R.id.radio1))).setChecked(true);
							} else {
								((RadioButton) (popupWindow_view.findViewById(R.id.radio0))).setChecked(true);
							}
						} else {
							((RadioButton) (popupWindow_view.findViewById(R.id.radio0))).setChecked(true);
						}

						// Radio changes set the result on the in-memory record right away; it is
						// written to the database only by the save button.
						radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								if (checkedId == R.id.radio0) {
									option.setResult(1);
								} else if (checkedId == R.id.radio1) {
									option.setResult(2);
								}
							}
						});

						// Save stores the photo list as JSON in path, sets the voucher text,
						// writes the record to the table that matches the mode, and redraws the
						// list.
						saveBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Gson gson = new Gson();
								String path = gson.toJson(listPhotos);
								option.setPath(path);
								option.setVoucher(voucher.getText().toString());
								if(recheck == 1){
									if(option instanceof RecheckFhysCheckRecord){
										new DBbean<RecheckFhysCheckRecord>(context, RecheckFhysCheckRecord.class).insert((RecheckFhysCheckRecord) option);
									}
								}else{
									udbBbean.insert(option);
								}
								popupWindow.dismiss();
								notifyDataSetChanged();
							}
						});
						
						// The window is dimmed while the popup is open, and the dismiss listener
						// restores full opacity.
						backgroundAlpha(0.5f);
						popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							public void onDismiss() {
								backgroundAlpha(1f);
							}
						});
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Holds row views; group rows fill only tv_name.
		 */
		class ViewHolder {
			ImageView iv_is_must_check;
			TextView tv_name;
			CheckBox cb_result;
			ImageView iv_result;
			ImageView itemStandard;

		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back button: the recheck save state is set, the parent is written and
		// listeners are notified.
		super.onBackPressed();
		if(recheck == 1 && readOnly != 1){//标识复检并未做保存按钮操作
			parent.isSave = 2;
		}
		DBbean<CheckItemInfo> itemInfo = new DBbean<CheckItemInfo>(context, CheckItemInfo.class);
		itemInfo.insert(parent);
		notifyDateChange();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 with result code 200 delivers photos through setNewPhotos; every other
		// result goes to afterPhoto, and both add to listPhotos.
		if(requestCode == 101 && resultCode == 200){
			mTakePhotoUtil.setNewPhotos(data, listPhotos);
		}else{
			mTakePhotoUtil.afterPhoto(requestCode, resultCode, data, listPhotos);
		}
		// The photos icon in the open popup follows whether listPhotos has any entries.
		if (listPhotos != null && listPhotos.size() > 0) {
			img_dialog_photos.setVisibility(View.VISIBLE);
		}else{
			img_dialog_photos.setVisibility(View.GONE);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * These fields are assigned when a type-3 popup opens and are read by onActivityResult.
	 */
	private TakePhotoUtilFHYS mTakePhotoUtil;
	private ImageView img_dialog_add_photo;
	private ImageView img_dialog_photos;
	private List<PhotoFHYS> listPhotos = new ArrayList<PhotoFHYS>();
	


}
