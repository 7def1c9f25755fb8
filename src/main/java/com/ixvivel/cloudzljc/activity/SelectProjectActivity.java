/*
 * Lets the user mark engineering projects as checked, reading companies and projects through the
 * udb database helper and writing each change back with updateProjectChecked. onCreate builds the
 * views, then initDatas picks a layout: with no companies it shows the project list alone,
 * otherwise an expandable list of the first company's sub-companies sits beside a project list
 * held by MyScrollView. Clicking a sub-company stores its id in companyId, reloads the shared
 * mProjects list through notifyProjects and opens the scroll view; the filter button and search
 * results reuse that id. UnderUnitAdapter draws mProjects, while the search dialog uses its own
 * adapter over the query results.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.util.TipUtil;
import com.ixvivel.cloudzljc.view.MyScrollView;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 工程项目选择界面
 */
public class SelectProjectActivity extends Activity {

	// 位于该公司下的所有工程
	private List<Bean_Project> mProjects;
	private ImageView title_back;
	private ImageButton ibtn_ok;
	private ExpandableListView elv_son_company;
	private ImageButton ibtn_search;
	/**
	 * Created on the first search tap and kept for reuse; SearchProjectAdapter checks it for null
	 * before dismissing.
	 */
	private Dialog dialog;
	private Button btn_checked;
	/**
	 * Passed as the first argument of getProjectsByCompanyId on every reload; starts false and is
	 * flipped only by btn_checked.
	 */
	private boolean isChecked;

	private UnderUnitAdapter mUnderUnitAdapter;// 该公司下的所有工程数据适配器
	private SonCompanyAdapter mCompanyAdapter;// 该公司下的子公司适配器
	private Context mContext;
	private UserDBHelperZLJC udb;
	/**
	 * Only the first entry is used: its getSon() list becomes the groups, and each group's
	 * getSon() list becomes that group's children.
	 */
	private List<Bean_Company> mCompany;
	private TextView tv_company_name;
	private ListView lv_company;
	private ListView lv_under_unit;
	private FrameLayout frameLayout;
	/**
	 * Set only in initScoreView, so it stays 0 when the user has no companies.
	 */
	private int mScreenWidth;
	/**
	 * Found only in initScoreView, so it is assigned only when at least one company exists, which
	 * is also the only case where the sub-company list is visible.
	 */
	private MyScrollView myView;// 自定义的ScrollView
	private String companyId;// 最后点击的子公司，未点击时为空

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project);
		initView();
		setListener();
	}

	private void initView() {
		mContext = this;
		udb = UserDBHelperZLJC.getInstance();

		title_back = (ImageView) findViewById(R.id.title_back);
		elv_son_company = (ExpandableListView) findViewById(R.id.elv_son_company);
		lv_under_unit = (ListView) findViewById(R.id.lv_under_unit);
		ibtn_ok = (ImageButton) findViewById(R.id.ibtn_ok);
		ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
		btn_checked = (Button) findViewById(R.id.btn_checked);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		lv_company = (ListView) findViewById(R.id.lv_company);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);

		// The adapter is created before initDatas so that notifyProjects(null) in the no-company
		// branch can refresh it; in that branch the same instance also backs lv_company.
		mUnderUnitAdapter = new UnderUnitAdapter();
		lv_under_unit.setAdapter(mUnderUnitAdapter);
		initDatas();
	}

	/**
	 * 初始化各个控件数据
	 */
	private void initDatas() {
		mCompany = udb.getCompanys(Constants.USER_ID);
		if (mCompany.size() == 0) {// 没有子公司时直接显示工程列表
			frameLayout.setVisibility(View.GONE);
			lv_company.setVisibility(View.VISIBLE);
			lv_company.setAdapter(mUnderUnitAdapter);
			// No company has been chosen yet, so projects are loaded with a null company id.
			notifyProjects(null);
			tv_company_name.setVisibility(View.GONE);
		} else {
			// The scroll view and list margin are set up before the sub-company groups are bound.
			initScoreView();
			mCompanyAdapter = new SonCompanyAdapter(mCompany.get(0).getSon());
			elv_son_company.setAdapter(mCompanyAdapter);
			tv_company_name.setText(mCompany.get(0).getName());
		}
	}

	/**
	 * 初始化自定义的ScrollView组件
	 */
	private void initScoreView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The project list is pushed right by a third of the screen width, e.g. 1080 px wide gives
		// a 360 px left margin, leaving room for the company list.
		mScreenWidth = dm.widthPixels;
		myView = (MyScrollView) findViewById(R.id.myView);
		// The width is handed over before setView so MyScrollView has it when it takes the list.
		myView.setScreenWidth(mScreenWidth);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_under_unit.getLayoutParams();
		layoutParams.leftMargin = mScreenWidth / 3;
		lv_under_unit.setLayoutParams(layoutParams);
		myView.setView(lv_under_unit);
	}

	/**
	 * 创建检索对话框
	 */
	private void createSearchDialog() {
		dialog = new Dialog(this, R.style.processDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle);
		ImageButton search = (ImageButton) view.findViewById(R.id.ibtn_search);
		final ListView listView = (ListView) view.findViewById(R.id.lv_result);
		final EditText edittext = (EditText) view.findViewById(R.id.et_search);

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, which shows the prompt
				// toast instead of querying.
				String key = edittext.getText().toString().trim();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(SelectProjectActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				} else {
					KeyboardUtil.closeKeybord(edittext, mContext);
					List<Bean_Project> projects = udb.searchProjects(key);
					if (projects == null || projects.size() <= 0) {
						TipUtil.showShortToast(mContext, "无结果");
					}
					// The adapter is set even when there are no results, so an empty or null
					// result replaces earlier results with an empty list; getCount treats null as
					// zero.
					SearchProjectAdapter adapter = new SearchProjectAdapter(projects);
					listView.setAdapter(adapter);
				}
			}
		});

		dialog.setContentView(view);
		// 调整dialog背景大小
		WindowManager m = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm); // 获取屏幕尺寸
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchored top-left with the full screen height and width, so the dialog covers the whole
		// screen.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.height = dm.heightPixels;// 高度设置为屏幕
		lp.width = dm.widthPixels;// 宽度设置为屏幕
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 显示搜索对话框
	 */
	private void showSearchDialog() {
		// The first tap builds the dialog; later taps reuse it, so the last keyword and results
		// are still shown.
		if (dialog == null) {
			createSearchDialog();
		}
		// Avoids calling show on a dialog that is already on screen.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void setListener() {
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibtn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		elv_son_company.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Follows the same path the adapter uses: first company, then its son at
				// groupPosition, then that son's son at childPosition.
				companyId = mCompany.get(0).getSon().get(groupPosition).getSon().get(childPosition).getId();
				notifyProjects(companyId);
				myView.open();
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
		elv_son_company.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A group with no children acts like a leaf: it selects that sub-company and
				// returns true, so the click is consumed and nothing expands. A group with
				// children returns false, so the list expands or collapses it.
				if (mCompanyAdapter.getChildrenCount(groupPosition) == 0) {
					companyId = mCompany.get(0).getSon().get(groupPosition).getId();
					notifyProjects(companyId);
					myView.open();
					return true;
				}
				return false;
			}
		});
		ibtn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_checked.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This toggles the checked-only filter, swaps the button label, and reloads the
				// projects of the last clicked company with the new filter.
				isChecked = !isChecked;
				if (isChecked) {
					btn_checked.setText("全部");
				} else {
					btn_checked.setText("已检查");
				}
				notifyProjects(companyId);
			}
		});
	}

	/**
	 * Replaces mProjects with a fresh query for the given company and the current isChecked flag,
	 * then redraws the adapter that reads it.
	 */
	private void notifyProjects(String companyId) {
		mProjects = udb.getProjectsByCompanyId(isChecked, companyId);
		if (mUnderUnitAdapter != null) {
			mUnderUnitAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 该公司下的工程列表数据适配器
	 */
	class UnderUnitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list can be drawn before the first load.
			return mProjects == null ? 0 : mProjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mProjects.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project, parent, false);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.checkbox.setVisibility(View.VISIBLE);
			final ViewHolder holder1 = holder;
			// This local shadows the field of the same name; it is the row's stored state at bind
			// time, where 1 means checked.
			final int isChecked = mProjects.get(position).getIsCurrentChecked();
			int projectState = mProjects.get(position).getProjectState();
			if (isChecked == 1) {
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
			// A row is gray when its project state is 2 or it is checked, and white otherwise;
			// both colours are set because row views are recycled.
			if(projectState==2||isChecked==1){
				convertView.setBackgroundColor(Color.LTGRAY);
			}else{
				convertView.setBackgroundColor(Color.WHITE);
			}
			holder.tv_unit_name.setText(mProjects.get(position).getProjectName());
			// A new listener is attached on each bind, capturing this position and the state read
			// above.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.checkbox.setChecked((isChecked == 1 ? false : true));
					// (isChecked + 1) % 2 flips the state: 0 gives 1, and 1 gives 2 % 2 = 0. The
					// in-memory project and the database are both updated, then the list redraws
					// from the new value.
					mProjects.get(position).setIsCurrentChecked((isChecked + 1) % 2);
					udb.updateProjectChecked(mProjects.get(position).getProjectID(), (isChecked + 1) % 2);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			// 单位名称
			TextView tv_unit_name;
			// 复选框
			CheckBox checkbox;
		}
	}

	/**
	 * 该公司下子公司列表数据适配器
	 */
	class SonCompanyAdapter extends BaseExpandableListAdapter {

		/**
		 * The sub-companies of the first company; each one is a group.
		 */
		private List<Bean_Company> companys;

		public SonCompanyAdapter(List<Bean_Company> companys) {
			this.companys = companys;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project, parent, false);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group's child count is the size of that sub-company's own son list.
			return companys.get(groupPosition).getSon().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return companys.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView groupname;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
				groupname = (TextView) convertView.findViewById(R.id.tv_group_name);
				convertView.setTag(groupname);
			} else {
				groupname = (TextView) convertView.getTag();
			}
			// Labels depend only on position, not on the company data: group 0 gets one fixed
			// label and every other group gets the other.
			if (groupPosition == 0) {// 根据group位置显示相应的名称
				groupname.setText("直属工程");
			} else {
				groupname.setText("北京事业部");
			}
			Drawable drawabeRight;
			// The arrow icon is chosen from the expansion state on every bind, since group views
			// are recycled.
			if (isExpanded) {
				drawabeRight = getResources().getDrawable(R.drawable.bottom_arrow_expend);
			} else {
				drawabeRight = getResources().getDrawable(R.drawable.bottom_arrow_default);

			}
			groupname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawabeRight, null);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Shows the search results; tapping one marks it checked and closes the dialog.
	 */
	class SearchProjectAdapter extends BaseAdapter {

		private List<Bean_Project> projects;

		public SearchProjectAdapter(List<Bean_Project> projects) {
			this.projects = projects;
		}

		@Override
		public int getCount() {
			return projects == null ? 0 : projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project, parent, false);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the name is set; the checkbox keeps whatever state the layout gives it.
			holder.tv_unit_name.setText(projects.get(position).getProjectName());
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a project stored as unchecked is written. The main list is then
					// reloaded for the last chosen company; a project that is already checked only
					// closes the dialog.
					if (projects.get(position).getIsCurrentChecked() == 0) {// 若未选中，则选中
						// 更新数据库,选中当前项
						udb.updateProjectChecked(projects.get(position).getProjectID(), 1);
						notifyProjects(companyId);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			// 单位名称
			TextView tv_unit_name;
			// 复选框
			CheckBox checkbox;
		}
	}
}
