/*
 * Shows a year-by-year calendar of sampling plan counts for the project and monomer saved in
 * shared preferences, paging through years with a ViewPager whose middle page is the current year.
 * Every page's grid shares one CalendarAdapter, and getYearPlan loads a year's counts from the
 * local database into it whenever a page is selected, the activity resumes or a sync finishes.
 * Pull-to-refresh asks the server for plans set after the newest stored set time, then wraps,
 * parses and stores the reply as plans and their details. The selected IDs are kept in static
 * Constants fields that other code can read too.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.CalendarAdapter;
import com.ixvivel.mobilejlpz.bean.PlanCount;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.mobilejlpz.net.RequestCallBackModel;
import com.ixvivel.mobilejlpz.net.RequestListener;
import com.ixvivel.mobilejlpz.net.bean.PlanArrayNet;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private ImageButton ibtn_back, ibtn_lastyear, ibtn_nextyear;
    private TextView tv_project_name,tv_current_year;
    private ViewPager mViewPager;
    /**
     * Year of the middle pager page; every page-to-year conversion adds the page's offset from
     * Integer.MAX_VALUE/2 to this value.
     */
    private int mYear;
    /**
     * A single adapter used by every page's grid, so setPlanCounts on it changes what any created
     * page shows.
     */
    private CalendarAdapter mCalendarAdapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private UserDBOperation udb;
    private GridView gv_plan;
    private String projectId;
    /**
     * Counts for the year loaded last; replaced on each getYearPlan call.
     */
    private List<PlanCount> planCounts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planmonth);
        initView();
    }

    private void initView() {
        context = this;
        udb = UserDBOperation.getInstance();
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_lastyear = (ImageButton) findViewById(R.id.ibtn_lastyear);
        ibtn_nextyear = (ImageButton) findViewById(R.id.ibtn_nextyear);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_current_year = (TextView) findViewById(R.id.tv_current_year);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        ibtn_back.setOnClickListener(this);
        tv_project_name.setOnClickListener(this);
        ibtn_lastyear.setOnClickListener(this);
        ibtn_nextyear.setOnClickListener(this);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        tv_current_year.setText(mYear+"年");
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        // Built before the pager adapter is set, so pages created by instantiateItem can attach
        // it.
        mCalendarAdapter = new CalendarAdapter(projectId,this);
        mViewPager.setAdapter(new YearPagerAdapter());
        // the middle page stands for the current year, so years can be paged both ways
        mViewPager.setCurrentItem(Integer.MAX_VALUE/2);
        getYearPlan(mYear);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts a page index back to a year: one page left of the middle gives mYear -
                // 1, one page right gives mYear + 1.
                int year = position-Integer.MAX_VALUE/2+mYear;
                tv_current_year.setText(year+"年");
                getYearPlan(year);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        updateProject();
    }
    
    /**
     * Copies the saved IDs into Constants and shows "project-monomer" names. An unset ID keeps its
     * "***" placeholder, but if the database gives an empty name for a set ID, both IDs are
     * cleared to empty strings in memory and in preferences and the label is left unchanged.
     */
    private void updateProject(){
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        Constants.MONOMER_ID = sp.getString("monmer_id", null);
        Constants.PROJECT_ID = sp.getString("project_id", null);
        String pname = "***";
        String sname = "***";
        if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
            pname = udb.getProjectName(Constants.PROJECT_ID);
        }
        if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
            sname = udb.getProjectName(Constants.MONOMER_ID);
        }

        if (!TextUtils.isEmpty(pname) && !TextUtils.isEmpty(sname)) {
            tv_project_name.setText(pname + "-" + sname);
        } else {
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("monmer_id", Constants.MONOMER_ID);
            edit.putString("project_id", Constants.PROJECT_ID);
            edit.commit();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the visible year from the database on each return to the screen, so counts
        // stored elsewhere show up.
        int year = mViewPager.getCurrentItem()-Integer.MAX_VALUE/2+mYear;
        getYearPlan(year);
    }
    /**
     * Clearing the previous list also empties the list the adapter still holds, and then the
     * database result for the current monomer, year and user is handed to the shared adapter.
     */
    private void getYearPlan(int year){
        if(planCounts!=null && planCounts.size()>0){
            planCounts.clear();
        }else{
            planCounts = new ArrayList<PlanCount>();
        }
        planCounts = udb.getPlanNums(Constants.MONOMER_ID, year,Constants.USER_ID);
        mCalendarAdapter.setPlanCounts(planCounts);
    }
    /**
     * Reports Integer.MAX_VALUE pages so that, starting from the middle, years can be paged far in
     * both directions; each page is a newly inflated view, removed from the container again in
     * destroyItem.
     */
    class YearPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagerView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
   
    /**
     * Inflates one year page; gv_plan always ends up pointing at the grid of the page inflated
     * last, while all grids share mCalendarAdapter.
     */
    private View pagerView(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_year, null);
        gv_plan = (GridView) view.findViewById(R.id.gv_plan);
        gv_plan.setAdapter(mCalendarAdapter);
        return view;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.ibtn_lastyear) {
            // Moving one page back fires onPageSelected, which updates the year label and loads
            // that year's counts; the next-year button works the same way forward.
            int current = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(current-1, true);
        } else if (id == R.id.ibtn_nextyear) {
            int cur = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(cur+1, true);
        } else if (id == R.id.tv_project_name) {
        }
    }

    @Override
    public void onRefresh() {
        // Syncing needs a logged-in user; the request asks only for plans newer than the largest
        // set time already stored for that user and answers to listener with the tag
        // "SyncJlpzPlan".
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            String setTime = udb.getPlanMaxSetTime(Constants.USER_ID);
            MobileEduService_new.getInstance(this).SyncJZPlan(setTime, Constants.USER_ID,listener,"SyncJlpzPlan");
        }else{
            // Without a user the spinner started by the pull gesture has to be stopped here, since
            // no request callback will stop it.
            mSwipeRefreshWidget.setRefreshing(false);
            showShortToast("您还没有登录！");
        }
    }
    
    /**
     * Server data is wrapped as {"plans": ...} so it parses as a PlanArrayNet with its plans list.
     */
    private String head = "{\"plans\": ",end = "}";
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (TextUtils.isEmpty(result)) {
                mSwipeRefreshWidget.setRefreshing(false);
                return;
            }
            if ("SyncJlpzPlan".equals(tag)) {
                if (code == 0) {
                  paseJlpzPlan(data);
                  mSwipeRefreshWidget.setRefreshing(false);
                } else {
                    showShortToast("获取失败，请重试！");
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            }
        }
        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            showShortToast("获取失败，请重试！");
            mSwipeRefreshWidget.setRefreshing(false);
        }

    };
    
    /**
     * Each received plan is stored with uploaded set to 0 and the current user, and then its
     * details are stored. A null parse result or an empty plan list skips both storage and the
     * reload.
     */
    protected void paseJlpzPlan(String result){
        PlanArrayNet planArrayNet = JsonParse.toObject(head + result.toString() + end, PlanArrayNet.class);
        if (planArrayNet != null && planArrayNet.plans.size() > 0) {
            for (int i = 0; i < planArrayNet.plans.size(); i++) {
                SamplingPlan plan = new SamplingPlan();
                PlanNet planNet = planArrayNet.plans.get(i);
                plan.setId(planNet.planId);
                plan.setProjectId(planNet.projectId);
                plan.setCreatTime(planNet.creatTime);
                plan.setPlanTime(planNet.planDate);
                plan.setUploaded(0);
                plan.setUserId(Constants.USER_ID);
                udb.insertSamplingPlan(plan);
                if (planNet.planDetails != null
                        && planNet.planDetails.size() > 0) {
                    // Stored details are read once per plan, before any new detail is inserted, so
                    // matching compares against the rows that existed before this sync.
                    List<PlanDetail> mPlanDetails = udb.getHzPlanDetails(plan
                            .getId());
                    for (int j = 0; j < planNet.planDetails.size(); j++) {
                        PlanDetail planDetail = new PlanDetail();
                        PlanNet.PlanDetailNet planDNet = planNet.planDetails
                                .get(j);
                        planDetail.setActualNumber(planDNet.actualNumber);
                        planDetail.setClassificationId(planDNet.classificationId);
                        planDetail.setDetailId(planDNet.detailId);
                        planDetail.setId(planDNet.id);
                        planDetail.setItemId(planDNet.itemId);
                        planDetail.setMaterialName(planDNet.name);
                        planDetail.setPid(planDNet.pid);
                        planDetail.setPlanNumber(planDNet.planNumber);
                        planDetail.setSetTime(planDNet.setTime);
                        // keep the locally recorded actual number of an existing detail
                        if (mPlanDetails != null && mPlanDetails.size() > 0) {
                            for (int k = 0; k < mPlanDetails.size(); k++) {
                                PlanDetail oldDetail = mPlanDetails.get(k);
                                if (TextUtils.equals(planDetail.getId(),
                                        oldDetail.getId())) {
                                    planDetail.setActualNumber(oldDetail
                                            .getActualNumber());
                                    break;
                                }
                            }
                        }
                        udb.insertPlanDetail(planDetail);
                    }
                }
            }
            // Reloads the visible year so the grid reflects the newly stored rows.
            int year = mViewPager.getCurrentItem()-Integer.MAX_VALUE/2+mYear;
            getYearPlan(year);
        }
    }
}
