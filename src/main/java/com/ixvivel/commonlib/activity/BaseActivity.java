/*
 * Base Activity that wraps each subclass screen in a shared shell layout with a title bar and a
 * fixed set of header widgets, and offers toasts, status-bar helpers and loading dialogs. onCreate
 * installs the shell layout, records screen metrics and looks up all header views. A subclass's
 * later setContentView call inflates its own layout into the shell's linear container, finds the
 * title bar and registers this activity as click listener on the header views. Loading dialogs are
 * shown and closed by posting message codes to one Handler, so callers on other threads can
 * trigger them. Analytics sessions follow onResume and onPause.
 */
package com.ixvivel.commonlib.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements OnClickListener {

    private Toast toast;
    /**
     * Reuses one Toast so rapid calls replace the visible text instead of queueing a new toast
     * each time; null or empty text shows nothing.
     */
    public void showShortToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (toast == null) {
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }


    /**
     * 屏幕密度（0.75/1.0/1.5/2.0）
     */
    protected float mDensity;

    /**
     * 屏幕密度（120/160/240/320）
     */
    protected int mDensityDpi;

    /**
     * 屏幕宽度（像素）
     */
    protected int mWidth;

    /**
     * 屏幕高度（像素）
     */
    protected int mHeight;

    /**
     * 屏幕的逻辑宽度比（相对于720）
     */
    protected float mRatio;

    /**
     * 头像的逻辑宽度（50dp）
     */
    protected int mAvatarSize;
    public FocusedTextView mEditTitle;
    protected ImageView mIvBack;
    public View mDocumentView;
    protected TextView mEditClsName;
    protected ImageView mIvClassify;
    public TextView  iv_standard;
    protected View mTitleBarView;
    protected Context context;
    protected AnimationLoadingDialog animationLoadingDialog;
    protected LoadingDialog loadingDialog;

    /**
     * Header widgets from the shell layout; setupView fills them in onCreate, and the ones
     * registered in addListener report their clicks to onClick.
     */
    public Button all_ok,btn_add_side,btn_manual_type_in,btn_tzgl_add,downlode_png,btn_biangeng;
    protected Button btn_recheck;
    public ImageView iv_img_add,ibtn_add,iv_random_check;
    public FocusedTextView tv_project_name,tv_current_project,tv_score_level;
    protected FocusedTextView tv_project_name_zlys,tv_project_names;
    public TextView tv_total_score,tv_record_type,tv_confirm;
    public ImageButton iv_img_msg;
    public LinearLayout ll_current_project_container;

    public View mAqbzhLl;
    public TextView aqbzh_point_tv;
    public TextView aqbzh_zb_tv;

    protected TextView mTitleCenterTv; // 中间的title


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, which is why it precedes super.onCreate and the
        // shell layout below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        context = this;

        // Calls the superclass version directly because this class's own setContentView override
        // inflates into the shell and expects the shell to exist already.
        super.setContentView(R.layout.common_base);
                DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Scales against a 720x1280 reference and takes the tighter axis: 1080x1920 gives min(1.5,
        // 1.5) = 1.5, while 720x1600 gives min(1.0, 1.25) = 1.0.
        mRatio = Math.min((float) mWidth / 720, (float) mHeight / 1280);
        // Avatar size in pixels; at density 2.0 this is 100.
        mAvatarSize = (int) (50 * mDensity);
        // Runs after the shell layout exists, since every lookup in setupView targets views of
        // common_base.
        setupView();
    }




    /**
     * On KitKat and later the status bar becomes translucent so content can draw beneath it; older
     * versions lack that flag, so the window goes fullscreen instead.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * On KitKat and later makes the status bar translucent and paints a tint view behind it in the
     * title_color resource; on older versions it does nothing.
     */
    protected void setStatusBarNew() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_color);
        }
    }

    /**
     * Looks up the header views by id in the shell layout; addListener later dereferences many of
     * these fields, so each of those ids must exist in common_base.
     */
    private void setupView() {
        mEditTitle = (FocusedTextView) findViewById(R.id.tv_common_titles);
        mIvBack = (ImageView) findViewById(R.id.iv_common_back);
        mEditClsName = (TextView) findViewById(R.id.tv_common_edit);
        mIvClassify = (ImageView) findViewById(R.id.iv_common_classify);


        btn_recheck = (Button) findViewById(R.id.btn_recheck);
        tv_project_name = (FocusedTextView) findViewById(R.id.tv_project_name);
        iv_img_msg = (ImageButton) findViewById(R.id.iv_img_msgcenter);


        btn_manual_type_in = (Button) findViewById(R.id.btn_manual_type_in);
        iv_img_add = (ImageView) findViewById(R.id.iv_img_add);
        tv_project_name_zlys = (FocusedTextView) findViewById(R.id.tv_project_name_zlys);

        tv_project_names = (FocusedTextView) findViewById(R.id.tv_project_names);
        btn_add_side = (Button) findViewById(R.id.btn_add_side);
        ibtn_add = (ImageView) findViewById(R.id.ibtn_add_jlpz);

        iv_random_check = (ImageView) findViewById(R.id.iv_random_check);
        ll_current_project_container = (LinearLayout) findViewById(R.id.ll_current_project_container);
        tv_current_project = (FocusedTextView) findViewById(R.id.tv_current_project);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);


        mAqbzhLl = findViewById(R.id.aqbzh_ll);
        aqbzh_point_tv = (TextView) findViewById(R.id.aqbzh_point_tv);
        aqbzh_zb_tv = (TextView) findViewById(R.id.aqbzh_zb_tv);
        tv_score_level = (FocusedTextView) findViewById(R.id.tv_score_level);
        tv_record_type = (TextView) findViewById(R.id.tv_record_type);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm_new);
        iv_standard = (TextView) findViewById(R.id.iv_standard);
        btn_biangeng = (Button) findViewById(R.id.btn_biangeng);
        btn_tzgl_add = (Button) findViewById(R.id.btn_tzgl_add);

        all_ok = (Button) findViewById(R.id.all_ok);
        downlode_png = (Button) findViewById(R.id.downlode_png);
        mTitleCenterTv = (TextView) findViewById(R.id.tv_common_title_center);
        mDocumentView = findViewById(R.id.tv_document_list);
    }

    /**
     * 设置标题栏的背景
     *
     * @param colorId 背景色资源ID
     */
    public void setTitleBackGround(int colorId) {
        // mTitleBarView is assigned only in setContentView, so this needs that call first, unlike
        // hideHeadBar, which skips a null title bar.
        mTitleBarView.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library records when this screen enters
        // and leaves the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 隐藏标题栏
     */
    public void hideHeadBar() {
        if (mTitleBarView != null) {
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is appended to the linearlayout_base container of the shell
        // installed in onCreate, rather than replacing the window content.
        LinearLayout rootView = (LinearLayout) findViewById(R.id.linearlayout_base);
        getLayoutInflater().inflate(layoutResID, rootView);

        // Searched under the container after inflation, so the search also covers the views just
        // inflated into it.
        mTitleBarView = rootView.findViewById(R.id.layout_base_widget_title_bar);
        // Below KitKat the bar is forced to full width and a fixed 47 dp height, replacing
        // whatever layout params the XML gave it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(this, 47));
            mTitleBarView.setLayoutParams(params);
        }

        // Runs after the shell views were found in onCreate; the registrations are repeated on
        // each setContentView call.
        addListener();
    }

    private void addListener() {
        // Every registered view routes to onClick below, which acts only on the back icon and the
        // center title; the others do nothing here unless a subclass overrides onClick.
        mIvBack.setOnClickListener(this);
        mEditClsName.setOnClickListener(this);
        mIvClassify.setOnClickListener(this);
        tv_project_name.setOnClickListener(this);
        iv_img_msg.setOnClickListener(this);
        iv_img_add.setOnClickListener(this);

        tv_project_name_zlys.setOnClickListener(this);
        tv_project_names.setOnClickListener(this);

        btn_add_side.setOnClickListener(this);

        ibtn_add.setOnClickListener(this);
        iv_random_check.setOnClickListener(this);
        tv_current_project.setOnClickListener(this);
        tv_record_type.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_standard.setOnClickListener(this);
        btn_biangeng.setOnClickListener(this);
        all_ok.setOnClickListener(this);
        downlode_png.setOnClickListener(this);
        mTitleCenterTv.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Switches the header to the left-aligned title by hiding the center title.
        mTitleCenterTv.setVisibility(View.GONE);
        mEditTitle.setText(title);
    }


    public void setTitleCenter(CharSequence title) {
        // Hides the left title and the back icon; the center title is not made visible here, and a
        // tap on it also finishes the activity.
        mEditTitle.setVisibility(View.GONE);
        mIvBack.setVisibility(View.GONE);
        mTitleCenterTv.setText(title);
    }

    public void setClassName(String clsName) {
        mEditClsName.setVisibility(View.VISIBLE);
        mEditClsName.setText(clsName);
    }

    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        mIvClassify.setVisibility(View.VISIBLE);
    }

    private static final int WHAT_SHOW_PROGRESS = 0;
    private static final int WHAT_CLOSE_PROGRESS = 1;

    /**
     * Created with the looper of the thread that constructs the activity, so sendEmptyMessage from
     * a worker thread still runs the dialog calls on that thread. Codes 0 and 1 show and close the
     * animated dialog, 2 shows it with the upload text, and 3 and 4 show and close the plain
     * LoadingDialog.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                if (msg.what == WHAT_SHOW_PROGRESS) {
                    AnimationLoadingDialog.ShowProgressDialog(BaseActivity.this);
                } else if (msg.what == WHAT_CLOSE_PROGRESS) {
                    AnimationLoadingDialog.CloseProgressDialog();
                } else if (msg.what == WHAT_CLOSE_PROGRESS_UPLOAD) {
                    AnimationLoadingDialog.ShowProgressDialog(BaseActivity.this, context.getResources().getString(R.string.upload_text_messages));
                } else if (msg.what == WHAT_SHOW_TEXT_PROGRESS) {
                    LoadingDialog.ShowProgressDialog(context);
                } else if (msg.what == WHAT_CLOSE_TEXT_PROGRESS) {
                    LoadingDialog.CloseProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    public Handler getHandler() {
        return handler;
    }

    public void showConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_SHOW_PROGRESS);
    }

    public void showConnectionProgressUpload() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS_UPLOAD);
    }

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
    }

    public void showTextProgress() {
        getHandler().sendEmptyMessage(WHAT_SHOW_TEXT_PROGRESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the LoadingDialog driven by codes 3 and 4; the animated dialog is not touched
        // in this method.
        LoadingDialog.DestroyDialog();
    }

    /**
     * Declared after the Handler but still usable inside it, because these are compile-time
     * constants.
     */
    private static final int WHAT_CLOSE_TEXT_PROGRESS = 4;
    private static final int WHAT_SHOW_TEXT_PROGRESS = 3;
    private static final int WHAT_CLOSE_PROGRESS_UPLOAD = 2;

    public void closeTextProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_TEXT_PROGRESS);
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the center title close the screen; any other clicked view falls
        // through.
        if (R.id.iv_common_back == v.getId()) {
            finish();
        } else if (R.id.tv_common_title_center == v.getId()) {
            finish();
        }
    }

}
