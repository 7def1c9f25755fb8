/*
 * Shows a paged list of check items for the user, project and monomer held in Constants, either
 * grouped by time or by unit. The first page is read from FhysCheckItemdb in initView. A pull-up
 * loads the next page, the dropdown popup reloads page one in the other grouping, and a
 * CHECK_ITEM_CHANGE notification reloads page one in the current grouping. On those reloads and
 * page loads, updateCheckResult first derives each item's checkResult and recheckResult from its
 * check and recheck records and writes the item back. All paths share mResults, mPager and
 * selectType, and the adapter renders mResults with the matching group type.
 */
package com.ixvivel.mobilefhys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.adapter.TestRecordAdapter;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.mobilefhys.db.FhysCheckItemdb;
import com.ixvivel.mobilefhys.db.FhysCheckRecorddb;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.MonomerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the back button, the monomer name, the start button and the grouping
 * button.
 */
public class FhysRecordActivity extends Activity implements OnClickListener {
    private Context context;
    /**
     * Shown when the current mResults is null or empty after a load, hidden otherwise.
     */
    private View mNoDataView;
    private MonomerUtil monomerUtil;
    private Button btn_start_test;
    private ImageView ibtn_back,sel_project_imgbtn;
    private FocusedTextView tv_monomer_name;
    private PullToRefreshListView ptrLv_record;
    private ListView mLvRecord;
    private TestRecordAdapter adapter;
    private String projectId;
    private Dialog dialog;
    private TextView mTvNoData;
    private FhysCheckItemdb recordInfoDB;
    /**
     * The list the adapter displays: replaced wholesale on regrouping or notification, extended in
     * place on pull-up.
     */
    private List<CheckItemInfo> mResults = new ArrayList<CheckItemInfo>();
    private int selectType = 0;// 0按时间分组，1按单元分组
    /**
     * 1-based number of the last page loaded; reset to 1 whenever the list is replaced by a first
     * page.
     */
    private int mPager = 1;
    /**
     * Page size; a page returning fewer than 10 items is taken to mean there are no more pages.
     */
    private final int pagerCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuys_record);
        initView();
    }

    /**
     * Builds a dropdown of the two groupings under the grouping button; row position 0 means by
     * time and 1 means by unit, matching selectType.
     */
    private void showUnitPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_unitpop, null);
        TextView tv_maxlength = (TextView) contentView.findViewById(R.id.tv_maxlength);
        String maxLengthUnit = "按时间分组";
        tv_maxlength.setText(maxLengthUnit);
        // Measures with 0 specs, which is MeasureSpec.UNSPECIFIED, so the content gets its natural
        // size.
        contentView.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ListView lv_units = (ListView) contentView.findViewById(R.id.lv_units);
        lv_units.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, new String[] { "按时间分组", "按单元分组" }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setPadding(0, 0, 0, 0);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12f);
                view.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
                return view;
            }
        });
        // Focusable plus outside-touchable plus a non-null background lets a tap outside or the
        // back key dismiss the popup, including on older platform versions.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        lv_units.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Regrouping starts from page one, and pull is re-enabled because a short last
                // page in the previous grouping may have turned it off.
                mPager = 1;
                ptrLv_record.setPullToRefreshEnabled(true);
                if (position == 0) {
                    // 按时间分组
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The query and updateCheckResult, which writes every item back, run
                            // on a worker thread; only the adapter and view changes go back to the
                            // UI thread.
                            mResults = recordInfoDB.getCheckItemsByTime(Constants.USER_ID, Constants.PROJECT_ID,
                                    Constants.MONOMER_ID, mPager, pagerCount);
                            updateCheckResult(mResults);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Group type 0 tells the adapter to render time grouping, the
                                    // same code as selectType.
                                    adapter.setNewDatas(mResults, 0);

                                    if (mResults != null && mResults.size() > 0) {
                                        mNoDataView.setVisibility(View.GONE);
                                    } else {
                                        mNoDataView.setVisibility(View.VISIBLE);

                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // 按单元分组
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mResults = recordInfoDB.getCheckItemsByUnit(Constants.USER_ID, Constants.PROJECT_ID,
                                    Constants.MONOMER_ID, mPager, pagerCount);
                            updateCheckResult(mResults);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setNewDatas(mResults, 1);
                                    if (mResults != null && mResults.size() > 0) {
                                        mNoDataView.setVisibility(View.GONE);
                                    } else {
                                        mNoDataView.setVisibility(View.VISIBLE);

                                    }
                                }
                            });

                        }
                    }).start();
                }
                // Set at once on the UI thread, before the worker finishes, so a notification
                // arriving meanwhile already uses the new grouping.
                selectType = position;
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(sel_project_imgbtn);
    }

    /**
     * The annotation silences lint about the newer-API constant FLAG_TRANSLUCENT_STATUS used
     * below.
     */
    @SuppressLint("InlinedApi")
    private void initView() {
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        monomerUtil = new MonomerUtil(context);
        recordInfoDB = new FhysCheckItemdb(context);
        // The first page is read on the calling thread in time grouping, matching selectType's
        // starting value 0.
        mResults = recordInfoDB.getCheckItemsByTime(Constants.USER_ID, Constants.PROJECT_ID,
                Constants.MONOMER_ID, mPager, pagerCount);

        // Only used to fill the monomer list popup when the name is tapped.
        projectId = getIntent().getStringExtra("project_id");
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        tv_monomer_name = (FocusedTextView) findViewById(R.id.tv_monomer_name);
        ptrLv_record = (PullToRefreshListView) findViewById(R.id.ptrLv_record);
        btn_start_test = (Button) findViewById(R.id.btn_start_test);
        sel_project_imgbtn = (ImageView) findViewById(R.id.sel_project_imgbtn);

        ptrLv_record.setVisibility(View.VISIBLE);
        ptrLv_record.setEnabled(true);
        // Both pull directions are active; the refresh listener tells them apart by the mode it
        // reports.
        ptrLv_record.setMode(Mode.BOTH);
        mLvRecord = ptrLv_record.getRefreshableView();

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_fhys));

        adapter = new TestRecordAdapter(context, mResults, 0);
        mLvRecord.setAdapter(adapter);

        if (mResults != null && mResults.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);

        }
        ibtn_back.setOnClickListener(this);
        tv_monomer_name.setOnClickListener(this);
        btn_start_test.setOnClickListener(this);
        sel_project_imgbtn.setOnClickListener(this);

        // A PULL_UP_TO_REFRESH mode loads the next page in the current grouping, and any other
        // mode takes the else branch.
        ptrLv_record.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getMode() == Mode.PULL_UP_TO_REFRESH) {
                    // Example: with mPager 1, page 2 is fetched; 10 items are appended and pull
                    // stays on, while 7 items are appended and pull is turned off.
                    mPager = mPager + 1;
                    List<CheckItemInfo> checks = null;
                    if (selectType == 0) {
                        checks = recordInfoDB.getCheckItemsByTime(Constants.USER_ID, Constants.PROJECT_ID,
                                Constants.MONOMER_ID, mPager, pagerCount);
                    } else {
                        checks = recordInfoDB.getCheckItemsByUnit(Constants.USER_ID, Constants.PROJECT_ID,
                                Constants.MONOMER_ID, mPager, pagerCount);
                    }
                    if (checks != null && checks.size() > 0) {
                        mResults.addAll(checks);
                        // Recomputes results for every loaded item, earlier pages included, on the
                        // UI thread, before the adapter is told of the change.
                        updateCheckResult(mResults);
                        adapter.notifyDataSetChanged();
                        if (checks.size() < pagerCount) {
                            ptrLv_record.setPullToRefreshEnabled(false);
                        }
                    }
                } else {
                    mPager = mPager - 1;
                    ptrLv_record.setPullToRefreshEnabled(false);
                }
                // Ends the refresh indicator in both branches, whether or not rows were added.
                ptrLv_record.onRefreshComplete();
            }
        });
        // If the first page already holds fewer than 10 items, there is nothing further to page
        // in.
        if (mResults.size() < pagerCount) {
            ptrLv_record.setPullToRefreshEnabled(false);
        }

        /* 收到通知后重新加载第一页数据 */
        AppObserverUtils.registerObserver(FhysApplication.CHECK_ITEM_CHANGE, new ObserverListener() {

            @Override
            public void notifyChange(Bundle dataBundle, Object model) {
                // Captures the grouping at notification time so the UI step can drop the results
                // if the user switched grouping during the load.
                final int type = selectType;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final List<CheckItemInfo> results;

                        if (type == 0) {
                            // Always reloads page one, so anything beyond the first page is
                            // dropped from the list.
                            results = recordInfoDB.getCheckItemsByTime(Constants.USER_ID, Constants.PROJECT_ID,
                                    Constants.MONOMER_ID, 1, pagerCount);
                        } else {
                            results = recordInfoDB.getCheckItemsByUnit(Constants.USER_ID, Constants.PROJECT_ID,
                                    Constants.MONOMER_ID, 1, pagerCount);
                        }
                        updateCheckResult(results);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Discards a reload done for a grouping that is no longer
                                // selected, so it cannot overwrite the newer list.
                                if (type != selectType) {
                                    return;
                                }
                                // The list now holds only page one, so the page counter restarts
                                // there.
                                mPager = 1;
                                mResults = results;
                                adapter.setNewDatas(mResults, type);
                                if (mResults != null && mResults.size() > 0) {
                                    mNoDataView.setVisibility(View.GONE);
                                } else {
                                    mNoDataView.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Mutates each item in place and persists it with DBbean insert. If the item has recheck
     * records (parentId equal to its _id), recheckResult comes from isRecheckQualified and
     * checkResult is 0. A recheck outcome of 1 is moved over as checkResult 1 with recheckResult
     * 0. Without rechecks, checkResult comes from isQualified and recheckResult is 0.
     */
    private void updateCheckResult(List<CheckItemInfo> checkItemInfos) {
        for (int i = 0; i < checkItemInfos.size(); i++) {
            CheckItemInfo checkItemInfo = checkItemInfos.get(i);
            int result = 0;
            int recheckResult = 0;
            List<RecheckFhysCheckRecord> records = new DBbean<RecheckFhysCheckRecord>(context,
                    RecheckFhysCheckRecord.class).select("parentId", "=", checkItemInfo._id);
            if (null != records && records.size() > 0) {// 有重检记录
                recheckResult = isRecheckQualified(checkItemInfo, records);
                if (recheckResult == 1) {
                    result = 1;
                    recheckResult = 0;
                }
            } else {
                result = isQualified(checkItemInfo);
            }
            checkItemInfo.checkResult = result;
            checkItemInfo.recheckResult = recheckResult;
            new DBbean<CheckItemInfo>(context, CheckItemInfo.class).insert(checkItemInfo);
        }
    }

    /**
     * 0未检测，1合格，2不合格，3未编辑
     */
    private int isQualified(CheckItemInfo info) {
        // Returns 0 unless the item has a non-empty _id and isSave is not 0.
        List<FhysCheckRecord> insertlist = new ArrayList<FhysCheckRecord>();
        int i = 0;
        if (!TextUtils.isEmpty(info._id) && info.isSave != 0) {
            FhysCheckRecorddb udb = new FhysCheckRecorddb(context);
            insertlist = udb.getCheckRecords(info._id);
            if (insertlist != null && insertlist.size() > 0) {
                // The first record with result 2 ends the scan: it gives 3 when isSave is 1,
                // otherwise 2. Records with result 1 set 1 and the scan goes on. Examples: results
                // [1,1,2] with isSave 2 give 2; with isSave 1 they give 3; [1,0] gives 1; no
                // records give 0.
                for (FhysCheckRecord fhysCheckRecord : insertlist) {
                    if (fhysCheckRecord.getResult() == 2) {
                        if (fhysCheckRecord.getResult() == 2 && info.isSave == 1) {
                            return 3;
                        }
                        i = 2;
                        break;
                    } else if (fhysCheckRecord.getResult() == 1) {
                        i = 1;
                    }
                }
            } else {
                i = 0;
            }
        }
        return i;
    }

    /**
     * 1合格，2不合格，3未编辑，4重检合格，5重检仍不合格，6不需重检
     */
    private int isRecheckQualified(CheckItemInfo info, List<RecheckFhysCheckRecord> rechecks) {
        // Defaults to 6. The result is 1 when isSave is 1 and the stored checkResult is already 1.
        int i = 6;
        // 原检测合格不需要重检
        if (info.isSave != 1 || info.checkResult != 1) {
            // An empty _id or isSave 2 keeps 6. Otherwise only isSave 3 can change the result,
            // since both outcome checks below also require it.
            if (!TextUtils.isEmpty(info._id) && info.isSave != 2) {
                if (info.isSave == 2) {
                    i = 6;
                } else {
                    if (rechecks != null && rechecks.size() > 0) {
                        // The recheck list is walked as FhysCheckRecord, so RecheckFhysCheckRecord
                        // must be a subtype. Each result 1 sets 4, and the first result 2 sets 5
                        // and stops. With isSave 3, [1,1] gives 4 and [1,2] gives 5.
                        for (FhysCheckRecord fhysCheckRecord : rechecks) {
                            if (fhysCheckRecord.getResult() == 2) {
                                if (fhysCheckRecord.getResult() == 2 && info.isSave == 3) {
                                    i = 5;
                                    break;
                                }
                            } else {
                                if (fhysCheckRecord.getResult() == 1 && info.isSave == 3) {
                                    i = 4;
                                }
                            }
                        }
                    }
                }
            } else {
                i = 6;
            }
        } else {
            i = 1;
        }

        return i;
    }

    @Override
    public void onClick(View v) {
        if (v == ibtn_back) {
            finish();
        } else if (v == tv_monomer_name) {
            monomerUtil.showMonomerListPop(projectId, tv_monomer_name);
        } else if (v == btn_start_test) {
            showDialog();
        } else if (v.getId() == R.id.sel_project_imgbtn) {
            showUnitPop();
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in the field so both option listeners can
     * dismiss it after starting StartSelectCheckActivity.
     */
    private void showDialog() {
        dialog = new Dialog(this, R.style.filletDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_project, null);
        TextView tv_add_linshi_title = (TextView) dialogView.findViewById(R.id.tv_dialog_project_name);
        TextView tv_main_stage = (TextView) dialogView.findViewById(R.id.tv_dialog_project_delete);
        TextView tv_install_stage = (TextView) dialogView.findViewById(R.id.tv_dialog_project_detail);
        tv_add_linshi_title.setText("阶段选择");
        tv_main_stage.setText("主体结构阶段");
        tv_main_stage.setTextColor(getResources().getColor(R.color.common_blue));
        tv_install_stage.setText("装修及安装阶段");
        tv_install_stage.setTextColor(getResources().getColor(R.color.common_blue));

        tv_main_stage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StartSelectCheckActivity.class);
                // The "stage" extra is 1 for the main structure option and 2 for the decoration
                // and installation option.
                intent.putExtra("stage", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tv_install_stage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StartSelectCheckActivity.class);
                intent.putExtra("stage", 2);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The platform requires window features to be requested before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is two thirds of the screen, with the division done first: 1080 gives 360 × 2 =
        // 720, and 1081 also gives 720. The layout is set after setContentView and before show.
        dialog.getWindow().setLayout(size.x / 3 * 2, LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
