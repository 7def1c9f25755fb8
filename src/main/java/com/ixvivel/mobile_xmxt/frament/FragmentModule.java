/*
 * Shows the modules passed in the "moduleList" argument as a grid and opens the screen for a
 * tapped module. A tap is accepted only when a user id is set, a project has been chosen and the
 * module has a non-empty action; the offline databases for that module number are then checked. If
 * any are missing, their download addresses are requested from the server, and each file is
 * downloaded after a confirmation prompt and handed to DownLoadUtil.JieYa. Otherwise the module
 * screen starts, with the module number written to Constants.MODULE_TYPE and project details from
 * Constants passed as extras.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.adapter.ModuleGradeAdapterZhgd;
import com.ixvivel.mobile_xmxt.bean.DownLoadDbInfo;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentModule extends Fragment {
    private View view;
    private Context mContext;
    private MyGridView mRecyclerView;
    private ModuleGradeAdapterZhgd mRecAdapter;
    private List<Module> mModuleList;
    private DownLoadUtil mDownLoadUtil;
    /**
     * Shared by every download that downLoadZljcDb starts: a downloaded file that exists goes to
     * JieYa, and a failure shows the failure text.
     */
    private DownLoadUtil.OnDownLoadListerer mDownLoadListerer;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module, container, false);
        initView();
        return view;
    }

    private void initView() {
        mContext = getActivity();

        // The list arrives as a Serializable argument; the bundle and the list must be present,
        // because the grid and the tap handler read the list directly.
        mModuleList = (List<Module>)getArguments().getSerializable("moduleList");

        mRecyclerView = (MyGridView) view.findViewById(R.id.recyclerView);

        mRecAdapter = new ModuleGradeAdapterZhgd(mContext,mModuleList,null);

        mRecyclerView.setAdapter(mRecAdapter);

        Log.e("jd",mModuleList.toString());

        mRecAdapter.setOnMyModuleClickListener(new ModuleGradeAdapterZhgd.MyModuleClickListener() {
            @Override
            public void onModuleClick(int position) {
                clickPosition(position);
            }
        });
        // One DownLoadUtil instance serves all downloads started from this fragment.
        mDownLoadUtil = new DownLoadUtil();
        mDownLoadListerer = new DownLoadUtil.OnDownLoadListerer() {
            @Override
            public void onDownSuccess(File file) {
                if(file!=null && file.exists()){
                    DownLoadUtil.JieYa ya = new DownLoadUtil.JieYa(getActivity(),file.getPath(),true);
                    ya.execute();
                }
            }

            @Override
            public void onDownFail(String failInfo) {
                ToastUtil.showToast(mContext,failInfo.toString());
            }

            @Override
            public void onFileExis() {

            }
        };
    }

    private void clickPosition(int pos) {
        // The checks run in order (logged in, project chosen, module has an action); the first one
        // that fails shows its message and stops the tap.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            ToastUtil.showToast(mContext,"您还没有登录");
            return;
        }
        // While Constants.HOME_TITLE still holds the placeholder prompt text, no project has been
        // selected.
        if(Constants.HOME_TITLE.equals("点击选择工程")){
            ToastUtil.showToast(mContext,"请先选择工程");
            return;
        }
        if (mModuleList.get(pos).activityAction.length()>0){
            checkDb(pos);
        }else{
            ToastUtil.showToast(mContext,"模块正在建设中，敬请期待！");
        }

    }
    /**
     * 检测离线数据库是否存在
     */
    private void checkDb(int pos) {
        // Only the tapped module is checked, wrapped in a one-item list for FileUtil.
        int modeNum = mModuleList.get(pos).moduleNum;
        if (TextUtils.isEmpty(Constants.USER_ID)) return;
        List<Integer> modeNums = new ArrayList<>();
        modeNums.add(modeNum);
        List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
        if (needDownLoadDb != null && needDownLoadDb.size() > 0) {
            // startDownloadActivity works out the missing databases again itself, so clearing this
            // list does not change what is fetched.
            needDownLoadDb.clear();
            startDownloadActivity(modeNums);
        } else {
            // 检测更新完毕后再启动界面
            startNewActivity(mModuleList.get(pos).activityAction, modeNum,mModuleList.get(pos).moduleName);
        }
    }
    /**
     * 下载离线数据包
     */
    private void startDownloadActivity(List<Integer> modeNums) {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            // The missing databases are joined into one string by FileUtil.getDbNums, and nothing
            // is requested if that string is empty.
            List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
            if (needDownLoadDb != null && needDownLoadDb.size() > 0) {
                //请求服务下载离线包
                String dbs = FileUtil.getDbNums(needDownLoadDb);
                if(!TextUtils.isEmpty(dbs)){
                    downLoadZljcDb(dbs);
                }

            }
        }
    }
    /**
     * 下载质量检查模块离线数据库
     */
    private void downLoadZljcDb(String idNums) {
        // The literal "2" and the id string are sent as given, and the reply is tagged
        // "getDownLoadDbInfo".
        MobileEduService.getInstance(mContext).getDownLoadDbInfo("2", idNums, new RequestCallBackBase<GsonObjModel<DownLoadDbInfo>>() {
            @Override
            public void onSuccess(String result, String tag) {
                super.onSuccess(result, tag);
                if(code==0){
                    // The reply's data is a bare array, so it is wrapped as {"infoList": ...} to
                    // let Gson fill DownLoadDbInfo.infoList.
                    String head = "{\"infoList\": ";
                    String end = "}";
                    DownLoadDbInfo dbInfo = new Gson().fromJson(head+data+end,DownLoadDbInfo.class);
                    List<UpdataInfo> listInfos = dbInfo.infoList;
                    Log.i("jdoe","网络获取数据库下载地址："+listInfos);
                    if(listInfos!=null&&listInfos.size()>0){
                        for (UpdataInfo updataInfo:listInfos) {
                            String url = updataInfo.getPath();
                            if(!TextUtils.isEmpty(url)){
                                // The file name is the text after the last slash; for an address
                                // ending in "/db/x.zip" it is "x.zip", appended directly to
                                // FileUtil.getDBpath().
                                String fileName = url.substring(url.lastIndexOf("/")+1);
                                String zipDbpath = FileUtil.getDBpath()+fileName;
                                //下载离线包
                                mDownLoadUtil.setOnDownLoadListerer(mDownLoadListerer);
                                mDownLoadUtil.downLoadFile(getActivity(),"是否下载离线数据？",url,zipDbpath);
                            }

                        }
                    }

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
            }
        }, "getDownLoadDbInfo");
    }

    /**
     * 启动新界面
     */
    private void startNewActivity(String action, int modeNum, String modeName) {
        // Stored in Constants before launch, so the started screen can read the module number.
        Constants.MODULE_TYPE = modeNum;
        Intent intent = new Intent();
        // Most modules open through an implicit action; modules 7 and 8 replace this intent with
        // an explicit one for CheckFormRecordList, and Constants.isGd picks which RULEID it
        // carries.
        intent.setAction(action);
        if (modeNum == 8) {
            if (Constants.isGd) {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
            } else {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");
            }
        } else if (modeNum == 7) {
            if (Constants.isGd){
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
            }else{
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");
            }
        }
        // These extras are added to whichever intent was chosen above.
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", modeNum);
        intent.putExtra("modeName", modeName);
        startActivity(intent);
    }
    /**
     * 提示下载离线数据库
     */
    private void showDownLoadDialog(final String dbs) {
        // Confirming opens DownLoadDbActivity with the database string, and choosing later does
        // nothing.
        new SimpleDialog(getActivity(), "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        // 跳往下载离线包界面
                        Intent intent = new Intent(mContext, DownLoadDbActivity.class);
                        intent.putExtra("needDownLoadDb", dbs);
                        startActivity(intent);
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }
}
