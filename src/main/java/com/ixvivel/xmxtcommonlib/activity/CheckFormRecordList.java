/*
 * Lists the current user's locally saved form records for the current project. The screen is
 * titled 施工记录 when Constants.MODULE_TYPE is 7 and 现场试验 when it is 8. Records are read from the
 * local database on a background task, and each one gets its signature slots attached before the
 * adapter shows it. Tapping a row opens a modify/delete menu, and a confirmed delete reloads the
 * list. The upload button turns ticked rows into a JSON batch and records its ids and
 * photo-bearing records in fields. The shared listener reads those fields after the server accepts
 * the batch, sends the photos and signatures, marks the records uploaded and reloads.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.CheckFormRecordAdapter;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.view.SignNameViewSGJL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单记录的列表界面
 * e.q 施工记录、现场试验
 */
public class CheckFormRecordList extends BaseActivity implements CheckFormRecordAdapter.CheckFormViewCallBack {
    /**
     * Page number passed to the local query with pagerCount; getData clears the held rows when it
     * is 1.
     */
    private int mPager = 1;
    /**
     * Page size: when fewer than 20 rows are held after a load, pull-to-refresh is switched off.
     */
    private final int pagerCount = 20;
    private PullToRefreshListView mPullToRefreshLv;//下拉列表控件
    private GdjtFormDBOperation sDb;
    private CheckFormRecordAdapter mAdapter;
    private List<CheckInfoDetail> mResults = new ArrayList<CheckInfoDetail>();//数据源
    private View mNoDataView;
    private Button mStartNtn;
    private TextView mNoDataTv;
    /**
     * Rule id from the launching intent, forwarded unchanged to FormListActivity when a new check
     * is started.
     */
    private String mRuleId;
    /**
     * Batch built by the upload click and sent by uploadData; replaced by a new array on every
     * upload click.
     */
    private JSONArray mJsonArray;
    /**
     * Written by the background delete and read in onPostExecute on the main thread.
     */
    private boolean mDeleteFlag = false;
    private int mPosition;
    /**
     * Comma-terminated ids of the last batch, e.g. "a,c,"; used to mark records uploaded and to
     * pick the records whose signatures are sent.
     */
    private String mIdStr;
    /**
     * Ticked records with getIsHavePhoto() == 1; uploadPhotos sends their photos once the batch
     * succeeds.
     */
    private List<CheckInfoDetail> mNeedUploadPhotos = new ArrayList<CheckInfoDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_form_record_list);
        mRuleId = getIntent().getStringExtra("RULEID");
        initView();
        getData();
    }


    @Override
    protected void onRestart() {
        // Reloads when the user returns from the form screens, so added or edited records appear.
        getData();
        super.onRestart();
    }


    private void initView() {
        this.context = this;
        sDb = GdjtFormDBOperation.getInstance();
        mNoDataView = findViewById(R.id.no_data_view);
        mStartNtn = (Button) findViewById(R.id.start_btn);
        mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
        // Any other module type leaves the layout's default title and texts.
        if (Constants.MODULE_TYPE == 7) {
            this.setTitle("施工记录");
            mStartNtn.setText("开始检查");
            mNoDataTv.setText(getResources().getText(R.string.no_data_sgjl));
        } else if (Constants.MODULE_TYPE == 8) {
            this.setTitle("现场试验");
            mStartNtn.setText("开始试验");
            mNoDataTv.setText(getResources().getText(R.string.no_data_xcsy));
        }
        mPullToRefreshLv = (PullToRefreshListView) findViewById(R.id.check_plv);
        mAdapter = new CheckFormRecordAdapter(context, mResults, this);
        mPullToRefreshLv.getRefreshableView().setAdapter(mAdapter);
        mStartNtn.setOnClickListener(this);
    }

    /**
     * Runs the query off the main thread and fills each record's signature slots through
     * getSingNameType, which signClick and the upload path rely on. A null or empty result adds
     * nothing.
     */
    private void getData() {
        new AsyncTask<Void, Void, List<CheckInfoDetail>>() {
            @Override
            protected List<CheckInfoDetail> doInBackground(Void... params) {
                List<CheckInfoDetail> results = GdjtUserDataDBOperation.getInstance().getFormListInfo(Constants.PROJECT_ID, Constants.USER_ID, mPager, pagerCount);
                if (results != null && results.size() > 0) {
                    for (CheckInfoDetail checkInfoDetail : results) {
                        checkInfoDetail.setSignNameList(sDb.getSingNameType(checkInfoDetail));
                    }
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<CheckInfoDetail> results) {
                // Clearing on page 1 stops a reload after a delete or upload from listing rows
                // twice. Ticks are kept by position, so they are cleared with the rows.
                if (mPager == 1) {
                    mResults.clear();
                    mAdapter.getIsSelected().clear();
                }
                if (results != null && results.size() > 0) {
                    mResults.addAll(results);
                }
                // This compares the total rows held, not the size of the page just loaded.
                if (mResults.size() < pagerCount) {
                    mPullToRefreshLv.setPullToRefreshEnabled(false);
                }
                if (mResults.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                // Hands the list to the adapter so the rows are redrawn.
                mAdapter.setNewDatas(mResults);
            }
        }.execute();
    }

    /**
     * 根据记录id从本地数据库删除数据
     *
     * @param recordId
     */
    public void deleteDataToLocalDb(final String recordId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mDeleteFlag = GdjtUserDataDBOperation.getInstance().deleteFormCheckRecord(recordId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (mDeleteFlag) {
                    getData();
                } else {
                    showShortToast("删除失败");
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        } else if (v.getId() == R.id.start_btn) {
            // The new form starts from FormListActivity; onRestart reloads this list when the user
            // comes back.
            Intent intent = new Intent(this, FormListActivity.class);
            intent.putExtra("RULEID", mRuleId);
            startActivity(intent);
        }
    }

    //item 的点击事件
    @Override
    public void click(View v) {
        // The clicked view's tag is read as the row index into mResults.
        if (v.getId() == R.id.ll_check_list) {
            int position = (Integer) v.getTag();
            showEditDialog(position);
        }else if (v.getId() == R.id.ibtn_upload) {
            mSelectCount = 0;
            mIdStr = "";
            mNeedUploadPhotos.clear();
            Map<Integer, Boolean> map = mAdapter.getIsSelected();
            mJsonArray = new JSONArray();
            for (Integer key : map.keySet()) {
                if (map.get(key)) {
                    mPosition = key;
                    mSelectCount++;
                    // Each row is unticked as it is added, so the selection is cleared whatever
                    // the server answers.
                    mAdapter.getIsSelected().put(key, false);
                    mAdapter.setNewDatas(mResults);
                    // The map key is used directly as the index into mResults.
                    CheckInfoDetail checkDetail = mResults.get(mPosition);
                    if (checkDetail.getIsHavePhoto() == 1) {
                        mNeedUploadPhotos.add(checkDetail);
                    }
                    JSONObject jsonObject = new JSONObject();
                    String CreateTime = checkDetail.getCreateTime();
                    boolean empty = TextUtils.isEmpty(CreateTime);
                    try {
                        // A null or empty create time is sent as "".
                        if (empty) {
                            CreateTime = "";
                        }
                        mIdStr += checkDetail.getuTableID() + ",";
                        jsonObject.put("ID", checkDetail.getuTableID());
                        jsonObject.put("TableName", checkDetail.getuTableName());
                        jsonObject.put("TableID", checkDetail.getTableID());
                        jsonObject.put("ProjectID", Constants.PROJECT_ID);
                        jsonObject.put("SingleID", Constants.MONOMER_ID);
                        jsonObject.put("UserID", Constants.USER_ID);
                        jsonObject.put("CreateTime", CreateTime);
                        jsonObject.put("ModuleType", checkDetail.getModuleType());

                        // A missing water period is sent as an empty string rather than left out.
                        if (!TextUtils.isEmpty(checkDetail.getWaterPeriodID())) {
                            jsonObject.put("waterPeriodID", checkDetail.getWaterPeriodID());
                        } else {
                            jsonObject.put("waterPeriodID", "");
                        }
                        //遍历签名列表如果都签名了需要更新TabeDetailList

                        String checkDetailJsonStr = getUploadedDetailStr(checkDetail.getJsonStr(), checkDetail.getSignNameList());
                        jsonObject.put("DataDetail", checkDetailJsonStr);
                        mJsonArray.put(jsonObject);
                        mJsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With nothing ticked, only a toast is shown and no request is made.
            if (mSelectCount == 0) {
                showShortToast("当前未选中需要上传的数据");
            } else {
                uploadData();
            }
        }


    }
    private int mSelectCount;
    /**
     * One listener serves the batch, photo and signature requests, and the tag tells them apart.
     * The inherited code is read after super.onSuccess runs, and 0 takes the success path.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            closeConnectionProgress();
            if (code == 0) {
                if ("upload_xcsy".equals(tag) || "upload_sgjl".equals(tag)) {
                    showShortToast("上传成功");
                    // Photos and signatures are sent first, since they read mNeedUploadPhotos,
                    // mIdStr and the current mResults. The upload state of mIdStr is then updated,
                    // and the list reloads only if that update returns true.
                    uploadPhotos();
                    uploadedSignNameData();
                    boolean flag = GdjtUserDataDBOperation.getInstance().updateUpLoadState(mIdStr);
                    if (flag) {
                        getData();
                    }
                } else if ("upload_photo".equals(tag)) {
                    // Photo and signature responses are only logged.
                    Log.e("FormUpload", "照片上传成功");
                } else if ("upload_sign_name_photo".equals(tag)) {
                    Log.e("FormUpload", "签名上传成功");
                }
            } else {
                // A nonzero code logs the raw result and shows a failure toast.
                Log.e("FormUploadErr", result.toString());
                showShortToast("上传失败");
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            closeConnectionProgress();
            super.onFailed(error);

        }
    };


    /**
     * Sends mJsonArray with a tag chosen by module type, and the tag later selects the listener
     * branch. For any other type the progress is closed and nothing is sent.
     */
    public void uploadData(){
        showConnectionProgress();
        if(Constants.MODULE_TYPE==7){
            MobileEduServiceCommon.getInstance(this).uploadCommonFormRecordListData(mJsonArray.toString(), "upload_sgjl", listener);
        } else if (Constants.MODULE_TYPE == 8) {
            MobileEduServiceCommon.getInstance(this).uploadCommonFormRecordListData(mJsonArray.toString(), "upload_xcsy", listener);
        } else {
            closeConnectionProgress();
        }
    }

    /**
     * Bottom menu for the row at position: item 0 (修改) opens the form and item 1 (删除) asks before
     * deleting. Cancel does nothing.
     */
    private void showEditDialog(final int position) {
        new MyPopBottom(CheckFormRecordList.this, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int position1, String conent) {
                if (position1 == 0) {
                    // Opens CommonFormViewActivity with intent_from 3 and the row's record id,
                    // table id, table name and drawing path.
                    Intent i = new Intent(CheckFormRecordList.this, CommonFormViewActivity.class);
                    i.putExtra("intent_from", 3);
                    i.putExtra("RecordId", mResults.get(position).getuTableID());
                    i.putExtra("TableId", mResults.get(position).getTableID());
                    i.putExtra("TableName", mResults.get(position).getuTableName());
                    i.putExtra("DrawingPath", mResults.get(position).getDrawingPath());
                    startActivity(i);
                } else if (position1 == 1) {
                    final String recordId = mResults.get(position).getuTableID();
                    confirmDialg(recordId);
                }
            }

            @Override
            public void myCancleClick(String content) {

            }
        });
    }

    /**
     * Looks up the photo rows for the records in mNeedUploadPhotos and sends one request per
     * photo, each answered with the upload_photo tag.
     */
    protected void uploadPhotos() {
        if (mNeedUploadPhotos != null && mNeedUploadPhotos.size() > 0) {
            List<GdUploadPhoto> gdUploadPhotos = GdjtUserDataDBOperation.getInstance().getUploadPhotosData(mNeedUploadPhotos);
            for (GdUploadPhoto gdUploadPhoto : gdUploadPhotos) {
                String id = gdUploadPhoto.getID();
                String extension = gdUploadPhoto.getExtension();
                String takeTime = gdUploadPhoto.getTakeTime();
                String checkID = gdUploadPhoto.getCheckID();
                String path = gdUploadPhoto.getPath();
                //根据后缀名区分，dwg文件按文件方式转成字符串
                int index = path.lastIndexOf(".");
                String photoString = null;
                if (path.substring(index + 1).equals("dwg")) {
                    photoString = BitmapUtils.getFileString(path);
                }else{
                    photoString = BitmapUtils.getPhotoString(path);
                }
                MobileEduServiceCommon.getInstance(this).uploadGdPhotoData(id, photoString, extension, takeTime, checkID, gdUploadPhoto.getModuleType(), "upload_photo", listener);
            }
        }
    }

    /**
     * Counts the slots that have an image path. When that count equals the number of slots,
     * detailStr is parsed as a JSON array and one {TableDetailID, uValue: ""} entry is added per
     * slot. Example: 2 signed slots turn a 3-entry detail into 5 entries. Otherwise, or if parsing
     * fails, detailStr is returned unchanged.
     */
    private String getUploadedDetailStr(String detailStr, List<SignNameSGJLXCSY> signNameList) {
        if (signNameList != null && signNameList.size() > 0) {
            int signNmu = getUserSignNumber(signNameList);
            if (signNmu == signNameList.size()) {
                try {
                    JSONArray jsonArray = new JSONArray(detailStr);
                    //全部签名完成时，为每个签名项追加一条空值数据
                    for (SignNameSGJLXCSY signNamePhoto : signNameList) {
                        JSONObject json = new JSONObject();
                        json.put("TableDetailID",signNamePhoto.getTableDetailID());
                        json.put("uValue","");
                        jsonArray.put(json);
                    }
                    detailStr = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return detailStr;
    }


    /**
     * Sends each signature image of the fully signed records in the last batch as its own request
     * tagged upload_sign_name_photo. The image at the slot's path is sent together with the
     * current user's id and name.
     */
    private void uploadedSignNameData() {
        List<SignNameSGJLXCSY> signNameList = getNeedUploadSignNameData();
        if (signNameList != null && signNameList.size() > 0) {
            for (SignNameSGJLXCSY signNamePhoto : signNameList) {
                String id = signNamePhoto.getId();
                String recordId = signNamePhoto.getRecordId();
                String createDate = signNamePhoto.getCreateDate();
                String DefaultValue = signNamePhoto.getDefaultValue();
                String photoString = BitmapUtils.getPhotoString(signNamePhoto.getPath());
                MobileEduServiceCommon.getInstance(context).uploadSignPhoto(id, recordId, 1, DefaultValue, Constants.USER_ID, Constants.USER_NAME, photoString, 0, createDate, "upload_sign_name_photo", listener);
            }
        }
    }

    /**
     * Scans only the loaded records sent in the last batch. A record counts only when all of its
     * slots are signed.
     */
    private List<SignNameSGJLXCSY> getNeedUploadSignNameData() {
        List<SignNameSGJLXCSY> list = new ArrayList<SignNameSGJLXCSY>();
        for (CheckInfoDetail resInfo : mResults) {
            // The leading comma makes the match exact: with mIdStr "12,3," the id "2" is tested as
            // ",2," against ",12,3," and does not match.
            if (mIdStr == null || !("," + mIdStr).contains("," + resInfo.getuTableID() + ",")) {
                continue;
            }
            List<SignNameSGJLXCSY> listTemp = resInfo.getSignNameList();
            if (listTemp != null && listTemp.size() > 0) {
                int signedNum = getUserSignNumber(listTemp);
                if (signedNum == listTemp.size()) {
                    list.addAll(listTemp);
                }
            }
        }
        return list;
    }

    /**
     * A slot counts as signed when its path is non-empty; both signature checks use this count.
     */
    private int getUserSignNumber(List<SignNameSGJLXCSY> mSignNameList) {
        int signed = 0;
        for (SignNameSGJLXCSY signName : mSignNameList) {
            if (!TextUtils.isEmpty(signName.getPath())) {
                signed++;
            }
        }
        return signed;
    }


    /**
     * Confirming deletes the record locally; cancelling does nothing.
     */
    public void confirmDialg(final String recordId) {
        new SimpleDialog(CheckFormRecordList.this, "温馨提示", "确定删除此数据吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                deleteDataToLocalDb(recordId);
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    //签名按钮的监听
    @Override
    public void signClick(CheckInfoDetail checkInfoDetail) {
        // Opens the signature view only for records with slots. On dismiss the rows are redrawn
        // from mResults so new signatures show.
        List<SignNameSGJLXCSY> list = checkInfoDetail.getSignNameList();
        if (list != null && list.size() > 0) {
            SignNameViewSGJL signNameView = new SignNameViewSGJL(context, checkInfoDetail);
            signNameView.SetOnMySignDialogListener(new SignNameViewSGJL.OnMySignDialogListener() {
                @Override
                public void onMyDismiss() {
                    mAdapter.setNewDatas(mResults);
                }
            });
        } else {
            showShortToast("当前记录无需签名");
        }
    }
}
