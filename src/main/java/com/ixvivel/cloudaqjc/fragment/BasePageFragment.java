/*
 * Makes a single fetchData call once two events have both happened, in either order: the view
 * being ready and the page becoming visible. Each event sets its own flag and then checks both.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * ViewPager 中的页面：视图建好且页面可见时才加载一次数据（fetchData）
 */
public abstract class BasePageFragment extends Fragment {

    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Can run before onActivityCreated; the view flag is still false then, so loading waits
        // for that callback.
        prepareFetchData();
    }

    public abstract void fetchData();

    public boolean prepareFetchData() {
        // Example: visible first returns false, then onActivityCreated finds both flags set and
        // loads.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            fetchData();
            // Set after fetchData returns, so later visibility changes do not load again; nothing
            // here resets it.
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
