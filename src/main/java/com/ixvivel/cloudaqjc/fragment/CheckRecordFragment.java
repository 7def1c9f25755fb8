/*
 * Shows a project's local inspection records as four swipeable pages: daily checks, score
 * assessments split into season and month groups, special checks grouped by project, and recheck
 * records. Each page is built once and reads its rows from AqjcUserDBOperation, filtered by the
 * shared Constants.PROJECT_ID and Constants.USER_ID. App-wide observers registered here switch
 * pages and reload data when other screens notify them, and onDestroy removes them by key. The
 * daily-check adapter can also upload or push a record. Its network callbacks only post messages,
 * and a main-thread handler turns those into toasts and database state changes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SelectProjectActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.net.bean.CheckData;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.bean.OwnerInfo;
import com.ixvivel.xmxtcommonlib.net.bean.PushNormalCheckInfo;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *  查看检查纪录
 */
public class CheckRecordFragment extends BaseFragment{

	/**
	 * The page size of every getNormalChecks call, and the bound of the short-page test that
	 * treats a shorter page as the last one.
	 */
	private static final int pagerCount = 20;// 默认每页显示的条数

	// 管理组建
	private LinearLayout rl_project_bar;												// 修改工程条
	/**
	 * Tapping this icon opens the add-project dialog in personal mode and the project selector
	 * otherwise; updateProject hides it when USER_TYPE is 2.
	 */
	private ImageView iv_add_or_select_pro;												// 修改工程图标 添加 选择
	private ImageView iv_refresh_pro;													// 刷新图标
	private ViewPager viewPager;														// viewPager
	/**
	 * Tab underlines. onPageSelected leaves exactly one of the four visible, chosen by the
	 * selected page index.
	 */
	private View moveView1,moveView2,moveView3,moveView4;														// 滑动指示view
	/**
	 * The four tab labels are given tags in initView. A click passes the tag to setCurrentItem.
	 */
	private TextView tv_normal_check;													// 1
	private TextView tv_score_check;													// 2
	private TextView tv_special_check;													// 3
	private TextView tv_safety_acceptance;													// 4

	// 日常检查
	private PullToRefreshListView lv_nowadays_check;
	private ListView lv_nowadays_check_get;
	/**
	 * Reads mResults directly rather than a copy, so every assignment or change to mResults must
	 * be followed by notifyDataSetChanged.
	 */
	private CheckListAdapter mCheckListAdapter;

	// 专项检查
	private SpecialCheckAdapter mSpecialCheckAdapter;
	/**
	 * Stays null until a non-personal load fills it. In personal mode an already loaded list is
	 * emptied instead of being replaced.
	 */
	private List<SpecialCheckList> mSpecialCheckLists;
	private ExpandableListView elv_special_check_pro;
	private TextView mTvNoDataSpecial;
	private View mNoDataViewSpecial;

	// 评分
	private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>(); // 封装好的组 子列表
	private ScoreCheckItemAdapter mScoreAdapter;
	private ExpandableListView elv_score_check_pro;
	private TextView mTvNoDataSafetyAssessment;
	private View mNoDataViewSafetyAssessment;

	// 集合 复查
	private ListScoreCheckAdapter mListScoreAdapter;
	private TextView mTvNoDataListCheck;
	private View mNoDataViewListCheck;

	// 日常检查
	private TextView mTvNoDataFxjc;
	private View mNoDataViewFxjc;

	private NewProjectUtils newProject;

	private Context context;
	private AqjcUserDBOperation udb;

	// 变量初始化
	private int pager = 1;//页码 这里页码是累加的
	/**
	 * Daily-check rows in display order. The adapter compares each row's date prefix with the row
	 * before it to decide where date headers go.
	 */
	private List<CheckResult> mResults;											// 日常检查
	/**
	 * Fixed when the activity is created and sent as checkDate when a new check is started from
	 * the daily page.
	 */
	private String current_date = "";													// 时间
	/**
	 * Pull-down view of the assessment page. Each load ends its refresh indicator in
	 * onPostExecute.
	 */
	PullToRefreshExpandableListView assessmentPullView;									// 安全评估
	/**
	 * Pull view of the recheck page. It is hidden there, but getListCheckRecordData still calls
	 * onRefreshComplete on it after every load.
	 */
	PullToRefreshExpandableListView safetypullView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept in a field because initView and the page builders look views
		// up from it later.
		view = inflater.inflate(R.layout.fragment_my_project_aqjc, container, false);
		newProject = new NewProjectUtils(getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and udb must be set before initView, because the page builders inflate with
		// context and query udb straight away. setListener comes last because it uses icons that
		// initView finds.
		context = getActivity();
		udb = AqjcUserDBOperation.getInstance();
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		initView();
		setListener();
	}

	private void initView() {
		// The first page must be loaded before the pager views are built, because
		// getNomalCheckView reads mResults.size() to decide whether more pages can be pulled.
		mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager,pagerCount, Constants.USER_ID);
		LinearLayout title_container = (LinearLayout) view.findViewById(R.id.rl_project_bar);
		// Pads the title bar by the status bar height, so its content starts below the status bar.
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
		view.findViewById(R.id.rl_project_bar).setVisibility(View.VISIBLE);
		iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
		iv_refresh_pro = (ImageView) view.findViewById(R.id.iv_refresh_pro);
		tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
		tv_safety_acceptance = (TextView) view.findViewById(R.id.tv_safety_acceptance);
		tv_score_check = (TextView) view.findViewById(R.id.tv_score_check);
		tv_special_check = (TextView) view.findViewById(R.id.tv_special_check);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// Page order is fixed by initPagerViews: 0 daily, 1 assessment, 2 special, 3 recheck. The
		// tab tags and the observers' setCurrentItem calls rely on these indexes.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		moveView1 = view.findViewById(R.id.move_view1);
		moveView2 = view.findViewById(R.id.move_view2);
		moveView3 = view.findViewById(R.id.move_view3);
		moveView4 = view.findViewById(R.id.move_view4);

		tv_normal_check.setTag(0);
		tv_score_check.setTag(1);
		tv_special_check.setTag(2);
		tv_safety_acceptance.setTag(4);
		tv_normal_check.setOnClickListener(exchangeTextviewListener);
		tv_safety_acceptance.setOnClickListener(exchangeTextviewListener);
		tv_score_check.setOnClickListener(exchangeTextviewListener);
		tv_special_check.setOnClickListener(exchangeTextviewListener);


		// Opens the special-check page and reloads it. It then expands the first group whose
		// project id equals the current PROJECT_ID and stops looking; no match leaves every group
		// collapsed.
		AppObserverUtils.registerObserver(AqjcApplication.TO_SPECIAL, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				viewPager.setCurrentItem(2);
				String projectId = Constants.PROJECT_ID;
				initSpecialCheckData();
				if (mSpecialCheckLists == null) {
					return;
				}
				for (int i = 0; i < mSpecialCheckLists.size(); i++) {
					if (TextUtils.equals(mSpecialCheckLists.get(i).getProjectId(), projectId)) {
						if (elv_special_check_pro != null) {
							elv_special_check_pro.expandGroup(i);
						}
						return;
					}
				}
			}
		});

		// Only switches to the recheck page and does not reload it.
		AppObserverUtils.registerObserver(AqjcApplication.TO_SAFE_ACCEPTANCE, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				viewPager.setCurrentItem(3);
			}
		});

		// Switches to the assessment page and reloads it. initScoreData does not read its
		// argument; the task filters by Constants.PROJECT_ID itself.
		AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				viewPager.setCurrentItem(1);
				String projectId = Constants.PROJECT_ID;
				initScoreData(projectId);
			}
		});

		// Lets other screens open the add-project dialog hosted by this fragment's
		// NewProjectUtils.
		AppObserverUtils.registerObserver(AqjcApplication.ADD_PROJECT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				newProject.showAddProdialog(null,null);
			}
		});
		// Fired by this fragment's own mHandler after a successful project sync, and possibly by
		// other screens.
		AppObserverUtils.registerObserver(AqjcApplication.UPDATE_PROJECT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				updateProject();
			}
		});

		// Starts a fresh recheck load; a new task is needed because an AsyncTask instance runs
		// only once.
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				new getListCheckRecordData().execute();
			}
		});

		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				new getListCheckRecordData().execute();
			}
		});

		// Shows the daily page and reloads every page already loaded, so rows saved elsewhere
		// appear without losing the scroll depth.
		AppObserverUtils.registerObserver(AqjcApplication.TO_NORMAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				viewPager.setCurrentItem(0);
				// 刷新 日常检查
				mResults = loadShownChecks();
				mCheckListAdapter.notifyDataSetChanged();
				if (mResults != null && mResults.size() > 0) {
					mNoDataViewFxjc.setVisibility(View.GONE);
				} else {
					mNoDataViewFxjc.setVisibility(View.VISIBLE);
				}
			}
		});

		// PROJECT_ID has already changed when this runs. pager is kept, so the same number of
		// pages is read for the new project.
		AppObserverUtils.registerObserver(AqjcApplication.CHANGE_PROJECT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				mResults = loadShownChecks();
				mCheckListAdapter.notifyDataSetChanged();
				if (mResults != null && mResults.size() > 0) {
					mNoDataViewFxjc.setVisibility(View.GONE);
				} else {
					mNoDataViewFxjc.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Concatenates pages 1 to pager in order and skips null pages, so the result is never null.
	 * For example, with pager 2 and pages of 20 and 7 rows, it returns 27 rows.
	 */
	private List<CheckResult> loadShownChecks() {
		List<CheckResult> list = new ArrayList<>();
		for (int i = 1; i <= pager; i++) {
			List<CheckResult> page = udb.getNormalChecks(Constants.PROJECT_ID, i, pagerCount, Constants.USER_ID);
			if (page != null) {
				list.addAll(page);
			}
		}
		return list;
	}

	/**
	 * Reloads the special checks. It also hides the add or select icon for USER_TYPE 2; INVISIBLE
	 * keeps the icon's space in the bar, and nothing here makes it visible again.
	 */
	private void updateProject() {
		initSpecialCheckData();
		if (Constants.USER_TYPE == 2) {
			iv_add_or_select_pro.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateProject();
	}

	private void setListener() {
		iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Personal users add a project in place. Everyone else picks one in
				// SelectProjectActivity, which presumably changes PROJECT_ID before notifying.
				if (Constants.IS_PERSONAL) {
					newProject.showAddProdialog(null,null);
				} else {
					Intent intent = new Intent(context, SelectProjectActivity.class);
					startActivity(intent);
				}
			}
		});

		iv_refresh_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Syncing needs a logged-in user. The result is posted to mHandler as 273 or 274
				// instead of touching views inside the callback.
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					showConnectionProgress();
					GetProjectUtilAQJC synPro = new GetProjectUtilAQJC(Constants.USER_ID, getActivity());
					synPro.synProjects(new RequestListener() {
						@Override
						public void onSuccess(String result, String tag) {
							closeConnectionProgress();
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

	/**
	 * Created with the fragment, so it handles messages on the main thread. Code 273 broadcasts
	 * UPDATE_PROJECT, which this fragment's own observer answers with updateProject, and then
	 * shows a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				// 获取项目成功
				AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_PROJECT, null, null);
				showShortToast("刷新成功");
			} else if (msg.what == 274) {
				showShortToast("刷新失败");
			}
		}
	};


	/**
	 * The order of these adds fixes the page indexes used by the tabs and the observers.
	 */
	private List<View> initPagerViews() {
		List<View>	 viewPagerchild = new ArrayList<>();
		View normalChecklistView = getNomalCheckView();				// 日常检查
		viewPagerchild.add(normalChecklistView);
		View scoreCcheckView = getSafetyAssessment();				//安全评估
		viewPagerchild.add(scoreCcheckView);
		View specialCheckView = getSpecialCheckView();				// 专项检查
		viewPagerchild.add(specialCheckView);
		View accceptanceView = getSafetyAcceptanceView();				// 安全验收
		viewPagerchild.add(accceptanceView);
		return viewPagerchild;
	}

	// 点击 切换 viewPager 的 点击事件
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The tag must be an Integer page index; only the four tab labels get this listener.
			viewPager.setCurrentItem((Integer)v.getTag());
		}
	};

	// 滑动viewPager 切换
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		// Highlights the tab and underline for the new page. Any position other than 0, 1 or 2
		// takes the last branch and highlights the recheck tab.
		@Override
		public void onPageSelected(int position) {
			if(position==0){
				moveView1.setVisibility(View.VISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.INVISIBLE);
				tv_normal_check.setTextColor(getResources().getColor(R.color.common_blue));
				tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));
			}else if(position==1){
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.VISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.INVISIBLE);
				tv_normal_check.setTextColor(getResources().getColor(R.color.black));
				tv_score_check.setTextColor(getResources().getColor(R.color.common_blue));
				tv_special_check.setTextColor(getResources().getColor(R.color.black));
				tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));

			}else if(position==2){
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.VISIBLE);
				moveView4.setVisibility(View.INVISIBLE);
				tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));
				tv_normal_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(R.color.common_blue));
				if(Constants.USER_TYPE == 1){

				}
			}else{
				moveView1.setVisibility(View.INVISIBLE);
				moveView2.setVisibility(View.INVISIBLE);
				moveView3.setVisibility(View.INVISIBLE);
				moveView4.setVisibility(View.VISIBLE);
				tv_safety_acceptance.setTextColor(getResources().getColor(R.color.common_blue));
				tv_normal_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
				tv_special_check.setTextColor(getResources().getColor(R.color.text_black));

			}
		}
	};

	/** viewPager 的adapter */
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * The same four page views are kept for the adapter's life and re-added rather than
		 * re-inflated, so their state survives being destroyed and instantiated again.
		 */
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * 返回要滑动的VIew的个数
		 */
		@Override
		public int getCount() {
			// Always four, the size of the list built by initPagerViews.
			return views.size();
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The page view itself is the key object, which is why isViewFromObject can compare by
			// identity.
			return views.get(position);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}

	/**
	 *  日常检查
	 */
	protected View getNomalCheckView() {
		// Inflated without a parent; the pager adapter attaches it later in instantiateItem.
		View normalCheckView = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc_grb, null);
		lv_nowadays_check = (PullToRefreshListView) normalCheckView.findViewById(R.id.lv_normal_check_project);
		lv_nowadays_check.setVisibility(View.VISIBLE);
		// Pull-up only loads the next page of older rows. There is no pull-down reload on this
		// page.
		lv_nowadays_check.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mNoDataViewFxjc = normalCheckView.findViewById(R.id.no_data_view);
		mTvNoDataFxjc = (TextView) normalCheckView.findViewById(R.id.no_data_tv);
		mTvNoDataFxjc.setText(getResources().getText(R.string.no_data_rcjc));

		lv_nowadays_check.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// pager is advanced before the query. A page with rows is appended, and a page
				// shorter than 20 disables further pulls. An empty page rolls pager back and
				// disables pulling. With exactly 40 rows, the third pull finds nothing, so pager
				// returns to 2.
				pager++;
				List<CheckResult> mResultstemp = udb.getNormalChecks(Constants.PROJECT_ID,pager,pagerCount, Constants.USER_ID);
				if(mResultstemp != null && mResultstemp.size() > 0){
					mResults.addAll(mResultstemp);
					mCheckListAdapter.notifyDataSetChanged();
					if(mResultstemp.size() < pagerCount){
						lv_nowadays_check.setPullToRefreshEnabled(false);
					}
				}else {
					pager--;
					lv_nowadays_check.setPullToRefreshEnabled(false);
				}
				// Called on every branch so the loading indicator always stops.
				lv_nowadays_check.onRefreshComplete();
			}
		});

		// A first page shorter than a full page, including an empty one, means there is nothing
		// more to pull.
		if(mResults.size() < pagerCount){
			lv_nowadays_check.setPullToRefreshEnabled(false);
		}

		lv_nowadays_check_get = lv_nowadays_check.getRefreshableView();
		mCheckListAdapter = new CheckListAdapter();
		lv_nowadays_check_get.setAdapter(mCheckListAdapter);

		// The empty-data view is shown only when no daily rows exist.
		if (mResults != null && mResults.size() > 0) {
			mNoDataViewFxjc.setVisibility(View.GONE);
		} else {
			mNoDataViewFxjc.setVisibility(View.VISIBLE);
		}

		// 开始验收按钮
		Button btn_start_ys = (Button) normalCheckView
				.findViewById(R.id.btn_start_ys);
		btn_start_ys.setVisibility(View.VISIBLE);
		btn_start_ys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new check cannot start without a current project.
				if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
					ToastUtil
							.showToast(getActivity(),
									"请先选择工程");
					return;
				}

				Intent intent = new Intent(context,
						SafetyItemSelectActivity.class);
				intent.putExtra("projectName", "哈哈");
				// current_date was fixed in onActivityCreated, so a fragment kept open past
				// midnight still sends the earlier day.
				intent.putExtra("checkDate", current_date);
				startActivity(intent);
			}
		});

		// This layout also holds an expandable list that the daily page does not use.
		normalCheckView.findViewById(R.id.pelv_score_check_project).setVisibility(View.GONE);
		return normalCheckView;
	}


	/**
	 * 安全评估
	 */
	private View getSafetyAssessment() {
		// Uses the same layout as the recheck page, but only its pull-to-refresh expandable list.
		View safetyAssessment = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc, null);
		assessmentPullView = (PullToRefreshExpandableListView) safetyAssessment.findViewById(R.id.pelv_normal_check_project);
		assessmentPullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		assessmentPullView.setVisibility(View.VISIBLE);
		elv_score_check_pro = assessmentPullView
				.getRefreshableView();
		mNoDataViewSafetyAssessment = safetyAssessment.findViewById(R.id.no_data_view);
		mTvNoDataSafetyAssessment = (TextView) safetyAssessment.findViewById(R.id.no_data_tv);
		mTvNoDataSafetyAssessment.setText(getActivity().getResources().getString(R.string.no_data_zljc));
		// The adapter is built over the field's current list. Later loads hand it the list again
		// through setDatas.
		mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList,context);
		elv_score_check_pro.setAdapter(mScoreAdapter);
		// The first load starts while the pager is still being built. Its results arrive after
		// onPostExecute runs on the main thread.
		initScoreData(null);
		assessmentPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Reloading always starts a new task, whose onPostExecute ends this refresh.
				assessmentPullView.setRefreshing(true);
				initScoreData(null);
			}
		});
		return safetyAssessment;
	}


	private void initScoreData(String projectId) {
		// The shown groups are cleared at once; the task clears the list again before it adds its
		// groups, so overlapping loads do not repeat them.
		mSafeCheckDataList.clear();
		// A new task per call, because an AsyncTask instance can run only once.
		new getMonthHisttoryData().execute();
	}

	/**
	 * 专项检查
	 */
	private View getSpecialCheckView() {
		// The special-check page has no pull-to-refresh. It is reloaded by updateProject, by
		// observers and in onResume.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_special_check_aqjc, null);
		elv_special_check_pro = (ExpandableListView) view.findViewById(R.id.elv_special);
		mNoDataViewSpecial = view.findViewById(R.id.no_data_view);
		mTvNoDataSpecial = (TextView) view.findViewById(R.id.no_data_tv);
		// Phone numbers in the empty-data text become tappable links.
		mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		mTvNoDataSpecial.setText(getResources().getText(R.string.no_data_zxjc_personal));
		// The empty-data view and list must be found before this call, because
		// initSpecialCheckData uses both.
		initSpecialCheckData();

		// Registered here instead of in initView, but still removed in onDestroy along with the
		// others.
		AppObserverUtils.registerObserver(AqjcApplication.UPDATE_SPECIAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object object) {
				initSpecialCheckData();
			}
		});
		return view;
	}


	/**
	 * 复查
	 */
	private View getSafetyAcceptanceView() {
		// Shares the assessment layout. It hides the expandable pull view and shows the plain list
		// that holds recheck rows.
		View safetyAssessment = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc, null);
		safetypullView = (PullToRefreshExpandableListView) safetyAssessment
				.findViewById(R.id.pelv_normal_check_project);
		safetypullView.setVisibility(View.GONE);
		ListView lv_normal_check_project2 = (ListView) safetyAssessment
				.findViewById(R.id.lv_normal_check_project2);
		lv_normal_check_project2.setVisibility(View.VISIBLE);
		mNoDataViewListCheck = safetyAssessment.findViewById(R.id.no_data_view);
		mTvNoDataListCheck = (TextView) safetyAssessment.findViewById(R.id.no_data_tv);
		mTvNoDataListCheck.setText(getActivity().getResources().getString(R.string.no_data_zljc));
		// Built over the list as it is now; each load hands the adapter a new list through
		// setDatas.
		mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList,context);
		lv_normal_check_project2.setAdapter(mListScoreAdapter);
		new getListCheckRecordData().execute();

		safetypullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				safetypullView.setRefreshing(true);
				new getListCheckRecordData().execute();
			}
		});
		return safetyAssessment;
	}

	@Override
	public void onDestroy() {
		// Observers are removed by key, so app-wide notifications no longer reach this fragment's
		// released views after it is destroyed.
		super.onDestroy();
		AppObserverUtils.unRegisterObserver(AqjcApplication.UPDATE_SPECIAL_CHECK);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_SPECIAL);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_SAFE_ACCEPTANCE);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_AQPJ);
		AppObserverUtils.unRegisterObserver(AqjcApplication.ADD_PROJECT);
		AppObserverUtils.unRegisterObserver(AqjcApplication.UPDATE_PROJECT);
		AppObserverUtils.unRegisterObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_NORMAL_CHECK);
		AppObserverUtils.unRegisterObserver(AqjcApplication.CHANGE_PROJECT);
	}


	/**
	 * Non-personal users get a fresh query by USER_ID and a new adapter each call, which collapses
	 * any expanded groups. In personal mode a loaded list is emptied in place; if nothing was
	 * loaded yet, the empty-data view is shown instead.
	 */
	private void initSpecialCheckData() {
		if (!Constants.IS_PERSONAL) {
			mNoDataViewSpecial.setVisibility(View.GONE);
			mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
			mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),
					mSpecialCheckLists);
			elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
			elv_special_check_pro
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							// Writes the app-wide current project before opening the special
							// check. Other pages then show this project when they next reload.
							Constants.PROJECT_ID = mSpecialCheckLists
									.get(groupPosition).getProjectId();
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									SpecialCheckActivity.class);
							SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists
									.get(groupPosition).getCheckItems()
									.get(childPosition);
							intent.putExtra("id", item.getId());
							intent.putExtra("name", item.getName());
							intent.putExtra("projectId", mSpecialCheckLists
									.get(groupPosition).getProjectId());
							startActivity(intent);
							// Reports the click as not handled.
							return false;
						}
					});
		} else {
			if (mSpecialCheckLists != null) {
				mSpecialCheckLists.clear();
				if (elv_special_check_pro != null) {
					mSpecialCheckAdapter.notifyDataSetChanged();
				}
			} else {
				mNoDataViewSpecial.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rows of the recheck page. Each getListCheckRecordData run replaces the reference, and the
	 * adapter receives it through setDatas.
	 */
	List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<>();// 集合复查 所有巡视记录


	/**
	 * 集合复查
	 */
	class getListCheckRecordData extends AsyncTask<Void,Void,Void>{

		@Override
		protected void onPreExecute() {
			// Shows the shared progress dialog; onPostExecute closes it.
			showConnectionProgress(); // 加载框
		}

		@Override
		protected Void doInBackground(Void... voids) {
			mListScoreCheckAllList = new ArrayList<ScoreCheckItem>();
			// The database query runs off the main thread.
			mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			// A null or empty result shows the empty-data view.
			if(mListScoreCheckAllList != null && mListScoreCheckAllList.size()>0){
				mNoDataViewListCheck.setVisibility(View.GONE);
			}else{
				mNoDataViewListCheck.setVisibility(View.VISIBLE);
			}
			mListScoreAdapter.setDatas(mListScoreCheckAllList);
			safetypullView.onRefreshComplete();
		}
	}

	/**
	 *  安全评估
	 */
	class getMonthHisttoryData extends AsyncTask<Void,Void,Void>{

		/**
		 * Created fresh with each task instance, so season and month rows never pile up from
		 * earlier loads.
		 */
		List<ScoreCheckItem> mAllList = new ArrayList<>();
		List<ScoreCheckItem> mSeasonDataList = new ArrayList<>();
		List<ScoreCheckItem> mMonthDataList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			showConnectionProgress(); // 加载框
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Only the query runs in the background. The grouping below runs on the main thread
			// because it touches the shared list and views.
			mAllList = udb.getScoreCheckData(Constants.PROJECT_ID,Constants.USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			// Clears again at delivery time, so two overlapping loads do not add each other's
			// groups.
			mSafeCheckDataList.clear();
			// Type "0" marks a season record; any other type value is treated as a month record.
			for (int i = 0; i < mAllList.size(); i++) {
				if (mAllList.get(i).getType().equals("0")) {
					mSeasonDataList.add(mAllList.get(i));
				} else {
					mMonthDataList.add(mAllList.get(i));
				}
			}
			// When both groups have records, two groups are built with season first. With month
			// records only, a single group is built. With season records only, a single season
			// group is built. With no records the list is empty.
			if(mSeasonDataList.size() > 0 && mMonthDataList.size() > 0){
				ScoreCheckEntityArray arr = new ScoreCheckEntityArray();
				// The group id matches the record type: "0" for season and "1" for month.
				arr.setId("0");
				arr.setTitle("季度考评");
				arr.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(arr);

				ScoreCheckEntityArray arr1 = new ScoreCheckEntityArray();
				arr1.setId("1");
				arr1.setTitle("月度考评");
				arr1.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(arr1);
			}else if(mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0){
				ScoreCheckEntityArray arr2 = new ScoreCheckEntityArray();
				arr2.setId("1");
				arr2.setTitle("月度考评");
				arr2.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(arr2);
			}else if(mSeasonDataList.size() > 0){
				ScoreCheckEntityArray arr3 = new ScoreCheckEntityArray();
				arr3.setId("0");
				arr3.setTitle("季度考评");
				arr3.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(arr3);
			}else{
				// Replaces the field with a new empty list. The adapter still holds the old
				// reference, so the setDatas call below is what updates it.
				mSafeCheckDataList = new ArrayList<>();
			}

				mScoreAdapter.setDatas(mSafeCheckDataList);
			// Expands every group the adapter reports, which is at most two.
			for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
				elv_score_check_pro.expandGroup(i);
			}

			if(mSafeCheckDataList != null && mSafeCheckDataList.size() > 0){
				mNoDataViewSafetyAssessment.setVisibility(View.GONE);
			}else{
				mNoDataViewSafetyAssessment.setVisibility(View.VISIBLE);
			}
			// Ends the pull-down indicator whether this load came from a pull or from code.
			assessmentPullView.onRefreshComplete();
		}
	}



	/**
	 * Renders mResults as cards grouped by day. It also owns the edit, delete, upload and push
	 * actions for a row.
	 */
	class CheckListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			mResults.size();
			// An empty or null list gives zero rows.
			return mResults == null?0:mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String time;
			// A new row inflates its views once and keeps them in a ViewHolder; recycled rows
			// reuse that holder. Listeners are set again on every call so they capture the current
			// position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_normal_check_list_item_aqjc,parent,false);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
				holder.title = convertView.findViewById(R.id.title);
				holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
				holder.btn_push = (Button) convertView.findViewById(R.id.btn_push);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first ten characters of checkTime serve as the day key, so checkTime must have
			// at least ten characters. Consecutive rows with the same key share one header, so
			// grouping depends on rows arriving sorted by time.
			time = mResults.get(position).getCheckTime().substring(0,10);
			if(position==0){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				String lastTime = mResults.get(position-1).getCheckTime().substring(0,10);
				if(!TextUtils.equals(time, lastTime)){
					holder.title.setVisibility(View.VISIBLE);
				}else{
					holder.title.setVisibility(View.GONE);
				}
			}

			// The upload button sits in the day header, so its state is only refreshed when the
			// header is shown. State comes from whether the row's check detail is already
			// uploaded.
			if (holder.title.getVisibility() ==  View.VISIBLE) {
				holder.tv_date.setText(time);
				if(udb.isNcUploaded(mResults.get(position).getCheckDetailId())){
					holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
					holder.ibtn_upload.setEnabled(false);
				}else{
					holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
					holder.ibtn_upload.setEnabled(true);
				}
			}

			// Pushed 1 disables the button and 0 enables it; any other value leaves the recycled
			// view's previous state.
			if(mResults.get(position).getPushed() == 1){
				holder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
				holder.btn_push.setEnabled(false);
				holder.btn_push.setText("已推送");
			}else if(mResults.get(position).getPushed() == 0){
				holder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);
				holder.btn_push.setEnabled(true);
				holder.btn_push.setText("推送");
			}
			holder.tv_check_des.setText(mResults.get(position).getCheckDescription());
			holder.tv_check_time.setText(TimeUtil.formatTime(mResults.get(position).getCheckTime()));

			holder.ll_check_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),CheckDetailAndAgainActivity.class);
					intent.putExtra("checkResultId", mResults.get(position).getId());
					intent.putExtra("checkIdDetialId",  mResults.get(position).getCheckDetailId());
					startActivity(intent);
				}
			});
			holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longClickItem(position);
					return true;
				}
			});
			// Only result 2 looks at the recheck history. The alarm icon appears when there is no
			// recheck or the latest one is neither 0 nor 1. For example, history [1, 0] ends in 0,
			// so no alarm; an empty history gives an alarm.
			if (mResults.get(position).getCheckResult() == 2) {
				List<Integer> resultList = udb.getCheckAgainResultByCheckResultID(mResults.get(position).getId());
				if (recheckResultOk(resultList) == 2) {
					holder.iv_state.setVisibility(View.VISIBLE);
					holder.iv_state.setImageResource(R.drawable.alarm);
				} else {
					holder.iv_state.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
			// Starts the upload for this row's check result id; uploadNormalCheck maps it to its
			// normal check.
			holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					uploadNormalCheck(mResults.get(position). getId());
				}
			});

			holder.btn_push.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mResults.get(position).getPushed() == 0) {
						// Stored in the adapter field so the handler can mark this row as pushed
						// after the push finishes.
						checkResultID = mResults.get(position).getId();
						pushOwenrInfo(mResults.get(position));
					}
				}
			});

			// The push button is hidden on every row after its state and listener are set.
			holder.btn_push.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Bottom menu for a row: item 0 edits it and any other item deletes it. The position is
		 * captured when the long click happens.
		 */
		protected void longClickItem(final int position) {
			new MyPopBottom(context, "取消", new String[]{
					"修改","删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

				@Override
				public void myListItemClick(int itemPosition, String itemContent) {
					if(itemPosition==0){
						alterCheckItem(position);
					}else{
						deleteCheckItem(position);
					}
				}

				@Override
				public void myCancleClick(String cancleContent) {

				}
			});
		}

		private void alterCheckItem(int position) {
			String checkResultId = mResults.get(position).getId();
			// Uploaded checks, and checks that already have rechecks, are refused before any
			// screen opens.
			if(!udb.canAlterNormalCheck(checkResultId)){
				Toast.makeText(context, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = null;
			// The edit screen depends on the app variant in mVerEnum.
			if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity_DanJiBan.class);
			} else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity.class);
			}

			intent.putExtra("checkResultId",checkResultId);
			String time = TimeUtil.formatTime3(mResults.get(position).getCheckTime());
			intent.putExtra("checkDate",time);
			intent.putExtra("checkDetailId",mResults.get(position).getCheckDetailId());
			// flag 2 opens the check screen for an existing record, identified by checkResultId
			// and checkDetailId.
			intent.putExtra("flag",2);
			startActivity(intent);
		}


		private void deleteCheckItem(final int position) {
			new SimpleDialog(context, "警告", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false)
					.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						@Override
						public void onMySure() {
							// Removes the detail and result rows from the database first, then
							// drops the row from the list at the position captured on long click.
							udb.deleteNormalCheckDetail(mResults.get(position).getCheckDetailId(),mResults.get(position).getId());
							mResults.remove(position);
							mCheckListAdapter.notifyDataSetChanged();
							showShortToast("删除成功");
							if (mResults != null && mResults.size() > 0) {
								mNoDataViewFxjc.setVisibility(View.GONE);
							} else {
								mNoDataViewFxjc.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public void onMyCancle() {
						}
					});
		}


		/**
		 * Set by uploadNormalCheck and read by the callbacks and the handler's 273 branch. A
		 * second upload started before the first finishes replaces it.
		 */
		private String normalCheckId = "";
		/**
		 * Set just before a push and read when handler messages 275 and 277 mark the row as
		 * pushed.
		 */
		private String checkResultID = "";

		/**
		 * Needs a login and a network connection. It then builds two single-element JSON lists on
		 * a background thread: owner notice data and the check's push details. It also loads the
		 * check's pictures and sends both lists tagged MessagePush. The reply reaches the handler
		 * as 275 or 276 through uploadAQNormalCheckCallBack.
		 */
		private void pushOwenrInfo(final CheckResult checkResult) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (!NetUtil.isNetWorkEnable(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				showConnectionProgress();
				new Thread() {
					public void run() {
						List<OwnerInfo> listMsg = new ArrayList<>();
						OwnerInfo ownerInfo = new OwnerInfo();
						// Each push record gets a new random UUID as its id.
						ownerInfo.setID(UUID.randomUUID().toString().trim());
						ownerInfo.setCheckID(checkResult.getId());
						ownerInfo.setPushUser(checkResult.getOwnerManId());
						ownerInfo.setUserID(Constants.USER_ID);
						ownerInfo.setIsSucces(0);
						ownerInfo.setDateTime(TimeUtil.getStringDateShort());
						ownerInfo.setModuleType("1");
						ownerInfo.setType("1");
						ownerInfo.setIsNeedFeedBack(checkResult.getIsNeedFeedBack() + "");
						listMsg.add(ownerInfo);
						String ownerJson = JsonParse.toJson(listMsg);

						List<PushNormalCheckInfo> pushNormalCheckInfos = new ArrayList<>();
						PushNormalCheckInfo pushNormalCheckInfo = new PushNormalCheckInfo();

						pushNormalCheckInfo
								.setID(UUID.randomUUID().toString().trim());
						pushNormalCheckInfo.setProjectName(Constants.PROJECT_NAME);
						pushNormalCheckInfo.setCheckID(checkResult.getId());

						NormalCheckDetail normalCheckDetail = udb
								.getNormalCheckDetail(checkResult
										.getCheckDetailId());
						// The check part text is used below to find the unit project it names.
						String checkPart = normalCheckDetail.getCheckPart();
						List<Project> unitProjects = udb
								.getProjectsByPid(Constants.PROJECT_ID);
						String singleName = getUnitProjectName(unitProjects, checkPart);
						pushNormalCheckInfo.setSingleName(singleName);
						pushNormalCheckInfo.setItemName(normalCheckDetail.getFbfxName().toString().trim());
						pushNormalCheckInfo.setCheckPart(checkPart);
						pushNormalCheckInfo.setRealName(Constants.USER_NAME);

						// checkTime is parsed to epoch milliseconds and formatted again in the
						// push's time layout.
						long time = TimeUtil.dateToLongNew(checkResult.getCheckTime());
						String checktime = TimeUtil.longToDate3(time);
						pushNormalCheckInfo.setCheckTime(checktime);
						pushNormalCheckInfo.setDescription(checkResult
								.getCheckDescription());
						pushNormalCheckInfo.setCheckResult(checkResult
								.getCheckResult() + "");
						pushNormalCheckInfo.setRectification(checkResult
								.getRecheckRequire());
						pushNormalCheckInfo.setStandardID(checkResult
								.getStandardId());
						pushNormalCheckInfo.setStandardName(checkResult
								.getStandardName());
						pushNormalCheckInfo.setStandardItem(checkResult
								.getStandardItem());

						pushNormalCheckInfo.setItemContentID(normalCheckDetail
								.getItemContentId());
						pushNormalCheckInfo.setOwnerManID(checkResult
								.getOwnerManId());
						pushNormalCheckInfo
								.setReCheckTime(TimeUtil
										.formatTime1(udb
												.getRecheckTime(checkResult
														.getId())));
						pushNormalCheckInfos.add(pushNormalCheckInfo);

						String pushNormalChecksInfo = JsonParse.toJson(pushNormalCheckInfos);
						// Loaded before the request, so the handler can send these photos once the
						// message push is accepted.
						pushPictures = udb.getPicturesByCheckId(checkResult.getId());
						MobileEduServiceNew.getInstance(getActivity()).pushOwnerInfo(ownerJson, pushNormalChecksInfo, "MessagePush", uploadAQNormalCheckCallBack);
					}
				}.start();
			}
		}

		/**
		 * Returns the name of the last unit project whose name appears in the part text, or "" if
		 * none does. For example, a part text that contains only the second project's name returns
		 * that name.
		 */
		private String getUnitProjectName(List<Project> unitProjects,
										  String part) {
			String uName = "";
			if (unitProjects != null && unitProjects.size() > 0) {
				for (Project project : unitProjects) {
					if (part.contains(project.getProjectName())) {
						uName = project.getProjectName();
					}
				}
			}

			return uName;
		}


		/**
		 * Needs a login and a network connection. It resolves the normal check for this result and
		 * then works on a background thread. If the current project is missing or already
		 * uploaded, the check goes up as five JSON lists. Otherwise the project is uploaded first,
		 * and uploadProjectCallBack continues with the check.
		 */
		private void uploadNormalCheck(String checkResultId) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (!NetUtil.isNetWorkEnable(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				normalCheckId = udb.getNormalCheckId(checkResultId);
				showConnectionProgress();
				new Thread() {
					@Override
					public void run() {
						// Both variants follow the same rule. They differ only in which database
						// class reads the project and how the project JSON is built.
						if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
							Project project = udb.getProjectById(Constants.PROJECT_ID);
							// uploaded 0 means the project itself has not been uploaded yet.
							if (project == null || project.getUploaded() != 0) {
								Map<String, String> map = new HashMap<String, String>();
								// The database returns the check's five JSON payloads keyed by
								// list name.
								map = udb.getNormalCheckJson_new(normalCheckId);
								String normalCheckListJson = map.get("normalCheckList");
								String normalDetailListJson = map.get("normalDetailList");
								String checkResultListJson = map.get("checkResultList");
								String checkAgainListJson = map.get("checkAgainList");
								String checkPictureListJson = map.get("checkPictureList");
								MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
							} else {
								// 工程尚未上传时先上传工程
								List<Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
								String projectJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
								MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
							}

						} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
							Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
							if (project == null || project.getUploaded() != 0) {
								Map<String, String> map = new HashMap<String, String>();
								map = udb.getNormalCheckJson_new(normalCheckId);
								String normalCheckListJson = map.get("normalCheckList");
								String normalDetailListJson = map.get("normalDetailList");
								String checkResultListJson = map.get("checkResultList");
								String checkAgainListJson = map.get("checkAgainList");
								String checkPictureListJson = map.get("checkPictureList");
								MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
							} else {
								// The XMXT variant attaches the unit projects to the project
								// before building its JSON.
								List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
								project.setUnitProject(unitProject);
								String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
								MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
							}
						}
					}
				}.start();
			}
		}

		/**
		 * Handles the project upload. On code 0 it marks the project uploaded and sends the check
		 * as XML through MobileEduService with callback. Any other code, or a failure, becomes
		 * message 274 carrying the error text.
		 */
		private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
			public void onSuccess(String result, String tag) {
				// The base-class call runs before code is read below.
				super.onSuccess(result, tag);
				if (tag.equals("uploadProjectNew")) {
					if (code == 0) {
						udb.updateProjectState(Constants.PROJECT_ID);
						String xmlString = udb.getNormalCheckXml(normalCheckId);
						MobileEduService.getInstance().uploadAQNormalCheck(xmlString,callback, "uploadAQNormalCheck");
					} else {
						Message msg = new Message();
						msg.what = 274;
						msg.obj = result;
						mHnadler.sendMessage(msg);
					}
				}
			};

			public void onFailed(VolleyError error) {
				super.onFailed(error);
				Message msg = new Message();
				msg.what = 274;
				msg.obj = String.valueOf(error);
				mHnadler.sendMessage(msg);
			}
		};

		/**
		 * Handles the XML service replies. After the check XML is accepted, the check's pictures
		 * are uploaded in the same callback, and the literal anyType{} from either step counts as
		 * success. The uploadProject branch repeats the project-then-check chain, and uploadDwging
		 * reports success directly.
		 */
		MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
			@Override
			public void onSuccess(String tag, String result) {
				Log.e(tag, result);
				if ("uploadAQNormalCheck".equals(tag)) {
					Message msg = new Message();
					if ("anyType{}".equals(result)) {
						List<Bean_CheckPicture> pictures = udb
								.getNcPictures(normalCheckId);
						// The picture upload returns its reply as a string, which is compared with
						// the same literal below.
						String res=	CloudPlatformUtil.uploadPic(pictures);
						Log.e("picture", "" + res);
						if (TextUtils.equals(res, "anyType{}")) {
							Message msg1 = new Message();
							msg1.what = 273;
							mHnadler.sendMessage(msg1);
						} else {
							msg.what = 274;
							msg.obj = res;
							mHnadler.sendMessage(msg);
						}
					} else {
						msg.what = 274;
						msg.obj = result;
						mHnadler.sendMessage(msg);
					}
				} else if ("uploadProject".equals(tag)) {
					if ("anyType{}".equals(result)) {
						udb.updateProjectState(Constants.PROJECT_ID);
						String xmlString = udb.getNormalCheckXml(normalCheckId);
						MobileEduService.getInstance().uploadAQNormalCheck(xmlString,callback, "uploadAQNormalCheck");
					} else {
						Message msg = new Message();
						msg.what = 274;
						msg.obj = result;
						mHnadler.sendMessage(msg);
					}
				} else if ("uploadDwging".equals(tag)) {
					Message msg = new Message();
					msg.what = 273;
					mHnadler.sendMessage(msg);
					Log.e("Dwging", "图纸上传成功");
				}
			}

			@Override
			public void onFailed(String errorInfo) {
				Message msg = new Message();
				msg.what = 274;
				msg.obj = errorInfo;
				mHnadler.sendMessage(msg);
			}
		};


		private String getCheckDatas() {
			List<CheckResult> results = udb
					.getCheckResultsByNormalCheckId(normalCheckId);
			List<CheckData> checkDatas = new ArrayList<CheckData>();
			Gson gson = new Gson();
			for (int i = 0; i < results.size(); i++) {
				CheckData check = new CheckData();
				check._id = results.get(i).getId();
				check.check_according_to = results.get(i)
						.getCheckAccordingTo();
				check.check_description = results.get(i)
						.getCheckDescription();
				check.check_detail_id = results.get(i).getCheckDetailId();
				check.check_result = results.get(i).getCheckResult();
				check.check_time = TimeUtil.convertNativeTimeToCloudTime(results
						.get(i).getCheckTime());
				check.drawing_id = results.get(i).getDrawingId();
				check.forced = results.get(i).getForced();
				check.item_id = results.get(i).getItemId();
				check.owner_man_id = results.get(i).getOwnerManId();
				check.owner_man_name = results.get(i).getOwnerManName();
				check.point_xy = results.get(i).getPointXY();
				check.recheck_require = results.get(i).getRecheckRequire();
				check.standard_id = results.get(i).getStandardId();
				check.standard_item = results.get(i).getStandardItem();
				check.standard_name = results.get(i).getStandardName();

				checkDatas.add(check);
				List<DwgInfo> dwgInfos = new ArrayList<>();
				if (!TextUtils.isEmpty(check.drawing_id)) {
					DwgInfo dwg = udb.getDwging(check.drawing_id);
					dwg.drawing_data = FileOperateUtil.convertFileToBase64(dwg.drawing_data);
					if (!TextUtils.isEmpty(dwg.drawing_data)) {
						dwgInfos.add(dwg);
					}
				}
				Message msg = new Message();
				msg.what = 273;
				mHnadler.sendMessage(msg);
			}

			String json = gson.toJson(checkDatas);
			System.out.println("json = " + json);
			return json;
		}


		/**
		 * Photo requests sent and successful photo replies received. Both are reset to zero each
		 * time message 275 starts a photo batch.
		 */
		private int requestCount = 0;
		private int respondCount = 0;
		List<Bean_CheckPicture> pushPictures;
		/**
		 * Cleared as soon as a photo cannot be encoded or its reply fails. While false, the send
		 * loop sends no further photos.
		 */
		private boolean success = true;

		/**
		 * Shared by the JSON upload, the message push and each photo push; the request tag decides
		 * which branch handles a reply.
		 */
		private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {
			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				if ("upAQNormalCheckNew".equals(tag)) {
					Message msg = new Message();
					if (code == 0) {
						Message msg1 = new Message();
						msg1.what = 273;
						mHnadler.sendMessage(msg1);
					} else {
						msg.what = 274;
						msg.obj = result.toString();
						mHnadler.sendMessage(msg);
					}
				} else if ("MessagePush".equals(tag)) {
					Message msg = new Message();
					if (code == 0) {
						msg.what = 275;
						mHnadler.sendMessage(msg);
					} else {
						msg.what = 276;
						msg.obj = result.toString();
						mHnadler.sendMessage(msg);
					}
				} else if (TextUtils.equals("pushPhotoData", tag)) {
					Message msg = new Message();
					if (code == 0) {
						success = true;
						respondCount += 1;
						// Success is reported only once every sent photo has been confirmed. For
						// example, with three photos, the first two replies send nothing and the
						// third sends 277.
						if (respondCount == requestCount
								&& respondCount == pushPictures.size()) {
							msg.what = 277;
							msg.obj = result.toString();
							mHnadler.sendMessage(msg);
						}
					} else {
						// A failed photo reply reports failure at once, without waiting for the
						// other photos.
						success = false;
						msg.what = 278;
						msg.obj = result.toString();
						mHnadler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				// Any transport failure, whichever request caused it, is reported as message 274
				// with a fixed text.
				Log.e("upAQNormalCheckNew", error.toString());
				Message msg = new Message();
				msg.what = 274;
				msg.obj = "上传失败，请重试！";
				mHnadler.sendMessage(msg);
			}
		};

		/**
		 * Created on the main thread with the adapter, so every branch can update views. It also
		 * closes the progress dialog that the upload and push flows opened, and it is the only
		 * place where upload or push state is written back to the database.
		 */
		private Handler mHnadler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 273) {
					Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
					// Marks the normal check uploaded. After notifyDataSetChanged, getView sees
					// isNcUploaded and shows the uploaded icon.
					udb.updateNormalCheckState(normalCheckId);
					closeConnectionProgress();
					mCheckListAdapter.notifyDataSetChanged();
				} else if (msg.what == 274) {
					String message = (String) msg.obj;
					Toast.makeText(getActivity(), "上传失败:" + message, Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				} else if (msg.what == 275) {
					// When the check has photos, the push is finished only after every photo is
					// sent. Without photos the row is marked pushed immediately.
					if (pushPictures != null && pushPictures.size() > 0) {
						success = true;
						requestCount = 0;
						respondCount = 0;
						for (int i = 0; i < pushPictures.size(); i++) {
							if (success) {
								String id = pushPictures.get(i).getPictureID();
								String checkId = pushPictures.get(i)
										.getCheckID();
								String photoData = "";
								try {
									// The picture file is read and encoded before sending. An
									// encoding error stops the loop, so no later photo is sent.
									photoData = CloudPlatformUtil
											.bitmapToBase64(pushPictures.get(i)
													.getPicturePath());
								} catch (IOException e) {
									// If the bitmap cannot be encoded, the push stops, so no text
									// is sent as photo data and the record is not marked pushed.
									photoData = "照片转化失败，请联系app开发人员";
									e.printStackTrace();
									success = false;
									showShortToast("推送失败,请重试！");
									closeConnectionProgress();
									break;
								}
								// Counted before the send, so requestCount covers every photo
								// already sent when replies are matched.
								requestCount += 1;
								MobileEduServiceNew.getInstance(getActivity())
										.pushFeedBackPhotos(id, checkId,
												photoData, "pushPhotoData",
												uploadAQNormalCheckCallBack);
							} else {
								showShortToast("推送失败,请重试！");
								closeConnectionProgress();
							}
						}
					} else {
						Toast.makeText(getActivity(), "推送成功", Toast.LENGTH_SHORT).show();
						udb.updatePushState(checkResultID, 1);
						// Reloads from the database so the new pushed flag is read, keeping the
						// same number of pages.
						mResults = loadShownChecks();
						mCheckListAdapter.notifyDataSetChanged();
						closeConnectionProgress();
					}
				} else if (msg.what == 276) {
					String message = (String) msg.obj;
					Toast.makeText(getActivity(), "推送失败" + message, Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				} else if (msg.what == 277) {
					// Every photo was confirmed, so the check is marked pushed and the list
					// reloads.
					showShortToast("推送成功！");
					udb.updatePushState(checkResultID, 1);
					mResults = loadShownChecks();
					mCheckListAdapter.notifyDataSetChanged();
					closeConnectionProgress();
				} else if (msg.what ==278) {
					showShortToast("推送失败,请重试！");
					closeConnectionProgress();
				}
			}

		};

		/**
		 * Caches a row's child views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout ll_check_list;
			TextView tv_check_time;
			TextView tv_check_des;
			TextView tv_date;
			ImageView iv_state;
			ImageButton ibtn_upload;
			Button btn_push;
			View title;
		}

		/**
		 * Only the last recheck result counts: 0 gives 0, 1 gives 1, and anything else gives 2. An
		 * empty list also gives 2. For example, [0, 1] gives 1.
		 */
		private int recheckResultOk(List<Integer> resultList) {
			return (resultList.size() == 0) ? 2
					: ((resultList.get(resultList.size() - 1) == 0) ? 0
					: (resultList.get(resultList
					.size() - 1) == 1)?1:2);
		}
	}
}
