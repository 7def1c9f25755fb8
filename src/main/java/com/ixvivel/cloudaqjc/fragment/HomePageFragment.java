/*
 * Home screen of the inspection app: it loads the stored user identity into the static Constants
 * fields, works out which project is current, and shows that project's name with a badge for
 * pending rechecks and a count of unread messages. It also runs a banner carousel that loops
 * through images without end. mHandler is the hub: code 273 advances the carousel, 274 moves the
 * indicator dot, and 529 re-runs project resolution when observers report a project change.
 * mProJectId, Constants.PROJECT_ID and the "sp_Mobile_XMXT" preferences are shared by project
 * resolution, the count refreshers and the click handlers. Every tile click needs a resolved
 * project id; without one, a dialog sends the user to choose or add a project.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.PushMessageActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.cloudaqjc.activity.SwapProjectActivity;
import com.ixvivel.cloudaqjc.activity.TodayRecheckActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.LoginUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：主页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Carousel pager; viewGroup holds one indicator dot per banner in photoList, in the same
     * order.
     */
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    /**
     * Filled in place by UpUtils.getBannerList; the adapter and the page listener index it as
     * position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();
    private RelativeLayout btn_random_check;
    private RelativeLayout btn_today_recheck;
    private RelativeLayout btn_item_check;
    private RelativeLayout btn_safty_assement;
    private RelativeLayout btn_special_check;
    private RelativeLayout btn_safe_acceptance;
    private ImageView sel_project;
    private TextView projectName;
    /**
     * Project shown on this screen, set by setMainProject. When it is null or empty, onClick shows
     * the no-project dialog instead of opening any screen.
     */
    private String mProJectId;
    private View view;
    private View mPushMessageView;
    private String url;
    private TextView mMessageNum;
    private TextView tv_recheck;
    /**
     * Badge on tv_recheck whose count is set by setRecheckNumber.
     */
    private BadgeView mRecheckBadgeView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page_aqjc, container, false);
        // initView finds every child through the inflated view field, so the field must be
        // assigned before it runs.
        initView();
        return view;
    }

    private void initView() {
        // Copies the stored identity into static Constants first, because setMainProject,
        // setPushMessageNum and the observers read Constants.USER_ID. Defaults when nothing is
        // stored: empty id, personal true, type 1.
        String userId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "");
        Constants.USER_ID = userId;
        Constants.USER_NAME = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_name", "");
        Constants.IS_PERSONAL = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
        Constants.USER_TYPE = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getInt("u_type", 1);
        // The default is the current value, so USER_ZLYSCODE stays unchanged when no value is
        // stored.
        Constants.USER_ZLYSCODE = PreferenceUtil.getString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        btn_random_check = (RelativeLayout) view.findViewById(R.id.btn_random_check);
        btn_today_recheck = (RelativeLayout) view.findViewById(R.id.btn_today_recheck);
        btn_safe_acceptance = (RelativeLayout) view.findViewById(R.id.btn_safe_acceptance);
        btn_item_check = (RelativeLayout) view.findViewById(R.id.btn_item_check);
        btn_safty_assement = (RelativeLayout) view.findViewById(R.id.btn_safty_assement);
        btn_special_check = (RelativeLayout) view.findViewById(R.id.btn_special_check);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        projectName = (TextView) view.findViewById(R.id.title_name);
        tv_recheck = view.findViewById(R.id.tv_recheck);
        mMessageNum = view.findViewById(R.id.tv_push_message_num);
        mPushMessageView = view.findViewById(R.id.rl_push_message);

        // Badge text size 10; attaching it to tv_recheck makes it draw on that view.
        mRecheckBadgeView = new BadgeView(getActivity());
        mRecheckBadgeView.setTextSize(10);
        mRecheckBadgeView.setTargetView(tv_recheck);

        btn_random_check.setOnClickListener(this);
        btn_today_recheck.setOnClickListener(this);
        btn_item_check.setOnClickListener(this);
        btn_safty_assement.setOnClickListener(this);
        btn_special_check.setOnClickListener(this);
        sel_project.setOnClickListener(this);
        btn_safe_acceptance.setOnClickListener(this);
        mPushMessageView.setOnClickListener(this);
        // setMainProject must run before setRecheckNumber below, since the recheck count is
        // queried by the mProJectId it resolves.
        initPhotoView();
        setMainProject();
        // 选择项目
        AppObserverUtils.registerObserver(AqjcApplication.CHANGE_PROJECT, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // Posts code 529 instead of calling setMainProject directly, so the refresh runs
                // on the handler's looper thread; the handlers for 25 and 17 below do the same.
                mHandler.sendEmptyMessage(529);
            }
        });
        // 同步项目
        AppObserverUtils.registerObserver(33, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // Re-synchronizes the user's projects with the current Constants.USER_ID; no
                // callback is passed.
                new GetProjectUtilAQJC(Constants.USER_ID, getActivity()).synProjects(null);
            }
        });

        // 删除项目
        AppObserverUtils.registerObserver(25, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(529);
            }
        });

        // local删除项目
        AppObserverUtils.registerObserver(17, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(529);
            }
        });

        // 本地检查到新数据
        AppObserverUtils.registerObserver(AqjcApplication.FRUSH_TODAYRECHECK_NUM, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                setRecheckNumber();
            }
        });
        // First fill of the badge and the message count; onResume repeats both.
        setRecheckNumber();
        setPushMessageNum();

        // 检查更新
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        // The update check runs on its own thread so the request does not block view creation.
        new Thread(new CheckAppUpdate(getActivity(), url, "34", false, 1)).start();

    }
    /**
     * Hides the message entry when no user is stored. Otherwise it counts messages with isReaded
     * == 0 in map lists 0 to 2 plus the feedback list. Example: list 0 has two unread, list 1 one
     * read and one unread, feedback has one unread, giving 4 shown. A total of 0 hides the number.
     */
    public void setPushMessageNum() {
        if(TextUtils.isEmpty(Constants.USER_ID)) {
            mPushMessageView.setVisibility(View.GONE);
        }else {
            mPushMessageView.setVisibility(View.VISIBLE);
            int number = 0;
            UserDBOperationXMXTCommom udb = UserDBOperationXMXTCommom.getInstance();
            Map<Integer, List<PushMessage>> pushMessageMap = udb.getPushMessages(Constants.USER_ID);
            List<PushMessage> feedBackMessages = udb.getFeedBackMessages(Constants.USER_ID);
            if (pushMessageMap != null && pushMessageMap.size() > 0) {
                // Only keys 0, 1 and 2 are summed; lists under any other key are ignored.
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
            // The text is set even for 0, but the view is hidden in that case.
            mMessageNum.setText(number + "");
            if (number > 0) mMessageNum.setVisibility(View.VISIBLE);
            else mMessageNum.setVisibility(View.GONE);
        }

    }

    /**
     * With no project the count is 0. Otherwise it is read from the local database for mProJectId.
     * Counts of zero or less set the badge to 0.
     */
    private void setRecheckNumber() {
        int nums = 0;
        if (!TextUtils.isEmpty(mProJectId)) {
            nums = AqjcUserDBOperation.getInstance().getTDCANums(mProJectId);
        }

        if (nums > 0) {
            mRecheckBadgeView.setBadgeCount(nums);
        } else {
            mRecheckBadgeView.setBadgeCount(0);
        }

    }

    /**
     * Resolves the current project in three steps. First, a pending id stored under "default_user"
     * is moved, when a user is known, to that user's key and the pending entry is cleared. Then
     * the id is read from "sp_Mobile_XMXT" under the user id, or under "default_user" with no
     * user. Last, it is checked against the local project table, and an unknown id is cleared.
     */
    private void setMainProject() {
        mProJectId = PreferenceUtil.getString("default_user", "");//itss注册以及项目选择页面选的项目
        //走以下的流程就是为了让项目的显示统一
        if (!TextUtils.isEmpty(mProJectId)) {
            Constants.PROJECT_ID = mProJectId;
            if (!TextUtils.isEmpty(Constants.USER_ID)) {//注意用户id应该在这里起作用
                //从其他界面跳转到此界面，如果有工程，就覆盖之前的选择
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, mProJectId).commit();
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
            }
        } else if (TextUtils.isEmpty(mProJectId) && !TextUtils.isEmpty(Constants.USER_ID)) {
            // With no pending id and a known user, MONOMER_ID is taken from PreferenceUtil under
            // the user-id key.
            Constants.MONOMER_ID = PreferenceUtil.getString(Constants.USER_ID, "");
        }
        String key = "";
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            // The read key must match the key used when the id was stored, so an anonymous session
            // reads "default_user".
            key = "default_user";//这里注意啊，key的存储也是这样做的，否则取不到值。
        } else {
            key = Constants.USER_ID;
        }
        // May return null; null and empty are both treated as no project below.
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);//从工程选择页面中获取到项目id

        Constants.IS_PERSONAL = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
        // Either dialog button sets "cancle" to true, so after the first answer startup no longer
        // shows the no-project dialog. onClick's dialog does not check this flag.
        boolean cancled = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
        if (TextUtils.isEmpty(mProJectId)) {//（用户id没有或者下载的工程没有验收工程下没有项目），没有项目去下载页面
            // 没有项目
            if (!cancled) {//默认是false
                String msg = getResources().getString(R.string.no_projects);
                // Flag 1 makes confirm switch to the project tab and notify ADD_PROJECT, not open
                // the project switcher.
                showNoPorjectDialog(msg, 1);//对话框的flag=1
            }
            projectName.setText(getResources().getString(R.string.choose_check_project));
        } else if (!TextUtils.isEmpty(mProJectId)) {
            Project project = AqjcUserDBOperation.getInstance().getProjectById(mProJectId);
            // The stored id no longer matches a local project, so the title falls back to the
            // placeholder and the id is dropped.
            if (project == null) {
                projectName.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                // Writing null through the editor removes the key, so the next resolution finds no
                // project under it.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, null).commit();
            } else {
                Constants.PROJECT_ID = mProJectId;
                projectName.setText(project.getProjectName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by id, removing whatever listener is registered under each of these ids.
        AppObserverUtils.unRegisterObserver(AqjcApplication.CHANGE_PROJECT);
        AppObserverUtils.unRegisterObserver(25);
        AppObserverUtils.unRegisterObserver(17);
        AppObserverUtils.unRegisterObserver(AqjcApplication.FRUSH_TODAYRECHECK_NUM);
    }

    /**
     * Runs on the looper of the thread that creates the fragment. Code 273 reschedules itself
     * after 2000 ms, so one pending 273 keeps the carousel moving until removeMessages(273) is
     * called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                // Because the adapter reports Integer.MAX_VALUE pages, stepping forward keeps
                // going, for example from page 600 to 601.
                int currentItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentItem, true);
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                swapTip((int) msg.obj);
            } else if (msg.what == 529) {
                setMainProject();
            } else if (msg.what == 546) {
                String json = (String) msg.obj;
            }
        }
    };

    /**
     * Shows a huge page count and maps page position to a banner by position % photoList.size().
     * Views of destroyed pages go into a queue and are reused by instantiateItem before any new
     * view is inflated.
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * 视图缓存列表，主要是为了节约View
         */
        private LinkedList<View> views = new LinkedList<>();


        /**
         * 获得size
         */
        @Override
        public int getCount() {
            // The huge count lets the carousel step forward and lets the user swipe far in either
            // direction from the start page.
            return Integer.MAX_VALUE;
        }

        /**
         * 是否是同一张图片
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its view, which instantiateItem returns.
            return arg0 == arg1;
        }

        /**
         * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);//删除页卡
            if (object != null) {
                // Queued at the tail and taken from the head, so the oldest recycled view is
                // reused first.
                views.addLast((View) object);
            }
        }

        /**
         * 创建一个view
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView img;
            View view;
            // A reused view keeps its old image, so it is rebound here to the banner for the new
            // position.
            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();
                img = (ImageView) view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview_aqjc, null);//返回一个视图
                img = (ImageView) view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            }
            // A new listener is set on every bind, so the captured position always matches the
            // page now shown.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //图片点击
                    String url = photoList.get(position % photoList.size()).getUrl();
                    // Takes the text between the first and second '=' of the banner URL; for "a=b"
                    // that is "b". The banner is opened only when that text differs from this
                    // app's package name.
                    String urlPakageName = url.split("=")[1];
                    if (!getActivity().getPackageName().equals(urlPakageName))
                        OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });
            container.addView(view);//添加该view
            return view;
        }
    }

    /**
     * 初始化图片轮播
     */
    private void initPhotoView() {
        // Fills photoList in place with the banners for this app variant.
        UpUtils.getBannerList(VerEnum.MobileAQJC, photoList);//所有的广告条集合

        if (photoList != null) {//广告条放到list，这个list就是用来轮换图片的
            // Removes old dots before adding one per banner, so the dot count always equals the
            // banner count.
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                //加入小圆点
                ImageView imageView = new ImageView(getActivity());
                if (i == 0) {
                    // Dot 0 starts selected with tap2, matching the first banner shown by the
                    // start page below.
                    imageView.setBackgroundResource(R.drawable.tap2);//默认小圆点
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                //将小圆点添加到线行布局中
                viewGroup.addView(imageView);
                //需要将单位为dp的尺寸 转换成单位为px的尺寸
                int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());//转换数据
                //为组件设置宽和高
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(dimension, dimension, dimension, dimension);
                imageView.setLayoutParams(layoutParams);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // The start page is a multiple of the banner count, so position % size is 0 and the
            // first banner shows, with 200 rounds to swipe back. Example: 3 banners start at page
            // 600, and 600 % 3 = 0.
            int tempInt = photoList.size() * 200;//无限轮播，首次显示第一张图片
            viewPager.setCurrentItem(tempInt);
            // Removing before sending keeps a single self-rescheduling 273 in the queue.
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch pauses the auto-advance; on release it resumes after 10000 ms
                    // instead of 2000 ms. Returning false leaves the swipe itself to the
                    // ViewPager.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:    //按下
                            mHandler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(273);
                            mHandler.sendEmptyMessageDelayed(273, 10000);
                            break;
                    }
                    return false;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {//切换viewPager 小圆点也会切换过去
                    // Maps the page to its banner index, for example page 601 with 3 banners gives
                    // dot 1, and hands it to swapTip through message 274.
                    int newPosition = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = newPosition;//传过去的是页卡的位置
                    msg.what = 274;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 描述：广告展示圆点操作
     *
     * @param item
     */
    private void swapTip(int item) {
        // Gives the selected dot tap2 and every other dot tap1.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (item == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Restarts the carousel stopped in onPause and refreshes both counts, since they may
        // change while other screens are open.
        mHandler.removeMessages(273);
        mHandler.sendEmptyMessageDelayed(273, 2000);
        setRecheckNumber();
        setPushMessageNum();
    }

    private void showNoPorjectDialog(String msg, final int flag) {
        // Flag 0, used by onClick, opens the project switcher on confirm; any other flag switches
        // the main tab and notifies ADD_PROJECT. Both buttons record "cancle" as true.
        SimpleDialog dlg = new SimpleDialog(getActivity(), "温馨提示", msg, "取消", "确定", false);
        dlg.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                if (flag == 0) {
                    startCheck(SwapProjectActivity.class);
                } else {
                    check(AqjcApplication.ADD_PROJECT);
                }
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }

            @Override
            public void onMyCancle() {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }
        });
    }

    public void onPause() {
        super.onPause();
        // Stops the self-rescheduling carousel message while the fragment is paused.
        mHandler.removeMessages(273);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        // Every clickable view is gated here, including the project selector and the message
        // entry, so with no project each click only shows the flag-0 dialog.
        if (TextUtils.isEmpty(mProJectId)) {
            String msg = getResources().getString(R.string.no_check_project);
            showNoPorjectDialog(msg, 0);
        } else {
            int id = v.getId();
            if (id == R.id.btn_random_check) { // 随机抽查
                //"项目"、"科室"和"工种"可以根据工程默认选择
                randomCheck();
            } else if (id == R.id.btn_today_recheck) { // 今日待复查
                startCheck(TodayRecheckActivity.class);
            } else if (id == R.id.btn_item_check) { // 分项检查
                startCheck(SafetyItemSelectActivity.class);
            } else if (id == R.id.btn_safty_assement) { // 工程评估
                // This branch checks the static Constants.PROJECT_ID, while the intent below
                // carries mProJectId.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    ToastUtil.showToast(getActivity(), "请先选择一个验收工程");
                } else {
                    // A user who is not logged in is sent to the login screen instead of the
                    // assessment.
                    if (!LoginUtils.getLoginState(getActivity())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Project project = AqjcUserDBOperation.getInstance().getProjectById(Constants.PROJECT_ID);
                        if (project.getAreaId() == 110000) {//北京
                            // 工程评估
                            Intent intent = new Intent(getActivity(), ScoreSummaryActivity.class);
                            intent.putExtra("projectId", mProJectId);
                            startActivity(intent);
                        } else {
                            showShortToast("当前地区暂未开放此功能");
                        }
                    }
                }
            } else if (id == R.id.btn_special_check) { // 专项检查
                check(AqjcApplication.TO_SPECIAL);
            } else if (id == R.id.sel_project) { // 选择工程
                // Opens the project switcher; a choice made there comes back through the observers
                // registered in initView.
                startCheck(SwapProjectActivity.class);//选择工程
            } else if (id == R.id.btn_safe_acceptance) { // 安全验收
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    ToastUtil.showToast(getActivity(), "请先选择一个检查工程");
                } else {
                    startCheck(ListItemSelectActivity.class);
                }
            } else if (id == R.id.rl_push_message) { // 消息推送
                Intent intent = new Intent(getActivity(), PushMessageActivity.class);
                startActivity(intent);
            }
        }
    }


    private void randomCheck() {

        Intent intent = null;

        // Picks the check screen by app variant, then adds the same extras as startCheck plus flag
        // 1.
        if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(getActivity(), NewCheckActivity_DanJiBan.class);//随机抽查
        } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(getActivity(), NewCheckActivity.class);//随机抽查
        }
        intent.putExtra("projectId", mProJectId);
        // Check date is the current time formatted by TimeUtil.longToDate2 when the tile is
        // clicked.
        String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
        intent.putExtra("checkDate", checkDate);
        intent.putExtra("projectName", projectName.getText().toString().trim());
        intent.putExtra("flag", 1);//随机抽查
        Constants.PROJECT_ID = mProJectId;
        startActivity(intent);

    }

    private void check(int flag) {
        // The cast requires the host activity to be MainActivity. The tab is switched to
        // rb_my_project before the notice is sent, with no bundle or payload.
        MainActivity activity = (MainActivity) getActivity();
        activity.check(R.id.rb_my_project);
        AppObserverUtils.notifyDataChange(flag, null, null);
    }

    private void startCheck(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("projectId", mProJectId);
        String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
        intent.putExtra("checkDate",checkDate);
        // Syncs the static project id with this screen before launch, so the started activity and
        // this screen use the same project.
        Constants.PROJECT_ID = mProJectId;
        intent.putExtra("projectName", projectName.getText().toString().trim());
        startActivity(intent);
    }
}
