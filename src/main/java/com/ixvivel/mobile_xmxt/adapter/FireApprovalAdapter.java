/*
 * Builds one FireApprovalFragment page per device, passing the device id and name at the same
 * index of the two arrays as fragment arguments. Both arrays are static fields, so constructing a
 * new adapter replaces them for every instance. The two arrays must have the same length, because
 * the page count comes from the titles alone.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_xmxt.frament.FireApprovalFragment;

public class FireApprovalAdapter extends FragmentPagerAdapter {
    private static String mTitleArr[] = new String[]{};
    private static String mIdArr[] = new String[]{};

    public FireApprovalAdapter(FragmentManager fm,String[] title,String[] id) {
        super(fm);
        mTitleArr = title;
        mIdArr=id;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = new FireApprovalFragment();
        Bundle bundle=new Bundle();
        bundle.putString("deviceId", mIdArr[position]);
        bundle.putString("deviceName",mTitleArr[position]);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo leaves any position below the length unchanged; with 3 titles, position 4
        // would map to title 1.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
