/*
 * Shows the personal tab: the user's name, with department and unit when logged in, and rows for
 * login, password change, logout, update check and about. hasLogin(true) fills the profile fields
 * from Constants. hasLogin(false) hides them, resets the login fields in Constants and in the
 * sp_Mobile_XMXT preferences, then notifies observers 25 and LOGOUT. Observer 33 refreshes the
 * logged-in view and 49 opens phone binding; these listeners are registered in onCreateView and
 * initView and removed in onDestroy. Every click goes through the fragment's single onClick, which
 * picks the action by view id.
 */
package com.ixvivel.mobilewzys.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.mobilewzys.WZYSApplication;

/**
 * 我的碎片
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RelativeLayout mRelativeAboutUs;
    private RelativeLayout mRelativelEditPwd;
    private RelativeLayout mRelativeLogout;
    private RelativeLayout mRelativeUpdate;
    private ImageView mImgHead;
    private String url;
    private int state=1;
    private TextView tv_logout;
    private TextView tv_name;

    private TextView tv_user_duty;//部门
    private LinearLayout ll_user_duty;//部门容器

    private TextView tv_user_unit;//单位名称
    private LinearLayout ll_user_unit;//单位名称容器

    private TextView tv_position;//岗位
    /**
     * Kept so onDestroy can unregister the same instances. mLoginListener and mLoginStateListener
     * both listen on 33, and both call hasLogin(true).
     */
    private ObserverListener mLoginListener, mLoginStateListener, mBindPhoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view= inflater.inflate(R.layout.fragment_personal, container,false);
        initView();
        AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                hasLogin(true);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this fragment's listeners: AqjcApplication and other screens listen under 33 and 49 too.
        AppObserverUtils.unRegisterObserver(33, mLoginListener);
        AppObserverUtils.unRegisterObserver(33, mLoginStateListener);
        AppObserverUtils.unRegisterObserver(49, mBindPhoneListener);
    }

    /**
     * Needs view to be inflated first. It makes this fragment the click listener for the avatar
     * and the four rows, then brings the labels in line with the login state.
     */
    public void initView(){
        ll_user_duty = (LinearLayout) view.findViewById(R.id.ll_user_duty);
        ll_user_unit = (LinearLayout) view.findViewById(R.id.ll_user_unit);
        mImgHead= (ImageView)view.findViewById(R.id.img_head);
        mRelativelEditPwd= (RelativeLayout)view.findViewById(R.id.rl_edit_pw);
        mRelativeLogout= (RelativeLayout)view.findViewById(R.id.rl_logout);
        mRelativeUpdate= (RelativeLayout)view.findViewById(R.id.rl_update);
        mRelativeAboutUs= (RelativeLayout)view.findViewById(R.id.rl_about_us);
        tv_logout = (TextView)view.findViewById(R.id.tv_logout);
        tv_name = (TextView)view.findViewById(R.id.tv_name);
        tv_user_unit = (TextView)view.findViewById(R.id.tv_user_unit);//单位
        tv_user_duty = (TextView)view.findViewById(R.id.tv_user_duty);
        tv_position = (TextView)view.findViewById(R.id.tv_position);//岗位
        mImgHead.setOnClickListener(this);
        mRelativelEditPwd.setOnClickListener(this);
        mRelativeLogout.setOnClickListener(this);
        mRelativeUpdate.setOnClickListener(this);
        mRelativeAboutUs.setOnClickListener(this);
        // Building the view while logged out calls hasLogin(false). That also clears the stored
        // login preferences and sends notifications 25 and LOGOUT.
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            hasLogin(true);
        } else {
            hasLogin(false);
        }
        //登录成功后更改登录状态
        AppObserverUtils.registerObserver(33, mLoginStateListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                hasLogin(true);
            }
        });
        // Notification 49 only opens the phone-binding screen; startActivity needs the fragment
        // attached when it arrives.
        AppObserverUtils.registerObserver(49, mBindPhoneListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * For true it only reads Constants and writes nothing, and department and unit show only for
     * non-personal users. For false it also performs the local logout.
     */
    private void hasLogin(boolean hasLogin){
        if(hasLogin) {
            if (Constants.IS_PERSONAL) {
                ll_user_duty.setVisibility(View.GONE);
                ll_user_unit.setVisibility(View.GONE);
            } else {
                ll_user_duty.setVisibility(View.VISIBLE);
                tv_user_duty.setText(Constants.USER_DUTY);
                ll_user_unit.setVisibility(View.VISIBLE);
                tv_user_unit.setText(Constants.USER_NUIT);
            }
            // The name is appended to the resource label, so an empty USER_NAME shows the label
            // alone.
            tv_name.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            tv_logout.setText(getResources().getString(R.string.exit_login));
        }else{
            ll_user_duty.setVisibility(View.GONE);
            ll_user_unit.setVisibility(View.GONE);
            tv_name.setText(getResources().getString(R.string.no_login));
            tv_logout.setText(getResources().getString(R.string.login));
            // The globals are reset to the logged-out defaults (personal, type 1, no project or
            // monomer) before the observers are notified, so listeners see the cleared values.
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY="";
            Constants.USER_NUIT="";

            // Repeats the reset in the preferences, committing each key as its own synchronous
            // write. The per-user project key that HomePageFragment.setMainProject reads is left
            // as it is; after logout that method reads default_user instead.
            SharedPreferences sp=getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id","").commit();
            sp.edit().putString("project_id","").commit();
            sp.edit().putString("monmer_id","").commit();
            sp.edit().putBoolean("u_isperson",true) .commit();
            sp.edit().putString("user_duty","").commit();
            sp.edit().putString("user_unit","").commit();
            sp.edit().putInt("u_type",1).commit();
            AppObserverUtils.notifyDataChange(25, null, null);
            // LOGOUT makes HomePageFragment reload its stored project and title through
            // setMainProject.
            AppObserverUtils.notifyDataChange(WZYSApplication.LOGOUT, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar opens login even when a user is already logged in.
        if(v.getId()==R.id.img_head){
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }else if(v.getId()==R.id.rl_edit_pw){//编辑密码
            if(TextUtils.isEmpty(Constants.USER_ID)){
                Toast.makeText(getActivity(),"您还没有登录，请先登录！",Toast.LENGTH_LONG).show();
                Intent intent =new Intent(getActivity(),LoginActivity.class);
                getActivity().startActivity(intent);
            }else{
                // The account name for the password screen comes from PreferenceUtil's
                // sp_user_account entry, not from Constants.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        }else if(v.getId()==R.id.rl_logout){//退出登录
            // The same row logs in when logged out and asks to confirm logout otherwise; hasLogin
            // switches tv_logout's text to match.
            if(TextUtils.isEmpty(Constants.USER_ID)){
                Intent intent =new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }else {
                logOut();
            }

        }

        // These are separate ifs, not else-ifs, but each checks a different id, so at most one
        // branch runs per click.
        if(v.getId()==R.id.rl_about_us){

            Intent intent=new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        }
        if(v.getId()==R.id.rl_update){
            String url = ServerConst.getNewFullURL("/api/SYS/Update");
            // Starts a new update-check thread on every tap.
            new Thread(new CheckAppUpdate(getActivity(),url,"40",true,1)).start();
        }

    }

    /**退出登录*/
    private void logOut() {
        // Only the sure callback logs out; cancel does nothing.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        hasLogin(false);
                    }
                    @Override
                    public void onMyCancle() {

                    }
                });
    }
}
