/*
 * Builds the user-profile screen. It shows either the logged-in name, plus duty and unit for
 * non-personal accounts, or a not-logged-in state, and routes taps to login, password change,
 * logout, about and the update check. Login state is read from the static fields in Constants,
 * where a non-empty USER_ID means logged in. hasLogin(true) only updates the views, while
 * hasLogin(false) also wipes those fields and the stored values in the "sp_Mobile_XMXT"
 * preferences, then sends event 25. Event 33 switches the screen to the logged-in state, and event
 * 49 opens BindingPhoneActivity.
 */
package com.ixvivel.mobilejlpz.fragment;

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
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

public class PersonalFragment extends Fragment implements View.OnClickListener{


    private View view;
    private ImageView mImgHead;
    private RelativeLayout mRelativelEditPwd;
    private RelativeLayout mRelativeLogout;
    private RelativeLayout mRelativeUpdate;
    private RelativeLayout mRelativeAboutUs;
    private TextView tv_logout,tv_name;
    private TextView tv_user_unit;
    private TextView tv_user_duty;
    private LinearLayout ll_user_duty;
    private LinearLayout ll_user_unit;
    private String url;

    private int statusFlag = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        initView();
        //登录成功的广播
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                // hasLogin(true) reads the name, duty and unit from Constants, so those fields
                // must be filled before event 33 is sent.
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
    }

    public void initView() {
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        mRelativelEditPwd = (RelativeLayout) view.findViewById(R.id.rl_edit_pw);
        mRelativeLogout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        mRelativeUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mRelativeAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_user_unit = (TextView) view.findViewById(R.id.tv_user_unit);
        tv_user_duty = (TextView) view.findViewById(R.id.tv_user_duty);
        ll_user_duty = (LinearLayout) view.findViewById(R.id.ll_user_duty);
        ll_user_unit = (LinearLayout) view.findViewById(R.id.ll_user_unit);
        mImgHead.setOnClickListener(this);
        mRelativelEditPwd.setOnClickListener(this);
        mRelativeLogout.setOnClickListener(this);
        mRelativeUpdate.setOnClickListener(this);
        mRelativeAboutUs.setOnClickListener(this);
        // The starting state comes from USER_ID alone. In the logged-out branch hasLogin(false)
        // also clears the cached user data and sends event 25 each time the view is built.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(true);
        } else {
            hasLogin(false);
        }
        //登录成功的广播
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                hasLogin(true);
            }
        });
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * true shows the logged-in labels and hides the duty and unit rows for personal accounts;
     * false resets the screen to the guest state and clears all stored user data.
     */
    private void hasLogin(boolean tag) {
        if (tag) {
            if (Constants.IS_PERSONAL){
                ll_user_duty.setVisibility(View.GONE);
                ll_user_unit.setVisibility(View.GONE);
            }else{
                ll_user_duty.setVisibility(View.VISIBLE);
                tv_user_duty.setText(Constants.USER_DUTY);
                ll_user_unit.setVisibility(View.VISIBLE);
                tv_user_unit.setText(Constants.USER_NUIT);
            }
            tv_name.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            // The same row is labelled exit or login depending on state, matching onClick, which
            // decides between logout and login by USER_ID.
            tv_logout.setText(getResources().getString(R.string.exit_login));
        } else {
            ll_user_duty.setVisibility(View.GONE);
            ll_user_unit.setVisibility(View.GONE);
            tv_name.setText(getResources().getString(R.string.no_login));
            tv_logout.setText(getResources().getString(R.string.login));
            //退出登录，清空用户缓存数据
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";
            // The cleared values are mirrored into preferences; each put uses its own editor and
            // commit writes it synchronously.
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty", "").commit();
            sp.edit().putString("user_unit", "").commit();
            // Event 25 is sent only after both the static fields and the preferences are cleared,
            // so its listeners see the logged-out state.
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the head image opens login whether or not the user is already logged in.
        if (v.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            // Changing the password requires login; otherwise a long toast asks the user to log in
            // first and the login screen opens.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // The account name passed to EditPwActivity comes from the "sp_user_account"
                // preference, not from Constants.
                startActivity(new Intent(getActivity(), EditPwActivity.class)
                        .putExtra("userName", PreferenceUtil.getString("sp_user_account","")));
            }
        } else if (v.getId() == R.id.rl_logout) {
            // When logged out this row opens login; when logged in it asks for confirmation before
            // logging out.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                logOut();
            }
        }

        // These checks sit outside the else-if chain, but each compares against a different view
        // id, so only one branch matches a given tap.
        if (v.getId() == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);

        }

        if (v.getId() == R.id.rl_update) {
            // The update endpoint URL is built from the server base, and CheckAppUpdate runs on a
            // newly started thread rather than the UI thread.
            url = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), url, "33",true,1)).start();
        }

    }

    /**
     * Only the confirm button logs out through hasLogin(false); cancel leaves every field and
     * preference unchanged.
     */
    private void logOut() {
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
