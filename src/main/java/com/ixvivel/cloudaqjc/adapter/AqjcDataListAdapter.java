/*
 * Supplies a view pager with up to two list fragments, a local list at position 0 and a network
 * list at position 1, with tab titles taken from the title array. The title and id arrays are
 * static, so each new adapter replaces them for every instance.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.cloudaqjc.fragment.AqjcDataListFragment;
import com.ixvivel.cloudaqjc.fragment.AqjcNetDataListFragment;

public class AqjcDataListAdapter extends FragmentPagerAdapter {
    private static String[] mTitleArr = new String[] {};
    private static String[] mIdArr = new String[] {};

    public AqjcDataListAdapter(FragmentManager fm,String[] titleArr,String[] idArr){
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Only positions 0 and 1 get a fragment, while getCount follows the title array length.
        if(position==0){
            fragment = new AqjcDataListFragment();
        }else if(position==1){
            fragment = new AqjcNetDataListFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index, so with three titles position 4 reads title 1. An empty
        // array gives a count of 0, so the pager never asks for a title.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
