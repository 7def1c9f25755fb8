/*
 * Searches check items (module 6) by the entered text and opens a new check for the tapped result.
 * The search button calls searchData, which checks login, project, module and text before running
 * a query on a background AsyncTask. The project's area id, read from the user database, chooses
 * which system database instance is searched. The results go to SearchResultAdapter together with
 * the keyword. When launched with flag 1, a tapped result's intent is passed to observers and the
 * screen closes instead of starting the activity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.adapter.SearchResultAdapter;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NormalItemSearchActivity extends BaseActivity {

    private EditText mContentEdt;

    private RecyclerView mResultRlv;


    private View mNoDataView;
    private TextView mTvNoData;

    private SearchResultAdapter mResultAdapter;
    private List<SearchItem> mResultList;
    /**
     * Set to module 6 in initView; searchData reads moduleNum from it to validate and choose the
     * query.
     */
    private com.ixvivel.xmxtcommonlib.bean.Module mModule;


    /**
     * When true, searchData clears the text box before reading it. The search button always sets
     * it to false first.
     */
    private boolean isResest = false;
    /**
     * From the "flag" extra, default 0. A value of 1 makes clickResult hand the built intent back
     * through AppObserverUtils instead of starting it.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_item_search);
        initView();
    }

    private void initView() {

        setTitle("分项查找");
        flag = getIntent().getIntExtra("flag", 0);
        mModule = new com.ixvivel.xmxtcommonlib.bean.Module();
        mModule.moduleNum = 6;
        mResultList = new ArrayList<>();

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mContentEdt = (EditText) findViewById(R.id.et_content);
        mResultRlv = (RecyclerView) findViewById(R.id.lv_item);
        findViewById(R.id.search_tv).setOnClickListener(noDoubleClickListener);
        mResultRlv.setLayoutManager(new LinearLayoutManager(context));

        // Empty-state prompt shown before the first search.
        mTvNoData.setText("请输入查找内容");
        mNoDataView.setVisibility(View.VISIBLE);
        // Bound with an empty keyword; searches later pass their text to frushData.
        mResultAdapter = new SearchResultAdapter(mResultList, context, "");
        mResultRlv.setAdapter(mResultAdapter);
        mResultAdapter.setOnSearchItemClicklistener(new SearchResultAdapter.OnSearchItemClicklistener() {
            @Override
            public void onItemClick(SearchItem searchItem) {
                clickResult(searchItem);
            }
        });
    }


    /**
     * 点击了某个查询结果
     *
     * @param searchItem
     */
    protected void clickResult(SearchItem searchItem) {
        int moduleNum = searchItem.getModuleNum();
        // Only module-6 results whose function number is 0 are acted on; any other result is
        // ignored.
        if (moduleNum == 6) {//分项检查

            if (searchItem.getModuleFunctionNum() == 0) {

                B_T_ItemContent_Detail rcjc = (B_T_ItemContent_Detail) searchItem.getObject();

                Intent intent = null;

                if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
                    intent = new Intent(context, NewCheckActivity_DanJiBan.class);
                } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
                    intent = new Intent(context, NewCheckActivity.class);
                }
                // flag 0 opens a brand-new check dated today, built from the chosen item's id,
                // parent id and catalog name.
                intent.putExtra("flag", 0);//直接新建检查
                intent.putExtra("checkDate", TimeUtil.getStringDateShort());
                intent.putExtra("itemContentDetailId", rcjc.getId());
                intent.putExtra("itemContentId", rcjc.getPid());
                intent.putExtra("fbfxName", searchItem.getCatalog());
                try {
                    // The article is stored as bytes and decoded as GBK. If that charset throws,
                    // the stack trace is printed and the intent goes on without an "article"
                    // extra.
                    String article = new String(rcjc.getArticle(), "GBK");
                    intent.putExtra("article", article);
                    Log.i("article", article);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (flag == 1) {
                    // The receiver registered for CHANGE_ITEM gets the intent and decides what to
                    // do with it; this screen just closes.
                    AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_ITEM, null, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switches the empty view to match the current list and refreshes the adapter, using the
     * trimmed box text as its keyword. Does nothing when the list is null.
     */
    protected void stateChange() {
        if (mResultList != null) {
            if (mResultList.size() > 0) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mTvNoData.setText("当前没有查询到数据");
                mNoDataView.setVisibility(View.VISIBLE);
            }
            if (mResultAdapter == null) {
                mResultAdapter = new SearchResultAdapter(mResultList, context, mContentEdt.getText().toString().trim());
                mResultRlv.setAdapter(mResultAdapter);
            } else {
                mResultAdapter.frushData(mResultList, mContentEdt.getText().toString().trim());
            }
        }
    }

    private void searchData() {
        // A fresh list for each search, so the adapter is switched to a new empty list before any
        // query runs.
        mResultList = new ArrayList<>();
        // On reset, the text is cleared before it is read below, so a reset search always ends in
        // the empty-content branch.
        if (isResest) {
            mContentEdt.setText("");
            stateChange();
        }
        mResultList.clear();

        if (mResultAdapter == null) {
            mResultAdapter = new SearchResultAdapter(mResultList, context, "");
            mResultRlv.setAdapter(mResultAdapter);
        } else {
            mResultAdapter.frushData(mResultList, "");
        }
        final int moduleNum = mModule.moduleNum;
        final String content = mContentEdt.getText().toString().trim();
        // Checks run in this order, and the first one that fails shows its toast and empty-state
        // text; no query starts unless all pass.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            ToastUtil.showToast(context, "请先登录");
            mTvNoData.setText("请先登录");
            mNoDataView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            ToastUtil.showToast(context, "请先选择工程");
            mTvNoData.setText("请先选择工程");
            mNoDataView.setVisibility(View.VISIBLE);
        } else if (moduleNum == -1) {
            ToastUtil.showToast(context, "请选择模块");
            mTvNoData.setText("请选择模块");
            mNoDataView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请输入要查找的内容");
            mTvNoData.setText("当前没有查询到数据");
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            // onPreExecute runs on the UI thread, where it closes the keyboard and shows progress.
            // doInBackground runs the query off the UI thread. onPostExecute closes the progress
            // and updates the views back on the UI thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    KeyboardUtil.forceCloseKeybord(mContentEdt, context);
                    mResultList.clear();
                    showConnectionProgress();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    if (moduleNum == 6) {
                        String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
                        // The project's area id is compared with a fixed id: a match searches the
                        // instance from getInstance(3), and any other id, including null, uses
                        // getInstance(1).
                        if (TextUtils.equals("110000", areaId)) {
                            // getSearchaqjc receives the current list, the text, the module and 1.
                            // Its return value replaces mResultList, which is why onPostExecute
                            // checks the list for null.
                            mResultList = AqjcSystemDBOperation.getInstance(3).getSearchaqjc(mResultList, content, moduleNum, 1);
                        } else {
                            mResultList = AqjcSystemDBOperation.getInstance(1).getSearchaqjc(mResultList, content, moduleNum, 1);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    closeConnectionProgress();
                    Log.i("wtt", mResultList.toString());
                    if (mResultList != null) {
                        if (mResultList.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mTvNoData.setText(getResources().getString(R.string.no_data_search_item));
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        if (mResultAdapter == null) {
                            mResultAdapter = new SearchResultAdapter(mResultList, context, content);
                            mResultRlv.setAdapter(mResultAdapter);
                        } else {
                            mResultAdapter.frushData(mResultList, content);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Only search_tv is given this listener. A tap keeps the entered text (isResest false) and
     * runs a new search.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.search_tv) {
                isResest = false;
                searchData();
            }

        }
    };

}
