package com.ixvivel.mobile_xmxt.frament;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.cache.BitmapCache;
import com.ixvivel.commonlib.util.cache.CacheHandler;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew_20170117;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.adapter.ModuleGradeAdapter;
import com.ixvivel.cloudaqjc.bean.Banner;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdateDb;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomePageFragment extends Fragment implements View.OnClickListener {

    private TextView mProjectNameTv;            //项目名
    private LinearLayout mViewGroupLl;
    private ViewPager mViewPager;
    private MyGridView mRecyclerView;

    private List<Banner> mBannerList;
    private List<com.ixvivel.xmxtcommonlib.bean.Module> mModuleList;
    private ModuleGradeAdapter mRecAdapter;
    private GetProjectUtil mGetProjectUtil;
    private BitmapCache mBitmapCache;
    private TextView mMessageNum;
    private ImageView mMessageTv;
    private String mUrl;
    private View mPushMessageView;
    private Context mContext;
    private View mBannerView;
    private int[] mNumbers = new int[12];
    private boolean mBannerFromNet;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        initView(view);

        // Below API 19 the header is forced to 47dp. From API 19 up, the layout's own height is
        // kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 47));
            LinearLayout lineHeader = (LinearLayout) view.findViewById(R.id.lin_headbar);
            lineHeader.setLayoutParams(llParams);
        }
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        mBannerList = new ArrayList<>();
        mBannerView = view.findViewById(R.id.banner_view);
        mBitmapCache = BitmapCache.getInstance(getActivity());
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mViewGroupLl = (LinearLayout) view.findViewById(R.id.viewGroup);

        readCacheForList();
        MobileEduService.getInstance(mContext).getBannerList("getBannerList", listener);
        getModes();

        mGetProjectUtil = new GetProjectUtil(mContext);
        mRecyclerView = (MyGridView) view.findViewById(R.id.recyclerView);
        mMessageTv = (ImageView) view.findViewById(R.id.tv_message);
        mMessageNum = (TextView) view.findViewById(R.id.tv_push_message_num);
        mPushMessageView = view.findViewById(R.id.rl_push_message);

        mRecAdapter = new ModuleGradeAdapter(mContext, mModuleList, mNumbers);
        mRecyclerView.setAdapter(mRecAdapter);

        //设置Banner的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PhoneUtil.getScreenHeight(mContext) * 3 / 10);
        mBannerView.setLayoutParams(params);

        view.findViewById(R.id.ibtn_select_project).setOnClickListener(this);
        mMessageTv.setOnClickListener(this);

        mProjectNameTv = (TextView) view.findViewById(R.id.tv_project_name);
        setMainProject();

        // Observer ids 2, 4, 3, 102003 and 102008 are unregistered in onDestroy. Any id added here
        // must be added there too.
        AppObserverUtils.registerObserver(2, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object o) {
                setMainProject();
            }
        });

        AppObserverUtils.registerObserver(4, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object o) {
                setMainProject();
                freshModle();
                // Observer 4 also reloads the project list, on a background thread.
                new getFrushProjectTask().execute();

            }
        });

        AppObserverUtils.registerObserver(3, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object o) {
                freshModle();
                setMainProject();
            }
        });

        // After projects load successfully, the staff lists are refreshed. The message center
        // service is started only for a logged-in user and only if it is not already running.
        mGetProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
            @Override
            public void OnGetProjectSuccess() {
                LoginActivity_Xmxt loginActivity_Xmxt = new LoginActivity_Xmxt();
                loginActivity_Xmxt.getJzMan();
                loginActivity_Xmxt.getQyMan();
                loginActivity_Xmxt.getSendStaff();
                loginActivity_Xmxt.getMeteralUser();

                //判断消息中心服务是否启动
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    if (!isServiceWork(getActivity(), "com.ixvivel.mobilewzys.service.MessageCenterService")) {
                        Intent messageIntent = new Intent(getActivity(), MessageCenterService.class);
                        getActivity().startService(messageIntent);
                    }
                }
            }
        });

        mGetProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {
            @Override
            public void OnGetProjectFailed() {
                ToastUtil.showToast(mContext, "工程获取失败！");
            }
        });

        //检测是否更新
        mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
        new Thread(new CheckAppUpdate(mContext, mUrl, "20", false, 1)).start();
        SharedPreferences sp = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
        // When no database version has been stored yet, "1.05" is sent as the current one.
        String currentVersion = sp.getString("db_version", "1.05");
        new Thread(new CheckAppUpdateDb(getActivity(), mUrl, "20", false, 2, currentVersion, Constants.APP_FOLDER)).start();


        //如果当前已经登录 就开启消息中心服务
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            if (!isServiceWork(getActivity(), "com.ixvivel.mobilewzys.service.MessageCenterService")) {
                Intent messageIntent = new Intent(getActivity(), MessageCenterService.class);
                getActivity().startService(messageIntent);
            }
        }

        //刷新模块显示权限
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object o) {
                freshModle();
            }
        });
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object o) {
                freshModle();
            }
        });
        freshModle();
        mRecAdapter.setOnMyModuleClickListener(new ModuleGradeAdapter.MyModuleClickListener() {
            @Override
            public void onModuleClick(int position) {
                clickPosition(position);
            }
        });
    }


    private void clickPosition(int pos) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            ToastUtil.showToast(mContext, "您还没有登录");
        } else if (mProjectNameTv.getText().toString().equals("点击选择工程")) {
            ToastUtil.showToast(mContext, "请先选择工程");
        } else if (mModuleList.get(pos).activityAction.length() > 0) {
            checkDb(pos);

        } else {
            ToastUtil.showToast(mContext, "模块正在建设中，敬请期待！");
        }
    }

    //点击模块-检查DB是否需要下载
    private void checkDb(int pos) {
        int modeNum = mModuleList.get(pos).moduleNum;
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            List<Integer> modeNums = new ArrayList<>();
            modeNums.add(modeNum);
            // Only this module's database is checked here. If it is missing, the module is not
            // opened; instead the download prompt lists every missing database.
            List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(modeNums, FileUtil.getDBpath());
            if (needDownLoadDb != null && needDownLoadDb.size() > 0) {
                needDownLoadDb.clear();
                startDownloadActivity();
            } else {
                startNewActivity(mModuleList.get(pos).activityAction, modeNum, mModuleList.get(pos).moduleName);
            }
        }
    }

    private void startNewActivity(String action, int modeNum, String modeName) {
        // MODULE_TYPE is set before launching so the started screen can read the current module.
        Constants.MODULE_TYPE = modeNum;
        Intent intent=new Intent();
        intent.setAction(action);

        // Modes 8 and 7 replace the implicit action intent with an explicit CheckFormRecordList
        // intent. RULEID is chosen by Constants.isGd, which setMainProject sets.
        if(modeNum==8){
            if (Constants.isGd) {       //轨道
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
            } else {                    //房建
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");
            }
        }else if(modeNum==7){
            if (Constants.isGd) {       //轨道
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");
            } else {                    //房建
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");
            }
        }

        // These extras are added after the replacement, so they reach both the action intent and
        // the explicit one.
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", modeNum);
        intent.putExtra("modeName", modeName);
        startActivity(intent);
    }

    // 点击首页模块调转
    private void clickHomeModule(int position) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            ToastUtil.showToast(mContext, "您还没有登录");
        } else if (mProjectNameTv.getText().toString().equals("点击选择工程")) {
            ToastUtil.showToast(mContext, "请先选择工程");
        } else if (mModuleList.get(position).activityAction.length() > 0) {
            startModuleActivity(position);

        } else {
            ToastUtil.showToast(mContext, "模块正在建设中，敬请期待！");
        }
    }

    //调转页面
    private void startModuleActivity(int position) {
        com.ixvivel.xmxtcommonlib.bean.Module clickModule = mModuleList.get(position);
        Intent intent = new Intent();
        intent.setAction(clickModule.activityAction);
        intent.putExtra("homeModuleNum", clickModule.moduleNum);
        intent.putExtra("homeModuleName", clickModule.moduleName);
        startActivity(intent);
    }

    /**
     * The item must already be reduced to a dot index. tap2 marks the selected dot and tap1 all
     * the others.
     */
    private void swapTip(int item) {

        for (int i = 0; i < mViewGroupLl.getChildCount(); i++) {
            if (item == i) {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    protected void initPhotoView() {
        // With no banners, one empty Banner is added so the pager and the dot row always have at
        // least one item. That also keeps the modulo in onPageSelected and instantiateItem from
        // dividing by zero.
        if (mBannerList == null || mBannerList.size() <= 0) {
            mBannerList = new ArrayList<>();
            mBannerList.add(new Banner());
        }
        mViewGroupLl.removeAllViews();
        for (int i = 0; i < mBannerList.size(); i++) {               //加点View
            ImageView p = new ImageView(getActivity());
            if (i == 0) {
                p.setBackgroundResource(R.drawable.tap2);
            } else {
                p.setBackgroundResource(R.drawable.tap1);
            }
            mViewGroupLl.addView(p);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(px, px, px, px);
            p.setLayoutParams(ll);
        }
        mViewPager.setAdapter(new MyPagerAdapter());

        // The pager reports Integer.MAX_VALUE pages, so starting at size * 200 leaves room to
        // swipe backwards. The start is a multiple of the size, so it maps to banner 0 and matches
        // the dot highlighted above. For example, 3 banners start at item 600, and 600 % 3 = 0.
        mViewPager.setCurrentItem(mBannerList.size() * 200);

        // Pending auto-advance messages are cleared before scheduling, so rebuilding the banner
        // never runs two carousel loops at once.
        mHandler.removeMessages(273);
        mHandler.sendEmptyMessageDelayed(273, 2000L);

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch stops auto-advance. Lifting the finger resumes it only after 10
                        // seconds instead of 2, and returning false lets the ViewPager still
                        // handle the swipe.
                        mHandler.removeMessages(273);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(273);
                        mHandler.sendEmptyMessageDelayed(273, 10000L);
                        break;
                }
                return false;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is reduced modulo the banner count before reaching swapTip. For
                // example, page 601 with 3 banners selects dot 1.
                position %= mBannerList.size();
                Message msg = new Message();
                msg.obj = position;
                msg.what = 274;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void readCacheForList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = CacheHandler.getResultFromCache(Constants.XMXT_BANNER_CACHEKEY);
                List<Banner> list;
                if (!TextUtils.isEmpty(json)) {
                    list = JsonTools.jsonToArrayList(json, Banner.class);
                    if (list != null && list.size() > 0) {//为每个对象的路径添加服务器前缀
                        for (Banner banner : list) {
                            String path = banner.getPath();
                            banner.setPath((ServerConst.getBackstageURL() + path).toString().trim());
                        }
                    }
                } else {
                    list = new ArrayList<Banner>();
                }
                final List<Banner> cachedList = list;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mBannerFromNet) {
                            mBannerList = cachedList;
                            initPhotoView();
                        }
                    }
                });
            }
        }).start();
    }

    public boolean isServiceWork(Context mContext, String serviceUrl) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services. A match is an exact comparison of the
        // class name, and an empty list gives false.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(serviceUrl)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        }
        return false;

    }


    /**
     * This handler is bound to the looper of the thread that constructed the fragment. The
     * background cache thread posts 10002 here so initPhotoView touches views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The network callback replaces mBannerList and posts 10002. Cached banners are
                // applied only while no network banners have arrived.
                case 10002:
                    initPhotoView();
                    break;
                case 273:                           //轮播下一张
                    // Message 273 reschedules itself after every step. Each extra send starts
                    // another loop and speeds up the carousel, which is why every sender removes
                    // pending 273 messages first.
                    int currentPos = mViewPager.getCurrentItem() + 1;
                    mViewPager.setCurrentItem(currentPos, true);
                    mHandler.sendEmptyMessageDelayed(273, 2000L);
                    break;
                case 274:                           //切换指示点
                    int pos = (Integer) msg.obj;
                    swapTip(pos);
                    break;
            }
        }
    };

    /**
     * 为极光推送设置别名
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set tags) {
            String logs;
            // Code 0 means the alias was set. The 6002 text says to retry after 60 seconds, but no
            // retry is scheduled here.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e("PushAlias", "别名为: " + alias);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.e("PushAlias", logs);
        }
    };


    private RequestListener listener = new RequestCallBackModel() {
        /**
         * 轮播图
         */
        @Override
        public void onSuccess(String result, String reqCode) {
            super.onSuccess(result, reqCode);
            // Only a getBannerList response with code 0 rebuilds the banner. With empty data the
            // list stays empty, nothing is cached, and initPhotoView falls back to its
            // placeholder.
            if (TextUtils.equals("getBannerList", reqCode) && code == 0) {
                mBannerFromNet = true;
                mBannerList = new ArrayList<Banner>();
                if (!TextUtils.isEmpty(data)) {
                    mBannerList = JsonTools.jsonToArrayList(data, Banner.class);
                    if (mBannerList != null && mBannerList.size() > 0) {//为每个对象的路径添加服务器前缀
                        for (Banner banner : mBannerList) {
                            String path = banner.getPath();
                            banner.setPath((ServerConst.getBackstageURL() + path).toString().trim());
                        }
                    }
                    Log.i("HomePage",String.valueOf(mBannerList));
                    // The raw response is cached, not the prefixed paths. readCacheForList adds
                    // the server prefix again, so each load applies it exactly once.
                    CacheHandler.saveResultToCache(data.toString(), Constants.XMXT_BANNER_CACHEKEY);
                }
                mHandler.sendEmptyMessage(10002);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_select_project:      //项目选择
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(mContext, "您还没有登录");
                    startActivity(new Intent(getActivity(), LoginActivity_Xmxt.class));
                } else {
                    String projectType = "1";
                    // The first root project (pid null) decides which selection screen opens. With
                    // no projects, type "1" is used. Only type "3" selects the 20170117 screen.
                    List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
                    if (projectlist != null && projectlist.size() > 0) {
                        projectType = projectlist.get(0).ItemType;
                    }
                    if ("3".equals(projectType)) {
                        startNewActivity(SwapProjectActivityNew_20170117.class);
                    } else {
                        startNewActivity(SwapProjectActivityNew.class);
                    }
                }
                break;
            case R.id.tv_message:               //消息界面
                Intent intent = new Intent(getActivity(), PushMessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void startNewActivity(Class<?> cla) {
        Intent intent = new Intent(getActivity(), cla);
        // This passes MONOMER_ID under the key "project_id".
        intent.putExtra("project_id", Constants.MONOMER_ID);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(2);
        AppObserverUtils.unRegisterObserver(4);
        AppObserverUtils.unRegisterObserver(3);
        AppObserverUtils.unRegisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW);
        AppObserverUtils.unRegisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ);
    }

    private void setMainProject() {
        //调用极光推送为用户设置别名
        JPushInterface.setAlias(getActivity(), Constants.USER_ID.replace("-", "").toLowerCase(), mAliasCallback);

        // The selected monomer is stored per user id, or under "default_user" when nobody is
        // logged in.
        String monomerKey;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            monomerKey = "default_user";
        } else {
            monomerKey = Constants.USER_ID;
        }
        Constants.MONOMER_ID = PreferenceUtil.getString(monomerKey, "");
        Constants.DETEC_UNIT = PreferenceUtil.getString("detec_unit","");

        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            mProjectNameTv.setText("点击选择工程");
        } else {
            Project project = UserDBOperationXMXTCommom.getInstance().getProjectsByUnitid(Constants.MONOMER_ID);
            // If the stored monomer no longer matches a project in the local database, the
            // selection is cleared in memory and in preferences, so the label asks for a project
            // again.
            if (project == null) {
                mProjectNameTv.setText("点击选择工程");
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                PreferenceUtil.putString(monomerKey, "");
            }else{
                Constants.PROJECT_ID = project.getId();
                Constants.PROJECT_RULEID = project.getRuleID().toString().trim();

                List<Project> monoList = project.getUnitProject();
                if(monoList!=null&&monoList.size()>0){
                    for(Project monomer:monoList){
                        // The label and names are set only when the monomer is found among the
                        // project's unit projects. Otherwise the previous text stays.
                        if(TextUtils.equals(Constants.MONOMER_ID,monomer.getId())){
                            mProjectNameTv.setText(project.getProjectName() + "—" + monomer.getProjectName());
                            Constants.PROJECT_NAME = project.getProjectName();
                            Constants.MONOMER_NAME = monomer.getProjectName();
                            break;
                        }
                    }
                }
            }
        }

        // isGd is derived after PROJECT_ID is resolved above. With no project it always falls back
        // to false.
        if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            Constants.isGd = false;
            Log.e("HomePage", "当前默认为 房建工程");
        } else {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                Constants.isGd = true;
                Log.e("HomePage", "当前切换为 轨道工程");
            } else {
                Constants.isGd = false;
                Log.e("HomePage", "当前切换为 房建工程");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread badge is recomputed on every resume, since messages may have been read in
        // another screen.
        setPushMessageNum();

        // Clearing pending 273 messages before sending keeps a single carousel loop across pause
        // and resume cycles.
        mHandler.removeMessages(273);
        mHandler.sendEmptyMessageDelayed(273, 2000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(273);
    }

    /**
     * The order matters. The badge is updated first, then the module list is rebuilt and handed to
     * the adapter, and only then is the download prompt checked against all modules.
     */
    private void freshModle() {
        setPushMessageNum();
        getModes();
        mRecAdapter.frushData(mModuleList, mNumbers);
        startDownloadActivity();
    }

    //获取的有权限的模块
    private void getModes() {
        com.ixvivel.xmxtcommonlib.bean.Module.initAllPermissionModeNum();
        mModuleList = com.ixvivel.xmxtcommonlib.bean.Module.initModule();
    }

    class getFrushProjectTask extends AsyncTask<Void,Void,Void>{

        /**
         * getProject runs off the main thread. Success and failure are reported through the
         * listeners set in initView.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            mGetProjectUtil.getProject();
            return null;
        }
    }
    /**
     * 提示下载DB 跳转页面
     */
    private void showDownLoadDialog(final String dbs) {
        new SimpleDialog(getActivity(), "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                Intent intent = new Intent(mContext, DownLoadDbActivity.class);
                intent.putExtra("needDownLoadDb", dbs);
                startActivity(intent);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * This checks the databases of all modules. The dialog appears only for a logged-in user and
     * only when the joined list of database numbers is non-empty.
     */
    private void startDownloadActivity() {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            List<String> needDownLoadDb = FileUtil.getNeedDownLoadDBs(Constants.ALL_MODULE_NUMS, FileUtil.getDBpath());
            if (needDownLoadDb != null && needDownLoadDb.size() > 0) {
                String dbs = FileUtil.getDbNums(needDownLoadDb);
                if (!TextUtils.isEmpty(dbs)) {
                    showDownLoadDialog(dbs);
                }
            }
        }
    }


    /**
     * The badge area is shown only when both a user and a project are set. The count covers unread
     * messages in categories 0 to 2 plus unread feedback messages, and the number is hidden when
     * it is zero.
     */
    public void setPushMessageNum() {
        if (!TextUtils.isEmpty(Constants.USER_ID) && !TextUtils.isEmpty(Constants.PROJECT_ID)) {

            mPushMessageView.setVisibility(View.VISIBLE);
            int number = 0;
            UserDBOperationXMXTCommom udb = UserDBOperationXMXTCommom.getInstance();
            Map<Integer, List<PushMessage>> pushMessageMap = udb.getPushMessages(Constants.USER_ID);
            List<PushMessage> feedBackMessages = udb.getFeedBackMessages(Constants.USER_ID);
            if (pushMessageMap != null && pushMessageMap.size() > 0) {
                // Only keys 0, 1 and 2 of the map are counted. Any other key is ignored.
                for (int i = 0; i < 3; i++) {
                    List<PushMessage> cMessages = pushMessageMap.get(i);
                    if (cMessages != null && cMessages.size() > 0) {
                        for (PushMessage pushMessage : cMessages) {
                            if (pushMessage.getIsReaded() == 0) {
                                number++;
                            }
                        }
                    }
                }
            }
            if (feedBackMessages != null && feedBackMessages.size() > 0) {
                for (PushMessage message : feedBackMessages) {
                    if (message.getIsReaded() == 0) {
                        number++;
                    }
                }
            }

            mMessageNum.setText("" + number);
            if (number > 0) {
                mMessageNum.setVisibility(View.VISIBLE);
            } else {
                mMessageNum.setVisibility(View.GONE);
            }
        } else {
            mPushMessageView.setVisibility(View.GONE);

        }
    }

    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Pages removed in destroyItem are kept here and reused in instantiateItem, so the
         * infinite count never inflates more views than the pager keeps alive.
         */
        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            ImageView img;

            String photoUrl = "";
            if (mBannerList != null && mBannerList.size() > 0) {
                // The position is taken modulo the list size, so any page index maps to a banner.
                photoUrl = mBannerList.get(position % mBannerList.size()).getPath();
            }

            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();

                img = (ImageView) view.findViewById(R.id.imageview);
                PicassoUtil.displayImage(getActivity(), photoUrl, R.drawable.defelt_icon, img);

            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_photo, null);
                img = (ImageView) view.findViewById(R.id.imageview);
                PicassoUtil.displayImage(getActivity(), photoUrl, R.drawable.defelt_icon, img);
            }


            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object != null) {
                views.addLast((View) object);
            }
        }
    }


}
