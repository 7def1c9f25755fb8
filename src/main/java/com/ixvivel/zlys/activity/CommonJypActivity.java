/*
 * Shows the current project's common inspection batches, loaded from the user database off the
 * main thread, and lets the user open one or delete several. initView binds the views, registers a
 * listener under FRESH_COMMON_JYP so any notification reloads the list through getData, and starts
 * the first load. The adapter reads three shared fields: commonjyplist, selectids and
 * isDeleteMode. In delete mode a row tap toggles its id in selectids; otherwise the tap opens
 * NewJypActivity for that batch. Confirming the delete dialog removes each selected id, reloads
 * the list and leaves delete mode. The listener is unregistered in onDestroy.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.CommonJypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的检验批
 */

public class CommonJypActivity extends BaseActivity implements View.OnClickListener {

    private View mNoDataView;
    private TextView mTvNoData;
    private UserDBOperation udb;
    private SystemDBOperation sdb;
    private CommonJypAdapter commonjypAdapter;
    private List<CommonJypInfo> commonjyplist;
    private TextView tv_loadmore;
    private ImageView ibtn_delete;
    private ListView lv_commonjyp_list;
    private Context context;
    private LinearLayout ll_bottom;
    private Button btn_ok, btn_cancle;
    /**
     * Holds the ids of the batches ticked while in delete mode; rows are checked by matching their
     * getId() against this list.
     */
    private ArrayList<String> selectids;// 已选择的检验批id
    /**
     * Decides both whether rows show a checkbox and whether a row tap selects the batch or opens
     * it.
     */
    private boolean isDeleteMode = false;// 删除模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonjyp);
        initView();
    }

    private void initView() {
        context = this;
        hideHeadBar();
        udb = UserDBOperation.getInstance();
        sdb = SystemDBOperation.getInstance();
        ibtn_delete = (ImageView) findViewById(R.id.iv_delete);
        lv_commonjyp_list = (ListView) findViewById(R.id.lv_commonjyp_list);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        mNoDataView = findViewById(R.id.no_data_view);

        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_jyp));

        findViewById(R.id.title_back).setOnClickListener(this);
        ibtn_delete.setOnClickListener(this);
        findViewById(R.id.ibtn_add).setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        // 监听检验批改变，刷新列表数据
        AppObserverUtils.registerObserver(ZlysApplication.FRESH_COMMON_JYP, freshCommonListener);

        // These lists and the adapter are created before getData so that getCount has a list to
        // read before the first load finishes.
        selectids = new ArrayList<String>();
        commonjyplist = new ArrayList<CommonJypInfo>();
        commonjypAdapter = new CommonJypAdapter();
        lv_commonjyp_list.setAdapter(commonjypAdapter);

        getData();
    }

    private void getData() {

        new AsyncTask<Void, Void, List<CommonJypInfo>>() {

            @Override
            protected List<CommonJypInfo> doInBackground(Void... params) {
                // Runs on a worker thread; the result is handed to onPostExecute on the main
                // thread, so the fields are only touched there.
                return udb.getCommonJypLists(Constants.PROJECT_ID);// 加载所有常用检验批
            }

            @Override
            protected void onPostExecute(List<CommonJypInfo> result) {
                // Clearing only empties the previous list object; the field is then pointed at the
                // freshly loaded result.
                if (commonjyplist != null)
                    commonjyplist.clear();
                else
                    commonjyplist = new ArrayList<CommonJypInfo>();
                commonjyplist = result;
                // An empty result shows the no-data view and hides the delete icon, so delete mode
                // cannot be entered with nothing listed.
                if (commonjyplist.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    ibtn_delete.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    ibtn_delete.setVisibility(View.VISIBLE);
                }

                // Tells the ListView to re-read the replaced commonjyplist through getCount and
                // getView.
                commonjypAdapter.notifyDataSetChanged();
            }

        }.execute();

    }

    private class CommonJypAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commonjyplist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself rather than the CommonJypInfo; the click handler reads
            // commonjyplist directly instead.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
            // a new row is inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_commonsubjyp_item, parent,
                        false);
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.rll_select = (RelativeLayout) view.findViewById(R.id.rll_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(commonjyplist.get(position).getName());
            view.setBackgroundResource(R.drawable.list_group_bg_selector);

            // The checked state is rebuilt from selectids on every bind, because a recycled row
            // may still show the previous row's check.
            if (isDeleteMode) {// 删除模式，显示checkbox
                holder.rll_select.setVisibility(View.VISIBLE);
                if (selectids.contains(commonjyplist.get(position).getId())) {// 选中
                    holder.checkbox.setChecked(true);
                } else {// 不选中
                    holder.checkbox.setChecked(false);
                }
            } else {
                holder.rll_select.setVisibility(View.GONE);
            }
            // A fresh listener is attached on every bind so that the final position it captures
            // always matches the row now shown.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String positionId = commonjyplist.get(position).getId();
                    commonjyplist.get(position).getName();
                    String itemId = commonjyplist.get(position).getItemId();
                    if (isDeleteMode) {// 删除模式
                        setSelectId(positionId);
                    } else {
                        // Looks up the check type from the system database by batch id;
                        // Integer.valueOf needs it to be a numeric string.
                        String checkTypeId = sdb.getcheckTypeID(positionId);

                        Intent intent = new Intent(context, NewJypActivity.class);
                        intent.putExtra("checkTypeId", Integer.valueOf(checkTypeId));
                        intent.putExtra("itemId", itemId);
                        intent.putExtra("jypId", positionId);
                        startActivity(intent);
                    }
                }
            });
            return view;

        }

        class ViewHolder {
            RelativeLayout rll_select;
            CheckBox checkbox;
            TextView text;
        }

        /**
         * Toggles an id, for example with selectids holding "a", tapping "a" empties it and
         * tapping "b" makes it "a","b"; the refresh then redraws the checkboxes.
         */
        public void setSelectId(String positionId) {
            if (selectids.contains(positionId)) {// 为选中状态
                selectids.remove(positionId);
            } else {
                selectids.add(positionId);
            }
            notifyDataSetChanged();

        }

    }

    /**
     * Any notification on FRESH_COMMON_JYP, whatever its bundle or message, simply triggers a full
     * reload.
     */
    private ObserverListener freshCommonListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object msg) {
            getData();
        }
    };

    /**
     * 设置显示删除模式
     *
     * @param bool true 为选择删除模式；false 为非选择删除模式
     */
    private void setDeleteMode(boolean bool) {
        // The bottom bar holds the ok and cancel buttons; notifying the adapter makes every row
        // show or hide its checkbox at once.
        isDeleteMode = bool;
        if (isDeleteMode) {// 是删除模式
            ll_bottom.setVisibility(View.VISIBLE);// 显示按钮
        } else {// 不是删除模式
            ll_bottom.setVisibility(View.GONE);// 隐藏按钮
        }
        commonjypAdapter.notifyDataSetChanged();

    }

    private void deleteSelectSubJyps() {// ok点击
        // The dialog only opens when at least one batch is ticked; otherwise a toast asks the user
        // to choose one.
        if (selectids != null && selectids.size() > 0) {
            showDeleteDialog();
        } else {
            showShortToast("请选择要删除的检验批！");
        }
    }

    private void showDeleteDialog() {
        new SimpleDialog(context, "温馨提示", "是否删除此检验批？", "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        // Each selected id is deleted one by one, using the current monomer id.
                        for (String str : selectids) {
                            udb.deletecommonJyp(str, Constants.MONOMER_ID);
                        }
                        // getData reloads asynchronously, while clearing selectids and leaving
                        // delete mode happen at once, so rows redraw unchecked and without
                        // checkboxes.
                        getData();
                        selectids.clear();
                        setDeleteMode(false);
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.iv_delete) {
            // Toggles delete mode; the ticked ids are kept when leaving this way.
            setDeleteMode(isDeleteMode ? false : true);
        } else if (v.getId() == R.id.ibtn_add) {
            intoNextActivity(CommonJypSelectActivity.class);
        } else if (v.getId() == R.id.btn_ok) {
            deleteSelectSubJyps();
        } else if (v.getId() == R.id.btn_cancle) {
            // Leaves delete mode but keeps selectids, so earlier ticks show again if delete mode
            // is entered once more.
            setDeleteMode(false);
        }
    }

    /**
     * 跳转到下一页
     */
    private void intoNextActivity(Class<?> cls) {
        // Starts the target screen with no extras.
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes the reload listener before the activity is destroyed, so notifications stop
        // reaching this screen.
        AppObserverUtils.unRegisterObserver(ZlysApplication.FRESH_COMMON_JYP);
        super.onDestroy();
    }
}
