/*
 * Provides a quick-search screen: the user picks a module from a popup list and types text,
 * matching records are loaded from that module's local database on a background task and shown in
 * a RecyclerView, and tapping a result opens the matching detail or check screen. Module choice
 * goes through clickPostion and checkDb, which confirm the module's databases exist (offering a
 * download otherwise) before storing the module in mModule and Constants.MODULE_TYPE. searchData
 * reads mModule and the query text, checks login, project, module and input, then runs the query.
 * mResultList and mResultAdapter are shared by searching, module switching and stateChange, which
 * registered observers call to redisplay results or reset the screen after logout.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.activity.AssementActivity;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ModuleAdapterListView;
import com.ixvivel.mobilejzqy.activity.NewCheckActivity;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.SearchResultAdapter;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SearchActivity extends BaseActivity {
    private TextView mModuleTv;
    private EditText mContentEdt;
    private PopupWindow mPopupWindow;
    /**
     * Placeholder with moduleNum -1 until a module is chosen; searchData refuses to query while it
     * is -1, and stateChange puts the placeholder back on logout.
     */
    private Module mModule;
    private RecyclerView mResultRlv;
    private SearchResultAdapter mResultAdapter;
    /**
     * Replaced rather than mutated in several places (checkDb, stateChange, the background query),
     * so the adapter only sees a new list once frushData or a new adapter receives it.
     */
    private List<SearchItem> mResultList;
    private List<Module> mQuickSearchModuleList;// 快速查询显示列表数据
    private View mNoDataView;
    private TextView mTvNoData;
    /**
     * Set true when the module popup opens and false when search is tapped. checkDb clears the
     * query and refreshes the list only while it is true, so a module picked from the popup starts
     * with an empty search, while the default module picked in initView leaves the field
     * untouched.
     */
    private boolean isResest=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();

    }

    private void initView() {
        setTitle("快速查找");
        mModule = new Module();
        mModule.moduleNum = -1;
        mResultList=new ArrayList<>();
        mNoDataView=findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mModuleTv = (TextView) findViewById(R.id.tv_select_module);
        mContentEdt = (EditText) findViewById(R.id.et_content);
        mResultRlv = (RecyclerView) findViewById(R.id.lv_item);
        // The extra defaults to 0, so a missing value falls through to the full list; only 101 and
        // 102 pick the two narrower lists.
        int homeModuleNum=getIntent().getIntExtra("homeModuleNum",0);
        if (homeModuleNum==101){
            mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_QUALITY;
        }else if (homeModuleNum==102){
            mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_SAFETY;
        }else {
            mQuickSearchModuleList = Constants.QUICK_SEARCH_LIST_ALL;
        }


        mModuleTv.setOnClickListener(noDoubleClickListener);
        findViewById(R.id.search_tv).setOnClickListener(noDoubleClickListener);
        mResultRlv.setLayoutManager(new LinearLayoutManager(context));
        mTvNoData.setText("当前没有查询到数据");
        mNoDataView.setVisibility(View.VISIBLE);
        //默认选中第一个模块
        if (mQuickSearchModuleList != null && mQuickSearchModuleList.size() > 0) {
            // mModule is assigned before clickPostion runs, so it holds this entry even if the
            // login, project or database checks fail; Constants.MODULE_TYPE is only set when
            // checkDb succeeds.
            mModule = mQuickSearchModuleList.get(0);
            mModuleTv.setText(mModule.moduleName);
            clickPostion(mModule);
        }
        //注册状态变化监听
        AppObserverUtils.registerObserver(3, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                stateChange();
            }
        });
        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                stateChange();
            }
        });
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                stateChange();
            }
        });
        // Created with an empty query string; later searches hand it new lists and query text
        // through frushData.
        mResultAdapter = new SearchResultAdapter(mResultList, context,"");
        mResultRlv.setAdapter(mResultAdapter);
        mResultAdapter.setOnSearchItemClicklistener(new SearchResultAdapter.OnSearchItemClicklistener() {
            @Override
            public void onItemClick(SearchItem searchItem) {
                clickResult(searchItem);
            }
        });
    }

    /**
     * Routes a tapped result by its module number, casting getObject() to the bean type that
     * module's query produced, and starts the matching screen; results with any other module
     * number do nothing.
     */
    protected void clickResult(SearchItem searchItem) {
        int moduleNum=searchItem.getModuleNum();
        if (moduleNum==3){
            MaterialStandard jzqyItem = (MaterialStandard) searchItem.getObject();
            Log.i("wtt",jzqyItem.toString());
            Intent init = new Intent(context, NewCheckActivity.class);
            init.putExtra("materialName",jzqyItem.getMaterial_name());
            init.putExtra("test_period",jzqyItem.getTest_period());
            init.putExtra("project_id",Constants.PROJECT_ID);
            init.putExtra("material_id",jzqyItem.get_id());
            context.startActivity(init);
        }else if (moduleNum==4){
            JypInfo.SubJypInfo jyp = (JypInfo.SubJypInfo) searchItem.getObject();
            Log.i("wtt","质量验收jyp"+jyp.toString());
            // A batch with no items is not opened; only a toast is shown.
            if (!SystemDBOperation.getInstance().hasItems(jyp.getId())) {
                ToastUtil.showToast(context, "该检验批下面没有条目！");
            } else {
                Intent intent = new Intent(context, NewJypActivity.class);
                intent.putExtra("checkTypeId", Integer.valueOf(jyp.getCheckTypeid()));
                intent.putExtra("jypId", jyp.getId());
                intent.putExtra("itemId", jyp.getJypid());
                context.startActivity(intent);
            }
        } else if (moduleNum == 6) {
            int moduleFunctionNum=searchItem.getModuleFunctionNum();
            Intent intent=null;
            if (moduleFunctionNum==0){
                B_T_ItemContent_Detail rcjc = (B_T_ItemContent_Detail) searchItem.getObject();

                intent = new Intent(context,com.ixvivel.cloudaqjc.activity.NewCheckActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("checkDate", TimeUtil.getStringDateShort());
                intent.putExtra("itemContentDetailId", rcjc.getId());
                intent.putExtra("itemContentId", rcjc.getPid());
                intent.putExtra("fbfxName", searchItem.getCatalog());
                try {
                    // The article is stored as bytes and decoded as GBK; if that charset is
                    // unavailable the extra is left out and the screen still starts.
                    String  article = new String(rcjc.getArticle(),"GBK");
                    intent.putExtra("article", article);
                    Log.i("article",article);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (moduleFunctionNum==1){
                B_T_CheckItem checkItem = (B_T_CheckItem) searchItem.getObject();
                intent = new Intent(context,AssementActivity.class);
                intent.putExtra("itemId", checkItem.getId());
                intent.putExtra("name", checkItem.getItemName());
                intent.putExtra("projectId",Constants.PROJECT_ID);
                // A fresh random id is written as a score-check record for the current project
                // before launch, so the assessment screen receives an id that already exists in
                // the user database; each tap creates a new record.
                String scoreCheckId= UUID.randomUUID().toString();
                AqjcUserDBOperation.getInstance().insertListScoreCheck(scoreCheckId, Constants.PROJECT_ID);
                intent.putExtra("scoreCheckId", scoreCheckId);
            }
            // Also covers a moduleFunctionNum other than 0 or 1, where intent is still null: the
            // failure is caught and reported with a toast instead of crashing.
            try {
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showToast(context,"新建模块请联系开发商");
            }
        } else if (moduleNum == 7) {
            // Modules 7 and 8 open the same form viewer with identical extras taken from the form
            // bean's table id and name.
            FormItemBean cItem = (FormItemBean) searchItem.getObject();
            Intent i = new Intent(context, CommonFormViewActivity.class);
            i.putExtra("intent_from", 1);
            i.putExtra("TableId", cItem.TableID);
            i.putExtra("TableName", cItem.TableName);
            context.startActivity(i);
        }else if (moduleNum == 8) {
            FormItemBean cItem = (FormItemBean) searchItem.getObject();
            Intent i = new Intent(context, CommonFormViewActivity.class);
            i.putExtra("intent_from", 1);
            i.putExtra("TableId", cItem.TableID);
            i.putExtra("TableName", cItem.TableName);
            context.startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 状态改变
     */
    protected void stateChange() {
        // With no user, the module falls back to the placeholder and the results and query text
        // are cleared, so the refresh below shows the empty state.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            //未登录状态
            mModule = new Module();
            mModule.moduleNum = -1;
            mResultList=new ArrayList<>();
            mModuleTv.setText("");
            mContentEdt.setText("");
        }
        // 刷新结果列表
        if (mResultList != null) {
            if (mResultList.size() > 0) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mTvNoData.setText("当前没有查询到数据");
                mNoDataView.setVisibility(View.VISIBLE);
            }
            if (mResultAdapter == null) {
                mResultAdapter = new SearchResultAdapter(mResultList, context, mContentEdt.getText().toString().trim());
                mResultRlv.setAdapter(mResultAdapter);
            } else {
                mResultAdapter.frushData(mResultList, mContentEdt.getText().toString().trim());
            }
        }
    }

    private void searchData() {
        // checkDb re-selects the current module, which also replaces mResultList with an empty
        // list; false means a database download was offered, and nothing is searched.
        if (checkDb(mModule)) {
            // Empties the visible list before validation, so any guard below leaves the screen
            // blank with its message.
            mResultList.clear();
            if (mResultAdapter == null) {
                mResultAdapter = new SearchResultAdapter(mResultList, context,"");
                mResultRlv.setAdapter(mResultAdapter);
            } else {
                mResultAdapter.frushData(mResultList,"");
            }
            final int moduleNum=mModule.moduleNum;
            final String content=mContentEdt.getText().toString().trim();
            // Guards run in order: login, project, module, query text; only the first failing one
            // shows its toast and no-data message.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                ToastUtil.showToast(context, "请先登录");
                mTvNoData.setText("请先登录");
                mNoDataView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                ToastUtil.showToast(context, "请先选择工程");
                mTvNoData.setText("请先选择工程");
                mNoDataView.setVisibility(View.VISIBLE);
            }else if (moduleNum == -1){
                ToastUtil.showToast(context, "请选择模块");
                mTvNoData.setText("请选择模块");
                mNoDataView.setVisibility(View.VISIBLE);
            }else if (TextUtils.isEmpty(content)){
                ToastUtil.showToast(context, "请输入要查找的内容");
                mTvNoData.setText("当前没有查询到数据");
                mNoDataView.setVisibility(View.VISIBLE);
            }else {
                // moduleNum and content were captured as finals before the task starts, so module
                // or text changes made while it runs do not affect this query.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        //隐藏键盘
                        KeyboardUtil.forceCloseKeybord(mContentEdt, context);
                        mResultList.clear();
                        showConnectionProgress();
                    }
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (moduleNum == 3){//建筑材料
                            // Each database call receives the current list and returns the list to
                            // display, which is assigned back to mResultList.
                            mResultList = com.ixvivel.mobilejzqy.db.SystemDBOperation.getInstance().getSearchMaterialStandard(mResultList,content, moduleNum);
                        }else if (moduleNum == 4){
                            mResultList=SystemDBOperation.getInstance().getSearchJyp(mResultList,content,moduleNum);
                        }else if (moduleNum == 6){//安全检查查询
                            // The project's area id decides which getInstance argument, 3 or 1,
                            // selects the searched database; the trailing 0 is passed as is.
                            String areaId= AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
                            if (TextUtils.equals("110000",areaId)){//北京
                                mResultList= AqjcSystemDBOperation.getInstance(3).getSearchaqjc(mResultList,content,moduleNum, 0);
                            }else {//其他省市
                                mResultList= AqjcSystemDBOperation.getInstance(1).getSearchaqjc(mResultList,content,moduleNum, 0);
                            }
                        }else if (moduleNum==7){
                            // Modules 7 and 8 share one query method and are told apart only by
                            // the moduleNum argument.
                            mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList,content,moduleNum);
                        }else if (moduleNum==8){
                            mResultList = GdjtFormDBOperation.getInstance().getSearch_GD_xxsy_sgjl_item(mResultList,content,moduleNum);
                        } else {
                            ToastUtil.showToast(context,"新增模块,请联系开发人员");
                            // Unknown modules end with an empty list, so onPostExecute shows the
                            // no-data message.
                            mResultList = new ArrayList<>();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        closeConnectionProgress();
                        Log.i("wtt",mResultList.toString());
                        // With results the empty view is hidden; otherwise the string resource
                        // replaces the message set earlier.
                        if (mResultList != null) {
                            if (mResultList.size() > 0) {
                                mNoDataView.setVisibility(View.GONE);
                            } else {
                                mTvNoData.setText(getResources().getString(R.string.no_data_search_item));
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            if (mResultAdapter == null) {
                                mResultAdapter = new SearchResultAdapter(mResultList, context,content);
                                mResultRlv.setAdapter(mResultAdapter);
                            } else {
                                mResultAdapter.frushData(mResultList,content);
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    private void showModulePop() {
        // Marks that the next module confirmed through checkDb should clear the query text.
        isResest=true;
        // The screen is dimmed to half alpha while the popup is open; the dismiss listener below
        // restores full alpha.
        PhoneUtil.setBackgroundAlpha(context, 0.5f);
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_pop_flow_section_listview, null);
        ListView moduleLv = (ListView) popView.findViewById(R.id.flow_section_rcv);

        ModuleAdapterListView sectionAdapter = new ModuleAdapterListView(context, mQuickSearchModuleList, mModule.moduleNum);
        moduleLv.setAdapter(sectionAdapter);
        // Popup width matches the module text view it drops from; being focusable and
        // outside-touchable with a background drawable lets a tap outside dismiss it.
        mPopupWindow = new PopupWindow(popView, mModuleTv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(mModuleTv);
        sectionAdapter.setOnModuleSelectListener(new ModuleAdapterListView.OnModuleSelectListener() {
            @Override
            public void onSelect(Module selectModule) {
                // A popup selection passes the same checks as the default module; checkDb
                // dismisses the popup only when the module's databases are present, otherwise it
                // stays open and a download is offered.
                clickPostion(selectModule);
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PhoneUtil.setBackgroundAlpha(context, 1.0f);
            }
        });
    }

    /**
     * Without a user or project only a toast is shown; a module whose activityAction is empty is
     * reported as not yet available; otherwise checkDb decides.
     */
    private void clickPostion(Module selectModule) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(context, "您还没有登录", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            Toast.makeText(context, "请先选择工程", Toast.LENGTH_SHORT).show();
        } else if (selectModule.activityAction.length()>0){
            checkDb(selectModule);
        }else {
            ToastUtil.showToast(context, "模块正在建设中，敬请期待！");
        }
    }

    /**
     * Guards both clickable views against repeated taps; tapping search clears isResest so the
     * checkDb call inside searchData does not wipe the query just typed.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            if (view.getId() == R.id.tv_select_module) {
                if (mQuickSearchModuleList != null && mQuickSearchModuleList.size() > 0) {
                    showModulePop();
                } else {
                    showShortToast("当前暂无可查询模块");
                }
            }else if (view.getId() == R.id.search_tv){
                isResest=false;
                searchData();
            }
        }
    };
    /**
     * 查询数据库 没有则提示下载数据库
     * @param selectModule 选中的模块
     */
    private boolean checkDb(Module selectModule) {
        // Returns true without doing anything when no user is logged in, leaving the login message
        // to the caller; it returns false only when the module lacks databases.
        boolean result=true;
        int modeNum=selectModule.moduleNum;
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            List<Integer> modeNums = new ArrayList<>();
            modeNums.add(modeNum);
            // Asks which databases this single module still needs under the database path; a
            // non-empty answer means the local data is incomplete.
            List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
            if (needDownLoadDb != null && needDownLoadDb.size() > 0) {//数据库不完整
                needDownLoadDb.clear();
                // startDownloadActivity works out the missing list again itself, so clearing this
                // copy first does not change the prompt.
                startDownloadActivity(selectModule);//数据库不完整时提示下载
                result=false;
            } else  {
                ///选择模块
                Constants.MODULE_TYPE=selectModule.moduleNum;
                if (mPopupWindow!=null&&mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                // The chosen module becomes the screen's current module and the result list is
                // replaced by an empty one until the next search.
                mModule = selectModule;
                mModuleTv.setText(mModule.moduleName);
                mResultList=new ArrayList<>();
                //切换模块时重置条件
                if (isResest){
                    mContentEdt.setText("");
                    stateChange();
                }

            }
        }
        return result;
    }
    /**
     * Rebuilds the missing database list and, when FileUtil.getDbNums turns it into a non-empty
     * string, offers the download with it; a logged-out user gets nothing.
     */
    private void startDownloadActivity(Module selectModule) {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            List<Integer> list = new ArrayList<>();
            list.add(selectModule.moduleNum);
            List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(list, FileUtil.getDBpath());
            if (needDownLoadDb != null && needDownLoadDb.size() > 0) {
                String dbs = FileUtil.getDbNums(needDownLoadDb);
                if (!TextUtils.isEmpty(dbs)) {
                    showDownLoadDialog(dbs);
                }
            }
        }
    }

    /**
     * 弹窗提示下载
     */
    private void showDownLoadDialog(final String dbs) {
        // Only confirming opens DownLoadDbActivity with the database string; cancelling does
        // nothing, so the prompt comes back at the next check of that module.
        SimpleDialog simpleDialog = new SimpleDialog(context, "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                Intent intent = new Intent(context, DownLoadDbActivity.class);
                intent.putExtra("needDownLoadDb", dbs);
                startActivity(intent);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }
}
