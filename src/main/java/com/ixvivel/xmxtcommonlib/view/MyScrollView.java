/*
 * Slides a menu panel (the view given to setView) in from the right over the rest of this layout,
 * and closes it by drag, fling or a tap outside it. setView must come first: it places the panel
 * at a third of the screen width and records that width, from which every position and slide
 * duration here is derived. onInterceptTouchEvent claims horizontal drags. onTouchEvent moves the
 * panel with the finger and, on release, either closes it or settles it back. anim plays each
 * slide and reports a changing alpha to the listener. animing stops a new slide from starting
 * while one runs, and isShow lets a drag move the panel only while it is shown.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 自定义的ScrollView
 * <p>
 * 侧滑菜单实现
 * <p>
 * 使用：
 * <p>
 * 1.初始化该控件时设置要滑动的View：setView(view, activity);
 * 2.setOnScorllChangedListener(myScrollViewListener);
 * 3.在打开菜单的地方调用open();
 */

public class MyScrollView extends LinearLayout {
    /**
     * Milliseconds for a slide across the full screen width; anim gives shorter slides a
     * proportional share.
     */
    private static long animTime = 1000;
    private VelocityTracker vTracker;
    private int mScreenWidth;
    private View rightView;
    private boolean intercept;
    private boolean move;
    private int x, y;
    /**
     * Last horizontal drag velocity in pixels per second, capped at 2000; reaching the cap counts
     * as a fling that closes the menu.
     */
    private float xMax;
    /**
     * Panel position on screen, taken at each ACTION_DOWN; location[0] is its left edge.
     */
    private int[] location = new int[2];
    private boolean isShow = true;
    private boolean animing = false;
    private OnScorllChangedListener mListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * @deprecated 已过时
     * 设置滑动菜单视图
     * @param view
     */
    @Deprecated
    public void setView(View view){
        this.rightView = view;
    }

    /**
     * 设置滑动菜单视图
     * @param view
     * @param activity
     */
    public void setView(View view,Activity activity){
        this.rightView = view;
        DisplayMetrics dm=new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast needs the panel to be a child of a LinearLayout. The panel rests at a third of
        // the screen width, e.g. 360 px on a 1080 px screen.
        LayoutParams params = (LayoutParams) rightView.getLayoutParams();
        params.leftMargin = dm.widthPixels / 3;
        mScreenWidth=dm.widthPixels;
    }

    /**
     * 设置滑动菜单视图
     * @param view
     * @param fragment
     */
    public void setView(View view,Fragment fragment){
        this.rightView = view;
        DisplayMetrics dm=new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutParams params = (LayoutParams) rightView.getLayoutParams();
        params.leftMargin = dm.widthPixels / 3;
        mScreenWidth=dm.widthPixels;
    }

    /**
     * @deprecated 已过时
     * 设置屏幕宽度
     * @param screenWidth
     */
    @Deprecated
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                rightView.getLocationOnScreen(location);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tox = (int) ev.getX() - x;
                int toy = (int) ev.getY() - y;
                // A drag that moves farther sideways than up or down (e.g. 30 px right, 10 px
                // down) is claimed, so the children stop getting it and onTouchEvent moves the
                // panel.
                if (Math.abs(tox) > Math.abs(toy)) {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (intercept) {
                    intercept = false;
                }
                break;
        }
        if (!intercept) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vTracker == null) {
            vTracker = VelocityTracker.obtain();
        }
        vTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int tox = (int) event.getX() - x;
                // Only a rightward drag that began on the panel (right of its left edge) moves it,
                // and the panel follows the finger from where it stood at ACTION_DOWN.
                if (x > location[0]) {
                    if (tox > 0) {//往右滑
                        move = true;
                        int mx = location[0] + tox;
                        if (isShow) {
                            rightView.layout(mx, 0, mx + rightView.getWidth(), rightView.getHeight());
                            // Units of 1000 give pixels per second; the 2000 cap lets the release
                            // check test for equality.
                            vTracker.computeCurrentVelocity(1000, 2000);
                            xMax = vTracker.getXVelocity();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                rightView.getLocationOnScreen(location);
                move = false;
                // A tap left of the panel, on the area it leaves uncovered, closes the menu.
                if (x < location[0] && !animing) {
                    anim(0, mScreenWidth, 0, 0, false);
                    isShow = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The tracker is released at every gesture end and obtained again by the next
                // event.
                vTracker.clear();
                vTracker.recycle();
                vTracker = null;
                if (move) {
                    move = false;
                    int[] location_up = new int[2];
                    rightView.getLocationOnScreen(location_up);
                    // Closes when the left edge passed two thirds of the screen or the fling hit
                    // the cap; the integer division runs first, so 1080/3*2 gives 720.
                    if (location_up[0] > mScreenWidth / 3 * 2 || xMax == 2000) {//关闭侧滑菜单
                        if (!animing) {
                            anim(0, mScreenWidth, 0, 0, false);
                            isShow = false;
                        }
                    } else {//打开侧滑菜单
                        if (!animing) {
                            // Slides back to the resting third: a release at 600 px on a 1080 px
                            // screen gives 360 - 600 = -240 and a 222 ms slide.
                            anim(0, mScreenWidth / 3 - location_up[0], 0, 0, true);
                            isShow = true;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 打开
     */
    public void open() {
        // Only a hidden menu opens, and only while no slide is running.
        if (getVisibility() != View.VISIBLE && !animing) {
            setVisibility(View.VISIBLE);
            // Starts two thirds of the screen right of the resting place, which is the right edge,
            // and slides in over about 666 ms on any width.
            anim(mScreenWidth / 3 * 2, 0, 0, 0, true);
            isShow = true;
        }
    }

    /**
     * 动画
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelta
     * @param toYDelta
     * @param visbility
     */
    private void anim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, final boolean visbility) {
        TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // Duration is the slide's share of the screen width times animTime; it is made absolute
        // because leftward slides give a negative time.
        long time = (long) ((toXDelta - fromXDelta) / mScreenWidth * animTime);
        ta.setDuration(Math.abs(time));
        ta.setInterpolator(new LinearInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Reports an alpha on each frame: opening runs it from 1 down to 0.4, and closing
                // runs it from 0.4 up to 1.
                if (mListener != null) {
                    float alpha;
                    if (visbility) {
                        alpha = 1 - input * 0.6f;
                    } else {
                        alpha = input * 0.6f + 0.4f;
                    }
                    mListener.onScorlling(alpha, visbility);
                }
                return super.getInterpolation(input);
            }
        });
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animing = false;
                // The translation does not move the panel's layout, so the panel is laid back at
                // its resting third once the animation is cleared. A closing slide also hides this
                // whole layout with GONE.
                rightView.clearAnimation();
                setVisibility(visbility ? View.VISIBLE : View.GONE);
                rightView.layout(mScreenWidth / 3, 0, mScreenWidth / 3 + rightView.getWidth(), rightView.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rightView.startAnimation(ta);
    }

    /**
     * 设置滑动监听
     * @param listener
     */
    public void setOnScorllChangedListener(OnScorllChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * 滚动监听接口
     */
    public interface OnScorllChangedListener {
        void onScorlling(float alpha, boolean visible);
    }
}
