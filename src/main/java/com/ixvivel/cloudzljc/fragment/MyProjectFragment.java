/*
 * Shows the user's projects on a three-page ViewPager: daily checks, a quality standardisation
 * record page and special checks. A row of tab TextViews sits above the pager, and an underline
 * slides beneath the selected tab. GetProjectTask reads the project list from the local database
 * off the main thread and binds it to the daily-check expandable list, while initSpecialCheckData
 * reads special-check lists on the main thread. Observers registered in onActivityCreated let
 * other screens trigger reloads or page switches, and this fragment itself publishes
 * CHANGE_PROJECT and observerREFRESHMAIN after adding or deleting. In personal mode the add button
 * and long-press open a dialog, and the field flag decides which of four insert or update branches
 * its confirm button runs. context and udb must be set before initView, because the pager pages it
 * builds query the database straight away.
 */
package com.ixvivel.cloudzljc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.SelectProjectActivity;
import com.ixvivel.cloudzljc.activity.SpecialCheckActivity;
import com.ixvivel.cloudzljc.adapter.ProjectAdapter;
import com.ixvivel.cloudzljc.adapter.SafetyAssementAdapter;
import com.ixvivel.cloudzljc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the swipe-refresh listener: onRefresh only shows the spinner and posts a delayed
 * message, and the handler does the actual reload.
 */
public class MyProjectFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private Context context;
    private PullToRefreshExpandableListView pelv_nc_project;
    private ExpandableListView elv_normal_check_pro, elv_special_check_pro;
    private List<ScoreCheckItem> items;
    private Map<String, List<ScoreCheckItem>> mScoreItems;

    private TextView tv_normal_check;
    private View moveView;
    private ViewPager viewPager;
    private RelativeLayout rll_title;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    private View mNoDataViewNormal, mNoDataViewSpecial;
    private TextView mTvNoDataNormal, mTvNoDataSpecial;
    private ProjectAdapter normalCheckAdpater;// 日常检查的adapter
    private SafetyAssementAdapter safyAssementAdpater;// 安全评议的adapter
    private SpecialCheckAdapter mSpecialCheckAdapter;
    private AlertDialog addProDialog;
    private EditText et_monomer_name;
    private EditText et_pro_name;
    private Spinner spinner_pro_type, spinner_project;
    private List<Project> simpleProjects;
    private List<String> proTypeList;
    private View ll_add_project_container, ll_add_monomer_container;
    private RadioButton rb_project, rb_monomer;
    /**
     * Chooses what the add/edit dialog's confirm button does: 1 inserts a project, 2 inserts a
     * unit under a chosen project, 3 updates a project's name and type, and 4 renames a unit. It
     * is set by the add button, the edit menu and the dialog's radio group, and it is read only
     * when confirm is clicked.
     */
    private int flag = 1;
    /**
     * Index into proTypeList, taken from the type spinner when confirm is clicked; 0, 1 or 2 for
     * the three types added in showAddProdialog.
     */
    private int select_type = 0;
    private UserDBHelperZLJC udb = null;

    /**
     * Date string handed to ProjectAdapter only when that adapter is first created. Later loads
     * call setData, which does not receive it, so the value recomputed in onResume does not reach
     * an adapter that already exists.
     */
    private String current_date = "";
    /**
     * Makes the pre-draw setup in setListener run only once, on the first draw after
     * tv_normal_check has a measured width.
     */
    private boolean isFirstMove = true;
    private List<TextView> tvLists = new ArrayList<TextView>();// 文本集合
    /**
     * Start x of the next indicator animation. onPageSelected sets it to the x of the tab just
     * selected, so each slide begins where the previous one ended.
     */
    private float lastMoveX = 0;// 纪录上次滑动的距离

    /**
     * Page index 0 to 2, restored in onResume. Tab clicks, the observers and the pre-draw setup
     * update it so the pager comes back to the same page.
     */
    private int selectPositon = 0;

    /**
     * Replaced as a whole by each GetProjectTask in doInBackground. Group positions from the
     * daily-check list index into it, both in the edit menu and in deleteProjectInfoById.
     */
    private ArrayList<Bean_Project> mlArrayList = new ArrayList<>();

    /**
     * Receives the message that onRefresh posts after a delay. Network availability is checked
     * first, and every branch ends by calling setRefreshing(false), so the swipe spinner never
     * stays visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Utils.checkNetInfo(context)) {
                switch (msg.what) {
                    case 1:
                        // Reloads all three pages. The project list reloads asynchronously, the
                        // score page through a broadcast, and special checks synchronously, so the
                        // success toast can appear before the project list has finished loading.
                        new GetProjectTask(4).execute();
                        initScoreData();
                        initSpecialCheckData();
                        showShortToast("刷新成功！");
                        mSwipeRefreshWidget.setRefreshing(false);
                        break;
                    case 2:
                        showShortToast("刷新失败，请重试！");
                        mSwipeRefreshWidget.setRefreshing(false);
                        break;

                }
            } else {
                showShortToast("网络连接失败，请检查网络！");
                mSwipeRefreshWidget.setRefreshing(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the pager later adds and removes the page views itself.
        view = inflater.inflate(R.layout.myprofragment_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, because initPagerViews and the spinner adapters inflate
        // layouts through it.
        context = getActivity();
        // observerREFRESHMAIN is published by deleteProjectInfoById once the delete has run, so
        // the daily-check list is reloaded after a removal.
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHMAIN, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                new GetProjectTask(8).execute();
            }
        });
        // Moves the pager to the special-check page (index 2) and stores that index so onResume
        // keeps it, then reloads the lists.
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHSpecialCheck,
                new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle bundle, Object object) {
                        viewPager.setCurrentItem(2);
                        selectPositon = 2;
                        initSpecialCheckData();
                    }
                });
        // Must be ready before initView, since initPagerViews calls initSpecialCheckData, which
        // reads from udb at once.
        udb = UserDBHelperZLJC.getInstance();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        initView();
        setListener();

        // CHANGE_PROJECT is published by firstProject and by the delete confirmation; it reloads
        // the project list, the score page and the special-check lists together.
        AppObserverUtils.registerObserver(MobileZljcApplication.CHANGE_PROJECT,
                new ObserverListener() {
                    public void notifyChange(Bundle bundle, Object object) {
                        new GetProjectTask(4).execute();
                        initScoreData();
                        initSpecialCheckData();
                    }
                });

        AppObserverUtils.registerObserver(25,// 上传成功之后刷新
                new ObserverListener() {
                    public void notifyChange(Bundle bundle, Object object) {
                        // Reloads only the daily-check project list; the other two pages are left
                        // as they are.
                        new GetProjectTask(2).execute();
                    }
                });
        // Switches to the score page (index 1) and asks it to refresh through the
        // UPDATE_ZLBZH_RECORD broadcast.
        AppObserverUtils.registerObserver(MobileZljcApplication.TO_AQPJ,
                new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle bundle, Object object) {
                        viewPager.setCurrentItem(1);
                        selectPositon = 1;
                        initScoreData();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        // Goes back to the stored page. loopAddLayout then clears and refills tvLists, so the tabs
        // keep their click handlers and index tags.
        viewPager.setCurrentItem(selectPositon, true);
        loopAddLayout();

    }

    private void initView() {
        TextView tvTitleName = view.findViewById(R.id.tvName);
        tvTitleName.setText("我的工程");
        ImageView imgAdd = view.findViewById(R.id.imgAdd);
        imgAdd.setVisibility(View.VISIBLE);
        tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
        moveView = view.findViewById(R.id.move_view);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mSwipeRefreshWidget = view
                .findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        rll_title = (RelativeLayout) view.findViewById(R.id.rll_title);
        rll_title.setVisibility(View.VISIBLE);

        // Top padding equal to the status-bar height pushes the title below the status bar.
        tvTitleName.setPadding(0, com.ixvivel.activity.utils.Utils.getStatusHeight(getActivity()), 0, 0);
        // All three page views are built once here. MyPagerAdapter only adds and removes these
        // same instances and never inflates new ones.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(selectPositon, true);
        loopAddLayout();
        // Starts a second project load; initPagerViews has already started one, and both write
        // mlArrayList and rebind the list.
        new GetProjectTask(0).execute();
    }

    /**
     * 初始化viewPager
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<View>();
        View normalCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check, null);
        pelv_nc_project = (PullToRefreshExpandableListView) normalCheckView
                .findViewById(R.id.pelv_normal_check_project);
        elv_normal_check_pro = pelv_nc_project
                .getRefreshableView();
        mNoDataViewNormal = normalCheckView.findViewById(R.id.no_data_view);
        mTvNoDataNormal = (TextView) normalCheckView
                .findViewById(R.id.no_data_tv);
        mTvNoDataNormal.setText(getActivity().getResources().getString(
                R.string.no_data_zljc));
        // Started before this page is returned. onPostExecute runs later on the main thread, by
        // which time elv_normal_check_pro and mNoDataViewNormal have been assigned.
        new GetProjectTask(4).execute();
        views.add(normalCheckView);

        View zlbzhView = getZlbzhView();
        views.add(zlbzhView);

        View specialCheckView = getSpecialCheckView();
        views.add(specialCheckView);

        return views;
    }

    /**
     * 创建质量标准化View
     */
    private View getZlbzhView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_zlbzh_record, null);
        return view;
    }

    /**
     * 刷新评分数据
     */
    private void initScoreData() {
        // Only broadcasts UPDATE_ZLBZH_RECORD; the score page view holds no data of its own here,
        // so any reloading is up to whatever listens for that event.
        AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
    }

    /**
     * 创建专项检查View
     */
    private View getSpecialCheckView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_special_check, null);
        elv_special_check_pro = (ExpandableListView) view
                .findViewById(R.id.elv_special);
        mNoDataViewSpecial = view.findViewById(R.id.no_data_view);
        mTvNoDataSpecial = (TextView) view.findViewById(R.id.no_data_tv);
        // Phone numbers in the no-data text become tappable links.
        mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        mTvNoDataSpecial.setText(getResources()
                .getText(R.string.no_data_zxjc_personal));
        // Runs during page creation, so the list is filled before the pager first shows it. That
        // is why udb must already be set.
        initSpecialCheckData();

        return view;
    }

    private List<Bean_SpecialCheckList> mSpecialCheckLists;

    /**
     * In non-personal mode, hides the empty view, reads the lists for USER_ID on the main thread,
     * and builds a new adapter and click listener on every call; the empty view stays hidden even
     * when the result is empty. In personal mode, it empties any lists loaded earlier and notifies
     * the adapter, or shows the empty view if nothing was ever loaded.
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
                        public boolean onChildClick(ExpandableListView parent,
                                                    View v, int groupPosition, int childPosition,
                                                    long id) {
                            // Stores the group's project id in the global Constants before
                            // launching, and also passes it explicitly as the projectId extra.
                            Constants.PROJECT_ID = mSpecialCheckLists.get(
                                    groupPosition).getProjectId();

                            Intent intent = new Intent(getActivity(),
                                    SpecialCheckActivity.class);
                            Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(
                                    groupPosition).getCheckItems()
                                    .get(childPosition);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("name", item.getName());
                            intent.putExtra("projectId", mSpecialCheckLists
                                    .get(groupPosition).getProjectId());
                            startActivity(intent);
                            // Returning false reports the child click as not consumed.
                            return false;
                        }
                    });

        } else {
            // Clearing in place keeps the adapter bound to the same list object, so
            // notifyDataSetChanged is enough to show an empty list.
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

    private void setListener() {
        // onPreDraw is called before every frame, but the isFirstMove guard means it does its work
        // only once, when the first tab has a real width for sizing the indicator.
        tv_normal_check.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (isFirstMove) {
                            addMoveView(tv_normal_check.getWidth());
                            isFirstMove = false;
                            WindowManager wm = (WindowManager) getActivity()
                                    .getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(dm);
                            // Treats the tab row as three equal thirds. On a 1080 px wide screen,
                            // toX is 360 and lastMoveX becomes 720.
                            float toX = (float) (dm.widthPixels / 3.0);
                            lastMoveX = 2 * toX;
                            viewPager.setCurrentItem(0);
                            selectPositon = 0;
                        }
                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
        view.findViewById(R.id.imgAdd).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Personal users create projects locally through the dialog with flag 1;
                        // everyone else picks projects in SelectProjectActivity.
                        if (Constants.IS_PERSONAL) {
                            flag = 1;
                            showAddProdialog(null, 1);
                        } else {
                            Intent intent = new Intent(context,
                                    SelectProjectActivity.class);
                            startActivity(intent);
                        }
                    }
                });
        elv_normal_check_pro
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Requires each row view to carry Integer tags under ll_pro_group and
                        // ll_pro_child, since they are unboxed straight to int. Group rows and
                        // child rows both open the same edit menu for their group.
                        if (Constants.IS_PERSONAL) {
                            int groupPos = (int) view
                                    .getTag(R.id.ll_pro_group);
                            int childPos = (int) view
                                    .getTag(R.id.ll_pro_child);
                            if (childPos == -1) {
                                showEditDialog(groupPos);
                            } else {
                                showEditDialog(groupPos);
                            }
                        }

                        // Returning true consumes the long-press, so no normal click follows it.
                        return true;
                    }
                });
        elv_normal_check_pro
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Keeps only one group open at a time. getCount is the flattened item
                        // count, which is at least the number of groups, so every other group gets
                        // a collapse call.
                        for (int i = 0; i < elv_normal_check_pro.getCount(); i++) {
                            if (i != groupPosition) {
                                elv_normal_check_pro.collapseGroup(i);
                            }
                        }
                    }
                });
    }

    /**
     * 弹出编辑菜单
     */
    public void showEditDialog(final int groupPosition) {
        // Menu index 0 edits the project in the dialog, and index 1 asks for confirmation and then
        // deletes it.
        new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true)
                .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                    @Override
                    public void myListItemClick(int itemPosition,
                                                String itemContent) {
                        if (itemPosition == 0) {
                            // flag 3 together with flagtrue 2 opens the dialog with the unit radio
                            // disabled, so confirm can only update the project.
                            flag = 3;
                            showAddProdialog(
                                    mlArrayList.get(groupPosition).getProjectID(),
                                    2);
                        } else if (itemPosition == 1) {
                            new SimpleDialog(
                                    getActivity(),
                                    "提示",
                                    "将删除该工程下的所有信息数据，您确认删除吗？",
                                    "取消", "确定", true)
                                    .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                                        @Override
                                        public void onMySure() {
                                            // The delete runs on a background task, while
                                            // CHANGE_PROJECT is published at once, so the first
                                            // reload may still see the project. The task's own
                                            // observerREFRESHMAIN notice reloads the list again
                                            // once the delete has run.
                                            deleteProjectInfoById(groupPosition);
                                            AppObserverUtils.notifyDataChange(
                                                    MobileZljcApplication.CHANGE_PROJECT, null,
                                                    null);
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

    /**
     * 设置滑动指示条的布局
     */
    private void addMoveView(int w) {
        // The indicator is 4 dp tall. It is 80 px narrower than the tab and starts 40 px in, which
        // centres it under the first tab: for a 360 px tab the bar is 280 px wide with 40 px on
        // each side.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w,
                CalcPixelValues.dip2px(context, 4));
        param.leftMargin = 40;
        param.width = w - 80;
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(param);

    }

    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the index that loopAddLayout assigned. setCurrentItem fires
            // onPageSelected, which recolours the tabs and slides the indicator.
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
            selectPositon = Integer.parseInt(v.getTag().toString());

        }
    };

    /**
     * 为导航栏中的每个TextView设置点击事件和索引
     */
    private void loopAddLayout() {
        // Only TextView children are counted, so other views in the row are skipped and the tags
        // 0, 1, 2 line up with the page indexes.
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.nav_layout);
        int counts = 0;
        tvLists.clear();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(exchangeTextviewListener);
                view.setTag(counts);
                tvLists.add((TextView) view);
                counts++;
            }
        }
    }

    private void moveFrontBg(View v, float startX, float toX, float startY,
                             float toY) {
        // Offsets are relative to the indicator's laid-out position, which never changes.
        // setFillAfter keeps it drawn at the end point, and the next slide begins from the stored
        // lastMoveX.
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
                toY);
        anim.setDuration(150);
        anim.setFillAfter(true);
        v.getLayoutParams();
        v.startAnimation(anim);

    }

    private void resetMoveViewW(int w) {
        ViewGroup.LayoutParams param = moveView.getLayoutParams();
        moveView.setLayoutParams(param);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Highlights the selected tab and dims the rest, then slides the indicator from lastMoveX
        // to the selected tab's x. For example, selecting a tab at x 720 after one at 360 animates
        // from 360 to 720 in 150 ms.
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tvLists.size(); i++) {
                if (i == position) {
                    tvLists.get(position).setTextColor(0xFF3780A0);
                } else {
                    tvLists.get(i).setTextColor(0xFF3D3B37);
                }
            }
            resetMoveViewW(tvLists.get(position).getWidth());
            float toX = tvLists.get(position).getX();
            moveFrontBg(moveView, lastMoveX, toX, 0, 0);
            lastMoveX = toX;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 异步任务 获取数据
     */
    class GetProjectTask extends AsyncTask<Void, Void, Void> {
        /**
         * Records which caller started the load; onPostExecute does the same work whatever its
         * value.
         */
        private int flag = 0;// 从那边更新进来的

        public GetProjectTask(int flag) {
            super();
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Assigned from the background thread; main-thread code reads the field in later
            // callbacks.
            mlArrayList = udb.getProUnitNorchkInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            if (normalCheckAdpater == null) {
                normalCheckAdpater = new ProjectAdapter(getActivity(),
                        mlArrayList, current_date);
            } else {
                normalCheckAdpater.setData(mlArrayList);
            }
            elv_normal_check_pro.setAdapter(normalCheckAdpater);
            // A null or empty result shows the no-data view.
            if (mlArrayList != null && mlArrayList.size() > 0) {
                mNoDataViewNormal.setVisibility(View.GONE);
            } else {
                mNoDataViewNormal.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Spinner adapter for choosing a parent project. It reuses convertView through a ViewHolder
     * and shows each project's name.
     */
    class SpinnerProjectAdapter extends BaseAdapter {
        private List<Bean_Project> projects;

        public SpinnerProjectAdapter(List<Bean_Project> projects) {
            this.projects = projects;
        }

        @Override
        public int getCount() {
            return projects.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_spinner_item, parent, false);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(projects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Spinner adapter for the three project types. It inflates a fresh view on every call instead
     * of reusing convertView.
     */
    class SpinnerTypeAdapter extends BaseAdapter {
        private List<String> lists;

        public SpinnerTypeAdapter(List<String> typeList) {
            lists = typeList;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_spinner_item, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setText(lists.get(position));
            // Records the position most recently rendered; the confirm handler reads the spinner's
            // selected position rather than this field.
            nowTypePosition = position;
            return view;
        }

    }

    int nowTypePosition = 0;

    /**
     * 添加，修改工程
     */
    private void showAddProdialog(final String proId, int flagtrue) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_layout_addpro, null);
        RadioGroup rg_container = (RadioGroup) view
                .findViewById(R.id.rg_container);
        rb_project = (RadioButton) view.findViewById(R.id.rb_project);
        rb_monomer = (RadioButton) view.findViewById(R.id.rb_monomer);
        ll_add_project_container = view
                .findViewById(R.id.ll_add_project_container);
        et_pro_name = (EditText) view.findViewById(R.id.et_pro_name);
        spinner_pro_type = (Spinner) view.findViewById(R.id.spinner_pro_type);
        ll_add_monomer_container = view
                .findViewById(R.id.ll_add_monomer_container);
        spinner_project = (Spinner) view.findViewById(R.id.spinner_project);
        et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        addProDialog = builder.create();
        addProDialog.show();
        WindowManager.LayoutParams layoutParams = addProDialog.getWindow().getAttributes();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        Point outSize = new Point();
        d.getSize(outSize);
        // Dialog width is 80% of the screen width: 1080 px gives 864. Height wraps the content.
        layoutParams.width = (int) (outSize.x * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addProDialog.getWindow().setAttributes(layoutParams);

        // The order of this list defines the projectType index saved on insert, and it matches the
        // selection indexes used below.
        proTypeList = new ArrayList<String>();
        proTypeList.add("房屋建筑");
        proTypeList.add("市政工程");
        proTypeList.add("轨道交通");
        spinner_pro_type.setAdapter(new SpinnerTypeAdapter(proTypeList));

        if (!TextUtils.isEmpty(proId)) {
            // When editing, getProjectById must return a project with a non-null name and
            // structure type, because both are dereferenced directly.
            Bean_Project project1 = udb.getProjectById(proId);
            String pString = project1.getProjectName();
            et_pro_name.setText(pString);
            // 光标移到末尾
            et_pro_name.setSelection(pString.length());
            // Compared after trimming and ignoring case. A value that matches none of the three
            // leaves the spinner on its default first item.
            if (project1.getStructureType().trim().equalsIgnoreCase("房屋建筑")) {
                spinner_pro_type.setSelection(0);
            } else if (project1.getStructureType().trim()
                    .equalsIgnoreCase("市政工程")) {
                spinner_pro_type.setSelection(1);
            }
            if (project1.getStructureType().trim().equalsIgnoreCase("轨道交通")) {
                spinner_pro_type.setSelection(2);
            }
        }

        // 设置点击事件
        if (flagtrue == 1) {
            rg_container
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            if (checkedId == R.id.rb_project) {

                                // The project form means add (flag 1) when there is no proId, or
                                // update (flag 3) when there is one.
                                if (TextUtils.isEmpty(proId)) {
                                    flag = 1;
                                } else {
                                    flag = 3;
                                }

                                ll_add_project_container.setVisibility(View.VISIBLE);
                                ll_add_monomer_container.setVisibility(View.GONE);
                            } else if (checkedId == R.id.rb_monomer) {
                                et_monomer_name.requestFocus();

                                if (TextUtils.isEmpty(proId)) {
                                    List<Bean_Project> projects = udb
                                            .getProUnitNorchkInfo();
                                    // A unit needs an existing project. If there is none, the
                                    // radio is set back to project and the method returns before
                                    // the containers are switched, so the project form stays
                                    // visible.
                                    if (projects.size() > 0) {
                                        flag = 2;
                                        spinner_project
                                                .setAdapter(new SpinnerProjectAdapter(
                                                        projects));
                                    } else {
                                        showShortToast("还没有工程，无法添加单体");
                                        rb_project.setChecked(true);
                                        rb_monomer.setChecked(false);
                                        return;
                                    }
                                } else {
                                    flag = 4;
                                    List<Bean_Project> projects = udb
                                            .getProjectListInfoById(proId);
                                    spinner_project
                                            .setAdapter(new SpinnerProjectAdapter(
                                                    projects));
                                }

                                ll_add_project_container.setVisibility(View.GONE);
                                ll_add_monomer_container
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            rb_monomer.setClickable(false);
        }

        // 确认
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the flag at click time, so the most recent radio choice decides the
                // action.
                switch (flag) {
                    case 1:

                        String proName = et_pro_name.getText().toString().trim();
                        if (TextUtils.isEmpty(proName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        // Taken from the spinner's selected position, which indexes proTypeList
                        // for the structure type below.
                        select_type = spinner_pro_type.getSelectedItemPosition();

                        // 如果有相同的项目名，不让添加
                        Bean_Project project = new Bean_Project();

                        project.setProjectName(proName);
                        project.setProjectID(UUID.randomUUID().toString());
                        // 设置项目类型
                        project.setProjectType(spinner_pro_type
                                .getSelectedItemPosition());
                        project.setStructureType(proTypeList.get(select_type));
                        project.setUserID(Constants.USER_ID);
                        int result = udb.insertProject(project, 0);
                        // 返回值大于0表示存在同名工程
                        if (result > 0) {
                            showShortToast("存在同名工程，添加失败");
                        } else {
                            showShortToast("添加成功");
                            // 如果有该工程，那么就不生产单体
                            int count = udb.getProjectByPid(project
                                    .getProjectID());
                            Bean_UnitProject unitProject = new Bean_UnitProject();
                            if (count == 0) {
                                unitProject.setProjectID(project.getProjectID());
                                unitProject.setUnitProjectID(UUID
                                        .randomUUID().toString());
                                unitProject.setUnitProjectName(project
                                        .getProjectName());
                                unitProject.setMyOrder(1);
                                udb.insertUnitProject(unitProject);
                            }
                            // 添加成功了之后，将单体的项目ID赋值给选中的单体
                            new GetProjectTask(1).execute();
                            // Runs after the list reload has only been started. firstProject saves
                            // this unit id as the current unit only if nothing is saved yet for
                            // the user.
                            firstProject(unitProject.getUnitProjectID());
                            addProDialog.dismiss();
                        }

                        break;
                    case 2:
                        String monomerName = et_monomer_name.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(monomerName)) {
                            showShortToast("请输入单体名称");
                            return;
                        }
                        int position = spinner_project
                                .getSelectedItemPosition();
                        // The cast depends on SpinnerProjectAdapter.getItem returning
                        // Bean_Project.
                        Bean_Project pro = (Bean_Project) spinner_project
                                .getItemAtPosition(position);
                        Bean_UnitProject unitProject = new Bean_UnitProject();
                        unitProject.setProjectID(pro.getProjectID());
                        unitProject.setUnitProjectID(UUID.randomUUID()
                                .toString());
                        unitProject.setUnitProjectName(monomerName);
                        unitProject.setMyOrder(1);

                        // A positive result means a unit with the same name already exists, so the
                        // dialog stays open.
                        int res = udb.insertUnitProject(unitProject);
                        if (res > 0) {
                            // 存在同名的单体
                            showShortToast("存在同名单体，添加失败");
                        } else {
                            showShortToast("添加成功");
                            new GetProjectTask(1).execute();
                            addProDialog.dismiss();
                        }
                        break;
                    case 3:
                        String pName = et_pro_name.getText().toString().trim();
                        if (TextUtils.isEmpty(pName)) {
                            showShortToast("请输入工程名称");
                            return;
                        }
                        select_type = spinner_pro_type.getSelectedItemPosition();
                        // Reloads the project by proId, then changes only its name and structure
                        // type before saving.
                        Bean_Project project_ = udb.getProjectById(proId);
                        project_.setProjectName(pName);
                        project_.setStructureType(proTypeList.get(select_type));
                        // If the update fails, the dialog stays open and no message is shown.
                        boolean isSuccess = udb.updateProject(project_);
                        if (isSuccess) {
                            showShortToast("修改成功");
                            new GetProjectTask(1).execute();
                            addProDialog.dismiss();
                        }
                        break;
                    case 4:
                        String monName = et_monomer_name.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(monName)) {
                            showShortToast("请输入单体名称");
                            return;
                        }

                        int index = spinner_project.getSelectedItemPosition();
                        Bean_UnitProject monomer = (Bean_UnitProject) spinner_project
                                .getItemAtPosition(index);
                        // Only the name changes. This branch neither reloads the list nor shows a
                        // message on failure.
                        monomer.setUnitProjectName(monName);
                        boolean isSuccess_ = udb.updateunitProject(monomer);
                        if (isSuccess_) {
                            showShortToast("修改成功");
                            addProDialog.dismiss();
                        }
                        break;

                }

            }
        });

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addProDialog.dismiss();
            }
        });
    }

    /**
     * Deletes on a background thread, looking up the project id in mlArrayList by the position
     * captured when the menu opened. Once done it publishes observerREFRESHMAIN, which reloads the
     * daily-check list.
     */
    private void deleteProjectInfoById(final int groupPosition) {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                udb.deleteProjectByID(mlArrayList.get(groupPosition)
                        .getProjectID());

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null,
                        null);
            }
        }.execute();

    }

    /**
     * 第一次进入 将第一个工程 传会pre记录
     */
    private void firstProject(String project_id) {
        // With no user id, the preference is stored under the key "default_user".
        String key;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }

        String pre = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);
        // An existing value means a current unit is already saved for this user, so only the first
        // unit created becomes the default.
        if (!TextUtils.isEmpty(pre)) {
            return;
        }
        // commit writes synchronously before the global MONOMER_ID is set and CHANGE_PROJECT tells
        // the pages to reload.
        getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString(key, project_id).commit();
        Constants.MONOMER_ID = project_id;
        AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT, null,
                null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does the same as the observerREFRESHSpecialCheck listener: switches to page 2, stores it and
     * reloads the special-check lists.
     */
    private ContentObserver refashSpecialcheck = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            viewPager.setCurrentItem(2);
            selectPositon = 2;
            initSpecialCheckData();
        }
    };

    @Override
    public void onRefresh() {
        mSwipeRefreshWidget.setRefreshing(true);
        // Keeps the spinner up for 1200 ms and then sends message 1, whose handler performs the
        // reload.
        handler.sendEmptyMessageDelayed(1, 1200);

    }

    /**
     * Pager adapter over a fixed list of views. instantiateItem adds the same view instance and
     * returns it as the page key, destroyItem removes it, and isViewFromObject compares by
     * identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            super();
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
}
