/*
 * Lets the user pick a material standard and opens NewCheckActivity for it. findView builds two
 * ViewPager pages: a list of materials used in the last thirty days, read from the user database,
 * and a browse page. On the browse page, initData loads an ExpandableListView of inspection
 * categories off the main thread, and a tap in that tree fills a second list through showMaterial.
 * onCreate must set udb before findView and run findView before setLinstener, because each step
 * uses fields the previous one filled. sDB is only set in initData, so showMaterial and
 * addMaterial depend on initData having run.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobilejzqy.bean.InspectionCategory;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChooseSimpleActivity extends BaseActivity {
	private ExpandableListView elv_type_item;
	private ListView lv_check_item, lv_resent_select;

	private TypeExpandableListAdapter typeExpandableListAdapter;
	/**
	 * Adapter for the browse page's material list, created on the first showMaterial call and
	 * reused afterwards; the recent page uses its own separate instance.
	 */
	private lvxmAdapter adapter;

	private List<InspectionCategory> typeList;
	private List<MaterialStandard> materialStandards, resentMaterials;
	private List<List<InspectionCategory>> childTypeList;
	/**
	 * Stays empty unless the launching intent carries a project_id extra; it is forwarded
	 * unchanged to NewCheckActivity.
	 */
	private String projectId = "";
	private LinearLayout ll_container;
	private ImageView iv_img_add;
	/**
	 * Screen width in pixels, read once in findView and used to offset the browse page's
	 * container.
	 */
	private int mScreenWidth;
	private TextView tv_resent, tv_all;
	private ViewPager viewPager;
	private View moveView1, moveView2;
	private MyScrollView myView;

	private UserDBOperation_JZQY udb;
	private SystemDBOperation sDB;

	/**
	 * Page number and page size passed to the recent-materials query; pager is not changed
	 * anywhere in this class, so only the first page of 100 rows is requested.
	 */
	private int pager = 1;
	private static final int pagerCount = 100;
	/**
	 * date is the cutoff for recent materials and is computed once; categoryId is the id last
	 * passed to showMaterial, and addMaterial uses it to decide whether to reload the visible
	 * list.
	 */
	private String date, categoryId;
	/**
	 * Holds the field of the most recently shown add dialog; the positive button reads it when
	 * pressed.
	 */
	private EditText editTextName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select_jzqy);

		// Must come before findView, which queries recent materials through udb while building the
		// pager pages.
		udb = UserDBOperation_JZQY.getInstance();

		findView();
		setLinstener();
		initData();
	}

	private void findView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		iv_img_add = (ImageView) findViewById(R.id.iv_refresh_pro);
		iv_img_add.setImageResource(R.drawable.add);
		iv_img_add.setVisibility(View.VISIBLE);
		iv_img_add.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_back));
		tv_resent = (TextView) findViewById(R.id.tv_resent);
		tv_all = (TextView) findViewById(R.id.tv_all);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// initPagerViews also fills resentMaterials, so the emptiness check below sees loaded
		// data.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		moveView1 = findViewById(R.id.move_view1);
		moveView2 = findViewById(R.id.move_view2);

		// The tags hold the page index each tab selects, which exchangeTextviewListener reads.
		tv_resent.setTag(0);
		tv_all.setTag(1);
		tv_resent.setOnClickListener(exchangeTextviewListener);
		tv_all.setOnClickListener(exchangeTextviewListener);
		// With no recent materials, the pager opens on the browse page (index 1) instead.
		if (resentMaterials == null || resentMaterials.size() == 0) {
			viewPager.setCurrentItem(1);
		}

		setTitle(getResources().getString(R.string.select_qycailiao));
	}

	private void layoutLeftView() {

		// Shifts the container right by a third of the screen, e.g. 360 px on a 1080 px wide
		// screen; ll_container must already be found, so this runs inside initPagerViews after the
		// lookup.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		layoutParams.leftMargin = mScreenWidth / 3;
		ll_container.setLayoutParams(layoutParams);
	}

	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		View resentSelectView = LayoutInflater.from(this).inflate(R.layout.layout_resent_select, null);
		lv_resent_select = (ListView) resentSelectView.findViewById(R.id.lv_resent_select);
		getLatestMaterials();
		lv_resent_select.setAdapter(new lvxmAdapter(this, resentMaterials));

		View allSelectView = LayoutInflater.from(this).inflate(R.layout.layout_all_select, null);
		elv_type_item = (ExpandableListView) allSelectView.findViewById(R.id.elv_type_item);
		myView = (MyScrollView) allSelectView.findViewById(R.id.myView);
		ll_container = (LinearLayout) allSelectView.findViewById(R.id.ll_container);
		lv_check_item = (ListView) allSelectView.findViewById(R.id.lv_check_item);
		layoutLeftView();
		// Gives myView the container; showMaterial later calls myView.open() before loading a
		// category's materials.
		myView.setView(ll_container, this);

		// The order sets the page indexes: recent is 0 and browse is 1, matching the tab tags and
		// onPageSelected.
		views.add(resentSelectView);
		views.add(allSelectView);
		return views;
	}

	private void getLatestMaterials() {
		// The cutoff is calculated only while date is still empty, so later calls reuse the same
		// day string.
		if (TextUtils.isEmpty(date)) {
			// 获取当前日期的前30天
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -30);
			Date resultDate = calendar.getTime(); // 结果
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatted as yyyy-MM-dd, the form passed to the query below.
			date = sdf.format(resultDate);
			System.out.println(date);
		}
		resentMaterials = udb.getLatestMaterials(pager, pagerCount, date);
	}

	/**
	 * 监听
	 */
	private void setLinstener() {
		elv_type_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps the groups accordion-style: expanding one group collapses every other
				// expanded group.
				for (int i = 0; i < typeExpandableListAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (elv_type_item.isGroupExpanded(i)) {
							elv_type_item.collapseGroup(i);
						}
					}
				}
			}
		});

		elv_type_item.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A group with children toggles open or closed; a childless group acts as a leaf
				// and its own id goes to showMaterial.
				if (typeExpandableListAdapter.getChildrenCount(groupPosition) > 0) {
					if (elv_type_item.isGroupExpanded(groupPosition)) {
						elv_type_item.collapseGroup(groupPosition);
					} else {
						elv_type_item.expandGroup(groupPosition);
					}
				} else {
					showMaterial(typeList.get(groupPosition).get_id());
				}
				// Returning true consumes the click, so ExpandableListView does not toggle the
				// group a second time by itself.
				return true;
			}
		});

		iv_img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
	}

	/**
	 * 添加材料对话框
	 */
	private void showAddDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_add_dialog, null);
		// Kept in a field because the positive button's listener reads the text only when it
		// fires.
		editTextName = (EditText) view.findViewById(R.id.edit_add_name);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimmed, so input of only spaces counts as empty in addMaterial.
				String materialName = editTextName.getText().toString().trim();
				addMaterial(materialName);
			}
		});
		builder.show();
	}

	private void addMaterial(String materilaName) {
		// The result code decides the outcome: 1 shows a same-name message and returns; 2 reloads
		// the category tree through initData and then also reports success; any other value
		// reports success without reloading.
		if (TextUtils.isEmpty(materilaName)) {
			showShortToast("请输入材料名称");
		} else {
			// 保存到数据库
			int result = sDB.insertMaterial(materilaName);
			if (result == 2) {
				// 刷新一级列表数据
				initData();
			} else if (result == 1) {
				showShortToast("存在同名材料，添加失败");
				return;
			}
			showShortToast("添加成功");
			// 刷新二级列表数据
			if ("1".equals(categoryId))
				showMaterial(categoryId);
		}
	}

	/**
	 * 初始化
	 */
	private void initData() {
		Intent intent = getIntent();
		// projectId stays the empty string when the extra is absent.
		if (intent.hasExtra("project_id")) {
			projectId = intent.getStringExtra("project_id");
		}
		sDB = SystemDBOperation.getInstance();

		// The category queries run on a background thread; the progress indicator shown in
		// onPreExecute is closed in onPostExecute on the main thread.
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				showConnectionProgress();
			}

			@Override
			protected Void doInBackground(Void... params) {
				typeList = new ArrayList<InspectionCategory>();
				childTypeList = new ArrayList<List<InspectionCategory>>();
				typeList = sDB.getAllInspectionCategory();
				// The adapter indexes childTypeList by group position, so it needs one entry for
				// each group in typeList.
				childTypeList = sDB.getAllChildInspectionCategory(typeList);
				return null;
			}

			protected void onPostExecute(Void result) {
				// The first run creates and attaches the adapter; later runs, after an insert
				// returned 2, swap the data into the existing adapter.
				if (typeExpandableListAdapter == null) {
					typeExpandableListAdapter = new TypeExpandableListAdapter(ChooseSimpleActivity.this, typeList, childTypeList);
					elv_type_item.setAdapter(typeExpandableListAdapter);
				} else {
					typeExpandableListAdapter.setData(typeList, childTypeList);
				}

				closeConnectionProgress();
			};
		}.execute();
	}

	/**
	 * 2级目录点击显示检测被检
	 */
	private void showMaterial(String id) {
		// Remembered so addMaterial can tell which category is on screen.
		categoryId = id;
		myView.open();
		if (materialStandards == null) {
			materialStandards = new ArrayList<MaterialStandard>();
		} else {
			materialStandards.clear();
		}

		// This query runs on the main thread, unlike the category tree in initData.
		materialStandards = sDB.getAllMaterialStandard(id);
		if (adapter == null) {
			adapter = new lvxmAdapter(ChooseSimpleActivity.this, materialStandards);
			lv_check_item.setAdapter(adapter);
		} else {
			adapter.setData(materialStandards);
		}

	}

	/**
	 * Shows material names and, on tap, opens NewCheckActivity for that material; it serves both
	 * the recent list and the browse list.
	 */
	class lvxmAdapter extends BaseAdapter {
		private Context content;
		private List<MaterialStandard> list;

		public lvxmAdapter(Context content, List<MaterialStandard> list) {
			this.content = content;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the backing list reference and redraws; the caller's list is used directly.
		 */
		public void setData(List<MaterialStandard> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated once and reused through the ViewHolder tag; only the text and the
			// click listener are reset for each position.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(ChooseSimpleActivity.this).inflate(R.layout.layout_type_child_item, null);
				vh.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final MaterialStandard yclEntity = list.get(position);
			// Trimmed before display and before being sent as the materialName extra.
			final String material = yclEntity.getMaterial_name().trim();

			vh.text.setText(material);
			// A new listener is set on every call so a recycled row launches the material it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent init = new Intent(ChooseSimpleActivity.this, NewCheckActivity.class);
					init.putExtra("materialName", material);
					init.putExtra("test_period", yclEntity.getTest_period());
					init.putExtra("project_id", projectId);
					init.putExtra("material_id", yclEntity.get_id());
					startActivity(init);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the row's only TextView; both adapters share it because their layouts use the same
	 * text id.
	 */
	class ViewHolder {
		TextView text;
	}

	/**
	 * 切换字体颜色 监听
	 **/
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 marks the recent tab with blue text and its underline view, page 1 marks the
			// browse tab; any other index changes nothing.
			if (arg0 == 0) {
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				tv_resent.setTextColor(getResources().getColor(R.color.common_blue));
				tv_all.setTextColor(getResources().getColor(R.color.black));
			} else if (arg0 == 1) {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				tv_resent.setTextColor(getResources().getColor(R.color.black));
				tv_all.setTextColor(getResources().getColor(R.color.common_blue));
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in findView is the page index, 0 or 1.
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	public class TypeExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * The selected child, as group index and child index; -1 in either one means nothing is
		 * highlighted.
		 */
		public int selectedparentPosition = -1;
		public int selectedchildrenPosition = -1;
		List<InspectionCategory> groupList;
		List<List<InspectionCategory>> childList;
		private Context context;
		private int groupPosition, childPosition;

		public TypeExpandableListAdapter(Context context, List<InspectionCategory> groupList, List<List<InspectionCategory>> childList) {
			this.context = context;
			this.groupList = groupList;
			this.childList = childList;
		}

		/**
		 * 修改数据
		 * 
		 * @param groupList
		 * @param childList
		 */
		public void setData(List<InspectionCategory> groupList, List<List<InspectionCategory>> childList) {
			// Replaces both lists and calls notifyDataSetInvalidated, which makes the list rebuild
			// its views rather than only refresh them.
			this.groupList = groupList;
			this.childList = childList;
			this.notifyDataSetInvalidated();
		}

		/**
		 * 刷新
		 * 
		 * @param curGroup
		 * @param curChild
		 */
		public void notifyChange(int curGroup, int curChild) {
			groupPosition = curGroup;
			childPosition = curChild;
			notifyDataSetChanged();
		}

		public void setSelectedPosition(int parentPosition, int childrenPosition) {
			selectedparentPosition = parentPosition;
			selectedchildrenPosition = childrenPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Indexes childList by group position, so it must have an entry for every group.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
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
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_type_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(groupList.get(groupPosition).getName());
			// The arrow drawable shows whether the group is open; it is set on every call because
			// the view may be recycled.
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_type_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(childList.get(groupPosition).get(childPosition).getName());
			// Only the child at exactly the selected pair gets the pressed background. For
			// example, with selection (2, 0), child 0 of group 2 is highlighted and child 0 of
			// group 1 stays white. Every other case sets white, so recycled views drop an old
			// highlight.
			if (selectedparentPosition != -1 && selectedchildrenPosition != -1) {
				if (selectedparentPosition == groupPosition && selectedchildrenPosition == childPosition) {
					convertView.setBackgroundResource(R.drawable.item_bg_pressed);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else
				convertView.setBackgroundResource(R.color.white);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this child as selected first, then loads its materials into the
					// right-hand list.
					setSelectedPosition(groupPosition, childPosition);
					showMaterial(childList.get(groupPosition).get(childPosition).get_id());
				}
			});

			return convertView;
		}
	}
}
