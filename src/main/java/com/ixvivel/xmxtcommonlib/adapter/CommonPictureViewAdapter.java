/*
 * Pages through checked pictures, building one ImageDetailFragment per picture from its path. A
 * null list yields zero pages. Returning POSITION_NONE from getItemPosition makes every existing
 * page be rebuilt on each notifyDataSetChanged, so new data reaches pages already on screen.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonPictureViewAdapter extends FragmentStatePagerAdapter {

    private List<Bean_CheckPicture> mPictures = new ArrayList<>();

    public CommonPictureViewAdapter(FragmentManager fm, List<Bean_CheckPicture> data) {
        super(fm);
        this.mPictures = data;
    }

    /**
     * 设置数据更新界面
     * @param data
     */
    public void setData(List<Bean_CheckPicture> data) {
        // getItemPosition returns POSITION_NONE, so pages already built are rebuilt from the new
        // data.
        this.mPictures = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPictures == null ? 0 : mPictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the index stays inside the list.
        String url = mPictures.get(position).getPicturePath().toString();
        return ImageDetailFragment.newInstance(url);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
