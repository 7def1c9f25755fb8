/*
 * Shows four pages in a ViewPager: the local project list, score assessments grouped into season
 * and month sets, special checks grouped by project, and acceptance records. Each tab carries its
 * page index as a tag, and the page-change listener moves the underline and highlight. Data is
 * read from AqjcUserDBOperation inside AsyncTasks, and the adapters are updated on the main
 * thread. Observers registered through AppObserverUtils let other screens switch pages, reload
 * data or open the add-project dialog; onDestroy unregisters the same keys. Queries use the global
 * Constants.PROJECT_ID and USER_ID, which row clicks also set.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckListActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SelectProjectActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.adapter.SafetyAssementAdapter;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

public class MyProjectFragment extends BaseFragment {

	private Context context;
	private ListView lv_nc_project;
	private AqjcUserDBOperation udb;
	private ProjectAdatper normalCheckAdpater;
	private ImageView iv_add_or_select_pro, iv_refresh_pro;
	private TextView tv_special_check, tv_score_check, tv_normal_check, tv_safety_acceptance, error_tip;
	private ViewPager viewPager;
	private View moveView1, moveView2, moveView3,moveView4;
	private View mNoDataViewNormal, mNoDataViewSpecial,mNoDataViewSafetyAssessment,mNoDataViewListCheck;
	private TextView mTvNoDataNormal, mTvNoDataSpecial,mTvNoDataSafetyAssessment,mTvNoDataListCheck;
	private ScoreCheckItemAdapter mScoreAdapter;
	private ListScoreCheckAdapter mListScoreAdapter;
	private ExpandableListView elv_score_check_pro;
	private ExpandableListView elv_special_check_pro;
	private View view;
	private List<SpecialCheckList> mSpecialCheckLists;
	/**
	 * Check date passed to SafetyItemSelectActivity. It is computed once in onActivityCreated, so
	 * it keeps the day the fragment was created.
	 */
	private String current_date = "";
	private SafetyAssementAdapter safyAssementAdpater;
	private SpecialCheckAdapter mSpecialCheckAdapter;
	private LinearLayout rl_project_bar;
	private NewProjectUtils newProject;
	PullToRefreshExpandableListView assessmentPullView;
	PullToRefreshExpandableListView  safetypullView;
	/**
	 * Groups shown by the score page. The adapter is built on this list, and getMonthHisttoryData
	 * refills it or replaces it.
	 */
	private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();
	/**
	 * Acceptance records shown by the fourth page. getListCheckRecordData reassigns it, and
	 * setDatas passes the new list to the adapter.
	 */
	List<ScoreCheckItem> mListScoreCheckAllList= new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The inflated root is kept in a field because initView looks up all its widgets from it
		// later.
		view = inflater.inflate(R.layout.fragment_my_project_aqjc, container,
				false);
		newProject=new NewProjectUtils(getActivity());
		return view;
	}


	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and udb must be set before initView, because the page builders inflate with
		// context and the load tasks query udb.
		context = getActivity();
		udb = AqjcUserDBOperation.getInstance();
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		initView();
		setListener();
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initView(){
		LinearLayout title_container = (LinearLayout) view
				.findViewById(R.id.rl_project_bar);
		// The top padding equals the status bar height, so the title bar starts below it.
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0,
				0);
		view.findViewById(R.id.rl_project_bar).setVisibility(View.VISIBLE);
		iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
		iv_refresh_pro = (ImageView) view.findViewById(R.id.iv_refresh_pro);
		
		tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
		tv_safety_acceptance = (TextView) view.findViewById(R.id.tv_safety_acceptance);
		tv_score_check = (TextView) view.findViewById(R.id.tv_score_check);
		tv_special_check = (TextView) view.findViewById(R.id.tv_special_check);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		moveView1 = view.findViewById(R.id.move_view1);
		moveView2 = view.findViewById(R.id.move_view2);
		moveView3 = view.findViewById(R.id.move_view3);
		moveView4=view.findViewById(R.id.move_view4);
		// These tags are the page indices that exchangeTextviewListener passes to setCurrentItem.
		// Tag 4 is past the last index, 3, and ViewPager clamps it to the last page.
		tv_normal_check.setTag(0);
		tv_score_check.setTag(1);
		tv_special_check.setTag(2);
		tv_safety_acceptance.setTag(4);
		tv_normal_check.setOnClickListener(exchangeTextviewListener);
		tv_safety_acceptance.setOnClickListener(exchangeTextviewListener);
		tv_score_check.setOnClickListener(exchangeTextviewListener);
		tv_special_check.setOnClickListener(exchangeTextviewListener);
		// Flag 0 makes this first project load show the progress dialog.
		new GetProjectTask(0).execute();
		//切换到专项检查页并展开当前工程
		AppObserverUtils.registerObserver(AqjcApplication.TO_SPECIAL, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle bundle, Object obj) {

				// Page 2 is the special-check page. The lists are reloaded and then the first
				// group whose project id equals Constants.PROJECT_ID is expanded. For example,
				// with groups [A, B] and PROJECT_ID B, group 1 is expanded.
				viewPager.setCurrentItem(2);
				String work_id = Constants.PROJECT_ID;
				initSpecialCheckData();
				if (mSpecialCheckLists != null) {
					for (int i = 0; i < mSpecialCheckLists.size(); i++) {
						if (TextUtils.equals(mSpecialCheckLists.get(i).getProjectId(),
								work_id)) {
							if (elv_special_check_pro != null) {
								elv_special_check_pro.expandGroup(i);
							}
							break;
						}
					}
				}
			}
		});
		AppObserverUtils.registerObserver(AqjcApplication.TO_SAFE_ACCEPTANCE, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {

                viewPager.setCurrentItem(3);

            }
        });
		AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle bundle, Object obj) {

				// Page 1 is the score page. The load task reads Constants.PROJECT_ID itself when
				// it runs.
				viewPager.setCurrentItem(1);
				String work_id = Constants.PROJECT_ID;
				initScoreData(work_id);
			}
		});

		AppObserverUtils.registerObserver(AqjcApplication.ADD_PROJECT, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				newProject.showAddProdialog(null, null);
			}
		});
		AppObserverUtils.registerObserver(AqjcApplication.UPDATE_PROJECT, new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				// Sent by the refresh handler after a successful sync, and possibly by other
				// screens, so the pages reload from the database.
				updateProject();
			}
		});
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				new getListCheckRecordData().execute();
			}
		});
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				new getListCheckRecordData().execute();
			}
		});

	}

	/**
	 * 更新工程
	 */
	private void updateProject(){
		// Special lists are reloaded on the main thread, while the project list reloads silently
		// through GetProjectTask(1), with no progress dialog.
		initSpecialCheckData();
		new GetProjectTask(1).execute();
		// User type 2 hides the add/select button. This method never sets the button back to
		// visible.
		if (Constants.USER_TYPE == 2) {
			iv_add_or_select_pro.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment, so edits made on other screens show up here.
		updateProject();
	}

	/**
	 * 设置监听
	 */
	private void setListener(){
		iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Personal users create projects locally through the add dialog. Other users pick
				// from a project list in SelectProjectActivity.
				if (Constants.IS_PERSONAL) {
					newProject.showAddProdialog(null, null);
				} else {
					Intent intent = new Intent(context, SelectProjectActivity.class);
					startActivity(intent);
				}
			}
		});
		iv_refresh_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Syncing needs a logged-in user id. Otherwise only the toast appears.
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					showConnectionProgress();
					GetProjectUtilAQJC GetProjectUtil = new GetProjectUtilAQJC(Constants.USER_ID, getActivity());
					GetProjectUtil.synProjects(new RequestListener() {
						
						@Override
						public void onSuccess(String jsonObject, String tag) {
							closeConnectionProgress();
							// The network callback does no UI work itself. It posts message code
							// 273 for success or 274 for failure to mHandler.
							mHandler.sendEmptyMessage(273);
						}
						
						@Override
						public void onFailed(VolleyError error) {
							closeConnectionProgress();
							mHandler.sendEmptyMessage(274);
						}

					});
				} else {
					showShortToast("您还未登录");
				}
			}
		});
	}
	
	private List<View> initPagerViews() {
		// The order in which views are added sets the page indices 0 to 3. The tab tags and the
		// setCurrentItem calls in the observers depend on that order.
		List<View> list = new ArrayList<View>();

		View view1 = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc, null);
		lv_nc_project = (ListView) view1.findViewById(R.id.lv_normal_check_project2);
		error_tip = (TextView) view1.findViewById(R.id.error_tip_normal);
		// This page reuses the shared layout but hides its pull-to-refresh list and shows the
		// plain ListView.
		view1.findViewById(R.id.pelv_normal_check_project).setVisibility(View.GONE);
		lv_nc_project.setVisibility(View.VISIBLE);
		mNoDataViewNormal = view1.findViewById(R.id.no_data_view);
		mTvNoDataNormal = (TextView) view1.findViewById(R.id.no_data_tv);
		mTvNoDataNormal.setText(getActivity().getResources().getString(R.string.no_data_gclb));
		list.add(view1);

		View view2 = getSafetyAssessment();
		list.add(view2);

		View view3 = getSpecialCheckView();
		list.add(view3);

		View view4 = getSafetyAcceptanceView();
		list.add(view4);

		return list;
	}

	protected void showCompanyDialog() {

	}

	//得到考评数据
	private View getSafetyAssessment() {
		View view2 = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc,null);
		assessmentPullView = (PullToRefreshExpandableListView) view2.findViewById(R.id.pelv_normal_check_project);
		// Only pull-down refresh is enabled, and each pull reloads the assessment groups from the
		// database.
		assessmentPullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		assessmentPullView.setVisibility(View.VISIBLE);
		elv_score_check_pro = assessmentPullView.getRefreshableView();
		mNoDataViewSafetyAssessment = view2.findViewById(R.id.no_data_view);
		mTvNoDataSafetyAssessment = (TextView) view2.findViewById(R.id.no_data_tv);
		mTvNoDataSafetyAssessment.setText(getActivity().getResources().getString(R.string.no_data_zljc));
		// The adapter wraps mSafeCheckDataList directly, so clearing that list empties what the
		// adapter holds.
		mScoreAdapter=new ScoreCheckItemAdapter(mSafeCheckDataList,context);
		elv_score_check_pro.setAdapter(mScoreAdapter);
		initScoreData(null);
		assessmentPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				assessmentPullView.setRefreshing(true);
				initScoreData(null);
			}
		});
		return view2;
	}

	private void initScoreData(String projectId){
		// The shown groups are cleared at once; getMonthHisttoryData clears the list again before it
		// adds its groups, so overlapping loads do not repeat the season and month groups.
		mSafeCheckDataList.clear();
		new getMonthHisttoryData().execute();
	}
	//专项检查
	private View getSpecialCheckView() {
		View view3 = LayoutInflater.from(context).inflate(R.layout.layout_special_check_aqjc,null);
		elv_special_check_pro = (ExpandableListView) view3.findViewById(R.id.elv_special);
		mNoDataViewSpecial = view3.findViewById(R.id.no_data_view);
		mTvNoDataSpecial = (TextView) view3.findViewById(R.id.no_data_tv);
		// Phone numbers in the no-data text become tappable links.
		mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		mTvNoDataSpecial.setText(getResources().getText(R.string.no_data_zxjc_personal));
		initSpecialCheckData();
		// Lets other screens ask this page to reload its special-check lists.
		AppObserverUtils.registerObserver(AqjcApplication.UPDATE_SPECIAL_CHECK, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                initSpecialCheckData();
            }
        });
		return view3;
	}
	//专项验收
	private View getSafetyAcceptanceView(){
		View view3 = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc,null);
		safetypullView = (PullToRefreshExpandableListView) view3.findViewById(R.id.pelv_normal_check_project);
		// The pull list is hidden here, so this page shows the plain ListView, which has no pull
		// gesture.
		safetypullView.setVisibility(View.GONE);
		ListView lv_normal_check_project2=(ListView)view3.findViewById(R.id.lv_normal_check_project2);
		lv_normal_check_project2.setVisibility(View.VISIBLE);
		mNoDataViewListCheck = view3.findViewById(R.id.no_data_view);
		mTvNoDataListCheck = (TextView) view3.findViewById(R.id.no_data_tv);
		mTvNoDataListCheck.setText(getActivity().getResources().getString(R.string.no_data_zljc));
		mListScoreAdapter=new ListScoreCheckAdapter(mListScoreCheckAllList,context);
		lv_normal_check_project2.setAdapter(mListScoreAdapter);
		// The first load of acceptance records starts as soon as the page is built.
		new getListCheckRecordData().execute();
		safetypullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				safetypullView.setRefreshing(true);
				new getListCheckRecordData().execute();
			}
		});
		return view3;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 273 comes from a successful sync and broadcasts UPDATE_PROJECT, which leads to
			// updateProject reloading from the database. 274 only shows a failure toast.
			if (msg.what == 273) {//刷新成功
				AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_PROJECT, null, null);
				showShortToast("刷新成功");
			} else if (msg.what == 274) {//刷新失败
				showShortToast("刷新失败");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Each key unregistered here matches one registered in initView or getSpecialCheckView.
        AppObserverUtils.unRegisterObserver(AqjcApplication.UPDATE_SPECIAL_CHECK);
        AppObserverUtils.unRegisterObserver(AqjcApplication.TO_SPECIAL);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_SAFE_ACCEPTANCE);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_AQPJ);
		AppObserverUtils.unRegisterObserver(AqjcApplication.ADD_PROJECT);
		AppObserverUtils.unRegisterObserver(AqjcApplication.UPDATE_PROJECT);
		AppObserverUtils.unRegisterObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST);
	}

	private void initSpecialCheckData() {
		// Non-personal users see special checks from the database for the current USER_ID. A new
		// adapter is built on each call, so the expandable list shows the freshly read lists.
		if (!Constants.IS_PERSONAL) {
			mNoDataViewSpecial.setVisibility(View.GONE);
			mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
			mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),mSpecialCheckLists);
			elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
			elv_special_check_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The tapped group's project becomes the global current project before
					// SpecialCheckActivity opens with the item id, item name and project id.
					Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition).getProjectId();
					Intent intent = new Intent();
					intent.setClass(getActivity(), SpecialCheckActivity.class);
					SpecialCheckList.SpecialCheckItem specialCheckItem = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
					intent.putExtra("id",specialCheckItem.getId());
					intent.putExtra("name",specialCheckItem.getName());
					intent.putExtra("projectId",mSpecialCheckLists.get(groupPosition).getProjectId());
					startActivity(intent);
					// Returning false leaves the click unconsumed, so the list's default
					// child-click handling still runs.
					return false;
				}
			});
        }
		else {
			// In personal mode, lists loaded earlier are emptied and the adapter is refreshed. If
			// nothing was ever loaded, the no-data view is shown instead.
			if (mSpecialCheckLists != null) {
				mSpecialCheckLists.clear();
				if (elv_special_check_pro != null) {
					mSpecialCheckAdapter.notifyDataSetChanged();
				}
			}else{
				mNoDataViewSpecial.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads every project from the database off the main thread. Flag 0 wraps the load in the
	 * progress dialog, and any other flag runs silently.
	 */
	class GetProjectTask extends AsyncTask<Void, Void, Void> {

		private int flag = 0;
		private List<Project> loadedProjects;

		public GetProjectTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			if(flag == 0)
				showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The result goes into a task field first and is only published to projects in
			// onPostExecute, so the adapter sees the change on the main thread.
			loadedProjects = udb.getProjects();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(flag == 0)
				closeConnectionProgress();
			projects = loadedProjects;
			// The adapter is created on the first result and attached to the list. Later results
			// only notify it, because it reads the projects field directly.
			if(normalCheckAdpater == null){
				normalCheckAdpater = new ProjectAdatper();
				lv_nc_project.setAdapter(normalCheckAdpater);
			}else{
				normalCheckAdpater.notifyDataSetChanged();
			}
			// The no-data view shows when the list is null or empty.
			if (projects != null && projects.size() > 0) {
				mNoDataViewNormal.setVisibility(View.GONE);
			} else {
				mNoDataViewNormal.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in initView is used as the page index.
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		//切换时改变选中样式
		@Override
		public void onPageSelected(int position) {
			// Each position shows its own underline view, hides the other three, and turns its tab
			// blue while the others stay dark.
			if (position == 0) {
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.INVISIBLE);

				tv_normal_check.setTextColor(getResources().getColor(
						R.color.common_blue));
				tv_score_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_safety_acceptance.setTextColor(getResources().getColor(
						R.color.text_black));

			} else if (position == 1) {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.INVISIBLE);
				tv_normal_check.setTextColor(getResources().getColor(
						R.color.black));
				tv_score_check.setTextColor(getResources().getColor(
						R.color.common_blue));
				tv_special_check.setTextColor(getResources().getColor(
						R.color.black));
				tv_safety_acceptance.setTextColor(getResources().getColor(
						R.color.text_black));
			} else if (position == 2) {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.VISIBLE);
				moveView4.setVisibility(View.INVISIBLE);
				tv_safety_acceptance.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_normal_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_score_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(
						R.color.common_blue));
				// On the special-check page, user type 1 also calls showCompanyDialog.
				if (Constants.USER_TYPE == 1)
					showCompanyDialog();
			} else {
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.VISIBLE);
				tv_safety_acceptance.setTextColor(getResources().getColor(
						R.color.common_blue));
				tv_normal_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_score_check.setTextColor(getResources().getColor(
						R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(
						R.color.text_black));
			}
		}
	};
	
	/**
	 * Backs the project list with the fragment's projects field, which is read on every call.
	 * Changes must therefore be followed by notifyDataSetChanged.
	 */
	class ProjectAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
			// Recycled rows reuse their ViewHolder. The listeners are set again on every bind so
			// that they point at the row's current project.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_project_list_aqjc, parent, false);
				holder = new ViewHolder();
				holder.itemStartNomalCheckTv = (TextView) convertView
						.findViewById(R.id.tv_start_check);
				holder.tv_project_name = (TextView) convertView
						.findViewById(R.id.tv_project_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Project project = projects.get(position);
			holder.tv_project_name.setText(project.getProjectName());
			holder.itemStartNomalCheckTv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, SafetyItemSelectActivity.class);
							intent.putExtra("projectName",
									project.getProjectName());
							intent.putExtra("checkDate", current_date);
							// Setting the global project id here decides which project the next
							// screen uses, since later screens read Constants.PROJECT_ID.
							Constants.PROJECT_ID = project.getId();
							startActivity(intent);
						}
					});
			project.getStructureType();
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CheckListActivity.class);
					intent.putExtra("project_id", project.getId());
					intent.putExtra("project_name", project.getProjectName());
					Constants.PROJECT_ID = project.getId();
					startActivity(intent);
				}
			});
			// A long press returns true so the ordinary click does not fire as well, then opens
			// the edit and delete menu for this row position.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showEditDialog(position);
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView itemStartNomalCheckTv, tv_project_name;
		}
	}
	
	private void showEditDialog(final int position){
		MyPopBottom pop = new MyPopBottom(getActivity(), "取消", new String[]{"修改","删除"},true);
		pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

			@Override
			public void myListItemClick(int position1, String itemContent) {
				// Item 0 is edit, which opens the dialog only when isUploadProject returns true
				// for the project. Otherwise a toast says network projects cannot be modified.
				// Item 1 is delete.
				if(position1 == 0){
					String projectId = projects.get(position).getId();

					if(udb.isUploadProject(projectId)){
						newProject.showAddProdialog(projects.get(position).getId(),null);
					}else{
						showShortToast("网络工程，不可以修改");
					}
				} else if(position1 == 1){
					SimpleDialog dialog=new SimpleDialog(context,"提示","将删除该工程下的所有信息数据，您确认删除吗？","取消","确定",false);
					dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						@Override
						public void onMySure() {
							// After confirmation the project is removed from the database and from
							// the shown list, the empty view is updated, other observers hear
							// CHANGE_PROJECT, and the score groups reload.
							udb.deleteProject(projects.get(position).getId());
							projects.remove(position);
							normalCheckAdpater.notifyDataSetChanged();
							if (projects != null && projects.size() > 0) {
								mNoDataViewNormal.setVisibility(View.GONE);
							} else {
								mNoDataViewNormal.setVisibility(View.VISIBLE);
							}
							AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
							initScoreData(null);
						}

						@Override
						public void onMyCancle() {

						}
					});

				}
			}

			@Override
			public void myCancleClick(String cancleContent) {

			}
		});
	}

	//从数据库得到季度、月度考评数据
	class getMonthHisttoryData extends AsyncTask<Void,Void,Void> {
		/**
		 * Rows of type "0" go to the season group, and every other type goes to the month group.
		 */
		List<ScoreCheckItem> mAllList = new ArrayList<>();
		List<ScoreCheckItem> mSeasonDataList = new ArrayList<>();
		List<ScoreCheckItem> mMonthDataList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Reads the scores of the current project and user on the background thread.
			mAllList= udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			mSafeCheckDataList.clear();
			for (int i = 0; i < mAllList.size(); i++) {
				if(mAllList.get(i).getType().equals("0")){
					mSeasonDataList.add(mAllList.get(i));
				}else {
					mMonthDataList.add(mAllList.get(i));
				}
			}
			// Groups are added only when they have rows, season first. For example, two type "0"
			// rows and three type "1" rows give a season group of 2 and a month group of 3. With
			// only month rows, a single month group is added.
			if(mSeasonDataList.size()>0&&mMonthDataList.size()>0){
				ScoreCheckEntityArray seasonScoreCheckItem = new ScoreCheckEntityArray();
				seasonScoreCheckItem.setId("0");
				seasonScoreCheckItem.setTitle("季度考评");
				seasonScoreCheckItem.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(seasonScoreCheckItem);
				ScoreCheckEntityArray mMonthScoreCheckItem = new ScoreCheckEntityArray();
				mMonthScoreCheckItem.setId("1");
				mMonthScoreCheckItem.setTitle("月度考评");
				mMonthScoreCheckItem.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(mMonthScoreCheckItem);
			}else if(mMonthDataList.size()>0&&mSeasonDataList.size()<=0){
				ScoreCheckEntityArray mMonthScoreCheckItem = new ScoreCheckEntityArray();
				mMonthScoreCheckItem.setId("1");
				mMonthScoreCheckItem.setTitle("月度考评");
				mMonthScoreCheckItem.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(mMonthScoreCheckItem);
			}else if(mSeasonDataList.size()>0&&mMonthDataList.size()<=0){
				ScoreCheckEntityArray seasonScoreCheckItem = new ScoreCheckEntityArray();
				seasonScoreCheckItem.setId("0");
				seasonScoreCheckItem.setTitle("季度考评");
				seasonScoreCheckItem.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(seasonScoreCheckItem);
			} else {
				// With no rows the field is replaced by a new empty list and passed to the
				// adapter, so no groups show and the no-data view appears.
				mSafeCheckDataList = new ArrayList<>();
			}
			mScoreAdapter.setDatas(mSafeCheckDataList);
			// Every group is expanded so the rows are visible without tapping the headers.
			for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
				elv_score_check_pro.expandGroup(i);
			}
			if (mSafeCheckDataList  != null && mSafeCheckDataList.size() > 0) {
				mNoDataViewSafetyAssessment.setVisibility(View.GONE);
			} else {
				mNoDataViewSafetyAssessment.setVisibility(View.VISIBLE);
			}
			// Ends the pull-to-refresh animation, whether a pull or a direct call started the
			// load.
			assessmentPullView.onRefreshComplete();
		}
	}

	//从数据库得到专项验收数据
	class getListCheckRecordData extends AsyncTask<Void,Void,Void> {
		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The field is replaced by the database result for Constants.PROJECT_ID. onPostExecute
			// treats a null result as empty.
			mListScoreCheckAllList = new ArrayList<>();
			mListScoreCheckAllList= udb.getListScoreCheckData(Constants.PROJECT_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			if (mListScoreCheckAllList != null && mListScoreCheckAllList.size() > 0) {
				mNoDataViewListCheck.setVisibility(View.GONE);
			} else {
				mNoDataViewListCheck.setVisibility(View.VISIBLE);
			}
			// setDatas hands the newly read list to the adapter, because the field now points to a
			// different list from the one the adapter was built with.
			mListScoreAdapter.setDatas(mListScoreCheckAllList);
			safetypullView.onRefreshComplete();
		}
	}

	/**
	 * Serves the four views built in advance by initPagerViews instead of creating pages on
	 * demand.
	 */
	class MyPagerAdapter extends PagerAdapter {
		
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View pageView, Object object) {
			return pageView == object;
		}
	}
	/**
	 * Starts empty and is replaced by each GetProjectTask result. The adapter and the edit dialog
	 * index into it by row position.
	 */
	private List<Project> projects = new ArrayList<Project>();
}
