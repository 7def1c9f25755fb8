/*
 * Shows a two-level expandable list of check items, computes a total score for one score-check
 * record, and opens AssementActivity for whichever leaf item the user picks. onCreate reads the
 * project and score-check ids, then init, onResume and a registered reload observer each start
 * GetSafetyItemTask. That task replaces checkItems and totalScore off the UI thread, then rebuilds
 * the adapter on the UI thread and re-expands the last open group. The expand listener and the
 * adapter's row click share mCurrentClickId and mCurrentClickName, which decide which row is
 * highlighted and what is passed to the next screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListItemSelectActivity extends BaseActivity {
	/**
	 * Both are hidden in init; onPostExecute still writes the level and score text into them.
	 */
	private TextView mScoreLevelTv, mTotalScoreTv;

	private Context context;
	private String projectId;
	private ExpandableListView elv_safety_item;
	private SafetyItemAdapter safetyItemAdapter;
	/**
	 * GetSafetyItemTask replaces this list as a whole, and group positions reported by the list
	 * view index into it.
	 */
	private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
	/**
	 * Index of the last expanded group, -1 until a group expands; onPostExecute uses it to reopen
	 * that group after a reload.
	 */
	private int position = -1;
	private AqjcSystemDBOperation sysdb;
	private AqjcUserDBOperation udb;
	private double totalScore;
	/**
	 * May stay empty after onCreate, in which case startNextActivity creates and stores a new
	 * record id on the first selection.
	 */
	private String scoreCheckId ;
	/** 当前点击的条目 id */
	private String mCurrentClickId;
	/**
	 * Passed to AssementActivity as "name" together with the selected id.
	 */
	private String mCurrentClickName;
	/**
	 * Lets the reload observer, which can outlive the activity, skip starting a task after
	 * onDestroy.
	 */
	private boolean mDestroyed;

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	/**
	 * The activity is held only weakly, so the registered observer does not keep a finished
	 * activity from being garbage collected.
	 */
	private static ObserverListener createReloadObserver(final WeakReference<ListItemSelectActivity> ref) {
		return new ObserverListener() {

			@Override
			public void notifyChange(Bundle arg0, Object arg1) {
				ListItemSelectActivity activity = ref.get();
				if (activity != null && !activity.mDestroyed) {
					// GetSafetyItemTask is an inner class, so it has to be created through the
					// activity instance.
					activity.new GetSafetyItemTask().execute();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_assment_aqjc);
		context = this;
		projectId = getIntent().getStringExtra("projectId");
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		
		udb = AqjcUserDBOperation.getInstance();
		// Without an id from the caller, an existing record is looked up by today's date, project
		// and user.
		if(TextUtils.isEmpty(scoreCheckId)) {
			String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
			scoreCheckId = udb.getListScoreCheckID(checkDate, projectId, Constants.USER_ID);
		}
		init();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init(){
		setTitle("安全评价");
		mTotalScoreTv = (TextView) findViewById(R.id.aqjc_tv_total_score);
		mScoreLevelTv = (TextView) findViewById(R.id.aqjc_tv_score_level);
		mTotalScoreTv.setVisibility(View.GONE);
		mScoreLevelTv.setVisibility(View.GONE);
		
		elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
		sysdb = AqjcSystemDBOperation.getInstance(1);
		new GetSafetyItemTask().execute();
	}

	/**
	 * 设置监听
	 */
	private void setListener(){
		elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Remembered so that onPostExecute can expand the same group again after
				// reloading.
				position = groupPosition;
				// 展开时，收起其他分组
				for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
					if (i == groupPosition) {
						continue;
					}
					if (elv_safety_item.isGroupExpanded(i)) {
						elv_safety_item.collapseGroup(i);
					}

				}
				
				B_T_CheckItem checkItem = checkItems.get(groupPosition);
				List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
				// A group without sub-items acts as a leaf, so expanding it opens the assessment
				// screen directly.
				boolean isEmpty = !(subCheckItems != null && subCheckItems.size() > 0);
				if(isEmpty) {
					String id = checkItem.getId();
					String name = checkItem.getItemName();
					mCurrentClickId = id;
					mCurrentClickName = name;
					// Redraws the rows so the highlight moves to the new selection.
					safetyItemAdapter.notifyDataSetChanged();
					startNextActivity(id);
				}
			}
		});
		
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST,
				createReloadObserver(new WeakReference<ListItemSelectActivity>(this)));

	}

	/**
	 * 获取安全问题
	 *
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs after the task started in init, so two loads begin.
		sysdb = AqjcSystemDBOperation.getInstance(1);
		new GetSafetyItemTask().execute();
	}
	
	class GetSafetyItemTask extends AsyncTask<Void,Void,Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}


		@Override
		protected Void doInBackground(Void... params) {
			if(Constants.IS_PERSONAL) {
				checkItems = sysdb.getCheckItems();
			} else {
				checkItems = sysdb.getCheckItems();
			}
			// The score depends on scoreCheckId, which can still be empty at this point.
			totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId, checkItems, 2);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// A fresh adapter is set on each reload, which also resets the list's expansion state.
			safetyItemAdapter = new SafetyItemAdapter(checkItems);
			elv_safety_item.setAdapter(safetyItemAdapter);
			// Only a group with sub-items is re-expanded, because expandGroup fires onGroupExpand
			// and would reopen the next screen for a leaf group. This assumes the reloaded list
			// still has an entry at position.
			if(position >= 0 && checkItems.get(position).getSubCheckItems() != null
					&& checkItems.get(position).getSubCheckItems().size() > 0) {
				elv_safety_item.expandGroup(position);
			}
			if(!TextUtils.isEmpty(scoreCheckId)) {
				// Picks one of three level texts, for example 85 gives the first, 75 the second
				// and 65 the third.
				if(totalScore >= 80) {
					mScoreLevelTv.setText("评定等级：优良");
				} else if (totalScore >= 70) {
					mScoreLevelTv.setText("评定等级：合格");
				} else {
					mScoreLevelTv.setText("评定等级：不合格");
				}

				// new BigDecimal(double) keeps the exact binary value, which is then rounded
				// half-up to two places. For example, 85.125 is exactly representable and becomes
				// 85.13.
				BigDecimal newTotalScore = new BigDecimal(totalScore);
				newTotalScore = newTotalScore.setScale(2, BigDecimal.ROUND_HALF_UP);
				mTotalScoreTv.setText("分数:" + newTotalScore.toString());
			}
		}
	}
	
    private void startNextActivity(String itemId){
	    Intent inIntent=new Intent(ListItemSelectActivity.this, AssementActivity.class);
	    inIntent.putExtra("itemId", itemId);
	    inIntent.putExtra("name", mCurrentClickName);
	    inIntent.putExtra("projectId", projectId);
	 
	    // Creates the record lazily with a random UUID and inserts it before launching, so the
	    // child screen receives an id. The field keeps it, so later selections reuse the same
	    // record.
	    if(TextUtils.isEmpty(scoreCheckId)) {
	    	scoreCheckId = UUID.randomUUID().toString();
			AqjcUserDBOperation.getInstance().insertListScoreCheck(scoreCheckId, projectId);
		}
	    inIntent.putExtra("scoreCheckId", scoreCheckId);
	    startActivity(inIntent);
	}
	
	
	/**
	 * 安全项目Adapter
	 *
	 */
	class SafetyItemAdapter extends BaseExpandableListAdapter {
		/**
		 * At construction this is the same list object that the task assigned to the outer field.
		 */
		private List<B_T_CheckItem> checkItems;

		public SafetyItemAdapter(List<B_T_CheckItem> checkItems) {
			this.checkItems = checkItems;
		}

		public void setData(List<B_T_CheckItem> checkItems) {
			this.checkItems = checkItems;
			notifyDataSetChanged();
		}
		@Override
		public int getGroupCount() {
			return checkItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
		    List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
			// Returns 0 for both null and empty sub-item lists.
			return (subCheckItems != null && subCheckItems.size() > 0)? subCheckItems.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
			return (subCheckItems != null && subCheckItems.size() > 0)? subCheckItems.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, consistent with hasStableIds returning false.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows inflate the same layout as child rows.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.score = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 
			B_T_CheckItem item = checkItems.get(groupPosition);
			holder.text.setText(item.getItemName());
			double smallScore = item.getSmallScore();
			// -1 marks an item without a score, and its score cell is blanked.
			if(smallScore != -1) {
                  // "0.00" always prints two decimals, for example 3.5 becomes "3.50".
                  DecimalFormat df = new DecimalFormat("0.00");
				holder.score.setText(df.format(smallScore));
			} else {
				holder.score.setText("");
			}
			
			List<B_T_CheckItem> subCheckItems = item.getSubCheckItems();
			boolean isEmpty = subCheckItems == null || subCheckItems.size() == 0;
			// Only groups with sub-items get an arrow, and the arrow image depends on whether the
			// group is expanded.
			if(isEmpty){
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else{
				if (isExpanded) {
					Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
				} else {
					Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
				}
			}
			
			// Both branches set the background and text colour, so a recycled row never keeps the
			// highlight of the item it showed before.
			if(TextUtils.equals(item.getId(), mCurrentClickId)){
				convertView.setBackgroundResource(R.color.common_blue);
				holder.text.setTextColor(Color.WHITE);
			}else{
				holder.text.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.score = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Assumes non-null sub-items, which holds because child views are requested only when
			// getChildrenCount is above 0.
			B_T_CheckItem item = checkItems.get(groupPosition).getSubCheckItems().get(childPosition);
			holder.text.setText(item.getItemName());
			// Child rows get smaller text and a 20dp left margin so they appear indented under
			// their group.
			holder.text.setTextSize(14);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
			layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			holder.text.setLayoutParams(layoutParams);

			holder.score.setTextSize(14);
			double smallScore = (item.getSmallScore());
			if(smallScore != -1) {
                  DecimalFormat df = new DecimalFormat("0.00");
				holder.score.setText(df.format(smallScore));
			} else {
				holder.score.setText("");
			}
			final String id = item.getId();
			final String name = item.getItemName();

			if(TextUtils.equals(id, mCurrentClickId)){
				convertView.setBackgroundResource(R.color.common_blue);
				holder.text.setTextColor(Color.WHITE);
			}else{
				holder.text.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
			}
			// A new listener is attached on each bind, capturing this row's id and name.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Follows the same steps as selecting a leaf group in onGroupExpand.
					mCurrentClickId = id;
					mCurrentClickName = name;
					SafetyItemAdapter.this.notifyDataSetChanged();
					startNextActivity(id);
					
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			TextView text;
			TextView score;
		}

	}
}
