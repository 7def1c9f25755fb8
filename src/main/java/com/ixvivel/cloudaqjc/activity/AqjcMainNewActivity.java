/*
 * Opens the newer safety-check screen. It stores the incoming project id in the shared Constants,
 * places XmxtMyProjectFragment in fl_main, and then starts a project sync and a push-contact
 * lookup. The sync reports its progress to observers on AqjcApplication.SYNC_PROJCET through
 * bundle codes. The push-contact reply is copied into static Constants fields, where other screens
 * can read it.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.XmxtMyProjectFragment;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

/**
 * 安全检查新的主界面
 */
public class AqjcMainNewActivity extends BaseFragmentActivity{
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqjc_main_new_xmxt);
		fragmentManager=getSupportFragmentManager();
		initView();
	}
	
	private void initView() {
		setTitle("安全检查");
		//传递项目id
		Constants.PROJECT_ID = getIntent().getStringExtra("project_id");
		XmxtMyProjectFragment xmxtMyProjectFragment = new XmxtMyProjectFragment();
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fl_main, xmxtMyProjectFragment);
		// commit is asynchronous, so the fragment is attached after onCreate returns, not at this
		// line.
		fragmentTransaction.commit();
		
		//刷新记录（更新信息）
		freshRecord();
		getPushMan();
	}
	private RequestCallBackBase<GsonObjModel<PushMan>> getPushListener = new RequestCallBackBase<GsonObjModel<PushMan>>(){
		@Override
		public void onSuccess(GsonObjModel<PushMan> t, String tag) {
			super.onSuccess(t, tag);
			// Only a non-null reply with code 0 updates the static push-contact fields; on any
			// other code the server message is shown if it is not empty, and a null reply is
			// ignored.
			if(t!=null&&t.getCode()==0){
				PushMan pushMan=t.getData();
				Constants.PUSHMAN=pushMan.getEffective_id();
				Constants.PUSHMAN_NAME=pushMan.getEffective_name();
				Constants.PUSHMAN_PHONE=pushMan.getEffective_phone();
				Constants.PUSHMAN_AVATAR=pushMan.getEffective_avatar();
				Constants.COMPANY_INFO=t.getCompany_info();
			}else if(t!=null&&!TextUtils.isEmpty(t.getMsg())){
				showShortToast(t.getMsg());
			}
		}
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
		}
	};
	private void getPushMan() {
		// The project ids are joined with commas: ids a, b and c give "a,b,c". With no projects
		// the method returns and sends no request.
		List<Project> projectlist =  UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
		String projectIds="";
		if(projectlist!=null&&projectlist.size()>0){
			for (int i = 0; i < projectlist.size(); i++) {
				if(i==0){
					projectIds=projectlist.get(i).getId();
				}else{
					projectIds=projectIds+","+projectlist.get(i).getId();
				}
			}
		}else{
			return;
		}
		MobileEduServiceCommon.getInstance(context).getPushMan(projectIds,getPushListener,"getPushMan");
    }
	
	//刷新记录
	private void freshRecord() {
		// Without a user id no sync starts. Otherwise observers get code 1100 before the request,
		// then code 111 with "刷新成功！" on success or code 112 with "刷新失败！" on failure.
		if(!TextUtils.isEmpty(Constants.USER_ID)){
			Bundle bundle = new Bundle();
			bundle.putInt("code", 1100);
			AppObserverUtils.notifyDataChange(AqjcApplication.SYNC_PROJCET, bundle, null);
			GetProjectUtilAQJC synPro=new GetProjectUtilAQJC(Constants.USER_ID, AqjcMainNewActivity.this);
			synPro.synProjects(new RequestListener() {
				@Override
				public void onSuccess(String str, String tag) {
					closeConnectionProgress();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "刷新成功！");
					bundle.putInt("code", 111);
					AppObserverUtils.notifyDataChange(AqjcApplication.SYNC_PROJCET, bundle, null);
				}
				
				@Override
				public void onFailed(VolleyError error) {
					closeConnectionProgress();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "刷新失败！");
					bundle.putInt("code", 112);
					AppObserverUtils.notifyDataChange(AqjcApplication.SYNC_PROJCET, bundle, null);
				}
			});
		}else{
			showShortToast("您还未登录");
		}
	}

}
