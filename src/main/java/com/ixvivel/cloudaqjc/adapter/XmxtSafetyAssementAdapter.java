/*
 * Lists the saved safety score checks of the current project and lets each one be opened or
 * uploaded. Tapping a row opens AssementSelectActivity for that check. Tapping its upload button
 * starts a chain of network requests on a worker thread: first the project, if its local copy is
 * not yet marked uploaded; then, in personal mode, a preliminary person and check request; and
 * finally the full score check upload. Each stage starts the next only when the server code is 0.
 * A failed request or the final stage posts a success or failure message to mHandler, which closes
 * the progress dialog, shows a toast and, on success, refreshes the rows.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds rows from a list of ScoreCheckItem and drives the upload chain. One upload is assumed at a
 * time, because each upload tap overwrites scoreCheckId and uploadScoreCheck, and the listeners
 * read them back when their responses arrive.
 */
public class XmxtSafetyAssementAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<ScoreCheckItem> items;
    private AqjcUserDBOperation udb;
    private ProgressDialog mProgressDialog;
    /**
     * The check picked for the current upload; once the project upload has succeeded,
     * uploadProjectCallBack builds the personal-mode JSON from it.
     */
    private ScoreCheckItem uploadScoreCheck;
    /**
     * Id of the check being uploaded, set in the button's click handler before uploadScoreCheck
     * runs. Every listener uses it to read that check's data from the database and to mark the
     * right record uploaded.
     */
    private String scoreCheckId = "";
    /**
     * Last stage of the chain: handles the full score check upload and marks the check uploaded in
     * the local database before posting success, so the refreshed row shows the uploaded state.
     */
    private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String str, String tag) {
            super.onSuccess(str, tag);
            if (tag.equals("uploadAQScoreCheck_new")) {
                // code is inherited from RequestCallBackModel and is read after super.onSuccess
                // has handled the response; only 0 counts as success, and any other value ends the
                // chain as a failure.
                if (code == 0) {
                    udb.updateAqjcUploaded(scoreCheckId);
                    mHandler.sendEmptyMessage(273);
                } else {
                    mHandler.sendEmptyMessage(274);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }
    };

    /**
     * Middle stage, used only in personal mode. After the preliminary person and check request
     * succeeds, it reads the check's lists from the database and sends the same full upload that
     * non-personal mode sends directly, handing the result to uploadAQScoreCheck_newListener.
     */
    private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String str, String tag) {
            super.onSuccess(str, tag);
            // A response whose tag differs from the one given with the request is ignored and
            // posts no message.
            if (tag.equals("uploadAqScorecheck_person")) {
                if (code == 0) {
                    Log.i("个人版上传安全评价前奏成功", "个人版上传安全评价前奏成功");
                    Map<String, String> map = new HashMap<>();
                    map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId,
                            1);
                    // The database returns the five JSON lists under fixed keys; they go to the
                    // service in the order its method takes them, with the check-again list before
                    // the picture list.
                    String scoreItemListJsonStr = map.get("scoreItemList");
                    String scoreItemDetailListJsonStr = map.get("scoreItemDetailList");
                    String checkResultListJsonStr = map.get("checkResultList");
                    String checkPictureListJsonStr = map.get("checkPictureList");
                    String checkAgainListJsonStr = map.get("checkAgainList");
                    MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJsonStr,
                            scoreItemDetailListJsonStr, checkResultListJsonStr, checkAgainListJsonStr, checkPictureListJsonStr, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                } else {
                    mHandler.sendEmptyMessage(274);
                    Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
                }
            }
        }

        @Override
        public void onFailed(VolleyError errorMsg) {
            super.onFailed(errorMsg);
            mHandler.sendEmptyMessage(274);
            Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
        }
    };

    /**
     * First stage, reached only when the local project record has uploaded == 0. On success the
     * project is marked uploaded so later uploads skip this stage, and the chain then continues as
     * uploadScoreCheck does for an already uploaded project.
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String str, String tag) {
            super.onSuccess(str, tag);
            if (tag.equals("uploadProjectNew")) {
                if (code == 0) {
                    udb.updateProjectState(Constants.PROJECT_ID);
                    // Same split as in uploadScoreCheck: personal mode needs the preliminary
                    // request first, and other modes go straight to the full upload.
                    if (Constants.IS_PERSONAL) {
                        udb.getAreaId(Constants.PROJECT_ID);
                        List<ScoreItem> items = udb.getScoreItems(scoreCheckId, Constants.USER_ID);
                        // The returned map is keyed by position: 0 holds the person JSON and 1 the
                        // score check JSON. Both are built from the item in uploadScoreCheck and
                        // the check's score items for the logged-in user.
                        Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, items, Constants.PROJECT_ID);
                        String aqPeopleJson = map.get(0);
                        String aqScoreCheckJson = map.get(1);

                        MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(
                                aqPeopleJson, aqScoreCheckJson, "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId,
                                1);
                        String scoreItemListJsonStr = map.get("scoreItemList");
                        String scoreItemDetailListJsonStr = map.get("scoreItemDetailList");
                        String checkResultListJsonStr = map.get("checkResultList");
                        String checkPictureListJsonStr = map.get("checkPictureList");
                        String checkAgainListJsonStr = map
                                .get("checkAgainList");
                        MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJsonStr,
                                scoreItemDetailListJsonStr, checkResultListJsonStr, checkAgainListJsonStr, checkPictureListJsonStr, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                    }
                } else {
                    mHandler.sendEmptyMessage(274);
                }

            }
        }

        @Override
        public void onFailed(VolleyError errorMsg) {
            super.onFailed(errorMsg);
            mHandler.sendEmptyMessage(274);
        }
    };

    MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String method, String jsonObject) {
            Log.e(method, jsonObject);
            if ("uploadAQScoreCheck".equals(method)) {
                if ("anyType{}".equals(jsonObject)) {
                    // 上传成功
                    List<Bean_CheckPicture> pictures = udb.getPicturesUploaded(scoreCheckId);
                    String msg = CloudPlatformUtil.uploadPic(pictures);
                    Log.e("picture", msg);
                    udb.updateAqjcUploaded(scoreCheckId);
                    mHandler.sendEmptyMessage(273);
                } else {
                    // 失败
                    mHandler.sendEmptyMessage(274);
                }
            } else if ("uploadProject".equals(method)) {
                if ("anyType{}".equals(jsonObject)) {
                    udb.updateProjectState(Constants.PROJECT_ID);
                    String data = udb.getUploadScoreCheckData(Constants.PROJECT_ID, scoreCheckId);
                    Log.e("", data);
                    MobileEduService.getInstance().uploadAQScoreCheck(data, callback, "uploadAQScoreCheck");

                    Map<String, String> map = new HashMap<String, String>();
                    map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId,
                            1);
                } else {
                    mHandler.sendEmptyMessage(274);
                }
            }

        }

        @Override
        public void onFailed(String errorInfo) {
            Log.e("uploadAQScoreCheck", errorInfo);
            mHandler.sendEmptyMessage(274);
        }
    };

    /**
     * The database helper is a shared instance fetched once. The context is used to inflate rows,
     * start activities, show toasts and build the progress dialog.
     */
    public XmxtSafetyAssementAdapter(List<ScoreCheckItem> items, Context mContext) {
        this.mContext = mContext;
        this.items = items;
        udb = AqjcUserDBOperation.getInstance();
    }

    /**
     * Swaps in the given list reference and redraws the rows.
     */
    public void setDatas(List<ScoreCheckItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Holder pattern: a new row inflates the layout and caches its views in the tag, while a
        // recycled row reuses them. Every text, flag and listener below must therefore be set
        // again on each bind, or the row would keep the previous item's values.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_check_aqjc, parent, false);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_score = (TextView) convertView
                    .findViewById(R.id.tv_score);
            holder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Captured as final so the click listeners act on this row's item.
        final ScoreCheckItem item = items.get(position);
        holder.tv_date.setText(item.getCheckDate());
        holder.tv_score.setText(item.getScore() + "分");
        // Opens the check's detail screen, passing the current project id and this check's id as
        // extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, AssementSelectActivity.class);
                intent.putExtra("projectId", Constants.PROJECT_ID);
                intent.putExtra("scoreCheckId", item.getId());
                mContext.startActivity(intent);

            }
        });
        /** 判断考核记录是否已上传 **/
        if (udb.isAQPJUploaded(item.getId())) {
            // A check that is already uploaded shows the uploaded image and a disabled button, so
            // it cannot be sent again. The state is read from the database on every bind, which is
            // how notifyDataSetChanged after a successful upload updates it.
            holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
            holder.ibtn_uploaded.setEnabled(false);
        } else {
            holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
            holder.ibtn_uploaded.setEnabled(true);
        }
        /** 判断考核记录的考核答案里是否存有限期整改数据 ***/
        if (udb.hasAQCheckAgain(item.getId())) {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the alarm
            // icon shows.
            holder.iv_alarm.setVisibility(View.VISIBLE);
        } else {
            holder.iv_alarm.setVisibility(View.INVISIBLE);
        }

        holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must be set before uploadScoreCheck runs, because its worker thread and the
                // listeners read this field.
                scoreCheckId = item.getId();
                uploadScoreCheck(item);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no further long-click handling, such
                // as a context menu, runs for the row.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Checks login, then network, on the calling thread. Either failure shows a toast, and a
     * missing user id also opens LoginActivity. Only when both checks pass does it show the
     * progress dialog and run the database reads and first request on a new thread.
     */
    private void uploadScoreCheck(final ScoreCheckItem item) {
        uploadScoreCheck = new ScoreCheckItem();
        uploadScoreCheck = item;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG)
                    .show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
        } else {
            openProgress();
            // The database reads and JSON building run off the UI thread. Results come back
            // through the listeners, which only post messages to mHandler.
            new Thread() {
                public void run() {
                    Project project;
                    // The version enum picks the database that holds the project. The AQJC build
                    // reads the project and its child projects through udb; the XMXT build uses
                    // the shared XMXT helper and attaches the children to the project before
                    // serializing it.
                    if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
                        project = udb.getProjectById(Constants.PROJECT_ID);
                        // A missing project (null) or one already uploaded skips the project stage
                        // and goes straight to the score check stages.
                        if (project != null && project.getUploaded() == 0) {
                            List<Project> projects = udb.getProjectsByPid(Constants.PROJECT_ID);
                            String projectJson = CreateJsonUtil.getUploadProjectJson(project, projects);
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
                        } else {
                            if (Constants.IS_PERSONAL) {
                                List<ScoreItem> items = udb.getScoreItems(scoreCheckId, Constants.USER_ID);
                                Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(item, items, Constants.PROJECT_ID);
                                String aqPeopleJson = map.get(0);
                                String aqScoreCheckJson = map.get(1);

                                MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(
                                        aqPeopleJson, aqScoreCheckJson, "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId,
                                        1);
                                String scoreItemListJsonStr = map.get("scoreItemList");
                                String scoreItemDetailListJsonStr = map.get("scoreItemDetailList");
                                String checkResultListJsonStr = map.get("checkResultList");
                                String checkPictureListJsonStr = map.get("checkPictureList");
                                String checkAgainListJsonStr = map
                                        .get("checkAgainList");
                                MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJsonStr,
                                        scoreItemDetailListJsonStr, checkResultListJsonStr, checkAgainListJsonStr,
                                        checkPictureListJsonStr, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                            }
                        }
                    } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                        project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                        if (project != null && project.getUploaded() == 0) {
                            List<Project> projects = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                            // The child projects found by parent id become the project's unit
                            // projects, so getUploadProjectJson_XMXT sends them in the same
                            // request.
                            project.setUnitProject(projects);
                            String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
                            MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
                        } else {
                            if (Constants.IS_PERSONAL) {
                                List<ScoreItem> items = udb
                                        .getScoreItems(scoreCheckId, Constants.USER_ID);
                                Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(item,
                                        items, Constants.PROJECT_ID);
                                String aqPeopleJson = map.get(0);
                                String aqScoreCheckJson = map.get(1);

                                MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(
                                        aqPeopleJson, aqScoreCheckJson, "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
                            } else {
                                Map<String, String> map = new HashMap<>();
                                map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId,
                                        1);
                                String scoreItemListJsonStr = map
                                        .get("scoreItemList");
                                String scoreItemDetailListJsonStr = map
                                        .get("scoreItemDetailList");
                                String checkResultListJsonStr = map
                                        .get("checkResultList");
                                String checkPictureListJsonStr = map
                                        .get("checkPictureList");
                                String checkAgainListJsonStr = map
                                        .get("checkAgainList");
                                MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJsonStr,
                                        scoreItemDetailListJsonStr, checkResultListJsonStr, checkAgainListJsonStr, checkPictureListJsonStr, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 创建ProgressDialog
     */
    private void createProgressDialog() {
        // Built lazily once and then reused. It cannot be cancelled by the back key or an outside
        // touch, so it stays up until mHandler dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, 3);
            mProgressDialog.setMessage("正在上传数据...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 打开ProgressDialog
     */
    private void openProgress() {
        createProgressDialog();
        // Showing the dialog only when it is not already visible avoids a second show call on the
        // same dialog.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    private void closePress() {
        // Creating the dialog first means this never dereferences a null dialog, even if no upload
        // has opened it yet.
        createProgressDialog();
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Caches the four row views found in getView, so recycled rows skip findViewById.
     */
    class ChildViewHolder {
        ImageButton ibtn_uploaded;
        TextView tv_date;
        TextView tv_score;
        ImageView iv_alarm;
    }

    // 273: upload succeeded, 274: upload failed
    private Handler mHandler = new Handler() {
        // The Handler is built without an explicit looper, so it runs on the looper of the thread
        // that created the adapter. The worker thread and the listeners reach the dialog and the
        // list only through these messages.
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                closePress();
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                // Only success refreshes the rows, so getView rereads the uploaded and check-again
                // flags and the upload button becomes disabled.
                notifyDataSetChanged();
            } else if (msg.what == 274) {
                closePress();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }

    };
}
