/*
 * Builds the home screen: an auto-scrolling banner carousel with dot indicators, a header showing
 * the selected project and unit, and two tiles that open the check flow or the record list.
 * onCreateView runs initView, which finds the views, builds the carousel, loads the stored
 * selection into the shared Constants fields, registers app-wide observers that reload or refresh
 * it, and starts an update check; initEvent then attaches the click gates. A single Handler drives
 * both the carousel timer and the indicator updates. onDestroyView clears that Handler's queue and
 * unregisters the exact listener instances that initView registered.
 */
package com.ixvivel.mobilefhys.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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
import android.util.TypedValue;
import android.view.Display;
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
import android.widget.Toast;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.activity.FhysRecordActivity;
import com.ixvivel.mobilefhys.activity.StartSelectCheckActivity;
import com.ixvivel.mobilefhys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends Fragment implements View.OnClickListener {


    private ViewPager viewPager;
    private LinearLayout viewGroup;
    /**
     * Filled in place by UpUtils.getBannerList and then shared by the adapter, the page listener
     * and the banner click handlers, which all index it by virtual page position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<BannerIcon>();


    private TextView tv_project_name;
    private ImageView ibtn_select_project;

    private Context context;

    private RelativeLayout rll_start_check, rll_check_record;
    private Dialog dialog;

    private GetProjectUtil getProjectUtil;//更新工程列表
    private String url;//检查更新所用
    private Activity activity;
    /**
     * Kept as fields only so that onDestroyView can unregister the same instances that initView
     * registered.
     */
    private ObserverListener mLoginProjectListener, mChangeProjectListener, mLoginListener, mUploadListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        initView(view);
        initEvent();
        // FLAG_TRANSLUCENT_STATUS, set in initView, exists only from KitKat on, so on older
        // devices the header bar is instead given a full-width, fixed 47dp height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 47));
            LinearLayout lineHeader = (LinearLayout) view.findViewById(R.id.lin_headbar);
            lineHeader.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message, which stops the auto-scroll loop (273) and
        // pending indicator updates (274) from touching the pager after its view is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Drops the listeners initView registered, so a closed home is no longer told. Only this
        // fragment's: other screens and AqjcApplication (app-wide) listen under the same ids.
        AppObserverUtils.unRegisterObserver(33, mLoginListener);
        AppObserverUtils.unRegisterObserver(17, mLoginProjectListener);
        AppObserverUtils.unRegisterObserver(FhysApplication.CHANGE_PROJECT, mChangeProjectListener);
        AppObserverUtils.unRegisterObserver(25, mUploadListener);
        super.onDestroyView();
    }


    /**
     * Offers a choice of two stages; each choice starts StartSelectCheckActivity with the int
     * extra "stage" set to 1 or 2 and then closes the dialog.
     */
    private void showDialog() {
        dialog = new Dialog(getActivity(), R.style.filletDialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_project, null);
        TextView tv_add_linshi_title = (TextView) dialogView.findViewById(R.id.tv_dialog_project_name);
        TextView tv_main_stage = (TextView) dialogView.findViewById(R.id.tv_dialog_project_delete);
        TextView tv_install_stage = (TextView) dialogView.findViewById(R.id.tv_dialog_project_detail);
        tv_main_stage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_install_stage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_add_linshi_title.setText("阶段选择");
        tv_main_stage.setText("主体结构阶段");
        tv_install_stage.setText("装修及安装阶段");
        tv_main_stage.setTextColor(getResources().getColor(R.color.common_blue));
        tv_install_stage.setTextColor(getResources().getColor(R.color.common_blue));
        tv_main_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到下一界面
                Intent intent = new Intent(context, StartSelectCheckActivity.class);
                intent.putExtra("stage", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tv_install_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到下一界面
                Intent intent = new Intent(context, StartSelectCheckActivity.class);
                intent.putExtra("stage", 2);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The no-title feature has to be requested before setContentView, or the Dialog rejects
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        // Width is two thirds of the screen width, and the integer division runs first: a 1080 px
        // wide screen gives 1080 / 3 = 360, then 2 × 360 = 720 px.
        dialog.getWindow().setLayout(2 * (out.x / 3), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * The checks run in a fixed order: first login, meaning Constants.USER_ID is non-empty, then,
     * for the two tiles only, that a unit is selected. The second check reads the header label,
     * not Constants, so it depends on setMainProject writing the placeholder text when nothing
     * valid is stored.
     */
    private void initEvent() {
        ibtn_select_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(getActivity(), "您还没有登录！");
                } else {
                    Intent intent = new Intent(context, SwapProjectActivityNew.class);
                    startActivity(intent);
                }
            }
        });
        rll_start_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(getActivity(), "您还没有登录！");
                } else if (tv_project_name.getText().toString().equals("选择验收工程")) {
                    ToastUtil.showToast(getActivity(), "请选择工程！");
                } else {
                    showDialog();

                }
            }
        });
        rll_check_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(getActivity(), "您还没有登录！");
                } else if (tv_project_name.getText().toString().equals("选择验收工程")) {
                    ToastUtil.showToast(getActivity(), "请选择工程！");
                } else {
                    Intent intent = new Intent(context, FhysRecordActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Views are looked up before initPhotoView and setMainProject run, because both of them write
     * to these widgets straight away.
     */
    private void initView(View view) {
        activity = getActivity();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
        getProjectUtil = new GetProjectUtil(getActivity());
        context = getActivity();
        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        rll_start_check = (RelativeLayout) view.findViewById(R.id.rll_start_check);
        rll_check_record = (RelativeLayout) view.findViewById(R.id.rll_check_record);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        initPhotoView();
        setMainProject();

        // The listeners registered with ids 17, 25 and CHANGE_PROJECT only re-read the stored
        // selection into the header. The listener registered with id 33 refreshes the project list
        // in the background instead.
        AppObserverUtils.registerObserver(17, mLoginProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                setMainProject();
            }
        });

        AppObserverUtils.registerObserver(FhysApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                setMainProject();
            }
        });
        AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                new getFrushProjectTask().execute();
            }
        });
        AppObserverUtils.registerObserver(25, mUploadListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                setMainProject();
            }
        });

        // Runs CheckAppUpdate on a plain background thread against the update endpoint, once for
        // each time this view is created.
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        //检查app更新
        Thread thread = new Thread(new CheckAppUpdate(context, url, "37", false,  1));
        thread.start();
    }

    @Override
    public void onClick(View v) {

    }

    private void clickPostion(int position) {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(context, "您还没有登录", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            Toast.makeText(context, "请先选择工程", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The preference key is the user id, or "default_user" when nobody is logged in, and its value
     * is the selected unit id. The parent project is looked up by that unit id. If no project is
     * found, the stored id and the shared Constants are cleared so the stale choice does not come
     * back. If a project is found, its unit list is scanned for the matching id. For example,
     * project "Tower" with unit "Block 3" shows "Tower—Block 3". When no unit matches, the label
     * and the name constants keep their earlier values.
     */
    private void setMainProject() {
        String userid = "";
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            userid = "default_user";
        } else {
            userid = Constants.USER_ID;
        }
        final String key = userid;
        Constants.MONOMER_ID = PreferenceUtil.getString(key, "");
        // When "u_isperson" has never been stored, the flag defaults to true.
        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            tv_project_name.setText("选择验收工程");
        } else {
            Project bean = UserDBOperationXMXTCommom.getInstance().getProjectsByUnitid(Constants.MONOMER_ID);
            if (bean == null) {
                tv_project_name.setText("选择验收工程");
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                PreferenceUtil.putString(key, "");
            } else {
                Constants.PROJECT_ID = bean.getId();
                final List<Project> monoList = bean.getUnitProject();
                if (monoList != null && monoList.size() > 0) {
                    for (Project monomer : monoList) {
                        if (TextUtils.equals(Constants.MONOMER_ID, monomer.getId())) {
                            tv_project_name.setText(bean.getProjectName() + "—" + monomer.getProjectName());
                            Constants.PROJECT_NAME = bean.getProjectName();
                            Constants.MONOMER_NAME = monomer.getProjectName();
                            break;
                        }
                    }
                }
            }
        }

    }


    /**
     * Adds one indicator dot per banner, with the first dot highlighted (tap2) to match the first
     * page shown, then starts the adapter, the timer and the touch and page listeners.
     */
    private void initPhotoView() {
        UpUtils.getBannerList(VerEnum.MobileFHYS, photoList);
        if (photoList != null) {
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView img = new ImageView(getActivity());
                if (i == 0) {
                    img.setBackgroundResource(R.drawable.tap2);
                } else {
                    img.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(img);
                // 5dp converted to pixels for the current density; at density 3.0 this gives 15 px
                // on each side.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                img.setLayoutParams(params);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Starting deep inside the virtual range lets the user swipe left for many pages. The
            // start is a multiple of the list size, so it lands on banner 0: with 4 banners the
            // start is item 800, and 800 % 4 = 0, matching the dot highlighted above.
            viewPager.setCurrentItem(photoList.size() * 200);
            // Removing any queued tick before posting a new one stops repeated calls from running
            // two timers at once and doubling the scroll rate.
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A finger down pauses auto-scroll; lifting it restarts the loop after 10 s
                    // instead of 2 s. Returning false lets the ViewPager still handle the swipe
                    // itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(273);
                            mHandler.sendEmptyMessageDelayed(273, 10000);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual page back to a banner index, for example 801 % 4 = 1, and
                    // hands it to swapTip through the Handler as message 274.
                    int pos = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = pos;
                    msg.what = 274;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

    }


    /**
     * Highlights only the dot at pos; this relies on the dots having been added in the same order
     * as photoList.
     */
    private void swapTip(int pos) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (pos == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    /**
     * Reports Integer.MAX_VALUE pages so the carousel never reaches an end, and each page shows
     * photoList[position % size]. views works as a recycling pool: destroyItem appends each
     * removed page, and instantiateItem reuses the oldest one before it inflates a new one.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            ImageView img;
            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();
                // A recycled page still shows its previous banner, so both the image and the click
                // listener are set again for the new position.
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
                    // The URL is read when the image is clicked, using the position captured for
                    // this page, and is handed to OpenYYBUtil.bannerOnclick.
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(context, url);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Only views put back here can be reused; a null object is not added to the pool.
            if (object != null)
                views.addLast((View) object);
        }


    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves one page forward with animation and schedules the next tick 2 s
            // later, which keeps the carousel looping until the message is removed.
            if (msg.what == 273) {
                int pos = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(pos, true);
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                swapTip(((Integer) msg.obj));
            } else if (msg.what == 529) {
                setMainProject();
            }
        }

    };

    /**
     * Refreshes the project list off the main thread through getProjectUtil. It has no
     * onPostExecute, so this task does not update the header itself.
     */
    class getFrushProjectTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            //刷新工程列表
            getProjectUtil.getProject();
            return null;
        }
    }
}
