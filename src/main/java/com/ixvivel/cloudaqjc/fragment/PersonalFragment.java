/*
 * Builds the account screen: it inflates one layout, sends each row's taps to one click
 * dispatcher, and shows or hides rows depending on whether Constants.USER_ID holds a user id.
 * Login state goes through hasLogin. When logged in, it fills in the name, unit and duty. When
 * logged out, it blanks the global user fields and the matching SharedPreferences keys, then
 * notifies observer channel 25. Sharing opens a ShareDialog whose buttons lead to the QQ, Qzone or
 * WeChat senders, and QQ results return through onActivityResult to one shared IUiListener. Cache
 * clearing runs on a worker thread and reports back to a Handler with message 0 or 1.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AboutUsActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.PullScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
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
 * Serves as the click listener for every profile row, and as the PullScrollView turn listener,
 * whose callback does nothing.
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView and hasLogin look up and change views inside
     * it, so neither may run before inflation.
     */
    private View mView;
    /**
     * Replaced by a new ShareDialog each time the share row is tapped; mOnClickListener dismisses
     * whichever one is current.
     */
    private Dialog mShareDialog;
    private PullScrollView mScrollView;
    private ImageView mHeadImg;
    private View mHeightView;
    /**
     * QQ SDK instance created in onCreateView; the share runnables check it for null before use.
     */
    private Tencent mTencent;
    private View mEditPsdView;
    private View mRelatePhoneView, mEncryptionLockView;
    private View mLogoutRl;
    private TextView mLogutTv;
    private TextView mClearCacheTv;
    private TextView mNameTv;
    private View mUserUnitView;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private View mUserDutyView;
    private View mImageHeadView;
    /**
     * Update endpoint, rebuilt on every tap of the update row.
     */
    private String mUrl;
    /**
     * WeChat API handle, registered in onCreateView and used only by wxShare.
     */
    private IWXAPI wxApi;

    /**
     * Routes the share dialog's buttons. The two WeChat targets first check that WeChat is
     * installed and show a toast if it is not; the dismiss at the end runs for every click, even
     * one whose id matches no branch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.tv_share_qq) {
                share2QQ();
            } else if(v.getId() == R.id.tv_share_qq_kj){
                share2Qzone();
            }else if(v.getId() == R.id.tv_share_wx) {
                if(PhoneUtil.isWeixinAvilible(getActivity())){
                    // Flag 0 makes wxShare send to a chat session.
                    wxShare(0);
                }else{
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();;
                }
            } else if(v.getId() == R.id.tv_share_wx_pyq) {
                if(PhoneUtil.isWeixinAvilible(getActivity())){
                    // Flag 1 makes wxShare post to the timeline.
                    wxShare(1);
                }else{
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();;
                }
            }

            mShareDialog.dismiss();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_personal,container,false);
        // The app must be registered before wxShare calls sendReq, so this runs before any share
        // button can be tapped.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getActivity().getApplicationContext());
        // Runs after inflation because every lookup in initView reads from mView.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so calling this while the keyboard is
     * already showing can hide it instead of opening it.
     */
    public  void forceOpenSoftKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showShareDialog() {
        // A new dialog is built on every call, so no dialog state carries over from an earlier
        // share.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }

    public void initView() {
        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mHeightView = mView.findViewById(R.id.view_height);
        mClearCacheTv = (TextView)mView.findViewById(R.id.clear_cache_tv);

        // The cache label is hidden only when the size string equals "0.0Byte" exactly. Any other
        // string is shown as is, and an exception leaves the visibility set by the layout.
        try{
            String cacheSize =  CacheDataManager.getTotalCacheSize(getActivity());
            if(cacheSize.equals("0.0Byte")){
                mClearCacheTv.setVisibility(View.GONE);
            }else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(cacheSize);
            }
        }catch (Exception e){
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

        // Login is judged only by whether the global user id is empty, not by any stored session.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }

        // Observer 33 switches the screen to the logged-in layout, reading whatever user fields
        // are in Constants at that moment.
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object msg) {
                hasLogin(true);
            }
        });

        // Observer 49 opens the phone-binding screen on top of this fragment's activity.
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object msg) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Switches every account row between the logged-in and logged-out layouts. With false, it also
     * wipes the stored user state. initView calls it with false whenever USER_ID is empty, so that
     * wipe and notification also run on each view creation while logged out.
     */
    private void hasLogin(boolean isLogin) {
        if (isLogin) {
            // Personal accounts have no unit or duty, so both rows stay hidden even when logged
            // in.
            if(Constants.IS_PERSONAL){
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);
            }else{
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.VISIBLE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }
            mHeightView.setVisibility(View.VISIBLE);
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            // The name label is the user_name string resource followed by the raw name, for
            // example the prefix plus "Wang" gives one joined string with no separator added here.
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mEditPsdView.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);
            mEncryptionLockView.setVisibility(View.VISIBLE);
            // When logged in, the head image stops opening the login screen; the logged-out branch
            // sets this listener again.
            mImageHeadView.setOnClickListener(null);
        } else {
            mHeightView.setVisibility(View.GONE);
            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mEncryptionLockView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mImageHeadView.setOnClickListener(this);
            mNameTv.setText(getResources().getString(R.string.no_login));
            // The globals are reset to the same defaults written to preferences below: empty
            // strings, IS_PERSONAL true and USER_TYPE 1. In-memory and stored state then agree
            // after logout.
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";
            Constants.USER_ZLYSCODE="";
            Constants.USER_REMAININGDAYS="";
            // Each put uses its own editor and a synchronous commit, so every key is written to
            // disk before the next line runs on the UI thread.
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty","").commit();
            sp.edit().putString("user_unit","").commit();
            sp.edit().putInt("u_type",1).commit();
            sp.edit().putString("sp_user_zlyscode","").commit();
            sp.edit().putString("sp_remainingdays","").commit();

            // Sent only after both the globals and the preferences are cleared, so listeners on
            // channel 25 see the logged-out state.
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    /**
     * One dispatcher for all account rows, chosen by view id. The password and phone rows send
     * users who are not logged in to the login screen with a toast, while the logout row sends
     * them there without one.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // The account name passed to the password screen comes from preferences key
                // sp_user_account and is empty if that key is unset.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName",PreferenceUtil.getString("sp_user_account","")));
            }
        } else if (v.getId() == R.id.rl_logout) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                logOut();
            }
        } else if (v.getId() == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.rl_update){
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            // The update check runs on a new thread so the network call stays off the UI thread;
            // the arguments "34", true and 1 are passed on unchanged.
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "34",true,1)).start();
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
            // With no stored ZLYSCODE the lock is set up from scratch; otherwise the update screen
            // is opened.
            if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
                getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
            }

        } else if (v.getId() == R.id.rl_share) {
            showShareDialog();
        }else if (v.getId() == R.id.rl_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }else if(v.getId() == R.id.rl_clear_cache){
            // The progress dialog is shown before the worker starts; handler messages 0 and 1 both
            // close it.
            LoadingDialog.ShowProgressDialog(getActivity(), "正在清除缓存");
            new Thread(new clearCache()).start();
        }
    }

    private void logOut() {
        // Asks for confirmation before logging out; cancelling changes nothing. On confirm, state
        // is cleared before the login screen opens, so that screen starts with empty user fields.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
     * Receives results from clearCache. Message 0 closes the dialog, toasts success and hides the
     * size label; message 1 only closes the dialog; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LoadingDialog.CloseProgressDialog();
                    Toast.makeText(getActivity(),"清理完成",Toast.LENGTH_SHORT).show();
                    mClearCacheTv.setVisibility(View.GONE);
                    break;
                case 1:
                    LoadingDialog.CloseProgressDialog();
                    break;
            }
        }
    };

    /**
     * Builds the QQ share bundle with req_type 1, a title, target link, summary and one image URL
     * string. The SDK call is posted to the SDK's main handler.
     */
    private void share2QQ() {

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "安全检查");
        params.putString("targetUrl","http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc");
        params.putString("summary", "示例公司“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。");
        params.putString("imageUrl", "http://assets.example:11082/Images/logo/aqjc.png");
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), params, BaseUiListener);
                }
            }
        });
    }

    /**
     * Shared by the QQ and Qzone shares and by onActivityResult, so one toast reports the outcome
     * of any of them.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(getActivity(),"分享成功！",Toast.LENGTH_LONG).show();
        }

        protected void doComplete(JSONObject values) {}


        @Override
        public void onCancel() {
            Toast.makeText(getActivity(),"取消分享！",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(getActivity(),"分享失败！",Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ / QZone share request codes
        if(requestCode == 10104 ||
                requestCode == 10103){
            // Hands the result to the SDK so it can invoke BaseUiListener with complete, cancel or
            // error.
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }

    /**
     * Differs from share2QQ mainly in sending the image as a list of URLs under "imageUrl" rather
     * than one string.
     */
    private void share2Qzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "安全检查");
        params.putString("summary","示例公司“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。");
        params.putString("targetUrl","http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc");
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://assets.example:11082/Images/logo/aqjc.png");
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);

    }

    private void doShareToQzone(final Bundle params) {
        // 切换到主线程进行QZone分享
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }
        });
    }

    /**
     * Prefixes the current millisecond time with the type, for example "webpage" at 123456 ms
     * gives "webpage123456"; a null type gives just "123456".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Sends a web-page card with a title, description and a thumbnail decoded from the app's logo
     * resource. Flag 0 selects a chat session and any other value selects the timeline.
     */
    private void wxShare(final int flag){
         WXWebpageObject webpage = new WXWebpageObject();
         webpage.webpageUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc";
         WXMediaMessage msg = new WXMediaMessage(webpage);
         msg.title = "安全检查";
         msg.description = "示例公司“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。";
         Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.logo96x96);
         msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string joins the type with the current time, so back-to-back shares
        // usually get distinct ids.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    public void onTurn() {

    }
    /**
     * Passes the download URL to whichever activity handles ACTION_VIEW for it instead of
     * downloading here.
     */
    class MyDownloadStart implements DownloadListener{
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Runs on the thread started by the clear-cache row and reports back only through handler,
     * because views may be changed only on the UI thread.
     */
    class clearCache implements Runnable{
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                // The handler's message 0, which closes the progress dialog shown in onClick, is
                // sent only if the size measured again after this two-second pause starts with
                // "0". Otherwise, or on an exception, message 1 closes the dialog.
                Thread.sleep(2000);
                String cacheSize =  CacheDataManager.getTotalCacheSize(getActivity());
                if(cacheSize.startsWith("0")){
                    handler.sendEmptyMessage(0);
                }else{
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
