/*
 * Builds the personal-settings screen and switches it between a logged-in and a logged-out look
 * based on the static user fields in Constants. Every settings row sends its taps to this
 * fragment's onClick, which picks an action by view id. The logged-out render clears those static
 * fields and the matching SharedPreferences keys, then broadcasts observer event 25. Observer
 * event 33 redraws the logged-in look and event 49 opens phone binding. Cache clearing runs on a
 * worker thread that reports back through a Handler. Share-dialog taps go to QQ, Qzone or WeChat,
 * and QQ results come back through onActivityResult into one shared listener.
 */
package com.ixvivel.cloudzljc.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.PullScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the click listener for every settings row and as the pull scroll view's turn listener,
 * whose callback does nothing here.
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {

    /**
     * Root inflated in onCreateView; initView finds every child through it, so initView must run
     * after inflation.
     */
    private View mView;
    private PullScrollView mScrollView;
    private ImageView mHeadImg;
    private View mHeightView;
    private TextView mClearCacheTv;
    private TextView mLogutTv;
    private TextView mNameTv;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private View mUserDutyView, mUserUnitView;
    private View mRelatePhoneView;
    private View mLogoutRl;
    private View mImageHeadView;
    private View mEditPsdView;
    private View mEncryptionLockView;
    /**
     * Update endpoint, rebuilt from ServerConst on each update tap.
     */
    private String mUrl;
    /**
     * Replaced by each showShareDialog call; the share listener dismisses whichever dialog is
     * current.
     */
    private Dialog mShareDialog;
    /**
     * Created in onCreateView; QQ and Qzone shares are skipped without notice while this is null.
     */
    private Tencent mTencent;
    private IWXAPI wxApi;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        // The WeChat API is created and registered with the same app id before wxShare can send
        // through it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The QQ client is built with the application context, not the activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        // initView reads mView, so this call has to come after the inflate above.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * toggleSoftInput flips the keyboard's current state with the given flags, so the result
     * depends on whether it is already shown.
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        // Hands the background image to the pull scroll view as its header and registers this
        // fragment for turn callbacks.
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mHeightView = mView.findViewById(R.id.view_height);
        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);
        // The cache size lookup may throw; on failure the label keeps whatever visibility and text
        // the layout gives it.
        try {
            String str = CacheDataManager.getTotalCacheSize(getActivity());
            // Only the exact text "0.0Byte" hides the label; any other size text, such as "1.2MB",
            // is shown as is.
            if (str.equals("0.0Byte")) {
                mClearCacheTv.setVisibility(View.GONE);
            } else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);
        mRelatePhoneView = mView.findViewById(R.id.rl_related_phone);
        mLogoutRl = mView.findViewById(R.id.rl_logout);
        mImageHeadView = mView.findViewById(R.id.img_head);
        mEditPsdView = mView.findViewById(R.id.rl_edit_pw);
        mEncryptionLockView = mView.findViewById(R.id.rl_encryption_lock);
        mRelatePhoneView.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);
        mEditPsdView.setOnClickListener(this);
        mEncryptionLockView.setOnClickListener(this);
        mView.findViewById(R.id.rl_share).setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        // An empty or null USER_ID counts as logged out, and that branch also wipes the stored
        // user data.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }
        // Event 33 redraws the logged-in look; the listener reads Constants again each time it
        // fires.
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                hasLogin(true);
            }
        });
        // Event 49 opens the phone-binding screen from this fragment's activity.
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * With true, only view visibility and text change, filled from Constants; with false, every
     * user field in Constants and preferences is also reset.
     */
    private void hasLogin(boolean isLogin) {
        if (isLogin) {
            // Personal accounts hide the duty and unit rows; other accounts show them filled with
            // USER_DUTY and USER_NUIT.
            if (Constants.IS_PERSONAL) {
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);
            } else {
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.VISIBLE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mEditPsdView.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);
            // While logged in the head image has no click action; only the logged-out branch makes
            // it open the login screen.
            mImageHeadView.setOnClickListener(null);
            mHeightView.setVisibility(View.VISIBLE);
        } else {
            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);
            mHeightView.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mImageHeadView.setOnClickListener(this);
            mNameTv.setText(getResources().getString(R.string.no_login));
            // Resets the user to defaults: empty ids and text, a personal account and user type 1.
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
            // Mirrors the Constants reset in the "sp_Mobile_XMXT" preferences, with each key
            // written by its own edit and a synchronous commit.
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
            // Broadcasts event 25 after both resets, so listeners see the cleared state.
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    /**
     * Each branch matches one view id; taps from views with other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            // Password editing needs a login; without one it shows a toast and opens login,
            // otherwise it passes the account stored under "sp_user_account".
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        } else if (v.getId() == R.id.rl_logout) {
            // With no user id the logout row opens login; otherwise it goes to the confirmation in
            // logOut.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                logOut();
            }
        } else if (v.getId() == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_update) {
            // The update URL is rebuilt on each tap, and CheckAppUpdate runs as a Runnable on a
            // new thread with fixed arguments.
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "38", true, 1)).start();
        } else if (v.getId() == R.id.rl_related_phone) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ReplacePhoneActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rl_encryption_lock) {
            // No stored USER_ZLYSCODE opens the lock set-up screen; an existing one opens the
            // update screen.
            if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
                getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
            }
        } else if (v.getId() == R.id.rl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.rl_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (v.getId() == R.id.rl_clear_cache) {
            // Clearing runs off the main thread, and the visible result comes back through
            // handler.
            new Thread(new clearCache()).start();
        }
    }

    private void showShareDialog() {
        // Builds a fresh dialog on every tap, wired to mOnClickListener for its share buttons.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }

    /**
     * On confirm, hasLogin(false) clears the user state before the login screen starts; cancel
     * leaves everything unchanged.
     */
    private void logOut() {
        SimpleDialog dialog = new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                hasLogin(false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Routes share-dialog taps by view id, and both WeChat targets first check that WeChat is
     * installed.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_share_qq) {
                share2QQ();
            } else if (view.getId() == R.id.tv_share_qq_kj) {
                share2Qzone();
            } else if (view.getId() == R.id.tv_share_wx) {
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    // Flag 0 sends to a chat and 1 to moments; see the scene choice in wxShare.
                    wxShare(0);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            } else if (view.getId() == R.id.tv_share_wx_pyq) {
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(1);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            }
            // Runs after every branch, so the dialog closes even when only a toast was shown or
            // the id matched nothing.
            mShareDialog.dismiss();
        }
    };
    /**
     * A Handler built with no looper binds to the looper of the thread that constructs this
     * fragment; only message 0 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                    // Hides the size label once clearCache reports that the cache has reached
                    // zero.
                    mClearCacheTv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onTurn() {

    }

    /**
     * Clears the cache, waits two seconds, then reads the size again and sends message 0 only when
     * the text starts with "0", as in "0.0Byte". On any other size or on an exception nothing is
     * sent, and the label keeps its old value.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                Thread.sleep(2000);
                if(CacheDataManager.getTotalCacheSize(getActivity()).startsWith("0")){
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared by QQ and Qzone shares and by onActivityResult, so one toast covers success, error or
     * cancel from either target.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * QQ分享
     */
    private void share2QQ() {
        // QQ share bundle: req_type 1, a title, a target page, a summary and a single image URL
        // string.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "质量检查");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc");
        params.putString("summary", "示例科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，同时将标准规范中的每一条款都关联到了具体的分部分项。");
        params.putString("imageUrl", "http://share.example:11082/Images/logo/zljc.png");
        // The share call is posted to the SDK's main handler and runs only if mTencent exists by
        // then.
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), params, BaseUiListener);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10104 / 10103: QQ share request codes
        if (requestCode == 10104 || requestCode == 10103) {
            // Hands the result to the SDK with BaseUiListener, which shows the outcome toast.
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }

    /**
     * 分享QQ空间
     */
    private void share2Qzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "质量检查");
        params.putString("summary", "示例科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，同时将标准规范中的每一条款都关联到了具体的分部分项。");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc");
        // Qzone takes its images as a list of URLs under "imageUrl", unlike the single string in
        // the QQ bundle.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://share.example:11082/Images/logo/zljc.png");
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    /**
     * Posts the Qzone share to the SDK's main handler, with the same null check on mTencent as the
     * QQ path.
     */
    private void doShareToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }
        });

    }
    /**
     * Appends the current milliseconds to the type, so "webpage" at time 1234 gives "webpage1234";
     * a null type gives the milliseconds alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param flag 0会话，1朋友圈
     */
    private void wxShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // WeChat shares a web page object carrying the same title and summary as the QQ shares.
        webpage.webpageUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "质量检查";
        msg.description = "示例科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。" +
                "软件中收入了建筑行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、" +
                "质量验收规范、检验规范进行了分类，同时将标准规范中的每一条款都关联到了具体的分部分项。";
        // The thumbnail is decoded from the app's logo drawable, not loaded from the remote image
        // URL.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 0 picks the chat scene; any other value, not just 1, picks the timeline.
        req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Sends through the wxApi registered in onCreateView.
        wxApi.sendReq(req);
    }
}
