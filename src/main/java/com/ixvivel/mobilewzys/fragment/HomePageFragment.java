/*
 * Builds the home tab: a title naming the current project, a message badge, three entry tiles and
 * an auto-scrolling banner with dots. onCreateView inflates the layout, then initView finds the
 * widgets, registers four observers and builds the banner, and initEvent wires the clicks and
 * calls setMainProject. setMainProject reads the stored project id and sets both the title and
 * Constants.PROJECT_ID. Project reloads and banner events go through mHandler as codes 273
 * (advance the banner), 274 (move the dot) and 529 (reload the project). onDestroyView stops the
 * banner timer and unregisters the four observers.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.activity.GoodsRecordsActivity;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_Personal;
import com.ixvivel.mobilewzys.activity.MessageCenterActivity;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment{

    /**
     * Root view from onCreateView; every findViewById in initView and initPhotoView reads from it,
     * so it must be set before initView runs.
     */
    private View view;
    private ViewPager viewPager;
    private LinearLayout viewGroup;

    private TextView title_name;
    private ImageView ibtn_select_project;
    private RelativeLayout rll_start_ys;
    private RelativeLayout rll_message;
    private RelativeLayout rll_ys_record;
    private TextView tv_message_num;
    private Dialog exitDialog;
    private Context mContext;
    /**
     * Read from the shared preferences by setMainProject and set to null when the stored id has no
     * project; it matches Constants.PROJECT_ID only when the project is found.
     */
    private String mProJectId = "";//当前项目id
    /**
     * Passed to UpUtils.getBannerList and then read by the dots, the adapter and the page
     * listener; positions are mapped onto it modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();
    /**
     * Kept so onDestroyView can unregister the same instances initView registered.
     */
    private ObserverListener mChangeProjectListener, mMessageNumListener, mLogoutListener, mLoginListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page, container, false);
        mContext = getActivity();
        // initView must run before initEvent: initEvent sets listeners on the widgets found there,
        // and its setMainProject call writes title_name.
        initView();
        initEvent();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        title_name = (TextView)view.findViewById(R.id.title_name);
        rll_start_ys = (RelativeLayout)view.findViewById(R.id.rll_start_ys);
        rll_message = (RelativeLayout)view.findViewById(R.id.rll_message);
        rll_ys_record = (RelativeLayout)view.findViewById(R.id.rll_ys_record);
        ibtn_select_project = (ImageView)view.findViewById(R.id.ibtn_select_project);
        tv_message_num = (TextView)view.findViewById(R.id.tv_message_num);
        // Runs before the UPDATE_MESSAGE_NUMBER observer exists, so the badge is right on first
        // show; tv_message_num must already be found.
        setMessageNum();
        //监听登录用户和项目的更改
        AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                System.out.println("home监听生效");
                // Posting 529 rather than calling setMainProject here runs the reload on
                // mHandler's looper, whatever thread sends the notification.
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER, mMessageNumListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                setMessageNum();
            }
        });
        AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                // Logout reuses 529, so the title and Constants.PROJECT_ID are reloaded under the
                // key of whatever Constants.USER_ID is at that moment, which is default_user once
                // it has been cleared.
                mHandler.sendEmptyMessage(529);
            }
        });
        //首次登陆
        AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // Users of type 3 skip the first-login dialog; every other type gets it each time
                // notification 33 arrives.
                if (Constants.USER_TYPE != 3) {
                    NewProjectUtils pro = new NewProjectUtils(getActivity());
                    pro.showFristLoginDialog();
                }
            }
        });
        initPhotoView();

        String url = ServerConst.getNewFullURL("/api/SYS/Update");
        // The check runs on a new thread so the request does not hold up view creation;
        // PersonalFragment's update row starts the same check with true as the fourth argument.
        new Thread(new CheckAppUpdate(getActivity(),url,"40",false,1)).start();
    }

    /**
     * Shows today's message count for the logged-in user. With no user id it returns without
     * touching the badge, so any earlier state stays; a count of 0 hides the badge with INVISIBLE,
     * which keeps its layout space.
     */
    private void setMessageNum(){
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            int number = UserDBOperation.getInstance().getMessageNum(Constants.USER_ID, TimeUtil.getStringDateShort());
            if(number > 0){
                tv_message_num.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns the int into text; setText with a bare
                // int would treat it as a string resource id.
                tv_message_num.setText(""+number);
            }else{
                tv_message_num.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        rll_message.setOnClickListener(new View.OnClickListener() {//消息中心
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        rll_ys_record.setOnClickListener(new View.OnClickListener() {//验收记录
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GoodsRecordsActivity.class));
            }
        });

        ibtn_select_project.setOnClickListener(new View.OnClickListener() {//切换工程
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SwapProjectActivityNew.class);
                startActivity(intent);
            }
        });

        rll_start_ys.setOnClickListener(new View.OnClickListener() {//开始验收
            @Override
            public void onClick(View v) {
                // Acceptance needs a selected project. Constants.PROJECT_ID is set by
                // setMainProject and is empty when nothing is stored or the stored project is
                // missing.
                if(TextUtils.isEmpty(Constants.PROJECT_ID)){
                    showShortToast("请选择工程！");
                }else{
                    Intent intent = new Intent(getActivity(), ManualTakeInActivity_Personal.class);
                    startActivity(intent);
                }
            }
        });

        // Runs after the listeners are set, so the title and Constants.PROJECT_ID are ready when
        // the view first shows; message 529 repeats it later.
        setMainProject();

    }

    /**设置主页title
     * */
    private void setMainProject(){

        // Project ids are stored per user under the user id as key, or under default_user when
        // nobody is logged in. For example, user u1 reads key u1, and after logout the same read
        // uses default_user.
        String key;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        }else {
            key = Constants.USER_ID;
        }

        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);

        // Either button of the prompt stores true under cancle, so after one answer this method
        // stops showing the no-project prompt.
        boolean cancled = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
        if (TextUtils.isEmpty(mProJectId)) {//不存在当前项目
            if (!cancled) {
                exitDialog("提示", "当前没有检查工程，是否选择工程进行检查。");
            }
            title_name.setText(getResources().getString(R.string.choose_check_project));
            Constants.PROJECT_ID = "";
        } else {
            Project project = UserDBOperation.getInstance().getProjectById(mProJectId);
            // A stored id with no matching project is removed. putString with null deletes the
            // key, so the next call takes the empty branch. Constants.PROJECT_ID is cleared
            // here and in the empty case.
            if (project == null) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                Constants.PROJECT_ID = "";
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, mProJectId).commit();
            } else {
                // Publishes the id globally; the start tile checks Constants.PROJECT_ID, not
                // mProJectId.
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(project.getProjecName());
            }
        }

    }

    /**
     * 弹框
     */
    private void exitDialog(String title, String msg) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        View line_1 = view.findViewById(R.id.line_1);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        TextView tv_exit = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_tip_msg.setText(msg);
        line_1.setVisibility(View.VISIBLE);
        ll_container.setVisibility(View.VISIBLE);
        // The layout's tv_buy view serves as the confirm button; it and tv_cancle do the same
        // thing below.
        tv_exit.setText("确定");
        tv_tip_msg.setGravity(Gravity.CENTER);
        // each prompt's buttons close that prompt, also when an earlier one still shows
        final Dialog dialog = exitDialog = new Dialog(getActivity(), R.style.filletDialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(view);

        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = wm.getDefaultDisplay();
        Point p = new Point();
        defaultDisplay.getSize(p);
        // Width is three quarters of the screen, dividing first: a 1080 px display gives 1080 / 4
        // * 3 = 810 px, and 1081 px truncates to the same 810. Height wraps the content.
        exitDialog.getWindow().setLayout(p.x / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.show();
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons only record the answer and close this dialog; neither opens the
                // project picker.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
                dialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
                dialog.dismiss();
            }
        });

    }

    //-------------------------------广告条
    private void initPhotoView() {

        // Dots and pages below follow whatever entries photoList holds after this call.
        UpUtils.getBannerList(VerEnum.MobileWZYS,photoList);

        if (photoList != null) {
            // Old dots are cleared so a repeated call does not append a second set. One dot is
            // added per banner entry, and the first is marked selected with tap2.
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                //点加到viewgroup当中去
                viewGroup.addView(imageView);

                // Converts 5 dp to pixels for the dot margins, e.g. 10 px at a display density of
                // 2.0.
                int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dimension, dimension, dimension, dimension);
                imageView.setLayoutParams(lp);

            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Starts far from 0 in a count of Integer.MAX_VALUE so the user can swipe both ways.
            // The start is a multiple of the list size, so it shows entry 0: with 3 banners, 600 %
            // 3 = 0.
            viewPager.setCurrentItem(photoList.size() * 200);

            // Clears any pending advance before scheduling the first one 2 s later, so a repeated
            // call keeps a single timer chain.
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);
            // Pauses auto-scroll while a finger is down and resumes it 10 s after release.
            // Returning false lets the pager still handle the swipe.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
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
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual position to a banner index, e.g. position 601 with 3
                    // banners gives dot 1. The index reaches swapTip through the handler as
                    // message 274.
                    int page = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = page;
                    msg.what = 274;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the self-rescheduling 273 chain so the handler no longer drives a pager whose view
        // is gone.
        mHandler.removeMessages(273);
        // Drops the listeners initView registered, so a closed home is no longer told. Only this
        // fragment's: other screens (and AqjcApplication, under 33) listen under the same ids.
        AppObserverUtils.unRegisterObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener);
        AppObserverUtils.unRegisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER, mMessageNumListener);
        AppObserverUtils.unRegisterObserver(WZYSApplication.LOGOUT, mLogoutListener);
        AppObserverUtils.unRegisterObserver(33, mLoginListener);
        super.onDestroyView();
    }

    /**
     * Message 273 advances one page with animation and reschedules itself 2 s later. Message 274
     * carries the dot index in obj. Message 529 reloads the project and title.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==273){
                int index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index+1,true);
                sendEmptyMessageDelayed(273,2000);
            }
            else if(msg.what==274){
                swapTip((Integer)msg.obj);
            }else if (msg.what==529){//监听登录用户和项目的更改
                setMainProject();
            }
        }
    };

    /**
     * Marks the dot at page with tap2 and every other dot with tap1; a page at or beyond the child
     * count leaves no dot selected.
     */
    private void swapTip(int page){
        for(int i=0;i<viewGroup.getChildCount();i++){
            if(page==i){
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            }else{
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }




    /**
     * Pages an endless banner: the count is Integer.MAX_VALUE and position p shows entry p % size.
     * Views that destroyItem removes are queued in views, and instantiateItem reuses them first,
     * inflating only when the queue is empty.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private LinkedList<View> views =new LinkedList<>();

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own view, because instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        // 当我们的显示到当前item的时候就调用instantiateItem
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view;
            ImageView img;
            if(views.size()>0){
                view = views.getFirst();
                views.removeFirst();
                img= (ImageView) view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position% photoList.size()).getImageResource());
            }else{
                // Inflated without a parent; container.addView below attaches it.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview,  null);
                img = (ImageView)view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position% photoList.size()).getImageResource());
            }
            // The listener is replaced on every bind, so a recycled view opens the url for its
            // current position, not the one it was first created for.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position% photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(),url);
                }
            });
            container.addView(view);
            return view;
        }

        // 当我们的viewpager要销毁当前item的时候会调用
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if(object != null){
                views.addLast((View) object);
            }
        }
    }

}
