/*
 * Builds the home screen. It shows the selected project's name in the header, a four-tab pager of
 * all modules grouped by category, a paged strip of the user's own modules four per page with dot
 * indicators, and a one-line message ticker that rotates. initView wires the views and registers
 * listeners on AppObserverUtils ids, so that project change, login, logout, message counts and
 * account changes refresh the screen. It also starts the update checks and the project fetch.
 * Shared state lives in static Constants fields: setMainProject writes the stored selection into
 * them, and the pagers, click handlers and activity starts read it back. A background TimeThread
 * posts to a main-thread Handler every three seconds to advance the ticker, and onDestroyView and
 * onDestroy undo the listeners and stop that thread.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.UpdateTimeUtil;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.AutoTextView;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.tablayout.SlidingTabLayout;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AllMessageActivity;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew_20170117;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.bean.DownLoadDbInfo;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.ModuleZhgd;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdateDb;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页
 *
 */
public class HomePageFragment_ZHGD extends Fragment implements View.OnClickListener {
    /**
     * What code TimeThread puts on each message; handler reacts to it by calling setMessage.
     */
    private static final int MSG_ONE = 1;
    private Context mContext;
    private SlidingTabLayout mTabTitleView;
    private ViewPager mAllModuleVp, mModuleVp;
    private LinearLayout mAllModuleView, mModuleView, mViewGroupLl;
    private View mNoMessageView, mMessageView, mSearchIv, mRowView;
    private ListViewForScrollView mMessageLv;

    private TextView mProjectNameTv;
    private AutoTextView mShowMsgAtv;  //新消息自动切换显示
    /**
     * Replaced from the database on every setMessage call; the message-area click only opens the
     * message list while this holds entries.
     */
    private List<PushMessage> mMessageList = new ArrayList<>();
    private MyAllModulePagerAdapter mAllModuleVpAdapter;
    private MyModulePagerAdapter mModulePagerAdapter;
    /**
     * One tab per title. MyAllModulePagerAdapter uses the tab index as the key into mModuleMap, so
     * the map's keys are expected to run 0 to 3 in this order.
     */
    private String[] mTitleArray = new String[]{"综合管理", "安全管理", "质量管理", "绿色节能",};

    /**
     * The user's own modules, which MyModulePagerAdapter cuts into pages of four and initPhotoView
     * counts for the dots.
     */
    private List<com.ixvivel.xmxtcommonlib.bean.Module> mModuleList = new ArrayList<>();
    private Map<Integer, List<com.ixvivel.xmxtcommonlib.bean.Module>> mModuleMap = new HashMap<Integer, List<com.ixvivel.xmxtcommonlib.bean.Module>>();
    private String mUrl;
    /**
     * The listener instances are kept in fields so onDestroyView can unregister exactly the
     * objects that were registered.
     */
    private ObserverListener mProjectListener, mLoginListener, mLogoutListener, mNewMessageListener, mReadMessageListener, mUserInfoListener;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The transparent status bar is set before inflation, so the layout is drawn under it from
        // the first frame.
        StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_zhgd, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        mTabTitleView = (SlidingTabLayout) view.findViewById(R.id.tl_title);
        mAllModuleVp = (ViewPager) view.findViewById(R.id.viewpager_all);
        mAllModuleView = (LinearLayout) view.findViewById(R.id.all_module_view);
        mModuleView = (LinearLayout) view.findViewById(R.id.my_module_view);
        mModuleVp = (ViewPager) view.findViewById(R.id.viewPager_my_module);
        mViewGroupLl = (LinearLayout) view.findViewById(R.id.viewGroup);
        mMessageLv = (ListViewForScrollView) view.findViewById(R.id.listview_msg);
        mNoMessageView = view.findViewById(R.id.view_no_message);
        mMessageView = view.findViewById(R.id.view_message);
        mSearchIv = view.findViewById(R.id.iv_search);
        mRowView = view.findViewById(R.id.tv_right_row);
        mShowMsgAtv = (AutoTextView) view.findViewById(R.id.atv_auto_msg);

        mSearchIv.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        // Both heights come from the screen width, with integer division done before the multiply.
        // For a width of 1082 px, the own-module strip gets 1082/4 = 270 px and the all-module
        // pager gets 270*3 = 810 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PhoneUtil.getScreenWidth(mContext) / 4);
        mModuleVp.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtil.getScreenWidth(mContext) / 4 * 3);
        mAllModuleVp.setLayoutParams(layoutParams2);

        view.findViewById(R.id.ibtn_select_project).setOnClickListener(this);
        mProjectNameTv = (TextView) view.findViewById(R.id.tv_project_name);
        // Must exist before the success and failure listeners are attached below, and before the
        // getProject call at the end of this method.
        mGetProjectUtil = new GetProjectUtil(mContext);

        // Fills the Constants project fields and the header from stored preferences before any
        // listener or pager reads them.
        setMainProject();
        // Observer id 2 fires when the project is switched: the header is rebuilt from the new
        // selection.
        AppObserverUtils.registerObserver(2,
                mProjectListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        setMainProject();
                        // the chosen project's data (its responsible persons) come with a sync
                        new getFrushProjectTask().execute();
                    }
                });
        // Observer id 4 (login) refreshes the header, rebuilds the module pagers and ticker, and
        // refetches projects for the new user.
        AppObserverUtils.registerObserver(4,
                mLoginListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        setMainProject();
                        freshModle();
                        new getFrushProjectTask().execute();
                    }
                });

        // Observer id 3 (logout) rebuilds modules first, then the header, which falls back to the
        // placeholder text once no stored selection resolves.
        AppObserverUtils.registerObserver(3,
                mLogoutListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        freshModle();
                        setMainProject();
                    }
                });

        // Runs after projects load. A fresh LoginActivity_Xmxt instance is used only to call its
        // four fetch methods, and the message service is then started if a user is logged in and
        // it is not already running.
        mGetProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

            @Override
            public void OnGetProjectSuccess() {
                LoginActivity_Xmxt loginActibvity = new LoginActivity_Xmxt();
                loginActibvity.getJzMan();
                loginActibvity.getQyMan();
                loginActibvity.getSendStaff();
                loginActibvity.getMeteralUser();
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    if (!isServiceWork(getActivity(), "com.ixvivel.mobilewzys.service.MessageCenterService")) {
                        Intent intent = new Intent(getActivity(), MessageCenterService.class);
                        getActivity().startService(intent);
                    }
                }

            }
        });
        mGetProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {
            @Override
            public void OnGetProjectFailed() {
                // A failed project fetch only shows a toast; the header keeps whatever
                // setMainProject last set.
                ToastUtil.showToast(mContext, "工程获取失败！");
            }
        });
        // One update endpoint serves both checks below; they run on their own threads, so fragment
        // setup is not blocked.
        mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
        /*显示被切换的应用版本更新*/
        new Thread(new CheckAppUpdate(mContext, mUrl, "20", false, 1)).start();
        /*id为2的版本更新代表的是数据库*/
        SharedPreferences preferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
        // When the "version" preferences hold no db_version, "1.05" is reported as the local
        // database version.
        String localversion = preferences.getString("db_version", "1.05");
        new Thread(new CheckAppUpdateDb(getActivity(), mUrl, "20", false, 2, localversion, Constants.APP_FOLDER)).start();
        // The same service start as in the project success listener, covering a session that is
        // already logged in when the home screen opens.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            if (!isServiceWork(getActivity(), "com.ixvivel.mobilewzys.service.MessageCenterService")) {
                Intent intent = new Intent(getActivity(), MessageCenterService.class);
                getActivity().startService(intent);
            }
        }
        // A change in new or read message counts rebuilds both module pagers and refreshes the
        // ticker text.
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW,
                mNewMessageListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        freshModle();
                    }
                });

        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ,
                mReadMessageListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        freshModle();
                    }
                });

        // Observer id 7 carries the account-change flag as an Integer in obj. It is unboxed here,
        // and userInfoChangeTip maps it to the text shown.
        AppObserverUtils.registerObserver(7,
                mUserInfoListener = new ObserverListener() {
                    @Override
                    public void notifyChange(Bundle data, Object obj) {
                        int flag = (int) obj;
                        userInfoChangeTip(flag);
                    }
                });

        // Treats missing cached chat login info as having been logged in elsewhere (flag 1).
        checkJImUserInfo();//检测是否在极聊中
        // The first call here also starts the three-second ticker thread.
        freshModle();
        // Kept in a field because downLoadZljcDb registers it with DownLoadUtil before each file
        // download it starts.
        mDownLoadListerer = new DownLoadUtil.OnDownLoadListerer() {
            @Override
            public void onDownSuccess(File file) {
                // The downloaded zip is unpacked as soon as the download finishes.
                new DownLoadUtil.JieYa(getActivity(), file.getPath(), true).execute();
            }

            @Override
            public void onDownFail(String info) {

            }

            @Override
            public void onFileExis() {

            }
        };
        // Called last, so both listeners are attached before any result can arrive.
        mGetProjectUtil.getProject();
    }

    /**
     * 检测极聊离线用户状态
     */
    private void checkJImUserInfo() {
        // Skipped for unit types "12" and "22" and when no user is logged in. Otherwise a null
        // result from getMyInfo raises the re-login prompt.
        if (!TextUtils.equals("12", Constants.UNIT_TYPE) && !TextUtils.equals("22", Constants.UNIT_TYPE)
                && !TextUtils.isEmpty(Constants.USER_ID)) {
            UserInfo myInfo = JMessageClient.getMyInfo();//直接从数据库中获取缓存的登录信息;
            if (myInfo == null) {
                userInfoChangeTip(1);
            }
        }
    }

    /**
     * Picks the dialog text by flag: 0 means the password was changed on the server, 2 means the
     * user was deleted, and 1 or any other value means the account was logged in on another
     * device. The dialog hides its cancel button; confirming opens the login screen.
     */
    private void userInfoChangeTip(int flag) {
        String content = "您的账号已经在其他设备登录,请重新登录";
        if (flag == 0) {
            content = "用户密码在服务器端被修改";
        } else if (flag == 1) {
            content = "您的账号已经在其他设备登录,请重新登录";
        } else if (flag == 2) {
            content = "用户被删除";
        }
        Log.i("wtt", content);
        SimpleDialog simpleDialog = new SimpleDialog(getActivity(), "提示", content, "", "确定", false);
        simpleDialog.setCancleBtnVisibility(false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                Intent intent = new Intent(getActivity(), LoginActivity_Xmxt.class);
                startActivity(intent);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Index of the next message to show in the ticker. setMessage advances it and wraps it to 0
     * after the last entry.
     */
    private int msgPosition = 0;

    /**
     * Reloads the home messages for the current user on every call, shows the one at msgPosition,
     * then advances. With three messages, successive calls show entries 0, 1, 2, 0. When
     * msgPosition is not below the list size, or the list is empty, the placeholder text is shown
     * instead.
     */
    private void setMessage() {
        mMessageList = UserDBOperationXMXTCommom.getInstance().getHomePushMessages(Constants.USER_ID);
        if (mMessageList != null && mMessageList.size() > 0 && msgPosition < mMessageList.size()) {
            PushMessage pushMessage = mMessageList.get(msgPosition);
            String moduleType = pushMessage.getModuleType();
            String module = "项目协同";
            // moduleType "1", "2" and "3" choose a module label; any other value keeps the default
            // label set just above.
            if (TextUtils.equals("1", moduleType)) {
                module = "安全检查";
            } else if (TextUtils.equals("2", moduleType)) {
                module = "质量检查";
            } else if (TextUtils.equals("3", moduleType)) {
                module = "物资验收";
            }
            int size = mMessageList.size();
            // next() is called only when there is more than one message, so a single message stays
            // in place on every tick.
            if (size > 1) {
                mShowMsgAtv.next();
            }
            // The stored date string is turned into a timestamp, then into the relative time text
            // appended after the label.
            long createDate = TimeUtil.dateToLong4(pushMessage.getDateTime());
            mShowMsgAtv.setText("收到一条" + module + "信息   " + UpdateTimeUtil.setUpdateTimeToText(createDate));
            msgPosition++;
            if (msgPosition == mMessageList.size()) {
                msgPosition = 0;
            }
        } else {
            mShowMsgAtv.setText("暂无最新消息");

        }
    }

    /**
     * Marks the dot at index item as selected and every other dot as unselected. An index outside
     * the child range leaves all dots unselected.
     */
    private void swapTip(int item) {
        int childCount = mViewGroupLl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (item == i) {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tip_yes);
            } else {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tip_no);
            }
        }
    }

    /**
     * Rebuilds one dot per own-module page; the count is the page count rounded up. For example, 9
     * modules give 9/4 = 2 with remainder 1, so 3 dots, which matches
     * MyModulePagerAdapter.getCount. Only the first dot starts selected.
     */
    protected void initPhotoView() {

        mViewGroupLl.removeAllViews();
        int count = 0;
        if (mModuleList != null && mModuleList.size() > 0) {
            int listSize = mModuleList.size();
            if (listSize % 4 != 0) {
                count = listSize / 4 + 1;
            } else {
                count = listSize / 4;
            }

        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this.getActivity());

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.tip_yes);
            } else {
                imageView.setBackgroundResource(R.drawable.tip_no);
            }

            mViewGroupLl.addView(imageView);
            // Each dot gets a 5 dp margin on all four sides, converted to pixels for this display.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp, dp, dp, dp);
            imageView.setLayoutParams(params);
        }
        // The page count is captured for the listener. The modulo keeps the index reported to
        // swapTip inside the dot range.
        final int finalCount = count;
        mModuleVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // arg0:当前所处的页面
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                int i = arg0 % finalCount;
                // Selection changes go through mHandler with what 274, and the dot update then
                // runs from the main-thread queue.
                Message msg = new Message();
                msg.obj = i;
                msg.what = 274;
                mHandler.sendMessage(msg);

            }
        });
        // The dot row shows only when there are more than four modules, meaning more than one
        // page. INVISIBLE keeps its space in the layout.
        if (mModuleList != null && mModuleList.size() > 4) {
            mViewGroupLl.setVisibility(View.VISIBLE);
        } else {
            mViewGroupLl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles only what 274, passing the page index in obj to swapTip.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 274) {
                swapTip((Integer) msg.obj);
            }
        }
    };

    private void setData() {
        // getChildFragmentManager and getResources need an attached fragment, so nothing is
        // rebuilt without one. Both adapters are recreated on every refresh; the old pages are
        // removed, so the new ones show the new lists.
        if (isAdded()) {
            mAllModuleVpAdapter = new MyAllModulePagerAdapter(getChildFragmentManager());
            mAllModuleVp.setAdapter(mAllModuleVpAdapter);
            // Bound after the adapter is set, so the tab titles come from that adapter's
            // getPageTitle.
            mTabTitleView.setViewPager(mAllModuleVp);

            mModulePagerAdapter = new MyModulePagerAdapter(getChildFragmentManager());
            mModuleVp.setAdapter(mModulePagerAdapter);

            initPhotoView();
        }


    }

    /**
     * A single thread instance per fragment. freshModle starts it only while it is still in the
     * NEW state, since a Thread can be started once.
     */
    TimeThread timeThread = new TimeThread();
    /**
     * Receives the ticker messages from the background thread, so setMessage and its view updates
     * run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ONE:
                    setMessage();
                    break;
            }
        }
    };
    private GetProjectUtil mGetProjectUtil;

    /**
     * Loops while its flag stopMe is true. Each pass sleeps three seconds, then sends MSG_ONE to
     * handler. The flag is volatile, so a stopMe() call from the main thread is seen by this loop.
     */
    class TimeThread extends Thread {
        private volatile boolean stopMe = true;

        @Override
        public void run() {
            super.run();
            // The body runs once before the flag is checked. An interrupt during the sleep skips
            // that pass's message and the loop goes on.
            do {
                try {
                    Thread.sleep(3000);
                    Message msg = new Message();
                    msg.what = MSG_ONE;  //消息(一个整型值)
                    handler.sendMessage(msg);// 每隔3秒发送一个msg给handler
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Thread.yield();
            } while (stopMe);

        }

        /**
         * Clearing the flag ends the loop after the current pass; the sleep in progress is not cut
         * short.
         */
        public void stopMe() {
            stopMe = false;
        }

    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        if (mContext != null) {
            ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(Integer.MAX_VALUE);
            if (myList.size() <= 0) {
                return false;
            }
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }

    /**
     * 刷新上面模块的数据
     **/
    private void freshModle() {
        getModes();
        setMessage();
        // The ticker thread is started only on the first refresh; later refreshes reuse the
        // running thread, and one stopped in onDestroy is not started again.
        if (timeThread.getState() == Thread.State.NEW) {
            timeThread.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the listeners initView registered, so a closed home is no longer told. Only this
        // fragment's: other screens listen under the same ids.
        AppObserverUtils.unRegisterObserver(2, mProjectListener);
        AppObserverUtils.unRegisterObserver(4, mLoginListener);
        AppObserverUtils.unRegisterObserver(3, mLogoutListener);
        AppObserverUtils.unRegisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, mNewMessageListener);
        AppObserverUtils.unRegisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ, mReadMessageListener);
        AppObserverUtils.unRegisterObserver(7, mUserInfoListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment from chat events and signals the ticker thread to stop.
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        timeThread.stopMe();
    }

    /**
     * Runs only for a logged-in user. It asks FileUtil which module databases are missing from the
     * database folder, joins their numbers into one string, and requests download info for them.
     */
    private void startDownloadActivity() {
        if (!TextUtils.isEmpty(Constants.USER_ID)) { // 自动监测
            List<String> needDownLoadDBs = FileUtil.getNeedDownLoadDBsZljc(Constants.ALL_MODULE_NUMS, FileUtil.getDBpath());
            if (needDownLoadDBs != null && needDownLoadDBs.size() > 0) {
                String needDownLoadDb = FileUtil.getDbNums(needDownLoadDBs);
                if (!TextUtils.isEmpty(needDownLoadDb)) {
                    downLoadZljcDb(needDownLoadDb);
                }
            }
        }
    }

    /**
     * Requests database download info for the given numbers. On code 0 the response's data array
     * is wrapped as {"infoList": ...}, so Gson can map it onto DownLoadDbInfo.infoList. For
     * example, data "[{...}]" becomes {"infoList": [{...}]}. Each entry with a path starts a
     * download confirmation.
     */
    private void downLoadZljcDb(String needDownLoadDb) {
        MobileEduService.getInstance(mContext).getDownLoadDbInfo("2", needDownLoadDb, new RequestCallBackBase<GsonObjModel<DownLoadDbInfo>>() {
            @Override
            public void onSuccess(String response, String tag) {
                super.onSuccess(response, tag);
                if (code == 0) {
                    String head = "{\"infoList\": ";
                    String tail = "}";
                    String info = data;
                    Gson gson = new Gson();
                    DownLoadDbInfo downLoadDbInfo = gson.fromJson(head + info + tail, DownLoadDbInfo.class);
                    List<UpdataInfo> iteminfo = downLoadDbInfo.infoList;
                    Log.i("wangtuantuan", "网络获取数据库下载地址：" + String.valueOf(iteminfo));
                    if (iteminfo != null && iteminfo.size() > 0) {
                        for (UpdataInfo info1 : iteminfo) {
                            String downloadurl = info1.getPath();
                            if (!TextUtils.isEmpty(downloadurl)) {
                                // The local file name is the text after the last slash: a path
                                // ending in "a/b/x.zip" gives "x.zip", saved under the database
                                // folder.
                                String dbName = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
                                // zipDbpath is overwritten for each entry, so after the loop it
                                // holds the path of the last entry with a non-empty path.
                                zipDbpath = FileUtil.getDBpath() + dbName;
                                DownLoadUtil.setOnDownLoadListerer(mDownLoadListerer);
                                DownLoadUtil.downLoadFile(getActivity(), "是否下载离线数据？", downloadurl, zipDbpath);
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
     * Builds a two-button dialog. Confirming opens DownLoadDbActivity with the database numbers
     * passed as the "needDownLoadDb" extra.
     */
    private void showDownLoadDialog(final String needDownLoadDb) {
        SimpleDialog simpleDialog = new SimpleDialog(getActivity(), "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                Intent intent = new Intent(mContext, DownLoadDbActivity.class);
                intent.putExtra("needDownLoadDb", needDownLoadDb);
                startActivity(intent);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * Loads the category map of all modules, derives the user's own list from it and
     * Constants.QUICK_SEARCH_LIST_ALL, then rebuilds both pagers through setData.
     */
    private void getModes() {
        mModuleMap = ModuleZhgd.getAllModeMap();
        mModuleList = ModuleZhgd.getAllMyModeList(mModuleMap, Constants.QUICK_SEARCH_LIST_ALL);
        setData();
    }

    /**
     * Runs getProject off the main thread. The outcome is reported through the success and failure
     * listeners set in initView.
     */
    class getFrushProjectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mGetProjectUtil.getProject();
            return null;
        }

    }

    /**
     * Sets the push alias to the user id with hyphens removed and lowercased; for example "AB-12"
     * becomes "ab12". It then loads the selected unit id, stored under the user id or
     * "default_user" when no one is logged in. From it the code derives the project fields, the
     * header text, the rail-project flag and the visibility of the search icon.
     */
    private void setMainProject() {
        Context context = getActivity();
        if (context != null) {
            JPushInterface.setAlias(getContext(), Constants.USER_ID.replace("-", "").toLowerCase(), mAliasCallback);
        }
        String defaultKey;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            defaultKey = "default_user";
        } else {
            defaultKey = Constants.USER_ID;
        }
        Constants.MONOMER_ID = PreferenceUtil.getString(defaultKey, ""); // 默认获取单体ID
        Constants.DETEC_UNIT = PreferenceUtil.getString("detec_unit", ""); // 默认获取单位名称
        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            mProjectNameTv.setText("点击选择工程");
        } else {
            // The stored unit id is resolved to its parent project record; the unit itself is then
            // found among that project's unit list below.
            Project project = UserDBOperationXMXTCommom.getInstance().getProjectsByUnitid(Constants.MONOMER_ID);
            if (project == null) {
                mProjectNameTv.setText("点击选择工程");
                // An id with no matching project is cleared in memory and in preferences, so later
                // calls see no selection.
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                PreferenceUtil.putString(defaultKey, Constants.MONOMER_ID);
            } else {
                String parentId = project.getId();
                Constants.PROJECT_ID = parentId;
                // The rule id is overwritten only when the project has one; otherwise the previous
                // value in Constants stays.
                if (!TextUtils.isEmpty(project.getRuleID())) {
                    Constants.PROJECT_RULEID = project.getRuleID().toString().trim();
                }
                List<Project> projectList = project.getUnitProject();
                // The header becomes "Project—Unit" only for the unit whose id matches. If none
                // matches, the header text is left as it was.
                if (projectList != null && projectList.size() > 0) {
                    for (Project item : projectList) {
                        if (TextUtils.equals(Constants.MONOMER_ID, item.getId())) {
                            mProjectNameTv.setText(project.getProjectName() + "—" + item.getProjectName());
                            Constants.PROJECT_NAME = project.getProjectName();
                            Constants.MONOMER_NAME = item.getProjectName();
                            break;
                        }

                    }
                }
            }
        }

        // With no project the screen is treated as building work. Otherwise item type "3" from the
        // database marks it as a rail project.
        if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            Constants.isGd = false;
            Log.e("wtt", "当前默认为 房建工程");
        } else if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(),
                "3")) {
            Constants.isGd = true;
            Log.e("wtt", "当前切换为 轨道工程");
        } else {
            Constants.isGd = false;
            Log.e("wtt", "当前切换为 房建工程");
        }
        // Copies the header text, including the placeholder when no project is set.
        Constants.HOME_TITLE = mProjectNameTv.getText().toString().trim();

        if (!TextUtils.isEmpty(Constants.USER_ID) && !TextUtils
                .isEmpty(Constants.PROJECT_ID)) {
            // Search shows only when a user is logged in and a project is resolved.
            mSearchIv.setVisibility(View.VISIBLE);
        } else {
            mSearchIv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the given screen, passing the selected unit id as the "project_id" extra.
     */
    private void startNewActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("project_id", Constants.MONOMER_ID);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the ticker at once on return, rather than waiting for the next three-second
        // tick; this also advances msgPosition.
        setMessage();

    }

    /**
     * One page per tab title; page i receives mModuleMap.get(i) as its module list, which is null
     * if the map has no such key.
     */
    private class MyAllModulePagerAdapter extends FragmentStatePagerAdapter {

        public MyAllModulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArray[position].toString();
        }

        @Override
        public Fragment getItem(int position) {
            FragmentModule fragment = new FragmentModule();
            Bundle bundle = new Bundle();
            // The list is cast to Serializable, so whatever list ModuleZhgd puts in the map must
            // be serializable for the bundle.
            bundle.putSerializable("moduleList", (Serializable) mModuleMap.get(position));
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    /**
     * Splits mModuleList into pages of four; the count is rounded up, just as in initPhotoView.
     */
    private class MyModulePagerAdapter extends FragmentStatePagerAdapter {

        public MyModulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int counts = 0;
            if (mModuleList != null && mModuleList.size() > 0) {
                int listSize = mModuleList.size();
                if (listSize % 4 != 0) {
                    counts = listSize / 4 + 1;
                } else {
                    counts = listSize / 4;
                }
            }
            return counts;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentModule fragment = new FragmentModule();
            Bundle bundle = new Bundle();
            List<com.ixvivel.xmxtcommonlib.bean.Module> moduleList;
            int size = mModuleList.size();
            // For 10 modules there are 3 pages: page 0 takes indices 0 to 4, page 1 takes 4 to 8,
            // and page 2 takes 8 to 10, the short last page. Copying the sublist gives each page
            // its own ArrayList, which is Serializable and separate from mModuleList.
            if ((position + 1) * 4 <= size) {
                moduleList = new ArrayList<com.ixvivel.xmxtcommonlib.bean.Module>(mModuleList.subList(position * 4, (position + 1) * 4));
            } else {
                moduleList = new ArrayList<com.ixvivel.xmxtcommonlib.bean.Module>(mModuleList.subList(position * 4, size));
            }
            bundle.putSerializable("moduleList", (Serializable) moduleList);
            fragment.setArguments(bundle);

            return fragment;
        }

    }

    /**
     * Target path of the latest database download, set in downLoadZljcDb.
     */
    String zipDbpath = "";
    private DownLoadUtil.OnDownLoadListerer mDownLoadListerer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                //搜索框
                Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
                startActivity(intentSearch);
                break;
            case R.id.ibtn_select_project:
                // Without a logged-in user, project selection is replaced by a toast and the login
                // screen.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(mContext, "您还没有登录");
                    Intent intentLogout = new Intent(getActivity(), LoginActivity_Xmxt.class);
                    startActivity(intentLogout);
                } else {
                    // The swap screen is chosen by the item type of the first top-level project;
                    // it defaults to "1" when there are none. Type "3" opens the rail variant.
                    String itemType = "1";
                    List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
                    if (projectlist != null && projectlist.size() > 0) {
                        itemType = projectlist.get(0).ItemType;
                    }
                    /**
                     * ItemType 为 3 时为轨道工程
                     * */

                    if ("3".equals(itemType)) {
                        startNewActivity(SwapProjectActivityNew_20170117.class);
                    } else {
                        startNewActivity(SwapProjectActivityNew.class);
                    }
                }
                break;
            case R.id.tv_message:
                Intent intentLogout = new Intent(getActivity(), PushMessageActivity.class);
                startActivity(intentLogout);
                break;
            case R.id.view_message:
                // The full message list opens only when the last ticker refresh found at least one
                // message.
                if (mMessageList != null && mMessageList.size() > 0) {
                    Intent intentLogout2 = new Intent(getActivity(), AllMessageActivity.class);
                    startActivity(intentLogout2);
                }
                break;
        }
    }

    /**
     * Only logs the outcome of setting the push alias. Code 0 is success, 6002 is a timeout, and
     * any other code is logged as a failure with that number; nothing is retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e("wangtuantaun", "别名为: " + alias);
                    Log.e("wangtuantaun", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e("wangtuantaun", logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("wangtuantaun", logs);
            }


        }
    };
}
