/*
 * Shows a two-pane checklist for one special check within a project. The left list is a
 * collapsible tree of categories built from one flat list read from the database. The right list
 * sits inside a sliding scroll view and holds the check items of the leaf category last tapped.
 * Expanding or collapsing a node only inserts rows into or removes rows from mShowList, while
 * child lookups always scan the full mTotalList by parent id. Tapping a leaf either opens a
 * separate scoring screen or loads that leaf's items and slides the right pane open. Tapping an
 * item opens its detail screen, and onResume reloads the items so that results set there show on
 * return.
 */
package com.ixvivel.cloudaqjc.activity;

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

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.SPSortList;
import com.ixvivel.cloudaqjc.bean.SpecialCheck;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class SpecialCheckActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_projects;
	private ListView lv_checking;
	private MyScrollView myView;

	private String mSpecialCheckId; // 检查内容id
	private String projectId;
	private String mSpecialCheckName;

	/**
	 * Every category node for this check and project, stored flat; parent and child links come
	 * only from each node's pid and layer, and the list is not reassigned or edited after
	 * onCreate.
	 */
	private List<SPSortList> mTotalList;
	/**
	 * The rows now visible on the left, in display order: the layer-1 nodes plus the children of
	 * expanded nodes, each child placed directly after its parent.
	 */
	private List<SPSortList> mShowList;
	private ProjectAdapter mProjectAdapter;
	private CheckItemAdapter mCheckItemAdapter;
	/**
	 * Items of the selected leaf; stays null until a leaf is loaded, and the item adapter treats
	 * null as an empty list.
	 */
	private List<SpecialCheck> mContentList;
	private AqjcUserDBOperation mDB;
	private int mPosition; // 点击的位置
	private SPSortList mCheckedData; // the leaf last opened in the right list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_check_aqjc);

		lv_projects = (ListView) findViewById(R.id.lv_projects);
		lv_checking = (ListView) findViewById(R.id.lv_checking);
		myView = (MyScrollView) findViewById(R.id.right_view);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sw = dm.widthPixels;

		myView.setScreenWidth(sw);
		myView.setView(lv_checking);
		mSpecialCheckId = getIntent().getStringExtra("id");
		mSpecialCheckName = getIntent().getStringExtra("name");
		projectId = getIntent().getStringExtra("projectId");
		mDB = AqjcUserDBOperation.getInstance();
		mTotalList = mDB.getSpecialCheckSortList(mSpecialCheckId, projectId);
		initShowList(null);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_checking.getLayoutParams();
		// The right list starts a third of the screen width in, e.g. 360 px on a display 1080 px
		// wide.
		params.leftMargin = sw / 3;
		lv_checking.setLayoutParams(params);

		myView.setOnScorllChangedListener(new MyScrollView.OnScorllChangedListener() {

			@Override
			public void onScorlling(float input, boolean isOpen) {
				// Fades the category list while the pane moves; for input from 0 to 1, opening
				// takes alpha from 1.0 down to 0.4 (input 0.5 gives 0.7), and closing takes it
				// from 0.4 back up to 1.0.
				float alpha;
				if (isOpen) {
					alpha = 1.0f - 0.6f * input;
				} else {
					alpha = 0.4f + 0.6f * input;
				}
				lv_projects.setAlpha(alpha);
			}
		});

		mCheckItemAdapter = new CheckItemAdapter();
		lv_checking.setAdapter(mCheckItemAdapter);
		lv_checking.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
				// The position indexes mContentList directly, because this list's adapter is
				// backed by it.
				SpecialCheck check = mContentList.get(position);
				intent.putExtra("content", check.getContent());
				intent.putExtra("score_according_to", check.getScoreAccordingTo());
				intent.putExtra("id", check.getId());
				intent.putExtra("projectId", projectId);
				intent.putExtra("specialCheckId", mSpecialCheckId);
				intent.putExtra("part", check.getPart());
				startActivity(intent);
			}
		});

		setTitle(mSpecialCheckName);
		mProjectAdapter = new ProjectAdapter();
		lv_projects.setAdapter(mProjectAdapter);
		lv_projects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SPSortList data = mShowList.get(position);
				// Nodes with children only toggle in place; only leaves load items.
				if (data.isHasSubDatas()) {
					// 有子类
					resetShowList(position);
				} else {
					// A leaf flagged for score checking opens its own screen instead of the right
					// pane, and mPosition becomes -1 so that onResume skips the reload when the
					// user returns.
					boolean isScoreCheck = mDB.subIsScoreCheck(data.getId(), projectId);
					if (isScoreCheck) {
						mPosition = -1;
						Intent intent = new Intent(SpecialCheckActivity.this, SSCActivity.class);
						intent.putExtra("pid", data.getId());
						intent.putExtra("name", data.getDataStr());
						intent.putExtra("projectId", projectId);
						startActivity(intent);
					} else {
						// Both the row index and the node are kept; onResume prefers the node,
						// because expanding or collapsing rows above it later shifts the index.
						mPosition = position;
						mCheckedData = data;
						mContentList = mDB.getContentCheckList(data.getId(), projectId);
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

		// mPosition starts at 0, so the first resume loads the first visible row when the list is
		// not empty. Once a leaf was tapped its row is reloaded, wherever it now sits. The range
		// check avoids an out-of-bounds read after rows were collapsed.
		if (mPosition >= 0 && (mCheckedData != null || mPosition < mShowList.size())) {
			mContentList = mDB.getContentCheckList(mCheckedData != null ? mCheckedData.getId() : mShowList.get(mPosition).getId(), projectId);
			mCheckItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles the node at position. Expanding inserts its direct children right after it, all
	 * collapsed and in mTotalList order, so a node at index 2 with three children puts them at 3,
	 * 4 and 5. Collapsing removes those children and, for any child that has its own children,
	 * those grandchildren too; removing a node that is not shown leaves the list unchanged.
	 */
	private void resetShowList(int position) {

		SPSortList list = mShowList.get(position);
		List<SPSortList> subDatas = getSubDatas(mShowList.get(position).getId());
		boolean isExpand = list.isExpand();

		for (int i = 0; i < subDatas.size(); i++) {
			SPSortList data = subDatas.get(i);
			if (isExpand) {
				// 是展开的要删除
				if (data.isHasSubDatas()) {
					// Only one level below each child is looked up here.
					List<SPSortList> depDatas = getSubDatas(data.getId());
					for (SPSortList spl : depDatas) {
						mShowList.remove(spl);
					}
				}
				mShowList.remove(data);
			} else {
				data.setExpand(false);
				mShowList.add(position + i + 1, data);
			}
		}

		// The parent sits before its children, so the inserts and removals above leave its index
		// unchanged; its flag is flipped last because the loop chose its branch from the old
		// value.
		mShowList.get(position).setExpand(!list.isExpand());
		mProjectAdapter.notifyDataSetChanged();
	}

	// 初始时候显示
	private void initShowList(String id) {
		// Rebuilds the visible rows with only the layer-1 nodes, in mTotalList order, and reuses
		// the list object when one already exists.
		if (mShowList == null) {
			mShowList = new ArrayList<SPSortList>();
		} else {
			mShowList.clear();
		}
		for (SPSortList list : mTotalList) {
			if (list.getLayer() == 1) {
				mShowList.add(list);
			}
		}
	}

	/**
	 * Returns the direct children of pid by a linear scan of mTotalList, in stored order, or an
	 * empty list when none match; TextUtils.equals also counts two nulls as equal, so a null pid
	 * matches nodes that have no parent id.
	 */
	private List<SPSortList> getSubDatas(String pid) {
		List<SPSortList> lists = new ArrayList<SPSortList>();
		for (SPSortList list : mTotalList) {
			if (TextUtils.equals(list.getPid(), pid)) {
				lists.add(list);
			}
		}

		return lists;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private class CheckItemAdapter extends BaseAdapter {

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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_special_check_content_aqjc, parent, false);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.check_result_icon);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_check_content);
				holder.btn_check_result = (TextView) convertView.findViewById(R.id.btn_check_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SpecialCheck check = mContentList.get(position);
			// Result codes: 0 conforms, 1 is non-conforming without rectification, 2 is
			// non-conforming with rectification needed, 3 is rechecked, and any other value reads
			// as not checked. The icon shows for 1 to 3, and only 2 and 3 get the button
			// background and white text.
			final int checkResult = check.getCheckResult();
			if(checkResult==0){
				holder.iv_icon.setVisibility(View.INVISIBLE);
				holder.btn_check_result.setText("符合");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			}else if(checkResult==1){
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("不符合不需整改");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			} else if (checkResult==2) {
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("不符合需整改");
				holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
				holder.btn_check_result.setTextColor(Color.WHITE);
			} else if (checkResult==3) {
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.btn_check_result.setText("已复查");
				holder.btn_check_result.setBackgroundResource(R.drawable.selector_login);
				holder.btn_check_result.setTextColor(Color.WHITE);
			}else {
				holder.iv_icon.setVisibility(View.INVISIBLE);
				holder.btn_check_result.setText("未检查");
				holder.btn_check_result.setBackground(null);
				holder.btn_check_result.setTextColor(Color.BLACK);
			}
			
			// The listener is set on every bind because row views are recycled, and an older
			// listener would still hold another row's position and result.
			holder.btn_check_result.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only results 2 and 3 react; they open the same detail screen as a row tap,
					// with flag 1 added.
					if(checkResult==2||checkResult==3){
						Intent intent = new Intent(SpecialCheckActivity.this, SpecialCheckDetialActivity.class);
						SpecialCheck check = mContentList.get(position);
						intent.putExtra("content", check.getContent());
						intent.putExtra("score_according_to", check.getScoreAccordingTo());
						intent.putExtra("id", check.getId());
						intent.putExtra("projectId", projectId);
						intent.putExtra("specialCheckId", mSpecialCheckId);
						intent.putExtra("part", check.getPart());
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
				}
			});

			holder.tv_content.setText(check.getContent());
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_icon;
			TextView tv_content;
			TextView btn_check_result;
		}

	}

	private class ProjectAdapter extends BaseAdapter {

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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SpecialCheckActivity.this).inflate(R.layout.item_standard_aqjc, parent, false);
				holder.tv_data = (TextView) convertView.findViewById(R.id.standard_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_develop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置可见性、
			holder.icon.setVisibility(View.INVISIBLE);
			// 设置名称
			holder.tv_data.setText(mShowList.get(position).getDataStr());

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// Indents the icon 30 px for each layer below the first, so layer 3 gets a 60 px
			// margin; the value is raw pixels, not dp.
			params.leftMargin = (mShowList.get(position).getLayer() - 1) * 30;
			holder.icon.setLayoutParams(params);
			holder.tv_data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			// 存在子类，设置图标和背景
			if (!mShowList.get(position).isHasSubDatas()) {
				// Leaves get the sub-item background and no icon; nodes with children show the
				// icon and get the item background.
				convertView.setBackgroundResource(R.drawable.selector_scc_sub_item);
				holder.icon.setVisibility(View.INVISIBLE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.selector_scc_item);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_data;
			ImageView icon;
		}

	}
}
