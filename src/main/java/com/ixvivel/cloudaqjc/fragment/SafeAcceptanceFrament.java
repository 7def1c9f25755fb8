/*
 * Shows the current project's acceptance records from the local user database in a pull-up list
 * and opens screens to start or continue an acceptance. The first page comes from getSafeRecodes,
 * and each pull-up appends the next page of rows from getSafeCheck. Three app-wide observer
 * channels drive the rest: one reloads the list, one stores the selected record's details in
 * fields, and one opens the item screen with those stored details. So the data notification must
 * come before the enter notification. The selected project comes from the shared
 * Constants.PROJECT_ID.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemActivity;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemSelectActivity;
import com.ixvivel.cloudaqjc.adapter.SafeAcceptanceRecordAdapter;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收
 */
public class SafeAcceptanceFrament extends Fragment implements View.OnClickListener{

    private Button btn_start_test;//开始验收
    private PullToRefreshListView ptrLv_record;
    private ListView mLvRecord;
    private SafeAcceptanceRecordAdapter adapter;
    private AqjcUserDBOperation mdb;
    private List<SafeRecode> safeList;
    /**
     * Last page loaded by the pull-up handler, starting at 1. It is stepped back when a page comes
     * back empty, so the next pull asks for the same page again.
     */
    private int mPager=1;
    /**
     * Rows asked for per page. A page shorter than this means there is nothing more to load.
     */
    private final int pagerCount = 10;
    private TextView mTvNoData;
    private View mNoDataView;
    /**
     * flag, marked, content, mPid and recordId are set only by the INTENT_ENTER_AQYS_DATA observer
     * and read by the ENTER_AQYS observer. Until that data arrives, the strings are null and the
     * ints are 0.
     */
    private int flag;
    private int marked;//验收的状态
    private String content;//验收的内容
    private String mPid;
    private String recordId;

    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_test_record,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        context=getActivity();
        mdb=AqjcUserDBOperation.getInstance();
        safeList=new ArrayList<>();

        ptrLv_record = (PullToRefreshListView) view.findViewById(R.id.ptrLv_record);
        btn_start_test = (Button) view.findViewById(R.id.btn_start_test);

        ptrLv_record.setVisibility(View.VISIBLE);
        ptrLv_record.setEnabled(true);
        ptrLv_record.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mLvRecord = ptrLv_record.getRefreshableView();
        adapter = new SafeAcceptanceRecordAdapter(context);
        btn_start_test.setOnClickListener(this);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_aqys));

        // Must run after adapter and mNoDataView are assigned, since getSafeRecodes uses both.
        safeList=getSafeRecodes();
        mLvRecord.setAdapter(adapter);
        ptrLv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPager++;
                // Filters by project and user. For example, the first pull asks for page 2 with 10
                // rows.
                List<SafeRecode> checks = mdb.getSafeCheck(Constants.PROJECT_ID, Constants.USER_ID,mPager, pagerCount);
                if (null != checks && checks.size() > 0) {
                    safeList.addAll(checks);
                    adapter.notifyDataSetChanged();
                    //如果加载的数据少于10条，说明没有更多数据，关闭上拉更多
                    if (checks.size() < pagerCount) {
                        ptrLv_record.setPullToRefreshEnabled(false);
                    }
                } else {
                    // Nothing came back, so the page number is undone and pull-up is switched off.
                    mPager--;
                    ptrLv_record.setPullToRefreshEnabled(false);
                }

                ptrLv_record.onRefreshComplete();
                // Reloads the project's record list from getSafeRecodesList and hands it to the
                // adapter, replacing the list that was just extended.
                getSafeRecodes();
            }
        });

        //如果加载的数据少于10条，说明没有更多数据，移除上拉更多
        if (safeList.size() < 10) {
            ptrLv_record.setPullToRefreshEnabled(false);
        }
        AppObserverUtils.registerObserver(AqjcApplication.FLUSH_AQYS, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                getSafeRecodes();
                adapter.notifyDataSetChanged();
            }
        });
        AppObserverUtils.registerObserver(AqjcApplication.INTENT_ENTER_AQYS_DATA,new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                if (bundle != null) {
                    mPid = bundle.getString("mPid");
                    recordId = bundle.getString("recordId");
                    content=bundle.getString("content");
                    flag=bundle.getInt("flag");
                    marked=bundle.getInt("marked");
                }
            }
        });
        AppObserverUtils.registerObserver(AqjcApplication.ENTER_AQYS,new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object){
                // A marked value of 2 is sent as 3. Because the field itself changes, a later
                // ENTER_AQYS without fresh data sends 3 again, not 2.
                if(marked==2){
                    marked++;
                }
                Intent intent=new Intent(getActivity(),SafeAcceptanceItemActivity.class);
                intent.putExtra("pid",mPid);
                intent.putExtra("_id",recordId);
                intent.putExtra("select_click",flag);
                intent.putExtra("marked",marked);
                intent.putExtra("content",content);
                startActivity(intent);
            }
        });

    }

    /**
     * Replaces safeList only when a project is selected. With no project, the previous list is
     * kept, starting as the empty list from initView. The no-data view shows when the list is null
     * or empty.
     */
    public List<SafeRecode> getSafeRecodes() {
        if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
            safeList = mdb.getSafeRecodesList(Constants.PROJECT_ID);
        }
        adapter.setNewDatas(safeList);
        if (safeList != null && safeList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        return safeList;
    }


    @Override
    public void onClick(View v) {
        // No project chosen yet, so only a toast is shown and no screen opens.
        if(TextUtils.isEmpty(Constants.PROJECT_ID)){
            ToastUtil.showToast(context,"请先选择一个验收工程");
        }else{
            Intent intent = new Intent(getActivity(), SafeAcceptanceItemSelectActivity.class);
            // The check date is today's time, formatted by TimeUtil.longToDate2.
            String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
            intent.putExtra("checkDate", checkDate);
            intent.putExtra("projectName",Constants.PROJECT_NAME);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this fragment, so records changed in the opened activities
        // show up.
        safeList=getSafeRecodes();
        mLvRecord.setAdapter(adapter);
    }

}
