/*
 * Lighter base for FragmentActivity screens that wraps the subclass layout in the same shell
 * layout, with a title bar, back icon, class name and classify icon. Unlike BaseActivity, it
 * installs the shell inside setContentView rather than onCreate, so header views are found and
 * wired only when a subclass sets its layout. A Handler shows and closes the animated loading
 * dialog by message code, and analytics sessions follow onResume and onPause.
 */
package com.ixvivel.commonlib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity implements OnClickListener {

    private Toast toast;
    /**
     * Same single-Toast reuse: a later call swaps the text of the existing toast, and null or
     * empty text is ignored.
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
     * Stay null until setContentView runs, since setupView is called only from there; setTitle,
     * setClassName and setClassImg need that call first.
     */
    protected TextView mEditTitle;
    protected ImageView mIvBack;
    protected TextView mEditClsName;
    protected ImageView mIvClassify;
    protected View mTitleBarView;
    protected Context context;
    protected AnimationLoadingDialog animationLoadingDialog;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title feature is requested and no layout is installed here; the header appears only
        // once setContentView is called.
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        context = this;
    }

    private void setupView() {
        mEditTitle = (TextView) findViewById(R.id.tv_common_titles);
        mIvBack = (ImageView) findViewById(R.id.iv_common_back);
        mEditClsName = (TextView) findViewById(R.id.tv_common_edit);
        mIvClassify = (ImageView) findViewById(R.id.iv_common_classify);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Installs the shell first and then inflates the subclass layout into its
        // linearlayout_base container, so this one call builds the whole screen.
        super.setContentView(R.layout.common_base);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.linearlayout_base);
        getLayoutInflater().inflate(layoutResID, rootView);

        mTitleBarView = (LinearLayout) rootView.findViewById(R.id.layout_base_widget_title_bar);
        // Must precede addListener, which dereferences the fields setupView fills.
        setupView();
        // Below KitKat the title bar is forced to full width and a fixed 47 dp height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(this, 47));

            mTitleBarView.setLayoutParams(params);
        }

        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only these three header views report clicks, and onClick acts only on the back icon.
     */
    private void addListener() {
        mIvBack.setOnClickListener(this);
        mEditClsName.setOnClickListener(this);
        mIvClassify.setOnClickListener(this);
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mEditTitle.setText(title);
    }

    /**
     * 设置标题栏的背景
     *
     * @param colorId 背景色资源ID
     */
    public void setTitleBackGround(int colorId) {
        mTitleBarView.setBackgroundColor(getResources().getColor(colorId));
    }

    public void setClassName(String clsName) {
        mEditClsName.setVisibility(View.VISIBLE);
        mEditClsName.setText(clsName);
    }

    public void setClassImg(int resId) {
        mIvClassify.setImageResource(resId);
        mIvClassify.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏
     */
    public void hideHeadBar() {
        if (mTitleBarView != null) {
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    private static final int WHAT_SHOW_PROGRESS = 0;
    private static final int WHAT_CLOSE_PROGRESS = 1;

    /**
     * Bound to the looper of the constructing thread, so the show and close methods can be called
     * from worker threads; only codes 0 and 1 are handled, and a dialog call that throws is just
     * logged.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                if (msg.what == WHAT_SHOW_PROGRESS) {
                    AnimationLoadingDialog.ShowProgressDialog(context);
                } else if (msg.what == WHAT_CLOSE_PROGRESS) {
                    AnimationLoadingDialog.CloseProgressDialog();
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

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
