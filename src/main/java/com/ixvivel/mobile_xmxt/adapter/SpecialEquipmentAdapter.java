/*
 * Supplies one fragment page per device title, creating tower-crane pages when type is 0 and lift
 * pages for any other type. Each page receives the device id and name at its position plus the
 * shared detail bean in its arguments Bundle, and page titles come from the same title array.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_xmxt.bean.SpecialEquipBean;
import com.ixvivel.mobile_xmxt.frament.LiftFragment;
import com.ixvivel.mobile_xmxt.frament.TowerCraneFragment;

public class SpecialEquipmentAdapter extends FragmentPagerAdapter {

    /**
     * Replaced by the constructor; the length of titleArr sets the page count.
     */
    private String[] mTitleArr = new String[0];
    /**
     * Read at the same positions as the titles, so it must be at least as long as titleArr.
     */
    private String[] mIdArr = new String[0];
    private int mType;
    private SpecialEquipBean.DataBean.DataDetailBean mDetailBean =new SpecialEquipBean.DataBean.DataDetailBean();

    public SpecialEquipmentAdapter(FragmentManager fm, int type, String[] titleArr,String[] idArr, SpecialEquipBean.DataBean.DataDetailBean beanList) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
        mType = type;
        mDetailBean = beanList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if(mType == 0){
            fragment = new TowerCraneFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("deviceId",mIdArr[position]);
            mBundle.putString("deviceName",mTitleArr[position]);
            // The same bean instance is put into every page's arguments, whichever type is built.
            mBundle.putSerializable("bean",mDetailBean);
            fragment.setArguments(mBundle);
        }else {
            fragment = new LiftFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("deviceId",mIdArr[position]);
            mBundle.putString("deviceName",mTitleArr[position]);
            mBundle.putSerializable("bean",mDetailBean);
            fragment.setArguments(mBundle);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions run from 0 to getCount()-1, which equals the title array length, so the modulo
        // leaves the index unchanged here.
        int index = position % mTitleArr.length;
        return mTitleArr[index];
    }
    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
