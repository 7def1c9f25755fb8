/*
 * Lists recheck items with their state, check and recheck times and an upload button, and sends a
 * finished recheck to the server. Tapping a row opens the recheck screen for that item. Tapping
 * the upload button runs uploadedReviewInfo, which builds one record request from the locally
 * stored rechecks and their pictures. When that succeeds, the shared listener, which routes
 * answers by tag, starts one request per picture in uploadZbPhotos, and mRequestCount and
 * mResultCount decide when everything has succeeded. Only then does uploadSuccess mark the item
 * uploaded in the database and notify observers. The current item, its rechecks and its photos
 * live in fields between these calls, so only one upload can be tracked at a time.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ZlbzhCheckAgainActivity;
import com.ixvivel.cloudzljc.bean.UploadZlbzhRecheck;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZlbzhTodayRecheckAdapter extends RecyclerView.Adapter<ZlbzhTodayRecheckAdapter.ZlbzhTodayRecheckViewHolder> {

    private List<ZLBZH_zb> mNeedReviewRecords;
    private Context mContext;
    /**
     * The database helper singleton, fetched once when the adapter is built.
     */
    private UserDBHelperZLJC mUdb;
    // The record request plus one request per photo; upload is done when all have succeeded
    private int mRequestCount = 0;
    /**
     * Counts successful answers for the current upload; it is reset to 0 together with
     * mRequestCount when a new upload starts.
     */
    private int mResultCount = 0;

    public ZlbzhTodayRecheckAdapter(List<ZLBZH_zb> needReviewRecords, Context context) {
        mNeedReviewRecords = needReviewRecords;
        mContext = context;
        mUdb = UserDBHelperZLJC.getInstance();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void frushData(List<ZLBZH_zb> needReviewRecords) {
        mNeedReviewRecords = needReviewRecords;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNeedReviewRecords.size();
    }

    @Override
    public ZlbzhTodayRecheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ZlbzhTodayRecheckViewHolder mViewHolder = new ZlbzhTodayRecheckViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_zlbzh_today_recheck, parent, false));
        return mViewHolder;
    }

    private ZLBZH_zb getItem(int position) {
        return mNeedReviewRecords.get(position);
    }

    @Override
    public void onBindViewHolder(ZlbzhTodayRecheckViewHolder mViewHolder, final int position) {
        final ZLBZH_zb zb = getItem(position);
        String recheckResult = zb.getReCheckResult();
        // The value "1" means passed, shown as green text with the warning icon hidden. Any other
        // value shows the warning in red, and only "0" and "2" also set the state text.
        if (TextUtils.equals("1", recheckResult)) {
            mViewHolder.itemWarnView.setVisibility(View.INVISIBLE);
            mViewHolder.itemStateTv.setText("复查合格");
            mViewHolder.itemStateTv.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
        } else {
            mViewHolder.itemWarnView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", recheckResult)) {
                mViewHolder.itemStateTv.setText("未复查");
            } else if (TextUtils.equals("2", recheckResult)) {
                mViewHolder.itemStateTv.setText("复查不合格");
            }
            mViewHolder.itemStateTv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        }
        String checkDate = zb.getCheckDate();
        // The time shown is the text from the last space onward, leading space included, so "day
        // 08:30" shows " 08:30". checkDate must be non-null, and if it has no space, lastIndexOf
        // gives -1 and substring throws. recheckTime below follows the same rule.
        mViewHolder.itemTimeTv.setText(checkDate.substring(checkDate.lastIndexOf(" ")));
        mViewHolder.itemTitleTv.setText(zb.getProblemDescription());
        String recheckTime = zb.getRecheckTime();
        mViewHolder.itemRecheckTimeTv.setText(recheckTime.substring(recheckTime.lastIndexOf(" ")));
        String uploaded = zb.getUploaded();
        // When the uploaded flag is "1", the button is disabled, so the item cannot be sent again
        // from this row.
        if (TextUtils.equals("1", uploaded)) {
            mViewHolder.itemUpload.setImageResource(R.drawable.uploaded_new);
            mViewHolder.itemUpload.setEnabled(false);
        } else {
            mViewHolder.itemUpload.setImageResource(R.drawable.view_uploaded);
            mViewHolder.itemUpload.setEnabled(true);
        }

        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZlbzhCheckAgainActivity.class);
                
                // The record ID is passed as scoreCheckId and the item's own ID as ZbID.
                intent.putExtra("scoreCheckId", zb.getRecordId());
                intent.putExtra("ZbID", zb.getID());
                mContext.startActivity(intent);
            }
        });
        mViewHolder.itemUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadedReviewInfo(zb);
            }
        });
    }

    class ZlbzhTodayRecheckViewHolder extends RecyclerView.ViewHolder {
        View itemWarnView;
        TextView itemTimeTv;
        TextView itemTitleTv;
        TextView itemStateTv;
        ImageView itemUpload;
        TextView itemRecheckTimeTv;

        public ZlbzhTodayRecheckViewHolder(View itemView) {
            super(itemView);
            itemWarnView = itemView.findViewById(R.id.iv_warn);
            itemTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            itemTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            itemStateTv = (TextView) itemView.findViewById(R.id.tv_state);
            itemUpload = (ImageView) itemView.findViewById(R.id.ibtn_uploaded);
            itemRecheckTimeTv = (TextView) itemView.findViewById(R.id.tv_recheck_time);
        }
    }

    private void uploadedReviewInfo(ZLBZH_zb zb) {
        // An item that has not been rechecked has nothing to send, so no request is made.
        if (TextUtils.equals("0", zb.getReCheckResult())) {
            ToastUtil.showToast(mContext, "未复查不能上传！");
            return;
        }
        // Kept for uploadSuccess, which runs later from the network callback.
        mZb = zb;
        // The parent record must already be uploaded, because the request carries its parent ID,
        // pid, as RecordID.
        boolean aqpjUploaded = UserDBHelperZLJC.getInstance().isAQPJUploaded(zb.getRecordId());
        if (aqpjUploaded) {
            List<UploadZlbzhRecheck> uploadRechecks = new ArrayList<>();
            UploadZlbzhRecheck uploadZlbzhRecheck;

            // Collects the pictures of every recheck so they can be sent one by one after the
            // record request succeeds.
            mUploadedPhotos = new ArrayList<>();
            String pid = UserDBHelperZLJC.getInstance().getScoreCheckPID(zb.getRecordId());
            mCheckAgains = UserDBHelperZLJC.getInstance().getCheckAgainsZlbzh(Constants.USER_ID,
                    Constants.PROJECT_ID, zb.getRecordId(), zb.getID());
            if (mCheckAgains != null && mCheckAgains.size() > 0 && !TextUtils.equals("0", zb.getReCheckResult())) {
                for (Bean_CheckAgain checkAgain : mCheckAgains) {
                    uploadZlbzhRecheck = new UploadZlbzhRecheck();
                    // Each recheck becomes one entry: its own ID, the parent ID pid, the record ID
                    // as the detail ID and the item ID as the original ID.
                    uploadZlbzhRecheck.setID(checkAgain.getCheckAgainID());
                    uploadZlbzhRecheck.setRecordID(pid);
                    uploadZlbzhRecheck.setRecordDetailID(zb.getRecordId());
                    uploadZlbzhRecheck.setOriginalID(zb.getID());
                    uploadZlbzhRecheck.setCreateTime(checkAgain.getCheckTimeActual());
                    uploadZlbzhRecheck.setDescribe(checkAgain.getResultDescription());
                    uploadZlbzhRecheck.setResult(checkAgain.getCheckResult() + "");
                    List<Bean_CheckPicture> photos =
                            UserDBHelperZLJC.getInstance().getCheckPictures(checkAgain.getCheckAgainID());
                    // Picture IDs are joined with commas, so IDs a, b and c give "a,b,c"; a
                    // recheck without pictures sends an empty string.
                    String photoIds = "";
                    if (photos != null && photos.size() > 0) {
                        mUploadedPhotos.addAll(photos);
                        Bean_CheckPicture info;
                        for (int i = 0; i < photos.size(); i++) {
                            info = photos.get(i);
                            if (i == 0) {
                                photoIds = info.getPictureID();
                            } else {
                                photoIds += "," + info.getPictureID();
                            }
                        }
                    }
                    uploadZlbzhRecheck.setPhoto(photoIds);
                    uploadRechecks.add(uploadZlbzhRecheck);
                }

                // The base parameters are extended with the parent and record IDs and the JSON
                // array of all entries.
                Map<String, String> params = BaseParams.getBaseParameter();
                params.put("RecordID", pid);
                params.put("RecordDetailID", zb.getRecordId());
                String againJsonString = JsonParse.toJson(uploadRechecks);
                params.put("RecordItem", againJsonString);
                AnimationLoadingDialog.ShowProgressDialog(mContext,
                        mContext.getResources().getString(R.string.upload_text_messages));
                // Only the record request is outstanding now; photo requests raise mRequestCount
                // as each one is sent.
                mRequestCount = 1;
                mResultCount = 0;
                // The tag "uploadReview" is how the listener tells this answer apart from the
                // photo answers.
                MobileEduServiceNew.getInstance(mContext).uploadZlbzhReviewRecord(params, "uploadReview", listener);
            } else {
                // With no stored rechecks, nothing is sent and no dialog is shown.
                ToastUtil.showToast(mContext, "当前无复查");
            }
        } else {
            ToastUtil.showToast(mContext, "请先上传记录");
        }
    }

    /**
     * State of the upload in progress, written by uploadedReviewInfo and read by the callbacks.
     * Starting a second upload before the first one finishes overwrites it.
     */
    private List<Bean_CheckAgain> mCheckAgains;
    private List<Bean_CheckPicture> mUploadedPhotos;
    private ZLBZH_zb mZb;

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            // code is inherited from RequestCallBackModel and read after the base call; a value of
            // 0 means the server accepted the request.
            super.onSuccess(result, tag);
            // Only successful answers count.
            if (TextUtils.equals("uploadReview", tag)) {
                if (code == 0) {
                    mResultCount++;
                    // Photo uploads start only after the record request has succeeded.
                    uploadZbPhotos();
                } else {
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();
                }
            } else if (TextUtils.equals("uploadedZlbzhPhoto", tag)) {
                if (code == 0) {
                    mResultCount++;
                    Log.e("recheck_upload", "mRequestCount: " + mRequestCount + "  mResultCount: " + mResultCount);
                    // Finished only when every request has succeeded. For example, 3 photos make
                    // mRequestCount 4, so success comes with the 4th successful answer.
                    if (mResultCount == mRequestCount) {
                        ToastUtil.showToast(mContext, "记录上传成功");
                        AnimationLoadingDialog.CloseProgressDialog();
                        uploadSuccess();
                    }
                } else {
                    // A rejected photo closes the dialog. Because mResultCount then stays below
                    // mRequestCount, later photo answers cannot report success.
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Any transport error, whether for the record or for a photo, ends the upload the same
            // way. The counters stay as they are until the next upload resets them.
            super.onFailed(error);
            Log.e("recheck_upload", error.toString());
            AnimationLoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(mContext, "记录上传失败");
        }
    };

    protected void uploadZbPhotos() {
        // With no pictures, the record request alone completes the upload.
        if (mUploadedPhotos != null && mUploadedPhotos.size() > 0) {
            for (Bean_CheckPicture photoInfo : mUploadedPhotos) {
                // Each picture is sent as its own request, carrying its ID, the current user, its
                // take time and the file encoded as Base64 in Data.
                Map<String, String> params = BaseParams.getBaseParameter();
                params.put("ID", photoInfo.getPictureID());
                params.put("CreateUser", Constants.USER_ID);
                params.put("CreateTime", photoInfo.getTakeTime());
                String photoString = "";
                try {
                    // If encoding fails, the upload stops and this photo is not sent.
                    photoString = CloudPlatformUtil.bitmapToBase64(photoInfo.getPicturePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    // Counting the unsent photo keeps the upload from completing.
                    mRequestCount++;
                    ToastUtil.showToast(mContext, "记录上传失败");
                    AnimationLoadingDialog.CloseProgressDialog();
                    return;
                }
                params.put("Data", photoString);
                mRequestCount++;
                MobileEduServiceNew.getInstance(mContext).uploadZlbzhPhoto(params, "uploadedZlbzhPhoto", listener);
            }
        } else {
            ToastUtil.showToast(mContext, "记录上传成功");
            AnimationLoadingDialog.CloseProgressDialog();
            uploadSuccess();
        }
    }

    private void uploadSuccess() {
        // Sets the stored uploaded flag of the item to 1, then tells observers registered for
        // UPDATE_ZLBZH_REVIEW_RECORD that the data changed.
        UserDBHelperZLJC.getInstance().updateZbUpload(1, mZb);
        AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, null, null);
    }
}
