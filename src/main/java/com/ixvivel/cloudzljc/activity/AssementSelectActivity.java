/*
 * Shows the check items recorded for one score-check session of a project as a list, with the
 * session's total score and a grade. init takes the session id from the intent, or looks it up by
 * today's date, then picks one of two system databases and starts GetSafetyItemTask. That task
 * loads the items on a worker thread and computes the total, and onPostExecute rebuilds the
 * adapter and the score labels. onResume runs the same task again, so scores refresh when the user
 * comes back from the assessment screen. Tapping an item highlights it and, when allowed, opens
 * AssementActivity with the item, project and session ids.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AssementSelectActivity extends BaseActivity {

	private String scoreCheckId;

	private String projectId;

	private Context context;

	private UserDBHelperZLJC udb;

	private ZljcSystemDBOperation sysdb;

	private ListView elv_safety_item;

	private SafetyItemAdapter safetyItemAdapter;

	private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();

	/**
	 * Id of the last tapped item; getView draws the row with this id highlighted.
	 */
	private String mCurrentCliecked;

	private int position = -1;

	private double totalScore;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_assment_zljc);
		init();
		setListener();
	}

	private void init() {
		setTitle("质量评价");
		tv_total_score.setVisibility(View.VISIBLE);
		tv_score_level.setVisibility(View.VISIBLE);
		context = this;
		udb = UserDBHelperZLJC.getInstance();
		elv_safety_item = (ListView) findViewById(R.id.elv_safety_item_zljc);
		projectId = getIntent().getStringExtra("projectId");
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		// With no session id from the caller, look one up for today's date; the result is checked
		// again in startNextActivity and onPostExecute.
		if (TextUtils.isEmpty(scoreCheckId)) {
			String currentDate = TimeUtil.longToDate2(System
					.currentTimeMillis());
			scoreCheckId = udb.getScoreCheckID(currentDate, projectId);
		}
		udb.getAreaId(projectId);
		// A value of 1 selects the DB383 system database and any other value selects DB592;
		// getCheckItems reads item definitions from it.
		if(DbDistinguish.SCOREChECKDB==1){
			sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
		}else{
			sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
		}
		new GetSafetyItemTask().execute();
	}

	private void setListener() {
		elv_safety_item
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						position = pos;
						B_T_CheckItem checkItem = checkItems.get(pos);
						List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
						boolean hasSubItems;
						// hasSubItems is true only for a non-null, non-empty sub-item list.
						if (subCheckItems != null && subCheckItems.size() > 0) {
							hasSubItems = true;
						} else {
							hasSubItems = false;
						}
						String itemId = checkItem.getId();
						mCurrentCliecked = itemId;
						// Redraw so the newly tapped row is highlighted before any navigation.
						safetyItemAdapter.notifyDataSetChanged();
						// Personal mode always opens the assessment screen; otherwise an item with
						// sub-items is only highlighted and nothing is opened.
						if (Constants.IS_PERSONAL) {
							startNextActivity(itemId);
						} else {
							if (!hasSubItems) {
								startNextActivity(itemId);
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new GetSafetyItemTask().execute();
	}

	private void startNextActivity(final String itemId) {
		Intent intent = new Intent(this, AssementActivity.class);
		intent.putExtra("itemId", itemId);
		intent.putExtra("projectId", projectId);
		// A session is created on first navigation so the assessment screen always gets a
		// non-empty scoreCheckId; it is kept in the field, so later taps reuse it.
		if (TextUtils.isEmpty(scoreCheckId)) {
			scoreCheckId = UUID.randomUUID().toString();
			udb.insertScoreCheck(scoreCheckId, projectId);
		}
		intent.putExtra("scoreCheckId", scoreCheckId);
		startActivity(intent);
	}

	class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Personal mode loads no items and leaves checkItems as it was; the toast goes through
			// runOnUiThread because doInBackground runs off the UI thread.
			if (Constants.IS_PERSONAL) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast("个人版功能暂未开通，敬请期待！");
					}
				});
			} else {
				String itemIDs = udb.getCheckedItemIds(scoreCheckId);
				// An empty id list leaves checkItems unchanged, so the previous list (empty at
				// first) is shown again.
				if (!TextUtils.isEmpty(itemIDs)) {
					checkItems = sysdb.getCheckItems(itemIDs);
				}
			}
			totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId,
					checkItems);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// A fresh adapter is built on every run, so the list follows the checkItems reference
			// the task just assigned.
			safetyItemAdapter = new SafetyItemAdapter(checkItems);
			elv_safety_item.setAdapter(safetyItemAdapter);
			// Grades use the unrounded total: 80 or more is 优良, 70 to below 80 is 合格, lower is
			// 不合格. For example, 79.996 shows as "80.00" but is graded 合格.
			if (!TextUtils.isEmpty(scoreCheckId)) {
				if(totalScore>=80){
					tv_score_level.setText("评定等级：优良");
				}else if(totalScore>=70){
					tv_score_level.setText("评定等级：合格");
				}else{
					tv_score_level.setText("评定等级：不合格");
				}
				DecimalFormat df = new DecimalFormat("0.00");
				tv_total_score.setText("分数:"
						+ df.format(totalScore));
			}
		}
	}

	class SafetyItemAdapter extends BaseAdapter {
		private List<B_T_CheckItem> checkItems;

		public SafetyItemAdapter(List<B_T_CheckItem> checkItems) {
			super();
			this.checkItems = checkItems;
		}

		public void setData(List<B_T_CheckItem> checkItems) {
			this.checkItems = checkItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return checkItems.size();
		}

		@Override
		public Object getItem(int position) {
			return checkItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_safety_child_item_aqjc, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.score = (TextView) convertView
						.findViewById(R.id.tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			B_T_CheckItem checkItem = checkItems.get(position);
			holder.text.setText(checkItem.getItemName());
			double smallScore = checkItem.getSmallScore();
			// -1 marks an item with no score and shows an empty cell; a score of 8.5 shows as
			// "8.50".
			if (smallScore != -1) {
				DecimalFormat df = new DecimalFormat("0.00");
				holder.score.setText(df.format(smallScore));
			} else {
				holder.score.setText("");
			}
			// Rows are recycled, so drawables, colours and background are set again on every bind
			// rather than only when the view is created.
			holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			if (TextUtils.equals(checkItem.getId(), mCurrentCliecked)) {
				convertView.setBackgroundResource(R.color.common_blue);
				holder.text.setTextColor(Color.WHITE);
			} else {
				holder.text.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView text;
			public TextView score;
		}

	}
}
