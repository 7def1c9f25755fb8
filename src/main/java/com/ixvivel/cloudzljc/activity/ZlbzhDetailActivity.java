/*
 * Shows the quality-evaluation indicators of one record and keeps its score current. initView
 * reads the sub-departments, stage values and record id from the intent, then starts getAllZbTask.
 * That task loads every indicator into mZbMap off the main thread, flattens and de-duplicates the
 * indicators and overlays the user's stored answers. Back on the main thread it binds the list
 * adapter and calls frushTotalScore. A side popup menu, usable only once the adapter exists,
 * narrows the list to one item's indicators, the behaviour indicators or all of them. When the
 * observer reports a changed indicator, every copy is updated and the score is recomputed and
 * saved.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.SubDepItemAdapter;
import com.ixvivel.cloudzljc.adapter.ZLBZH_ZbAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.ZlbzhSwitchData;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZlbzhDetailActivity extends BaseActivity {

    private CreateBmpFactory mCreateBmpFactory;
    private ZLBZH_ZbAdapter mZbAdapter;
    private RecyclerView mZbRlv;
    private UserDBHelperZLJC mUserDb;
    private ExpandableListView mSubDepItemElv;
    private ZlbzhSystemDBOperation mZlbzhSdb;
    /**
     * Keyed by item ID, plus the key "index_zb_key" for the behaviour indicators; getAllZbTask
     * replaces the whole map.
     */
    private Map<String, List<ZLBZH_zb>> mZbMap;
    /**
     * Holds every indicator from every map list, duplicates included. These are the same objects
     * as in the map lists, so changing one here also changes the map lists.
     */
    private List<ZLBZH_zb> mZbAllList;
    /**
     * Keeps one entry per indicator ID, the first object met. It is the default list shown and the
     * basis of the total score.
     */
    private List<ZLBZH_zb> mZbAllNoRepeatList;
    private PopupWindow mPopupWindow;
    private TextView mAllStandardTv;
    private TextView mIndexStandardTv;
    private List<ZLBZH_SubDep> mSubDeps = new ArrayList<>();
    private SubDepItemAdapter mSubDepItemAdapter;
    private String mRecordId;
    /**
     * Read once in initView from the user database; it decides the upload flag written with each
     * score and is handed to the adapter.
     */
    private boolean mRecordIsUploaded = true;
    /**
     * These four counts are cached by frushTotalScore for the popup's labels, so they reflect the
     * last score pass.
     */
    private int mTotalNum;
    private int mCheckNum;
    private int mXwZbTotalNum;
    private int mXwZbCheckNum;
    private List<String> stageValues; //获得当前阶段值
    private Project mProject;
    /**
     * ID of the item picked in the popup, passed to SubDepItemAdapter; set to an empty string
     * after choosing all or the behaviour indicators.
     */
    private String mClickItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlbzh_detail);
        initView();
    }

    private void initView() {
        setTitle("质量测评");
        mAqbzhLl.setVisibility(View.VISIBLE);
        mUserDb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        mZlbzhSdb = ZlbzhSystemDBOperation.getInstance();
        mZbMap = new HashMap<String, List<ZLBZH_zb>>();
        mZbAllList = new ArrayList<>();
        mZbAllNoRepeatList = new ArrayList<>();
        mZbRlv = (RecyclerView) findViewById(R.id.zb_rcv);
        mZbRlv.setLayoutManager(new LinearLayoutManager(context));

        // Without the extra, mSubDeps stays an empty list, so frushMenuList and the popup's expand
        // loop have nothing to iterate.
        if (getIntent().hasExtra("mSubDeps")) {
            mSubDeps = (List<ZLBZH_SubDep>) getIntent().getSerializableExtra("mSubDeps");
        } else {
            mSubDeps = new ArrayList<>();
        }

        stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");
        mRecordId = getIntent().getStringExtra("recordId");

        findViewById(R.id.iv_menu).setOnClickListener(this);

        // Started after mSubDeps, stageValues and mRecordId are set, because its background step
        // reads them. Its onPostExecute runs on the main thread only after initView returns, so it
        // sees mRecordIsUploaded as assigned below.
        new getAllZbTask().execute();

        //注册被切换指标时候的监听
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA, switchZbDataListener);

        //判断当前单子是否已上传
        mRecordIsUploaded = mUserDb.isAQPJUploaded(mRecordId);
    }

    /**
     * Adds the behaviour list first and then each item's list, so the de-duplication pass keeps
     * the behaviour-list object when an ID also appears under an item. Each candidate is checked
     * against every kept entry, which makes the pass quadratic in the list size.
     */
    private void getZbListAndSetData(Map<String, List<ZLBZH_zb>> zbMap, List<ZLBZH_zb> zbAllList) {
        zbAllList.addAll(zbMap.get("index_zb_key"));

        Set<String> zbKeys = zbMap.keySet();
        for (String itemId : zbKeys) {
            if (!TextUtils.equals("index_zb_key", itemId)) {
                zbAllList.addAll(zbMap.get(itemId));
            }
        }

        // Example: the lists [A,B] and [B',C], where B' shares B's ID, give zbAllList A,B,B',C and
        // a no-repeat list A,B,C.
        for (ZLBZH_zb zbAll : zbAllList) {
            boolean add = true;
            for (ZLBZH_zb zbShow : mZbAllNoRepeatList) {
                if (TextUtils.equals(zbAll.getID(), zbShow.getID())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                mZbAllNoRepeatList.add(zbAll);
            }
        }

        //从用户库中取用户已选的值
        List<ZLBZH_zb> userCheckZbs = mUserDb.getUserCheckZbs(Constants.USER_ID, mRecordId);
        // Stored values are copied into every object with a matching ID, duplicates included, so
        // the map lists and the no-repeat list, which share these objects, all show the user's
        // answers.
        if (userCheckZbs != null && userCheckZbs.size() > 0) {
            for (ZLBZH_zb zbAll : zbAllList) {
                for (ZLBZH_zb zbUser : userCheckZbs) {
                    if (TextUtils.equals(zbUser.getID(), zbAll.getID())) {
                        ZlbzhSwitchData.switchZbData(zbAll, zbUser);
                    }
                }
            }
        }
    }

    /**
     * 刷新菜单项数据
     */
    private void frushMenuList() {
        // For each sub-department and each of its items, counts the item's indicators in mZbMap
        // and how many of them are checked. The counts are written as strings onto the item, and
        // their sums onto the sub-department. It needs mZbMap filled, so it runs only from
        // showMenuPop.
        int subDepAllNum;
        int subDepCheckNum;
        int itemCheckNum;
        int itemAllNum;
        if (null != mSubDeps && mSubDeps.size() > 0) {
            for (ZLBZH_SubDep subDep : mSubDeps) {
                subDepCheckNum = 0;
                subDepAllNum = 0;
                List<ZLBZH_Item> items = subDep.getItems();
                for (ZLBZH_Item zlbzh_Item : items) {
                    itemCheckNum = 0;
                    List<ZLBZH_zb> zbs = mZbMap.get(zlbzh_Item.getID());
                    itemAllNum = zbs.size();
                    subDepAllNum += itemAllNum;
                    for (ZLBZH_zb zlbzh_zb : zbs) {
                        // An indicator counts as checked when its result is not "0", or when
                        // involve is "0" even with result "0". frushTotalScore uses the same rule.
                        // Example: result "0" with involve "0" counts; result "0" with involve "1"
                        // does not.
                        if (!TextUtils.equals("0", zlbzh_zb.getResult()) || TextUtils.equals("0", zlbzh_zb.getInvolve())) {
                            itemCheckNum++;
                            subDepCheckNum++;
                        }
                    }
                    zlbzh_Item.setZbAllNum(itemAllNum + "");
                    zlbzh_Item.setZbCheckNun(itemCheckNum + "");
                }
                subDep.setZbAllNum(subDepAllNum + "");
                subDep.setZbCheckNun(subDepCheckNum + "");
            }
        }
    }

    /**
     * 刷新总分
     */
    private void frushTotalScore() {
        // Walks the de-duplicated list and skips unchecked indicators. Every other indicator is
        // counted as checked. Only those with a non-"0" result and involve "1" add their score and
        // indicator mark to the sums.
        int allZbNum = mZbAllNoRepeatList.size();
        int checkZbNum = 0;
        double getScore = 0;
        double totalScore = 0;
        boolean haveScore = false;
        for (ZLBZH_zb zb : mZbAllNoRepeatList) {
            // 未检查的指标跳过
            if (!TextUtils.equals("0", zb.getInvolve()) && TextUtils.equals("0", zb.getResult())) {
                continue;
            }
            // 检查了的指标
            checkZbNum++;

            // A checked indicator reaching here with result "0" must have involve "0". It counts
            // as checked but adds no score and does not set haveScore.
            if (TextUtils.equals("0", zb.getResult())) {
                continue;
            }

            // Any non-"0" result sets haveScore, even when involve is not "1". totalScore can
            // therefore still be 0, which the test below handles.
            haveScore = true;

            // 涉及单位要考评
            if (TextUtils.equals("1", zb.getInvolve())) {
                // Score and IndexMark are turned into strings and then parsed, so each must print
                // as a plain number.
                getScore += Double.parseDouble(zb.getScore().toString());// 得分相加
                totalScore += Double.parseDouble(zb.getIndexMark().toString());// 指标分值相加
            }
        }

        // Requiring totalScore != 0 avoids dividing by zero when only indicators whose involve is
        // not "1" have results.
        if (haveScore && totalScore != 0) {
            // 得分率=得分/总分值*100
            double getTotalScore = getScore / totalScore * 100;

            // 有得分，显示得分
            aqbzh_point_tv.setVisibility(View.VISIBLE);

            // 去掉整千整万 转不成科学记数
            BigDecimal rawScore = new BigDecimal(getTotalScore);
            // Example: scores 8 and 9 over marks 10 and 10 give 17/20*100 = 85, which becomes
            // "85.0" before StrUtil.getScoreStr. A ratio of 2/3 gives 66.666… and rounds to 66.7.
            BigDecimal newTotalScore = rawScore.setScale(1, RoundingMode.HALF_UP);// 把浮点运算的数四舍五入保留到小数点后一位

            String showScore = StrUtil.getScoreStr(newTotalScore + "");

            aqbzh_point_tv.setText("得分:" + showScore);

            // Passes flag "1" for a record read as uploaded at startup and "0" otherwise.
            String uploadFlag = mRecordIsUploaded ? "1" : "0";
            mUserDb.updateZlbzhScore(mRecordId, showScore, uploadFlag);

            // 跟新测评列表分数
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
        } else {
            // 无得分，隐藏得分
            aqbzh_point_tv.setVisibility(View.GONE);
        }

        aqbzh_zb_tv.setVisibility(View.VISIBLE);
        // Example: 12 distinct indicators with 5 checked shows "指标:5/12".
        aqbzh_zb_tv.setText("指标:" + checkZbNum + "/" + allZbNum);

        // Cached for the popup's "查看全部指标" label.
        mCheckNum = checkZbNum;
        mTotalNum = allZbNum;

        // Reset before recounting so repeated passes do not accumulate. The behaviour list is
        // counted straight from the map, not from the de-duplicated list.
        mXwZbCheckNum = 0;
        mXwZbTotalNum = 0;
        List<ZLBZH_zb> xwZblist = mZbMap.get("index_zb_key");
        if (xwZblist != null && xwZblist.size() > 0) {
            mXwZbTotalNum = xwZblist.size();
            for (ZLBZH_zb zb : xwZblist) {
                // The empty branch is the unchecked case; everything else counts as checked, by
                // the same rule as above.
                if (TextUtils.equals("0", zb.getResult()) && !TextUtils.equals("0", zb.getInvolve())) {
                } else {
                    mXwZbCheckNum++;
                }
            }
        }

    }

    /**
     * 显示侧滑菜单
     */
    @SuppressLint("NewApi")
    private void showMenuPop() {
        // Refreshes the per-item counts before SubDepItemAdapter reads mSubDeps. A new view,
        // popup, adapter and header are built on every open.
        frushMenuList();
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_subdep_menu, null, false);
        mSubDepItemElv = (ExpandableListView) view.findViewById(R.id.elv_subdep_item);
        mAllStandardTv = (TextView) view.findViewById(R.id.tv_all_standard);

        view.findViewById(R.id.view_alpha).setOnClickListener(this);
        mAllStandardTv.setOnClickListener(this);

        mAllStandardTv.setText("查看全部指标(" + mCheckNum + "/" + mTotalNum + ")");

        // The window is full-screen, focusable and outside-touchable. The background drawable set
        // below lets outside touches dismiss it.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_left_show);
        mPopupWindow.showAsDropDown(findViewById(R.id.view_line));

        mSubDepItemAdapter = new SubDepItemAdapter(mSubDeps, context, mClickItemId);
        mSubDepItemElv.setAdapter(mSubDepItemAdapter);

        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_index_zb, null);
        mIndexStandardTv = (TextView) headerView.findViewById(R.id.btn_index_zb);
        mIndexStandardTv.setText("行为指标(" + mXwZbCheckNum + "/" + mXwZbTotalNum + ")");
        mIndexStandardTv.setOnClickListener(this);
        mSubDepItemElv.addHeaderView(headerView);

        // 默认展开所有菜单
        for (int i = 0; i < mSubDeps.size(); i++) {
            mSubDepItemElv.expandGroup(i);
        }

        // 子菜单点击事件
        mSubDepItemElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The chosen item's ID drives the adapter's selection and picks that item's list
                // from mZbMap for the indicator list.
                mClickItemId = mSubDeps.get(groupPosition).getItems().get(childPosition).getID();
                mSubDepItemAdapter.setClicked(mClickItemId);
                mPopupWindow.dismiss();
                mZbAdapter.frushData(mZbMap.get(mClickItemId));
                return false;
            }
        });

        // 主菜单点击事件：不响应
        mSubDepItemElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 320 and 321 go to CreateBmpFactory. A non-empty path it reports is
        // posted to mHandler rather than used inside the callback.
        if (mCreateBmpFactory != null && (requestCode == 321 || requestCode == 320)) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = new Message();
                        msg.obj = path;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and broadcasts
     * UPDATE_ZB_PHOTO with the photo path. Other message codes fall through without action.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 546:
                    String path = (String) msg.obj;
                    AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZB_PHOTO, null, path);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the changed indicator as the Object argument. Copying it into every object in
     * mZbAllList with the same ID updates all lists sharing those objects. The list is then
     * redrawn, and the score recomputed and saved.
     */
    ObserverListener switchZbDataListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle bundle, Object object) {
            ZLBZH_zb tempZb = (ZLBZH_zb) object;
            for (ZLBZH_zb zb : mZbAllList) {
                if (TextUtils.equals(zb.getID(), tempZb.getID())) {
                    ZlbzhSwitchData.switchZbData(zb, tempZb);
                }
            }

            // 提示强刷
            mZbAdapter.notifyDataSetChanged();

            frushTotalScore();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by the same key used for registration in initView.
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA);
    }

    /**
     * The background step reads the current project, builds mZbMap and fills mZbAllList and
     * mZbAllNoRepeatList. onPostExecute then runs on the main thread to bind or refresh the
     * adapter and compute the score.
     */
    class getAllZbTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
            mZbMap = mZlbzhSdb.getAllZbsMap(mSubDeps, mProject, stageValues, mRecordId);
            getZbListAndSetData(mZbMap, mZbAllList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is created once; a later run reuses it with the refreshed list.
            if (mZbAdapter == null) {
                mZbAdapter = new ZLBZH_ZbAdapter(mZbAllNoRepeatList, context, mRecordIsUploaded, mCreateBmpFactory);
                mZbRlv.setAdapter(mZbAdapter);
            } else {
                mZbAdapter.frushData(mZbAllNoRepeatList);
            }

            frushTotalScore();

            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The menu opens only after the task has created mZbAdapter, since the popup needs mZbMap
        // filled and its child clicks use the adapter.
        if (R.id.iv_menu == v.getId()) {

            if (mZbAdapter != null) {
                showMenuPop();
            }

        } else if (R.id.view_alpha == v.getId()) {
            mPopupWindow.dismiss();

        } else if (R.id.tv_all_standard == v.getId()) {
            // The next popup is then built with an empty selected ID.
            mClickItemId = "";
            mPopupWindow.dismiss();
            mZbAdapter.frushData(mZbAllNoRepeatList);

        } else if (R.id.btn_index_zb == v.getId()) {
            mClickItemId = "";
            mPopupWindow.dismiss();
            // Shows only the behaviour list stored under "index_zb_key".
            mZbAdapter.frushData(mZbMap.get("index_zb_key"));
        } else if (v.getId() == R.id.iv_common_back) {
            finish();
        }

    }

}
