/*
 * Lets the user browse yearly score summaries in a monthly panel and a quarterly panel, each a
 * pager whose pages stand for years. On start it asks the server for the user's assessment type,
 * then fetches the current year's scores with that type; the reply fills one or both list
 * adapters, and setView shows only the panels that type allows. Paging either pager, by swipe or
 * by arrow button, sets mType and requests that year's scores again. Each score request's listener
 * keeps the mType in force when the request was made.
 */
package com.ixvivel.cloudzljc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.adapter.MonthlyQuarterPagerAdapter;
import com.ixvivel.cloudzljc.adapter.QuarterMonthlyAdapter;
import com.ixvivel.cloudzljc.bean.JwUserInfoBean;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.CustomViewPager;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthlyQuarterActivity extends BaseActivity {
    private View mQuarterView, mMonthlyView;
    private TextView mYearQuarterTv, mYearMonthlyTv;
    private CustomViewPager mQuarterVp, mMonthlyVp;
    /**
     * Year of each pager's starting page. Both start at the current year and are not reassigned
     * afterwards, so page positions are always measured against them.
     */
    private int mQuarterYear, mMonthlyYear;
    private QuarterMonthlyAdapter mMonthlyDataAdapter;  //月评估的类型adapter
    private QuarterMonthlyAdapter mQuarterDataAdapter;  //季度的类型adapter
    /**
     * Read when a score listener is created, so it must be set before getData is called.
     */
    private String mType = "3";//查询评估的类型 月度：1   季度：2  全部：3
    /**
     * Decides which panels setView shows. It stays "1" if the user-type reply gives no usable
     * value.
     */
    private String mUserBzhType = "1"; //用户评估类型 月度：1   季度：2  全部：3
    /**
     * Replaced by the lists from each score reply; the new lists reach the adapters through
     * setData.
     */
    private List<ScoreInfoListBean.ScoreInfoBean> mSeasonList = new ArrayList<>();
    private List<ScoreInfoListBean.ScoreInfoBean> mMonthList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_quarter);
        initView();
    }

    private void initView() {
        setTitle("选择评估类型");
        mQuarterView = findViewById(R.id.ll_quarter);
        mMonthlyView = findViewById(R.id.ll_monthly);
        mYearQuarterTv = (TextView) findViewById(R.id.tv_year_quarter);
        mYearMonthlyTv = (TextView) findViewById(R.id.tv_year_monthly);
        mQuarterVp = (CustomViewPager) findViewById(R.id.vp_quarter);
        mMonthlyVp = (CustomViewPager) findViewById(R.id.vp_monthly);
        findViewById(R.id.iv_previous_quarter).setOnClickListener(this);
        findViewById(R.id.iv_previous_monthly).setOnClickListener(this);
        findViewById(R.id.iv_next_quarter).setOnClickListener(this);
        findViewById(R.id.iv_next_monthly).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        mQuarterYear = calendar.get(Calendar.YEAR);
        mMonthlyYear = calendar.get(Calendar.YEAR);
        mYearQuarterTv.setText(mQuarterYear + "年");
        mYearMonthlyTv.setText(mMonthlyYear + "年");

        // The last argument tells the shared adapter class which kind of entry it shows, 2 for
        // quarters and 1 for months, matching the values passed to setData later.
        mQuarterDataAdapter = new QuarterMonthlyAdapter(context, mSeasonList, 2);
        mMonthlyDataAdapter = new QuarterMonthlyAdapter(context, mMonthList, 1);

        mQuarterVp.setAdapter(new MonthlyQuarterPagerAdapter(mQuarterDataAdapter, context));
        mMonthlyVp.setAdapter(new MonthlyQuarterPagerAdapter(mMonthlyDataAdapter, context));
        // Both pagers start at the middle position, which onPageSelected treats as the start year;
        // one page left is the year before.
        mQuarterVp.setCurrentItem(Integer.MAX_VALUE / 2);
        mMonthlyVp.setCurrentItem(Integer.MAX_VALUE / 2);

        // Called before the page listeners are attached, so the setCurrentItem calls above trigger
        // no fetch. The first data load comes from this request's reply.
        getUserType();

        mQuarterVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The offset from the middle page is added to the start year. For example,
                // position Integer.MAX_VALUE / 2 + 2 with start year Y gives Y + 2.
                int year = position - Integer.MAX_VALUE / 2 + mQuarterYear;
                mYearQuarterTv.setText(year + "年");
                // Set before getData because the new listener copies mType when it is created, so
                // a quarterly reply refreshes only the quarter adapter.
                mType = "2";
                getData(year);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mMonthlyVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int year = position - Integer.MAX_VALUE / 2 + mMonthlyYear;
                mYearMonthlyTv.setText(year + "年");
                // Same order as the quarter pager: the type is set first, so the reply refreshes
                // only the month adapter.
                mType = "1";
                getData(year);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 获取用户评估类型 月度：1   季度：2  全部：3
     */
    public void getUserType() {
        // Uses the shared listener field, and its reply is matched by the tag string given here.
        MobileEduServiceCommon.getInstance(this).getUserTypeForJw(Constants.USER_ID, "getUserTypeForJw", listener);
    }

    /**
     * 获取数据
     *
     * @param year
     */
    public void getData(int year) {
        // A fresh listener per call, so a reply is handled with the type in force when this
        // request went out, even if mType changes before the reply arrives.
        MobileEduServiceCommon.getInstance(this).getScoreSummaryData_ZLJC(Constants.USER_ID, year + "", Constants.PROJECT_ID, mType, "getScoreSummaryData", createListener());
    }

    /**
     * Listeners tell the requests apart by tag, and each score request gets its own listener that
     * keeps the type it was sent with. code, data and msg are read after super.onSuccess.
     */
    private RequestListener listener = createListener();

    private RequestListener createListener() {
        // Copied into a final local so the anonymous callback keeps this value. The listener field
        // is built during field initialisation, while mType is still "3".
        final String type = mType;
        return new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("getScoreSummaryData".equals(tag)) { //获取年月数据
                // A code of 0 is treated as success. Any other code shows the server's msg as a
                // toast and leaves the lists as they were.
                if (code == 0) {
                    ScoreInfoListBean bean = JsonParse.toObject(data, ScoreInfoListBean.class);
                    if (type.equals("1")) { //月度
                        mMonthList = bean.getMonth();
                        mMonthlyDataAdapter.setData(mMonthList, 1);
                    } else if (type.equals("2")) { //季度
                        mSeasonList = bean.getQuarter();
                        mQuarterDataAdapter.setData(mSeasonList, 2);
                    } else if (type.equals("3")) { //全部
                        mSeasonList = bean.getQuarter();
                        mMonthList = bean.getMonth();
                        mQuarterDataAdapter.setData(mSeasonList, 2);
                        mMonthlyDataAdapter.setData(mMonthList, 1);
                    }
                    // Panel visibility follows mUserBzhType, not the type of this request.
                    setView();
                } else {
                    showShortToast(msg);
                }
            } else if ("getUserTypeForJw".equals(tag)) {
                // A null parse result keeps the previous mUserBzhType, and a null or empty value
                // falls back to "1", so mType below always gets a non-empty value.
                JwUserInfoBean bean = JsonParse.toObject(data, JwUserInfoBean.class);
                if (bean != null) {
                    mUserBzhType = bean.getBzhType();
                }
                if (TextUtils.isEmpty(mUserBzhType)) {
                    mUserBzhType = "1";
                }
                // The user's type becomes the request type, so the first fetch loads only the
                // panel that user sees, or both panels for "3".
                mType = mUserBzhType;
                getData(Calendar.getInstance().get(Calendar.YEAR));
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Failures are left to the base class; no list or panel changes here.
            super.onFailed(error);
        }
    };
    }

    /**
     * 设置界面显示
     *
     */
    private void setView() {
        // Any value other than "1" or "2" shows both panels.
        if (mUserBzhType.equals("1")) {
            mQuarterView.setVisibility(View.GONE);
            mMonthlyView.setVisibility(View.VISIBLE);
        } else if (mUserBzhType.equals("2")) {
            mQuarterView.setVisibility(View.VISIBLE);
            mMonthlyView.setVisibility(View.GONE);
        } else {
            mQuarterView.setVisibility(View.VISIBLE);
            mMonthlyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each arrow sets mType and moves its pager one page with animation. The resulting page
        // selection then updates the year label and fetches that year.
        if (R.id.iv_previous_quarter == v.getId()) {//季度点击
            mType = "2";
            int current = mQuarterVp.getCurrentItem();
            mQuarterVp.setCurrentItem(current - 1, true);
        } else if (R.id.iv_next_quarter == v.getId()) {
            mType = "2";
            int current = mQuarterVp.getCurrentItem();
            mQuarterVp.setCurrentItem(current + 1, true);
        } else if (R.id.iv_previous_monthly == v.getId()) { //月度点击
            mType = "1";
            int current = mMonthlyVp.getCurrentItem();
            mMonthlyVp.setCurrentItem(current - 1, true);
        } else if (R.id.iv_next_monthly == v.getId()) {
            mType = "1";
            int current = mMonthlyVp.getCurrentItem();
            mMonthlyVp.setCurrentItem(current + 1, true);
        }
    }

}
