/*
 * Shows the check results saved under one daily check, read from the local user database for the
 * current user, and lets the user open, edit or delete an entry or start a new one. init reads the
 * project name, date and check id from the launching intent and binds the list. onResume reloads
 * the list each time the screen comes back, so changes made in other screens show up. A long press
 * opens a bottom menu that edits or deletes a row. The camera button takes a photo, and
 * onActivityResult turns the photo path into a new photo check.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NormalCheckListActivity extends BaseActivity {

    private Context context;

    /**
     * 标题和右侧图标
     */
    private ImageView title_back;
    /**
     * Photo-check button; init shows it, together with iv_item_check, only when checkDate is
     * today.
     */
    private ImageView iv_random_check;

    /**
     * 检查事由的按钮
     */
    private ImageView iv_item_check;


    /**
     * 检查日期
     */
    private TextView tv_check_date;

    /**
     * 检查条件列表
     */
    private PullToRefreshListView plv_check_condition;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper; the adapter and the click listeners
     * are attached here, not to the wrapper.
     */
    private ListView lv_check_condition;


    /**
     * 从前面界面得到数据
     */
    private String projectName = "";
    private String checkDate = "";
    /**
     * 当前日常检查的ID
     */
    private String normalCheckId = "";

    /**
     * 本地数据管理
     */
    private AqjcUserDBOperation udb;
    /**
     * Row source for CheckItemAdapter. init and onResume replace the whole list, which works
     * because the adapter reads this field on every call. Its indexes are the row positions used
     * by edit and delete.
     */
    private List<CheckResult> results = new ArrayList<>();
    /**
     * Created on the first load; later loads only call notifyDataSetChanged on it.
     */
    private CheckItemAdapter mCheckItemAdapter;

    /**
     * 拍照工具
     */
    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal_check_list_aqjc);
        // init must run first, because setListener attaches listeners to the views that init looks
        // up.
        init();
        setListener();

    }

    private void init() {
        context = this;
        udb = AqjcUserDBOperation.getInstance();

        // A missing extra gives null; TextUtils.isEmpty treats a null normalCheckId as empty, so
        // no list is loaded.
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        normalCheckId = getIntent().getStringExtra("normalCheckId");

        title_back = (ImageView) findViewById(R.id.title_back);
        iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
        iv_item_check = (ImageView) findViewById(R.id.iv_item_check);
        tv_check_date = (TextView) findViewById(R.id.tv_check_date);
        plv_check_condition = (PullToRefreshListView) findViewById(R.id.plv_check_condition);
        lv_check_condition = plv_check_condition.getRefreshableView();

        tv_check_date.setText(checkDate);

        // equals is called on today's string, so a null checkDate just compares unequal. It is an
        // exact string match, so checkDate must use the same format as
        // TimeUtil.getStringDateShort. A check on any other day hides both add buttons, so only
        // today's check can be added to.
        if (!TimeUtil.getStringDateShort().equals(checkDate)) {
            iv_item_check.setVisibility(View.GONE);
            iv_random_check.setVisibility(View.GONE);
        } else {
            iv_item_check.setVisibility(View.VISIBLE);
            iv_random_check.setVisibility(View.VISIBLE);
        }
        // Without a check id the list gets no adapter and no long-press handler, so it stays
        // empty.
        if (!TextUtils.isEmpty(normalCheckId)) {
            results = udb.getNormalCheckListItemByID(normalCheckId, Constants.USER_ID);
            mCheckItemAdapter = new CheckItemAdapter();
            lv_check_condition.setAdapter(mCheckItemAdapter);
            lv_check_condition.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    longClickItem(position);
                    // Returning true consumes the long press, so the plain item click does not
                    // fire as well.
                    return true;
                }
            });
        }
    }

    /**
     * position is final so the menu callback can still use the row index after the long press has
     * ended.
     */
    private void longClickItem(final int position) {
        String[] clothes = new String[]{"修改", "删除"};
        MyPopBottom pop = new MyPopBottom(context, "取消", clothes, true);

        pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int position2, String listContent) {
                // Index 0 is "修改" in the menu array; any other index, including the second entry,
                // deletes.
                if (position2 == 0) {
                    alterCheckItem(position);
                } else {
                    deleteCheckItem(position);
                }
            }

            @Override
            public void myCancleClick(String cancleContent) {

            }
        });

    }

    /**
     * Asks the database whether this result may still change; according to the toast, results that
     * are uploaded or have recheck records are refused. Otherwise it opens the new-check screen
     * for the app variant with flag 2 (edit), and onResume reloads the edited data on return.
     */
    private void alterCheckItem(int position) {
        String checkResultId = results.get(position).getId();
        boolean alter = udb.canAlterNormalCheck(checkResultId);
        if (!alter) {
            showShortToast("已经上传或存在复查记录,不可修改！");
        } else {
            Intent intent = null;
            // The variant stored on the application picks which new-check screen is opened.
            if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
                intent = new Intent(this, NewCheckActivity_DanJiBan.class);
            } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
                intent = new Intent(this, NewCheckActivity.class);
            }
            intent.putExtra("checkResultId", checkResultId);
            intent.putExtra("normalCheckId", normalCheckId);
            intent.putExtra("checkDetailId", results.get(position).getCheckDetailId());
            intent.putExtra("flag", 2);//修改检查条件
            startActivity(intent);
        }

    }

    /**
     * Nothing is removed until the user confirms. The rows are deleted in the database, and the
     * in-memory list is updated in place rather than reloaded.
     */
    private void deleteCheckItem(final int position) {
        new SimpleDialog(context, "温馨提示", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Both ids are read before remove(position), because remove shifts every later
                // entry down by one.
                udb.deleteNormalCheckDetail(results.get(position).getCheckDetailId(), results.get(position).getId());
                results.remove(position);
                mCheckItemAdapter.notifyDataSetChanged();
                showShortToast("删除成功");
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(normalCheckId)) {
            // Also runs right after onCreate, so the first display queries the database in init
            // and again here. Later calls pick up changes made in the edit, delete or detail
            // screens.
            results = udb.getNormalCheckListItemByID(normalCheckId, Constants.USER_ID);
            if (mCheckItemAdapter == null) {
                mCheckItemAdapter = new CheckItemAdapter();
                lv_check_condition.setAdapter(mCheckItemAdapter);
            } else {
                mCheckItemAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_random_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily and kept in the field, because onActivityResult needs this same
                // instance to turn the camera result into a file path.
                if (mCreateBmpFactory == null) {
                    mCreateBmpFactory = new CreateBmpFactory(NormalCheckListActivity.this);
                }
                mCreateBmpFactory.OpenCamera();
            }
        });

        iv_item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the project name and date, not normalCheckId.
                Intent intent = new Intent(context, SafetyItemSelectActivity.class);
                intent.putExtra("projectName", projectName);
                intent.putExtra("checkDate", checkDate);
                startActivity(intent);
            }
        });

        lv_check_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the row's object from the adapter and opens its detail and recheck screen.
                CheckResult checkResult = (CheckResult) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, CheckDetailAndAgainActivity.class);
                intent.putExtra("checkResultId", checkResult.getId());
                intent.putExtra("normalCheckId", normalCheckId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a recreation the new screen has no factory, and the photo's file went with the
        // old one, so the result is dropped.
        if (mCreateBmpFactory == null) {
            return;
        }
        // The factory reads the request and result codes and reports the photo path through the
        // callback. An empty path ends the flow without opening anything.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String path) {
                if (!TextUtils.isEmpty(path)) {
                    Intent intent = null;
                    if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
                        intent = new Intent(context, NewCheckActivity_DanJiBan.class);
                    } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
                        intent = new Intent(context, NewCheckActivity.class);
                    }
                    // flag 1 marks a photo check. The project id comes from Constants, not from
                    // the projectName extra.
                    intent.putExtra("projectId", Constants.PROJECT_ID);
                    intent.putExtra("photo_path", path);
                    intent.putExtra("checkDate", checkDate);
                    intent.putExtra("flag", 1);//拍照检查
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Every method reads the activity's results field directly, so replacing that list and
     * notifying is enough to refresh the rows.
     */
    class CheckItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the child views cached in its tag; only a new row inflates the
            // layout and looks them up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_list_item_aqjc, parent, false);
                holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
                holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CheckResult checkResult = results.get(position);
            // Reads this row's recheck results from the database each time the row is drawn.
            List<Integer> resultList = udb.getCheckAgainResultByCheckResultID(checkResult.getId());
            // Result 0 shows no icon, result 1 shows warning1, and result 2 takes its icon from
            // the latest recheck via recheckResultOk.
            int result = checkResult.getCheckResult();
            if (result == 0) {
                holder.iv_state.setVisibility(View.INVISIBLE);
            } else if (result == 1) {
                holder.iv_state.setVisibility(View.VISIBLE);
                holder.iv_state.setImageResource(R.drawable.c_warning1);
            } else if (result == 2) {
                // Every call to recheckResultOk below gets the same list, so only one branch
                // matches: 0 hides the icon, 1 shows warning1 and 2 shows warning2.
                if (recheckResultOk(resultList) == 0) {//全部未整改
                    holder.iv_state.setVisibility(View.INVISIBLE);
                } else if (recheckResultOk(resultList) == 1) {//部分整改
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning1);
                } else if (recheckResultOk(resultList) == 2) {//全部整改
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning2);
                }
            }
            holder.tv_check_time.setText(TimeUtil.formatTime(checkResult.getCheckTime()));
            holder.tv_check_des.setText(checkResult.getCheckDescription());
            return convertView;
        }

        /**
         * Looks only at the last recheck entry. An empty list gives 0, a last value of 0 gives 0,
         * a last value of 1 gives 1 and any other value gives 2. For example [1, 0] gives 0 and
         * [0, 2] gives 2.
         */
        private int recheckResultOk(List<Integer> resultList) {
            return resultList.size() == 0 ? 0 : (resultList.get(resultList.size() - 1) == 0 ? 0 : (resultList.get(resultList.size() - 1) == 1 ? 1 : 2));
        }

        class ViewHolder {
            ImageView iv_state;
            TextView tv_check_time;
            TextView tv_check_des;
        }
    }
}
