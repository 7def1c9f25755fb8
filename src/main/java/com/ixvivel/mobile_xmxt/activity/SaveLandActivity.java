/*
 * Shows land-use content as swipeable tabs whose titles come from the server. onCreate binds the
 * views and calls getData, which checks the network and requests the phase list. The shared
 * listener parses the reply into mTitleList, and only then does setData build the pager adapter
 * and link the tab strip to it. Each tab is a SaveLandFragment handed the phase ID of its
 * position.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.tablayout.SlidingTabLayout;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.SaveLandTitle;
import com.ixvivel.mobile_xmxt.frament.SaveLandFragment;
import com.ixvivel.mobile_xmxt.net.MobileEduService;

import java.util.ArrayList;
import java.util.List;

/**
 * 节地与土地利用
 */
public class SaveLandActivity extends BaseFragmentActivity{

    private SlidingTabLayout mTabTitleView;
    private ViewPager mViewPager;

    private List<SaveLandTitle> mTitleList = new ArrayList<>();

    private MyPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_land);
        initView();
    }

    private void initView(){
        setTitle(getIntent().getStringExtra("modeName"));
        mTabTitleView = (SlidingTabLayout) findViewById(R.id.tl_title);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        getData();
    }

    /**
     * Without a network only a toast appears: no request is sent and the pager gets no adapter, so
     * no tabs show.
     */
    private void getData(){
        if(!PhoneUtil.checkNetInfo(context)){
            ToastUtil.showToast(context,"请检查网络连接");
        }else{
            showConnectionProgress();
            MobileEduService.getInstance(context).getSaveLandTitle("getSaveLandTitle",listener);
        }
    }


    /**
     * Must run after mTitleList is filled, because the adapter reads that list for its count,
     * titles and fragment arguments, and the tab strip takes its tabs from the pager's adapter.
     */
    private void setData(){
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabTitleView.setViewPager(mViewPager);
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            closeConnectionProgress();
            // code and data are inherited from RequestCallBackModel and read after super.onSuccess
            // has handled the result; replies with any other tag only close the progress.
            if(TextUtils.equals("getSaveLandTitle",tag)){
                if(code == 0){
                    mTitleList.clear();
                    mTitleList = JsonTools.jsonToArrayList(data,SaveLandTitle.class);
                    setData();
                }else{
                    showShortToast("获取数据失败");
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("获取数据失败");
        }
    };



    private class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position).getPhaseName();
        }

        /**
         * Builds one fragment per position carrying that phase's ID under "titleID";
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new SaveLandFragment();
            Bundle bundle = new Bundle();
            bundle.putString("titleID",mTitleList.get(position).getPhaseID());
            fragment.setArguments(bundle);
            return fragment;
        }
    }



}
