/*
 * Pages through photos to be sent, building one ImageDetailFragment per photo from its path.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged from setData rebuilds
 * existing pages instead of keeping stale ones. A null list gives no pages.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PictureViewAdapter extends FragmentStatePagerAdapter {

    private List<PushPhoto> pictures = new ArrayList<>();
    private List<Bean_CheckPicture>mpictures = new ArrayList<>();

    public PictureViewAdapter(FragmentManager fm, List<PushPhoto> data) {
        super(fm);
        this.pictures = data;
    }

    /**
     * 设置数据更新界面
     * @param data
     */
    public void setData(List<PushPhoto> data) {
        this.pictures = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager requests only positions below getCount, so the index stays within the list.
        String url = pictures.get(position).getPath().toString();
        return ImageDetailFragment.newInstance(url);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
