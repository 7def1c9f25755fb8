/*
 * Shows one safety-acceptance checklist for a record and saves the inspector's results. Intent
 * extras pick the record, its checklist parent and its state code `marked`, and initView then
 * initData load a group/child tree (`acceptanceItemBeans`) for the expandable list plus a flat
 * item list (`baseSafeAcceptanceItems`) for the grid, from saved JSON or from system defaults.
 * Pass/fail changes arrive through the IS_PASS observer and redraw the list, and each leaf row
 * opens the detail screen. Confirm (sureClick) and leave (returnOperation) serialize the grid to
 * JSON, write it to the user database, move `marked` to a new state, notify FLUSH_AQYS and clear
 * the shared SafeAcceptCacheData.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.SafeAcceptCacheData;
import com.ixvivel.cloudaqjc.view.CustomGridLayout;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the record's state in fields filled once from the Intent, and the original-record or
 * recheck view chosen through the popup decides which stored JSON is shown and how `marked`
 * changes on save.
 */
public class SafeAcceptanceItemActivity extends BaseActivity {
	private ExpandableListView mSafeAcceptanceEl;
	private CustomGridLayout mCustomGridview;
	private SafeAcceptanceAdapter acceptanceAdapter;
	/**
	 * Tree behind the expandable list; each entry is a group whose getSubItem() list gives the
	 * children, and it is rebuilt whenever the record type is switched.
	 */
	private List<SafeAcceptanceItemBean> acceptanceItemBeans;
	/**
	 * Flat items drawn by mCustomGridview; the grid turns them back into a list that is serialized
	 * with JsonParse.toJson on every save.
	 */
	private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems = new ArrayList<>();
	
	/**
	 * From the "select_click" extra; 1 makes initData load the record's stored JSON through
	 * getStorageData instead of the system defaults.
	 */
	private int flag;
	private String mPid;
	private String filePath;
	private String recordId;
	/**
	 * Record state code: 0 and 7 write the original item row, 2, 3 and 5 write the recheck row,
	 * and confirm refuses to save 4 or an unedited 1.
	 */
	private int marked;
	private String part;
	private TextView mTvRecordType;
	PopupWindow pop;
	private List<String> mRecordTypes;
	/**
	 * True while the original record of a record in state 3, 4 or 5 is on screen; confirm then
	 * refuses to save, and leaving only finishes without writing.
	 */
	private boolean isOriginalRecord = false;
	private View mConfirm;
	private Context mContext;
	private LinearLayout ll_other_requirements;
	private TextView tv_other_requirements;
	private AqysSystemDBOperation mSysdb;
	private AqjcUserDBOperation mUdb;

	/**
	 * From the "interFlag" extra; 1 or 2 chooses which extra observer key returnOperation notifies
	 * when called with isrefresh true.
	 */
	private int interFlag = 0;
	
	private int isNewRecord = 0;// 是否新建记录
	
	private int isEdit = 0;// 编辑状态

	/**
	 * initView must run before setListener because the listeners use views and the list that
	 * initView and initData set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_acceptance);
		
		initView();
		setListener();
	}

	private void initView() {
		mRecordTypes = new ArrayList<>();
        mRecordTypes.add("原记录");
        mRecordTypes.add("复    查");
		mSysdb = AqysSystemDBOperation.getInstance();
		mUdb=AqjcUserDBOperation.getInstance();
		mContext=SafeAcceptanceItemActivity.this;
		// Every extra is read once here; the numeric ones default to 0 when the sender leaves them
		// out.
		mPid = getIntent().getStringExtra("pid");
		recordId=getIntent().getStringExtra("_id");
		part=getIntent().getStringExtra("part");
		filePath=getIntent().getStringExtra("file");
		flag=getIntent().getIntExtra("select_click", 0);
		marked=getIntent().getIntExtra("marked", 0);
		String title=getIntent().getStringExtra("content");
		interFlag = getIntent().getIntExtra("interFlag", 0);
		isNewRecord = getIntent().getIntExtra("isNewRecord", 0);
		isEdit = getIntent().getIntExtra("isEdit", 0);
		
		mSafeAcceptanceEl =(ExpandableListView) findViewById(R.id.elv_safe_acceptance_item);
		mCustomGridview=(CustomGridLayout) findViewById(R.id.customGridview);
		mTvRecordType=(TextView) findViewById(R.id.tv_record_type_aqys);
		ll_other_requirements=(LinearLayout) findViewById(R.id.ll_other_requirements);
		mConfirm=findViewById(R.id.btn_confirm);
		
		// A new record has no recheck data, so the original/recheck switch is hidden; otherwise it
		// shows only when a recheck row with content exists.
		if(isNewRecord == 1){
			mTvRecordType.setVisibility(View.GONE);
		}else{
			// Index 1 of the returned array holds the stored JSON content; the same layout is read
			// in getStorageData and the popup handler.
			String[] values=mUdb.getAqysItemRecheck(recordId);
			if(values!=null&&values[1]!=null){
				String content=values[1];
				baseSafeAcceptanceItems = JsonParse.toList(content);
				if(content==null){
					mTvRecordType.setVisibility(View.GONE);
				}else {
					mTvRecordType.setVisibility(View.VISIBLE);
				}
			}
		}
		
		tv_other_requirements=(TextView) findViewById(R.id.tv_other_requirements);
		// mEditTitle is not declared in this class, so it comes from BaseActivity; it shows the
		// "content" extra as the screen title.
		mEditTitle.setText(title);
		
		mCustomGridview=(CustomGridLayout) findViewById(R.id.customGridview);
		initData();
	}

	/**
	 * Fills both item lists, builds the grid and list, then applies the state-specific steps; the
	 * record type label can change visibility several times here.
	 */
	private void initData() {
		acceptanceItemBeans=new ArrayList<>();
		acceptanceAdapter=new SafeAcceptanceAdapter();

		// The other-requirements row starts hidden, and getGroupView keeps it hidden.
		ll_other_requirements.setVisibility(View.GONE);

		// With flag 1 the grid items come from the saved record JSON, otherwise from the checklist
		// defaults under mPid.
		if(flag==1){
			getStorageData();
		}else{
			baseSafeAcceptanceItems = mSysdb.getSubSafeAcceptanceItemChildDetail(mPid);
		}
		// The list tree is always loaded from the system database for mPid, using recordId and
		// marked to fill in results, whatever flag is.
		acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);
		// States 1 and 4 pass false as the grid's last argument, every other state passes true;
		// the popup handler makes the same choice when it redraws.
		if(marked==1||marked==4){
			mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
		}else{
			mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
		}
		mSafeAcceptanceEl.setAdapter(acceptanceAdapter);
	
		// Expands every group up front; the group click listener below keeps them from being
		// collapsed.
		for (int i = 0; i < acceptanceItemBeans.size(); i++) {
			mSafeAcceptanceEl.expandGroup(i);
		}
		
		// Opening a state-2 record outside edit mode at once calls returnOperation(true), which
		// copies the record into the recheck table, sets state 3 and closes this screen.
		if(marked==2 && isEdit!=1){
			isOriginalRecord = false;
			returnOperation(true);
		}

		// State 7 keeps the space of the record-type label but hides it.
		if(marked==7){
			mTvRecordType.setVisibility(View.INVISIBLE);
		}
		
		// In edit mode the record-type switch is shown only when a recheck row with content
		// exists; a null result or null content hides it.
		if (isEdit==1){
			String[] values=mUdb.getAqysItemRecheck(recordId);
			if(values!=null&&values[1]!=null){
				String content=values[1];
				if(content==null){
					mTvRecordType.setVisibility(View.GONE);
				}else {
					mTvRecordType.setVisibility(View.VISIBLE);
				}
			}else {
				mTvRecordType.setVisibility(View.GONE);
			}
		}
	}

	private void addOtherRequirements(int marked) {
	}

	/**
	 * States 3, 4 and 5 read the recheck row and label it as recheck; any other state reads the
	 * original row and labels it as the original record.
	 */
	private void getStorageData() {
		String[] values;
		if(marked==3||marked == 5|| marked == 4){
			values=mUdb.getAqysItemRecheck(recordId);
			mTvRecordType.setText("复    查");
		}else{
			values=mUdb.getAqysItem(recordId);
			mTvRecordType.setText("原记录");
		}
		// values[1] is read without a null check on values, so both DAO getters are expected to
		// return an array here.
		String content=values[1];
		// With no saved JSON both lists fall back to the checklist defaults; with saved JSON only
		// the grid list is replaced.
		if(content==null){
        	baseSafeAcceptanceItems = mSysdb.getSubSafeAcceptanceItemChildDetail(mPid);
        	acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);
		}else{
			baseSafeAcceptanceItems = JsonParse.toList(content);
		}
	}
	
	/**
	 * Registers the IS_PASS observer and the click handlers; onDestroy unregisters the observer by
	 * the same key.
	 */
	private void setListener() {
		// Pass/fail updates come through the app-wide observer under IS_PASS rather than as an
		// activity result, and only the in-memory tree changes here.
		AppObserverUtils.registerObserver(AqjcApplication.IS_PASS, new ObserverListener() {
			@Override
			public void notifyChange(Bundle param1, Object param2) {
				// position has the same shape the row click handlers put into the detail Intent:
				// {group, child}, with child -1 for a leaf group.
				int[] position=param1.getIntArray("position");
				int IsPass=param1.getInt("isPass");
				if(acceptanceItemBeans!=null&&acceptanceItemBeans.size()>0){
					// A child index other than -1 updates that child's pass value, for example {2,
					// 0} sets group 2's first child; -1 updates the group itself.
					if(position[1]!=-1){
						try {
							acceptanceItemBeans.get(position[0]).getSubItem().get(position[1]).setPass(IsPass);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						acceptanceItemBeans.get(position[0]).setPass(IsPass);
					}
				}
				acceptanceAdapter.notifyDataSetChanged();
			}
		});
		
		// Returning true consumes the click, so groups stay expanded as initData left them.
		mSafeAcceptanceEl.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				return true;
			}
		});
		
		mTvRecordType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecordTypePop(v);
			}
		});
		
		// 确定
		mConfirm.setOnClickListener(new View.OnClickListener() {
			// isTrue decides whether the confirm dialog is shown; when it is false the shared
			// cache is cleared right away.
			@Override
			public void onClick(View v) {
				boolean isTrue = true;
				if (isOriginalRecord){
					Toast.makeText(mContext, "原记录不可修改", Toast.LENGTH_SHORT).show();
					isTrue = false;
				}else if (marked == 1 || marked == 4){
					// Inside this branch marked is 1 or 4, so this test passes only for state 1 in
					// edit mode; state 4 is always refused.
					if (isEdit == 1 && marked!=3 && marked != 4 && marked != 5){
						isTrue = true;
					}else {
						isTrue = false;
						Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG).show();
					}
				}
				
				if(isTrue){
					// Confirming runs sureClick, which writes the final result; the other button
					// calls returnOperation(false), which saves a draft in the current state and
					// closes.
					new SimpleDialog(mContext, "提示", "请确认是否完成现场验收，确认后本记录不可编辑"
							, "保存验收数据", "确认", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						
						@Override
						public void onMySure() {
							sureClick();
						}
						
						@Override
						public void onMyCancle() {
							returnOperation(false);
						}
					});
				}
				
				// The cached models and recheck ids are cleared here only when the dialog is not
				// shown; otherwise they are cleared when the screen closes.
				if (!isTrue){
					SafeAcceptCacheData.getInstance().getAcceptCacheModels().clear();
					SafeAcceptCacheData.getInstance().getRecheckIds().clear();
				}
				
			}
		});
		
		// The back icon saves through the same draft path as the dialog's cancel button.
		mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOperation(false);
            }
        });
	}

	/**
	 * Final save: writes the grid JSON to the original or recheck table for the current state,
	 * then maps the pass result to a new state. With marked 2, isEdit 0 and a pass result of 2,
	 * the original rows are copied, a recheck row is inserted and the state becomes 5.
	 */
	private void sureClick() {
		// 确认后，数据库有数据则更新，无则插入；
		// 先获取控件内容组合成JsonArray格式，传给数据库；
		List<BaseSafeAcceptanceItem> acceptanceItems = mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
		// Serializes what the grid holds now, so edits made on this screen are included.
		String jsonStr = JsonParse.toJson(acceptanceItems);
		
		// Pass result of the original record: 1 and 2 choose the pass or fail state below, and 0
		// means nothing was checked, so the screen stays open.
		int isPass = mUdb.recordIsPass(recordId);
		
		if (marked == 2){
			// 未进行复查
			if (isEdit != 1){
				// 把原记录复制一份到复查表中
				List<String[]> values=mUdb.getAqysItemRecodes(recordId);
				// Copies each sub-record of the original into the recheck table with a new random
				// id, skipping any pid that already has a recheck id in the shared cache.
				if(values!=null&&values.size()>0){					
					for (int i = 0; i < values.size(); i++) {
						String[] itemValues=values.get(i);
						String _id=itemValues[0];
						String pid=itemValues[1];
						String data=itemValues[2];
						String is_pass=itemValues[3];
						// A cached recheck id means the detail screen already made a recheck row
						// for this pid, so the pass result is re-read from the recheck table.
						String reid = SafeAcceptCacheData.getInstance().getRecheckIds().get(pid);
						if (reid == null){
							mUdb.insertAqysRecodeRecheck(pid, UUID.randomUUID().toString(), data, Integer.parseInt(is_pass), recordId);
						}else {
							// Because this can run inside the loop, the last cached pid decides
							// isPass for the state update below.
							isPass = mUdb.recordIsPassRecheck(recordId);
						}
					}
				}
				
				// The grid JSON becomes the recheck row; a pass result of 1 then gives state 4 and
				// a result of 2 gives state 5.
				mUdb.insertAqysItemRecheck(mPid, recordId, jsonStr, filePath, part);
				if(isPass == 1){
					mUdb.updateMarked(recordId, 4);
				}else if (isPass == 2){
					mUdb.updateMarked(recordId, 5);
				}
				mUdb.updateAqysRecordState(recordId, 0);
			}else {
				// In edit mode a state-2 record is saved back into the original row, and its state
				// follows the original result: 1 or 2.
				mUdb.updateAqysItem(recordId, jsonStr);
				if(isPass == 1){
					mUdb.updateMarked(recordId, 1);
				}else if (isPass == 2){
					mUdb.updateMarked(recordId, 2);
				}
				mUdb.updateAqysRecordState(recordId, 0);
			}
			
		}else if(marked == 3 || marked == 5){
			// For a record already in recheck the pass result is read from the recheck table, not
			// from the original.
			isPass = mUdb.recordIsPassRecheck(recordId);
			mUdb.updateAqysItemRecheck(recordId, jsonStr);
			if (isPass == 1 ){
				mUdb.updateMarked(recordId, 4);
			}else if (isPass == 2){
				mUdb.updateMarked(recordId, 5);
			}
			mUdb.updateAqysRecordState(recordId, 0);
		}else if (marked == 7){
			// A draft original record (state 7) is finished by updating its row and moving it to
			// state 1 or 2.
			mUdb.updateAqysItem(recordId, jsonStr);
			if(isPass == 1){
				mUdb.updateMarked(recordId, 1);
			}else if (isPass == 2){
				mUdb.updateMarked(recordId, 2);
			}
			mUdb.updateAqysRecordState(recordId, 0);
		}if(marked == 0){
			// A record with no stored data gets a new original row, then state 1 or 2 from the
			// pass result.
			mUdb.insertAqysItem(mPid, recordId, jsonStr, filePath,part);
			if(isPass == 1){
				mUdb.updateMarked(recordId, 1);
			}else if (isPass == 2){
				mUdb.updateMarked(recordId, 2);
			}
			mUdb.updateAqysRecordState(recordId, 0);
		}else if (marked == 1 || marked == 4){
			// Only an original record that passed and is opened in edit mode can be rewritten;
			// this matches the check in the confirm handler.
			if (isEdit == 1 && marked!=3 && marked != 4 && marked != 5){
				mUdb.updateAqysItem(recordId, jsonStr);
				if(isPass == 1){
					mUdb.updateMarked(recordId, 1);
				}else if (isPass == 2){
					mUdb.updateMarked(recordId, 2);
				}
				mUdb.updateAqysRecordState(recordId, 0);
			}else {
				Toast.makeText(mContext, "记录已合格,不可修改", Toast.LENGTH_LONG).show();
			}
		}
		
		//  合格、不合格、复查合格、复查不合格 刷新界面
		if (isPass != 0){
			// Closes the screen and clears the shared cache only when a result was recorded; with
			// a result of 0 the user is told no check was added and stays here.
			AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS, null, null);
			finish();
			SafeAcceptCacheData.getInstance().getAcceptCacheModels().clear();
			SafeAcceptCacheData.getInstance().getRecheckIds().clear();
		}else {
			Toast.makeText(mContext, "未添加检查", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Saves the grid as a draft and closes; isrefresh true also notifies the list screen given by
	 * interFlag. For a new record (state 0) it inserts the row and sets state 7; for state 2 it
	 * builds the recheck copy and sets state 3.
	 */
	private void returnOperation(boolean isrefresh){
		if (isOriginalRecord){
			finish();
		}else {
			// 不是查看状态
			if (isEdit != 1){
				// In edit mode, and for the original record view, nothing is written; the screen
				// only closes.
				List<BaseSafeAcceptanceItem> acceptanceItems = mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
				String jsonStr = JsonParse.toJson(acceptanceItems);
				if(marked==0){
					mUdb.insertAqysItem(mPid, recordId, jsonStr, filePath,part);
					mUdb.updateMarked(recordId, 7);
					mUdb.updateAqysRecordState(recordId, 0);
				}else if(marked == 2){
					// Inserts the recheck row before copying the sub-records, using the same
					// per-pid cache check as sureClick.
					mUdb.insertAqysItemRecheck(mPid, recordId, jsonStr, filePath, part);
					// 把原记录复制一份到复查表中
					List<String[]> values=mUdb.getAqysItemRecodes(recordId);
					if(values!=null&&values.size()>0){					
						for (int i = 0; i < values.size(); i++) {
							String[] itemValues=values.get(i);
							String _id=itemValues[0];
							String pid=itemValues[1];
							String data=itemValues[2];
							String is_pass=itemValues[3];
							String reid = SafeAcceptCacheData.getInstance().getRecheckIds().get(pid);
							if (reid == null){
								mUdb.insertAqysRecodeRecheck(pid, UUID.randomUUID().toString(), data, Integer.parseInt(is_pass), recordId);
							}
						}
					}
					
					mUdb.updateMarked(recordId, 3);
					mUdb.updateAqysRecordState(recordId, 0);
				}else if(marked == 3 || marked == 5){
					// States 3 and 5 both go back to 3 when left without confirming.
					mUdb.updateAqysItemRecheck(recordId, jsonStr);
					mUdb.updateMarked(recordId, 3);
					mUdb.updateAqysRecordState(recordId, 0);
				}else if (marked == 7){
					// A draft stays a draft: its row is updated and the state stays 7.
					mUdb.updateAqysItem(recordId, jsonStr);
					mUdb.updateMarked(recordId, 7);
					mUdb.updateAqysRecordState(recordId, 0);
				}
			
				// 刷新记录列表
				AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS, null, null);
				// Only the automatic call from initData passes true; interFlag 1 and 2 each notify
				// a different observer key, and other values notify nothing more.
				if (isrefresh){
					if (interFlag == 1){
						// 检查项列表
						AppObserverUtils.notifyDataChange(AqjcApplication.ENTER_AQYS, null, null);	
					} else if (interFlag == 2){
						AppObserverUtils.notifyDataChange(AqjcApplication.ENTER_AQYS_TODAYRECHECK, null, null);
					} 
				}
				finish();
			}else {
				finish();
			}
		}
		// Runs on every path, so the shared cache never outlives this screen.
		SafeAcceptCacheData.getInstance().getAcceptCacheModels().clear();
		SafeAcceptCacheData.getInstance().getRecheckIds().clear();
	}
	
	/**
	 * super.onBackPressed() finishes the activity first, and returnOperation then still runs its
	 * database writes before finish is called again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		returnOperation(false);
	}
	
	/**
	 * Adapts acceptanceItemBeans to the expandable list; every count and view reads that field, so
	 * replacing the list needs notifyDataSetChanged.
	 */
	class SafeAcceptanceAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return acceptanceItemBeans.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Children are the group bean's getSubItem() list; showEditDialog adds to it in place.
			return acceptanceItemBeans.get(groupPosition).getSubItem().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return acceptanceItemBeans.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are plain positions, so they are not stable when the tree is replaced.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and convertView is not reused.
			View view=LayoutInflater.from(mContext).inflate(R.layout.activity_safe_acceptance_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_safe_acceptance);
			ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
			textView.setText(acceptanceItemBeans.get(groupPosition).getItemName());
			// A pass value of 1 shows the pass icon, 2 shows the fail icon, and any other value
			// hides the icon.
			if(acceptanceItemBeans.get(groupPosition).getPass()==1){
				iv_result.setVisibility(View.VISIBLE);
				//合格
				iv_result.setImageResource(R.drawable.btn_check_ok_on);
			}else if(acceptanceItemBeans.get(groupPosition).getPass()==2){
				iv_result.setVisibility(View.VISIBLE);
				//不合格
				iv_result.setImageResource(R.drawable.btn_check_no_on);
			}else{
				iv_result.setVisibility(View.GONE);
			}
			// Only a group with isDetails 1 is clickable as a leaf and opens the detail screen at
			// its own position.
			if(acceptanceItemBeans.get(groupPosition).getIsDetails()==1){
				//到底了
				textView.setBackgroundColor(android.R.color.transparent);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SafeAcceptanceItemBean itemContent = acceptanceItemBeans.get(groupPosition);
						mCustomGridview.getSafeAcceptanceItem(baseSafeAcceptanceItems);
						Intent intent=new Intent(getApplicationContext(), SafeAcceptanceItemDetailActivity.class);
						intent.putExtra("pid", itemContent.getID());
						intent.putExtra("gid", itemContent.getPID());
						intent.putExtra("content", itemContent.getItemName());
						// Outside edit mode the original-record view sends marked 1 to the detail
						// screen; otherwise the current state is sent.
						if (isEdit == 1){
							intent.putExtra("marked", marked);
						}else {
							if (!isOriginalRecord) {
								intent.putExtra("marked", marked);
							}else{
								intent.putExtra("marked", 1);
							}
						}
						
						// The recheck flag comes from the label text: exactly the original-record
						// text gives 0, anything else gives 1.
						String typeText = mTvRecordType.getText().toString().trim();
						int isRecheck = 0;
						if(TextUtils.equals("原记录", typeText)){
							isRecheck = 0;
						}else{
							isRecheck = 1;
						}
						
						// Child index -1 marks a group-level result, which the IS_PASS listener
						// reads the same way.
						intent.putExtra("position",new int[] { groupPosition, -1 });
						intent.putExtra("recordId", recordId);
						intent.putExtra("flag", flag);
						intent.putExtra("isEdit", isEdit);
						intent.putExtra("isRecheck", isRecheck);
						startActivity(intent);
					}
				});
			}
			
			if(acceptanceItemBeans.get(groupPosition).getItemName().equals("其他要求")){
				ll_other_requirements.setVisibility(View.GONE);
			}else{
				ll_other_requirements.setVisibility(View.GONE);
			}
			
			// 添加其他要求
			tv_other_requirements.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing happens for the original record view or for states 1 and 4; other
					// states open the dialog that adds an item to this group.
					if(isOriginalRecord || marked == 1 || marked == 4){
						// 原记录合格不可添加
					}else {
						// 其他记录可添加
						showEditDialog(groupPosition);
					}
				}
			});
			
			return view;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// Child rows use the same layout as groups, with no background and with a pass
				// icon.
				View view=LayoutInflater.from(mContext).inflate(R.layout.activity_safe_acceptance_item, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_safe_acceptance);
				textView.setText(acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getItemName());
				textView.setBackgroundColor(android.R.color.transparent);
				ImageView iv_result = (ImageView) view.findViewById(R.id.iv_result);
				if(acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getPass()==1){
					iv_result.setVisibility(View.VISIBLE);
					//合格
					iv_result.setImageResource(R.drawable.btn_check_ok_on);
				}else if(acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition).getPass()==2){
					iv_result.setVisibility(View.VISIBLE);
					//不合格
					iv_result.setImageResource(R.drawable.btn_check_no_on);
				}else{
					iv_result.setVisibility(View.GONE);
				}
				// Every child row is clickable and opens the detail screen, unlike groups, which
				// need isDetails 1.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SafeAcceptanceItemBean itemContent = acceptanceItemBeans.get(groupPosition).getSubItem().get(childPosition);
						Intent intent=new Intent(getApplicationContext(), SafeAcceptanceItemDetailActivity.class);
						intent.putExtra("pid", itemContent.getID());
						intent.putExtra("gid", itemContent.getPID());
						intent.putExtra("content", itemContent.getItemName());
						if (isEdit == 1){
							intent.putExtra("marked", marked);
						}else {
							if (!isOriginalRecord) {
								intent.putExtra("marked", marked);
							}else{
								intent.putExtra("marked", 1);
							}
						}
							
						String typeText = mTvRecordType.getText().toString().trim();
						int isRecheck = 0;
						if(TextUtils.equals("原记录", typeText)){
							isRecheck = 0;
						}else{
							isRecheck = 1;
						}
						
						// Sends the real child index, so an IS_PASS update for it changes that
						// child and not its group.
						intent.putExtra("position",new int[] { groupPosition, childPosition });
						intent.putExtra("recordId", recordId);
						intent.putExtra("flag", flag);
						intent.putExtra("isEdit", isEdit);
						intent.putExtra("isRecheck", isRecheck);
						startActivity(intent);
					}
				});
			return view;
		}

		/**
		 * Returning false keeps the list from handling child selection; the row's own click
		 * listener opens the detail screen.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

    /**
     * 下拉的listview弹出框中的内容填充
     * @param anchorView Popupwindow依附的控件
     */
    private void showRecordTypePop(View anchorView) {
        // Builds the drop-down that switches between the original record and the recheck; it is as
        // wide as the label and one label height per entry.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.select_pop_layout, null);

        ListView lv_select = (ListView)popView.findViewById(R.id.lv_select);
        RecordTypeAdapter sAdapter = new RecordTypeAdapter();
        lv_select.setAdapter(sAdapter);

        // For example, a label 40 px high with two entries gives a popup 80 px high.
        int width = mTvRecordType.getWidth();
        int height = mTvRecordType.getHeight();
        height = height * mRecordTypes.size();

        pop = new PopupWindow(popView);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable()); // 设置popwindow的背景,否则点击popwindow之外的区域不会使popwindow消失
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(anchorView);
    }
	
	/**
	 * Lists the two record-type labels in the popup; a click reloads the data for that type and
	 * dismisses the popup through the shared `pop` field.
	 */
	class RecordTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecordTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecordTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row through its ViewHolder tag, so only the text and click
            // listener are set again.
            if (convertView == null){
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.aqys_layout_spinner_item, parent, false);
                holder.itemText = (TextView) convertView.findViewById(R.id.aqys_itemText);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            String text = mRecordTypes.get(position);
            holder.itemText.setText(text);

            //每项的点击设置
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry 0 shows the original record; while the record is in state 3, 4 or 5
                    // this view turns read-only through isOriginalRecord.
                    if (position == 0){
                    	// 点击原记录
                    	if(marked==3 || marked == 4|| marked == 5){
                    		// 当前是复查状态不可修改
                    		isOriginalRecord = true;
                    	}else{
							isOriginalRecord = false;
						}
                    	// The grid list is replaced before the content check, so when the original
                    	// row is missing the grid data can change while the list is not redrawn.
                    	String[] values=mUdb.getAqysItem(recordId);
    					if(values!=null&&values[1]!=null){
    						String content=values[1];
    						baseSafeAcceptanceItems = JsonParse.toList(content);
    						
    						if(content==null){
    							Toast.makeText(mContext, "未进行检查,无法查看", Toast.LENGTH_LONG).show();
							}else {
								// The tree is reloaded with state 1 rather than the current state,
								// and old grid views are removed before the new ones are added.
								acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, 1);
		                        acceptanceAdapter.notifyDataSetChanged();
		                        
		                        // Removing the old grid views first keeps the grid from showing
		                        // both record types together.
		                        mCustomGridview.removeAllViewsInLayout();
								if(isOriginalRecord){
			    					mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
			    				}else{
			    					mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
			    				}
							}
    					}else{
    						Toast.makeText(mContext, "未进行检查,无法查看", Toast.LENGTH_LONG).show();
    					}
                    	mTvRecordType.setText("原记录");
                    }else if (position == 1){
                    	// 点击复查
                    	isOriginalRecord = false;
                    	// Entry 1 shows the recheck; it always clears isOriginalRecord, so saving
                    	// is allowed again.
                    	String[] values=mUdb.getAqysItemRecheck(recordId);
    					if(values!=null&&values[1]!=null){
    						String content=values[1];
    						baseSafeAcceptanceItems = JsonParse.toList(content);
    						if(content==null){
    							Toast.makeText(mContext, "没有复查记录,无法查看", Toast.LENGTH_LONG).show();
							}else {
								// Reloads with the current state; the grid is built with false as
								// its last argument only for state 4.
								acceptanceItemBeans = mSysdb.getSubSafeAcceptanceItemChild(mPid, true, recordId, marked);
		                        acceptanceAdapter.notifyDataSetChanged();
		                        
		                        mCustomGridview.removeAllViewsInLayout();
		                        if(marked != 4){
		                        	mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, true);
		                        }else{
		                        	 mCustomGridview.addView(baseSafeAcceptanceItems, mContext, 2, false);
		                        }
							}
                            
                            mTvRecordType.setText("复    查");
    					}else{
    						Toast.makeText(mContext, "没有复查记录,无法查看", Toast.LENGTH_LONG).show();
    					}
                    	
                    }
                    // The popup closes after any entry is clicked, even when nothing could be
                    // loaded.
                    pop.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder{
            TextView itemText;
        }
    }
	
	// 显示编辑dialog
	private void showEditDialog(final int position){
		// Builds the dialog that adds a named requirement as a new child of the group at
		// `position`.
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_other_requirements_dialog, null);
		
		final EditText et_requirements_name = (EditText) view.findViewById(R.id.et_requirements_name);
		TextView tv_confirm_aqys = (TextView) view.findViewById(R.id.tv_confirm) ;
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(view);
		final Dialog editDialog = builder.create();
		
		// 取消
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		
		// 确定
		tv_confirm_aqys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The new child gets a random id and its parent id is the group's id, so it sits
				// under that group in the tree.
				SafeAcceptanceItemBean acceptanceItemBean = new SafeAcceptanceItemBean();
				acceptanceItemBean.setID(UUID.randomUUID().toString());
				acceptanceItemBean.setPID(acceptanceItemBeans.get(position).getID());
				acceptanceItemBean.setItemName(et_requirements_name.getText().toString());
				
				acceptanceItemBeans.get(position).getSubItem().add(acceptanceItemBean);
				acceptanceAdapter.notifyDataSetChanged();
				
				// The new item is stored as JSON against this record, apart from the grid JSON
				// that the save paths write.
				mUdb.insertAqysOtherRequirements(recordId, JsonParse.toJson(acceptanceItemBean));
				editDialog.dismiss();
			}
		});
		
		// Touching outside does not close the dialog; only the two buttons do.
		editDialog.setCanceledOnTouchOutside(false);
		editDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the IS_PASS observer added in setListener, so later updates do not reach
		// this finished screen.
		AppObserverUtils.unRegisterObserver(AqjcApplication.IS_PASS);
	}
}
