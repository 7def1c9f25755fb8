/*
 * Shows the current user's acceptance check records for the chosen project or monomer in an
 * expandable list grouped by check date, and lets the user open, copy, delete, recheck,
 * countersign and upload them. GetZlysRecordTask fills jypRecordMap, which UJypsAdapter reads, and
 * it reruns after deletes, signature dialogs, finished uploads and JYP_RECORD_CHANGE notices. An
 * upload is a chain of callbacks: the record, its photos, its drawings, its hidden check record
 * and that record's photos, then each review record in turn, then uploadDone. The chain keeps its
 * progress in shared fields, and uploadDone also waits for the signature photos sent alongside.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypItemRecordJson;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.zlys.net.RequestCallBackModel;
import com.ixvivel.zlys.net.RequestListener;
import com.ixvivel.zlys.util.CopyRecordModel;
import com.ixvivel.zlys.util.TimeUtil;
import com.ixvivel.zlys.views.SignNameDialogThreeTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 验收记录
 */
public class CheckRecordActivity_New extends BaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {

    /**
     * The record list. Its group clicks are consumed in initView and every group is expanded after
     * each reload, so the user never collapses a date group.
     */
    private ExpandableListView elv_checkrecord;
    private TextView           tv_began_check;
    /**
     * projectId and monomerId are copies of Constants.PROJECT_ID and Constants.MONOMER_ID taken
     * once in onCreate. They are handed to the next screens and to drawing uploads, and they are
     * not refreshed when GetZlysRecordTask later rewrites Constants.MONOMER_ID from preferences.
     */
    private String             projectId;
    /**
     * project and monomer are written by the background lookup started in initView and read in its
     * onPostExecute. Until that task finishes they stay null.
     */
    private Project            project;
    private String             monomerId;
    private Project            monomer;

    private SystemDBOperation     sdb;
    private UserDBOperation       udb;
    /**
     * Filled by udb.getJypRecordGroupDate. The adapter treats the keys as group positions counted
     * from 0 and takes each group's header from the first record's check time. It is null until
     * the first GetZlysRecordTask finishes, and the counting adapter methods return 0 while it is
     * null.
     */
    private Map<Integer, List<JypRecord>> jypRecordMap;
    private Context               context;
    private UJypsAdapter          uJypsAdapter;

    /**
     * Id of the record whose upload is running. It is set when the upload button is pressed, and
     * every listener in the upload chain reads it until uploadDone.
     */
    private String                jypRecordId         = "";
    private String[]              hcRecordTakePhotoPlaceStr;// 隐检记录的拍照地点
    /**
     * Shown over the list when the loaded map is empty and hidden otherwise. Its text comes from
     * R.string.no_data_ysjl.
     */
    private View                  mNoDataView;
    private TextView              mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context and both database singletons are assigned before initView, because the adapter
        // and the tasks started there use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record);
        context = this;
        udb = UserDBOperation.getInstance();
        sdb = SystemDBOperation.getInstance();
        projectId = Constants.PROJECT_ID;
        monomerId = Constants.MONOMER_ID;
        initView();
    }

    private void initView() {
        setTitle("验收记录");
        tv_began_check = (TextView) findViewById(R.id.tv_began_check);
        elv_checkrecord = (ExpandableListView) findViewById(R.id.elv_checkrecord);
        tv_began_check.setOnClickListener(this);
        // The begin-check button is hidden only for the MobileZLYS build variant. In every other
        // variant it is shown and handled in onClick.
        if (Constants.mVerEnum == VerEnum.MobileZLYS) {
            tv_began_check.setVisibility(View.GONE);
        } else {
            tv_began_check.setVisibility(View.VISIBLE);
        }
        mNoDataView = findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_ysjl));

        // Returning true consumes the group click, so ExpandableListView never collapses a group.
        // Together with the expandGroup loop in GetZlysRecordTask this keeps every date group
        // open.
        elv_checkrecord.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The adapter is attached before any data exists. Its counts are 0 while jypRecordMap is
        // null, so the list starts empty.
        uJypsAdapter = new UJypsAdapter();
        elv_checkrecord.setAdapter(uJypsAdapter);
        // Records load only when both ids are non-empty. Otherwise the user sees a toast and the
        // list stays empty, although the observer registered below can still start a reload later.
        if (!projectId.equals("") && !monomerId.equals("")) {
            // 项目的显示
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The lookups run off the main thread. project and monomer stay null until
                    // onPostExecute.
                    project = udb.getProjectById(projectId);
                    // Both ids are looked up in the same table through getProjectById, and the
                    // monomer is stored as a Project.
                    monomer = udb.getProjectById(monomerId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    // Constants.MONOMER_ID takes the id read back from the database.
                    // GetZlysRecordTask, started just below, then replaces it with the value
                    // stored in preferences, so this value lasts only until that task runs.
                    if (monomer != null) {
                        Constants.MONOMER_ID = monomer.getId();
                    }
                    if (project != null && monomer != null) {
                        // The title text is "project name-monomer name" and is set only when both
                        // lookups found a row.
                        tv_project_name_zlys.setText(project.getProjectName() + "-" + monomer.getProjectName());
                    }
                    // The record load starts only after the project lookup has finished, so the
                    // two tasks never touch udb at the same time from this screen.
                    new GetZlysRecordTask().execute();
                }

            }.execute();
        } else {
            showShortToast("请选择工程");
        }

        // Each JYP_RECORD_CHANGE notice reloads the list. The registration is keyed by the event
        // name and is removed in onDestroy with the same key.
        AppObserverUtils.registerObserver(ZlysApplication.JYP_RECORD_CHANGE, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object myObject)
            {
                new GetZlysRecordTask().execute();
            }
        });
    }

    /**
     * 从数据库重新获取检验记录，并刷新列表
     */
    class GetZlysRecordTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Same key that onClick writes. For example, with USER_ID empty both sides use
            // "default_user", so a monomer chosen before logging in is read back here.
            String monomerKey = TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID;
            // The preference read happens on the worker thread. When nothing is stored under the
            // key, MONOMER_ID becomes "" and the else branch loads records by project id.
            Constants.MONOMER_ID = ZlysApplication.getContext()
                    .getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                    .getString(monomerKey, "");
            if (!TextUtils.isEmpty(Constants.MONOMER_ID))
            {
                // Records are queried per user, either for the stored monomer or, below, for the
                // whole project.
                jypRecordMap = udb.getJypRecordGroupDate(Constants.MONOMER_ID, Constants.USER_ID);
            } else
            {
                jypRecordMap = udb.getJypRecordGroupDate(Constants.PROJECT_ID, Constants.USER_ID);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the main thread after jypRecordMap has been replaced in the background. An
            // empty map shows the no-data view over the list.
            if (jypRecordMap.size() <= 0)
            {
                mNoDataView.setVisibility(View.VISIBLE);
            } else
            {
                mNoDataView.setVisibility(View.GONE);
            }
            // The adapter reads jypRecordMap directly, so notifying is enough to rebind. Groups
            // start collapsed after a data change, so each one is expanded again.
            uJypsAdapter.notifyDataSetChanged();
            for (int i = 0; i < uJypsAdapter.getGroupCount(); i++) {
                elv_checkrecord.expandGroup(i);
            }

        }
    }

    /**
     * 重要提醒
     */
    public void confirmDialg() {

        new SimpleDialog(CheckRecordActivity_New.this, "温馨提示", getResources().getString(R.string.remaingdays_tips), "取消", "确定",
                false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        Uri uri = Uri.parse("tel:4000000000");
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
    }

    /**
     * The fields are reset for each upload by uploadedSignNamePhotos and read by uploadDone to
     * decide whether the record may be marked uploaded. While signature replies are still awaited,
     * uploadDone keeps the record id in mSignPhotoDoneId and the last reply finishes the upload.
     */
    private boolean       mSignPhotoSuccess    = true;
    /**
     * Failure counter shown in uploadDone's dialog. For example, three signatures sent with one
     * failing leaves it at 1 and mSignPhotoSuccess false, so the record is not marked uploaded.
     */
    private int           mSignPhotoFaledConut = 0;
    /**
     * Replies still expected: 3 when the three signatures are sent, 0 otherwise. Each success or
     * failure reply lowers it by one.
     */
    private int           mSignPhotoWaiting    = 0;
    private String        mSignPhotoDoneId;

    /**
     * Both callbacks handle one signature reply. The reply that brings the wait count to 0 calls
     * uploadDone only if the record chain has already reached uploadDone. Otherwise uploadDone
     * later finds the count at 0 and finishes on its own.
     */
    private com.ixvivel.commonlib.http.RequestListener SignPhotoListener = new com.ixvivel.commonlib.http.RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag)
        {
            super.onSuccess(result, tag);
            // code comes from RequestCallBackModel and is read after super.onSuccess. 0 counts as
            // success, and any other value, 99 included, counts as a failed signature.
            if (code == 0)
            {
                Log.e("devone", "签名上传成功");
            } else
            {
                mSignPhotoSuccess = false;
                mSignPhotoFaledConut++;
                Log.e("devone", "签名上传失败code=" + code);
            }
            if (--mSignPhotoWaiting == 0 && mSignPhotoDoneId != null)
                uploadDone(mSignPhotoDoneId);
        }

        @Override
        public void onFailed(VolleyError error)
        {
            super.onFailed(error);
            mSignPhotoSuccess = false;
            mSignPhotoFaledConut++;
            Log.e("devone", "签名上传失败error: " + error.toString());
            if (--mSignPhotoWaiting == 0 && mSignPhotoDoneId != null)
                uploadDone(mSignPhotoDoneId);
        }
    };

    /**
     * 上传签名图片
     */
    protected void uploadedSignNamePhotos(String recordId) {
        mSignPhotoSuccess = true;
        mSignPhotoFaledConut = 0;
        mSignPhotoDoneId = null;
        // Signature photos stored for the record.
        List<SignNamePhoto> signPhotos = udb.getSignNamePhotos(recordId);
        // Signatures go out only when exactly three are stored. With 0, 1, 2 or more than 3,
        // nothing is sent, the wait count stays 0 and mSignPhotoSuccess stays true, so uploadDone
        // does not wait for them.
        mSignPhotoWaiting = signPhotos != null && signPhotos.size() == 3 ? 3 : 0;
        if (signPhotos != null && signPhotos.size() > 0 && signPhotos.size() == 3)
        {
            for (SignNamePhoto signNamePhoto : signPhotos)
            {
                // BitmapUtils.getPhotoString turns each signature file into a string for the
                // request body. Each photo's own id, record id, mode type, type, user and creation
                // date go with it.
                String fileString = BitmapUtils.getPhotoString(signNamePhoto.getPath(), 10);
                MobileEduServiceCommon.getInstance(context).uploadSignPhoto(signNamePhoto.getId(), signNamePhoto.getRecordId(), signNamePhoto.getModeType(),
                        signNamePhoto.getType() + "", signNamePhoto.getUserId(), signNamePhoto.getUserName(), fileString, 0,
                        signNamePhoto.getCreateDate(), "uploadSignPhotoListener", SignPhotoListener);
                Log.e("devone", signNamePhoto.getPath());
            }
        }
    }

    /**
     * Sets the countersign label's text, colour, background and enabled state from the check
     * result, the recheck result and the number of stored signatures. It is called for every row
     * bind.
     */
    public void setSignState(int checkResult, int recheckResult, int signNameConut, TextView itemChildSingNameTv)
    {
        // A record still being checked (checkResult 0) gets the gray "未会签" label and a disabled
        // button, whatever its signature count.
        if (checkResult == 0)
        {
            itemChildSingNameTv.setText("未会签");
            itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
            itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_whq_gray);
            itemChildSingNameTv.setEnabled(false);
        } else if (checkResult == 1)
        {
            // For a passed record the count picks the label: 0 gives blue "未会签", 1 or 2 gives
            // yellow "会签中", and 3 or 4 gives "已会签". A count outside 0 to 4 changes nothing, so the
            // recycled view keeps its earlier look.
            if (signNameConut == 0)
            {
                itemChildSingNameTv.setText("未会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_whq_blue);
            } else if (signNameConut > 0 && signNameConut < 3)
            {
                itemChildSingNameTv.setText("会签中");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_hqz_yellow);
            } else if (signNameConut == 3)
            {
                itemChildSingNameTv.setText("已会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.common_blue));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_yhq);
            } else if (signNameConut == 4)
            {
                itemChildSingNameTv.setText("已会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.common_blue));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_yhq);
            }

            // A passed record's countersign button is always enabled, whatever the count.
            itemChildSingNameTv.setEnabled(true);
        } else if (checkResult == 2)
        {
            // A failed record uses the same count mapping, except that 0 starts gray instead of
            // blue.
            if (signNameConut == 0)
            {
                itemChildSingNameTv.setText("未会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_whq_gray);
            } else if (signNameConut > 0 && signNameConut < 3)
            {
                itemChildSingNameTv.setText("会签中");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_hqz_yellow);
            } else if (signNameConut == 3)
            {
                itemChildSingNameTv.setText("已会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.common_blue));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_yhq);
            } else if (signNameConut == 4)
            {
                itemChildSingNameTv.setText("已会签");
                itemChildSingNameTv.setTextColor(getResources().getColor(R.color.common_blue));
                itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_yhq);
            }
            // After a failed check, countersigning is allowed only once the recheck has passed
            // (recheckResult 1). In that case a count of 0 turns blue again. Example: checkResult
            // 2, recheckResult 1, count 0 gives an enabled blue "未会签" label. Any other recheck
            // value disables the label.
            if (recheckResult == 1)
            {
                itemChildSingNameTv.setEnabled(true);
                if (signNameConut == 0)
                {
                    itemChildSingNameTv.setText("未会签");
                    itemChildSingNameTv.setTextColor(getResources().getColor(R.color.white));
                    itemChildSingNameTv.setBackgroundResource(R.drawable.shape_sign_whq_blue);
                }
            } else
            {
                itemChildSingNameTv.setEnabled(false);
            }
        }
    }

    /**
     * ujypsAdapter
     */
    private class UJypsAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            int gCount = 0;
            // The null and size guards let the list ask for counts before the first load without
            // failing.
            if (jypRecordMap != null && jypRecordMap.size() > 0) {
                gCount = jypRecordMap.size();
            }
            return gCount;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int cCount = 0;
            if (jypRecordMap != null && jypRecordMap.size() > 0) {
                // A missing list for a position counts as 0 children.
                List<JypRecord> list = jypRecordMap.get(groupPosition);
                if (list != null && list.size() > 0) {
                    cCount = list.size();
                }
            }
            return cCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the first record's raw check time as the group object, or "" before any data
            // is loaded.
            String time = "";
            if (jypRecordMap != null && jypRecordMap.size() > 0) {
                time = jypRecordMap.get(groupPosition)
                        .get(0)
                        .getCheckTime();
            }
            return time;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns an empty JypRecord instead of null when nothing is loaded for the position.
            JypRecord jypRecord = new JypRecord();
            if (jypRecordMap != null && jypRecordMap.size() > 0) {
                List<JypRecord> list = jypRecordMap.get(groupPosition);
                if (list != null && list.size() > 0) {
                    jypRecord = list.get(childPosition);
                }
            }
            return jypRecord;
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Positions are not stable across reloads, because a delete or a new record shifts
            // them.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows do not use list selection. Clicks, long clicks and button clicks come from the
            // listeners attached to each row in getChildView.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: the views are looked up once per inflated row and kept in the
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_group, parent, false);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Assumes the group's list has at least one record. The header shows the first
            // record's check time reformatted by TimeUtil.formatTime4.
            String dates = jypRecordMap.get(groupPosition).get(0).getCheckTime();
            String d = TimeUtil.formatTime4(dates);
            holder.tv_date.setText(d);

            return convertView;
        }

        /**
         * Binds one record row and attaches its four listeners. The click, upload and sign
         * handlers use the record captured at bind time. The long-press menu looks the record up
         * again by position when an item is chosen.
         */
        @SuppressLint("NewApi")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.zlys_layout_ujyps_item_child_new, parent, false);
                holder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
                holder.tv_jyp_name = (TextView) convertView.findViewById(R.id.tv_jyp_name);
                holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
                holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
                holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
                holder.itemChildSingNameTv = (TextView) convertView.findViewById(R.id.tv_sign_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The record is read by position from the current map. Rows are rebound after each
            // reload, so the captured record matches the last bind.
            final JypRecord jypRecord = jypRecordMap.get(groupPosition).get(childPosition);
            String date = jypRecord.getCheckTime();
            // Drops the first 11 characters of the check time. For a value in yyyy-MM-dd HH:mm:ss
            // form this leaves HH:mm:ss. A string shorter than 11 characters throws
            // StringIndexOutOfBoundsException.
            holder.tv_time.setText(date.substring(11));
            holder.tv_position_name.setText(jypRecord.getCheckPosition());
            // The batch name comes from the system database on the main thread for each bind.
            holder.tv_jyp_name.setText(sdb.getsubJypName(jypRecord.getJypId()));
            final int recheckResult = jypRecord.getRecheckResult();
            final int checkResult = jypRecord.getCheckResult();
            // Only uploaded value 1 disables the button. Any other value enables it, but the
            // upload handler below sends only for 0 or 3.
            if (jypRecord.getUploaded() == 1) {// 已上传
                holder.ibtn_upload.setEnabled(false);
                holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
            } else {// 未上传
                holder.ibtn_upload.setEnabled(true);
                holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
            }
            // The signature count is read from the database per bind so the label reflects
            // signatures added in the sign dialog.
            int signNameConut = udb.getSignNameConut(jypRecord.getId());
            setSignState(checkResult, recheckResult, signNameConut, holder.itemChildSingNameTv);
            // Result text by state. checkResult 0 means checking and 1 means passed. For 2 the
            // recheck result picks the text: -1 not rechecked, 0 rechecking, 1 recheck passed, 2
            // recheck failed. The alarm icon is visible for every failed state not yet resolved by
            // a passed recheck.
            if (checkResult == 0) { // 验收中
                holder.tv_result.setText("验  收  中");
                holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
                holder.iv_alarm.setVisibility(View.INVISIBLE);
            } else if (checkResult == 1) { // 验收合格
                holder.tv_result.setText("验收合格");
                holder.tv_result.setTextColor(getResources().getColor(R.color.check_state2));
                holder.iv_alarm.setVisibility(View.INVISIBLE);
            } else if (checkResult == 2) {
                // A checkResult or recheckResult outside the handled values sets neither text nor
                // alarm, so the recycled row keeps its earlier values.
                if (recheckResult == -1) { // 未复查
                    holder.tv_result.setText("未  复  查");
                    holder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
                    holder.iv_alarm.setVisibility(View.VISIBLE);
                } else if (recheckResult == 0) // 复查中
                {
                    holder.tv_result.setText("复  查  中");
                    holder.tv_result.setTextColor(getResources().getColor(R.color.check_state1));
                    holder.iv_alarm.setVisibility(View.VISIBLE);
                } else if (recheckResult == 1) // 复查合格
                {
                    holder.tv_result.setText("复查合格");
                    holder.tv_result.setTextColor(getResources().getColor(R.color.check_state2));
                    holder.iv_alarm.setVisibility(View.INVISIBLE);
                } else if (recheckResult == 2) // 复查不合格
                {
                    holder.tv_result.setText("复查不合格");
                    holder.tv_result.setTextColor(getResources().getColor(R.color.check_state3));
                    holder.iv_alarm.setVisibility(View.VISIBLE);
                }
            }
            // Index 0 of the menu copies and index 1 deletes.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new MyPopBottom(context, "取消", new String[]{"复制", "删除"}, true).setOnMyPopClickListener(
                            new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int itemPosition, String itemContent) {
                                    if (itemPosition == 0) {
                                        // The long-press handler reads the record again by
                                        // position when the menu item is chosen.
                                        JypRecord jypRecord = jypRecordMap.get(groupPosition).get(childPosition);
                                        // A record with a non-empty pid is replaced by
                                        // udb.getJypRecordByPid(pid) before copying. Otherwise the
                                        // record itself is copied. CopyRecordModel holds it for
                                        // NewJypActivity, which is started with flag 36.
                                        if (!jypRecord.getPid().equals("")) {
                                            CopyRecordModel.getInstance().setJypRecord(udb.getJypRecordByPid(jypRecord.getPid()));
                                        } else {
                                            CopyRecordModel.getInstance().setJypRecord(jypRecord);
                                        }
                                        Intent intent = new Intent(context, NewJypActivity.class);
                                        intent.putExtra("flag", 36);
                                        startActivity(intent);
                                    } else if (itemPosition == 1) {
                                        JypRecord djypRecord = jypRecordMap.get(groupPosition).get(childPosition);
                                        // Deletes by id and reloads, which rebuilds the groups and
                                        // positions.
                                        udb.deleteJypRecord(djypRecord.getId());
                                        new GetZlysRecordTask().execute();
                                    }
                                }
                                @Override
                                public void myCancleClick(String cancleContent) {
                                }
                            });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkResult 0 and 1 both open the record's own check screen with flag 0.
                    if (checkResult == 0 || checkResult == 1) { // 验收中或验收合格
                        // 跳转到验收检查项界面
                        enterNextActivity(jypRecord, 0);
                    } else if (checkResult == 2) {
                        // Review records are fetched for every failed record. The branches below
                        // take the last element as the newest review, so recheck states 0, 1 and 2
                        // need at least one review record.
                        List<JypRecord> reviewRecords = udb.getReviewRecords(jypRecord.getId());
                        if (recheckResult == -1)
                        { // 未复查
                            // 创建复查记录，复制完成后进入填写复查信息界面
                            JypRecord reviewRecord = new JypRecord();
                            // The new review gets a fresh UUID, pid pointing at the failed record,
                            // the current time as check time and checkResult 0. Batch, project,
                            // position, capacity, unit, drawing and item are taken from the failed
                            // record.
                            reviewRecord.setId(UUID.randomUUID().toString());
                            reviewRecord.setPid(jypRecord.getId());
                            reviewRecord.setUserId(Constants.USER_ID);
                            reviewRecord.setJypId(jypRecord.getJypId());
                            reviewRecord.setProjectId(jypRecord.getProjectId());
                            reviewRecord.setCheckPosition(jypRecord.getCheckPosition());
                            reviewRecord.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
                            reviewRecord.setCheckResult(0);
                            reviewRecord.setCapacity(jypRecord.getCapacity());
                            reviewRecord.setUnitType(jypRecord.getUnitType());
                            reviewRecord.setDrawingPath(jypRecord.getDrawingPath());
                            reviewRecord.setItemId(jypRecord.getItemId());
                            // The review is inserted before the parent is updated. Setting the
                            // parent's recheckResult to 0 makes the next bind show the rechecking
                            // state and send the next click to the newest review.
                            udb.insertJypRecord(reviewRecord);
                            jypRecord.setRecheckResult(0);
                            udb.updateJypRecord(jypRecord);
                            // 更新数据库 把检验标准也复制过去
                            new CopyJypItemRecords(jypRecord, reviewRecord).execute();
                        } else if (recheckResult == 0 || recheckResult == 1) {// 复查中或复查合格
                            // 跳转到填写复查信息界面
                            enterNextActivity(reviewRecords.get(reviewRecords.size() - 1), 1);
                        } else if (recheckResult == 2) { // 复查不合格
                            // 产生一条记录跟上一条复查记录的关联，然后跳转到填写复查信息界面
                            JypRecord reviewRecord = new JypRecord();
                            reviewRecord.setId(UUID.randomUUID().toString());
                            reviewRecord.setPid(jypRecord.getId());
                            // rcRecordId links the new review to the last review. Items are then
                            // copied from that last review instead of the original record, so the
                            // next recheck starts from the latest recheck's values.
                            reviewRecord.setRcRecordId(reviewRecords.get(reviewRecords.size() - 1).getId());
                            reviewRecord.setUserId(Constants.USER_ID);
                            reviewRecord.setJypId(jypRecord.getJypId());
                            reviewRecord.setProjectId(jypRecord.getProjectId());
                            reviewRecord.setCheckPosition(jypRecord.getCheckPosition());
                            reviewRecord.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
                            reviewRecord.setCheckResult(0);
                            reviewRecord.setCapacity(jypRecord.getCapacity());
                            reviewRecord.setUnitType(jypRecord.getUnitType());
                            reviewRecord.setDrawingPath(jypRecord.getDrawingPath());
                            reviewRecord.setItemId(jypRecord.getItemId());
                            udb.insertJypRecord(reviewRecord);
                            // As in the not-rechecked branch, the parent goes back to
                            // recheckResult 0 so its next click opens this new review.
                            jypRecord.setRecheckResult(0);
                            udb.updateJypRecord(jypRecord);
                            // 更新数据库 把检验标准也复制过去
                            new CopyJypItemRecords(reviewRecords.get(reviewRecords.size() - 1), reviewRecord).execute();

                        }
                    }
                }
            });

            holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 上传，判断用户是否登录
                    if (!PhoneUtil.checkNetInfo(context)) {
                        // Nothing is sent without a network connection.
                        Toast.makeText(context, "网络无连接！", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Without a user id the login screen opens, and the upload has to be
                        // started again afterwards.
                        if (TextUtils.isEmpty(Constants.USER_ID)) {
                            Toast.makeText(context, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CheckRecordActivity_New.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // 重要提醒
                            if (Integer.parseInt(Constants.USER_REMAININGDAYS) <= 0){
                                confirmDialg();
                            }else{
                                // A record still at checkResult 0 is refused before any request is
                                // made.
                                if (jypRecord.getCheckResult() == 0) {
                                    showShortToast("检查没有完成，无法上传数据");
                                    return;
                                }
                                if (jypRecord.getUploaded() == 0 || jypRecord.getUploaded() == 3) // 未上传
                                {
                                    // jypRecordId is set first because the signature upload and
                                    // every later listener in the chain read this field rather
                                    // than the captured record.
                                    jypRecordId = jypRecord.getId();
                                    // Signature uploads run alongside the record upload and report
                                    // only through mSignPhotoSuccess and mSignPhotoFaledConut,
                                    // which uploadDone reads once all of them have answered.
                                    uploadedSignNamePhotos(jypRecordId);// 上传签名图片
                                    // 上传记录
                                    Map<String, String> params = BaseParams.getBaseParameter();
                                    // Each text field defaults to "" when empty, so the request
                                    // never carries a missing value for these keys.
                                    params.put("id", TextUtils.isEmpty(jypRecordId) ? "" : jypRecordId);
                                    params.put("pid", TextUtils.isEmpty(jypRecord.getPid()) ? "" : jypRecord.getPid());
                                    params.put("userId", TextUtils.isEmpty(Constants.USER_ID) ? "" : Constants.USER_ID);
                                    params.put("jypId", TextUtils.isEmpty(jypRecord.getJypId()) ? "" : jypRecord.getJypId());
                                    params.put("projectId", TextUtils.isEmpty(jypRecord.getProjectId()) ? "" : jypRecord.getProjectId());
                                    // projectId_real is the parent id of the record's project when
                                    // that project is found and has one. Otherwise it is "",
                                    // including when the record has no project id.
                                    String projectId_real = "";
                                    if (!TextUtils.isEmpty(jypRecord.getProjectId()))
                                    {
                                        Project p = udb.getProjectById(jypRecord.getProjectId());
                                        if (p != null && !TextUtils.isEmpty(p.getParentId()))
                                        {
                                            projectId_real = p.getParentId();
                                            params.put("projectId_real", projectId_real);
                                        } else
                                        {
                                            projectId_real = "";
                                            params.put("projectId_real", projectId_real);
                                        }
                                    } else
                                    {
                                        params.put("projectId_real", projectId_real);
                                    }
                                    params.put("checkPosition", TextUtils.isEmpty(jypRecord.getCheckPosition()) ? "" : jypRecord.getCheckPosition());
                                    params.put("checkTime", TextUtils.isEmpty(jypRecord.getCheckTime()) ? "" : jypRecord.getCheckTime());
                                    // Converting an int to text never gives an empty string, so
                                    // these checks always send the number, for example "2".
                                    params.put("checkResult", TextUtils.isEmpty(jypRecord.getCheckResult() + "") ? "" : jypRecord.getCheckResult() + "");
                                    params.put("capacity", TextUtils.isEmpty(jypRecord.getCapacity()) ? "" : jypRecord.getCapacity());
                                    params.put("unitType", TextUtils.isEmpty(jypRecord.getUnitType() + "") ? "" : jypRecord.getUnitType() + "");
                                    // Whatever list or object getSelectSideIds returns is sent as
                                    // its toString text.
                                    params.put("glPZrecordId", udb.getSelectSideIds(jypRecordId).toString());
                                    params.put("ItemID", jypRecord.getItemId());
                                    params.put("waterPeriodID", jypRecord.getFlowSectionId());
                                    // recheckResult goes as its integer text, for example "-1" for
                                    // a record never rechecked.
                                    String recheckResult = String.valueOf(jypRecord.getRecheckResult());
                                    recheckResult = TextUtils.isEmpty(recheckResult) ? "" : recheckResult;
                                    params.put("recheckResult", recheckResult);
                                    // Each stored check item becomes one JSON object. Its
                                    // blueprint id is looked up from the item's drawing path and
                                    // position id, and it is "" when the item has no drawing.
                                    List<JypItemRecord> jypPositionItems = udb.getJypItemRecords(
                                            jypRecord.getId());
                                    List<JypItemRecordJson> jiRecordJsons = new ArrayList<JypItemRecordJson>();
                                    if (jypPositionItems.size() > 0) {
                                        for (JypItemRecord item : jypPositionItems) {
                                            JypItemRecordJson jiRecordJson = new JypItemRecordJson();
                                            jiRecordJson.setItemRecordId(item.getId());
                                            jiRecordJson.setItemId(item.getItem_id());
                                            jiRecordJson.setDesRequest(item.getDesginReq());
                                            jiRecordJson.setCheckContent(item.getCheck_content());
                                            jiRecordJson.setPointXY(item.getPointXY());
                                            jiRecordJson.setCheckResult(String.valueOf(item.getPass()));
                                            jiRecordJson.setPointPass(item.getPoint_pass());
                                            jiRecordJson.setPointPicId(item.getPoint_pic_id());
                                            jiRecordJson.setPage_index(TextUtils.isEmpty(item.getPageIndex() + "") ? "" : item.getPageIndex() + "");
                                            jiRecordJson.setCheck_begin_row(TextUtils.isEmpty(item.getCheck_begin_row() + "") ? "" : item.getCheck_begin_row() + "");
                                            jiRecordJson.setCheck_begin_col(TextUtils.isEmpty(item.getCheck_begin_col() + "") ? "" : item.getCheck_begin_col() + "");
                                            jiRecordJson.setPass_point_num(TextUtils.isEmpty(item.getPassPointNum() + "") ? "" : item.getPassPointNum() + "");
                                            jiRecordJson.setTotal_point_num(TextUtils.isEmpty(item.getTotalPointNum() + "") ? "" : item.getTotalPointNum() + "");
                                            jiRecordJson.setX_radio_row_col(TextUtils.isEmpty(item.getX_radio_position()) ? "" : item.getX_radio_position());
                                            jiRecordJson.setVariable(TextUtils.isEmpty(item.getVariable()) ? "" : item.getVariable());
                                            if (!TextUtils.isEmpty(item.getDrawingPath()))// 设置图纸id
                                            {
                                                String drawingId = udb.getPhotoIdByPath(item.getDrawingPath(), item.getJypPosition_id());
                                                jiRecordJson.setBlueprintID(drawingId);
                                            } else
                                            {
                                                jiRecordJson.setBlueprintID("");
                                            }
                                            jiRecordJsons.add(jiRecordJson);
                                        }
                                    }
                                    // An item-less record sends "" here, whereas
                                    // uploadReviewRecord sends "[]".
                                    if (jiRecordJsons.size() > 0) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(jiRecordJsons);
                                        params.put("itemRecords", json);
                                    } else {
                                        params.put("itemRecords", "");
                                    }
                                    // 见证详情
                                    String ids = udb.getJzDetialIds(jypRecordId);

                                    // The progress dialog stays open until uploadDone or a failure
                                    // path closes it.
                                    showConnectionProgressUpload();

                                    //上传工程
                                    upLoadeProject();

                                    // 上传记录
                                    MobileEduService.getInstance(context).uploadRecords(params, "uploadRecords", uploadRecordsListener);

                                    // 上传见证详情
                                    if (!TextUtils.isEmpty(ids)) {
                                        MobileEduService.getInstance(context)
                                                .uploadJzDetail(jypRecordId, ids, "uploadJzDetail", uploadJzDetailListener);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            holder.itemChildSingNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the record id and uploaded state. Dismissing it reloads the
                    // list so the signature count and label refresh.
                    new SignNameDialogThreeTitle(context, udb, jypRecord.getId(), jypRecord.getUploaded()).SetOnMySignDialogListener(
                            new SignNameDialogThreeTitle.OnMySignDialogListener() {
                                @Override
                                public void onMyDismiss() {
                                    shuaxinrightadapter();
                                }
                            });
                }
            });
            return convertView;
        }

        /**
         * Shared by group and child rows. Group rows fill only tv_date, child rows the rest.
         */
        class ViewHolder {
            TextView  tv_date;
            TextView  tv_time;
            TextView  tv_position_name;
            TextView  tv_jyp_name;
            ImageView iv_alarm;
            TextView  tv_result;
            ImageButton ibtn_upload;
            TextView  itemChildSingNameTv;
        }

    }

    private void upLoadeProject()
    {
        // Always works on Constants.PROJECT_ID, not on the record's own project.
        Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
        if (project != null)
        {
            // Only a project whose uploaded flag is 0 is sent, together with the child projects
            // returned by getProjectsByPid. A successful reply sets the flag, so later record
            // uploads skip this step.
            if (project.getUploaded() == 0)
            {
                List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                project.setUnitProject(unitProject);
                String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
                com.ixvivel.activity.net.MobileEduService.getInstance(context).uploadProject_new(projectJson, "uploadProjectNew", new RequestCallBackBase<GsonObjModel<?>>()
                {
                    @Override
                    public void onSuccess(String result, String tag)
                    {
                        super.onSuccess(result, tag);
                        if (code == 0)
                        {
                            UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
                        } else
                        {
                            Toast.makeText(context, "工程上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    /**
                     * 上传失败
                     */
                    @Override
                    public void onFailed(VolleyError error)
                    {
                        super.onFailed(error);
                        Toast.makeText(context, "工程上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void intoNextActivity(Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    /**
     * 进入下一个界面
     */
    private void enterNextActivity(JypRecord jypRecord, int flag) {
        Intent intent = new Intent(context, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", jypRecord.getJypId());
        intent.putExtra("jypRecordId", jypRecord.getId());
        intent.putExtra("drawingPath", jypRecord.getDrawingPath());
        intent.putExtra("projectId", projectId);
        intent.putExtra("flag", flag);
        intent.putExtra("monomerId", monomerId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_began_check:
                // 跳转到新建检验批界面
                if (projectId.equals("") || monomerId.equals("")) {
                    showShortToast("请选择工程");
                } else {
                    // Both globals are reset from this screen's snapshots, which undoes any
                    // MONOMER_ID rewrite done by GetZlysRecordTask.
                    Constants.PROJECT_ID = projectId;
                    Constants.MONOMER_ID = monomerId;
                    String key;
                    if (TextUtils.isEmpty(Constants.USER_ID))
                    {
                        key = "default_user";
                    }else
                    {
                        key = Constants.USER_ID;
                    }
                    // This stores the monomer id under the same key that GetZlysRecordTask reads,
                    // so the list shows this monomer after returning.
                    getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, monomerId).commit();
                    intoNextActivity(JypSelectActivity.class);
                }
                break;
            default:
                break;
        }
        // Every click, including the begin-check button, is also passed to BaseActivity.onClick.
        super.onClick(v);
    }

    /**
     * 复制记录中的检查项
     */
    class CopyJypItemRecords extends AsyncTask<Void, Void, Void> {
        private JypRecord copyJypRecord;
        private JypRecord jypRecord;

        public CopyJypItemRecords(JypRecord copyJypRecord, JypRecord jypRecord) {
            this.copyJypRecord = copyJypRecord;
            this.jypRecord = jypRecord;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every check item of the source record is cloned with a new UUID and re-pointed at
            // the target through jypPosition_id. Results, points, recheck fields and drawing path
            // carry over.
            List<JypItemRecord> jypItemRecords = udb.getJypItemRecords(copyJypRecord.getId());
            for (JypItemRecord jypItemRecord : jypItemRecords) {
                JypItemRecord itemRecord = new JypItemRecord();
                itemRecord.setId(UUID.randomUUID().toString());
                itemRecord.setJypPosition_id(jypRecord.getId());
                itemRecord.setItem_id(jypItemRecord.getItem_id());
                itemRecord.setRadioIndex(jypItemRecord.getRadioIndex());
                itemRecord.setX_radio_position(jypItemRecord.getX_radio_position());
                itemRecord.setDesginReq(jypItemRecord.getDesginReq());
                itemRecord.setVariable(jypItemRecord.getVariable());
                itemRecord.setCheck_begin_row(jypItemRecord.getCheck_begin_row());
                itemRecord.setCheck_begin_col(jypItemRecord.getCheck_begin_col());
                itemRecord.setPageIndex(jypItemRecord.getPageIndex());
                itemRecord.setCheck_content(jypItemRecord.getCheck_content());
                itemRecord.setPointXY(jypItemRecord.getPointXY());
                itemRecord.setPass(jypItemRecord.getPass());
                itemRecord.setPassPointNum(jypItemRecord.getPassPointNum());
                itemRecord.setTotalPointNum(jypItemRecord.getTotalPointNum());
                itemRecord.setRecheck(jypItemRecord.getRecheck());
                itemRecord.setRecheckTime(jypItemRecord.getRecheckTime());
                itemRecord.setLatestRecheckTime(jypItemRecord.getLatestRecheckTime());
                itemRecord.setIsFinish(jypItemRecord.getIsFinish());
                itemRecord.setRedFlag(jypItemRecord.getRedFlag());
                itemRecord.setPoint_pass(jypItemRecord.getPoint_pass());
                itemRecord.setDrawingPath(jypItemRecord.getDrawingPath());
                udb.insertJypItemRecord(itemRecord);
            }

            // 隐检记录
            HiddenCheckRecord hcRecord = udb.getHcRecord(copyJypRecord.getId(),
                    copyJypRecord.getJypId());
            if (hcRecord != null) {
                int checkResult = hcRecord.getCheckResult();
                HiddenCheckRecord newHcRecord = new HiddenCheckRecord();
                // The copy gets a new id, points at the target record and has uploaded reset to 0,
                // so it is sent again with the review.
                newHcRecord.setId(UUID.randomUUID().toString());
                newHcRecord.setJypId(hcRecord.getJypId());
                newHcRecord.setJypRecordId(jypRecord.getId());
                newHcRecord.setHiddenContent(hcRecord.getHiddenContent());
                newHcRecord.setUploaded(0);
                newHcRecord.setCheckResult(checkResult);
                newHcRecord.setConDrawingNumber(hcRecord.getConDrawingNumber());
                newHcRecord.setMaterialName(hcRecord.getMaterialName());
                newHcRecord.setNegotiationNumber(hcRecord.getNegotiationNumber());
                udb.insertHCheckRecord(newHcRecord);

                // The Photo objects read for the old hidden record are reused. Only id and
                // hcRecordId change before each insert, so the new rows keep the same file paths
                // as the old ones.
                List<Photo> photos = udb.getPhotos(hcRecord.getId());
                if (photos != null && photos.size() > 0) {
                    for (Photo photo : photos) {
                        photo.setId(UUID.randomUUID().toString());
                        photo.setHcRecordId(newHcRecord.getId());
                        udb.insertPhoto(photo);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once all copies are inserted, so the review screen reads
            // complete data.
            super.onPostExecute(result);
            // 复制完后进入此界面
            enterNextActivity(jypRecord, 1);
        }
    }

    // 刷新记录列表
    private void shuaxinrightadapter() {
        // The list is reloaded by starting a new GetZlysRecordTask.
        new GetZlysRecordTask().execute();
    }

    // Keeps only photos whose files can be read as images.
    private List<Photo> decodablePhotos(List<Photo> photos) {
        // Null in gives null out.
        if (photos == null) {
            return null;
        }
        List<Photo> result = new ArrayList<Photo>();
        for (Photo photo : photos) {
            // inJustDecodeBounds reads only the image header without allocating pixels. outWidth
            // above 0 means the file exists and is readable as an image, and any other file is
            // dropped. The counters compared against list sizes therefore count only photos that
            // will actually be sent.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), bounds);
            if (bounds.outWidth > 0) {
                result.add(photo);
            }
        }
        return result;
    }

    // Sends the next pending review record, or finishes the upload when none is left.
    private void uploadNextReviewRecord() {
        // Takes the head of the queue. For example, with reviews A and B pending, A is sent now,
        // its chain calls back here to send B, and the next call finds the queue empty and
        // finishes the upload.
        if (pendingReviewRecords.size() > 0) {
            JypRecord record = pendingReviewRecords.remove(0);
            // reviewRecordId must be set before the request, because the "uploadReviewRecords"
            // branch and the review photo counter read it when replies arrive.
            reviewRecordId = record.getId();
            uploadReviewRecord(record);
        } else {
            uploadDone(jypRecordId);
        }
    }

    // 上传隐检记录
    private void uploadHcRecord(HiddenCheckRecord hiddenCheckRecord, String tag)
    {
        // hcRecordId and hiddenPhotos are set before the request because
        // uploadHiddenCheckRecordListener sends exactly these photos under this id once the record
        // is accepted.
        hcRecordId = hiddenCheckRecord.getId();
        hiddenPhotos = new ArrayList<>();
        hiddenPhotos = decodablePhotos(udb.getPhotos(hcRecordId));
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", hiddenCheckRecord.getId());
        params.put("jypRecordId", hiddenCheckRecord.getJypRecordId());
        params.put("checkPoint", hiddenCheckRecord.getHiddenContent());
        params.put("sgtzCode", hiddenCheckRecord.getConDrawingNumber());
        params.put("bgqsCode", hiddenCheckRecord.getNegotiationNumber());
        params.put("clName", hiddenCheckRecord.getMaterialName());
        params.put("checkResult", hiddenCheckRecord.getCheckResult() + "");
        // The tag decides the continuation: "uploadHcRecord" belongs to the main record and
        // "uploadReviewHcRecord" to the review currently being sent.
        MobileEduService.getInstance(context).uploadHiddenCheckRecord(params, tag, uploadHiddenCheckRecordListener);
    }

    // 各种标志
    private int     jypphotoCount        = 0;
    /**
     * Same count for the photos of the review record currently being sent.
     */
    private int     reviewJypPhotoCount  = 0;
    private String  reviewRecordId;
    /**
     * Successful hidden check photo replies, compared with hiddenPhotos.size().
     */
    private int     photoCount           = 0;
    /**
     * true while the hidden photos belong to the main record, so finishing them starts the review
     * records. false while they belong to a review, so finishing them sends the next pending
     * review.
     */
    private boolean isUploadReviewRecord = false;
    /**
     * Successful drawing replies. It is also the index of the drawing to mark uploaded on the next
     * success.
     */
    private int     drawingsCount        = 0;
    private List<Photo> drawings             = new ArrayList<Photo>();
    /**
     * Holds either the main record's photos or, later, the current review's photos. The review
     * phase starts only after the main phase has finished, so the two never overlap.
     */
    private List<Photo> jypPhotos;
    private List<Photo> hiddenPhotos;
    private String  hcRecordId;
    /**
     * Review records still to send, consumed from the front by uploadNextReviewRecord.
     */
    private List<JypRecord> pendingReviewRecords = new ArrayList<JypRecord>();
    // 上传见证详情监听
    private RequestListener uploadJzDetailListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (code == 0) {
                if ("uploadJzDetail".equals(tag)) {
                    showShortToast("见证详情上传成功");
                } else if ("uploadReviewJzDetail".equals(tag)) {
                    showShortToast("复查见证详情上传成功");
                }
            } else if (code == 99) {

            } else {
                showShortToast("见证详情上传失败");
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.i("devone", "见证详情上传失败");
        }
    };

    // 上传记录监听
    private RequestListener uploadRecordsListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("uploadRecords".equals(tag)) {
                if (code == 0) {
                    // 上传照片
                    jypPhotos = decodablePhotos(udb.getPhotos(jypRecordId));
                    if ((jypPhotos != null) && (jypPhotos.size() > 0)) {
                        jypphotoCount = 0;
                        for (Photo picture : jypPhotos) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            String path = picture.getPath();
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            if (bitmap != null) {
                                // 压缩图片
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                String fileStream = Base64.encodeToString(baos.toByteArray(), 0);
                                bitmap.recycle();
                                // Extension is the text after the last dot and the name the text
                                // between the last slash and the last dot. For example "/x/p1.jpg"
                                // gives "jpg" and "p1".
                                String extension = path.substring(path.lastIndexOf(".") + 1);
                                String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                MobileEduService.getInstance(context)
                                        .uploadJypPhoto(picture.getId(), picture.getHcRecordId(), picture.getCheckItemID(), fileStream, fileName,
                                                extension, "uploadJypPhoto", uploadJypPhotoListener);
                            }
                        }
                    } else {
                        // Without photos the chain goes straight to drawings. Drawings are sent as
                        // the file's raw bytes, with no re-encoding.
                        drawings = udb.getUploadDrawings(jypRecordId);
                        if (drawings.size() > 0) {
                            for (int i = 0; i < drawings.size(); i++) {
                                String savePath = drawings.get(i).getPath(); // 图纸路径
                                String extension = savePath.substring(savePath.lastIndexOf(".") + 1); // 图片类型
                                File file = new File(savePath);
                                FileInputStream inputFile;
                                try {
                                    inputFile = new FileInputStream(file);
                                    byte[] buffer = new byte[(int) file.length()];
                                    inputFile.read(buffer);
                                    inputFile.close();
                                    String fileStream = Base64.encodeToString(buffer, 0);
                                    // The counter is zeroed before each send. Replies come back
                                    // only after this loop, so counting starts from 0.
                                    drawingsCount = 0;
                                    MobileEduService.getInstance(context)
                                            .uploadDrawing(drawings.get(i).getId(), monomerId, jypRecordId, fileStream, extension, "uploadDrawing",
                                                    uploadDrawingListener);
                                } catch (Exception e) {
                                    // A read failure closes the dialog, shows a toast and stops
                                    // sending the remaining drawings.
                                    e.printStackTrace();
                                    closeConnectionProgress();
                                    showShortToast("上传失败");
                                    break;
                                }

                            }
                        } else {
                            // Without drawings, the hidden check record of the main record is
                            // next, then the review records, then uploadDone.
                            HiddenCheckRecord hiddenCheckRecord = udb.getHcRecord(jypRecordId);
                            if (hiddenCheckRecord != null) {
                                uploadHcRecord(hiddenCheckRecord, "uploadHcRecord");
                            } else {
                                List<JypRecord> reviewRecord = udb.getUplodeReviewRecords(
                                        jypRecordId);
                                if (reviewRecord != null && reviewRecord.size() > 0) {
                                    // Review records are sent one at a time, each after the
                                    // previous one has finished.
                                    pendingReviewRecords = new ArrayList<JypRecord>(reviewRecord);
                                    uploadNextReviewRecord();
                                } else {
                                    uploadDone(jypRecordId);
                                }
                            }
                        }
                    }
                } else if (code == 99) {

                } else {
                    showShortToast("上传失败");
                    closeConnectionProgress();
                }
            } else if ("uploadReviewRecords".equals(tag)) {
                if (code == 0) {
                    // 上传照片
                    jypPhotos = decodablePhotos(udb.getPhotos(reviewRecordId));
                    if (jypPhotos != null && jypPhotos.size() > 0) {
                        reviewJypPhotoCount = 0;
                        for (Photo picture : jypPhotos) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            String path = picture.getPath();
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            String fileStream = Base64.encodeToString(baos.toByteArray(), 0);
                            bitmap.recycle();
                            String extension = path.substring(path.lastIndexOf(".") + 1);
                            String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                            MobileEduService.getInstance(context)
                                    .uploadJypPhoto(picture.getId(), picture.getHcRecordId(), picture.getCheckItemID(), fileStream, fileName,
                                            extension, "uploadReviewJypPhoto", uploadJypPhotoListener);
                        }
                    } else {
                        HiddenCheckRecord hiddenCheckRecord = udb.getHcRecord(reviewRecordId);
                        if (hiddenCheckRecord != null) {
                            uploadHcRecord(hiddenCheckRecord, "uploadReviewHcRecord");
                        } else {
                        	uploadNextReviewRecord();
                        }
                    }
                } else if (code == 99) {

                } else {
                    showShortToast("上传失败");
                    closeConnectionProgress();
                }
            } 
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("上传失败");
        }
    };

    /**
     * Counts photo replies and continues the chain once all photos of the current phase are in,
     * using the same next steps as uploadRecordsListener.
     */
    private RequestListener uploadJypPhotoListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (code == 0) {
                if (tag.equals("uploadJypPhoto")) {
                    Log.e("devtwo", "照片上传成功");
                    jypphotoCount++;
                    // The comparison uses the size of the list that was sent, so jypPhotos must
                    // not change while replies arrive.
                    if (jypphotoCount == jypPhotos.size()) {
                        drawings = udb.getUploadDrawings(jypRecordId);
                        // A null drawing list is treated as empty.
                        if (drawings == null) {
                            drawings = new ArrayList<Photo>();
                        }
                        if (drawings.size() > 0) {
                            for (int i = 0; i < drawings.size(); i++) {
                                String savePath = drawings.get(i).getPath(); // 图纸路径
                                String extension = savePath.substring(savePath.lastIndexOf(".") + 1); // 图片类型
                                File file = new File(savePath);
                                FileInputStream inputFile;
                                try {
                                    inputFile = new FileInputStream(file);
                                    byte[] buffer = new byte[(int) file.length()];
                                    inputFile.read(buffer);
                                    inputFile.close();
                                    String fileStream = Base64.encodeToString(buffer, 0);
                                    drawingsCount = 0;
                                    MobileEduService.getInstance(context)
                                            .uploadDrawing(drawings.get(i).getId(), monomerId, jypRecordId, fileStream, extension, "uploadDrawing",
                                                    uploadDrawingListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeConnectionProgress();
                                    showShortToast("上传失败");
                                    break;
                                }

                            }
                        } else {
                            HiddenCheckRecord hiddenCheckRecord = udb.getHcRecord(jypRecordId);
                            if (hiddenCheckRecord != null) {
                                uploadHcRecord(hiddenCheckRecord, "uploadHcRecord");
                            } else {
                                List<JypRecord> reviewRecord = udb.getUplodeReviewRecords(jypRecordId);
                                if (reviewRecord != null && reviewRecord.size() > 0) {
                                    pendingReviewRecords = new ArrayList<JypRecord>(reviewRecord);
                                    uploadNextReviewRecord();
                                } else {
                                    uploadDone(jypRecordId);
                                }
                            }
                        }
                    }
                } else if (tag.equals("uploadReviewJypPhoto")) {
                    reviewJypPhotoCount++;
                    // After the last review photo, the review's hidden check record is sent, or
                    // else the next pending review.
                    if (reviewJypPhotoCount == jypPhotos.size()) {
                        HiddenCheckRecord hiddenCheckRecord = udb.getHcRecord(reviewRecordId);
                        if (hiddenCheckRecord != null) {
                            uploadHcRecord(hiddenCheckRecord, "uploadReviewHcRecord");
                        } else {
                            uploadNextReviewRecord();
                        }
                    }
                }
            } else if (code == 99) {

            } else {
                showShortToast("上传失败");
                closeConnectionProgress();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            showShortToast("上传失败");
            closeConnectionProgress();
        }
    };

    /**
     * Builds the same fields as the main upload for one review record, with drawingId "" and no
     * blueprint ids. The "uploadReviewRecords" tag routes the reply to the review branch of
     * uploadRecordsListener.
     */
    private void uploadReviewRecord(JypRecord reviewRecord) {

        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", reviewRecord.getId());
        params.put("pid", reviewRecord.getPid());
        params.put("userId", TextUtils.isEmpty(Constants.USER_ID) ? "" : Constants.USER_ID);
        params.put("jypId", reviewRecord.getJypId());
        params.put("projectId", reviewRecord.getProjectId());
        // projectId_real is the parent id of the review's project, or "" when there is none.
        if (!TextUtils.isEmpty(reviewRecord.getProjectId()))
        {
            Project p = udb.getProjectById(reviewRecord.getProjectId());
            if (p != null && !TextUtils.isEmpty(p.getParentId()))
            {
                String projectId_real = p.getParentId();
                params.put("projectId_real", projectId_real);
            } else
            {
                params.put("projectId_real", "");
            }
        } else
        {
            params.put("projectId_real", "");
        }
        params.put("checkPosition", reviewRecord.getCheckPosition());
        params.put("checkTime", reviewRecord.getCheckTime());
        params.put("checkResult", reviewRecord.getCheckResult() + "");
        params.put("capacity", reviewRecord.getCapacity());
        params.put("unitType", reviewRecord.getUnitType() + "");
        params.put("drawingId", "");
        params.put("recheckResult", String.valueOf(reviewRecord.getRecheckResult()));
        List<JypItemRecord> jypPositionItems = udb.getJypItemRecords(reviewRecord.getId());
        List<JypItemRecordJson> jiRecordJsons = new ArrayList<JypItemRecordJson>();
        if (jypPositionItems.size() > 0) {
            for (JypItemRecord item : jypPositionItems) {
                JypItemRecordJson jiRecordJson = new JypItemRecordJson();
                jiRecordJson.setItemRecordId(item.getId());
                jiRecordJson.setItemId(item.getItem_id());
                jiRecordJson.setDesRequest(item.getDesginReq());
                jiRecordJson.setCheckContent(item.getCheck_content());
                jiRecordJson.setPointXY(item.getPointXY());
                jiRecordJson.setCheckResult(String.valueOf(item.getPass()));
                jiRecordJson.setPointPass(item.getPoint_pass());
                jiRecordJson.setPointPicId(item.getPoint_pic_id());
                jiRecordJson.setPage_index(TextUtils.isEmpty(item.getPageIndex() + "") ? "" : item.getPageIndex() + "");
                jiRecordJson.setCheck_begin_row(TextUtils.isEmpty(item.getCheck_begin_row() + "") ? "" : item.getCheck_begin_row() + "");
                jiRecordJson.setCheck_begin_col(TextUtils.isEmpty(item.getCheck_begin_col() + "") ? "" : item.getCheck_begin_col() + "");
                jiRecordJson.setPass_point_num(TextUtils.isEmpty(item.getPassPointNum() + "") ? "" : item.getPassPointNum() + "");
                jiRecordJson.setTotal_point_num(TextUtils.isEmpty(item.getTotalPointNum() + "") ? "" : item.getTotalPointNum() + "");
                jiRecordJson.setX_radio_row_col(TextUtils.isEmpty(item.getX_radio_position()) ? "" : item.getX_radio_position());
                jiRecordJson.setVariable(TextUtils.isEmpty(item.getVariable()) ? "" : item.getVariable());
                jiRecordJsons.add(jiRecordJson);
            }
        }
        if (jiRecordJsons.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(jiRecordJsons);
            params.put("itemRecords", json);
        } else {
            // A review with no check items sends "[]".
            params.put("itemRecords", "[]");
        }
        // 上传复查记录
        MobileEduService.getInstance(context).uploadRecords(params, "uploadReviewRecords", uploadRecordsListener);
        // 上传复查见证详情
        String ids = udb.getJzDetialIds(reviewRecord.getId());
        if (ids != null && !"".equals(ids)) {
            MobileEduService.getInstance(context).uploadJzDetail(reviewRecord.getId(), ids, "uploadReviewJzDetail", uploadJzDetailListener);
        }
    }

    /**
     * Counts hidden check photo replies. Example: a main record's hidden record with 2 photos
     * takes photoCount 0, 1, 2. At 2, isUploadReviewRecord is true, so the review records are
     * fetched and started, or uploadDone runs if there are none.
     */
    private RequestListener uploadPhotoListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (code == 0) {
                Log.e("devtwo", "照片上传成功");
                photoCount++;
                // The comparison is against the filtered list set in uploadHcRecord, which matches
                // the photos actually sent.
                if (photoCount == hiddenPhotos.size()) {
                    if (isUploadReviewRecord) {
                        List<JypRecord> reviewRecord = udb.getUplodeReviewRecords(jypRecordId);
                        if (reviewRecord != null && reviewRecord.size() > 0) {
                            pendingReviewRecords = new ArrayList<JypRecord>(reviewRecord);
                            uploadNextReviewRecord();
                        } else {
                            uploadDone(jypRecordId);
                        }
                    } else {
                    	uploadNextReviewRecord();
                    }
                }
            } else if (code == 99) {

            } else {
                showShortToast("上传失败");
                closeConnectionProgress();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            showShortToast("上传失败");
            closeConnectionProgress();
        }
    };

    /**
     * Handles the hidden check record reply for the main record and for a review. On success it
     * sends that record's photos, or continues the chain when there are none.
     */
    private RequestListener uploadHiddenCheckRecordListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("uploadHcRecord".equals(tag)) {
                if (code == 0) {
                    if (hiddenPhotos != null && hiddenPhotos.size() > 0) {
                        // Marks these photos as the main record's, so uploadPhotoListener starts
                        // the review records after the last one.
                        isUploadReviewRecord = true;
                        for (int i = 0; i < hiddenPhotos.size(); i++) {
                            String id = hiddenPhotos.get(i).getId(); // 相片id
                            String path = hiddenPhotos.get(i).getPath().toString(); // 相片路径
                            // The photo's take-place text is sent as its file name, and an empty
                            // value becomes "".
                            String fileName = hiddenPhotos.get(i).getTakePlace().toString(); // 照片拍摄地点
                            fileName = TextUtils.isEmpty(fileName) ? "" : fileName;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Log.e("devtwo", "photo path  =  " + path);
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            String fileStream = Base64.encodeToString(baos.toByteArray(), 0);
                            bitmap.recycle();
                            String extension = path.substring(path.lastIndexOf(".") + 1);// 图片类型
                            // Zeroed before each send. Replies arrive after the loop, so counting
                            // starts from 0.
                            photoCount = 0;
                            MobileEduService.getInstance(context).uploadPhoto(id, hcRecordId, fileStream, extension, fileName, "uploadPhoto", uploadPhotoListener);
                        }
                    } else {
                        // A main hidden record without photos goes directly to the review records,
                        // or to uploadDone if there are none.
                        List<JypRecord> reviewRecord = udb.getUplodeReviewRecords(jypRecordId);
                        if (reviewRecord != null && reviewRecord.size() > 0) {
                            pendingReviewRecords = new ArrayList<JypRecord>(reviewRecord);
                            uploadNextReviewRecord();
                        } else {
                        	uploadDone(jypRecordId);
                        }
                    }
                } else if (code == 99) {

                } else {
                    closeConnectionProgress();
                    showShortToast("上传隐检记录失败");
                }
            } else if ("uploadReviewHcRecord".equals(tag)) {
                // Here isUploadReviewRecord is false, so after the last photo of a review's hidden
                // check record the photo listener moves on to the next pending review record
                // instead of fetching review records again.
                if (code == 0) {
                    if (hiddenPhotos != null && hiddenPhotos.size() > 0) {
                        photoCount = 0;
                        isUploadReviewRecord = false;
                        for (int i = 0; i < hiddenPhotos.size(); i++) {
                            String id = hiddenPhotos.get(i).getId(); // 相片id
                            String path = hiddenPhotos.get(i).getPath().toString(); // 相片路径
                            String fileName = hiddenPhotos.get(i).getTakePlace().toString(); // 照片拍摄地点
                            fileName = TextUtils.isEmpty(fileName) ? "" : fileName;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            String fileStream = Base64.encodeToString(baos.toByteArray(), 0);
                            bitmap.recycle();
                            String extension = path.substring(path.lastIndexOf(".") + 1);// 图片类型
                            MobileEduService.getInstance(context).uploadPhoto(id, hcRecordId, fileStream, extension, fileName, "uploadPhoto", uploadPhotoListener);
                        }
                    } else {
                    	uploadNextReviewRecord();
                    }
                } else {
                    closeConnectionProgress();
                    showShortToast("上传失败");
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("上传失败");
        }
    };

    /**
     * Handles one drawing reply. Each success marks the drawing at index drawingsCount as uploaded
     * and advances the index. When every reply succeeds, all drawings end up marked, whichever
     * order the replies arrive in.
     */
    private RequestListener uploadDrawingListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (code == 0) {
                udb.updatePhotoUpload(drawings.get(drawingsCount).getId());
                drawingsCount++;
                // After the last drawing the chain moves on to the main record's hidden check
                // record, then reviews, then uploadDone.
                if (drawingsCount == drawings.size()) {

                    HiddenCheckRecord hiddenCheckRecord = udb.getHcRecord(jypRecordId);
                    if (hiddenCheckRecord != null) {
                        uploadHcRecord(hiddenCheckRecord, "uploadHcRecord");
                    } else {
                        List<JypRecord> reviewRecord = udb.getUplodeReviewRecords(jypRecordId);
                        if (reviewRecord != null && reviewRecord.size() > 0) {
                            pendingReviewRecords = new ArrayList<JypRecord>(reviewRecord);
                            uploadNextReviewRecord();
                        } else {
                        	uploadDone(jypRecordId);
                        }
                    }
                }
            } else if (code == 99) {

            } else {
                closeConnectionProgress();
                showShortToast("上传失败");
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("上传失败");
        }
    };

    /**
     * The record is marked uploaded only when no signature upload has reported failure. Otherwise
     * the failure count is shown and the record keeps its uploaded value of 0 or 3, so the upload
     * button stays enabled for another try. The progress dialog is closed either way. While
     * signatures are still awaited, the last of their replies calls it again.
     */
    private void uploadDone(String jypRecordId) {
        // Signature replies are still outstanding. The id is stored and the dialog stays open
        // until the last reply calls back.
        if (mSignPhotoWaiting > 0) {
            mSignPhotoDoneId = jypRecordId;
            return;
        }
        if (mSignPhotoSuccess)
        {
            showShortToast("上传完成");
            // Marks the record uploaded, which disables its upload button after the reload below.
            udb.updateJypUpload(jypRecordId);
            udb.updateJypRecordUserId();
            shuaxinrightadapter();
        } else
        {

            // Shows how many signatures failed. Both buttons do nothing and the cancel button is
            // hidden, so the dialog only informs.
            SimpleDialog dialog = new SimpleDialog(context, "温馨提示", "有" + mSignPhotoFaledConut + "个签名上传失败 请重试", "取消", "确定", false);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener()
            {
                @Override
                public void onMySure()
                {

                }

                @Override
                public void onMyCancle()
                {

                }
            });
            dialog.setCancleBtnVisibility(false);
        }
        // Runs on both branches, so the progress dialog closes whether or not the record was
        // marked.
        closeConnectionProgress();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("devone", "捕获到未知异常： " + ex.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the reload observer by its key. Tasks and requests already started are not
        // cancelled.
        AppObserverUtils.unRegisterObserver(ZlysApplication.JYP_RECORD_CHANGE);
    }
}
