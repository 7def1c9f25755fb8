/*
 * Shows the user's profile screen and sends each row tap to login, password change, phone change,
 * update check or about pages. initView finds the views, wires the clicks, calls hasLogin with
 * whether Constants.USER_ID is empty, and registers two observers: event 33 re-runs hasLogin(true)
 * and event 49 opens BindingPhoneActivity. hasLogin switches the layout between signed-in and
 * signed-out; its signed-out branch also resets the login fields in Constants and in the
 * sp_Mobile_XMXT preferences, then posts event 25. onDestroy unregisters the same listener objects
 * that initView stored in the fields.
 */
package com.ixvivel.mobilefhys.fragment;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

public class PersonalFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private TextView mLogutTv;
    private TextView mNameTv, mUserUnitTv, mUserDutyTv;
    private View mUserDutyView, mUserUnitView, mEditPsdView, mRelatePhoneView, mLogoutRl;
    private View mImageHeadView;
    /**
     * Set only when the update row is tapped, to the full update-check address passed to
     * CheckAppUpdate.
     */
    private String mUrl;
    /**
     * Stored so that onDestroy passes to unRegisterObserver the very objects that initView
     * registered.
     */
    private ObserverListener mLoginListener, mBindPhoneListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated without attaching it to container, since the fragment adds the
        // returned view itself; initView reads every child through mView, so mView must be set
        // before initView runs.
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 强制输入法打开
     *
     * @param context
     */
    public void forceOpenSoftKeyboard(Context context) {
        // toggleSoftInput switches the keyboard's state rather than forcing it open, so a keyboard
        // that is already shown implicitly is hidden by this call; context must be non-null.
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this fragment's listeners: AqjcApplication listens app-wide under 33 and 49 too.
        AppObserverUtils.unRegisterObserver(33, mLoginListener);
        AppObserverUtils.unRegisterObserver(49, mBindPhoneListener);
    }

    /**
     * 初始化View
     */
    public void initView() {
        mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);
        mEditPsdView = mView.findViewById(R.id.rl_edit_pw);
        mRelatePhoneView = mView.findViewById(R.id.rl_related_phone);
        mLogoutRl = mView.findViewById(R.id.rl_logout);

        mImageHeadView = mView.findViewById(R.id.img_head);

        mRelatePhoneView.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);

        mView.findViewById(R.id.rl_edit_pw).setOnClickListener(this);
        mView.findViewById(R.id.rl_logout).setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);

        // TextUtils.isEmpty treats both null and "" as signed out. Because the signed-out branch
        // resets Constants and writes preferences, opening this screen while signed out clears
        // that stored data again, not only an explicit logout.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }

        // 登录成功
        AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle extra, Object data) {
                // The event's extra and data are ignored; the screen is rebuilt from whatever
                // Constants holds when the login event arrives.
                hasLogin(true);
            }
        });
        // 绑定手机
        AppObserverUtils.registerObserver(49, mBindPhoneListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle extra, Object data) {
                // The payload is ignored; every event 49 opens the phone-binding screen.
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * With true, personal accounts hide the duty and unit rows, unit accounts fill them from
     * Constants, and the avatar stops reacting to taps. With false, the account rows are hidden,
     * the avatar becomes the login entry, and the stored session is reset.
     */
    private void hasLogin(boolean isLogin) {
        if (isLogin) {
            // For example, IS_PERSONAL false with USER_DUTY "Engineer" shows the duty row reading
            // "Engineer" and the unit row showing USER_NUIT.
            if (Constants.IS_PERSONAL) {//个人
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);
            } else {//单位
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.VISIBLE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            // The name line is the user_name string followed directly by USER_NAME; no separator
            // is added here.
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mEditPsdView.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);
            mLogoutRl.setVisibility(View.VISIBLE);
            // Removing the avatar listener keeps a signed-in user from reaching LoginActivity
            // through the header.
            mImageHeadView.setOnClickListener(null);
        } else {
            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            // onClick sends img_head taps to LoginActivity, so the avatar only works as a login
            // button while signed out.
            mImageHeadView.setOnClickListener(this);
            mNameTv.setText(getResources().getString(R.string.no_login));
            //清空登录数据
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";
            Constants.USER_ZLYSCODE = "";
            Constants.USER_REMAININGDAYS = "";

            // Each key gets its own edit and commit, which writes synchronously on the calling
            // thread, here the UI thread; key spellings such as monmer_id are used exactly as
            // written.
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty", "").commit();
            sp.edit().putString("user_unit", "").commit();
            sp.edit().putInt("u_type", 1).commit();
            sp.edit().putString("sp_user_zlyscode", "").commit();
            sp.edit().putString("sp_remainingdays", "").commit();
            // 通知首页刷新数据
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // The password, logout and phone rows check Constants.USER_ID and send a signed-out user
        // to LoginActivity; the avatar, update and about rows do not check login.
        if (view.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (view.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // The account name comes from the sp_user_account preference, defaulting to "",
                // not from Constants.USER_NAME.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        } else if (view.getId() == R.id.rl_logout) {
            if(TextUtils.isEmpty(Constants.USER_ID)){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                // Logging out asks for confirmation first; nothing is cleared until the user
                // confirms.
                logOut();
            }
        } else if (view.getId() == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_update) {
            // The address is rebuilt from ServerConst on every tap, and each tap starts its own
            // background thread, so repeated taps run separate checks.
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "32", true, 1)).start();
        } else if (view.getId() == R.id.rl_related_phone) {
            if(TextUtils.isEmpty(Constants.USER_ID)){
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(),ReplacePhoneActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 退出登录
     */
    private void logOut() {
        // The cancel callback does nothing, so dismissing the dialog leaves the session untouched.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // hasLogin(false) runs before LoginActivity is started, so Constants.USER_ID is
                // already empty and this screen already shows the signed-out layout when the login
                // screen opens.
                hasLogin(false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

}
