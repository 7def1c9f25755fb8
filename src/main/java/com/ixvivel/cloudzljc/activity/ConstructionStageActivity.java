/*
 * Loads a project's units and their construction stages, lets the user attach photos to each unit,
 * and submits the stages and photos to the server. On start it fetches the unit list from the
 * network and writes each unit's stage and downloaded photos to the local database. Each of those
 * writes posts a message to mHandler, which reloads the list from the database through
 * GetMonomerStageTask. Observer callbacks registered in initView feed photo picks, previews and
 * reloads back into the same mMonomers list and adapter. After a successful submission, getStage
 * reduces all unit stage values and decides which screen opens next.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ConstructionStageAdapter;
import com.ixvivel.cloudzljc.bean.ConstructionStage;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.net.bean.GetSingleList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工阶段选择界面
 */
public class ConstructionStageActivity extends BaseActivity {

    private UserDBHelperZLJC mUdb;

    private RecyclerView mMonomerRcv;
    private ConstructionStageAdapter mAdapter;
    private Project mProject;//项目

    private List<ConstructionStage> mMonomers;//所有单体及阶段列表

    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Index into mMonomers of the unit whose photos are being added or previewed. The
     * UPDATE_POSITION and UPDATE_MOMOMER_PHOTO observers set it, and handler messages 546 and 547
     * read it, so it must be set before those messages arrive.
     */
    private int mItemTakePhotoPosition = 0;//记录添加照片的item
    private String scoreCheckID;
    private String mMonthOrSeasonId;
    private String mType;
    private TextView tvCheckExposition;
    private ProCompleteInfo proCompleteInfo;
    /**
     * Refilled by getStage and then reduced to distinct values, so after getStage runs it holds
     * each unit stage value once, in no fixed order.
     */
    private List<String> stageValues = new ArrayList<String>();// 所有单体阶段阶段值
    private List<String> monomerTypes = new ArrayList<String>(); // 所有单体依据类型
    /**
     * Set by getStage; true only when every unit shares a single stage value that is one of the
     * two end values for the project's item type.
     */
    private boolean isAllEnd = false;
    private ProgressDialog pd;
    private ArrayList<String> photoPaths = new ArrayList<String>();// 图片路径
    /**
     * Read from the database for scoreCheckID in initView. When it is 1, photo previews open
     * without delete rights and the Next button skips the local database save before submitting.
     */
    private int upload = 0;// 提交状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_stage);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setTitle("施工阶段");
        mUdb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        // The check record id, period id and type all come from the intent; a missing scoreCheckId
        // is resolved below.
        scoreCheckID = getIntent().getStringExtra("scoreCheckId");
        mMonthOrSeasonId = getIntent().getStringExtra("monthOrSeasonId");
        mType = getIntent().getStringExtra("type");
        // With no id passed in, the record is looked up by period and year. Type "1" uses a month
        // string from TimeUtil, type "2" a quarter number.
        if (TextUtils.isEmpty(scoreCheckID)) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            if (mType.equals("1")) {
                String month = TimeUtil.longToDate7(System.currentTimeMillis());
                scoreCheckID = mUdb.getScoreCheckID(month, year + "", Constants.PROJECT_ID, Constants.USER_ID);
            } else if (mType.equals("2")) {
                int seanson = Calendar.getInstance().get(Calendar.MONTH) + 1;
                // Quarter is the month divided by three, rounded up. For May, month is 5, so 5 / 3
                // = 1 plus 1 for the remainder 2, giving quarter 2; for June, 6 / 3 = 2 with no
                // remainder, also quarter 2.
                int s = (seanson / 3) + ((seanson % 3 > 0) ? 1 : 0);
                scoreCheckID = mUdb.getScoreCheckID(s + "", year + "", Constants.PROJECT_ID, Constants.USER_ID);
            }
        }
        // When neither the intent nor the database lookup supplies an id, a random UUID starts a
        // new record.
        if (TextUtils.isEmpty(scoreCheckID)) {
            scoreCheckID = UUID.randomUUID().toString().trim();
        }

        mMonomerRcv = (RecyclerView) findViewById(R.id.recyclerView);
        tvCheckExposition = (TextView) findViewById(R.id.tv_check_exposition);
        tvCheckExposition.setOnClickListener(this);
        mMonomerRcv.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Must run after scoreCheckID is final, since the upload flag is stored per record.
        upload = mUdb.getScoreCheckUpload(scoreCheckID);
        mMonomers = new ArrayList<>();
        // The network fetch ends by posting message 257, which loads mMonomers from the database,
        // so the list stays empty until then.
        getMonomerStageFromNet();
        // 接收Observer
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE_2, new ObserverListener() {

            @Override
            public void notifyChange(Bundle b, Object o) {
                // Drops the project's completion record and resets proCompleteInfo, so the
                // explanation label is hidden and the routing in handler message 275 treats the
                // project as having no completion info.
                mUdb.deleteProCompleteByProId(Constants.PROJECT_ID);
                if (mAdapter == null) {
                    mAdapter = new ConstructionStageAdapter(context, mMonomers, upload);
                    mMonomerRcv.setAdapter(mAdapter);
                } else {
                    mAdapter.frushData(mMonomers);
                }
                proCompleteInfo = null;
                tvCheckExposition.setVisibility(View.GONE);
            }
        });
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE, new ObserverListener() {

            @Override
            public void notifyChange(Bundle b, Object o) {
                // Reloads units and stages from the local database rather than the network.
                new GetMonomerStageTask().execute();
            }
        });
        //预览已添加的照片
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_MOMOMER_PHOTO, new ObserverListener() {
            @Override
            public void notifyChange(Bundle b, Object o) {
                photoPaths.clear();
                // The observer's bundle supplies both the path list and the unit index that the
                // preview result will later be applied to.
                photoPaths = b.getStringArrayList("path");
                mItemTakePhotoPosition = b.getInt("itemPosition");
                Intent intent = new Intent(context, PictureActivity.class);
                if (upload == 1) {
                    intent.putExtra("deleteAble", false);
                } else {
                    intent.putExtra("deleteAble", true);
                }
                intent.putStringArrayListExtra("paths", photoPaths);
                // Request code 100 is matched in onActivityResult, which only accepts the
                // preview's result when its result code is 200.
                startActivityForResult(intent, 100);
            }
        });
        //接收添加图片observer
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_POSITION, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mItemTakePhotoPosition = bundle.getInt("itemPosition");
                // The popup is only shown while this activity's window has focus; an
                // UPDATE_POSITION event received otherwise still updates the item index but shows
                // nothing.
                if (hasWindowFocus()) {
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int itemPosition, String itemContent) {
                            // Index 0 of the popup's items is the camera entry; any other index
                            // opens the gallery.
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
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 320 and 321 are handed to CreateBmpFactory to resolve the picked or
        // captured image file.
        if (mCreateBmpFactory != null && (requestCode == 321 || requestCode == 320)) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String paths) {
                    if (!TextUtils.isEmpty(paths)) {
                        // The path is routed through mHandler as message 546, which appends a
                        // StagePhoto to the current unit and refreshes the adapter.
                        Message msg = new Message();
                        msg.obj = paths;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } else if (requestCode == 100 && resultCode == 200) {
            // The preview returns the paths that remain; message 547 compares them with the unit's
            // current photos and removes the rest.
            photoPaths = data.getStringArrayListExtra("paths");
            Message msg = new Message();
            msg.what = 547;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 从网络获取施工阶段信息
     */
    private void getMonomerStageFromNet() {
        // mProject must be loaded here because parseSingleList and the later reload read
        // mProject.ItemType to choose stage lists.
        mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
        new Thread() {
            public void run() {
                MobileEduServiceNew.getInstance(context).getConstructionStageList(Constants.PROJECT_ID, new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        super.onSuccess(result, tag);
                        // code and data are fields inherited from RequestCallBackModel and are
                        // read after super.onSuccess has run; a code of 0 means the server's list
                        // is parsed, any other code shows the failure toast.
                        if (code == 0) {
                            parseSingleList(data);
                        } else {
                            Message msg = new Message();
                            msg.what = 258;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        // A network failure only shows a toast through message 258; no local
                        // reload is triggered in this case.
                        Message msg = new Message();
                        msg.what = 258;
                        mHandler.sendMessage(msg);
                    }
                }, "GetSingleList");
            }
        }.start();
    }

    /**
     * 解析网络数据
     *
     * @param data
     */
    private void parseSingleList(String data) {
        // An empty response still posts 257, so the screen falls back to whatever the local
        // database already holds.
        if (TextUtils.isEmpty(data)) {
            Message msg = new Message();
            msg.what = 257;
            mHandler.sendMessage(msg);
        } else {
            // The dialog is dismissed by the handler when message 257 arrives; download progress
            // is reported into it through downPicture.
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在获取最新施工阶段信息");
            pd.setCancelable(false);
            pd.show();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(data);
                if (jsonArray.length() == 0) {
                    Message msg = new Message();
                    msg.what = 257;
                    mHandler.sendMessage(msg);
                } else {
                    // Each server item becomes a MonomerStage written to the database, and each
                    // one ends in a 257 message, either directly or after its photos are
                    // downloaded, so the database reload runs once per item.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject stageStr = (JSONObject) jsonArray.get(i);
                        GetSingleList.Data stageForNet = new GetSingleList.Data();
                        stageForNet = new Gson().fromJson(stageStr.toString(), GetSingleList.Data.class);
                        //将获得的数据添加一遍数据库
                        MonomerStage monomerStage = new MonomerStage();
                        // A fresh random id is generated for each insert; the unit is identified
                        // by MonomerId, which comes from the server's ID.
                        monomerStage.setId(UUID.randomUUID().toString());
                        monomerStage.setMonomerId(stageForNet.ID);
                        monomerStage.setMonomerName(stageForNet.UnitProjectName);
                        monomerStage.setMonomerType("");
                        monomerStage.setProjectType(mProject.ItemType + "");
                        monomerStage.setStageId("");
                        monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(mProject.ItemType));
                        // The stage name is taken from the first stage of the project's type whose
                        // value equals the server's ConstructState; a value with no match leaves
                        // the name unset.
                        for (int j = 0; j < monomerStage.getStages().size(); j++) {
                            if (stageForNet.ConstructState != null && stageForNet.ConstructState.equals(monomerStage.getStages().get(j).getStageValue())) {
                                monomerStage.setStageName(monomerStage.getStages().get(j).getStageName());
                                break;
                            }
                        }
                        // A missing ConstructState defaults to stage value "1" with the
                        // preparation-stage name, the same default that getNewMonomerStage uses.
                        if (TextUtils.isEmpty(stageForNet.ConstructState)) {
                            monomerStage.setStageValue("1");
                            monomerStage.setStageName("施工前准备阶段");
                        } else {
                            monomerStage.setStageValue(stageForNet.ConstructState);
                        }
                        monomerStage.setUserId(Constants.USER_ID);
                        monomerStage.setScoreCheckID(scoreCheckID);
                        //最新的数据添加到数据库
                        mUdb.insertMonomerStage(monomerStage);
                        final String picurl = stageForNet.Photo;
                        // A non-empty Photo string is passed to the handler as message 260 along
                        // with the stage, where donwloadPictures splits it on commas.
                        if (!TextUtils.isEmpty(picurl)) {
                            Message msg = new Message();
                            msg.what = 260;
                            Bundle bundle = new Bundle();
                            bundle.putString("picUrl", picurl);
                            bundle.putSerializable("monomerStage", monomerStage);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 257;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载图片
     *
     * @param monomerStage
     * @param picurl
     */
    private void donwloadPictures(final MonomerStage monomerStage, final String picurl) {
        // Replaces the stored photos of one unit with the pictures listed in picurl, then posts
        // message 257 to reload the list.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // Existing photo rows for the unit are deleted on the main thread before any
                // download starts, so a failed download leaves the unit with fewer photos.
                mUdb.deleteStagePghoto(monomerStage.getMonomerId());
            }

            @Override
            protected Void doInBackground(Void... params) {
                // picurl holds comma-separated addresses; for example "a.jpg,b.jpg" yields two
                // downloads and two StagePhoto rows.
                String[] Pics = picurl.split(",");
                for (int j = 0; j < Pics.length; j++) {
                    final String photoName = FileUtil.getFileName(Pics[j]);
                    try {
                        // Each downloaded file is saved under the name taken from its address, and
                        // the stored path is the one the download returns.
                        String newPath = MobileEduServiceNew.getInstance(context).downPicture(Pics[j], photoName, pd);
                        StagePhoto photo = new StagePhoto();
                        photo.setId(UUID.randomUUID().toString());
                        photo.setPid(monomerStage.getId());
                        photo.setMonomerId(monomerStage.getMonomerId());
                        photo.setPath(newPath);
                        photo.setStageValue(monomerStage.getStageValue());
                        photo.setUserId(Constants.USER_ID);
                        photo.setUpload("0");
                        mUdb.insertMonomerStagePghoto(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Message msg = new Message();
                msg.what = 257;
                mHandler.sendMessage(msg);
            }
        }.execute();
    }

    /**
     * Created on the main thread, so every message is handled there; background tasks and network
     * callbacks post here instead of touching views or the adapter directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Adds the newly picked photo to the unit at mItemTakePhotoPosition with upload "0";
            // it is kept in memory only until the Next button writes it to the database.
            if (msg.what == 546) { // 添加照片回调
                String path = (String) msg.obj;
                MonomerStage ms = mMonomers.get(mItemTakePhotoPosition).getMonomerStage();
                StagePhoto photo = new StagePhoto();
                photo.setId(UUID.randomUUID().toString());
                photo.setPid(ms.getId());
                photo.setMonomerId(ms.getMonomerId());
                photo.setPath(path);
                photo.setStageValue(ms.getStageValue());
                photo.setUserId(Constants.USER_ID);
                photo.setUpload("0");
                mMonomers.get(mItemTakePhotoPosition).getMonomerStage().getMonomerPhotos().add(photo);
                mAdapter.frushData(mMonomers);
            } else if (msg.what == 547) {//接受预览图片的方法，用来更新图片的集合
                List<StagePhoto> monomerPhotos = mMonomers.get(mItemTakePhotoPosition).getMonomerStage().getMonomerPhotos();
                ArrayList<String> oldPaths = new ArrayList<>();
                if (photoPaths != null && monomerPhotos != null) {
                    for (StagePhoto photos : monomerPhotos) {
                        oldPaths.add(photos.getPath());
                    }
                }
                oldPaths.removeAll(photoPaths);
                for (int i = 0; i < oldPaths.size(); i++) {
                    // The inner loop walks from the end of the list so removing an element does
                    // not shift the entries still to be checked.
                    for (int j = monomerPhotos.size() - 1; j < monomerPhotos.size() && j > -1; j--) {
                        if (oldPaths.get(i).equals(monomerPhotos.get(j).getPath())) {
                            monomerPhotos.remove(monomerPhotos.get(j));
                        }
                    }
                }
                mMonomers.get(mItemTakePhotoPosition).getMonomerStage().setMonomerPhotos(monomerPhotos);
                mAdapter.frushData(mMonomers);
            } else if (msg.what == 257) {
                if (pd != null) {
                    pd.dismiss();
                }
                new GetMonomerStageTask().execute();
            } else if (msg.what == 258) {
                ToastUtil.showToast(context, "获取施工阶段信息失败");
            } else if (msg.what == 259) {
                pd.dismiss();
            } else if (msg.what == 260) {
                Bundle bundle = msg.getData();
                final String picurl = bundle.getString("picUrl");
                final MonomerStage monomerStage = (MonomerStage) bundle.get("monomerStage");
                //下载图片
                donwloadPictures(monomerStage, picurl);
            } else if (msg.what == 274) {
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                closeConnectionProgress();
            } else if (msg.what == 275) {
                closeConnectionProgress();
                getStage();
                Intent intent = null;
                // Units not all at an end stage go on to item selection, and the project
                // completion state is set to "1" first.
                if (!isAllEnd) {
                    mUdb.updateProCompleteState(Constants.PROJECT_ID, "1");
                    intent = new Intent(ConstructionStageActivity.this, ItemsSelectActivity.class);
                    intent.putExtra("scoreCheckID", scoreCheckID);
                    intent.putExtra("projectType", mProject.ItemType);
                    intent.putExtra("upload", upload);
                    intent.putStringArrayListExtra("monomerTypes", (ArrayList<String>) monomerTypes);
                } else if (isAllEnd) {
                    // When all units are at an end stage and a completion record exists, a value
                    // other than "-1" just closes this screen, while "-1" opens the detail screen.
                    if (proCompleteInfo != null) {
                        if (!stageValues.get(0).equals("-1")) {
                            finish();
                            return;
                        } else {
                            intent = new Intent(ConstructionStageActivity.this, ZlbzhDetailActivity.class);
                        }
                    } else {
                        // With no completion record yet, ProCompleteActivity opens with initFlag 0
                        // for stage value "-1" and 1 for the other end value.
                        intent = new Intent(ConstructionStageActivity.this, ProCompleteActivity.class);
                        if ("-1".equals(stageValues.get(0))) {
                            intent.putExtra("initFlag", 0);
                        } else {
                            intent.putExtra("initFlag", 1);
                        }
                    }
                }
                // The stage values and record id are attached to whichever intent was chosen
                // above.
                intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
                intent.putExtra("recordId", scoreCheckID);
                startActivity(intent);
            }
        }
    };

    /**
     * Rebuilds the unit list from the local database in the background and applies it to the
     * adapter and the explanation label on the main thread.
     */
    private class GetMonomerStageTask extends AsyncTask<Void, Void, Void> {

        private List<ConstructionStage> mLoaded;

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is built here, not by clearing mMonomers. onPostExecute assigns it to
            // mMonomers and the adapter gets it through frushData.
            mLoaded = new ArrayList<ConstructionStage>();
            // proCompleteInfo is refreshed here as well, so the label check in onPostExecute sees
            // the stored completion record.
            proCompleteInfo = mUdb.getProCompleteInfo(Constants.PROJECT_ID);
            //查询所有单体，获取单体信息
            List<Project> monomers = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
            if (monomers != null && monomers.size() > 0) {
                //查询所有单体阶段信息
                List<MonomerStage> stageInfos = mUdb.getMonomerStage(monomers, mProject.ItemType + "");
                for (Project monomer : monomers) {
                    ConstructionStage constructionStage = new ConstructionStage();
                    constructionStage.setMonomer(monomer);// 添加单体信息
                    if (stageInfos != null && stageInfos.size() > 0) {
                        // Each unit starts with a default stage and is switched to the first
                        // stored stage whose MonomerId equals the unit's id.
                        constructionStage.setMonomerStage(getNewMonomerStage(monomer));
                        for (MonomerStage monomerStage : stageInfos) {
                            // 如果取到的阶段信息所属单体与当前单体一致，则使用该阶段信息
                            if (TextUtils.equals(monomerStage.getMonomerId(), monomer.getId())) {
                                // 单体施工阶段信息
                                constructionStage.setMonomerStage(monomerStage);
                                break;
                            }
                        }
                    } else {
                        // With no stored stages at all, every unit gets a default stage with value
                        // "1" and an empty photo list.
                        constructionStage.setMonomerStage(getNewMonomerStage(monomer));
                    }
                    mLoaded.add(constructionStage);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mMonomers = mLoaded;
            if (mAdapter == null) {
                mAdapter = new ConstructionStageAdapter(context, mMonomers, upload);
                mMonomerRcv.setAdapter(mAdapter);
            } else {
                mAdapter.frushData(mMonomers);
            }
            // getStage must run after mMonomers is replaced so isAllEnd and stageValues reflect
            // the list just loaded.
            getStage();
            // The label is shown only when every unit is at one end value and a completion record
            // exists; its text depends on whether that value is "-1".
            if (isAllEnd && proCompleteInfo != null) {
                tvCheckExposition.setVisibility(View.VISIBLE);
                if ("-1".equals(stageValues.get(0))) {
                    tvCheckExposition.setText("查看停工说明");
                } else {
                    tvCheckExposition.setText("查看竣工验收说明");
                }
            } else {
                tvCheckExposition.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.btn_next == v.getId()) {
            // Every unit needs at least one photo; the first unit without one stops the click with
            // a toast.
            for (ConstructionStage constructionStage : mMonomers) {
                List<StagePhoto> stagephotos = constructionStage.getMonomerStage().getMonomerPhotos();
                if (stagephotos == null || stagephotos.size() == 0) {
                    ToastUtil.showToast(context, "请添加照片");
                    return;
                }
            }
            // When the record is not marked uploaded, the score check, each unit's stage and its
            // photos are saved locally before anything is sent.
            if (upload != 1) {
                //存基本Score信息到数据库
                mUdb.insertScoreCheck_new(scoreCheckID, Constants.PROJECT_ID, mMonthOrSeasonId, mType);
                //单体阶段信息保存至本地数据库
                for (ConstructionStage constructionStage : mMonomers) {
                    constructionStage.getMonomerStage().setScoreCheckID(scoreCheckID);
                    constructionStage.getMonomerStage().setProjectType(mProject.ItemType);
                    constructionStage.getMonomerStage().setMonomerType("");
                    //将最新的信息添加到数据库的存为本地数据
                    mUdb.insertMonomerStage(constructionStage.getMonomerStage());
                    List<StagePhoto> stagephoto = constructionStage.getMonomerStage().getMonomerPhotos();
                    // A unit's stored photos are deleted and then re-inserted from the in-memory
                    // list, so the database matches the current selection.
                    mUdb.deleteStagePghoto(constructionStage.getMonomerStage().getMonomerId());
                    if (stagephoto != null) {//新拍的照片集合添加至数据库
                        for (StagePhoto spt : stagephoto) {
                            mUdb.insertMonomerStagePghoto(spt);
                        }
                    }
                }
            }

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    showConnectionProgressUpload();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    //组装上传数据
                    List<Project> projectUnits = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                    mProject.setUnitProject(projectUnits);
                    boolean upload = false;
                    // The project is sent first when it, or any of its units, has an uploaded
                    // value of 0; uploadProjectCallBack records the result.
                    if (mProject != null && mProject.getUploaded() == 0) {
                        upload = true;
                    } else {
                        if (projectUnits != null && projectUnits.size() > 0) {
                            for (int i = 0; i < projectUnits.size(); i++) {
                                if (projectUnits.get(i).getUploaded() == 0) {
                                    upload = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (upload) {// 如果项目或单体未上传，先上传项目信息
                        String projectJson = "";
                        projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(mProject);
                        MobileEduServiceNew.getInstance(context).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);//调用提交项目信息的接口
                    }

                    // The stage list is sent with the current year and month, with the month
                    // counted from 1.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    // 拼接json
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < mMonomers.size(); i++) {
                        MonomerStage monomerHelperInfo = new MonomerStage();
                        monomerHelperInfo = mMonomers.get(i).getMonomerStage();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ID", monomerHelperInfo.getMonomerId());//单体ID
                            jsonObject.put("DTBM", "");
                            jsonObject.put("DTMC", monomerHelperInfo.getMonomerName());//单体名称
                            // The StageName key carries the unit's stage value, not its stage
                            // name.
                            jsonObject.put("StageName", monomerHelperInfo.getStageValue());//项目阶段
                            // The unit's photos are sent as one string of Base64 images joined by
                            // commas. A photo that throws IOException stops the submission with a
                            // failure message.
                            String imagelistStr = "";
                            for (int j = 0; j < monomerHelperInfo.getMonomerPhotos().size(); j++) {
                                try {
                                    if (j == 0) {
                                        imagelistStr = CloudPlatformUtil.bitmapToBase64(monomerHelperInfo.getMonomerPhotos().get(j).getPath());
                                    } else {
                                        imagelistStr = imagelistStr + "," + CloudPlatformUtil.bitmapToBase64(monomerHelperInfo.getMonomerPhotos().get(j).getPath());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Message msg = new Message();
                                    msg.what = 274;
                                    msg.obj = "上传失败，请重试！";
                                    mHandler.sendMessage(msg);
                                    return null;
                                }
                            }
                            jsonObject.put("imagelist", imagelistStr);//单体图片

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                    // A server code of 0 posts 275, which routes to the next screen; any other
                    // code or a network failure posts 274 with the failure text.
                    MobileEduServiceNew.getInstance(context).uploadConstructionStageList(Constants.PROJECT_ID, mType, year + "", month + "", jsonArray.toString(), "SetSingleList", new RequestCallBackModel() {
                        @Override
                        public void onSuccess(String result, String tag) {
                            super.onSuccess(result, tag);
                            if (code == 0) {
                                Message msg = new Message();
                                msg.what = 275;
                                msg.obj = "上传成功！";
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 274;
                                msg.obj = "上传失败，请重试！";
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            super.onFailed(error);
                            Message msg = new Message();
                            msg.what = 274;
                            msg.obj = "上传失败，请重试！";
                            mHandler.sendMessage(msg);
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.tv_check_exposition) {
            Intent intent = new Intent(this, ProCompleteActivity.class);
            // stageValues.get(0) is read here without a size check; the label is only made visible
            // when isAllEnd is true, which requires exactly one distinct stage value.
            if (TextUtils.equals(stageValues.get(0), "-1")) {
                intent.putExtra("initFlag", 0);
            } else {
                intent.putExtra("initFlag", 1);
            }
            startActivity(intent);
        }
    }

    /**
     * Builds the default stage for a unit that has no stored stage: a new random id, stage value
     * "1" with the preparation-stage name, an empty photo list and the current scoreCheckID.
     */
    private MonomerStage getNewMonomerStage(Project monomer) {
        MonomerStage monomerStage = new MonomerStage();
        monomerStage.setId(UUID.randomUUID().toString());// 唯一ID
        monomerStage.setMonomerId(monomer.getId());// 单体ID
        monomerStage.setMonomerName(monomer.getProjectName());//单体名称
        monomerStage.setMonomerPhotos(new ArrayList<StagePhoto>());
        monomerStage.setMonomerType("");// 单体依据
        monomerStage.setProjectType(monomer.ItemType + "");//1房建，2市政
        monomerStage.setStageId("");//阶段ID
        monomerStage.setStageName("施工前准备阶段");
        // The stage list comes from mProject's item type, while setProjectType above uses the
        // unit's own item type.
        monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(mProject.ItemType));//存放该工程类型的所有施工阶段信息，用于确定施工阶段值和名称
        monomerStage.setStageValue("1");//项目阶段
        monomerStage.setUserId(Constants.USER_ID);
        monomerStage.setScoreCheckID(scoreCheckID);
        monomerStage.setOldStageValues("");//老的项目阶段
        return monomerStage;
    }

    /**
     * 获取所有单体阶段，确定接下来去哪
     */
    private void getStage() {
        // Collects every unit's stage value and type, removes duplicates and sets isAllEnd. For
        // item type "1", values ["7", "7"] reduce to ["7"] and set it true, while ["3", "7"] stay
        // at two values and leave it false; item type "2" uses "4" in place of "7", and "-1"
        // counts as an end value for both.
        stageValues.clear();
        monomerTypes.clear();
        isAllEnd = false;
        List<MonomerStage> monomerInfos = new ArrayList<>();
        for (ConstructionStage m : mMonomers) {
            monomerInfos.add(m.getMonomerStage());
        }
        if (monomerInfos != null && monomerInfos.size() > 0) {
            for (MonomerStage monomerInfo : monomerInfos) {
                stageValues.add(monomerInfo.getStageValue());
                monomerTypes.add(monomerInfo.getMonomerType());
            }
        }
        // removeDuplicate refills the same list object, so the field still refers to the list
        // cleared at the top.
        stageValues = removeDuplicate(stageValues);
        monomerTypes = removeDuplicate(monomerTypes);
        if (stageValues != null && stageValues.size() == 1) {
            if (TextUtils.equals("1", mProject.ItemType)) {
                if (stageValues.get(0).equals("-1") || stageValues.get(0).equals("7")) {
                    isAllEnd = true;
                }
            } else if (TextUtils.equals("2", mProject.ItemType)) {
                if (stageValues.get(0).equals("-1") || stageValues.get(0).equals("4")) {
                    isAllEnd = true;
                }
            }
        }
    }

    /**
     * 去除集合中相同的数据
     *
     * @param list
     * @return
     */
    public static List removeDuplicate(List list) {
        // Collapses the list through a HashSet, so duplicates vanish and the original order is
        // lost; for example ["7", "3", "7"] becomes two entries in whatever order the set yields.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    @Override
    protected void onDestroy() {
        // All four observers registered in initView are removed here; without this, their
        // listeners would keep running against this finished activity.
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_MOMOMER_PHOTO);
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_POSITION);
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE_2);
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE);
    }

    //提交项目信息数据回调
    private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // Only the response tagged "uploadProjectNew" is handled. Code 0 marks the project's
            // state and uploaded flag in the database so later submissions skip the project
            // upload, while any other code shows the failure message through 274.
            if (tag.equals("uploadProjectNew")){
                if (code == 0) {
                    // 上传成功
                    mUdb.updateProjectState(Constants.PROJECT_ID);
                    mUdb.updateProjectuploaded(Constants.PROJECT_ID);
                } else {
                    Message msg = new Message();
                    msg.what = 274;
                    msg.obj = "上传失败，请重试！";
                    mHandler.sendMessage(msg);
                }
            }
        }

    };
}
