/*
 * Shows a special check's categories as an expandable tree on the left and, in a sliding right
 * panel, the check items of the chosen leaf category. The full flat category list is loaded once
 * from the database into mTotalList. mShowList holds the visible rows: it starts with the layer-1
 * nodes and grows or shrinks as resetShowList inserts or removes children, which it finds by pid.
 * Tapping a leaf either opens SSCActivity for score-type checks or loads that leaf's items into
 * mContentList and slides the panel open. onResume reloads those items so results changed on the
 * detail screen show up. Both adapters read the shared lists directly, so every list change is
 * followed by notifyDataSetChanged.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SPSortList;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudzljc.view.MyScrollView;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialCheckActivity extends BaseActivity implements View.OnClickListener{

	private ListView lv_projects;
	private ListView lv_checking;
	private UserDBHelperZLJC mDB;
	/**
	 * Rows now visible in the tree, in display order; it holds the same objects as mTotalList, so
	 * remove(Object) on it finds rows taken from mTotalList.
	 */
	private List<Bean_SPSortList> mShowList;
	/**
	 * Every category node of this check and project, flat; parent links go through getPid and
	 * depth through getLayer.
	 */
	private List<Bean_SPSortList> mTotalList;
	private ProjectAdapter mProjectAdapter;
	private MyScrollView myView;
	/**
	 * Check items of the opened leaf; null until one is loaded, which CheckItemAdapter counts as
	 * empty.
	 */
	private List<SpecialCheck> mContentList;
	private CheckItemAdapter mCheckItemAdapter;
	private String mSpecialCheckId;
	private String projectId;
	private String mSpecialCheckName;

	/**
	 * Row of the opened leaf, or -1 after a score-check leaf handed off to SSCActivity, which
	 * stops onResume from reloading items.
	 */
	private int mPosition;
	/**
	 * Id of the leaf whose items are shown; null until a leaf is tapped.
	 */
	private String mContentPid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_check_zljc);
		lv_projects = (ListView) findViewById(R.id.lv_projects);
		lv_checking = (ListView) findViewById(R.id.lv_checking);
		myView = (MyScrollView) findViewById(R.id.right_view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width sets both the panel's slide range and, below, the item list's left
		// offset.
		final int sw = dm.widthPixels;
		myView.setScreenWidth(sw);
		myView.setView(lv_checking);
		
		
		mSpecialCheckId=getIntent().getStringExtra("id");
		mSpecialCheckName=getIntent().getStringExtra("name");
		projectId = getIntent().getStringExtra("projectId");
		mDB = UserDBHelperZLJC.getInstance();
		mTotalList = mDB.getSpecialCheckSortList(mSpecialCheckId,projectId);
		initShowList(null);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_checking.getLayoutParams();
		// The item list starts a third of the screen width in; on a 1080-pixel-wide screen that is
		// 360 pixels.
		params.leftMargin = sw/3;
		lv_checking.setLayoutParams(params);

		myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {
			@Override
			public void onScorlling(float input, boolean isOpen) {
				// Fades the tree as the panel moves: with isOpen true, input 0 gives alpha 1 and
				// input 1 gives 0.4; otherwise input 0 gives 0.4 and input 1 gives 1. For input
				// 0.5 both give 0.7.
				float alpha;
				if(isOpen){
					alpha = 1f-0.6f*input;
				} else {
					alpha = 0.4f+0.6f*input;
				}
				lv_projects.setAlpha(alpha);
			}
		});
		mCheckItemAdapter = new CheckItemAdapter();
		lv_checking.setAdapter(mCheckItemAdapter);
		lv_checking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SpecialCheckActivity.this,SpecialCheckDetialActivity.class);
				// position indexes mContentList directly, since the adapter draws one row per
				// item.
				SpecialCheck check = mContentList.get(position);
				intent.putExtra("content",check.getContent());
				intent.putExtra("score_according_to",check.getScoreAccordingTo());
				intent.putExtra("id",check.getId());
				intent.putExtra("projectId",projectId);
				intent.putExtra("specialCheckId", mSpecialCheckId);
				intent.putExtra("part",check.getPart());
				// A row tap always sends selectFlag 0; only the result button in CheckItemAdapter
				// can send 1.
				intent.putExtra("selectFlag",0);
				startActivity(intent);
			}
		});
		mEditTitle.setText(mSpecialCheckName);

		mProjectAdapter = new ProjectAdapter();
		lv_projects.setAdapter(mProjectAdapter);
		lv_projects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bean_SPSortList data = mShowList.get(position);
				// Nodes with children toggle in place; only leaves open items or another screen.
				if(data.isHasSubDatas()){
					resetShowList(position);
				} else {
					boolean isScoreCheck = mDB.subIsScoreCheck(data.getId(),projectId);
					if(isScoreCheck){
						// -1 makes onResume skip reloading, since no item list was opened for this
						// leaf.
						mPosition = -1;
						Intent intent = new Intent(SpecialCheckActivity.this,SSCActivity.class);
						intent.putExtra("pid", data.getId());
						intent.putExtra("name", data.getDataStr());
						intent.putExtra("projectId",projectId);
						startActivity(intent);
					}else{
						mPosition = position;
						mContentPid = data.getId();
						// Loading replaces the whole list; the adapter reads mContentList on each
						// draw, so notifying it is enough to show the new items.
						mContentList = mDB.getContentCheckList(data.getId(),projectId);
						mCheckItemAdapter.notifyDataSetChanged();
						myView.open();
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Row indexes in mShowList shift when nodes expand or collapse, so the opened leaf is
		// kept by id in mContentPid. Since mPosition starts at 0, the first onResume loads the
		// first row's items.
		if(mPosition>=0&&(mContentPid!=null||mPosition<mShowList.size())){
			mContentList = mDB.getContentCheckList(mContentPid!=null?mContentPid:mShowList.get(mPosition).getId(),projectId);
			mCheckItemAdapter.notifyDataSetChanged();
		}
	}
	
    /*** 
     * 展开或折叠指定位置的节点：已展开则移除其子节点（及其所有下层），未展开则在其后插入子节点 
     */  
    private void resetShowList(int position){  
        Bean_SPSortList showData = mShowList.get(position);  
        // Children come from mTotalList in its order, whether or not they are showing now.
        List<Bean_SPSortList> depDatas = getSubDatas(mShowList.get(position).getId());
        // Read before the loop, because the node's flag is flipped only after all rows change.
        boolean isExpand = showData.isExpand();
		for(int i=0;i<depDatas.size();i++){  
            Bean_SPSortList depData = depDatas.get(i);  
            if(isExpand){//已展开需折叠  
    			if(depData.isHasSubDatas()){//折叠  
    				List<Bean_SPSortList> sDatas = getSubDatas(depData.getId());  
    				for(Bean_SPSortList sData : sDatas){  
    					// Collapsing removes the direct children and all of their descendants, so
    					// a tree opened several levels deep folds in one tap.
    					removeSubDatas(sData.getId());
    					mShowList.remove(sData);  
    				}  
    			}  
    			// remove(Object) drops the first equal row and does nothing if the row is absent.
    			mShowList.remove(depData);  
            } else {//展开需增加  
            	// Children always reappear collapsed, which matches collapse removing every
            	// descendant at once.
            	depData.setExpand(false);
    			// Inserting at position+i+1 keeps children directly under the parent in mTotalList
    			// order: for position 2 and three children they land at rows 3, 4 and 5.
    			mShowList.add(position + i + 1, depData);  
            }  
            
        } 
        // Flips the flag on the tapped node, the same object as showData.
        mShowList.get(position).setExpand(showData.isExpand()?false:true);  
        mProjectAdapter.notifyDataSetChanged(); 
    } 
    /** 
     *  初始化主界面显示的树形列表，只显示第一层 
     */  
    private void initShowList(String id){  
		// Reuses the existing list object when there is one instead of replacing it.
		if (mShowList == null) {
			mShowList = new ArrayList<Bean_SPSortList>();
		} else {
			mShowList.clear();
		}
		//总数据集
		for(Bean_SPSortList data : mTotalList) {
			// Only top-level nodes show at first; deeper ones appear when their parent expands.
			if(data.getLayer()==1){
				mShowList.add(data);
			} 
		}
    }  
    /** 
     *  
     * @param pid 
     * @return 指定id的子数据列表 
     */  
    private List<Bean_SPSortList> getSubDatas(String pid){  
        List<Bean_SPSortList> datas = new ArrayList<Bean_SPSortList>();  
        for(Bean_SPSortList data : mTotalList){  
            // TextUtils.equals treats two nulls as equal, so a null pid returns the nodes whose
            // pid is null.
            if(TextUtils.equals(data.getPid(),pid)){  
                datas.add(data);  
            }  
        }  
        return datas;  
    }

    /**
     * Depth-first: each node's descendants are removed before the node itself, and rows not
     * showing are passed over by remove.
     */
    private void removeSubDatas(String pid){
        for(Bean_SPSortList sData : getSubDatas(pid)){
            removeSubDatas(sData.getId());
            mShowList.remove(sData);
        }
    }
    

	@Override
	public void onClick(View v) {
		// Clicks go straight to BaseActivity's handling.
		super.onClick(v);
	}
	
	/**
	 * Draws mShowList as the tree, indenting each row by its layer.
	 */
	private class ProjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mShowList == null ? 0 : mShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_standard, parent,false);
				holder.tv_data = (TextView) convertView.findViewById(R.id.standard_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_develop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setVisibility(View.INVISIBLE);
			holder.tv_data.setText(mShowList.get(position).getDataStr());
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
	        // Margins are in pixels: layer 1 sits 30 px in, layer 3 sits 90 px in.
	        params.leftMargin = mShowList.get(position).getLayer()*30;
	        holder.icon.setLayoutParams(params);
	        holder.tv_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	        
			// Recycled rows keep the last row's icon and background, so both branches set them.
			if(mShowList.get(position).isHasSubDatas()){
				holder.icon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.selector_scc_item);
			} else {
				convertView.setBackgroundResource(R.drawable.selector_scc_sub_item);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_data;//分部或分项
			ImageView icon;//展开图标
		}
	}
	/**
	 * Draws mContentList, labelling each item by its check result code.
	 */
	private class CheckItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mContentList == null ? 0 : mContentList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mContentList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * setBackground below is an API 16 call, which this annotation keeps lint from flagging.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_special_check_content, parent,false);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.check_result_icon);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_check_content);
				holder.btn_check_result = (TextView) convertView.findViewById(R.id.btn_check_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the button listener below captures this row's item; the listener is
			// replaced on each bind, so a recycled row never acts on an earlier item.
			final SpecialCheck check = mContentList.get(position);
			// Each branch sets icon, label, background and text colour together because rows are
			// recycled; any code other than 0 to 3 shows as unchecked.
			if(check.getCheckResult()==0){//符合
				holder.iv_icon.setVisibility(View.INVISIBLE);
				holder.btn_check_result.setText("符合");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			} else if(check.getCheckResult()==1){//不符合不需整改
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("不符合不需整改");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			} else if(check.getCheckResult()==2) {//不符合需整改未复查
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("不符合需整改");
				holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
				holder.btn_check_result.setTextColor(Color.WHITE);
			}else if(check.getCheckResult()==3){//已复查
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("已复查");
				holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
				holder.btn_check_result.setTextColor(Color.WHITE);
			} else{//未检查
				holder.iv_icon.setVisibility(View.INVISIBLE);
				holder.btn_check_result.setText("未检查");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			}
			holder.tv_content.setText(check.getContent());
			holder.btn_check_result.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecialCheckActivity.this,SpecialCheckDetialActivity.class);
					// The button sends selectFlag 1 only for code 2; codes 0, 1, 3 and all others
					// send 0.
					if(check.getCheckResult()==2){
						intent.putExtra("selectFlag",1);
					}else{
						intent.putExtra("selectFlag",0);
					}
					intent.putExtra("content",check.getContent());
					intent.putExtra("score_according_to",check.getScoreAccordingTo());
					intent.putExtra("id",check.getId());
					intent.putExtra("projectId",projectId);
					intent.putExtra("specialCheckId", mSpecialCheckId);
					intent.putExtra("part",check.getPart());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv_icon;
			TextView tv_content;
			TextView btn_check_result;
		}
	}
}
