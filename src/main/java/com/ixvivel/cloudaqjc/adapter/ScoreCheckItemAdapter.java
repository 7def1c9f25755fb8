/*
 * Shows safety-assessment records as an expandable list, with one group per ScoreCheckEntityArray
 * and one child row per entry of its detail list, and drives the upload of a single record.
 * Tapping a row's upload button copies that item's ids into fields, and uploadRecord then chains
 * network calls: the project first if it is not yet marked uploaded, then the record, then any
 * recheck entries, then each picture. The two RequestListener callbacks pick the next step from
 * the method string each request was sent with. They report the outcome through mHandler with
 * codes 273, 274 and 275. Long-pressing a row deletes the record from the local database and
 * notifies observers under AqjcApplication.TO_AQPJ, without editing the list held here.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 安全考评item的adapter
 */
public class ScoreCheckItemAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, show toasts, start activities and obtain the network service, so it
     * must stay valid while an upload is running.
     */
    private Context mContext;
    /**
     * 数据实体
     **/
    private List<ScoreCheckEntityArray> mList = new ArrayList<ScoreCheckEntityArray>();
    /**
     * Singleton database access, fetched once in the constructor and used for every local read and
     * write in the upload chain.
     */
    private AqjcUserDBOperation udb;
    /**
     * These three fields and scoreCheck are written only in the upload button listener and read
     * later by the upload callbacks, so they always describe the most recent upload tap.
     */
    private String projectId = "";
    private String scoreCheckId = "";
    private String monthOrSeasonId;
    private AnimationLoadingDialog animationLoadingDialog;
    /**
     * 上传的图片集合
     */
    private List<Bean_CheckPicture> uploadPictures;
    /**
     * 已上传成功的图片个数
     */
    private int uploadPhotoNum;

    /**
     * Kept so uploadProjectCallBack can build the record JSON after the project upload, since that
     * callback has no other way to reach the tapped item.
     */
    private ScoreCheckItem scoreCheck;

    /**
     * Keeps the caller's list by reference rather than a copy, so later changes to it appear once
     * notifyDataSetChanged is called.
     */
    public ScoreCheckItemAdapter(List<ScoreCheckEntityArray> list, Context mContext) {
        super();
        this.mList = list;
        this.mContext = mContext;
        udb = AqjcUserDBOperation.getInstance();
    }

    @Override
    public int getGroupCount() {
        // A null or empty list yields zero groups; the other accessors index mList directly and
        // rely on this count to stay in range.
        int result = 0;
        if (mList != null && mList.size() > 0) {
            result = mList.size();
        }
        return result;
    }

    /**
     * Replaces the whole data set and refreshes the list view in one call.
     */
    public void setDatas(List<ScoreCheckEntityArray> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The number of child rows is the size of the group's detail list, which getChildView
        // indexes with the same positions.
        return mList.get(groupPosition).getDetailList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mList.get(groupPosition);
    }

    /**
     * Child rows read their item through getDetailList in getChildView instead of through this
     * method.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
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
        return false;
    }

    /**
     * Caches the title view so recycled group views skip findViewById.
     */
    class GroupHolderView {
        TextView title_tv;

    }

    class ChildViewHolder {
        TextView tv_date;
        TextView tv_score;
        ImageButton ibtn_uploaded;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle; otherwise the holder is taken from the
        // tag, and in both cases the title is set again for this position.
        GroupHolderView holder = null;
        if (convertView == null) {
            holder = new GroupHolderView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_score_check_group, parent, false);

            holder.title_tv = (TextView) convertView
                    .findViewById(R.id.title_tv);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolderView) convertView.getTag();
        }
        ScoreCheckEntityArray project = mList.get(groupPosition);
        String projectName = project.getTitle();
        holder.title_tv.setText(projectName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ScoreCheckEntityArray groupArr = mList.get(groupPosition);
        ChildViewHolder holder = null;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_score_check_child, parent, false);
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_date);
            holder.tv_score = (TextView) convertView
                    .findViewById(R.id.tv_score);
            holder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The item for this row is chosen by childPosition within the group's detail list.
        final ScoreCheckItem item = groupArr.getDetailList().get(childPosition);

        holder.tv_date.setText(item.getCheckDate());

        // Concatenating with an empty string turns the score into display text, whatever its type.
        String content = item.getScore() + "";
        holder.tv_score.setText(content);

        // Only the value 1 disables the button and shows the uploaded icon; any other value leaves
        // it enabled.
        if(item.getUploaded() == 1){

            holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
            holder.ibtn_uploaded.setEnabled(false);
        } else {
            holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
            holder.ibtn_uploaded.setEnabled(true);
        }

        // Listeners are set on every bind because rows are recycled, so each closure must capture
        // the item now shown in this row.
        holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The fields are set before uploadRecord because the asynchronous callbacks read
                // them instead of the item.
                projectId = Constants.PROJECT_ID;
                scoreCheckId = item.getId();
                monthOrSeasonId = item.getPid();
                scoreCheck = item;
                uploadRecord(item);
            }
        });

        // Tapping the row opens AssementSelectActivity; the "ID" extra carries the item's pid, the
        // same value the upload uses as monthOrSeasonId.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AssementSelectActivity.class);
                intent.putExtra("scoreCheckId", item.getId());
                // This is the current project, not the upload field value.
                intent.putExtra("projectId", Constants.PROJECT_ID);
                intent.putExtra("ID", item.getPid());
                mContext.startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                MyPopBottom myPopBottom = new MyPopBottom(mContext, "取消", new String[]{"删除记录"}, true);
                myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                    @Override
                    public void myListItemClick(int position, String itemContent) {
                        // Index 0 is the only option, "删除记录".
                        if (position == 0) {
                            AqjcUserDBOperation.getInstance().deteteScoreCheckNew(item.getId());
                            // The list held here is not changed; observers of TO_AQPJ are expected
                            // to reload it from the database.
                            AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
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

        return convertView;
    }

    /**
     * 上传图文考评记录
     */
    private void uploadRecord(final ScoreCheckItem scoreCheck) {
        // Without a logged-in user nothing is uploaded and no dialog is shown; the user is sent to
        // LoginActivity instead.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return;
        }
        if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is shown before the background work starts and is closed only by handler
        // codes 273 or 274.
        AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
        // The database reads and JSON building run on a separate thread, away from the UI thread.
        new Thread() {
            public void run() {
                // Uploading proceeds only for the MobileAQJC and MobileXMXT versions.
                if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum || VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                    Project project = udb.getProjectById(Constants.PROJECT_ID);
                    // A project still marked 0 is uploaded first, and its callback then uploads
                    // the record; a missing or already-uploaded project sends the record directly.
                    if (project != null && project.getUploaded() == 0) {
                        List<Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
                        String apkJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
                        MobileEduServiceNew.getInstance(mContext).uploadProject_new(apkJson,
                                "uploadProjectNew", uploadProjectCallBack);
                    } else {
                        try {
                            Map<String, String> map = udb.getUploadScoreRecordJSON(projectId, scoreCheck);
                            MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecord(map, "uploadAQBZHRecord", uploadAQBZHLintener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 工程上传监听
     */
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String responseInfo, String method) {
            super.onSuccess(responseInfo, method);
            // The callback ignores responses for any other method name.
            if (method.equals("uploadProjectNew")) {     //工程上传
                if (code == 0) {              //成功
                    // Marking the project as uploaded locally makes the next upload skip the
                    // project step.
                    udb.updateProjectState(projectId);
                    try {
                        Map<String, String> map = udb.getUploadScoreRecordJSON(projectId, scoreCheck);
                        MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecord(map, "uploadAQBZHRecord", uploadAQBZHLintener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero code stops the chain and reports failure through the handler.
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
     * 上传安全考评记录监听
     */
    private RequestListener uploadAQBZHLintener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String responseInfo, String method) {
            super.onSuccess(responseInfo, method);
            // A non-zero code at any step ends the whole upload as failed with 274.
            if (code == 0) {
                if (method.equals("uploadAQBZHRecord")) {
                    // A non-empty msg goes to the handler, which shows it as a toast and then
                    // continues exactly like the empty case below.
                    if (!TextUtils.isEmpty(msg)) {
                        Message m = new Message();
                        m.what = 275;
                        m.obj = msg;
                        mHandler.sendMessage(m);
                    } else {
                        // Pictures are loaded before the recheck step so that the photo step and
                        // the success count both have them.
                        uploadPictures = udb.getUploadAQBZHPictures(scoreCheckId);
                        uploadAQBZHCheckrecord();
                    }
                } else if (method.equals("uploadAQBZHRecheck")) {
                    // Photos are uploaded only after the recheck upload succeeds.
                    uploadAQBZHPhoto();
                } else if (method.equals("UploadAQBZHPhoto")) {
                    // Each picture is its own request, so success is declared on the last reply;
                    // with 3 pictures, the third success makes 3 == 3, marks the record uploaded
                    // and posts 273.
                    uploadPhotoNum++;
                    if (uploadPhotoNum == uploadPictures.size()) {
                        udb.updateAqjcUploaded(scoreCheckId);
                        mHandler.sendEmptyMessage(273);
                    }
                }
            } else {
                mHandler.sendEmptyMessage(274);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            mHandler.sendEmptyMessage(274);
        }
    };

    // 273: 上传成功, 274: 上传失败, 275: 服务器返回提示信息后继续上传
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // On success, observers of TO_AQPJ are notified so the list can be refreshed with the
            // new uploaded state.
            if (msg.what == 273) {
                AnimationLoadingDialog.CloseProgressDialog();
                AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
            } else if (msg.what == 274) {
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 275) {
                String str = (String) msg.obj;
                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                uploadPictures = udb.getUploadAQBZHPictures(scoreCheckId);
                uploadAQBZHCheckrecord();
            }

        }
    };

    /**
     * 上传安全考评复查记录
     */
    private void uploadAQBZHCheckrecord() {

        // A JSONException leaves the array null, which is treated like having no rechecks, so the
        // chain moves straight to photos.
        JSONArray recordItemArray = null;
        try {
            //得到需要上传的复查记录
            recordItemArray = udb.getUploadAQBZHRecheck(scoreCheckId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((recordItemArray != null) && (recordItemArray.length() > 0)) {

            //有复查记录需要上传
            String recordItemJson = recordItemArray.toString();
            // monthOrSeasonId is the tapped item's pid, set in the upload button listener.
            MobileEduServiceNew.getInstance(mContext).uploadAQBZHRecheck(monthOrSeasonId, scoreCheckId, recordItemJson,
                    "uploadAQBZHRecheck", uploadAQBZHLintener);
        } else {

            //无复查记录上传
            uploadAQBZHPhoto();
        }
    }

    /**
     * 上传安全考评图片
     */
    private void uploadAQBZHPhoto() {

        // The counter is reset for each photo round so replies from an earlier upload do not count
        // toward this one.
        uploadPhotoNum = 0;

        if ((uploadPictures != null) && (uploadPictures.size() > 0)) {

            // All pictures are sent in one pass without waiting for replies; every request shares
            // uploadAQBZHLintener.
            for (Bean_CheckPicture picture : uploadPictures) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                String path = picture.getPicturePath();
                // A picture whose file cannot be decoded is not sent, and the upload ends as failed.
                Bitmap bt = BitmapFactory.decodeFile(path, options);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bt != null) {
                    // Each picture is re-encoded as JPEG at quality 50 and then Base64 text with
                    // DEFAULT flags, which inserts line breaks.
                    bt.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    String fileStream = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    // The bitmap can be recycled here because its bytes are already copied into
                    // the stream.
                    bt.recycle();

                    MobileEduServiceNew.getInstance(mContext).uploadAQBZHPhoto(picture.getPictureID(), fileStream,
                            "UploadAQBZHPhoto", uploadAQBZHLintener);
                } else {
                    mHandler.sendEmptyMessage(274);
                    break;
                }
            }
        } else {

            // With no pictures, the record is marked uploaded and success is reported without any
            // photo request.
            udb.updateAqjcUploaded(scoreCheckId);
            mHandler.sendEmptyMessage(273);
        }
    }


}
