/*
 * Shows the personal center screen: the signed-in user's name and, for non-personal accounts,
 * their duty and unit, all read from static fields in Constants, plus rows for changing the
 * password, logging in or out, the about page and an update check. hasLogin is the single switch
 * between states. Passing true fills the labels. Passing false blanks them, resets the Constants
 * login fields and the stored preferences, and broadcasts CHANGE_PROJECT. Whether a user is logged
 * in is judged by whether Constants.USER_ID is empty, checked when the view is built and on each
 * relevant click. While the view exists, an observer under id 33 re-runs hasLogin(true) when
 * notified.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * Function：个人中心
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ImageView mImgHead;
    private TextView tv_name, tv_user_unit, tv_user_duty;
    private RelativeLayout rl_edit_pw, rl_logout;
    private LinearLayout ll_user_duty, ll_user_unit;
    private TextView tv_logout,tv_version_name;
    private RelativeLayout mRelativeAboutUs,mRelativeUpdate;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view field must be set before initView, which finds every child through it.
        view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        initView();

        // Registered each time the view is created and removed in onDestroyView, so it lives as
        // long as the view; the callback only redraws the logged-in labels and does not check
        // USER_ID itself.
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                hasLogin(true);
            }
        });
        return view;
    }

    private void initView() {
        ll_user_duty = (LinearLayout) view.findViewById(R.id.ll_user_duty);
        ll_user_unit = (LinearLayout) view.findViewById(R.id.ll_user_unit);
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        rl_edit_pw = (RelativeLayout) view.findViewById(R.id.rl_edit_pw);
        rl_logout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        mRelativeAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        mRelativeUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_user_unit = (TextView) view.findViewById(R.id.tv_user_unit);
        tv_user_duty = (TextView) view.findViewById(R.id.tv_user_duty);
        tv_version_name = (TextView) view.findViewById(R.id.tv_version_name);
        // When USER_ID is null or empty, hasLogin(false) runs, which also clears stored login data
        // and broadcasts CHANGE_PROJECT every time the view is built while logged out.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(true);
        } else {
            hasLogin(false);
        }

        rl_edit_pw.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        mImgHead.setOnClickListener(this);
        mRelativeAboutUs.setOnClickListener(this);
        mRelativeUpdate.setOnClickListener(this);
    }

    /**
     * 是否登录
     *
     * @param tag
     */
    private void hasLogin(boolean tag) {
        // Logged-in path: personal accounts hide the duty and unit rows, others show them filled
        // from Constants; the name gets the user_name string as a prefix and the logout row reads
        // as exit login.
        if (tag) {
            if (Constants.IS_PERSONAL) {
                ll_user_duty.setVisibility(View.GONE);
                ll_user_unit.setVisibility(View.GONE);
            } else {
                ll_user_duty.setVisibility(View.VISIBLE);
                tv_user_duty.setText(Constants.USER_DUTY);
                ll_user_unit.setVisibility(View.VISIBLE);
                tv_user_unit.setText(Constants.USER_NUIT);
            }
            tv_name.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);

            tv_logout.setText(getResources().getString(R.string.exit_login));
        } else {
            // Logged-out path: first the labels, then the in-memory Constants, then the
            // "sp_Mobile_XMXT" preferences, so nothing of the previous user remains in either
            // place.
            ll_user_duty.setVisibility(View.GONE);
            ll_user_unit.setVisibility(View.GONE);
            tv_name.setText(getResources().getString(R.string.no_login));
            tv_logout.setText(getResources().getString(R.string.login));

            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            // Reset to true, matching the u_isperson default written to preferences below.
            Constants.IS_PERSONAL = true;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";

            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            // Each commit is a separate synchronous write; the keys must match how the login data
            // was stored, including "monmer_id" as spelled.
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty", "").commit();
            sp.edit().putString("user_unit", "").commit();

            // Sent with no bundle or object, so listeners learn only that the project selection
            // changed.
            AppObserverUtils.notifyDataChange(JzqyApplication.CHANGE_PROJECT, null, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the id 33 registration in onCreateView.
        AppObserverUtils.unRegisterObserver(33);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(JzqyApplication.CHANGE_PROJECT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_edit_pw) {
            // Not logged in: shows a toast and opens LoginActivity directly, without the userName
            // extra that startNewActivity adds.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                startNewActivity(EditPwActivity.class);
            }
        } else if (id == R.id.rl_logout) {
            logOut();
        } else if (id == R.id.img_head) {
            // The head image does something only when logged out; when logged in a tap is ignored.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                startNewActivity(LoginActivity.class);
            }
        } else if (id == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_update) {
            // The update check runs on a new background thread so the click handler returns at
            // once.
            url = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), url, "31", true, 1)).start();
        }
    }

    /**
     * Every activity started here receives "userName" from PreferenceUtil key sp_user_account, or
     * "" if none is saved.
     */
    private void startNewActivity(Class cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("userName", PreferenceUtil.getString("sp_user_account", ""));
        startActivity(intent);
    }

    private void logOut() {
        // Logged out: the row acts as a login button and opens LoginActivity; logged in: it asks
        // for confirmation first.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            startNewActivity(LoginActivity.class);
        } else {
            SimpleDialog dialog = new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMySure() {
                    // Only the confirm button logs out, via hasLogin(false); cancel leaves
                    // everything as it is.
                    hasLogin(false);
                }

                @Override
                public void onMyCancle() {

                }
            });
        }

    }
}
