/*
 * Fragment that loads access-control personnel when data is requested and shows them in two lists,
 * each with a header giving its head count and an expand toggle. fetchData checks the network,
 * shows a loading dialog and sends one request tagged getAccessControlPerson. The shared listener
 * closes the dialog and, on code 0, parses the payload and hands it to setData, which rebuilds
 * both adapters. Opening one list through its toggle closes the other if it was open and hides the
 * other group's view. The inflated view is kept and reused each time the fragment's view is
 * created again.
 */
package com.ixvivel.mobile_xmxt.frament;

import com.ixvivel.cloudaqjc.fragment.BasePageFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.AccessCtrlPersonAdapter;
import com.ixvivel.mobile_xmxt.bean.AccessControlPerson;
import com.ixvivel.mobile_xmxt.net.MobileEduService;

import java.util.ArrayList;
import java.util.List;

public class AllPersonSituationFragment extends BasePageFragment implements View.OnClickListener {
    private View view;
    private TextView mSgNumTv;
    private TextView mLwNumTv;
    private TextView mSgOpenTv;
    private TextView mLwOpenTv;
    private ListViewForScrollView mSgLv;
    private ListViewForScrollView mLwLv;
    private View mSgView;
    private View mLwView;
    private AccessCtrlPersonAdapter mPersonAdapterSg;
    private AccessCtrlPersonAdapter mPersonAdapterLw;

    // 数据
    private List<AccessControlPerson.Person> mPersonListSg = new ArrayList<>();
    private List<AccessControlPerson.Person> mPersonListLw = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view may still be attached to the container from an earlier view creation.
        // Detaching it first avoids the IllegalStateException Android throws when a view that
        // already has a parent is added again.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_all_person_situation, container, false);
            // Runs only on first inflation, so view lookups and listeners are not repeated when
            // the view is reused.
            initView();
        }
        return view;
    }

    private void initView() {
        mSgNumTv = (TextView) view.findViewById(R.id.tv_sg_num);
        mLwNumTv = (TextView) view.findViewById(R.id.tv_lw_num);
        mSgOpenTv = (TextView) view.findViewById(R.id.tv_open_sg);
        mLwOpenTv = (TextView) view.findViewById(R.id.tv_open_lw);
        mSgLv = (ListViewForScrollView) view.findViewById(R.id.lv_person_sg);
        mLwLv = (ListViewForScrollView) view.findViewById(R.id.lv_person_lw);
        mSgView = view.findViewById(R.id.view_sg);
        mLwView = view.findViewById(R.id.view_lw);

        ViewClickAbleUtil.setOnClickListener(this, mSgOpenTv, mLwOpenTv);
    }

    @Override
    public void fetchData() {
        getData();
    }

    private void getData() {
        // Without a network the request is skipped and no loading dialog is opened, so nothing is
        // left to close.
        if (!PhoneUtil.checkNetInfo(getContext())) {
            ToastUtil.showToast(getContext(), "请检查网络连接");
            return;
        }

        AnimationLoadingDialog.ShowProgressDialog(getContext());
        MobileEduService mobileEduService = MobileEduService.getInstance(getContext());
        // onSuccess compares against this tag, so both strings must stay equal or results are
        // ignored.
        mobileEduService.getAccessControlPerson("1", "getAccessControlPerson", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // The loading dialog is closed before the tag check, so it closes for any tag that
            // reaches this listener.
            AnimationLoadingDialog.CloseProgressDialog();
            if (TextUtils.equals("getAccessControlPerson", tag)) {
                // code and data are fields of RequestCallBackModel, read after its onSuccess has
                // run. 0 is the only value treated as success.
                if (code == 0) {
                    AccessControlPerson accessControlPerson = JsonTools.fromJson(data, AccessControlPerson.class);
                    AllPersonSituationFragment.this.setData(accessControlPerson);
                } else {
                    ToastUtil.showToast(AllPersonSituationFragment.this.getContext(), "获取数据失败");
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            AnimationLoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(AllPersonSituationFragment.this.getContext(), "获取数据失败");
        }
    };

    private void setData(AccessControlPerson accessControlPerson) {

        // A null parse result becomes an empty bean, so the screen is still refreshed.
        if(accessControlPerson == null){
            accessControlPerson = new AccessControlPerson();
        }

        // 清空集合内数据
        mPersonListSg.clear();
        mPersonListLw.clear();

        // 获取数据
        mPersonListSg = accessControlPerson.getPersonSgList();
        mPersonListLw = accessControlPerson.getPersonLwList();

        // 显示数据
        mSgNumTv.setText("施工单位人员     总人数：" + mPersonListSg.size() + "人");
        mLwNumTv.setText("劳务作业人员     总人数：" + mPersonListLw.size() + "人");

        // Fresh adapters are built on every load, each given its group's toggle TextView. setData
        // is the only place they are assigned, so both are null before the first load and both are
        // non-null after it.
        mPersonAdapterSg = new AccessCtrlPersonAdapter(getContext(), mPersonListSg, mSgOpenTv);
        mSgLv.setAdapter(mPersonAdapterSg);
        mPersonAdapterLw = new AccessCtrlPersonAdapter(getContext(), mPersonListLw, mLwOpenTv);
        mLwLv.setAdapter(mPersonAdapterLw);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_sg:
                if(mPersonAdapterSg != null){
                    mPersonAdapterSg.setOpen();
                    // Opening this list collapses the other if it is open. The other adapter is
                    // non-null here because setData assigns both together.
                    if(mPersonAdapterLw.getIsOpenIng()){
                        mPersonAdapterLw.setOpen();
                    }
                    // While this list is expanded, the other group's view is hidden; it is shown
                    // again once this list collapses.
                    if(mPersonAdapterSg.getIsOpenIng()){
                        mLwView.setVisibility(View.GONE);
                    }else{
                        mLwView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Same steps as the case above, with the roles of the two groups swapped.
            case R.id.tv_open_lw:
                if(mPersonAdapterLw != null){
                    mPersonAdapterLw.setOpen();
                    if(mPersonAdapterSg.getIsOpenIng()){
                        mPersonAdapterSg.setOpen();
                    }
                    if(mPersonAdapterLw.getIsOpenIng()){
                        mSgView.setVisibility(View.GONE);
                    }else{
                        mSgView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }
}
