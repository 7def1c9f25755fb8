/*
 * Shows one unit project's routine check results as a paged, pull-up list read from the local
 * database, and lets the user open, edit, delete or upload each day's checks. Rows are loaded five
 * at a time by udb.getNormalChecks into results, which CheckItemAdapter renders with a date header
 * wherever the day changes; pulling up appends the next page, and an observer registered in init
 * reloads the first page whenever the refresh URI is notified. Uploading runs in a background
 * task: it may send the project first, then gathers the pending details, results, rechecks and
 * pictures into four shared list fields through getNeedUploadList and posts them in one request.
 * The network callbacks turn the reply into message 273 or 274 for mHnadler, which on success
 * marks those same listed rows as uploaded. Photo picks and edits open a new-check screen chosen
 * by the app's version enum, after the global project and monomer ids in Constants are set.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalCheckListActivity extends Activity {
    /**
     * Values read from the launching intent in init; projectName fills the header and is forwarded
     * to every screen this one starts, while checkDate falls back to today when the extra is
     * missing.
     */
    private String projectName = "";
    private String checkDate = "";
    /**
     * Starts as the intent extra, then is overwritten by row clicks, long clicks and the upload
     * task, so alterCheckItem sends whichever id was stored last.
     */
    private String normalCheckId = "";
    /**
     * Unit project id, the key for every getNormalChecks query; it is also copied into
     * Constants.MONOMER_ID for other screens and for the row lookups.
     */
    private String unit_proId = "";
    private String project_Id = "";
    private ImageView title_back;
    private ImageView iv_random_check;
    private ImageView iv_item_check;
    private TextView tv_check_date;
    private PullToRefreshListView plv_check_condition;
    private ListView lv_check_condition;
    private CheckItemAdapter checkItemAdapter;
    /**
     * Paging state: pager is the 1-based page last loaded and pagerCount the page size. After init
     * pager is 1 with up to 5 rows, so the first pull-up asks for page 2.
     */
    private int pager = 1;
    private int pagerCount = 5;
    /**
     * Rows the adapter shows; onChangeobserverREFRESHNORMAL_URI replaces the list, onRefresh
     * appends to it and a delete removes one entry.
     */
    private List<Bean_CheckResult> results = new ArrayList<>();
    private Bean_NormalCheck normalCheck;
    /**
     * Opens the camera or gallery and turns the returned intent into a file path in
     * onActivityResult.
     */
    private CreateBmpFactory mCreateBmpFactory;
    private View mNoDataView;
    private TextView mTvNoData;

    /**
     * Upload batch filled by getNeedUploadList on the background thread; the lists stay filled
     * after the request so mHnadler can mark exactly these rows as uploaded when message 273
     * arrives.
     */
    private List<Bean_CheckAgain> checkAgainList;
    private List<Bean_CheckPicture> checkPictureList;
    private List<Bean_CheckResult> checkResultList;
    private List<Bean_NormalCheckDetail> normalCheckDetailList;

    /**
     * Handles the routine check upload; the inherited code is read only after super.onSuccess has
     * run, and code 0 becomes message 273 while any other code becomes 274 carrying the raw reply
     * text.
     */
    private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);

            if ("upAQNormalCheckNew".equals(tag)) {
                // Only the error branch uses msg; the success branch posts its own msg1.
                Message msg = new Message();
                if (code == 0) {
                    Message msg1 = new Message();
                    msg1.what = 273;
                    mHnadler.sendMessage(msg1);
                } else {
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        // Network errors are logged and reported through the same 274 path with a fixed retry
        // message, so the loading dialog is closed either way.
        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.e("upAQNormalCheckNew", error.toString());
            Message msg = new Message();
            msg.what = 274;
            msg.obj = "上传失败，请重试！";
            mHnadler.sendMessage(msg);
        }

    };
    /**
     * Handles the project upload started before a check upload; code 0 marks Constants.PROJECT_ID
     * uploaded in two local tables, any other code posts 274 with a project retry message.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadProjectNew")) {
                if (code == 0) {
                    udb.updateProjectState(Constants.PROJECT_ID);// 修改单位工程上传状态
                    udb.updateProjectuploaded(Constants.PROJECT_ID);// 修改工程上传状态

                } else {
                    Message msg = new Message();
                    msg.what = 274;
                    msg.obj = "工程上传失败，请重试！";
                    mHnadler.sendMessage(msg);
                }

            }
        }
    };

    AnimationLoadingDialog animationLoadingDialog;
    /**
     * Set to this in init; used by inner classes for toasts, popups, dialogs and intents.
     */
    private Context context;

    /**
     * Singleton database helper shared by every query, update and delete on this screen.
     */
    private UserDBHelperZLJC udb;

    /**
     * Built while the activity is constructed on the main thread, so messages posted from network
     * callbacks are handled there, where toasts and the dialog can be touched.
     */
    private Handler mHnadler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Success: each collected result, recheck and picture gets its uploaded flag set to 1
            // and each detail gets the current user id, all by the ids held in the shared lists.
            if (msg.what == 273) {
                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                for (int i = 0; i < checkResultList.size(); i++) {
                    udb.setCheckResultUploaded(checkResultList.get(i).getCheckResultID(),
                            1);
                }

                for (int i = 0; i < checkAgainList.size(); i++) {
                    udb.setCheckAgainUploaded(checkAgainList.get(i).getCheckAgainID(), 1);
                }

                for (int i = 0; i < normalCheckDetailList.size(); i++) {
                    udb.setnormalCheckDetailUserid(
                            normalCheckDetailList.get(i).getNormalCheckDetailID(),
                            Constants.USER_ID);
                }
                for (int i = 0; i < checkPictureList.size(); i++) {
                    udb.updatePicUploaded(
                            checkPictureList.get(i).getPictureID(), 1, 1); // 设置图片上传状态为已上传
                }

                // The parent routine check is marked last; the notice that follows reaches this
                // activity's own observer, which reloads page 1 so the header upload icons show
                // the new state.
                udb.setNormalCheckUploaded(normalCheckId, 1);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AnimationLoadingDialog
                        .CloseProgressDialog();

            } else if (msg.what == 274) {
                String message = (String) msg.obj;
                Toast.makeText(context, "上传失败:" + message, Toast.LENGTH_SHORT).show();
                AnimationLoadingDialog.CloseProgressDialog();

            }

        }

    };


    /**
     * Reloads the first page off the main thread and resets paging, so rows appended by earlier
     * pull-ups are dropped; called by the observer registered in init.
     */
    public void onChangeobserverREFRESHNORMAL_URI() {
        // The query is keyed on the unit project id, so nothing is reloaded without it.
        if (!TextUtils.isEmpty(unit_proId)) {
            new AsyncTask<String, String, String>() {

                List<Bean_CheckResult> loaded;

                @Override
                protected String doInBackground(String... params) {
                    // The fixed page 1 and size 5 match the values that onPostExecute puts back
                    // into pager and pagerCount.
                    loaded = udb.getNormalChecks(unit_proId, 1, 5,
                            Constants.USER_ID);

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    pager = 1;
                    pagerCount = 5;
                    // The adapter reads the results field on every call, so replacing the
                    // reference and calling notifyDataSetChanged is enough to show the new page.
                    results = loaded;
                    // A short page means nothing more to fetch: 3 rows is less than 5, so pull-up
                    // is turned off; exactly 5 rows leaves it on.
                    if (results.size() < pagerCount) {
                        plv_check_condition.setPullToRefreshEnabled(false);
                    } else {
                        plv_check_condition.setPullToRefreshEnabled(true);
                    }
                    if (checkItemAdapter == null) {
                        checkItemAdapter = new CheckItemAdapter();
                        lv_check_condition.setAdapter(checkItemAdapter);
                    } else {
                        checkItemAdapter.notifyDataSetChanged();
                    }
                    if (results != null && results.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);

                    }
                }

            }.execute();
        }
    }

    /**
     * init must run before setListener, because the listeners are attached to views that init
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_check_list);
        init();
        setListener();
        // From API 19 on the status bar is made translucent; older versions get a full-screen
        // window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @SuppressWarnings("unchecked")
    private void init() {
        context = this;
        udb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        // Any notice on the refresh URI reloads the first page; onDestroy removes this
        // registration.
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHNORMAL_URI, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                onChangeobserverREFRESHNORMAL_URI();
            }
        });
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        normalCheckId = getIntent().getStringExtra("normalCheckId");
        // The unit project id arrives under the "unitProId" key and is published at once as the
        // global MONOMER_ID read by the row click handlers.
        unit_proId = getIntent().getStringExtra("unitProId");

        Constants.MONOMER_ID = unit_proId;
        if (TextUtils.isEmpty(checkDate)) {
            checkDate = TimeUtil.getStringDateShort();
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
        iv_item_check = (ImageView) findViewById(R.id.iv_item_check);
        tv_check_date = (TextView) findViewById(R.id.tv_check_date);
        plv_check_condition = (PullToRefreshListView) findViewById(R.id.plv_check_condition);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_rcjc));

        // Only pulling up at the bottom of the list triggers onRefresh, which loads the next page.
        plv_check_condition.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        lv_check_condition = plv_check_condition.getRefreshableView();
        // The header text view shows the project name.
        tv_check_date.setText(projectName);
        // The unit project's parent id is kept in project_Id and copied into Constants.PROJECT_ID
        // before a new-check or item-select screen is opened.
        Bean_UnitProject unitProject = udb.getUnitProjectInfoByProId(unit_proId);
        project_Id = unitProject.getProjectID();

        // The stored user id is updated only when someone is logged in.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            udb.updateUserId(Constants.USER_ID);
        }

        // The first page is read synchronously on the main thread; later reloads use AsyncTask.
        results = udb.getNormalChecks(unit_proId, pager, pagerCount, Constants.USER_ID);
        if (results.size() < pagerCount) {
            plv_check_condition.setPullToRefreshEnabled(false);
        }
        checkItemAdapter = new CheckItemAdapter();
        lv_check_condition.setAdapter(checkItemAdapter);
        if (results != null && results.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Wires pull-up paging, the back button, the item-check entry and the photo-based check entry.
     */
    private void setListener() {
        plv_check_condition.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page and appends it. Example with 12 rows: pages hold 5, 5
                // and 2, so the third pull-up gets 2 rows, fewer than 5, and disables further
                // pulls.
                pager++;
                List<Bean_CheckResult> checks = udb.getNormalChecks(unit_proId,
                        pager, pagerCount, Constants.USER_ID);
                if (checks != null && checks.size() > 0) {

                    results.addAll(checks);
                    checkItemAdapter.notifyDataSetChanged();
                    if (results != null && results.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    if (checks.size() < pagerCount) {
                        plv_check_condition.setPullToRefreshEnabled(false);
                    }
                } else {
                    // An empty page rolls pager back so it again names the last page that held
                    // rows, and pull-up is switched off.
                    pager--;
                    plv_check_condition.setPullToRefreshEnabled(false);
                }
                // Ends the refresh state of the pull-to-refresh view so its footer indicator
                // stops.
                plv_check_condition.onRefreshComplete();
            }
        });

        iv_item_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                intent = new Intent(NormalCheckListActivity.this, ItemSelectActivity.class);
                // The global project and monomer ids are set before ItemSelectActivity starts;
                // flag 3 goes with projectName and checkDate.
                Constants.PROJECT_ID = project_Id;
                Constants.MONOMER_ID = unit_proId;
                intent.putExtra("projectName", projectName);
                intent.putExtra("checkDate", checkDate);
                intent.putExtra("flag", 3);
                startActivity(intent);
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Offers camera or gallery; the chosen image comes back through onActivityResult, which
        // opens the new-check screen.
        iv_random_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyPopBottom myPopBottom = new MyPopBottom(
                        context,
                        "取消",
                        new String[]{
                                "拍照",
                                "从图库中选择"
                        },
                        true
                );
                myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        // Position 0 is the first option, the camera; any other position opens the
                        // gallery.
                        if (itemPosition == 0) {
                            mCreateBmpFactory.OpenCamera();
                        } else {
                            mCreateBmpFactory.OpenGallery();
                        }
                    }

                    @Override
                    public void myCancleClick(String cancleContent) {

                    }
                });


            }
        });
    }

    /**
     * Shows an edit/delete popup for the row at position; position 0 edits through alterCheckItem
     * and any other choice goes to deleteCheckItem.
     */
    private void longClickItem(final int position) {
        MyPopBottom myPopBottom = new MyPopBottom(
                context,
                "取消",
                new String[]{
                        "修改",
                        "删除"
                },
                true
        );
        myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int itemPosition, String itemContent) {
                if (itemPosition == 0) {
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
     * Renders results, with a date header on the first row of each day; the header row also
     * carries that day's upload button.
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
            // Row ids are just positions, since results are reloaded and reshuffled by paging and
            // deletes.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // ViewHolder pattern: views are looked up once per inflated row and reused when
            // convertView is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NormalCheckListActivity.this).inflate(
                        R.layout.layout_normal_check_list_item, parent, false);
                holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
                holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
                holder.title = convertView.findViewById(R.id.title);
                holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Bean_CheckResult checkResult = results.get(position);

            // The first row always starts a group; later rows compare the first ten characters of
            // their check time with the row above, and rows sharing them share one header.
            if (position == 0) {

                holder.title.setVisibility(View.VISIBLE);
            } else {
                String time = checkResult.getCheckTime().substring(0, 10);
                String lastTime = results.get(position - 1).getCheckTime().substring(0, 10);
                if (!TextUtils.equals(time, lastTime)) {
                    // 显示头布局
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }

            final String time = checkResult.getCheckTime().substring(0, 10);
            // Upload state is set only on rows whose header is visible, by asking isNcUploaded
            // with the row's check detail id; uploaded days get a disabled button.
            if (holder.title.getVisibility() == View.VISIBLE) {

                holder.tv_date.setText(time);
                if (udb.isNcUploaded(checkResult.getCheck_detail_id())) {
                    holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                    holder.ibtn_upload.setEnabled(false);
                } else {
                    holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                    holder.ibtn_upload.setEnabled(true);
                }
            }

            // Result 0 hides the state icon and 1 shows the first warning icon; 2 defers to the
            // latest recheck result through recheckResultOk.
            int result = checkResult.getCheckResult();
            if (result == 0) {
                holder.iv_state.setVisibility(View.INVISIBLE);
            } else if (result == 1) {
                holder.iv_state.setVisibility(View.VISIBLE);
                holder.iv_state.setImageResource(R.drawable.c_warning1);
            } else if (result == 2) {
                List<Integer> resultList = udb
                        .getCheckAgainResultByCheckResultID(checkResult.getCheckResultID());
                if (recheckResultOk(resultList) == 0) {
                    holder.iv_state.setVisibility(View.INVISIBLE);
                } else if (recheckResultOk(resultList) == 1) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning1);
                } else if (recheckResultOk(resultList) == 2) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.c_warning2);
                }
            }
            // The row time is formatted by TimeUtil, while the header uses the raw first ten
            // characters.
            holder.tv_check_time.setText(TimeUtil.formatTime(checkResult.getCheckTime()));
            holder.tv_check_des.setText(checkResult.getResultDescription());

            // The button sends the row's check result id; uploadNormalCheck resolves the routine
            // check id from it in the background.
            holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    uploadNormalCheck(checkResult.getCheckResultID());

                }
            });
            holder.ll_check_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The check id is looked up by the row's day and MONOMER_ID. It is then kept
                    // in the field for later long clicks.
                    normalCheck = udb.getNormalCheck(time,Constants.MONOMER_ID);
                    normalCheckId = normalCheck.getNormalCheckID();
                    Intent intent = new Intent(context,
                            CheckDetailAndAgainActivity_N.class);
                    intent.putExtra("checkResultId", checkResult.getCheckResultID());
                    intent.putExtra("normalCheckId", normalCheckId);
                    startActivity(intent);
                }
            });
            // A long click reuses the stored normalCheckId when one is set and looks it up by day
            // only when empty; returning true consumes the event so the click handler does not
            // also run.
            holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (TextUtils.isEmpty(normalCheckId)) {
                        normalCheck = udb.getNormalCheck(time,Constants.MONOMER_ID);
                        normalCheckId = normalCheck.getNormalCheckID();
                    }
                    longClickItem(position);
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Holds the row's views so getView can refill a recycled row without new lookups.
         */
        class ViewHolder {
            ImageView iv_state;
            TextView tv_check_time;
            TextView tv_check_des;
            View title;
            LinearLayout ll_check_list;
            TextView tv_date;
            ImageButton ibtn_upload;
        }

        /**
         * Only the last entry of the recheck list decides: empty gives 0, last 0 gives 0, last 1
         * gives 1, anything else gives 2. Example: [1, 0] gives 0 and [0, 3] gives 2.
         */
        private int recheckResultOk(List<Integer> resultList) {
            if (resultList.size() == 0) {
                return 0;
            } else {
                if ((resultList.get(resultList.size() - 1)) == 0) {
                    return 0;
                } else if ((resultList.get(resultList.size() - 1)) == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    /**
     * Opens the edit screen for the row at position only when canAlterNormalCheck allows it,
     * otherwise a toast explains the refusal.
     */
    private void alterCheckItem(int position) {
        String checkResultId = results.get(position).getCheckResultID();
        if (!udb.canAlterNormalCheck(checkResultId)) {
            showShortToast("已经上传或存在复查纪录,不可修改！");
        } else {
            Intent intent = null;
            // The target screen depends on which app version is running, single-machine or project
            // system.
            if (VerEnum.MobileZLJC == MobileZljcApplication.mVerEnum) {
                intent = new Intent(NormalCheckListActivity.this,
                        NewCheckActivity_DanJiBan.class);
            } else if (VerEnum.MobileXMXT == MobileZljcApplication.mVerEnum) {
                intent = new Intent(NormalCheckListActivity.this,
                        NewCheckActivity_XMXT.class);

            }
            intent.putExtra("projectName", projectName);
            intent.putExtra("checkResultId", checkResultId);
            intent.putExtra("normalCheckId", normalCheckId);
            intent.putExtra("checkDetailId", results.get(position).getCheck_detail_id());
            intent.putExtra("checkDate", checkDate);
            intent.putExtra("itemId", results.get(position).getFbfxID());
            intent.putExtra("stadId", results.get(position).getStandID());
            intent.putExtra("cname", results.get(position).getCheckAccordingDescription());
            // Flag 2 goes with the record's ids, item id, standard id and description so the
            // target screen can load the existing check.
            intent.putExtra("flag", 2);
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation, then deletes in the background and removes the row on the main
     * thread.
     */
    private void deleteCheckItem(final int position) {
        SimpleDialog simpleDialog = new SimpleDialog(
                context,
                "提示",
                "确定删除这条检查记录及其相关数据吗？",
                "取消",
                "确定",
                true
        );
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                                                     @Override
                                                     public void onMySure() {
                                                         new AsyncTask<String, String, String>() {
                                                             @Override
                                                             protected String doInBackground(String... params) {
                                                                 String pid = results.get(position).getCheck_detail_id();
                                                                 // When it is the only loaded row, the whole routine
                                                                 // check is deleted through the id found from its
                                                                 // detail; otherwise only that detail is deleted.
                                                                 if (results.size() == 1) {
                                                                     Bean_NormalCheckDetail bn = udb.getNormalCheckDetail(pid);
                                                                     udb.deleteNormalCheckByID(bn.getNormalCheckID());
                                                                 }else {
                                                                     udb.deleteNormalCheckDetailByID(pid);
                                                                 }
                                                                 return null;
                                                             }

                                                             @Override
                                                             protected void onPostExecute(String result) {
                                                                 // The row is removed from results only after the
                                                                 // database work has finished, keeping position valid
                                                                 // for doInBackground.
                                                                 results.remove(position);
                                                                 checkItemAdapter.notifyDataSetChanged();
                                                                 if (results != null && results.size() > 0) {
                                                                     mNoDataView.setVisibility(View.GONE);
                                                                 } else {
                                                                     mNoDataView.setVisibility(View.VISIBLE);

                                                                 }
                                                                 showShortToast("删除成功");
                                                                 // Three notices follow the delete; the last reaches
                                                                 // this activity's own observer, which reloads page
                                                                 // 1.
                                                                 AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
                                                                 AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
                                                                 AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                                                             }

                                                         }.execute();

                                                     }

                                                     @Override
                                                     public void onMyCancle() {

                                                     }
                                                 }
        );
    }

    /**
     * Passes the activity result to the bitmap factory, which reports a file path through
     * onFilish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String path) {
                // Only a non-empty path opens a new check; flag 1 with photopath tells the target
                // screen to start from that photo.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(path)) {
                    Intent init = null;
                    if (VerEnum.MobileZLJC == MobileZljcApplication.mVerEnum) {
                        init = new Intent(NormalCheckListActivity.this,
                                NewCheckActivity_DanJiBan.class);
                    } else if (VerEnum.MobileXMXT == MobileZljcApplication.mVerEnum) {
                        init = new Intent(NormalCheckListActivity.this,
                                NewCheckActivity_XMXT.class);

                    }

                    // The global ids are reset here because another screen may have changed them
                    // while the camera or gallery was open.
                    Constants.PROJECT_ID = project_Id;
                    Constants.MONOMER_ID = unit_proId;
                    init.putExtra("flag", 1);
                    init.putExtra("photopath", path);
                    init.putExtra("projectName", projectName);
                    init.putExtra("checkDate", checkDate);
                    startActivity(init);

                }
            }
        });
    }

    /**
     * Uploads the routine check that owns checkResultId, after checking the network and login;
     * without a user id it opens LoginActivity instead.
     */
    private void uploadNormalCheck(final String checkResultId) {

        if (!NetWorkStatus()) {
            showShortToast("网络异常，请检查!");
        } else if (TextUtils.isEmpty(Constants.USER_ID)) {
            showShortToast("您还没有登录，请先登录！");
            Intent init = new Intent(this, LoginActivity.class);
            startActivity(init);
        } else {
            // upload normalCheck job:
            new AsyncTask<String, String, String>() {
                int projectnetstate = 0;
                boolean tryNeedUploadList = true;
                String resultStr1 = "";
                String returnStrTemp = "";

                @Override
                protected void onPreExecute() {
                    // The loading dialog opens on the main thread before the work starts; mHnadler
                    // closes it on message 273 or 274.
                    AnimationLoadingDialog.ShowProgressDialog(
                            context,
                            context.getResources().getString(
                                    R.string.upload_text_messages));
                }

                @SuppressWarnings("static-access")
                @Override
                protected String doInBackground(String... params) {
                    // The project and its unit projects are read by Constants.PROJECT_ID;
                    // uploadPro becomes true when the project, or any one unit project, has
                    // uploaded equal to 0.
                    Project mProject = UserDBOperationXMXTCommom.getInstance()
                            .getProjectById(Constants.PROJECT_ID);
                    @SuppressWarnings("unchecked")
                    List<Project> unitProject = UserDBOperationXMXTCommom
                            .getInstance().getProjectsByPid(
                                    Constants.PROJECT_ID);
                    mProject.setUnitProject(unitProject);
                    // 工程或任一单位工程没有上传时需要上传工程
                    boolean uploadPro = false;
                    if (mProject != null && mProject.getUploaded() == 0) {
                        uploadPro = true;
                    } else if (unitProject != null && unitProject.size() > 0) {
                        for (int i = 0; i < unitProject.size(); i++) {
                            if (unitProject.get(i).getUploaded() == 0) {
                                uploadPro = true;
                                break;
                            }
                        }
                    }

                    // The field is overwritten with the routine check that owns the tapped result,
                    // and that id drives the rest of the upload.
                    normalCheckId = udb.getNormalCheckId(checkResultId);
                    if (uploadPro) {// 如果工程没有上传,那就先上传工程
                        String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(mProject);
                        // The project request is sent on its own with tag uploadProjectNew, which
                        // is the tag uploadProjectCallBack checks.
                        MobileEduServiceNew.getInstance(context).uploadProject_new(projectJson, "uploadProjectNew",
                                uploadProjectCallBack);
                    }
                    // Fills the four shared lists; when it returns false no check request is sent.
                    tryNeedUploadList = getNeedUploadList(normalCheckId);
                    if (tryNeedUploadList) {
                        // Each detail is stamped with the current user id before it is turned into
                        // JSON.
                        for (int i = 0; i < normalCheckDetailList.size(); i++) {
                            normalCheckDetailList.get(i).setUserID(Constants.USER_ID);
                        }
                        Bean_NormalCheck bnc = udb.getBean_NormalCheckById(normalCheckId);
                        Map<String, String> map = new HashMap<>();
                        // createNormalCheckJson returns one JSON string per list, keyed by list
                        // name; all five go in a single request tagged upAQNormalCheckNew to match
                        // the callback's tag check.
                        map = CreateJsonUtil.createNormalCheckJson(bnc, normalCheckDetailList, checkAgainList, checkResultList, checkPictureList);
                        String normalCheckListJson = map.get("normalCheckList");
                        String normalDetailListJson = map.get("normalDetailList");
                        String checkResultListJson = map.get("checkResultList");
                        String checkAgainListJson = map.get("checkAgainList");
                        String checkPictureListJson = map.get("checkPictureList");
                        MobileEduServiceNew.getInstance(context).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson,
                                checkPictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);

                    }
                    return null;
                }

                // Nothing happens here; the outcome arrives through the request callbacks and
                // mHnadler.
                @Override
                protected void onPostExecute(String result) {

                }
            }.execute();

        }
    }

    /**
     * Collects everything of one routine check that still needs uploading: its details, one result
     * per detail in the same order, the pending rechecks of each result, and the pictures attached
     * to each result and each recheck. Already uploaded items are then removed; any exception
     * returns false and leaves the lists partly filled.
     */
    private boolean getNeedUploadList(String normalcheck_id) {
        boolean success = true;
        try {
            if (normalCheckDetailList == null) {
                normalCheckDetailList = new ArrayList<Bean_NormalCheckDetail>();
            } else {
                normalCheckDetailList.clear();
            }
            if (checkResultList == null) {
                checkResultList = new ArrayList<Bean_CheckResult>();
            } else {
                checkResultList.clear();
            }
            if (checkAgainList == null) {
                checkAgainList = new ArrayList<Bean_CheckAgain>();
            } else {
                checkAgainList.clear();
            }
            if (checkPictureList == null) {
                checkPictureList = new ArrayList<Bean_CheckPicture>();
            } else {
                checkPictureList.clear();
            }

            // The database's list replaces the one prepared above, so the detail list is the fresh
            // query result.
            normalCheckDetailList = udb.getAllNormalCheckDetailByNormalCheckID(normalcheck_id);

            for (int i = 0; i < normalCheckDetailList.size(); i++) {
                // One result is added per detail, so index i in both lists refers to the same
                // record; the removal loop below relies on this pairing.
                checkResultList.add(udb.getCheckResultByNormalCheckDetailID(normalCheckDetailList.get(i).getNormalCheckDetailID()));
            }

            for (int i = 0; i < checkResultList.size(); i++) {
                List<Bean_CheckAgain> tempList;
                tempList = udb.getCheckAgainNeedUpByCheckResultID(checkResultList.get(i)
                        .getCheckResultID()); // 获取复查记录
                if (tempList.size() > 0) {
                    checkAgainList.addAll(tempList);
                }
            }

            for (int i = 0; i < checkResultList.size(); i++) {
                List<Bean_CheckPicture> tempList;
                // Pictures are found by the owning record's id, first for each result, then for
                // each recheck below.
                tempList = udb.getCheckPictureNeedupByCheckID(checkResultList.get(i).getCheckResultID());
                if (tempList.size() != 0) {
                    checkPictureList.addAll(tempList);
                }
            }

            for (int i = 0; i < checkAgainList.size(); i++) {
                List<Bean_CheckPicture> tempList;
                tempList = udb.getCheckPictureNeedupByCheckID(checkAgainList.get(i).getCheckAgainID());
                if (tempList.size() != 0) {
                    checkPictureList.addAll(tempList);
                }
            }

            // An uploaded result is removed together with the detail at the same index, and i
            // steps back so the shifted element is checked. Example: flags [1, 0, 1] leave only
            // the middle pair in both lists.
            for (int i = 0; i < checkResultList.size(); i++) {
                if (checkResultList.get(i).isUploaded() == 1) {
                    checkResultList.remove(i);
                    normalCheckDetailList.remove(i);
                    i--;
                }
            }

            // Stepping i back after each removal keeps the next element from being skipped.
            for (int i = 0; i < checkAgainList.size(); i++) {
                if (checkAgainList.get(i).isUploaded() == 1) {
                    checkAgainList.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < checkPictureList.size(); i++) {
                if (checkPictureList.get(i).getUploaded() == 1) {
                    checkPictureList.remove(i);
                    i--;
                }
            }

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true only when an active network exists and reports itself available; with no active
     * network the result is false.
     */
    @SuppressLint("MissingPermission")
    private boolean NetWorkStatus() {
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }

        return netSataus;
    }

    /**
     * Shows nr as a toast using LENGTH_LONG.
     */
    private void showShortToast(String nr) {
        Toast.makeText(this, nr, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the 1014 listener that init registered, so later notices do not reach this screen.
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.observerREFRESHNORMAL_URI);
    }
}
