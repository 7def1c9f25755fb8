/*
 * Shows a grid of sub-modules selected by the homeModuleNum extra (101, 102, 104 or 105), with
 * numbers taken from mModuleNumberArray, and launches the tapped module's screen. For 101 and 102,
 * FileUtil is first asked whether the module needs databases downloaded, and a download dialog is
 * offered instead of launching. For 104 and 105 the module launches directly. Launching stores the
 * module number in Constants.MODULE_TYPE and passes project, monomer and module extras. The
 * numbers are read from two local databases when the activity is created and again on every
 * onResume, then pushed into the adapter.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.mobile_xmxt.adapter.ModuleGradeAdapter;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.bean.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量，安全，节能，特种机械管理
 * 
 *
 */
public class QualitySafetyEnergySaveMagActivity extends BaseActivity{
	
	private List<Module> mModuleList;
	private ModuleGradeAdapter mModuleAdapter;
	
	private int mHomeModuleNum = 0;
	private MyGridView mModuleGv;
	
	/**
	 * Twelve slots are handed to the adapter along with the module list. Only indices 2 and 3 are
	 * written in this class; the rest stay 0.
	 */
	private int[] mModuleNumberArray = new int[12];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_safety_energysave_mag);
		
		initView();
	}


	private void initView() {
		
		setTitle(getIntent().getStringExtra("homeModuleName"));
		mModuleGv = (MyGridView) this.findViewById(R.id.mgv_module);
		
		// The extra defaults to 0 when it is absent.
		mHomeModuleNum = getIntent().getIntExtra("homeModuleNum", 0);
		
		setClassImg(R.drawable.search_img);
		if(mHomeModuleNum == 101)
		{
			mModuleList = Module.initQualityModules();
		} else if(mHomeModuleNum == 102){
			mModuleList = Module.initSafetyModules();
			mModuleGv.setNumColumns(2);
		} else if(mHomeModuleNum == 104){
			// For 104 and 105 the classify icon, set to the search image above, is hidden; 101 and
			// 102 keep it, and the grid uses two columns for every value except 101.
			mIvClassify.setVisibility(View.GONE);
			mModuleList = Module.initEnergySaveModules();
			mModuleGv.setNumColumns(2);
		} else if(mHomeModuleNum == 105){
			mIvClassify.setVisibility(View.GONE);
			mModuleList = Module.initSpecialMachinery();
			mModuleGv.setNumColumns(2);
		}
		// Counts are filled in before the adapter is built, so the first render already has them.
		getMessageNum();
		mModuleAdapter = new ModuleGradeAdapter(context, mModuleList, mModuleNumberArray);
		mModuleGv.setAdapter(mModuleAdapter);
		mModuleAdapter.setOnMyModuleClickListener(new ModuleGradeAdapter.MyModuleClickListener() {
			
			@Override
			public void onModuleClick(int position) {
				if(mHomeModuleNum == 101)
				{
					clickPostion(position);
				} else if(mHomeModuleNum == 102){
					clickPostion(position);
				} else if(mHomeModuleNum == 104){
					clickPostionEnergySave(position);
				} else if(mHomeModuleNum == 105){
					clickPostionEnergySave(position);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getMessageNum();
		// onResume also runs right after onCreate, so counts are read twice on first show and
		// refreshed on every return to this screen.
		mModuleAdapter.frushData(mModuleList, mModuleNumberArray);
	}
	
	private void clickPostion(int pos)
	{
		// A module with an empty activityAction gets a toast instead of a launch.
		if(mModuleList.get(pos).activityAction.length()>0)
		{
			checkDb(pos);
		}else{
			showShortToast("模块正在建设中，敬请期待！");
		}
	}
	
	private void clickPostionEnergySave(int pos)
	{
		if(mModuleList.get(pos).activityAction.length()>0)
		{
				startNewActivity(mModuleList.get(pos).activityAction,mModuleList.get(pos).moduleNum,mModuleList.get(pos).moduleName);
		}else{
			showShortToast("模块正在建设中，敬请期待！");
		}
	}
	
	private void checkDb(final int pos)
	{
		//查看需要下载数据库
		int modeNum = mModuleList.get(pos).moduleNum;
		// Nothing happens when USER_ID is empty.
		if(!TextUtils.isEmpty(Constants.USER_ID))
		{
			List<Integer> modeNums = new ArrayList<Integer>();
			modeNums.add(modeNum);
			
			//查看需要下载数据库
			List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
			// If the tapped module needs downloads, the module is not opened.
			// startDownloadActivity then re-checks every number in Constants.ALL_MODULE_NUMS so
			// that one dialog can offer all missing databases.
			if(needDownLoadDb!=null&&needDownLoadDb.size()>0)
			{
				needDownLoadDb.clear();
				startDownloadActivity();
			}else {
				startNewActivity(mModuleList.get(pos).activityAction,modeNum,mModuleList.get(pos).moduleName);
			}
		}
	}
	
	private void startDownloadActivity()
	{
		if(!TextUtils.isEmpty(Constants.USER_ID))
		{
			//查看需要下载数据库
			List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(Constants.ALL_MODULE_NUMS, FileUtil.getDBpath());
			if(needDownLoadDb!=null&&needDownLoadDb.size()>0)
			{
				// The missing names are joined by FileUtil.getDbNums and handed to
				// DownLoadDbActivity as the needDownLoadDb extra. An empty result shows no dialog.
				String dbs = FileUtil.getDbNums(needDownLoadDb);
				if(!TextUtils.isEmpty(dbs))
				{
					showDownLoadDialog(dbs);
				}	
			}
		}
	}
	
	private void showDownLoadDialog(final String dbs)
	{
		// Only the confirm button launches the download screen; cancel does nothing further.
		new SimpleDialog(context, "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
			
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
	
	private void startNewActivity(String action,int modeNum,String modeName)
	{
		// MODULE_TYPE is set globally before launching, so screens started afterwards can read the
		// current module from Constants.
		Constants.MODULE_TYPE = modeNum;
		Intent intent = new Intent();
		// The default is an implicit intent matched by action. For module numbers 7 and 8 it is
		// replaced by an explicit CheckFormRecordList intent whose RULEID depends on
		// Constants.isGd, and the action set here is not carried over.
		intent.setAction(action);
		
		if(modeNum == 8)
		{
			if(Constants.isGd)
			{
				intent =new Intent(context, CheckFormRecordList.class);
				intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
			}else{
				intent =new Intent(context, CheckFormRecordList.class);
				intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");
			}
		}else if(modeNum == 7)
		{
			if(Constants.isGd)
			{
				intent =new Intent(context, CheckFormRecordList.class);
				intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
			}else{
				intent =new Intent(context, CheckFormRecordList.class);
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
	
	private void getMessageNum()
	{
		// Both counts are read only when the user and project ids are non-empty; otherwise the
		// array keeps its previous values.
		if(!TextUtils.isEmpty(Constants.USER_ID)&&!TextUtils.isEmpty(Constants.PROJECT_ID))
		{
			// Slot 2 gets a count from UserDBOperation for the user and today's date string. Slot
			// 3 gets a count from UserDBOperation_JZQY for the project.
			int wzNumber = UserDBOperation.getInstance().getMessageNum(Constants.USER_ID, TimeUtil.getStringDateShort());
			mModuleNumberArray[2] = wzNumber;
			
			int jzNumber = UserDBOperation_JZQY.getInstance().getJzqyDJZNum(Constants.PROJECT_ID);
			mModuleNumberArray[3] = jzNumber;
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first. The classify icon then opens SearchActivity
		// with the same homeModuleNum.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_common_classify:{
	    	Intent intent = new  Intent(context,SearchActivity.class);
	    	intent.putExtra("homeModuleNum", mHomeModuleNum);
	    	startActivity(intent);
	    	break;}

		default:
			break;
		}
	}
}
