/*
 * Shows the projects of the logged-in user's company and lets the user mark them as checked. For
 * user type 3 the projects of the user's own company fill lv_company directly. For user type 4 the
 * subsidiaries of the first head company fill an expandable list, and picking a unit loads its
 * projects into lv_under_unit and slides that list open through MyScrollView. Both lists share one
 * UnderUnitAdapter that reads the mProjects field, which notifyProjects refills from
 * AqjcUserDBOperation using companyId and the isChecked filter. A search dialog looks projects up
 * by name, and tapping an unchecked result marks it checked and reloads the list.
 */
package com.ixvivel.cloudaqjc.activity;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.util.List;

/**
 * 选择工程界面
 */
public class SelectProjectActivity extends BaseActivity {

	/**
	 * Set in initView and used by every adapter here to inflate its rows.
	 */
	private Context mContext;
	/**返回按钮**/
	private ImageView title_back;
	/**扩展listview**/
	private ExpandableListView elv_son_company;
	/**下级单位ListView**/
	private ListView lv_under_unit;
	/**确定按钮**/
	private ImageButton ibtn_ok;
	/**查询**/
	private ImageButton ibtn_search;
	/**右上角已检查按钮**/
	private Button btn_checked;
	/**公司名称**/
	private TextView tv_company_name;
	/**单位列表**/
	private ListView lv_company;

	/**
	 * Singleton database helper; every query and every checked-state update in this screen goes
	 * through it.
	 */
	private AqjcUserDBOperation udb;
	/**
	 * Shared by UnderUnitAdapter and replaced as a whole by notifyProjects; it stays null until
	 * the first load, and the adapter shows zero rows while it is null.
	 */
	private List<Project> mProjects;
	private UnderUnitAdapter mUnderUnitAdapter;
	
	/**
	 * Head-company list for user type 4, of which only index 0 is used; both click listeners walk
	 * its son tree by position, so the tree must match what SonCompanyAdapter was built from.
	 */
	private List<Company> mCompany;
	private SonCompanyAdapter mCompanyAdapter;
	/**滑动分隔**/
	private MyScrollView myView;
	/**
	 * Display width in pixels, filled only by initScoreView.
	 */
	private int mScreenWidth;
	/**单位列表布局**/
	private FrameLayout frameLayout;
	/**状态标示**/
	private boolean isChecked;
	/**
	 * Id of the unit whose projects are shown; the checked toggle and the search dialog reuse it
	 * to reload the list.
	 */
	private String companyId;

	/**
	 * Built lazily on the first search tap and then reused, so its keyword and results survive
	 * between openings.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_project_aqjc);
		// initView must run before setListener, because the listeners are attached to views that
		// initView looks up.
		initView();
		setListener();
	}

	private void initView() {
		mContext = this;
		udb = AqjcUserDBOperation.getInstance();

		title_back = (ImageView) findViewById(R.id.title_back);
		elv_son_company = (ExpandableListView) findViewById(R.id.elv_son_company);
		lv_under_unit = (ListView) findViewById(R.id.lv_under_unit);
		ibtn_ok = (ImageButton) findViewById(R.id.ibtn_ok);
		ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
		btn_checked = (Button) findViewById(R.id.btn_checked);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		lv_company = (ListView) findViewById(R.id.lv_company);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);

		// Created before initDatas runs, because the type 3 branch sets this same adapter on
		// lv_company and notifyProjects only notifies a non-null adapter.
		mUnderUnitAdapter = new UnderUnitAdapter();
		lv_under_unit.setAdapter(mUnderUnitAdapter);

		initDatas();
	}
	/***
	 * 根据用户类型初始化ListView
	 */
	private void initDatas() {
		//公司
		if (Constants.USER_TYPE == 3) {
			//根据登录用户ID查询单位实体
			Company mCompany = udb.getCompany(Constants.USER_ID);
			// The local mCompany hides the field, so the field stays null for this user type.
			if(mCompany!=null){
				tv_company_name.setText(mCompany.getName());
				// Hides the layout holding the expandable list and shows the plain project list
				// instead, so this user type never uses the sliding two-pane layout.
				frameLayout.setVisibility(View.GONE);
				lv_company.setVisibility(View.VISIBLE);
				lv_company.setAdapter(mUnderUnitAdapter);

				// The id is kept in the companyId field so the checked toggle requeries the same company.
				companyId = mCompany.getId();
				// Loads at once with the isChecked flag, which is still false here.
				notifyProjects(companyId);
			}
			
		}
		//总公司
		else if (Constants.USER_TYPE == 4) {
			// Assigns the field, which the group and child click listeners index later.
			mCompany = udb.getCompanys(Constants.USER_ID);
			//初始化滑动控件
			initScoreView();
			
			// On a null or empty list no adapter is set and companyId stays null, so the checked
			// toggle would query with a null id.
			if (mCompany != null&&mCompany.size() > 0) {
				// Groups are the head company's sons, and the children of each group are that
				// son's own sons.
				mCompanyAdapter = new SonCompanyAdapter(mCompany
						.get(0).getSon());
				elv_son_company.setAdapter(mCompanyAdapter);
				
				tv_company_name.setText(mCompany.get(0).getName());
				// Nothing is loaded yet, but a tap on the checked toggle before any unit is picked
				// queries the head company's projects.
				companyId = mCompany.get(0).getId();
			}
			

		}

	}
	/***
	 * 初始化滑动控件
	 * 包含：计算宽度；设置移动的view；
	 */
	private void initScoreView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;


		myView = (MyScrollView) findViewById(R.id.myView);
		myView.setScreenWidth(mScreenWidth);
		// The cast requires the list's parent to be a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv_under_unit
				.getLayoutParams();
		// Offsets the project list by a third of the screen, for example 360 pixels on a
		// 1080-pixel-wide display.
		layoutParams.leftMargin = mScreenWidth / 3;
		lv_under_unit.setLayoutParams(layoutParams);

		// Gives the list to MyScrollView, whose open() the unit click listeners call after loading
		// projects.
		myView.setView(lv_under_unit);

	}

	/**
	 * 创建搜索dialog
	 */
	private void createSearchDialog() {
		dialog = new Dialog(this, R.style.processDialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_search_aqjc, null);
		Button cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		ImageButton search = (ImageButton) contentView.findViewById(R.id.ibtn_search);
		final ListView listView = (ListView) contentView.findViewById(R.id.lv_result);
		final EditText edittext = (EditText) contentView.findViewById(R.id.et_search);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String projectName = edittext.getText().toString().trim();
				// An empty or whitespace-only keyword only shows a toast and runs no query.
				if(TextUtils.isEmpty(projectName)){
					Toast.makeText(SelectProjectActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				}else{
					// Queries by keyword alone, ignoring companyId and the checked filter; each
					// search replaces the result adapter.
					List<Project> projects=udb.searchProjects(projectName);
					SearchProjectAdapter adapter=new SearchProjectAdapter(projects);
					listView.setAdapter(adapter);
				}
			}
		});
		dialog.setContentView(contentView);
		WindowManager m = this.getWindowManager();
		DisplayMetrics d = new DisplayMetrics();
		int width;
		int height;
		m.getDefaultDisplay().getMetrics(d);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchored at the top-left and sized below to the full display width and height, the
		// dialog covers the whole screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		height=d.heightPixels;
		width=d.widthPixels;
		lp.height=height;
		lp.width = width; // 设置窗体宽度
		dialogWindow.setAttributes(lp);
	}

	private void showSearchDialog() {
		// The dialog is built only on the first call.
		if (dialog == null) {
			createSearchDialog();
		}
		// The isShowing check keeps a repeated tap from calling show again.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void setListener() {
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//搜索
		ibtn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});

		// 二级单位 点击二级单位查看三级单位
		elv_son_company.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				//初始化工程列表
				companyId = mCompany.get(0).getSon().get(groupPosition).getSon().get(childPosition).getId();
				notifyProjects(companyId);
				
				myView.open();
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
		elv_son_company
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// 判断是否是一级单位；一级单位需要继续展开，二级单位模拟点击
						if (mCompanyAdapter
								.getChildrenCount(groupPosition) == 0) {
							
							// A group with no children is treated as a leaf unit and loads its own
							// projects.
							companyId = mCompany.get(0).getSon().get(groupPosition).getId();
							notifyProjects(companyId);
							
							
							myView.open();
							// Returning true consumes the tap so the childless group does not
							// toggle expansion; groups with children return false, so the list
							// expands or collapses them.
							return true;
						} 
						return false;
					}
				});

		// 确定
		ibtn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查询已检查
		btn_checked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Flips the project filter and relabels the button before reloading.
				isChecked = !isChecked;
				if (isChecked) {
					btn_checked.setText("全部");
				} else {
					btn_checked.setText("已检查");
				}
				// Reuses the unit last picked, or the user's own company until one is
				// clicked.
				notifyProjects(companyId);
			}
		});

	}
	/***
	 * 根据是否检查和公司ID查询工程列表
	 * @param companyId
	 */
	private void notifyProjects(String companyId){
		// The adapter reads the field directly, so notifying it is enough to show the new list.
		mProjects = udb.getProjectsByCompanyId(isChecked, companyId);
		if (mUnderUnitAdapter != null) {
			mUnderUnitAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 下级单位adapter
	 * 
	 * 
	 */
	class UnderUnitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflated views keep their ViewHolder in the tag, so recycled rows skip findViewById.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_project_aqjc, parent,
						false);
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.checkbox.setVisibility(View.VISIBLE);
			// This local has the same name as the activity's filter flag but holds this project's
			// state, with 1 meaning checked; the click listener below captures the value it had
			// when the row was bound.
			final int isChecked = mProjects.get(position)
					.getCurrentChecked();
			int projectState = mProjects.get(position).getProjectState();
			if (isChecked == 1) {
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
			// Both branches set a colour because rows are recycled, so a grey row must turn white
			// again when bound to another project.
			if (projectState == 2 || isChecked == 1) {
				convertView.setBackgroundColor(Color.LTGRAY);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			holder.tv_unit_name.setText(mProjects.get(position)
					.getProjectName());

			// Each bind attaches a new listener, replacing the one from the row's previous
			// project.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.checkbox.setChecked(isChecked == 0);
					// (isChecked + 1) % 2 flips 0 to 1 and 1 to 0; the value is written to memory
					// and the database, and the rows are then rebound without reloading the list.
					mProjects.get(position).setCurrentChecked(
							(isChecked + 1) % 2);
					udb.updateProjectChecked(mProjects
							.get(position).getId(),
							(isChecked + 1) % 2);
					UnderUnitAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_unit_name;
			CheckBox checkbox;
		}

	}

	/**
	 * Group and child ids are all 0 and getGroup and getChild return null, so the click listeners
	 * find units through mCompany rather than through this adapter.
	 */
	class SonCompanyAdapter extends BaseExpandableListAdapter {

		private List<Company> companys;

		public SonCompanyAdapter(List<Company> companys) {
			this.companys = companys;
		}

		@Override
		public int getGroupCount() {
			return companys.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null son list gives zero children, which the group click listener treats as a leaf
			// unit.
			return companys.get(groupPosition).getSon() == null ? 0
					: companys.get(groupPosition).getSon().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView groupname;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_group_aqjc, parent, false);
				groupname = (TextView) convertView
						.findViewById(R.id.tv_group_name);
				convertView.setTag(groupname);
			} else {
				groupname = (TextView) convertView.getTag();
			}
			groupname.setText(companys.get(groupPosition).getName());

			Drawable drawabeRight;
			// The arrow icon follows the group's expansion state and is set on every bind, so
			// recycled group views show the right icon.
			if (isExpanded) {
				drawabeRight = getResources().getDrawable(
						R.drawable.bottom_arrow_expend);

			} else {
				drawabeRight = getResources().getDrawable(
						R.drawable.bottom_arrow_default);
			}
			groupname.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawabeRight, null);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return convertView == null ? LayoutInflater.from(mContext)
					.inflate(R.layout.item_select_project_aqjc, parent, false)
					: convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must stay selectable for the child click listener to receive taps.
			return true;
		}

	}
	
	/**
	 * Holds the results of a single search; a new instance is built for each query.
	 */
	class SearchProjectAdapter extends BaseAdapter{
		private List<Project> projects;
		public SearchProjectAdapter(List<Project> projects){
			this.projects=projects;
		}
		
		@Override
		public int getCount() {
			return projects==null?0:projects.size();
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_project_aqjc, parent,
						false);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(projects.get(position).getProjectName());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only unchecked results are written as checked; an already checked result
					// just closes the dialog.
					if(projects.get(position).getCurrentChecked()==0){
						udb.updateProjectChecked(projects.get(position).getId(), 1);
						// 刷新左侧工程列表
						notifyProjects(companyId);
					}
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tv_unit_name;
			CheckBox checkbox;
		}
		
	}

}
