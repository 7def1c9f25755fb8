/*
 * Shows three material pages in a ViewPager and keeps a radio group in step with it. initFragment
 * builds the pages before initView attaches them, so the adapter receives the full list. A radio
 * change moves the pager and records the page in the static Constants.CURRENT_PAGE. A swipe checks
 * the matching radio, which in turn runs the radio handler, so both paths update the shared index.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.FragmentAdapter;
import com.ixvivel.mobile_xmxt.frament.SaveMaterialFragment;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;

/**
 * 节材及资源利用
 */
public class SaveMaterialActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    private ArrayList<Fragment> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_material);
        initFragment();
        initView();
    }

    private void initFragment(){
        // Reset the shared page index before the pages are built. All three pages are the same
        // fragment class; each is told its own page, the material type it asks for.
        Constants.CURRENT_PAGE = 0;
        for (int page = 0; page < 3; page++) {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            Fragment fragment = new SaveMaterialFragment();
            fragment.setArguments(bundle);
            mList.add(fragment);
        }
    }

    private void initView() {
        setTitle(getIntent().getStringExtra("modeName"));
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(),mList);
        mViewPager.setAdapter(mAdapter);
        // The back icon in the layout only closes the activity.
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(this);
        // Runs after both listeners are set, so the first selection also goes through
        // onCheckedChanged and moves the pager to page 0.
        mRadioGroup.check(R.id.rbtn_gj);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The button ids map to pages 0 to 2 in the same order as the fragments built in
        // initFragment; any other id changes neither the pager nor the shared index.
        switch (checkedId) {
            case R.id.rbtn_gj:
                Constants.CURRENT_PAGE = 0;
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_hnt:
                Constants.CURRENT_PAGE = 1;
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_mc:
                Constants.CURRENT_PAGE = 2;
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0:
                mRadioGroup.check(R.id.rbtn_gj);
                break;
            case 1:
                mRadioGroup.check(R.id.rbtn_hnt);
                break;
            case 2:
                mRadioGroup.check(R.id.rbtn_mc);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
