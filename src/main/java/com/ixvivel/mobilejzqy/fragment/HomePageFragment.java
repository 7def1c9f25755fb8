/*
 * Drives the home screen: a title showing the current main project, an endlessly scrolling banner
 * carousel with dot indicators, five click targets that open activities for that project, and a
 * badge counting reminders. The main project id is read from SharedPreferences under the user's id
 * and checked against the user database, and only a project that has a name becomes mProJectId and
 * Constants.PROJECT_ID. Observers registered in initView reload the project, fetch projects in the
 * background or refresh the badge, and onDestroyView unregisters them. mHandler carries the
 * carousel tick, dot updates and project reloads.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.EntryReminderActivity;
import com.ixvivel.mobilejzqy.activity.HzRecordsActivity;
import com.ixvivel.mobilejzqy.activity.PlanActivity;
import com.ixvivel.mobilejzqy.activity.SwapProjectActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Self-reposting carousel tick; mHandler also handles 274, which repaints the dots, and 529,
     * which reloads the main project.
     */
    private static final int MSG_START_SCROLL = 273;

    private View view;

    /**
     * Empty or null means no main project; startNewActivity and initReminder both check this
     * before acting.
     */
    private String mProJectId = "";

    private RelativeLayout rl_sampling;
    private RelativeLayout rl_plan;
    private RelativeLayout rl_summary;
    private RelativeLayout rl_remind;
    private TextView title_name;
    private ViewPager viewPager;
    private UserDBOperation_JZQY udb;
    /**
     * Kept so onDestroyView can unregister the exact listener objects that were passed to
     * AppObserverUtils.
     */
    private ObserverListener mChangeProjectListener, mLoginProjectListener, mLoginListener, mReminderListener;
    private ImageView sel_project;
    /**
     * Filled in place by UpUtils.getBannerList; the carousel, adapter and dot row all index into
     * it modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();
    private LinearLayout viewGroup;
    private GetProjectUtil getProjectUtil;
    private TextView tv_reminder;

    private BadgeView mReminderBadgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        return view;
    }

    /**
     * Views are looked up before setMainProject runs, since it writes title_name, and the badge is
     * attached to tv_reminder before initReminder sets its count.
     */
    private void initView() {
        udb = UserDBOperation_JZQY.getInstance();
        getProjectUtil = new GetProjectUtil(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);

        rl_sampling = (RelativeLayout) view.findViewById(R.id.rl_sampling);
        rl_plan = (RelativeLayout) view.findViewById(R.id.rl_plan);
        rl_summary = (RelativeLayout) view.findViewById(R.id.rl_summary);
        rl_remind = (RelativeLayout) view.findViewById(R.id.rl_remind);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);

        title_name = (TextView) view.findViewById(R.id.title_name);
        tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);//条目记录提醒

        initPhotoView();

        mReminderBadgeView = new BadgeView(getActivity());
        mReminderBadgeView.setTextSize(10);
        mReminderBadgeView.setTargetView(tv_reminder);

        rl_sampling.setOnClickListener(this);
        rl_plan.setOnClickListener(this);
        rl_summary.setOnClickListener(this);
        sel_project.setOnClickListener(this);
        rl_remind.setOnClickListener(this);

        setMainProject();

        // Project-change and login events post message 529, so setMainProject runs on mHandler's
        // thread rather than the notifier's.
        AppObserverUtils.registerObserver(JzqyApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object state) {
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(17, mLoginProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object state) {
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object state) {
                // A new task object is needed each time, since an AsyncTask can be executed only
                // once.
                new getFrushProjectTask().execute();
            }
        });
        AppObserverUtils.registerObserver(JzqyApplication.REMINDER, mReminderListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object state) {
                initReminder();
            }
        });
        initReminder();

        // A new update-check thread is started every time the view is created.
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        new Thread(new CheckAppUpdate(getActivity(), url, "31", false, 1)).start();
    }

    private String url;

    /**
     * 设置主项目
     */
    private void setMainProject() {
        // Preferences are keyed by user id, falling back to "default_user" when none is set, so
        // each user keeps a separate main project.
        String key = TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID;
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);
        // Set once the user answers the no-project dialog either way; afterwards this method no
        // longer shows the dialog, though startNewActivity still does.
        boolean cancle = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);


        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        Constants.DETEC_UNIT = PreferenceUtil.getString("detec_unit", "");

        if (TextUtils.isEmpty(mProJectId)) {
            if (!cancle) {
                showNoPorjectDialog();
            }
            title_name.setText(getResources().getString(R.string.choose_check_project));
        } else {
            // A stored id whose project has no name in the user database is treated as stale: it
            // is cleared from preferences and from memory, and the title falls back to the
            // choose-project prompt.
            String mainProjectName = UserDBOperation_JZQY.getInstance().getProjectName(mProJectId);
            if (TextUtils.isEmpty(mainProjectName)) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, null).commit();
            } else {
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(mainProjectName);
            }
        }
    }

    private void showNoPorjectDialog() {
        // Both buttons record the "cancle" flag with commit, which writes synchronously; the
        // confirm button also opens project selection.
        new SimpleDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_check_project), "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {

                        Intent intent = new Intent(getActivity(), SwapProjectActivity.class);
                        startActivity(intent);
                        getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
                    }

                    @Override
                    public void onMyCancle() {
                        getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
                    }
                });
    }


    /**
     * One dot per banner is added to viewGroup, the first marked selected to match the page the
     * pager starts on.
     */
    private void initPhotoView() {
        UpUtils.getBannerList(VerEnum.MobileJZQY, photoList);
        if (photoList != null) {
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);
                // 5 dp converted to pixels for the dot margins, e.g. 10 px on a screen with
                // density 2.0.
                int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(unit, unit, unit, unit);
                imageView.setLayoutParams(params);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Starting deep inside the virtually endless page range lets the user swipe backwards
            // as well; the start is a multiple of the banner count so it shows banner 0, e.g. 3
            // banners start at page 600 and 600 % 3 = 0.
            viewPager.setCurrentItem(photoList.size() * 200);

            mHandler.removeMessages(MSG_START_SCROLL);
            mHandler.sendEmptyMessageDelayed(MSG_START_SCROLL, 2000);

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // A finger down pauses auto-scroll, and lifting it resumes after 10 s instead
                    // of 2 s. Returning false leaves the touch to the pager so swiping still
                    // works.
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(MSG_START_SCROLL);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(MSG_START_SCROLL);
                            mHandler.sendEmptyMessageDelayed(MSG_START_SCROLL, 10000);
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Maps the virtual page to a banner index, e.g. page 604 with 3 banners gives
                    // dot 1, and hands it to mHandler to repaint the dots.
                    int item = arg0 % photoList.size();
                    Message msg = new Message();
                    msg.obj = item;
                    msg.what = 274;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the pending tick ends the carousel loop, which would otherwise keep posting
        // against a pager whose view is gone.
        mHandler.removeMessages(MSG_START_SCROLL);
        // Drops the listeners initView registered, so a closed home is no longer told. Only this
        // fragment's: other screens and AqjcApplication (app-wide) listen under the same ids.
        AppObserverUtils.unRegisterObserver(33, mLoginListener);
        AppObserverUtils.unRegisterObserver(JzqyApplication.CHANGE_PROJECT, mChangeProjectListener);
        AppObserverUtils.unRegisterObserver(17, mLoginProjectListener);
        AppObserverUtils.unRegisterObserver(JzqyApplication.REMINDER, mReminderListener);
        super.onDestroyView();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each MSG_START_SCROLL advances one page and posts itself again after 2 s. The loop
            // stops only when the message is removed.
            if (msg.what == MSG_START_SCROLL) {
                int currentItem = viewPager.getCurrentItem();
                currentItem = currentItem + 1;
                viewPager.setCurrentItem(currentItem, true);
                mHandler.sendEmptyMessageDelayed(MSG_START_SCROLL, 2000);
            } else if (msg.what == 274) {
                int item = (Integer) msg.obj;
                swapTip(item);
            } else if (msg.what == 529) {
                setMainProject();
            }
        }

        ;
    };

    /**
     * Marks only the dot at index item as selected; an item outside the child range leaves every
     * dot unselected.
     */
    private void swapTip(int item) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (item == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }


    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Pool of pages removed by destroyItem, reused by instantiateItem so scrolling does not
         * inflate a new layout each time.
         */
        private LinkedList<View> views = new LinkedList<>();


        /**
         * A recycled view still carries its old image and listener, so both are rebound for the
         * new position; a click opens the URL of the banner at position modulo the list size.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            ImageView img;
            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();
                img = (ImageView) view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);
                img = (ImageView) view.findViewById(R.id.imageview);
                img.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            }

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });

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


        @Override
        public int getCount() {
            // An effectively unbounded count lets the carousel wrap forever, with positions mapped
            // back to banners by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by the view itself, because instantiateItem returns the view it
            // added.
            return arg0 == arg1;
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.rl_sampling) {
            startNewActivity(ChooseSimpleActivity.class);

        } else if (i == R.id.rl_plan) {
            startNewActivity(PlanActivity.class);
        } else if (i == R.id.rl_summary) {
            startNewActivity(HzRecordsActivity.class);

        } else if (i == R.id.sel_project) {
            startNewActivity(SwapProjectActivity.class);
        } else if (i == R.id.rl_remind) {
            startNewActivity(EntryReminderActivity.class);
        }

    }

    private void startNewActivity(Class<?> activity) {
        // With no main project, every click target shows the selection dialog instead of opening
        // its screen, whatever the "cancle" flag holds.
        if (TextUtils.isEmpty(mProJectId)) {
            showNoPorjectDialog();
            return;
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("project_id", mProJectId);
            // Taken from the title text, which setMainProject sets to the project's name whenever
            // mProJectId is non-empty.
            intent.putExtra("project_name", title_name.getText().toString());
            startActivity(intent);
        }
    }


    /**
     * 红点的更新
     */
    private void initReminder() {
        // With no main project the badge is left as it was.
        if (!TextUtils.isEmpty(mProJectId)) {
            int i = udb.getReminderNums(mProJectId);
            System.out.println("count = "+i);
            // The badge shows a positive count. A count of 0 clears the badge.
            if (i > 0) {
                mReminderBadgeView.setBadgeCount(i);
            } else {
                mReminderBadgeView.setBadgeCount(0);
            }
        }
    }



    /**
     * Runs GetProjectUtil.getProject off the main thread after a login event; nothing is done on
     * completion.
     */
    class getFrushProjectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            getProjectUtil.getProject();
            return null;
        }
    }
}
