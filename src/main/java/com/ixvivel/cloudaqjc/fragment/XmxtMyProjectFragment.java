/*
 * Shows four swipeable pages for the current project: a paged list of daily checks, score
 * assessments grouped into quarterly and monthly sets, special checks grouped by project, and
 * acceptance records. Two more buttons open a free check and today's recheck. All data is read
 * from AqjcUserDBOperation using the global Constants.PROJECT_ID and USER_ID. Observers registered
 * through AppObserverUtils let other screens switch the page and reload it, and onDestroy
 * unregisters them. The daily-list adapter also uploads a check record and pushes a record with
 * its photos to the responsible person. That work runs on worker threads and reports back through
 * the adapter's own Handler.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.activity.TodayRecheckActivity;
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
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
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
 * 我的工程
 *
 */
public class XmxtMyProjectFragment extends BaseFragment {
	/**
	 * Root layout inflated in onCreateView; initView finds its widgets here, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	/**
	 * Set from getActivity() in initView and used to inflate the page layouts, popups and dialogs.
	 */
	private Context context;
	private ViewPager viewPager;
	private Button btn_normal_check;
	private Button btn_score_check;
	private Button btn_random_check;
	private Button btn_today_recheck;
	private Button btn_special_check;
	private Button btn_safe_acceptance;
	/**
	 * Special-check list, assigned in getSpecialCheckView; handler code 111 and the TO_SPECIAL
	 * observer expand its groups.
	 */
	private ExpandableListView elv_special_check_pro;
	/**
	 * Singleton database access, assigned in initView before the first query; every loader in this
	 * fragment reads through it.
	 */
	private AqjcUserDBOperation udb;
	private PullToRefreshListView lv_nowadays_check;
	/**
	 * Rows of the daily-check page, read directly by CheckListAdapter. Pull-up appends a page,
	 * reloads replace it with all loaded pages, and delete removes one row.
	 */
	private List<CheckResult> mResults;
	private CheckListAdapter mCheckListAdapter;
	private List<SpecialCheckList> mSpecialCheckLists;
	private SpecialCheckAdapter mSpecialCheckAdapter;
	/**
	 * Formatted once in onCreateView, so the check date it passes to SafetyItemSelectActivity is
	 * the date the view was created, not the click date.
	 */
	private String current_date = "";
	/**
	 * Page size for daily-check queries: 20 rows per page.
	 */
	private static final int pagerCount = 20;
	// 分页加载数据
	private int pager = 1;
	private ScoreCheckItemAdapter mScoreAdapter;
	private ListView lv_nowadays_check_get;
	private ExpandableListView elv_score_check_pro;
	private ListScoreCheckAdapter mListScoreAdapter;
	/**
	 * Group list behind mScoreAdapter; initScoreData2 clears it and getMonthHisttoryData rebuilds
	 * it.
	 */
	private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();

	// 暂无数据的view
	private View mNoDataViewFxjc;
	private TextView mTvNoDataFxjc;
	private View mNoDataViewZxjc;
	private TextView mTvNoDataZxjc;
	private View mNoDataViewAqbzh;
	private TextView mTvNoDataAqbzh;
	private NewProjectUtils newProject;
	/**
	 * No-data view of the acceptance page, shown or hidden by getListCheckRecordData.
	 */
	private View mNoDataViewListCheck;

	/**
	 * Main-thread handler fed by the SYNC_PROJCET observer, which copies the bundle's "code" into
	 * what and "msg" into obj. Code 111 reloads score and special data, 112 only hides progress,
	 * 1100 shows progress, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 111:
					// 获取数据成功的消息
					closeConnectionProgress();
					// In personal mode code 111 only closes the progress dialog; no page is
					// reloaded.
					if (!Constants.IS_PERSONAL) {
						// 安全备注评估下载数据后初始化安全预评估名称或者是完成情况等
						initScoreData2(null);
						/******************************专项检查的数据**********************************/
						mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
						// The first reload creates and attaches the adapter; later reloads hand
						// the new list to the existing adapter through setDate.
						if (mSpecialCheckAdapter == null) {
							mSpecialCheckAdapter = new SpecialCheckAdapter(
									getActivity(), mSpecialCheckLists);
							elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
						} else {
							mSpecialCheckAdapter.setDate(mSpecialCheckLists);
						}

						if (mSpecialCheckLists.size() > 0) {
							elv_special_check_pro.setVisibility(View.VISIBLE);
							mNoDataViewZxjc.setVisibility(View.GONE);
						} else {
							elv_special_check_pro.setVisibility(View.GONE);
							mNoDataViewZxjc.setVisibility(View.VISIBLE);
						}
						// Expands every group so each project's check items are visible without a
						// tap.
						for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
							elv_special_check_pro.expandGroup(i);// 关键步骤1,初始化时，将ExpandableListView以展开的方式呈现
						}
						if (getActivity() != null) {
						}
					}
					break;
				case 112:
					closeConnectionProgress();
					break;

				case 1100:
					showConnectionProgress();
					break;
			}
		}

		;
	};
	/**
	 * 安全检查的点击项
	 */
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_normal_check) { // 日常检查
				viewPager.setCurrentItem(0);
			} else if (v.getId() == R.id.btn_score_check) {//安全备注评估
				viewPager.setCurrentItem(1);
			} else if (v.getId() == R.id.btn_special_check) {//专项检查
				viewPager.setCurrentItem(2);
			} else if (v.getId() == R.id.btn_random_check) {//自由检查
				randomCheck();
			} else if (v.getId() == R.id.btn_today_recheck) { //今日复查
				startCheck(TodayRecheckActivity.class);
			} else if (v.getId() == R.id.btn_safe_acceptance) { //安全验收
				viewPager.setCurrentItem(3);
			}
		}
	};
	/**
	 * viewpager监听事件
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				btn_normal_check.setSelected(true);
				btn_score_check.setSelected(false);
				btn_special_check.setSelected(false);
				btn_safe_acceptance.setSelected(false);
			} else if (arg0 == 1) {
				btn_normal_check.setSelected(false);
				btn_score_check.setSelected(true);
				btn_special_check.setSelected(false);
				btn_safe_acceptance.setSelected(false);
			} else if (arg0 == 2) {
				btn_normal_check.setSelected(false);
				btn_score_check.setSelected(false);
				btn_special_check.setSelected(true);
				btn_safe_acceptance.setSelected(false);
			} else if (arg0 == 3) {
				btn_normal_check.setSelected(false);
				btn_score_check.setSelected(false);
				btn_special_check.setSelected(false);
				btn_safe_acceptance.setSelected(true);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflation comes first because initView looks up widgets in view.
		view = inflater.inflate(R.layout.fragment_my_project_aqjc_xmxt, container, false);
		current_date = TimeUtil.longToDate2(System.currentTimeMillis());
		newProject = new NewProjectUtils(getActivity());
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// context must be set before initPagerViews inflates layouts with it. udb and the first
		// page of mResults must exist before initPagerViews reads mResults.size().
		context = getActivity();
		udb = AqjcUserDBOperation.getInstance();
		// The first page of daily checks is read synchronously on the main thread before any page
		// is built.
		mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager,
				pagerCount, Constants.USER_ID);
		btn_random_check = (Button) view.findViewById(R.id.btn_random_check);
		btn_today_recheck = (Button) view.findViewById(R.id.btn_today_recheck);
		btn_normal_check = (Button) view.findViewById(R.id.btn_normal_check);
		btn_score_check = (Button) view.findViewById(R.id.btn_score_check);
		btn_special_check = (Button) view.findViewById(R.id.btn_special_check);
		btn_safe_acceptance = (Button) view.findViewById(R.id.btn_safe_acceptance);
		btn_normal_check.setSelected(true);
		btn_score_check.setSelected(false);
		btn_special_check.setSelected(false);
		btn_safe_acceptance.setSelected(false);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// initPagerViews builds all four pages up front, so the score, special and acceptance
		// loads all start here, not on first swipe.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		btn_random_check.setOnClickListener(exchangeTextviewListener);
		btn_today_recheck.setOnClickListener(exchangeTextviewListener);
		btn_normal_check.setOnClickListener(exchangeTextviewListener);
		btn_score_check.setOnClickListener(exchangeTextviewListener);
		btn_special_check.setOnClickListener(exchangeTextviewListener);
		btn_safe_acceptance.setOnClickListener(exchangeTextviewListener);
		// 定位到日常检查并重新查询数据
		AppObserverUtils.registerObserver(AqjcApplication.TO_NORMAL_CHECK,
				new ObserverListener() {
					@Override
					public void notifyChange(Bundle msg, Object busiData) {
						// Switches to the daily-check page and re-reads all pages loaded so far
						// into mResults.
						viewPager.setCurrentItem(0);
						// Asks for page 1 with pager * pagerCount rows, e.g. 2 * 20 = 40, so pager
						// stays correct for the next pull-up. The adapter reads the field, so
						// notifying it is enough after reassignment.
						mResults = udb.getNormalChecks(Constants.PROJECT_ID, 1,
								pager * pagerCount, Constants.USER_ID);
						mCheckListAdapter.notifyDataSetChanged();
						if (mResults != null && mResults.size() > 0) {
							mNoDataViewFxjc.setVisibility(View.GONE);
						} else {
							mNoDataViewFxjc.setVisibility(View.VISIBLE);
						}
					}
				});
		//跳转到专项检查
		AppObserverUtils.registerObserver(AqjcApplication.TO_SPECIAL, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				viewPager.setCurrentItem(2);
				String projectId = Constants.PROJECT_ID;
				initSpecialCheckData();
				if (mSpecialCheckLists != null) {
					for (int i = 0; i < mSpecialCheckLists.size(); i++) {
						if (TextUtils.equals(mSpecialCheckLists.get(i).getProjectId(), projectId)) {
							if (elv_special_check_pro != null) {
								elv_special_check_pro.expandGroup(i);
							}
							return;
						}
					}
				}
			}
		});

		//跳转到安全备注评估
		AppObserverUtils.registerObserver(AqjcApplication.TO_AQPJ, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				viewPager.setCurrentItem(1);
				initScoreData2(null);
			}
		});
		// 刷新今日复查数量
		AppObserverUtils.registerObserver(17, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				setRecheckNumber();
			}
		});

		//注册获取专项检查数据的观察者
		AppObserverUtils.registerObserver(AqjcApplication.SYNC_PROJCET, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				String projectName = msg.getString("msg");
				int code = msg.getInt("code");
				android.os.Message message = new android.os.Message();
				message.what = code;
				message.obj = projectName;
				handler.sendMessage(message);
			}
		});
		// Reloads acceptance records in the background each time FRUSH_SCORE_CHECK_LIST is
		// notified.
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				new getListCheckRecordData().execute();
			}
		});

		//		检查记录刷新
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				new getListCheckRecordData().execute();
			}
		});
	}

	/**
	 * 初始化其它 tab
	 */
	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		//日常检查
		View normalCheckView = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc_xmxtbs, null);
		lv_nowadays_check = (PullToRefreshListView) normalCheckView.findViewById(R.id.lv_normal_check_project);
		lv_nowadays_check.setVisibility(View.VISIBLE);
		// Only pulling up is enabled, and it works as "load more" for the next daily-check page.
		lv_nowadays_check.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// 暂无数据的view
		mNoDataViewFxjc = normalCheckView.findViewById(R.id.no_data_view);
		mTvNoDataFxjc = (TextView) normalCheckView.findViewById(R.id.no_data_tv);
		mTvNoDataFxjc.setText(getResources().getText(R.string.no_data_rcjc));
		lv_nowadays_check.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载下一页
				pager++;
				// pager is raised before the query and lowered again below if nothing came back,
				// so it always counts the pages actually shown.
				List<CheckResult> checks = udb.getNormalChecks(Constants.PROJECT_ID, pager, pagerCount, Constants.USER_ID);
				if (checks != null && checks.size() > 0) {
					mResults.addAll(checks);
					mCheckListAdapter.notifyDataSetChanged();
					// A short page means the end was reached. With 45 rows, the pages are 20, 20
					// and 5, so the third pull gets 5 < 20 and turns load-more off.
					if (checks.size() < pagerCount) {
						lv_nowadays_check.setPullToRefreshEnabled(false);
					}
				} else {
					// An empty page undoes the increment and turns load-more off for good, until
					// the view is rebuilt.
					pager--;
					lv_nowadays_check.setPullToRefreshEnabled(false);
				}
				lv_nowadays_check.onRefreshComplete();
			}
		});
		// If the first page already holds fewer than 20 rows, there is nothing more to load, so
		// pull-up is off from the start.
		if (mResults.size() < pagerCount) {
			lv_nowadays_check.setPullToRefreshEnabled(false);
		}
		lv_nowadays_check_get = lv_nowadays_check.getRefreshableView();
		mCheckListAdapter = new CheckListAdapter();
		lv_nowadays_check_get.setAdapter(mCheckListAdapter);
		if (mResults != null && mResults.size() > 0) {
			mNoDataViewFxjc.setVisibility(View.GONE);
		} else {
			mNoDataViewFxjc.setVisibility(View.VISIBLE);
		}

		// 开始检查 SafetyItemSelectActivity
		Button btn_start_ys = (Button) normalCheckView.findViewById(R.id.btn_start_ys);
		btn_start_ys.setVisibility(View.VISIBLE);
		// Opens item selection with the check date captured in onCreateView.
		btn_start_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SafetyItemSelectActivity.class);
				intent.putExtra("projectName", "哈哈");
				intent.putExtra("checkDate", current_date);
				startActivity(intent);
			}
		});
		// This layout is shared with the score page, which uses the expandable list; the daily
		// page hides it.
		normalCheckView.findViewById(R.id.pelv_score_check_project).setVisibility(View.GONE);
		views.add(normalCheckView);
		//安全备注评估
		View safetyAssessment = getSafetyAssessment2();
		views.add(safetyAssessment);
		View specialCheckView = getSpecialCheckView();
		views.add(specialCheckView);
		//安全验收
		View safetyAcceptanceView = getSafetyAcceptanceView();
		views.add(safetyAcceptanceView);
		return (views);
	}

	/**
	 * 安全验收
	 *
	 * @return
	 */
	private View getSafetyAcceptanceView() {
		View safetyAssessment = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc, null);
		final PullToRefreshExpandableListView pullView = (PullToRefreshExpandableListView) safetyAssessment
				.findViewById(R.id.pelv_normal_check_project);
		pullView.setVisibility(View.GONE);
		ListView lv_normal_check_project2 = (ListView) safetyAssessment.findViewById(R.id.lv_normal_check_project2);
		lv_normal_check_project2.setVisibility(View.VISIBLE);

		// 暂无数据的view
		mNoDataViewListCheck = safetyAssessment.findViewById(R.id.no_data_view);
		// The adapter starts on the empty initial list. getListCheckRecordData later replaces the
		// field and passes the new list through setDatas.
		mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList, context);
		lv_normal_check_project2.setAdapter(mListScoreAdapter);
		Button btn_start_ys = (Button) safetyAssessment.findViewById(R.id.btn_start_ys);
		btn_start_ys.setVisibility(View.VISIBLE);
		//加载安全验收记录
		new getListCheckRecordData().execute();
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				new getListCheckRecordData().execute();
				pullView.onRefreshComplete();
			}
		});
		btn_start_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty PROJECT_ID means no project has been chosen, so only a toast is shown.
				if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
					ToastUtil.showToast(getActivity(), "请先选择一个检查工程");
				} else {
					startCheck(ListItemSelectActivity.class);
				}
			}
		});
		return safetyAssessment;
	}

	/**
	 * Builds the score page with pull-down refresh and a "新建测评" button. The button opens
	 * ScoreSummaryActivity for the current project, and only when the device reports a network
	 * connection.
	 */
	private View getSafetyAssessment2() {
		View safetyAssessment = LayoutInflater.from(context).inflate(
				R.layout.layout_normal_check_aqjc_xmxtbs, null);
		final PullToRefreshExpandableListView pullView = (PullToRefreshExpandableListView) safetyAssessment
				.findViewById(R.id.pelv_score_check_project);
		pullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullView.setVisibility(View.VISIBLE);
		elv_score_check_pro = pullView.getRefreshableView();
		Button btn_start_ys = (Button) safetyAssessment.findViewById(R.id.btn_start_ys);
		btn_start_ys.setVisibility(View.VISIBLE);
		btn_start_ys.setText("新建测评");
		// 暂无数据的view
		mNoDataViewAqbzh = safetyAssessment.findViewById(R.id.no_data_view);
		mTvNoDataAqbzh = (TextView) safetyAssessment.findViewById(R.id.no_data_tv);
		mTvNoDataAqbzh.setText(getResources().getText(R.string.no_data_aqbzh));
		//安全备注评估数据的适配器
		mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
		elv_score_check_pro.setAdapter(mScoreAdapter);
		//查询安全检查数据
		initScoreData2(null);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				initScoreData2(null);
				// Completes the refresh gesture at once, while the reload started on the line
				// above is still running in the background.
				pullView.onRefreshComplete();
			}
		});

		btn_start_ys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!PhoneUtil.checkNetInfo(getActivity())) {
					ToastUtil.showToast(getActivity(), "请检查网络连接");
				} else {
					Intent intent = new Intent(getActivity(), ScoreSummaryActivity.class);
					intent.putExtra("projectId", Constants.PROJECT_ID);
					startActivity(intent);
				}
			}
		});
		return safetyAssessment;
	}

	/**
	 * 安全验收数据
	 */
	List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<>();

	/**
	 * Reads the acceptance records off the main thread, with progress shown from onPreExecute to
	 * onPostExecute. The result is written to the shared field in doInBackground and read in
	 * onPostExecute. A null or empty result shows the no-data view.
	 */
	class getListCheckRecordData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			mListScoreCheckAllList = new ArrayList<>();
			mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);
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
			mListScoreAdapter.setDatas(mListScoreCheckAllList);
		}
	}

	/**
	 * Clears the shared group list at once, then starts a fresh task; each call creates its own
	 * AsyncTask instance.
	 */
	private void initScoreData2(String time) {
		mSafeCheckDataList.clear();
		new getMonthHisttoryData().execute();
	}

	/**
	 * 安全备注评估
	 */
	class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {
		List<ScoreCheckItem> mAllList = new ArrayList<>();
		List<ScoreCheckItem> mSeasonDataList = new ArrayList<>();
		List<ScoreCheckItem> mMonthDataList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			//查询安全备注检查数据
			mAllList = udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			closeConnectionProgress();
			mSafeCheckDataList.clear();
			for (int i = 0; i < mAllList.size(); i++) {
				// Items whose type is "0" go to the quarterly group; every other type value goes
				// to monthly.
				if (mAllList.get(i).getType().equals("0")) {
					mSeasonDataList.add(mAllList.get(i));
				} else {
					mMonthDataList.add(mAllList.get(i));
				}
			}
			// Groups are quarterly then monthly when both exist, monthly alone when only
			// monthly items exist, and quarterly alone when only quarterly items exist. With no
			// items the page shows no data.
			if (mSeasonDataList.size() > 0 && mMonthDataList.size() > 0) {
				ScoreCheckEntityArray seasonEntityArray = new ScoreCheckEntityArray();
				seasonEntityArray.setId("0");
				seasonEntityArray.setTitle("季度考评");
				seasonEntityArray.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(seasonEntityArray);
				ScoreCheckEntityArray monthEntityArray = new ScoreCheckEntityArray();
				monthEntityArray.setId("1");
				monthEntityArray.setTitle("月度考评");
				monthEntityArray.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(monthEntityArray);
			} else if (mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0) {
				ScoreCheckEntityArray monthEntityArray = new ScoreCheckEntityArray();
				monthEntityArray.setId("1");
				monthEntityArray.setTitle("月度考评");
				monthEntityArray.setDetailList(mMonthDataList);
				mSafeCheckDataList.add(monthEntityArray);
			} else if (mSeasonDataList.size() > 0) {
				ScoreCheckEntityArray seasonEntityArray = new ScoreCheckEntityArray();
				seasonEntityArray.setId("0");
				seasonEntityArray.setTitle("季度考评");
				seasonEntityArray.setDetailList(mSeasonDataList);
				mSafeCheckDataList.add(seasonEntityArray);
			} else {
				mSafeCheckDataList = new ArrayList<>();
			}
			// After new data is set, every group is expanded. For example, three quarterly and two
			// monthly items give two expanded groups.
			mScoreAdapter.setDatas(mSafeCheckDataList);
			for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
				elv_score_check_pro.expandGroup(i);// 关键步骤1,初始化时，将ExpandableListView以展开的方式呈现
			}
			if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {
				mNoDataViewAqbzh.setVisibility(View.GONE);
			} else {
				mNoDataViewAqbzh.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the special-check page and registers UPDATE_SPECIAL_CHECK here, not in initView;
	 * onDestroy removes it with the others. The local view hides the fragment's view field inside
	 * this method.
	 */
	private View getSpecialCheckView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_special_check_aqjc, null);
		elv_special_check_pro = (ExpandableListView) view
				.findViewById(R.id.elv_special);
		// 暂无数据的view
		mNoDataViewZxjc = view.findViewById(R.id.no_data_view);
		mTvNoDataZxjc = (TextView) view.findViewById(R.id.no_data_tv);
		mTvNoDataZxjc.setText(getResources().getText(R.string.no_data_zxjc));
		initSpecialCheckData();
		AppObserverUtils.registerObserver(AqjcApplication.UPDATE_SPECIAL_CHECK, new ObserverListener() {
			@Override
			public void notifyChange(Bundle msg, Object busiData) {
				initSpecialCheckData();
			}
		});
		return view;
	}

	/**
	 * fragment销毁的时候，解除注册
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters by the same keys used in initView and getSpecialCheckView, so listeners
		// holding this fragment stop receiving notices after it is gone.
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_NORMAL_CHECK);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_SPECIAL);
		AppObserverUtils.unRegisterObserver(AqjcApplication.TO_AQPJ);
		AppObserverUtils.unRegisterObserver(17);
		AppObserverUtils.unRegisterObserver(AqjcApplication.SYNC_PROJCET);
		AppObserverUtils.unRegisterObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST);
		AppObserverUtils.unRegisterObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST);
		AppObserverUtils.unRegisterObserver(AqjcApplication.UPDATE_SPECIAL_CHECK);
	}

	/**
	 * 初始化专项检查，并实现个人版和多用户版的区别
	 */
	private void initSpecialCheckData() {
		if (!Constants.IS_PERSONAL) {
			mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
			mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),
					mSpecialCheckLists);
			elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
			if (mSpecialCheckLists.size() > 0) {
				elv_special_check_pro.setVisibility(View.VISIBLE);
				mNoDataViewZxjc.setVisibility(View.GONE);
			} else {
				elv_special_check_pro.setVisibility(View.GONE);
				mNoDataViewZxjc.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
				elv_special_check_pro.expandGroup(i);// 关键步骤1,初始化时，将ExpandableListView以展开的方式呈现
			}
			elv_special_check_pro
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							// Changes the global current project to the tapped group's project.
							// Every later load in this fragment that reads Constants.PROJECT_ID
							// uses that project.
							Constants.PROJECT_ID = mSpecialCheckLists.get(
									groupPosition).getProjectId();
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									SpecialCheckActivity.class);

							// 获取传递参数
							SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists
									.get(groupPosition).getCheckItems()
									.get(childPosition);
							intent.putExtra("id", item.getId());
							intent.putExtra("name", item.getName());
							intent.putExtra("projectId", mSpecialCheckLists
									.get(groupPosition).getProjectId());
							startActivity(intent);
							// Returning false lets ExpandableListView still run its default
							// child-click handling.
							return false;
						}
					});
		} else {
			// In personal mode the adapter exists only if a multi-user load ran earlier, and the
			// null list check guards that case.
			if (mSpecialCheckLists != null) {
				mSpecialCheckLists.clear();
				if (elv_special_check_pro != null) {
					mSpecialCheckAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * fragment 分页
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	// 自由检查
	private void randomCheck() {
		Intent intent = null;
		if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
			intent = new Intent(context, NewCheckActivity_DanJiBan.class);
		} else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
			intent = new Intent(context, NewCheckActivity.class);
		}
		intent.putExtra("projectId", Constants.PROJECT_ID);
		String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
		intent.putExtra("checkDate", checkDate);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	// 开始检查
	private void startCheck(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("projectId", Constants.PROJECT_ID);
		String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
		intent.putExtra("checkDate", checkDate);
		startActivity(intent);
	}

	/**
	 * Shows mResults as rows under date headers and holds the upload and push flows for each
	 * record. normalCheckId and checkResultID remember the record that a running upload or push
	 * concerns, so the reply handler knows which row to mark.
	 */
	class CheckListAdapter extends BaseAdapter {
		/**
		 * Set by uploadNormalCheck and read by the upload callbacks and by code 273, which marks
		 * that record uploaded.
		 */
		private String normalCheckId = "";
		/**
		 * Set when a push starts; codes 275 and 277 mark this record as pushed.
		 */
		private String checkResultID = "";
		/**
		 * Photos of the record being pushed, loaded on the push thread. Code 275 sends one request
		 * per photo, and photo replies are counted against this size.
		 */
		List<Bean_CheckPicture> pushPictures;

		class ViewHolder {
			TextView tv_check_des;
			LinearLayout ll_check_list;
			TextView tv_date;
			TextView tv_check_time;
			ImageButton ibtn_upload;
			View title;
			ImageView iv_state;
			//推送
			Button btn_push;
		}

		@Override
		public int getCount() {
			mResults.size();
			return mResults == null ? 0 : mResults.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mResults.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A date header shows on row 0 and on any row whose first ten characters of check time
		 * differ from the row above. If rows 4 and 5 share those characters, row 5 hides its
		 * header.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_normal_check_list_item_aqjc, arg2, false);
				holder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
				holder.tv_check_time = (TextView) view
						.findViewById(R.id.tv_check_time);
				holder.tv_check_des = (TextView) view
						.findViewById(R.id.tv_check_des);
				holder.title = view.findViewById(R.id.title);
				holder.ll_check_list = (LinearLayout) view
						.findViewById(R.id.ll_check_list);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.ibtn_upload = (ImageButton) view
						.findViewById(R.id.ibtn_upload);
				holder.btn_push = (Button) view.findViewById(R.id.btn_push);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Assumes each check time has at least ten characters; substring throws otherwise.
			String time = mResults.get(position).getCheckTime().substring(0, 10);
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
			} else {
				String lastTime = mResults.get(position - 1).getCheckTime()
						.substring(0, 10);
				if (!TextUtils.equals(time, lastTime)) {
					holder.title.setVisibility(View.VISIBLE);
				} else {
					holder.title.setVisibility(View.GONE);
				}
			}
			// The upload icon is set only on rows showing a header, using that row's check detail
			// id. Rows without a header keep the recycled view's upload state.
			if (holder.title.getVisibility() == View.VISIBLE) {
				holder.tv_date.setText(time);
				if (udb.isNcUploaded(mResults.get(position)
						.getCheckDetailId())) {
					holder.ibtn_upload
							.setImageResource(R.drawable.uploaded_new);
					holder.ibtn_upload.setEnabled(false);
				} else {
					holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
					holder.ibtn_upload.setEnabled(true);
				}
			}
			// 根据推送状态改变按钮样式
			if (mResults.get(position).getPushed() == 1) {
				holder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
				holder.btn_push.setEnabled(false);
				holder.btn_push.setText("已推送");
			} else if (mResults.get(position).getPushed() == 0) {
				holder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);
				holder.btn_push.setEnabled(true);
				holder.btn_push.setText("推送");
			}
			holder.tv_check_des.setText(mResults.get(position)
					.getCheckDescription());
			holder.tv_check_time.setText(TimeUtil.formatTime(mResults.get(position)
					.getCheckTime()));
			// Listeners are set again on each bind so they capture this row's position, not the
			// position the recycled view first had.
			holder.ll_check_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(),
							CheckDetailAndAgainActivity.class);
					intent.putExtra("checkResultId", mResults.get(position)
							.getId());
					intent.putExtra("checkIdDetialId", mResults.get(position)
							.getCheckDetailId());
					startActivity(intent);
				}
			});
			holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							longClickItem(position);
							return true;
						}
					}
			);
			// Check result 2 shows the alarm icon when recheckResultOk returns 2, that is, with no
			// rechecks or a last recheck value other than 0 or 1.
			if (mResults.get(position).getCheckResult() == 2) {
				List<Integer> resultList = udb
						.getCheckAgainResultByCheckResultID(mResults.get(
								position).getId());
				// 控制红色报警的变色图标,没闹钟图标则隐藏
				if (recheckResultOk(resultList) == 2) {
					holder.iv_state.setVisibility(View.VISIBLE);
					holder.iv_state.setImageResource(R.drawable.alarm);
				} else {
					holder.iv_state.setVisibility(View.INVISIBLE);
				}

			} else {
				holder.iv_state.setVisibility(View.INVISIBLE);
			}
			// 上传功能
			holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					uploadNormalCheck(mResults.get(position).getId());
				}
			});

			//推送,改变字体，背景色
			holder.btn_push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only unpushed rows start a push, and the id is stored so the handler can
					// mark the row later.
					if (mResults.get(position).getPushed() == 0) {
						checkResultID = mResults.get(position).getId();
						pushOwenrInfo(mResults.get(position));
					}
				}
			});

//			推送如果没有选择责任人，则推送按钮隐藏，点击时间不能用
			if (!TextUtils.isEmpty(mResults.get(position).getOwnerManId())) {
				holder.btn_push.setVisibility(View.VISIBLE);
			} else {
				holder.btn_push.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		/**
		 * 日常检查item 的长按事件
		 *
		 * @param position
		 */
		protected void longClickItem(final int position) {
			new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true)
					.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int itemPosition,
													String itemContent) {
							if (itemPosition == 0) { // 修改
								alterCheckItem(position);
							} else { // 删除
								deleteCheckItem(position);
							}
						}
						@Override
						public void myCancleClick(String cancleContent) {
						}
					});
		}

		/**
		 * 修改检查item
		 */
		private void alterCheckItem(int position) {
			// Editing is refused when canAlterNormalCheck is false, which its toast ties to an
			// uploaded record or existing recheck data.
			String checkResultId = mResults.get(position).getId();
			if (!udb.canAlterNormalCheck(checkResultId)) {
				Toast.makeText(context, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = null;
			if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity_DanJiBan.class);
			} else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
				intent = new Intent(context, NewCheckActivity.class);
			}
			intent.putExtra("checkResultId", checkResultId);
			String time = TimeUtil.formatTime3(mResults.get(position).getCheckTime());
			intent.putExtra("checkDate", time);
			intent.putExtra("checkDetailId", mResults.get(position)
					.getCheckDetailId());
			intent.putExtra("flag", 2);
			startActivity(intent);
		}

		/**
		 * 删除检查item
		 */
		private void deleteCheckItem(final int position) {
			SimpleDialog simpleDialog = new SimpleDialog(context, "警告",
					"确定删除这条检查记录及其相关数据吗？", "取消", "确定", false);
			simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
				@Override
				public void onMySure() {
					udb.deleteNormalCheckDetail(
							mResults.get(position)
									.getCheckDetailId(),
							mResults.get(position).getId());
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

		// 将检查记录推送给责任人
		private void pushOwenrInfo(final CheckResult checkResult) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else if (!NetUtil.isNetWorkEnable(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络",
						Toast.LENGTH_LONG).show();
			} else {
				showConnectionProgress();
				new Thread() {
					@Override
					public void run() {
						// 封装ownerInfo信息
						List<OwnerInfo> listMsg = new ArrayList<OwnerInfo>();
						OwnerInfo ownerInfo = new OwnerInfo();
						// Each payload gets its own random UUID, so pushing again creates new ids.
						ownerInfo.setID(UUID.randomUUID().toString().trim());
						ownerInfo.setCheckID(checkResult.getId());//检查记录Id
						ownerInfo.setPushUser(checkResult.getOwnerManId()); //责任人ID
						ownerInfo.setUserID(Constants.USER_ID);
						ownerInfo.setIsSucces(0);
						ownerInfo.setDateTime(TimeUtil.getStringDateShort());
						ownerInfo.setModuleType("1");
						ownerInfo.setType("1");
						ownerInfo.setIsNeedFeedBack(checkResult.getIsNeedFeedBack() + "");    // 是否需要反馈
						listMsg.add(ownerInfo);
						String ownerJson = JsonParse.toJson(listMsg);
						List<PushNormalCheckInfo> pushNormalCheckInfos = new ArrayList<PushNormalCheckInfo>();
						PushNormalCheckInfo pushNormalCheckInfo = new PushNormalCheckInfo();
						pushNormalCheckInfo.setID(UUID.randomUUID().toString().trim());
						pushNormalCheckInfo.setProjectName(Constants.PROJECT_NAME);
						pushNormalCheckInfo.setCheckID(checkResult.getId());
						// Database reads run on this worker thread; the detail supplies the check
						// part, item name and content id for the payload.
						NormalCheckDetail normalCheckDetail = udb
								.getNormalCheckDetail(checkResult.getCheckDetailId());
						String checkPart = normalCheckDetail.getCheckPart();
						List<Project> unitProjects = udb.getProjectsByPid(Constants.PROJECT_ID);
						String singleName = getUnitProjectName(unitProjects, checkPart);
						pushNormalCheckInfo.setSingleName(singleName);
						pushNormalCheckInfo.setItemName(normalCheckDetail
								.getFbfxName().toString().trim());
						pushNormalCheckInfo.setCheckPart(checkPart);
						pushNormalCheckInfo.setRealName(Constants.USER_NAME);
						long time = TimeUtil.dateToLongNew(checkResult.getCheckTime());
						String checktime = TimeUtil.longToDate3(time);
						pushNormalCheckInfo.setCheckTime(checktime);
						pushNormalCheckInfo.setDescription(checkResult
								.getCheckDescription());
						pushNormalCheckInfo.setCheckResult(checkResult.getCheckResult() + "");
						pushNormalCheckInfo.setRectification(checkResult.getRecheckRequire());
						pushNormalCheckInfo.setStandardID(checkResult.getStandardId());
						pushNormalCheckInfo.setStandardName(checkResult.getStandardName());
						pushNormalCheckInfo.setStandardItem(checkResult.getStandardItem());
						pushNormalCheckInfo.setItemContentID(normalCheckDetail.getItemContentId());
						pushNormalCheckInfo.setOwnerManID(checkResult.getOwnerManId());
						pushNormalCheckInfo.setReCheckTime
								(TimeUtil.formatTime1(udb.getRecheckTime(checkResult.getId())));
						pushNormalCheckInfos.add(pushNormalCheckInfo);
						String pushNormalChecksInfo = JsonParse.toJson(pushNormalCheckInfos);
						// Photos are loaded before the request is sent so that code 275 can push
						// them once the message succeeds.
						pushPictures = udb.getPicturesByCheckId(checkResult.getId());
						MobileEduServiceNew.getInstance(getActivity())
								.pushOwnerInfo(ownerJson, pushNormalChecksInfo, "MessagePush",
										uploadAQNormalCheckCallBack);
					}
				}.start();
			}

		}

		/**
		 * 根据检查部位获取单体工程名称
		 *
		 * @param checkPart
		 * @return
		 */
		private String getUnitProjectName(List<Project> unitProjects, String checkPart) {
			String uName = "";
			if (unitProjects != null && unitProjects.size() > 0) {
				for (Project project : unitProjects) {
					if (checkPart.contains(project.getProjectName())) {
						uName = project.getProjectName();
					}
				}
			}
			return uName;
		}

		/**
		 * Shared by three flows, told apart by tag: check upload ("upAQNormalCheckNew"), message
		 * push ("MessagePush") and photo push ("pushPhotoData"). super.onSuccess runs before code
		 * is read.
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
				} else if ("MessagePush".equals(tag)) {    //推送
					Message msg = new Message();
					if (code == 0) {
						msg.what = 275;
						mHnadler.sendMessage(msg);
					} else {
						msg.what = 276;
						msg.obj = result.toString();
						mHnadler.sendMessage(msg);
					}
				} else if (TextUtils.equals("pushPhotoData", tag)) {    // 推送图片
					Message msg = new Message();
					if (code == 0) {
						success = true;
						respondCount++;
						// Code 277 is sent only when all photos sent so far have succeeded and
						// that count equals the photo list size. With 3 photos, the third success
						// sends 277; any failure sends 278 at once.
						if (respondCount == requestCount && respondCount == pushPictures.size()) {
							msg.what = 277;
							msg.obj = result.toString();
							mHnadler.sendMessage(msg);
						}
					} else {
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
				Log.e("upAQNormalCheckNew", error.toString());
				Message msg = new Message();
				msg.what = 274;
				msg.obj = "上传失败，请重试！";
				mHnadler.sendMessage(msg);

			}
		};

		/**
		 * When the project upload succeeds, marks the project uploaded and then uploads the check
		 * as XML through MobileEduService with tag "uploadAQNormalCheck". That continues in
		 * callback below.
		 */
		private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				if (tag.equals("uploadProjectNew")) {
					if (code == 0) {
						udb.updateProjectState(Constants.PROJECT_ID);
						String xmlString = udb
								.getNormalCheckXml(normalCheckId);
						MobileEduService.getInstance().uploadAQNormalCheck(
								xmlString, callback, "uploadAQNormalCheck");
					} else {
						Message msg = new Message();
						msg.what = 274;
						msg.obj = result;
						mHnadler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				Message msg = new Message();
				msg.what = 274;
				msg.obj = error.toString();
				mHnadler.sendMessage(msg);
			}

		};


		/**
		 * Treats the literal reply "anyType{}" as success. A check upload then uploads its
		 * pictures and sends 273 only if that also returns "anyType{}". A project upload continues
		 * into the check upload, and "uploadDwging" sends 273 directly.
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
							// Pictures are uploaded synchronously on whatever thread delivers this
							// callback.
							String res = CloudPlatformUtil.uploadPic(pictures);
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
							String xmlString = udb
									.getNormalCheckXml(normalCheckId);
							MobileEduService.getInstance().uploadAQNormalCheck(
									xmlString, callback, "uploadAQNormalCheck");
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


		/**
		 * Photo counters are reset to zero at the start of each 275 push round.
		 */
		private int requestCount = 0;// 发送请求的照片数
		private int respondCount = 0;// 已得到结果的照片数
		private boolean success = true;// 结果成功与否

		/**
		 * Runs on the main thread. 273 marks normalCheckId uploaded and refreshes the list, 274
		 * shows the upload error, 275 means the message push succeeded, 276 shows the push error,
		 * 277 means all photos succeeded and marks the row pushed, and 278 shows a photo failure.
		 */
		private Handler mHnadler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 273) {
					Toast.makeText(getActivity(), "上传成功",
							Toast.LENGTH_SHORT).show();
					udb.updateNormalCheckState(normalCheckId);
					closeConnectionProgress();
					mCheckListAdapter.notifyDataSetChanged();
				} else if (msg.what == 274) {
					String message = (String) msg.obj;
					Toast.makeText(getActivity(), "上传失败:" + message,
							Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				} else if (msg.what == 275) {
					// With photos, the row is marked pushed only when code 277 arrives; without
					// photos it is marked right away below.
					if (pushPictures != null && pushPictures.size() > 0) {
						// 每次推送重新计数
						requestCount = 0;
						respondCount = 0;
						success = true;
						for (int i = 0; i < pushPictures.size(); i++) {
							if (success) {
								// 循环发送请求
								String id = pushPictures.get(i).getPictureID();
								String checkId = pushPictures.get(i).getCheckID();
								// If the image cannot be encoded, the push stops, so no text is
								// sent as photo data and the record is not marked pushed.
								String photoData = "照片转化失败，请联系app开发人员";
								try {
									photoData = CloudPlatformUtil.bitmapToBase64(pushPictures.get(i).getPicturePath());
								} catch (IOException e) {
									e.printStackTrace();
									success = false;
									showShortToast("推送失败,请重试！");
									closeConnectionProgress();
									break;
								}
								requestCount++;
								MobileEduServiceNew.getInstance(getActivity())
										.pushFeedBackPhotos(id, checkId, photoData,
												"pushPhotoData", uploadAQNormalCheckCallBack);
							} else {
								showShortToast("推送失败,请重试！");
								closeConnectionProgress();
							}
						}
					} else {
						Toast.makeText(getActivity(), "推送成功", Toast.LENGTH_SHORT).show();
						udb.updatePushState(checkResultID, 1);//并且更该状态
						// Reloads every loaded page, pager * pagerCount rows from page 1, so the
						// pushed state shows without losing scroll data.
						mResults = udb.getNormalChecks(Constants.PROJECT_ID, 1,
								pager * pagerCount, Constants.USER_ID);
						mCheckListAdapter.notifyDataSetChanged();
						closeConnectionProgress();
					}
				} else if (msg.what == 276) {
					String message = (String) msg.obj;
					Toast.makeText(getActivity(), "推送失败" + message, Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				} else if (msg.what == 277) {
					showShortToast("推送成功！");
					// 更新数据库中的推送状态
					udb.updatePushState(checkResultID, 1);//并且更该状态
					mResults = udb.getNormalChecks(Constants.PROJECT_ID, 1,
							pager * pagerCount, Constants.USER_ID);
					mCheckListAdapter.notifyDataSetChanged();
					closeConnectionProgress();
				} else if (msg.what == 278) {
					showShortToast("推送失败,请重试！");
					closeConnectionProgress();
				}
			}
		};

		/**
		 * Checks login and network, resolves the normal-check id and continues on a worker thread.
		 * If the current project is not uploaded yet (getUploaded() is 0), it uploads the project
		 * first and uploadProjectCallBack continues the chain. Otherwise it sends the five JSON
		 * lists from getNormalCheckJson_new.
		 */
		private void uploadNormalCheck(final String checkResultId) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else if (!NetUtil.isNetWorkEnable(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络",
						Toast.LENGTH_LONG).show();
			} else {
				normalCheckId = udb.getNormalCheckId(checkResultId);
				showConnectionProgress();
				new Thread() {
					@Override
					public void run() {
						if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
							// 获取当前工程
							Project project = udb
									.getProjectById(Constants.PROJECT_ID);
							if (project != null && project.getUploaded() == 0) {
								List<Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
								String projectJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
								MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(projectJson,
										"uploadProjectNew", uploadProjectCallBack);
							} else {
								// 只更新要上传的检查记录及下辖的整改信息
								Map<String, String> nCheckMap = new HashMap<String, String>();
								nCheckMap = udb.getNormalCheckJson_new(normalCheckId);
								String normalCheckListJson = nCheckMap.get("normalCheckList");
								String normalDetailListJson = nCheckMap.get("normalDetailList");
								String checkResultListJson = nCheckMap.get("checkResultList");
								String checkAgainListJson = nCheckMap.get("checkAgainList");
								String checkPictureListJson = nCheckMap.get("checkPictureList");
								MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson,
										checkResultListJson, checkAgainListJson, checkPictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
							}
						} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
							// 获取当前工程
							Project project = UserDBOperationXMXTCommom
									.getInstance().getProjectById(
											Constants.PROJECT_ID);
							// In this version the project comes from UserDBOperationXMXTCommom,
							// and its unit projects are attached to it before the JSON is built.
							if (project != null && project.getUploaded() == 0) {
								List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
								project.setUnitProject(unitProject);
								String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
								MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(projectJson,
										"uploadProjectNew", uploadProjectCallBack);
							} else {
								// 只更新要上传的检查记录及下辖的整改信息
								Map<String, String> nCheckMap = new HashMap<String, String>();
								nCheckMap = udb.getNormalCheckJson_new(normalCheckId);
								String normalCheckListJson = nCheckMap.get("normalCheckList");
								String normalDetailListJson = nCheckMap.get("normalDetailList");
								String checkResultListJson = nCheckMap.get("checkResultList");
								String checkAgainListJson = nCheckMap.get("checkAgainList");
								String checkPictureListJson = nCheckMap.get("checkPictureList");
								MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson,
                                        checkResultListJson, checkAgainListJson, checkPictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
							}
						}
					}
				}.start();

			}
		}

		//判断复查后安全整改的现象
		private int recheckResultOk(List<Integer> resultList) {
			// An empty list or a last value other than 0 or 1 gives 2. For example [] gives 2, [1,
			// 0] gives 0, [0, 1] gives 1 and [3] gives 2.
			return resultList.size() == 0 ? 2
					: resultList.get(resultList.size() - 1) == 0 ? 0 : (resultList
					.get(resultList.size() - 1) == 1 ? 1 : 2);
		}
	}

	/**
	 * Redraws the today's-recheck icon with the count of today's rechecks for the current project.
	 * With no project, or a count of 0, the plain icon is used. Otherwise the number is drawn onto
	 * the bitmap at the offsets 30 and 35.
	 */
	private void setRecheckNumber() {
		int nums = 0;
		if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
			nums = AqjcUserDBOperation.getInstance().getTDCANums(
					Constants.PROJECT_ID);
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_today_recheck);
		if (nums > 0) {
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap, nums + "", 30, 35);
		}
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		btn_today_recheck.setCompoundDrawablesWithIntrinsicBounds(null,
				drawable, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		setRecheckNumber();
	}
}
