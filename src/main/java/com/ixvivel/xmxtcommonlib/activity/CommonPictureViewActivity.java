/*
 * Shows the pictures passed in the intent as swipeable pages, starting at a given index, with a
 * 1-based "n/total" indicator. Delete is hidden when the source tag is "1". Each delete removes
 * the picture from the shared list and puts a new adapter on the pager. The list and page index
 * are kept across recreation through saved state. The list is returned as the result when leaving
 * from the help or check source, or when the last picture is deleted.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureViewAdapter;
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片浏览界面
 */
public class CommonPictureViewActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Values of the image_tag extra; they decide whether delete is shown and whether going back
     * returns a result.
     */
    public static final String HELP_IMAGE_TAG = "0";//从帮助界面跳转过来
    public static final String DETAIL_IMAGE_TAG = "1";//仅查看，不显示删除按钮
    public static final String CHECK_IMAGE_TAG = "2";//从检查项目 跳转而来
    public static final String EXTRA_IMAGE_INDEX = "image_index";//照片位置
    public static final String EXTRA_IMAGE_URLS = "image_urls";//照片
    /**
     * onCreate calls equals on this extra, so the caller must supply it.
     */
    public static final String EXTRA_IMAGE_TAG = "image_tag";//来源标识
    /**
     * Saved-state key for the page index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private PhotoViewPager mPager;
    private CommonPictureViewAdapter mAdapter;
    /**
     * Index of the shown page; set by page selection and moved back by delPath.
     */
    private int mPagerPosition;
    private TextView mIndicator;
    private String mTag;
    /**
     * The adapter and delPath both work on this list directly.
     */
    private List<Bean_CheckPicture> mPictureList = new ArrayList<>();//照片列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        mPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPictureList = (List<Bean_CheckPicture>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        if (savedInstanceState != null) {
            // The saved list takes priority over the intent's list, so pictures deleted before
            // recreation stay gone.
            mPictureList = (List<Bean_CheckPicture>) savedInstanceState.getSerializable(EXTRA_IMAGE_URLS);
        }
        mTag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        mIndicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        // "1" is DETAIL_IMAGE_TAG, the view-only mode.
        if (mTag.equals("1")) {
            findViewById(R.id.iv_delete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
        // The indicator is 1-based: index 0 of 3 pictures shows "1/3".
        String text = (mPagerPosition+1) + "/" + mAdapter.getCount();
        mIndicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                mPagerPosition = arg0;
                String text = (arg0+1) + "/" + mAdapter.getCount();
                mIndicator.setText(text);
            }

        });
        if (savedInstanceState != null) {
            // A restored page index takes priority over the intent's index.
            mPagerPosition = savedInstanceState.getInt(STATE_POSITION);
            mIndicator.setText((mPagerPosition + 1) + "/" + mAdapter.getCount());
        }
        mPager.setCurrentItem(mPagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index and the current picture list, after any deletes, are saved.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        outState.putSerializable(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            // The help and check sources get the current list back with RESULT_OK; any other
            // source just finishes.
            if (mTag.equals(HELP_IMAGE_TAG)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            }
            if (mTag.equals(CHECK_IMAGE_TAG)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }


        } else if (R.id.iv_delete == v.getId() && mPictureList != null && mPictureList.size() >= 1) {
            // Deleting the only picture returns the now-empty list and closes the screen.
            // Otherwise the picture is removed and the pager stays open.
            if (mPictureList.size() == 1) {
                Bean_CheckPicture picture = mPictureList.get(mPagerPosition);
                delPath(picture);
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Bean_CheckPicture picture = mPictureList.get(mPagerPosition);
                delPath(picture);
            }
        }
    }

    /**
     * Walks the list from the end, removing every element equal to picture, and then attaches a
     * new adapter for the shorter list. The position moves back one unless it is 0. Example:
     * deleting index 2 of 3 leaves position 1 and shows "2/2". Deleting index 0 stays at 0.
     */
    private void delPath(Bean_CheckPicture picture) {
        for (int i = mPictureList.size() - 1; i >= 0; i--) {
            Bean_CheckPicture item = mPictureList.get(i);
            if (picture.equals(item)) {
                mPictureList.remove(item);
            }
        }
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        if (mPagerPosition > 0) {
            mPagerPosition = mPagerPosition - 1;
        }
        mPager.setCurrentItem(mPagerPosition);
        // The indicator is left alone when no pictures remain, because that case closes the
        // screen.
        if (mAdapter.getCount() > 0) {
            String text = (mPagerPosition+1) + "/" + mAdapter.getCount();
            mIndicator.setText(text);
        }
    }
}
