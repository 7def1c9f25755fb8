/*
 * Shows a list of PushPhoto entries in a swipeable pager with a "current/total" indicator and lets
 * the user delete the photo on screen. The list and the start index come from the launching
 * intent, but after recreation the saved list and position take precedence. When the screen is
 * launched with HELP_IMAGE_TAG, closing through the back view or deleting the last photo sends the
 * edited list back as the result, and HelpActivity uses it to replace its own list.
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
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;
import com.ixvivel.xmxtcommonlib.adapter.PictureViewAdapter;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureViewActivity extends FragmentActivity implements View.OnClickListener {

    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TAG = "image_tag";
    //来自:帮助反馈
    public static final String HELP_IMAGE_TAG = "0";

    private PhotoViewPager mPager;
    private int mPagerPosition;
    private TextView mIndicator;
    private List<PushPhoto> mPictureList = new ArrayList<PushPhoto>();
    private String mTag;

    private PictureViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);

        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);

        mPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPictureList = (List<PushPhoto>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        // A saved list overrides the intent list, so deletions survive recreation.
        if (savedInstanceState != null) {
            mPictureList = (List<PushPhoto>) savedInstanceState.getSerializable(EXTRA_IMAGE_URLS);
        }
        mTag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);

        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new PictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);

        mIndicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);

        // Show current position
        CharSequence text = (mPagerPosition + 1) + "/" + mAdapter.getCount();
        // The indicator is one-based: start index 0 with three photos shows "1/3".
        mIndicator.setText(text);

        // Update current pager position
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracked here because delete reads mPagerPosition to know which photo is on
                // screen.
                mPagerPosition = position;
                CharSequence text = (position + 1) + "/" + mAdapter.getCount();
                mIndicator.setText(text);
            }
        });

        if (savedInstanceState != null) {
            // The restored position replaces the intent index and is applied by the setCurrentItem
            // below.
            mPagerPosition = savedInstanceState.getInt(STATE_POSITION);
            mIndicator.setText((mPagerPosition + 1) + "/" + mAdapter.getCount());
        }

        mPager.setCurrentItem(mPagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's own current item rather than mPagerPosition.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        outState.putSerializable(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            // Only the help caller gets the list back; other tags close without a result.
            if (mTag.equals(HELP_IMAGE_TAG)) {
                Intent intent = new Intent(PictureViewActivity.this, HelpActivity.class);
                intent.putExtra(PictureViewActivity.EXTRA_IMAGE_URLS, ((Serializable) mPictureList));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (R.id.iv_delete == v.getId()) {
            // Does nothing when there is no photo to delete.
            if (mPictureList == null || mPictureList.size() < 1) {
                return;
            }
            // Removing the only photo leaves nothing to view, so the empty list is returned and
            // the screen closes.
            if (mPictureList.size() == 1) {
                PushPhoto pathTmp = mPictureList.get(mPagerPosition);
                delPath(pathTmp);
                Intent intent = new Intent(PictureViewActivity.this, HelpActivity.class);
                intent.putExtra(PictureViewActivity.EXTRA_IMAGE_URLS, ((Serializable) mPictureList));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // With more photos left, the viewer stays open on a neighbouring page.
                PushPhoto pathTmp = mPictureList.get(mPagerPosition);
                delPath(pathTmp);
            }
        }
    }

    private void delPath(PushPhoto pathTmp) {
        //gridview去掉该photo
        for (int i = mPictureList.size() - 1; i >= 0; i--) {
            PushPhoto path = mPictureList.get(i);
            if (pathTmp.equals(path)) {
                mPictureList.remove(path);
            }
        }
        // A fresh adapter is set because the list has shrunk.
        mAdapter = new PictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        // Steps back one page unless already on the first; deleting index 2 of three leaves two
        // photos and shows "2/2", while deleting index 0 stays on 0 and shows "1/2".
        if (mPagerPosition > 0) {
            mPagerPosition = mPagerPosition - 1;
        }
        mPager.setCurrentItem(mPagerPosition);
        // Skipped when the list is empty.
        if (mAdapter.getCount() > 0) {
            CharSequence text = (mPagerPosition + 1) + "/" + mAdapter.getCount();
            mIndicator.setText(text);
        }
    }
}
